/*
 * Wraps HTTP requests as blocking calls and as callback variants that run those calls on an
 * AsyncTask worker thread and report to listener interfaces from onPostExecute. The blocking
 * hcPost, hcGet and hcDownFile do the network work and mostly signal failure with an empty string
 * or false; the callback versions only move that result across threads and sort it into ok or
 * error. Uploads go through the async-http library, and hcPostFile chains a GET that returns the
 * upload address into an async upload. The two chat methods read one response body over a raw
 * socket or a long-poll connection. No state is shared between calls, since each method builds its
 * own client.
 */
package com.oblalio.sdk.helper.http;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.oblalio.sdk.bean.BeanUserInfoOneItem;
import com.oblalio.sdk.db.dao.c_db_help_user_info;
import com.oblalio.sdk.interfaces.IHttpClientDownloadFile;
import com.oblalio.sdk.interfaces.IHttpClientDownloadFileEx;
import com.oblalio.sdk.interfaces.IHttpClientGetString;
import com.oblalio.sdk.interfaces.IHttpClientPost;
import com.oblalio.sdk.interfaces.IHttpClientSendMessagePost;
import com.oblalio.sdk.interfaces.IHttpClientUploadingStatus;
import com.oblalio.sdk.utils.LoggUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络连接
 */
public class HttpClientEx {

