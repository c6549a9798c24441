/*
 * Plain holder for a key, a value and an integer id.
 */
package com.oblalio.sdk.external;

public class Weme_ExParams {

	public String key;
	public String value;
	public int id;
	
}
