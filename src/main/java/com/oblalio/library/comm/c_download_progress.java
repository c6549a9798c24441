/*
 * Downloads one URL to a local file and supports resuming. downLoad issues a GET, sizes the target
 * file to the reported length, then starts a single DownLoadTask thread for the body. The task
 * restores offsets from sidecar files "<threadid>.txt" and "total.txt" in the target directory,
 * sends a byte Range request and writes from that offset. After every chunk it posts progress to
 * the Handler and rewrites both sidecar files. currentSize and totalSize are shared between the
 * instance and the task, and failures post message what -1.
 */
package com.oblalio.library.comm;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class c_download_progress {
	/**
	 * Only stored and returned; downLoad always starts exactly one task with id 0, whatever this
	 * holds.
	 */
	private int threadCount=1;//线程数  
	private Context context;  
	/**
	 * Counts bytes written so far, including the count restored from total.txt on resume; the task
	 * updates it while holding the lock on context.
	 */
	private int currentSize;//记录当前已经下载的长度  
	/**
	 * Taken from Content-Length, so it is -1 when the server sends no length.
	 */
	private int totalSize;//记录文件的总长度  
	/**
	 * Checked before each chunk is written; setting it false makes the task close the file and
	 * return, leaving the sidecar files for a later resume.
	 */
	private boolean isDownloading=true;//下载状态
	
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
		return threadCount;
	}
	
	public void setIsDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}
	
	public boolean getIsDownloading() {
		return isDownloading;
	}
	
	public c_download_progress(Context context){  
        this.context=context;  
    }  
    
	/**
	 * The status request runs on the calling thread; only the body transfer runs on the
	 * DownLoadTask thread. A non-200 status shows a toast and sends nothing to mHandler.
	 */
	public void downLoad(String urlpath,String savepath,final Handler mHandler){  
        try{  
            URL url=new URL(urlpath);  
            HttpURLConnection conn=(HttpURLConnection)url.openConnection();  
            conn.setRequestMethod("GET");  
            conn.setReadTimeout(10*1000);  
            conn.setRequestProperty("User-Agent","Firefox Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.1.3) Gecko/20090824 Firefox/3.5.3");  
             
            int responseCode=conn.getResponseCode();  
            if(responseCode==200){  
                totalSize=conn.getContentLength();//根据响应获取文件大小  
                // Keeps the directory with its trailing slash, e.g. "/sdcard/dl/app.apk" gives
                // "/sdcard/dl/".
                File dir = new File(savepath.substring(0, savepath.lastIndexOf("/")+1));
                if(!dir.exists()){//判断文件目录是否存在  
                    dir.mkdirs();  
                }  
                File file=new File(savepath);  
                RandomAccessFile randomAccessFile=new RandomAccessFile(file,"rwd");  
                // With an unknown length (-1) the file is not presized.
                if (totalSize >= 0) {
                    randomAccessFile.setLength(totalSize);//设置本地文件的长度和下载文件相同  
                }
                randomAccessFile.close();  
                   
                // Passes totalSize as the end of the Range, so one task covers the whole file.
                new DownLoadTask(0, urlpath, savepath, 0, totalSize, mHandler).start();//开始下载  
                conn.disconnect();  
            }else{  
            	Toast.makeText(context, "下载失败,错误码"+responseCode, Toast.LENGTH_LONG).show();  
            } 
        }catch(Exception e){  
        	e.printStackTrace();  
        	mHandler.sendEmptyMessage(-1);
        }  
    }
	   
    class DownLoadTask extends Thread{  
        private int threadid;      
        private String fileUrl;  
        private String filePath;    
        private int startposition;  
        private int endpositon; 
        private Handler handler;
        private String fileName;
        
        /**
         * Splits the path at the last slash, e.g. "/sdcard/dl/app.apk" gives filePath
         * "/sdcard/dl/" and fileName "app.apk".
         */
        public DownLoadTask(int threadid,String fileurl,String filepath,int startposition,int endpositon,Handler handler){  
            this.threadid=threadid;  
            this.fileUrl=fileurl;          
            this.filePath = filepath.substring(0, filepath.lastIndexOf("/")+1);
            this.fileName = filepath.substring(filepath.lastIndexOf("/")+1,filepath.length());
            this.startposition=startposition;  
            this.endpositon=endpositon;  
            this.handler = handler;
        }  
        @Override  
        public void run() {  
            try {
            	File threadfile = new File(filePath+threadid+".txt");//记录该线程下载位置的文件  
        		File totalfile = new File(filePath+"total.txt");
        		File downloadedFile = new File(filePath+fileName);
        		// Resume happens only when both sidecar files and the partial file exist.
        		// Otherwise counting restarts at 0 and the file downLoad just sized is deleted;
        		// the RandomAccessFile below recreates it.
        		if(threadfile.exists()&&totalfile.exists()&&downloadedFile.exists()){
        			//从文件中读取每个线程已经下载的位置
        			byte[] temp = getBytes(new FileInputStream(threadfile));
        			String str=new String(temp);
        			// An empty sidecar file leaves the start unchanged; non-numeric content makes
        			// parseInt throw, which ends in the -1 message.
        			if(!("").equals(str.toString())){
        				int position = Integer.parseInt(str);  
            			// The saved offset can only move the start forward, e.g. saved 5000 with
            			// start 0 resumes at 5000.
            			if(position > this.startposition){  
                            this.startposition = position;
            			}
        			}
        			//从文件中读取已经下载的总长度
        			byte[] temp2=getBytes(new FileInputStream(totalfile));
        			String str2=new String(temp2);
        			if(!("").equals(str2.toString())){
        				int total=Integer.parseInt(str2);
        				if(total>currentSize){
        					currentSize=total;
        				}
        			}
        			
        		}else{
            		startposition = 0;
            		currentSize = 0;
            		if(downloadedFile.exists()){
            			downloadedFile.delete();
            		}
            	}
                HttpURLConnection conn=(HttpURLConnection)new URL(fileUrl).openConnection();  
                conn.setRequestMethod("GET");  
                conn.setReadTimeout(10*1000);  
                conn.setRequestProperty("User-Agent","Firefox Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.1.3) Gecko/20090824 Firefox/3.5.3");  
                // Range ends are inclusive, and the start matches the seek below so bytes land at
                // their own offsets.
                conn.setRequestProperty("Range","bytes="+startposition+"-"+endpositon);//设置获取实体数据的范围  
                InputStream is=conn.getInputStream();          
                   
                	//将获取到的数据写到文件中
                File file = new File(filePath);
			    if(!file.exists()){//判断文件目录是否存在  
					file.mkdirs();  
				}
			    RandomAccessFile randomAccessFile=new RandomAccessFile(new File(filePath+fileName),"rwd"); 
                randomAccessFile.seek(startposition);//从断点位置开始写入
                byte[] buffer=new byte[1024];  
                int length=0;    
                int currentPostion=this.startposition;
                   
                while((length=is.read(buffer))!=-1){  
                    // Checked once per read, so a stop request takes effect after the next chunk
                    // arrives; that chunk is not written.
                    if(isDownloading){
                    	randomAccessFile.write(buffer, 0, length);
                    }else{
                    	//如果用户退出下载，中断下载，并保存下载进度
                    	randomAccessFile.close();
                    	return;
                    }
                    // Absolute offset in the file, later saved as this task's resume point.
                    currentPostion=currentPostion+length;
                    // The lock on context serialises the shared counter update and the total.txt
                    // rewrite.
                    synchronized (context) {
						c_download_progress.this.currentSize = currentSize + length;
	                    if(handler!=null){
	                    	// Percentage sent as the message what, with "current/total" as obj,
	                    	// e.g. 51200 of 204800 gives what 25 and obj "51200/204800".
	                    	int progress = (int)(currentSize*100.0/totalSize);
	                    	handler.sendMessage(handler.obtainMessage(progress,currentSize+"/"+totalSize));
	                    }
	                    //记录已经下载的总长度
	                    String totalposition=currentSize+"";  
	                    // FileOutputStream truncates, so total.txt always holds just the latest
	                    // count.
	                    FileOutputStream fos2=new FileOutputStream(totalfile); 
	                    fos2.write(totalposition.getBytes());  
	                    fos2.flush();  
	                    fos2.close(); 
					}
                    //记录每个线程已经下载长度到文件中
                    String position=currentPostion+"";  
                    // Overwritten after every chunk so a restart resumes at the last written byte.
                    FileOutputStream fos=new FileOutputStream(threadfile); 
                    fos.write(position.getBytes());  
                    fos.flush();  
                    fos.close();  
                }
				// Reached at end of stream; no separate completion message is posted, the last
				// progress message carries the final count. Deleting the sidecar files below makes
				// the next call start fresh.
				randomAccessFile.close(); 
                is.close();  
                conn.disconnect();     
                //下载完成后删除临时文件
                if(threadfile.exists())
                	threadfile.delete();
                if(totalfile.exists())
                	totalfile.delete();
            } catch (Exception e) {  
            	e.printStackTrace();  
            	handler.sendEmptyMessage(-1);
            }          
            super.run();
        }  
    }  
       
   //获得网络传输的文件名
	public static String getFilenName(String filePath){  
        return filePath.substring(filePath.lastIndexOf("/")+1,filePath.length());  
    } 
	//用于从输入流中获取数据
	public static byte[] getBytes(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while (true) {
			len = is.read(buffer);
			if (len == -1)
				break;
			bos.write(buffer, 0, len);
		}
		is.close();
		bos.flush();
		byte[] result = bos.toByteArray();
		return result;
	}
}
