/*
 * Downloads one URL into a local file and can resume after an interruption. downLoad sends a GET,
 * stores Content-Length in totalSize, pre-sizes the target and starts a single DownLoadTask thread
 * for offsets 0 to totalSize. The task restores its offset and byte count from two text files
 * beside the target and requests the remaining range. After each read of up to 1024 bytes it
 * updates currentSize, posts a progress Message and rewrites both files, and it deletes them on
 * completion. Clearing isDownloading stops the task before its next write, and failures send an
 * empty message with what -1.
 */
package com.oblalio.sdk.comm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点下载
 * 
 */

public class DownloadProgress {
	private int threadCount = 1;
	/**
	 * Bytes received so far, restored from total.txt on resume and incremented by the task thread
	 * inside synchronized(context).
	 */
	private int currentSize;
	/**
	 * Content-Length from downLoad, which is -1 when the response does not give one.
	 */
	private int totalSize;
	private Context context;

	/**
	 * Read by the task before every write; setting it false makes the task close the file and
	 * return without deleting its progress files, so the next downLoad of the same target resumes.
	 */
	private boolean isDownloading = true;

	public DownloadProgress(Context context) {
		this.context = context;
	}

	public int getCurrentSize() {
		return currentSize;
	}

	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getThreadCount() {
		return this.threadCount;
	}

	public void setIsDownloading(boolean b) {
		this.isDownloading = b;
	}

	public boolean getIsDownloading() {
		return this.isDownloading;
	}

