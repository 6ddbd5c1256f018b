/*
 * Runs an update check. checkUpdate fetches an XML descriptor through HttpHelper, and onData
 * parses it into versionInfo. It compares that versionCode with a given or installed version and
 * with an ignored version stored in SharedConfig, then starts DownLoadHelper or posts
 * DOWNLOAD_ERROR. onDownLoadResult records the outcome in SharedConfig and posts DOWNLOAD_SUCCESS
 * with the file path. versionInfo is shared state set in onData, and the later steps read it, so
 * they need a successful parse first.
 */
package com.cyrelio.sdk.serial.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyrelio.sdk.utils.LogUtils;
import com.cyrelio.sdk.utils.SharedConfig;
import com.cyrelio.sdk.utils.VersionUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateArmHelper implements DownLoadHelper.OnDownLoadListener, HttpHelper.OnHttpHelperListener
{
	/**
	 * Used as Message.what for the handler; obj carries the file path on success and a text
	 * message on error.
	 */
	public static final int DOWNLOAD_SUCCESS = 0x1001; // 下载成功
	public static final int DOWNLOAD_ERROR = 0x1002; // 下载失败
	public static final int UPDATE_SUCCESS = 0x1003;
	public static final int UPDATE_ERROR = 0x1004;
	
	/**
	 * Keys into SharedConfig; IGNORE_VERSION must hold an integer string or compareVersion throws.
	 */
	public final String IGNORE_VERSION = "IGNORE_VERSION";//忽略版本
	public final String HAVE_DOWNLOAD_VERSION = "HAVE_DOWNLOAD_VERSION";//已下载的版本id
	/**
	 * -1 means compare with the installed version code instead of a given one.
	 */
	private float currentVersion;//当前版本
	public final String HAVE_DOWNLOAD_PATH = "HAVE_DOWNLOAD_PATH"; // 已下载的apk的路径
	
	private HttpHelper httpHelper;
	private DownLoadHelper downloadHelper;
	private HashMap versionInfo;//xml配置信息
	private Handler handler;
	/**
	 * When true, a version equal to the ignored one is still downloaded.
	 */
	private boolean forceCheck;//是否强制检测
	
	private Context context;
	
	/**
	 * 
	 * @param context
	 * 
	 * @param curVersion -1-使用本地安装的版本号比较，否则与该版本号比较
	 * @param handler
	 */
	public UpdateArmHelper(Context context, float curVersion, Handler handler){
		this.context = context;
		httpHelper = new HttpHelper(this);
		downloadHelper = new DownLoadHelper(context, this);

		currentVersion = curVersion;
		this.handler = handler;
	}
	
	/**
	 * @param context
	 * @param curVersion
	 */
	public UpdateArmHelper(Context context, int curVersion){
		this.context = context;
		httpHelper = new HttpHelper(this);
		downloadHelper = new DownLoadHelper(context, this);
		currentVersion = curVersion;
	}
	
	public UpdateArmHelper(Context context){
		this.context = context;
		httpHelper = new HttpHelper(this);
		downloadHelper = new DownLoadHelper(context, this);
		
		currentVersion = -1;
	}
	
	private void checkLocalVersion(){
		compareVersion(VersionUtils.getVersionCode(context));
	}
	
	/**
	 * curVersion 当前版本
	 * @param curVersion
	 */
	private void compareVersion(float curVersion){
		// Both values go through parseInt: a missing VERSIONCODE tag or non-numeric text throws
		// NumberFormatException, which onData catches and logs.
		int ignore = Integer.parseInt(SharedConfig.getInstance(context).readString(
				IGNORE_VERSION, "0"));
		
		int versionCode = Integer.parseInt((String) versionInfo
				.get("versionCode"));
		// Example: versionCode 12 and current 11 with ignore 12 posts the ignored message unless
		// forceCheck is true, which downloads instead. A current value of 12 or more posts "no
		// update".
		if (versionCode > curVersion) {
				if (versionCode == ignore && !forceCheck) {
					if (handler != null) handler.obtainMessage(DOWNLOAD_ERROR, "已忽略当前更新版本").sendToTarget();
					LogUtils.e("已忽略当前更新版本");
				} else {
					startDownload();
				}
		}else{
			LogUtils.e("应用当前没有更新版本");
			//没更新
			if (handler != null) handler.obtainMessage(DOWNLOAD_ERROR, "应用当前没有更新版本").sendToTarget();
		}
	}
	
	private void startDownload (){
		LogUtils.i("xmlHashMap.get(\"versionCode\")"+ versionInfo.get("versionCode").toString());
		LogUtils.i("SharedConfig.readString(HAVE_DOWNLOAD_VERSION " + SharedConfig.getInstance(context)
						.readString(HAVE_DOWNLOAD_VERSION, "-1"));
		// The file is saved under the versionName text, not the FILENAME tag.
		downloadHelper.download((String) versionInfo.get("apkDownLoadUrl"), (String) versionInfo.get("versionName"));// 下载
	}
	
	/**
	 * forceCheck -- true 不理会已忽略的版本
	 * forceCheck -- false 正常检测
	 * @param forceCheck
	 * @param url
	 */
	public void checkUpdate(boolean forceCheck, String url) {
		// Set before the asynchronous GET so compareVersion sees it when onData runs.
		this.forceCheck = forceCheck;
		httpHelper.GetResult(url);//获取配置信息
	}
	
	/**
	 * 安装应用
	 * 
	 */
	public void installAPK(String filePath){
		File apkFile = new File(filePath);
		// Returns without a message when the file does not exist.
		if (!apkFile.exists()){
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required to start an activity from a non-activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	@Override
	public void onDownLoadResult(String path) {
		Message msg;
		if (path != null) {// 判断是否下载成功
			LogUtils.i("升级文件下载结束 " + path);
			SharedConfig.getInstance(context).writeData(HAVE_DOWNLOAD_VERSION,
					versionInfo.get("versionCode").toString());// 升级标识
			SharedConfig.getInstance(context).writeData(
					versionInfo.get("versionName").toString(), path);// 升级标识
			msg = Message.obtain(handler, DOWNLOAD_SUCCESS, path);
		} else {
			SharedConfig.getInstance(context).writeData(HAVE_DOWNLOAD_VERSION,
					"0");
			SharedConfig.getInstance(context).deleteItem(
					versionInfo.get("versionName").toString());// 升级标识
			msg = Message.obtain(handler, DOWNLOAD_ERROR, "升级文件下载失败");
		}
		if (handler != null) {
			msg.sendToTarget();// 发送
		}
	}

	@Override
	public void onData(String data) {
		// Empty or null data, as the tasks deliver after a failure, posts an error instead of
		// parsing.
		if(!TextUtils.isEmpty(data)){
			LogUtils.d("获取到更新数据");
			// xml解析
			ByteArrayInputStream tInputStringStream = null;
			try {
				tInputStringStream = new ByteArrayInputStream(
						data.getBytes());
				versionInfo = parseXml(tInputStringStream);
				// Exact float comparison against the -1 set by the constructors.
				if(currentVersion == -1){
					checkLocalVersion();
				}else{
					compareVersion(currentVersion);
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtils.e("XML数据解析错误!"+e.toString());
			} finally {
				if (tInputStringStream != null) {
					try {
						tInputStringStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
			//没获取到
			if (handler != null) handler.obtainMessage(DOWNLOAD_ERROR, "没获取到配置文件").sendToTarget();
			LogUtils.e("没获取到更新数据");
		}
	}

	/**
	 * Creates the map at START_DOCUMENT and matches known tag names case-insensitively, storing
	 * their trimmed text under fixed keys. For example, <VersionCode> 12 </VersionCode> gives
	 * "versionCode" → "12". Unknown tags are skipped, and a repeated tag overwrites the earlier
	 * value. A recognised tag with child elements makes nextText throw XmlPullParserException.
	 */
	public HashMap parseXml(ByteArrayInputStream in) throws IOException,
			XmlPullParserException {
		HashMap xmlHashMap = null;
		// 实例化一个xmlPull工厂
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		xmlPullParser.setInput(in, "UTF-8");
		// 依次获取XML文件中的节点信息
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 开始处理XML文件
				xmlHashMap = new HashMap();
				break;
			case XmlPullParser.START_TAG:// 开始处理每个XML节点
				String nodeName = xmlPullParser.getName();
				String nodeValue = null;
				if (nodeName.equalsIgnoreCase("VERSIONCODE")) {
					nodeValue = xmlPullParser.nextText().trim();
					xmlHashMap.put("versionCode", nodeValue);
				} else if (nodeName.equalsIgnoreCase("APKURL")) {
					nodeValue = xmlPullParser.nextText().trim();
					xmlHashMap.put("apkDownLoadUrl", nodeValue);
				} else if (nodeName.equalsIgnoreCase("FILENAME")) {
					nodeValue = xmlPullParser.nextText().trim();
					xmlHashMap.put("fileName", nodeValue);
				} else if (nodeName.equalsIgnoreCase("VERSIONNAME")) {
					nodeValue = xmlPullParser.nextText().trim();
					xmlHashMap.put("versionName", nodeValue);
				} else if (nodeName.equalsIgnoreCase("UPGRADEREASON")) {
					nodeValue = xmlPullParser.nextText().trim();
					xmlHashMap.put("upgradeReason", nodeValue);
				} else if (nodeName.equalsIgnoreCase("APKLEAGTH")) {
					nodeValue = xmlPullParser.nextText().trim();
					xmlHashMap.put("apkLeagth", nodeValue);
				} else if (nodeName.equalsIgnoreCase("CHECKSUM")) {
					nodeValue = xmlPullParser.nextText().trim();
					xmlHashMap.put("checkSum", nodeValue);
				}
				break;
				default:
					break;
			}
			// 继续下一个节点
			eventType = xmlPullParser.next();
		}
		return xmlHashMap;
	}
	
}
