/*
 * Reports download bytes so far against the total, then success or error.
 */
package com.oblalio.sdk.interfaces;

/**
 * 下载文件的进度和结果回调, downloadKillMe返回true时停止下载
 */
public interface IHttpClientDownloadFileEx {
	void downloadProgress(long l_current, long l_total);
	void downloadOk();
	void donwloadError();
	boolean downloadKillMe();
}
