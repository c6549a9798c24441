/*
 * Both fields are public and set once by the constructor; activity_name lets a receiver skip
 * height changes from other activities.
 */
package com.oblalio.sdk.bean.callback;

/**
 * EventBus event: the reply input of activity_name changed its height to i_height.
 */
public class BeanReplayButtomHeightChangeCallback {
	public int i_height;
	public String activity_name;

	public BeanReplayButtomHeightChangeCallback(int i_height, String activity_name) {
		this.i_height = i_height;
		this.activity_name = activity_name;
	}
}