	/**
	 * 开始下载
	 * 
	 * @param path
	 *            下载地址
	 * @param targetfile
	 *            保存的地点
	 */
	public void downLoad(String path, String targetfile, Handler handler) {
		try {
			URL url = new URL(path);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10 * 1000);
			conn.setRequestProperty(
					"User-Agent",
					"Firefox Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.1.3) Gecko/20090824 Firefox/3.5.3");

			// Only status 200 proceeds; any other code shows a Toast with that code and sends
			// nothing to the handler.
			if (conn.getResponseCode() == 200) {
				this.totalSize = conn.getContentLength();// 根据响应获取文件大小
				File targetdir = new File(targetfile.substring(0,
						targetfile.lastIndexOf("/") + 1));
				if (!targetdir.exists()) {
					targetdir.mkdirs();
				}
				// When the length is known, the file is pre-sized to it so a task can seek to its
				// offset and write there. "rwd" writes content to storage on each write.
				RandomAccessFile raf = new RandomAccessFile(
						new File(targetfile), "rwd");
				if (this.totalSize >= 0) {
					raf.setLength(this.totalSize);
				}
				raf.close();
				int ss = this.totalSize;
				// The task runs on its own thread, so downLoad returns once it starts; this
				// connection served only for status and length and is closed next.
				new DownLoadTask(0, path, targetfile, 0, ss, handler).start();
				conn.disconnect();

			} else {
				Toast.makeText(context, "下载失败,错误码" + conn.getResponseCode(),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here, such as a malformed URL or an I/O error, reaches the handler as
			// what -1.
			handler.sendEmptyMessage(-1);
		}
	}

	class DownLoadTask extends Thread {
		private int threadid;
		private String fileurl;
		private int startposition;
		private int endpositon;
		private String fileName;
		private String filePath;

		private Handler handler;

		public DownLoadTask(int threadid, String fileurl, String filepath,
				int startposition, int endpositon, Handler handler) {
			this.threadid = threadid;
			this.fileurl = fileurl;
			// Splits at the last '/': "/sdcard/a/app.apk" gives filePath "/sdcard/a/" and fileName
			// "app.apk", so the progress files are "/sdcard/a/0.txt" for thread 0 and
			// "/sdcard/a/total.txt".
			this.filePath = filepath.substring(0, filepath.lastIndexOf("/") + 1);
			this.fileName = filepath.substring(filepath.lastIndexOf("/") + 1,
					filepath.length());
			this.startposition = startposition;
			this.endpositon = endpositon;
			this.handler = handler;
		}

		@Override
		public void run() {
			try {
				File posi = new File(filePath + threadid + ".txt");
				File toatl = new File(filePath + "total" + ".txt");
				File file = new File(filePath + fileName);
				// Resumes only when the position file, the total file and the target all exist;
				// otherwise it starts at 0 and deletes the target, including the one downLoad just
				// pre-sized, and the RandomAccessFile below recreates it.
				if (posi.exists() && toatl.exists() && file.exists()) {

					byte[] data = getBytes(new FileInputStream(posi));
					String string = new String(data);
					if (!"".equals(string)) {
						// The file holds the decimal offset of the next byte; a non-number throws
						// NumberFormatException, which the catch turns into what -1, and the value
						// is used only when above startposition.
						int newposition = Integer.parseInt(string);
						if (newposition > startposition) {
							startposition = newposition;
						}
					}

					byte[] data1 = getBytes(new FileInputStream(toatl));
					String string1 = new String(data1);
					if (!"".equals(string1)) {
						// Restoring the count lets percentages continue from the saved total
						// instead of 0.
						int newstotal = Integer.parseInt(string1);
						if (newstotal > currentSize) {
							currentSize = newstotal;
						}
					}
				} else {
					startposition = 0;
					currentSize = 0;
					if (file.exists()) {
						file.delete();
					}
				}

				URL url = new URL(fileurl);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(10 * 1000);
				conn.setRequestProperty(
						"User-Agent",
						"Firefox Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.1.3) Gecko/20090824 Firefox/3.5.3");
				// Inclusive byte range from the resume point: saved offset 4096 and totalSize
				// 10000 give "bytes=4096-10000".
				conn.setRequestProperty("Range", "bytes=" + startposition + "-"
						+ endpositon);
				InputStream in = conn.getInputStream();

				File target = new File(filePath);
				if (!target.exists()) {
					target.mkdirs();
				}

				// Bytes go to fileName inside the target directory.
				RandomAccessFile r = new RandomAccessFile(new File(filePath
						+ fileName), "rwd");
				r.seek(startposition);
				byte[] b = new byte[1024];
				int len;
				int currentposition = startposition;
				while ((len = in.read(b)) != -1) {
					if (!isDownloading) {
						r.close();
						return;
					}
					r.write(b, 0, len);
					currentposition += len;

					// Locks on the shared context so the byte count and total.txt change together
					// if several tasks use this object; the position file is written outside the
					// lock because each thread id has its own file.
					synchronized (context) {
						currentSize += len;

						if (handler != null) {
							// Multiplying by 100.0 computes in double, so currentSize*100 cannot
							// overflow int; 2560 of 10000 bytes gives what 25 with obj
							// "2560/10000".
							int perent = (int) ((currentSize * 100.0) / totalSize);
							Message msg = handler.obtainMessage(perent, String
									.valueOf(currentSize) + "/"
									+ String.valueOf(totalSize));
							handler.sendMessage(msg);
						}

						String currentpositionString = String
								.valueOf(currentSize);
						FileOutputStream tn = new FileOutputStream(toatl);
						tn.write(currentpositionString.getBytes());
						tn.flush();
						tn.close();

					}
					// Absolute offset of the next byte to fetch, rewritten after each write so a
					// restart resumes after the last written chunk.
					String currentpositionString = String
							.valueOf(currentposition);
					FileOutputStream fout = new FileOutputStream(posi);
					fout.write(currentpositionString.getBytes());
					fout.flush();
					fout.close();
				}

				r.close();
				in.close();
				conn.disconnect();
				// Removing both progress files on success makes the next call for this target
				// start fresh.
				if (posi.exists()) {
					posi.delete();
				}
				if (toatl.exists()) {
					toatl.delete();
				}

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(-1);
			}

			super.run();
		}
	}

	/**
	 * 通过url获取文件名
	 * 
	 * @param path
	 * @return
	 */
	public static String getFilenName(String path) {
		// Returns the text after the last '/', or the whole string when there is none:
		// "a/b/app.apk" gives "app.apk".
		int position = path.lastIndexOf("/") + 1;
		String filename = path.substring(position, path.length());
		return filename;
	}

	/**
	 * Reads the stream to its end in 1024-byte chunks, closes it and returns all bytes; the task
	 * uses it to load the progress files.
	 */
	public static byte[] getBytes(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = is.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		is.close();
		bos.flush();
		byte[] data = bos.toByteArray();
		return data;
	}
}
