/*
 * Has no setters, so both values stay as the constructor set them; the fields are not final.
 */
package com.oblalio.sdk.bean;

/**
 * One sensitive word with its server idx (table weme_keyword).
 */
public class BeanKeyWordFilter {
	private int id;
	private String keyword;

	public BeanKeyWordFilter(int id, String keyword) {
		this.id = id;
		this.keyword = keyword;
	}

	public int getId() {
		return id;
	}

	public String getKeyword() {
		return keyword;
	}
}
