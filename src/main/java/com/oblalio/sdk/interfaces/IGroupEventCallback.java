/*
 * Listeners get one event type per group change, each naming the group by groupId.
 */
package com.oblalio.sdk.interfaces;

/**
 * 群组事件的接收者, 事件由BroadcastGroup通过EventBus分发
 */
public interface IGroupEventCallback {

	public static class EventUpdateGroup {
		public String groupId;
	}

	public static class EventReadGroup {
		public String groupId;
	}

	public static class EventRemoveGroup {
		public String groupId;
	}

	void onUpdateGroupItem(EventUpdateGroup event);
	void onReadGroupItem(EventReadGroup event);
	void onRemoveGroupItem(EventRemoveGroup event);
}
