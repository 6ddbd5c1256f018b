/*
 * Starts GET and POST tasks and routes each response string to one listener through returnData,
 * which ignores a null listener. PostResult stores the form map in a field that PostRequestTask
 * reads on its worker thread, so the map is set before the task starts.
 */
package com.cyrelio.sdk.serial.update;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

/**
 * HTTP TASK
 *
 */
public class HttpHelper
{
	private OnHttpHelperListener listener;
	Map params;

	/**
	 * 通信
	 */
	public HttpHelper(OnHttpHelperListener listener) {
		this.listener = listener;
	}

	/** 编码参数 */
	static StringBuffer encodeParams(Map params, String encode) {
		StringBuffer encodedParams = new StringBuffer();
		try {
			Set<Map.Entry> entrySet = params.entrySet();
			for (Map.Entry entry : entrySet) {
				encodedParams.append((String) entry.getKey());
				encodedParams.append("=");
				encodedParams.append(URLEncoder.encode((String)entry.getValue(), encode));
				encodedParams.append("&");
			}
			encodedParams.deleteCharAt(encodedParams.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return encodedParams;
	}

	public void GetResult(String url) {
		new GetRequestTask(this).execute(url);
	}

	public void PostResult(String url, Map params, String encode) {
		this.params = params;
		// The task receives the URL as params[0] and the charset as params[1].
		new PostRequestTask(this).execute(url, encode);
	}

	public void returnData(String data) {
		if (listener != null){
			listener.onData(data);
		}
	}

	public void setHttpHelperListener(OnHttpHelperListener listener) {
		this.listener = listener;
	}

	public interface OnHttpHelperListener {
		public void onData(String data);
	}
}
