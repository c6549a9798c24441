/*
 * Reacts to connectivity changes. When get_is_network_ok finds wifi or mobile connected, it
 * rechecks server time and restarts the message service. It then re-sends stored failed messages
 * on a new thread by broadcasting them through c_comm_broadcast, and uploads any saved crash
 * report on the shared worker pool. When neither network is connected, it stops the message
 * service. The database query and the upload run off the thread that calls onReceive.
 */
package com.oblalio.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.oblalio.sdk.bean.BeanTopicMsgError;
import com.oblalio.sdk.crash.CrashHandler;
import com.oblalio.sdk.db.dao.MessageDao;
import com.oblalio.sdk.helper.CharHelper;
import com.oblalio.sdk.helper.ServerTimeHelper;
import com.oblalio.sdk.task.TaskManager;
import com.oblalio.sdk.utils.PreferencesUtils;
import com.oblalio.sdk.weme_message.Weme_MessageService;

import java.util.List;

public class NetworkStatusNotifyReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		if(get_is_network_ok(context)){
			Log.d("NetworkStatusNotifyReceiver","ConnectivityManager.network.connected");
			ServerTimeHelper.getInstance(context).checkServerTimeEffective();
			Weme_MessageService.reStartService();
			// 网络恢复后重新发送之前发送失败的消息
			new Thread(new Runnable() {
				public void run() {
					// The failed messages are queried with the argument "-2"; each one is
					// re-broadcast as a send request with msgType "1", so the message service
					// picks it up again.
					List<BeanTopicMsgError> listSessionMsgError = MessageDao.queryMsgError(context, "-2");
					if (listSessionMsgError != null && listSessionMsgError.size() > 0) {
						for (BeanTopicMsgError msgErroe : listSessionMsgError) {
							c_comm_broadcast.send_broadcast_svr_send_message(context, msgErroe.getMsgSendErrorId(), msgErroe.getReplyUserId(),
									msgErroe.getGroupId(), "1");
						}
					}
				}
			}).start();
			TaskManager.getInstance().getworkThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					uploadCrashInfo(context);
				}
			});
		}else{
			Weme_MessageService.stopService(false);
			Log.d("NetworkStatusNotifyReceiver","ConnectivityManager.network.disconnected");
		}
	}

	/**
	 * 判断网络状态
	 * @param context
	 * @return
	 */
	private boolean get_is_network_ok(Context context)
	{
		// Starts false and turns true when either network type reports CONNECTED. A null
		// NetworkInfo counts as absent, and both null gives false. Example: wifi DISCONNECTED and
		// mobile CONNECTED skips the two single-network branches and reaches the last one, which
		// returns true.
		boolean get_is_ok = false;
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(wifi != null || mobile != null)
		{
			if(wifi == null && mobile != null)
			{
				if(mobile.getState().equals(NetworkInfo.State.CONNECTED))
				{
					get_is_ok = true;
				}
			}
			else if(wifi != null && mobile == null)
			{
				if(wifi.getState().equals(NetworkInfo.State.CONNECTED))
				{
					get_is_ok = true;
				}
			}
			else if(wifi != null && mobile != null && (wifi.getState().equals(NetworkInfo.State.CONNECTED)
					|| mobile.getState().equals(NetworkInfo.State.CONNECTED)))
			{
				get_is_ok = true;
			}
		}
		return get_is_ok;
	}
	private void uploadCrashInfo(Context mContext){
		// An empty string is the default, so with no saved crash nothing is sent.
		String error_message = PreferencesUtils.getStringValue(mContext, "crashs", "");
		if(!CharHelper.isEmpty(error_message))
		{
			String error = CrashHandler.getInstance().convertErrorMessage(error_message);
			// The stored text is cleared before uploadExceptionToServer runs, so this method reads
			// a given report at most once.
			PreferencesUtils.setString(mContext, "crashs","");
			CrashHandler.getInstance().uploadExceptionToServer(mContext,error);
		}
	}
}
