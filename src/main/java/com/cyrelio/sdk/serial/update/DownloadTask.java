/*
 * Fetches helper.downloadUrl with a GET on an AsyncTask worker thread and copies the body into
 * helper.filePath in 2048-byte chunks. It counts bytes into the helper's shared fields and logs
 * progress on the main thread. The finished path, or null after any exception, goes back through
 * helper.notifyResult. The three overridden AsyncTask hooks only forward to downloadFile,
 * reportProgress and onResult.
 */
package com.cyrelio.sdk.serial.update;

import android.os.AsyncTask;

import com.cyrelio.sdk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask extends AsyncTask<Void, Void, String>
{
	final DownLoadHelper helper;
	
	DownloadTask(DownLoadHelper newHelper) {
		helper = newHelper;
	}
	
	protected String downloadFile(Void... params){
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		HttpURLConnection httpUrl = null;
		byte[] buffer= new byte[2048];
		int len;
		String result = null;
		try {
			httpUrl = (HttpURLConnection) 
					new URL(helper.downloadUrl).openConnection();
			httpUrl.setDoInput(true);
			httpUrl.setDoOutput(false);
			httpUrl.setUseCaches(false);
			httpUrl.setRequestMethod("GET");
			// Connecting or a read stalling longer than 5 seconds throws, and the listener
			// receives null.
			httpUrl.setConnectTimeout(5000);
			httpUrl.setReadTimeout(5000);
			bis = new BufferedInputStream(httpUrl.getInputStream());
			
			// Set to -1 when the server sends no length; reportProgress then logs nothing, because
			// downloadedBytes < -1 is never true.
			helper.totalBytes = httpUrl.getContentLength();
			LogUtils.i("下载文件的大小"+helper.totalBytes+",存储位置 "+helper.filePath);
			File apkFile = new File(helper.filePath);
			fos = new FileOutputStream(apkFile);
			while((len = bis.read(buffer)) != -1){
				fos.write(buffer, 0, len);
				helper.downloadedBytes += len;
				//发送进度
				publishProgress();
			}
			// Reached only after the whole stream was copied, so a non-null result means a
			// complete write.
			result = helper.filePath;
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("下载任务失败:"+e.toString());
		} finally {
			// Each close has its own try, so a failing close still lets the other stream close and
			// the connection disconnect.
			try {
				if (fos != null){
					fos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			try {
				if (bis != null){
					bis.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			if (httpUrl != null) {
				httpUrl.disconnect();
			}
		}
		
		return result;
	}
	
	protected void onResult(String result){
		helper.notifyResult(result);
	}

	protected void reportProgress(Void... progress){
		super.onProgressUpdate(progress);
		//发送进度
		if (helper.downloadedBytes < helper.totalBytes){
			// Float division gives a percentage, e.g. 512 of 2048 bytes gives 0.25 × 100 = 25;
			// integer division would give 0.
			LogUtils.d("当前下载:"+(int)(((float)helper.downloadedBytes/(float)helper.totalBytes)*100f));
		}
	}
	
	@Override
	protected String doInBackground(Void... params)
	{
		return downloadFile(params);
	}
	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}
	@Override
	protected void onProgressUpdate(Void... values) {
		reportProgress(values);
	}
}
