/*
 * Receives only whether a file download ended in success or error.
 */
package com.oblalio.sdk.interfaces;

/**
 * 下载文件的结果回调
 */
public interface IHttpClientDownloadFile {
	void downloadOK();
	void donwloadError();
}
