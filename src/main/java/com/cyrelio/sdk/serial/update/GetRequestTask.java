/*
 * Runs a GET on the URL in params[0] on an AsyncTask worker thread, with a 10-second connect and a
 * 100-second read timeout. It reads the whole body line by line into one string and passes it to
 * HttpHelper.returnData on the main thread. Any exception while connecting, reading or closing
 * makes the delivered value null.
 */
package com.cyrelio.sdk.serial.update;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class GetRequestTask extends AsyncTask<String, Integer, String> {
	final HttpHelper helper;

	GetRequestTask(HttpHelper newHelper) {
		helper = newHelper;
	}

	protected String fetch(String... params) {
		InputStream in = null;
		HttpURLConnection httpUrl = null;
		// Gets the content only after in.close succeeds, so a failed close also yields null.
		String result = null;
		// 读取完整时才有内容，关闭流成功后作为结果返回
		String content = null;
		
		try {
			httpUrl = (HttpURLConnection) new URL(params[0]).openConnection();
			httpUrl.setDoInput(true);
			httpUrl.setDoOutput(false);
			httpUrl.setUseCaches(false);
			httpUrl.setRequestMethod("GET");
			httpUrl.setConnectTimeout(10000);
			httpUrl.setReadTimeout(100000);
			
			in = httpUrl.getInputStream();
			// InputStreamReader without a charset decodes with the platform default.
			BufferedReader rd = new BufferedReader(new InputStreamReader(in));
			String tempLine="";
			String lines = "";

			while( (tempLine=rd.readLine())!=null)
			{
				// Each line gets "\n" appended, so a body "a\r\nb" becomes "a\nb\n".
				lines+=tempLine+"\n";
			}
			content = lines;

		} catch (Exception e) {				
			e.printStackTrace();			
		}finally{
			try {
				if(in!=null){
					in.close();
					}
				result = content;
				} catch (Exception e) {e.printStackTrace();}
			
			if (httpUrl != null) {
				httpUrl.disconnect();
			}
		}
		return result;

	}

	protected void deliver(String result) {
		helper.returnData(result);
	}

	@Override
	protected String doInBackground(String... params) {
		return fetch(params);
	}

	/**
	 * Overrides AsyncTask.onPostExecute by signature, so delivery runs on the main thread.
	 */
	protected void onPostExecute(String result) {
		deliver(result);
	}
}
