/*
 * Callback contract that c_http_client_ex.hc_down_file bridges one to one from
 * IHttpClientDownloadFileEx.
 */
package com.oblalio.library.interface_ex;

/**
 * 下载文件的进度和结果回调, download_kill_me返回true时停止下载
 */
public interface i_http_client_download_file_ok_ex {
	void download_progress(long l_current, long l_total);
	void download_ok();
	void donwload_error();
	boolean download_kill_me();
}
