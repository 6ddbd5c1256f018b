/*
 * Reads an identity card over NFC-B by relaying command bytes between the card tag and the server
 * session held by the base client. An activity turns on foreground dispatch, then passes each tag
 * intent to readCardWithIntent. That method picks the NfcB technology, connects the tag and starts
 * a read. doInBackground then sends each command through sendCommand and gives every reply to
 * handleDataWithCB, whose return code decides the next step. While reconnectPending is set, one
 * shared reconnect task is posted on the base handler, and returnData closes the tag before
 * handing on the result.
 */
package com.cyrelio.sdk.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.NfcB;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.Base64;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class NfcReadClient extends KaerReadClient {

	/**
	 * Created lazily by getInstance and passed as the client to the base init in connectServer.
	 */
	private static NfcReadClient instance;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	/**
	 * Limits foreground dispatch to tags that expose the NfcB technology.
	 */
	private String[][] techLists;
	NfcB tag;
	private IntentFilter techFilter = new IntentFilter(
			NfcAdapter.ACTION_TECH_DISCOVERED);

	private IntentFilter[] techFilters = new IntentFilter[] { techFilter };
	/**
	 * Set per manufacturer in readCardWithIntent; when true, sendCommand adds one zero byte to
	 * every reply.
	 */
	private boolean appendTrailingByte = false;
    /**
     * Set on result code 5 and cleared by doInBackground and removeCallbacks; NfcReconnectTask
     * keeps re-posting itself only while it is true.
     */
    boolean reconnectPending = false;
	private boolean reconnectEnabled = true;

	/**
	 * A single shared instance, so removeCallbacks can cancel whatever copy is queued.
	 */
	Runnable reconnectTask = new NfcReconnectTask(this);

	private NfcReadClient() {
		super();
		techLists = new String[][] { new String[] { NfcB.class.getName() } };
		setNeedFingerPrint(false);
	}

	@Override
	protected int checkConAvailable() {
		return 240;
	}

	public boolean checkNfcEnable(Context c) {
		nfcAdapter = NfcAdapter.getDefaultAdapter(c);
		return nfcAdapter != null && nfcAdapter.isEnabled();
	}

	public int connectServer(Context context, String ip, int port,
			String name, String pass, boolean isHttps) {
		this.account = name;
		this.password = pass;
		String prefix = "";
		if (isHttps) {
			prefix = "";
		}
		String connStr = prefix + "://" + ip + ":" + port;
		return this.connectServer(context, connStr, name, pass);
	}

	/**
	 * 连接读写服务器
	 */
	public int connectServer(Context context, String connectionStr,
			String username, String password) {
		// A null or empty connection string returns 8 without calling init.
		if (TextUtils.isEmpty(connectionStr)) {
			return 8;
		}
		return super.init(instance, context, connectionStr, username, password);
	}

	@Override
	protected void doInBackground(byte[] cmd) {
		try {
			// Cleared first, so a queued reconnect task stops on its next run unless this reply
			// sets the flag again.
			reconnectPending = false;

			byte[] resultBytes = sendCommand(cmd);
			if (resultBytes != null) {
				byte[] b = getCommandB(resultBytes);
				int iResult = handleDataWithCB(b, resultBytes);
				// Code 3 sends one empty command and handles its reply; code 5 does the same and
				// then schedules reconnects; code 7 runs the stored command list.
				if (iResult == 3) {

					resultBytes = sendCommand(new byte[] {});
					handleDataWithCB(getCommandB(resultBytes), resultBytes);
				}
				else if (iResult == 5) {
					resultBytes = sendCommand(new byte[] {});
					handleDataWithCB(getCommandB(resultBytes), resultBytes);
					reconnectPending = true;
					if (reconnectEnabled) {
						getHanlder().postDelayed(reconnectTask, 60L);
					}
				}
				else if (iResult == 7) {
					removeCallbacks();
					// Goes on only when the reply matches cmd_correct byte for byte; otherwise it
					// returns without calling readResult.
					if (!Arrays.equals(cmd_correct, resultBytes)) {
						return;
					}
					for (int i = 0; i < nCmdArr.length; i++) {
						resultBytes = sendCommand(Base64.decode(nCmdArr[i]));
						byte[] ins = Base64.decode(nCmdArr[i]);
						// for 0x80 0xB0 commands the reply length must be the last command byte plus 3; resend once otherwise
						if (ins[0] == -128 && ins[1] == -80) {
							byte tmp = ins[ins.length - 1];
							// For example, a last command byte of 0x10 (16) needs a 19-byte reply;
							// a second mismatch reports 209.
							if (resultBytes.length != (tmp + 3)) {

								resultBytes = sendCommand(ins);
								LogUtils.w("重复一次命令");

								if ((tmp + 3) != resultBytes.length) {
									LogUtils.e("第二次数据不正确");
									readResult(209,
											null);
									return;
								}

							}
						}
						b = getCommandB(resultBytes);
						int rlt = handleDataWithCB(b, resultBytes);
						// Stops early when the handler returns the list length plus 7, so with 4
						// commands a return of 11 ends the loop.
						if (rlt == (nCmdArr.length + 7)) {
							break;
						}
					}
				}
			}
			// The normal path returns here; any caught exception falls through to readResult(209,
			// null).
			return;
		} catch (TagLostException e) {
			e.printStackTrace();
			LogUtils.e("lost tag");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		readResult(209, null);
	}

	public boolean disableDispatch(Context context) {
		boolean bRet = checkNfcEnable(context);

		// Dispatch is changed only when an enabled adapter exists, but readFlag is cleared either
		// way.
		if (bRet)
			nfcAdapter.disableForegroundDispatch((Activity) context);
		readFlag = false;
		return bRet;
	}

	public boolean enableDispatch(Context context) {
		boolean bRet = checkNfcEnable(context);

		// Reopens the same activity class with SINGLE_TOP, so new tag intents reach the running
		// instance; the context must be an Activity.
		pendingIntent = PendingIntent.getActivity(context, 0, new Intent(
				context, context.getClass())
				.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		if (bRet)
			nfcAdapter.enableForegroundDispatch((Activity) context,
					pendingIntent, techFilters, techLists);
		return bRet;
	}

	@Override
	protected String getReaderMac() {
		String deviceId = ((TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		// Falls back to ANDROID_ID when the telephony id is empty; if that lookup throws, the
		// empty value is returned.
		if (TextUtils.isEmpty(deviceId)) {
			try {
				deviceId = Settings.System.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deviceId;
	}

	@Override
	protected String getReaderName() {
		return android.os.Build.MODEL;
	}

	@Override
	protected int getReaderType() {
		return 0x24;
	}

	@Override
	protected String getReaderVersion() {
		if (context != null)
			return context.getPackageName();
		return "";
	}

	@Override
	protected String getSoftVersion() {
		return "android_5.8.9_202005290808";
	}

	public static NfcReadClient getInstance() {
		if (instance == null) {
			instance = new NfcReadClient();
		}
		return instance;
	}

	public IDCardItem readCardWithIntent(Intent intent) {
		String brand=android.os.Build.MANUFACTURER;
		String ver=android.os.Build.DISPLAY;

		// Some manufacturers get reply padding, and some have reconnecting turned off;
		// setTagNeedReconnect can override the latter until the next intent.
		appendTrailingByte=("Centerm".equals(brand) || "basewin".equals(brand));
		reconnectEnabled=!("Centerm".equals(brand) || "weipass".equals(brand)|| "basewin".equals(brand));
		retIDCard = null;
		if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())||
				NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
			Tag tg = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			List<String> taglst=Arrays.asList(tg.getTechList());
			if( taglst.contains("android.nfc.tech.NfcB"))
			{
				tag = NfcB.get(tg);
			}else
			{
				// With no tag, sendPong never returns 0, so this 211 is always replaced by its
				// nonzero code.
				retIDCard = new IDCardItem(211);
				tag = null;
			}

			int connectToCard = sendPong();

			if (connectToCard != 0)
			{
				retIDCard = new IDCardItem(connectToCard);
			}
			notifyResult(retIDCard);
			LogUtils.i("readCardWithIntent notifyResult end");
		} else {
			// Other intent actions return 210 without calling notifyResult.
			retIDCard = new IDCardItem(210);
		}

		return retIDCard;
	}

	/**
	 * Returns 0 only when the status check passes and the tag connects. In that case the pending
	 * item is set to code 2 before readBegin and launchLatch run. A failed or throwing connect
	 * gives 213, and a nonzero status clears the tag and is returned as it is.
	 */
	private int sendPong() {
		int bRet = checkReadClientStatus();
		if (bRet == 0) {
			try {
				if (tag != null) {
					tag.connect();
					if(tag.isConnected())
					{
						readBegin();
						retIDCard = new IDCardItem(2);
						launchLatch();
						return bRet;
					}
				}

			} catch (Exception e) {
				LogUtils.e("readCert connect tag exception", e);
				e.printStackTrace();
			}
			bRet =213;
		} else {
			LogUtils.i("checkReadClientStatus " + bRet);
			tag=null;
		}
		return bRet;
	}

	@Override
	protected void returnData(IDCardItem ic) {
		// Only a connected tag is closed; an IOException is printed and the item is still passed
		// on.
		if(tag!=null)
			if(tag.isConnected()) {
				try {
					LogUtils.w("mTag.close()");
					tag.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		super.returnData(ic);
	}

	public void setTagNeedReconnect(boolean bReconnect) {

		reconnectEnabled = bReconnect;
	}

	private byte[] sendCommand(byte[] data) throws IOException {
		LogUtils.i("cmd " + ByteUtils.formatData(data));
		// Needs a non-null tag; a null tag throws NullPointerException, which doInBackground turns
		// into 209.
		byte[] resultBytes = tag.transceive(data);
		LogUtils.i("result " + ByteUtils.formatData(resultBytes));
		// pad the response with one trailing zero byte
		if(resultBytes!=null&&appendTrailingByte)
		{
			// The new slot stays zero because Java zero-fills new arrays, so a 5-byte reply
			// becomes 6 bytes.
			byte[] retx=new byte[resultBytes.length+1];
			System.arraycopy(resultBytes,0,retx,0,resultBytes.length);
			resultBytes=retx;
		}
		return resultBytes;
	}

	public void removeCallbacks() {
		try {

			getHanlder().removeCallbacks(reconnectTask);
			reconnectPending = false;

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
