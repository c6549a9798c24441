/*
 * Adapts the game-side callback interfaces to HttpClientEx's listener interfaces. Each method
 * wraps the caller's callback in an anonymous adapter and forwards every event one to one,
 * renaming only.
 */
package com.oblalio.library.helper;

import com.oblalio.library.interface_ex.i_http_client_download_file_ok_ex;
import com.oblalio.library.interface_ex.i_http_client_post_ok;
import com.oblalio.sdk.helper.http.HttpClientEx;
import com.oblalio.sdk.interfaces.IHttpClientDownloadFileEx;
import com.oblalio.sdk.interfaces.IHttpClientSendMessagePost;

import java.util.HashMap;

/**
 * HttpClientEx的snake_case入口, 供游戏的更新检查和体力推送使用
 */
public class c_http_client_ex {

	/**
	 * 异步post, UI线程回调原始响应内容(不检查status), 空响应算失败
	 */
	public static void hc_post(String str_url, HashMap<String, Object> o_map, final i_http_client_post_ok i_post_ok) {
		HttpClientEx.hcPost(str_url, o_map, new IHttpClientSendMessagePost() {
			@Override
			public void hcpoOk(String str_ok) {
				i_post_ok.hcpo_ok(str_ok);
			}

			@Override
			public void hcpoError(String message_sn) {
				// The message_sn that HttpClientEx passes is dropped, so the caller learns only
				// that the post failed.
				i_post_ok.hcpo_error();
			}
		}, null);
	}

	public static void hc_down_file(String str_url, String str_local_file_path, final i_http_client_download_file_ok_ex i_down_ok_ex) {
		HttpClientEx.hcDownFile(str_url, str_local_file_path, new IHttpClientDownloadFileEx() {
			@Override
			public void downloadProgress(long l_current, long l_total) {
				i_down_ok_ex.download_progress(l_current, l_total);
			}

			@Override
			public void downloadOk() {
				i_down_ok_ex.download_ok();
			}

			@Override
			public void donwloadError() {
				i_down_ok_ex.donwload_error();
			}

			@Override
			public boolean downloadKillMe() {
				// The caller's answer is passed straight back to HttpClientEx, which decides from
				// it whether to go on.
				return i_down_ok_ex.download_kill_me();
			}
		});
	}
}
