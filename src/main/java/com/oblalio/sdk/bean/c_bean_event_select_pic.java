/*
 * Pairs a list of picture strings with an activity name; the constructor stores the given list
 * reference itself.
 */
package com.oblalio.sdk.bean;

import java.util.ArrayList;

public class c_bean_event_select_pic 
{
	
	public ArrayList<String> lits_pic = null;
	
	public String activity_name = "";
	
	public c_bean_event_select_pic(ArrayList<String> lits_pic,
			String activity_name) {
		super();
		this.lits_pic = lits_pic;
		this.activity_name = activity_name;
	}
	
}
