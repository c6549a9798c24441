/*
 * Reports upload progress, completion text or error, each carrying the caller's object back.
 */
package com.oblalio.sdk.interfaces;

/**
 * 上传文件的进度和结果回调, o为调用方传入的附加对象
 */
public interface IHttpClientUploadingStatus {
	void hcusUploading(Long l_current_uploaed_bytes, Long l_total_bytes, Object o);
	void hcusUploadingCompleted(String s_ok, Object o);
	void hcusUploadingError(Object o);
}
