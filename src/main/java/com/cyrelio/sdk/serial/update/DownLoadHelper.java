/*
 * Prepares a download folder through DirectoryUtils when constructed, then hands a URL and file
 * name to a DownloadTask. That task streams the file into the folder and reports the saved path to
 * the listener, or null on failure.
 */
package com.cyrelio.sdk.serial.update;

import android.content.Context;

import com.cyrelio.sdk.utils.DirectoryUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.File;

public class DownLoadHelper
{
	private Context context;
	private OnDownLoadListener listener = null;
	/**
	 * Starts as the folder path plus a separator; download appends the file name before the task
	 * opens the file.
	 */
	String filePath;
	String downloadUrl;
	/**
	 * Written by DownloadTask on its worker thread and read in its progress callback.
	 */
	int downloadedBytes = 0;
	int totalBytes = 0;
	
	//目录
	private String baseDir = "Kaer/Reader/";
	private String downloadDir = baseDir+"Download";
	
	public DownLoadHelper(Context context, OnDownLoadListener listener)
	{
		this.context = context;
		this.listener = listener;
		
		//创建路径
		File dir = DirectoryUtils.getDirectory(context, getDOWNLOAD_DIR());
		// The mkdir result is not checked; the next line only logs whether the folder now exists.
		if(!dir.exists()){
			dir.mkdir();
		}
		LogUtils.i("dir.exists "+dir.exists());
		filePath = dir+File.separator;
		LogUtils.i("文件下载路径:"+filePath);
	}
	
	/**
	 * DownloadTask calls this from onPostExecute, so the listener runs on the main thread.
	 */
	final void notifyResult(String result){
		if(listener != null){
			listener.onDownLoadResult(result);
		}
	}
	
	public void download(String downloadUrl, String fileName){
		this.downloadUrl = downloadUrl;
		// The URL and path are fields the task reads on its worker thread, so they must be set
		// before execute.
		filePath += fileName;
		DownloadTask dTask = new DownloadTask(this);
		dTask.execute();
	}
	
	/**
	 * 下载文件夹路径
	 * @return
	 */
	public String getDOWNLOAD_DIR() {
		return downloadDir;
	}
	
	public interface OnDownLoadListener{
		public void onDownLoadResult(String path);
	}
	
}
