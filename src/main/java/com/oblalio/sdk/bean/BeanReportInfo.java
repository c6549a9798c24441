/*
 * Plain holder with getters and setters; the id travels with the report while the item is only
 * shown.
 */
package com.oblalio.sdk.bean;

/**
 * One report reason: the id sent with the report and the text shown.
 */
public class BeanReportInfo {
	private String id;
	private String item;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}
}
