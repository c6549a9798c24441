/*
 * Bridges group events from local broadcasts onto the default EventBus. register subscribes the
 * caller's onUpdateGroupItem, onReadGroupItem and onRemoveGroupItem handlers for the three group
 * event types, then registers this receiver with LocalBroadcastManager for the three actions in
 * Define. onReceive turns each matching intent's group_id extra into the matching event object and
 * posts it to the same EventBus. unregister drops both registrations, so it needs the same
 * receiver object and a context whose LocalBroadcastManager holds this instance.
 */
package com.oblalio.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.oblalio.sdk.comm.AppDefine;
import com.oblalio.sdk.interfaces.IGroupEventCallback;

import de.greenrobot.event.EventBus;

/** 
 * 系统广播分类版块
 * c_broadcast_helper.class                 :       应用内广播
 * c_comm_broadcast.class                   :       MESSAGE-SERVICE广播
 * c_broadcast_for_jni_network_data_incoming.class  :       网络数据接收广播
 * BroadcastGroup.class                    :       群组事件分发
 */


//群组事件分发
public class BroadcastGroup extends BroadcastReceiver{

	
	/**
	 * Action strings are built on the package-name prefix, so senders must use these exact
	 * constants for the intent to reach onReceive.
	 */
	public static class Define
	{
		public static final String BC_UPDATE_GROUP                     =     AppDefine.DEFINE_APP_PACKAGE_NAME + ".update_group";             			    // 更新群信息
		public static final String BC_DEL_GROUP      = AppDefine.DEFINE_APP_PACKAGE_NAME + ".del_group";      // 删除群
		public static final String BC_READ_GROUP      = AppDefine.DEFINE_APP_PACKAGE_NAME + ".add_group";  				// 读取群信息
		

	}

	public void register(Context context , Object receiver )
	{
		// Each call binds one named method to one event class, so the receiver object must declare
		// methods with exactly these names taking the matching event types.
		EventBus.getDefault().register(receiver,"onUpdateGroupItem",IGroupEventCallback.EventUpdateGroup.class);
		EventBus.getDefault().register(receiver,"onReadGroupItem",IGroupEventCallback.EventReadGroup.class);
		EventBus.getDefault().register(receiver,"onRemoveGroupItem",IGroupEventCallback.EventRemoveGroup.class);
		IntentFilter i = new IntentFilter();
		i.addAction(Define.BC_DEL_GROUP);
		i.addAction(Define.BC_READ_GROUP);
		i.addAction(Define.BC_UPDATE_GROUP);
		// Only intents sent through LocalBroadcastManager in this process arrive here; a global
		// sendBroadcast with the same action does not.
		LocalBroadcastManager.getInstance(context).registerReceiver(this,i);
	}
	
	public void unregister(Context context,IGroupEventCallback receiver)
	{
		EventBus.getDefault().unregister(receiver);
		LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// getAction() must be non-null here because equals is called on it; the later branches
		// compare from the constant side and tolerate a null action.
		if(intent.getAction().equals(Define.BC_UPDATE_GROUP))
		{
			// The extra is copied as is, so an intent without group_id posts an event whose
			// groupId is null.
			String group_id = intent.getStringExtra("group_id");
			IGroupEventCallback.EventUpdateGroup event = new IGroupEventCallback.EventUpdateGroup();
			event.groupId = group_id;
			EventBus.getDefault().post(event);
		}else if(Define.BC_DEL_GROUP.equals(intent.getAction()))
		{
			String group_id = intent.getStringExtra("group_id");
			IGroupEventCallback.EventRemoveGroup event = new IGroupEventCallback.EventRemoveGroup();
			event.groupId = group_id;
			EventBus.getDefault().post(event);
		}else if(Define.BC_READ_GROUP.equals(intent.getAction()))
		{
			String group_id = intent.getStringExtra("group_id");
			IGroupEventCallback.EventReadGroup event = new IGroupEventCallback.EventReadGroup();
			event.groupId = group_id;
			EventBus.getDefault().post(event);
		}
	}
}