	/**
	 * 用Async的方式上传文件
	 * @param str_post_url
	 * @param str_file_path
	 * @param i_hcus
	 * @param o 
	 */
	public static void hcUploadFileByAsynchttpclient(String str_post_url, String str_file_path,
			final IHttpClientUploadingStatus i_hcus, final Object o) {		
		// A new AsyncHttpClient is made per call; the handler callbacks below come back through
		// the library, not on the caller's stack.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			// The server reads the file from the form field named name_uploaded_file. If the path
			// does not exist, put throws FileNotFoundException, which is only printed, so the
			// listener gets no callback at all.
			params.put("name_uploaded_file", new File(str_file_path)); 
			client.post(str_post_url, params, new AsyncHttpResponseHandler () {
				@Override
				public void onSuccess(int statusCode,Header[] headers,byte[] responseBody) {
					try {
						// The response body is decoded as UTF-8 before being handed on together
						// with the caller's tag object o.
						String str_body = new String(responseBody, "UTF-8");
						i_hcus.hcusUploadingCompleted(str_body,o);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			

				@Override
				public void onFailure(int statusCode,Header[] headers, byte[] responseBody,Throwable error) {
					// Any failure, whatever its status code, reaches the listener only as
					// hcusUploadingError with the same tag object, so the cause is not passed on.
					i_hcus.hcusUploadingError(o);
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					/* calls baseClass */
					super.onProgress(bytesWritten, totalSize);
					// Progress counts are widened to long for the listener interface; totalSize is
					// what the library reports for the request body.
					i_hcus.hcusUploading((long) bytesWritten, (long) totalSize,o);
				}		
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * 用sync的方式上传文件，有个问题，调用的地方不能直接操作界面，否则说"Can't create handler inside thread  that has not called Looper.prepare()"
	 * @param str_post_url
	 * @param str_file_path
	 * @param i_hcus
	 * @param o
	 */
	public static void hcUploadFileBySynchttpclient(String str_post_url, String str_file_path,final IHttpClientUploadingStatus i_hcus, final Object o) {
		
		// SyncHttpClient runs the request on the calling thread, so the handler callbacks below
		// also run on it and this method returns only after the upload ends.
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		// Looper.prepare() below is skipped when this thread already has a Looper, so a thread
		// can call this method more than once.
		try {
			
            //  This thread needs to have a Looper attached before it is used.
            if (Looper.myLooper() == null) Looper.prepare();
            
			// The same form field name as the async upload is used, so both variants send an
			// identical request.
			params.put("name_uploaded_file", new File(str_file_path)); 
			client.post(str_post_url, params, new AsyncHttpResponseHandler () {
				@Override
				public void onSuccess(int statusCode,Header[] headers,byte[] responseBody) {
					try {
						String str_body = new String(responseBody, "UTF-8");
						i_hcus.hcusUploadingCompleted(str_body,o);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			

				@Override
				public void onFailure(int statusCode,Header[] headers, byte[] responseBody,Throwable error) {
					i_hcus.hcusUploadingError(o);
				}

				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					/* calls baseClass */
					super.onProgress(bytesWritten, totalSize);
					i_hcus.hcusUploading((long) bytesWritten, (long) totalSize,o);
				}		
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 客服端通过post向服务器请求服务. 阻塞式的调用
	 * @param str_url  请求服务的url
	 * @param o_map    请求服务要post的数据	
	 * @return  返回服务器响应的数据, 为空时，则表示请求失败.
	 */
	public static String hcPost(String str_url, 
			Map<String, Object> o_map) {
		
		// post参数为空
		if(str_url==null || o_map==null) {
			Log.e("hc_post", "0");
			// A null URL or map ends the call before any network work, returning a single-space
			// string rather than the empty string used by the later exits.
			return " ";
		}	
		
		// 去掉url中的\r\n回车换行字符
		String str_url_ex = str_url.replaceAll("\\r\\n", "");
		
		// 设置超时时间
		HttpParams httpParameters = new BasicHttpParams();  
		// Both the connect timeout and the read timeout are 11 seconds, so a stalled server costs
		// at most about 11 seconds per phase before the catch below returns an empty string.
		int timeout_connection = 11000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout_connection);  
		int timeout_socket = 11000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeout_socket);  
		
		// 服务器响应的结果.
		String sx = "";
		
		HttpPost o_hp = new HttpPost(str_url_ex);   
		DefaultHttpClient c = new DefaultHttpClient();  
		c.setParams(httpParameters);		
		List<NameValuePair> paramters = new ArrayList<NameValuePair>();
		
		// 取出参数和值。
		Set<Map.Entry<String, Object>>  o_set = o_map.entrySet();
		if(o_set!=null) {
			// Each entry becomes one form field; values are sent through toString, so an Integer 5
			// is posted as "5".
			for(Iterator<Map.Entry<String, Object>> ix = o_set.iterator(); ix.hasNext();) {
				Map.Entry<String, Object> e = ix.next();
				String k = e.getKey();
				Object v = e.getValue();
								
				// 鲁棒性
				if(k==null) {
					Log.e("hc_post", "2");
					// A single null key abandons the whole request, even when every other entry is
					// valid.
					return "";
				}
										
				// post各类数据，统一转化为字符串
				if(v==null) v = "";
				paramters.add(new BasicNameValuePair(k, v.toString()));
			}
		} else {
			Log.e("hc_post", "1");
			return "";
		}
	
		Boolean b_ok = false;
		try {
			// The fields are form-encoded as UTF-8 in the request body.
			o_hp.setEntity(new UrlEncodedFormEntity(paramters, "UTF-8"));
			HttpResponse http_response = c.execute(o_hp);
			// Only status 200 fills the result; any other status leaves sx empty, so a 404 and a
			// network error both return "".
			if (http_response.getStatusLine().getStatusCode() == 200) { 
				String s = EntityUtils.toString(http_response.getEntity());
				sx = s;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}	finally {c.getConnectionManager().shutdown();o_hp.abort();}
		LoggUtils.v("响应数据="+sx);
		return sx;
	}

	/**
	 * UI线程通过http的post向服务器请求服务,提供UI线程和异步线程间的切换
	 * @param str_url
	 * @param o_map
	 * @param i_post_ok
	 */
	public static void hcPost(final String str_url, 
			final Map<String, Object> o_map, final IHttpClientPost i_post_ok) {
		
		// The blocking hcPost runs in doInBackground on a worker thread, and the JSON check runs
		// in onPostExecute, which AsyncTask runs on the UI thread.
		new AsyncTask<Void, Void, Void>() {
			
			// 后台线程拿到的数据.
			String m_ok = "";
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);				
				try {
					// An empty body from a failed request is not valid JSON, so it lands in the
					// catch and the listener gets hcpoError("").
					JSONObject j_object = new JSONObject(m_ok);
					if(j_object==null) {
						i_post_ok.hcpoError("");
					} else {
						// A missing status key also throws JSONException. Example: {"status":"0"}
						// calls hcpoOk with the raw body, {"status":"-1"} or {"status":"2"} call
						// hcpoError with the raw body.
						String str_s = j_object.getString("status");
						if(!TextUtils.isEmpty(str_s) && (str_s.equals("0") ) ) {
							i_post_ok.hcpoOk(m_ok);
						} else if(!TextUtils.isEmpty(str_s) && str_s.equals("-1")) {
							i_post_ok.hcpoError(m_ok);
						} else {
							i_post_ok.hcpoError(m_ok);
						}
					}


				} catch (JSONException e) {
					e.printStackTrace();
					i_post_ok.hcpoError("");							
				}
				
			}

			@Override
			protected Void doInBackground(Void... params) {
				// The result is stored in the field because doInBackground returns nothing;
				// onPostExecute reads it after this finishes.
				m_ok = hcPost(str_url, o_map);
				return null;
			}
			
		}.execute();
	}	


	/**
	 * 同步发送网络请求
	 * @param str_url
	 * @param o_map
	 * @param i_post_ok
	 */
	public static void hcSynchPost(final String str_url, 
			final HashMap<String, Object> o_map, final IHttpClientPost i_post_ok) {
		
			// Runs the request and the status check on the caller's thread, so it blocks and the
			// listener is called before this method returns.
			String m_ok = hcPost(str_url, o_map);
			try {
				JSONObject j_object = new JSONObject(m_ok);
				if(j_object==null) {
					i_post_ok.hcpoError("");
				} else {
					String str_s = j_object.getString("status");
					if(!TextUtils.isEmpty(str_s) && (str_s.equals("0") ) ) {
						i_post_ok.hcpoOk(m_ok);
					} else if(!TextUtils.isEmpty(str_s) && str_s.equals("-1")) {
						i_post_ok.hcpoError(m_ok);
					} else {
						i_post_ok.hcpoError(m_ok);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Unlike the async variant, a parse failure passes the exception text instead of
				// an empty string.
				i_post_ok.hcpoError("" + e.toString());							
			}	
	}
	

	/**
	 * 
	 * @param str_url
	 * @param o_map
	 * @param i_post_ok
	 * @param message_sn    
	 */
	public static void hcPost(final String str_url, 
			final HashMap<String, Object> o_map, final IHttpClientSendMessagePost i_post_ok, final String message_sn) {
		
		// No JSON is parsed in this variant; any non-empty response counts as success, whatever
		// status it carries.
		new AsyncTask<Void, Void, Void>() {
			
			// 后台线程拿到的数据.
			String m_ok = "";
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);			
				if (m_ok.isEmpty()) {
					// On failure the listener gets message_sn back instead of a body, so it can
					// tell which pending message failed.
					i_post_ok.hcpoError(message_sn);
				} else {
					i_post_ok.hcpoOk(m_ok);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				m_ok = hcPost(str_url, o_map);
				return null;
			}
			
		}.execute();
	}	
	
	
	 /**
     * 
     * @param str_url
     * @param o_map
     * @param i_post_ok
     * @param message_sn 消息在数据库缓存中的主键
     */
    public static void hcSyncPost(final String str_url, 
            final HashMap<String, Object> o_map, final IHttpClientSendMessagePost i_post_ok, final String message_sn) {
        
            // Same ok and error rule as the async message variant, but run on the caller's thread.
            String m_ok = hcPost(str_url, o_map);
            if (m_ok.isEmpty()) {
                i_post_ok.hcpoError(message_sn);
            } else {
                i_post_ok.hcpoOk(m_ok);
            }
    }
	
	/**
	 * 通过socket向服务器请求服务，这个函数适用于聊天活动的请求服务，其它的不要调用
	 * 
	 * @param str_url  请求服务的url,返回的是服务器响应的数据, 为空时，则表示请求失败.
	 */
	public static String hcGetForChatBySock(String str_url) {
		// 服务器响应的结果.
		String s_rx = "";			
		// 连接服务器的SOCKET
		Socket s = new Socket();
		
		// These are kept outside the try so the finally block can close whatever was opened before
		// a failure.
		PrintWriter pw = null;
		InputStream is = null;
		InputStreamReader isr = null;
		OutputStream os = null;
		OutputStreamWriter osw = null;
		
		StringBuilder sb = new StringBuilder();
		try {
			String sx = null;
			
			// 连接的URL
			URL url = new URL(str_url);
			
			// 主机端口
			InetSocketAddress isa = new InetSocketAddress(url.getHost(),80);
			
			// 连接超时，长连接，保活
			s.connect(isa, 16000);
			// The port is fixed at 80 whatever port the URL names, and the connect wait is 16
			// seconds.
			s.setKeepAlive(true);	

			// 向服务器发送GET请求
			os = s.getOutputStream();
			osw = new OutputStreamWriter(os);
			pw = new PrintWriter(osw);
			// A raw HTTP/1.1 GET is written by hand; getFile keeps the query string, and the empty
			// println ends the header block.
			pw.println("GET "+url.getFile()+" HTTP/1.1");
			pw.println("Host:"+url.getAuthority());
			pw.println("Accept-Encoding: identity");
			pw.println("Accept-Charset: utf-8;q=0.7,*;q=0.7");
			pw.println("Connection: keep-alive");
			pw.println("Content-Type: text/http");
			pw.println();
			pw.flush();
			
			// 按utf-8读取响应
			is = s.getInputStream();
			isr = new InputStreamReader(is, "utf-8");	
			
			// 循环读取，直到连接结束
			while(true)  {			
				// Characters are read one at a time until the server closes the stream; only then
				// is the body cut out, so a connection that stays open ends only through an
				// exception, which returns "".
				int i = isr.read();
				if(i==-1) {
					sx = sb.toString();
					
					// 各段之间以13,10,13,10分隔
					char c2[] = {(char)13, (char)10, (char)13, (char)10};	//13,10,13,10
					
					String sxx = new StringBuffer().append(c2).toString();
					
					// 去掉头部，内容段从13,10,13,10后面开始
					int n = sx.indexOf(sxx);
					// The body starts four characters after the first blank line. Example:
					// "HTTP/1.1 200 OK\r\nA: b\r\n\r\nhello\r\n\r\n" gives "hello\r\n\r\n" here
					// and "hello" after the next cut.
					sx = sx.substring(n+4, sx.length());
					
					if(!sx.isEmpty()) {
						// 去掉下一个分隔符及其后面的部分
						n = sx.indexOf(sxx);
						if (n >= 0) sx = sx.substring(0, n);
					}

					s_rx = sx;
					break;
				}
				sb.append((char)i);	// 直接追加
			}
		} catch(UnknownHostException e) {
		} catch(UnsupportedEncodingException e) {
		} catch(SocketException e) {
		} catch(ConnectTimeoutException e) {
		}catch(SocketTimeoutException e) {
		} catch(MalformedURLException e) {
		} catch(InterruptedIOException e) {
		} catch(IOException e) {
		} catch(Exception e) {
		} finally {
			// Every exception above is swallowed, so s_rx stays "" unless the read loop reached
			// the end of the stream.
			try {
				if(pw!=null) {
					os.close();
					osw.close();
					pw.close();
				}
				if(is!=null){
					is.close();
					isr.close();
				}
				s.close();
			} catch (IOException e) {}
		}
		return s_rx;
	}
	
	
	
	/**
	 * 长轮询: 通过http向服务器请求服务，这个函数适用于聊天活动的请求服务，其它的不要调用
	 * 
	 * @param str_url  请求服务的url,返回的是服务器响应的数据, 为空时，则表示请求失败.
	 */
	public static String hcGetForChatByLongPolling(String str_url) {

		StringBuilder sb = new StringBuilder();
		HttpURLConnection con = null;
		Boolean b_ok = false;
		try {			
			// 连接的URL
			URL url = new URL(str_url);
			con = (HttpURLConnection) url.openConnection();			
			// The connect timeout is 8 seconds, while the 60-second read timeout lets the server
			// hold the request open until it has chat data.
			con.setConnectTimeout(8000);
			con.setReadTimeout(60000);
			
	        // A non-200 status still reaches the b_ok line, so it returns an empty string without
	        // being treated as an error.
	        if(con.getResponseCode() == 200) {
                // Buffer the result into a string
                InputStreamReader isr = new InputStreamReader(con.getInputStream(), "utf-8");
				while (true) {
					int i = isr.read();
					if (i == -1) {
						isr.close();
						break;
					}
					sb.append((char) i); // 直接追加					
				}
			}
	        // b_ok is set only when no exception was thrown; otherwise finally clears any partly
	        // read text, so a caller never sees half a body.
	        b_ok = true;
	    } catch(UnknownHostException e) {
		} catch(UnsupportedEncodingException e) {
		} catch(SocketException e) {
		} catch(ConnectTimeoutException e) {
		}catch(SocketTimeoutException e) {
		} catch(MalformedURLException e) {
		} catch(InterruptedIOException e) {
		} catch(IOException e) {
		} catch(Exception e) {
		} finally {
			if(con != null) con.disconnect();
			if(!b_ok) sb.delete(0, sb.length());
		}
		return sb.toString();
	}
	
	/**
	 * 通过http向服务器请求服务
	 * @param str_url 路径
	 * @return HTTP响应
	 */
	public static String hcGet(String str_url){
		// 直接构建GET
		String s = "";
		// Unlike the blocking hcPost, the URL is used as given, with no CRLF removal.
		HttpGet http_get = new HttpGet(str_url);
		
		// 设置超时时间
		HttpParams httpParameters = new BasicHttpParams();  
		DefaultHttpClient c = new DefaultHttpClient();  
		
		// The connect timeout here is 33 seconds and the read timeout 16 seconds, longer than the
		// 11 seconds used for posts.
		int timeout_connection = 33000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeout_connection);  
		
		int timeout_socket = 16000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeout_socket);  
		
		c.setParams(httpParameters);
		
		try {
			HttpResponse r = c.execute(http_get);
			if (r.getStatusLine().getStatusCode() == 200) { 
				s = EntityUtils.toString(r.getEntity());
			}
		} catch (ClientProtocolException e) {
			// The return inside the catch still runs the finally block, so the connection is shut
			// down on this path too.
			return s;
		} catch (IOException e) {
			// io 读 出错, 网络不可用, 返回空字符串
			s = "";
		} finally {
			// 关闭连接
			c.getConnectionManager().shutdown();
			http_get.abort();
		}
		return s;
	}
	

	/**
	 * 下载文件到本地，本地已有非空文件时不再下载
	 */
	public static Boolean hcDownFile(final String str_url, final String str_local_file_path) {
		try {				
		
			File file = new File(str_local_file_path);
			
			// 如果文件已经存在。就不用下载到本地。
			if (file.exists() && file.length() > 0) {
				// Only an existing non-empty file is reused; an empty file left at the path is
				// downloaded again.
				return true;
			}
			
			// 创建文件
			File parent_file = file.getParentFile();
			// Missing parent directories are created so that createNewFile below does not fail.
			if (!parent_file.exists()) {   
				parent_file.mkdirs();
			}
			// The empty file is created before the download starts. If the transfer then fails, the
			// file is deleted, so the next call downloads again.
			file.createNewFile();
			
			// 开始下载
			URL url = new URL(str_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();			
			OutputStream os = new FileOutputStream(file);//输出流
			InputStream is = conn.getInputStream();//获得输入流
			// The body is copied in chunks of up to 4096 bytes; no status code is checked, so
			// whatever the server returns is written to the file.
			byte[] buffer = new byte[4096];
			int n_rx = 0;
			// 循环读取
			while ((n_rx = is.read(buffer)) > 0) {
				os.write(buffer, 0, n_rx);
			}                   
			// 关闭输出流
			os.flush();
			os.close();
			
			// 关闭输入流
			is.close();
			return true;
			
		} catch (MalformedURLException e) {			
			e.printStackTrace();
		} catch (IOException e) {			
			e.printStackTrace();
		}
		// Reached only through the catch blocks; the file removed here may be the empty one
		// created above.
		new File(str_local_file_path).delete();
		return false;
	}

	
	/**
	 * 
	 * @param str_url
	 * @param str_local_file_path
	 * @param i_down_ok
	 */
	public static void hcDownFile(final String str_url, 
			final String str_local_file_path, final IHttpClientDownloadFile i_down_ok) {
		// The blocking hcDownFile runs on a worker thread, and its true or false result picks
		// downloadOK or donwloadError in onPostExecute.
		new AsyncTask<Void, Void, Void>() {
			Boolean m_b_ok = false;
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);				
				if(m_b_ok) {
					i_down_ok.downloadOK();
				} else {
					i_down_ok.donwloadError();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				m_b_ok = hcDownFile(str_url, str_local_file_path);
				return null;
			}
		}.execute();
	}
	
	
	/**
	 * 这个函数是下载文件用的，拿到总的大小，当前下载字节数，用于控制圆形进度条。
	 * 
	 * @param str_url
	 * @param str_local_file_path
	 * @param i_down_ok_ex
	 */
	public static void hcDownFile(final String str_url, 
			final String str_local_file_path, final IHttpClientDownloadFileEx i_down_ok_ex) {
		// Progress values are published as Long, but the UI side reads the two fields below
		// instead of the published values.
		new AsyncTask<Void, Long, Void>() {
			long l_current_byte = 0;
			long l_file_total_bytes = 0;
			Boolean m_b_ok = true;
			
			@Override
			protected void onProgressUpdate(Long... values) {
				super.onProgressUpdate(values);
				// The total comes from getContentLength, which is -1 when the server sends no
				// length, so the listener must allow a negative total.
				i_down_ok_ex.downloadProgress(l_current_byte, l_file_total_bytes);
			}

			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);				
				if(m_b_ok) {
					i_down_ok_ex.downloadOk();
				} else {
					i_down_ok_ex.donwloadError();
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				try {
					
					File file = new File(str_local_file_path);
					
					// 如果文件已经存在。就不用下载到本地。
					if (file.exists()) return null;
					file.createNewFile();
					
					// 开始下载
					URL url = new URL(str_url);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();			
					OutputStream os = new FileOutputStream(file);//输出流
					InputStream is = conn.getInputStream();//获得输入流
					l_file_total_bytes = conn.getContentLength();
					
					byte[] buffer = new byte[4096];
					int n_rx = 0;
					
					// 循环读取，调用方要求停止时中断
					while ((n_rx = is.read(buffer)) > 0) {
						// downloadKillMe is polled once per chunk of up to 4096 bytes. When it
						// returns true the loop stops, the partly written file is deleted and the
						// download is reported as failed.
						if(!i_down_ok_ex.downloadKillMe()) {
							os.write(buffer, 0, n_rx);
							l_current_byte += n_rx;
							publishProgress(l_current_byte);
						} else {
							m_b_ok = false;
							file.delete();
							break;
						}
					}
					// The streams are flushed and closed after a cancel as well; on that path the
					// file was already deleted inside the loop.
					os.flush();
					os.close();
					is.close();
				} catch (IOException e) {
					m_b_ok = false;
					// An IOException marks the download failed and removes the partial file, so a
					// later call does not find it and skip the download.
					new File(str_local_file_path).delete();
				}
				return null;
			}
			
		}.execute();
	}

	/**
	 * 通过http向服务器请求服务，返回服务器响应的数据, 为空时，则表示请求失败.
	 * 
	 * @param str_url
	 *            路径
	 * @param i_s_ok
	 *            结果回调
	 */
	public static void hcGet(final String str_url, final IHttpClientGetString i_s_ok) {
		// Wraps the blocking hcGet; an empty result, from a failure or from a non-200 status, goes
		// to hcgsoError.
		new AsyncTask<Void, Void, Void>() {
			// 后台线程拿到的数据.
			String m_ok = "";
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);				
				if (m_ok.isEmpty()) {
					i_s_ok.hcgsoError();
				} else {
					i_s_ok.hcgsoOk(m_ok);
				}
			}

			@Override
			protected Void doInBackground(Void... params) {
				m_ok = hcGet(str_url);
				return null;
			}
		}.execute();
	}
	
	
	/**
	 * 上传文件, 专门给上传文件用, 
	 * 1.首先通过HttpGet获得上传文件的服务器地址 2.然后把文件上传到该地址
	 */
	public static void hcPostFile(String svr_url, final String str_file_path,
			final IHttpClientUploadingStatus i_hcus, final Object o) {
		hcGet(svr_url, new IHttpClientGetString() {
			@Override
			public void hcgsoOk(String str_ok) {
//				{"status":"0","content":{"file_svr_url":'上传文件的服务器地址'}}
				try {
					// str_ok is never empty here because the async hcGet sends empty results to
					// hcgsoError, but the checks route any such value the same way.
					if (str_ok == null) {
						hcgsoError();
					} else if (str_ok.isEmpty()) {
						hcgsoError();
					} else {
						JSONObject ox = new JSONObject(str_ok);
						if (ox == null) {
							hcgsoError();
						} else {
							// A missing content or file_svr_url key throws JSONException, which
							// the catch turns into hcgsoError and so into hcusUploadingError for
							// the caller.
							JSONObject oxx = ox.getJSONObject("content");
							if (oxx == null) {
								hcgsoError();
							} else {
								String str_file_svr_url = oxx
										.getString("file_svr_url");
								// The second step reuses the async upload with the address from
								// the server, so progress and completion reach the same listener
								// and tag object.
								hcUploadFileByAsynchttpclient(
										str_file_svr_url, str_file_path,
										i_hcus, o);
							}
						}
					}
				} catch (JSONException e) {
					hcgsoError();
				}
			}

			@Override
			public void hcgsoError() {
				// Errors from either the address lookup or the parse reach the upload listener as
				// hcusUploadingError with the caller's tag.
				i_hcus.hcusUploadingError(o);
			}
		});
	}

	/**
	 * 上传文件
	 * 1.获取文件的url
	 * 2.进行上传
	 */
	public static void hc_post_file(String str_file_path, final IHttpClientUploadingStatus i_hcus,final Object object){
		//1.获得要连的url
		String  svr_url =  HttpWrapper.getWhUrl(202);
		// The upload address comes from HttpWrapper.getWhUrl, and hcPostFile then does both steps
		// asynchronously.
		LoggUtils.d("hc_post_file() = svr_url:"+svr_url);
		hcPostFile(svr_url, str_file_path, i_hcus,object);
		
	}
	
	
	/**
	 * Posts through the async hcPost, so both listener callbacks below run on the UI thread and
	 * this method returns at once.
	 */
	public static void get_user_head_info_by_id(Context c,String user_id,final i_get_user_info linstener){
		
		//设置传进去的参数
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The same id is sent as both userid_myself and userid_other, together with a fixed chat
		// value of friend_chat.
		map.put("userid_myself", user_id);
		map.put("userid_other", user_id);
		map.put("chat", "friend_chat");
		
		//接口的请求
		HttpClientEx.hcPost(HttpWrapper.getWhUrl(14), map, new IHttpClientPost() {
			@Override
			public void hcpoOk(String str_ok) {
				try {
					LoggUtils.i("get_user_head_info_by_id ok:  "+str_ok);
					
					//接口结果的结析
					String success_status = new JSONObject(str_ok).getString("status");
		            // 状态正常
		            if (success_status != null && success_status.equals("0")) {
		                // The body is parsed a second time to read content; base_info is handed to
		                // the bean as a string, and owner_game_count is read from args_info.
		                JSONObject jsoin = new JSONObject(str_ok).getJSONObject("content");
		            	//新增加一个人的实体类
		            	BeanUserInfoOneItem m = new BeanUserInfoOneItem();
		            	//解析用户信息
		            	m.parse_data(jsoin.getString("base_info"));
		            	
		            	//资料相关的参数
		            	JSONObject args_info = jsoin.getJSONObject("args_info");
		            	// The user is stored in the database before user_info_notify, so a
		            	// listener that reads the database finds the new record.
		            	String user_chapter_count = args_info.getString("owner_game_count");
		            	m.set_owner_game_count(user_chapter_count);
		            	
		            	//先将这个user插入到数据库当中
		            	c_db_help_user_info.user_inser_info_2_db(c, m);
		            	//调用回调函数实现对应的操作
		            	linstener.user_info_notify(m);
		            	
		                
		            } else if (success_status != null && success_status.equals("-1")) {
		            	linstener.user_no_exist_delete(user_id);
		            	
		                return;
		            } else {
		            	linstener.user_info_notify(null);
		            }
		            
				} catch (Exception e) {
					e.printStackTrace();
					 linstener.user_info_notify(null);
				}
			}

			@Override
			public void hcpoError(String errorStr) {
				// The async hcPost passes the raw body for non-zero statuses and "" for
				// unparseable ones, so only a body with status -1 reaches user_no_exist_delete.
				LoggUtils.e("get_user_head_info_by_id error,userid="+user_id);
				try {
					if ("-1".equals(new JSONObject(errorStr).getString("status"))) {
						linstener.user_no_exist_delete(user_id);
						return;
					}
				} catch (JSONException e) {
				}
				// Any other status, or an error string that is not JSON, reports a null user.
				linstener.user_info_notify(null);
			}
		});
		
		
	}
	
	/**
	 * hcGet的回调, 成功和失败都交给whOnRequestFinished, 失败时参数为null
	 */
	public static abstract class HttpCallback implements IHttpClientGetString {
		/**
		 * Folds the two IHttpClientGetString callbacks into one method, with null marking failure,
		 * so a subclass tests only for null.
		 */
		@Override
		public void hcgsoOk(String str_ok) {
			whOnRequestFinished(str_ok);
		}

		@Override
		public void hcgsoError() {
			whOnRequestFinished(null);
		}

		protected abstract void whOnRequestFinished(String str_ok);
	}

	/**
	 * 
	 * @class 获取用户信息的接口
	 *
	 */
	public interface i_get_user_info{
		//基本信息
		public void user_info_notify(BeanUserInfoOneItem m);
		/**
		 * Called with the requested id when the server answers with status -1.
		 */
		public void user_no_exist_delete(String user_id);
	}
	
}
