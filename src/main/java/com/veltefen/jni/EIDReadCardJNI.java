// 厂商本地库 eidjni（readCardJNI）不在本工程内、不重新构建：库不在时照常加载本类，readCardJNI 不可用。
package com.veltefen.jni;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.veltefen.idocr.sdk.VelteFenReadCardCallBack;
import com.veltefen.idocr.util.DataUtil;
import com.veltefen.idocr.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;

/**
 * Holds the state of one ID-card read: the card link (an NfcB tag in NFC mode, or the
 * VelteFenReadCardCallBack in callback mode), the TCP socket to the server, and the error code
 * from construction. Results reach guiHandler as messages: 10000001 when a read starts, 90000009
 * with the code in arg1 on failure, and 30000003 with a String in obj on success.
 */
public class EIDReadCardJNI {

	/**
	 * The what value that every read entry point posts to manageHandler once the card is ready.
	 */
	private final int readMessageCode = 200;

	private Intent cardIntent;
	private final int cardMessageCode = 2001;

	// NFC-A | NFC-B | NFC-F | NFC-V | Barcode
	public static int readerFlags;

	private Context context;
	private NfcAdapter nfcAdapter;
	private Activity activity;

	/**
	 * Created on the main looper as the constructor's first step, so it exists even when
	 * validation returns early.
	 */
	final Handler manageHandler;
	private VelteFenReadCardCallBack callBack;
	/**
	 * A non-null, connected tag here makes both nfcReadCard overloads return without doing
	 * anything, which blocks a second NFC read while one is open.
	 */
	NfcB nfcB = null;
	/**
	 * eidSendOUT does one read into this buffer, so one server reply is at most 1423 bytes. The
	 * buffer is zeroed before each exchange.
	 */
	private byte[] readBuffer = new byte[1423];
	/**
	 * Set by readIdCard from the card's reply to the inner command. readFileData puts it before
	 * the ';' in the payload it sends.
	 */
	private String encodedCipher;

	Handler guiHandler;
	
	/**
	 * mout, mIn and mSocket are opened by tcpInit, used by eidSendOUT and closed by
	 * closeTcpSocket.
	 */
	OutputStream mout = null;
	InputStream mIn = null;
	Socket mSocket;
	

	/**
	 * Set by the constructor only when the argument is a literal IP address. For a host name it is
	 * left as is and a ConnectThread is started; while it is null or empty, both nfcReadCard
	 * overloads report -13010.
	 */
	String ip;
	String cardId;
	String accessCode;
	String deviceCodeA;
	String deviceCodeB;
	String deviceCodeC;
	int port;
	
	private byte[] keyBuffer = new byte[6];
	private int pendingCount = 0;
	private int mode = 1;
	private int retryCount = 0;
	private boolean canRead = true;
	private boolean canWrite = true;
	int requestId;
	int stepIndex = 0;
	private int version = 1;
	int retryTimes = 1;
	int errorCount = 0;
	private final int timeoutMillis = 6000;
	long startTime;
	long elapsedTime;
	long lastReadTime;
	/**
	 * Negative after a failed constructor check, or -13010 after setHostError. A negative value
	 * makes nfcReadCard report it instead of reading.
	 */
	int errorCode = 0;
	/**
	 * Chooses the transport in transceiveApdu (tag or callback). It also decides whether the
	 * failure reporters and closeNfcB touch nfcB.
	 */
	boolean isNfcMode = true;
	/**
	 * Set by notifyReadStart and cleared only by clearBusy. While it is true, readCard returns
	 * without reading or reporting anything.
	 */
	boolean isBusy = false;
	/**
	 * In callback mode, 1 routes commands to transceiveTypeB and 2 to transceiveTypeA. 0 means no
	 * card type was found.
	 */
	int cardType ;
	/**
	 * If the eidjni library failed to load, calling this native method throws
	 * UnsatisfiedLinkError.
	 */
	public native int readCardJNI(String cardinfo, String deviceinfo, String sign, int requestCode, long timeout, int retryCount, int cardType);

	static {
		// Throwable is caught because a failed load raises an Error, not an Exception, and that
		// Error would otherwise abort class initialisation.
		try {
			System.loadLibrary("eidjni");
		} catch (Throwable e) {
			LogUtil.log("eidjni 未加载: " + e);
		}
		readerFlags = 31;
	}

	/**
	 * Returns the card's reply as hex. transceiveApdu already turns its own failures into ten zero
	 * bytes, so the empty-string fallback only covers exceptions from logging or hex conversion.
	 */
	public String eidApdu(byte[] aapdu )
	  {
	    String rapdu; 
	    try {
	    	LogUtil.log("    eidApdu  输入     "+DataUtil.bytesToHex(aapdu)+"     "+nfcB);
	    	byte[] out = transceiveApdu(aapdu);
	    	LogUtil.log("    eidApdu  输出     "+DataUtil.bytesToHex(out));
	    	rapdu = DataUtil.bytesToHex(out);
		} catch (Exception e) {
			LogUtil.log("    apdu   Exception :    "+e.toString());
			rapdu = "";
		}
	    return rapdu;
	  }

	/**
	 * Writes data to the socket, then does one read and returns the bytes received as hex. A
	 * SocketException gives the hex of the ASCII text "20002", and any other IOException gives the
	 * hex of "22003". A read timeout is a SocketTimeoutException, which is not a SocketException,
	 * so it yields "22003". Anything else, such as a null socket or end of stream (read returns
	 * -1, and new byte[-1] throws), leaves the result "".
	 */
	public String eidSendOUT(byte[] data){
		String st="";
		try {
			LogUtil.log("    eidSendOUT   in    "+DataUtil.bytesToHex(data));
			try {  
				
				try {
					Arrays.fill(readBuffer, (byte) 0);
					long st2 = System.currentTimeMillis();
					// 收发数据  
					OutputStream out = mout; 
					if((data!=null) && (out!=null)){
	                    try {  
	                        // A failed write is only printed; the method still goes on to wait for
	                        // a reply.
	                        out.write(data,0,data.length);  
	                        out.flush();  
	                    } catch (IOException e) {  
	                        e.printStackTrace();  
	                    }  
					}
					// The timeout is reapplied before every read, so a silent server ends this
					// exchange after 5 seconds.
					mSocket.setSoTimeout(5000);
					
					int relen = mIn.read(readBuffer);
					byte[] dataOut = new byte[relen];
					System.arraycopy(readBuffer, 0, dataOut, 0, relen);
					st = DataUtil.bytesToHex(dataOut);
					LogUtil.log("  eidSendOUT  st out  "+st+"   relen   "+relen+"   etime  "+(System.currentTimeMillis()-st2));
				} catch (SocketException e) {
					st = DataUtil.bytesToHex("20002".getBytes());
				} catch (IOException e) {
					st = DataUtil.bytesToHex("22003".getBytes());
				}
			} catch (Exception e) {
				LogUtil.log("  Send OUT Exception:  "+e.toString());
			}
		} catch (Exception e) {
		}
		LogUtil.log("   st value  "+st);
		return st;
	}

	/**
	 * A null context or handler throws, with the code as the exception message. Every other bad
	 * argument is reported to the handler and the constructor returns early, leaving ip, port and
	 * accessCode unset. Checks run in order: ip, port in 1..65535, accessCode present, accessCode
	 * exactly 7 characters, retryTimes above 0. For example, accessCode "123456" yields -13003.
	 */
	public EIDReadCardJNI(Context context , Handler handler , String ip,int port, String accessCode, int retryTimes) throws Exception {
		this.manageHandler = new ReadHandler(this, Looper.getMainLooper());
		if (context == null) 
			throw new Exception("-53007");
		if(handler == null)
			throw new Exception("-53008");
		this.context = context;
		this.guiHandler =handler ;
		// "".endsWith(ip) is true only when ip is the empty string, so this rejects null and
		// empty.
		if (ip == null || "".endsWith(ip)) {
			errorCode = -53009;
			reportReadError(-53009);
			return;
		}else if (port<=0 || port>65535){
			errorCode = -53010;
			reportReadError(-53010);
			return;
		}
		if (accessCode == null || "".endsWith(accessCode)) {
			errorCode = -13001;
			reportReadError(-13001);
			return;
		} else if (accessCode.length() != 7) {
			errorCode = -13003;
			reportReadError(-13003);
			return;
		} else if (retryTimes<= 0) {
			errorCode = -13011;
			reportReadError(-13011);
			return;
		} else {
				errorCode = 0;
		}

		if(DataUtil.isIpAddress(ip)){
			this.ip = ip;
		}else{
			// The host name is handed to a background thread, so this.ip can still be null when it
			// is logged below and when a read starts.
			ConnectThread cThread = new ConnectThread(this, ip);
			cThread.start();
		}
		
		LogUtil.log("     mip    "+this.ip);

		this.accessCode = accessCode;
		this.port = port;
		mode = 1;
		retryCount = 0;
		this.retryTimes = retryTimes;
	}

	/**
	 * Package-level static helpers like this one let other classes in the package change this
	 * instance's state.
	 */
	static void setHostError(EIDReadCardJNI jni) {
		jni.errorCode = -13010;
	}

	static void clearBusy(EIDReadCardJNI jni) {
		jni.isBusy = false;
	}

	/**
	 * Checks run in order: missing ip (-13010), a stored constructor error, an already connected
	 * tag (silently ignored), a null intent (-53006). After those it announces the start and
	 * connects the NfcB technology. Tags without NfcB give -93002. A SecurityException gives
	 * -13002 and any other exception, for example from connect(), gives -53002. startTime is set
	 * on entry, so every report measures from here.
	 */
	public final void nfcReadCard(Intent mIntent) {
		cardIntent = mIntent;
		isNfcMode = true;
		try {
			startTime = System.currentTimeMillis();
			if(TextUtils.isEmpty(ip)){
				reportReadFailure(-13010);
				return ;
			}
			if (errorCode < 0) {
				if (guiHandler != null) {
					reportReadFailure(errorCode);
					return;
				}
			} else {
				if (nfcB != null && nfcB.isConnected()) {
					LogUtil.log("重复读卡");
					return;
				}
				if (mIntent == null) {
					reportReadFailure(-53006);
					return;
				}
				notifyReadStart();
				LogUtil.log("   EIDReadCardJNI   NfcReadCard 2 ");
				Tag mTag = mIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				boolean nfcb = false;
				// The whole tech list is scanned; a match on any entry selects NfcB.
				for (int i = 0; i < mTag.getTechList().length; i++) {
					if (mTag.getTechList()[i].equals(android.nfc.tech.NfcB.class
							.getName())) {
						nfcb = true;
					}

				}
				if (nfcb) {
					nfcB = NfcB.get(mTag);
					nfcB.connect();
					deviceCodeA = DataUtil.getDeviceCodeA(context);
					deviceCodeB = DataUtil.getDeviceCodeB(context);

					requestId = 128;
					LogUtil.log("    NfcReadCard  mreqid  " + requestId);
					manageHandler.sendEmptyMessage(readMessageCode);
				} else {
					reportReadFailure(-93002);
				}

			}

		} catch (java.lang.SecurityException ex) {
			LogUtil.log(" SecurityException : " + ex.toString());
			reportReadFailure(-13002);
		} catch (Exception ex) {
			reportReadFailure(-53002);
		}

	}

	/**
	 * Does the same as the Intent overload for a Tag delivered directly, but reports through
	 * reportReadError, whose body is identical to reportReadFailure. It also sets startTime only
	 * after NfcB is found.
	 */
	public final void nfcReadCard(Tag mTag) {
		try {
			isNfcMode = true;
			if(TextUtils.isEmpty(ip)){
				reportReadError(-13010);
				return ;
			}
			if (errorCode < 0) {
				if (guiHandler != null) {
					reportReadError(errorCode);
					return;
				}
			} else {
				if (nfcB != null && nfcB.isConnected()) {
					LogUtil.log("重复读卡");
					return;
				}
				if (mTag == null) {
					reportReadError(-53006);
					return;
				}
				notifyReadStart();
				LogUtil.log("   EIDReadCardJNI   NfcReadCard 2 ");
				boolean nfcb = false;
				for (int i = 0; i < mTag.getTechList().length; i++) {
					if (mTag.getTechList()[i].equals(android.nfc.tech.NfcB.class
							.getName())) {
						nfcb = true;
					}

				}
				if (nfcb) {
					startTime = System.currentTimeMillis();
					nfcB = NfcB.get(mTag);
					nfcB.connect();
					deviceCodeA = DataUtil.getDeviceCodeA(context);
					deviceCodeB = DataUtil.getDeviceCodeB(context);

					requestId = 128;
					LogUtil.log("    NfcReadCard  mreqid  " + requestId);
					manageHandler.sendEmptyMessage(readMessageCode);
				} else {
					reportReadError(-93002);
				}

			}

		} catch (java.lang.SecurityException ex) {
			LogUtil.log(" SecurityException : " + ex.toString());
			reportReadFailure(-13002);
		} catch (Exception ex) {
			reportReadError(-53002);
		}
	}

	/**
	 * The adapter and activity are stored before the null checks, so a later disableReaderMode
	 * uses whatever was passed. The static readerFlags value at call time selects the
	 * technologies, and tag presence is checked every 300 ms.
	 */
	public final void enableReaderMode(NfcAdapter adapter , Activity activity) {
		this.nfcAdapter = adapter;
		this.activity = activity;
		isNfcMode = true;
		if(adapter == null){
			reportReadError(-53012);
			return ;
		}
		if(activity == null){
			reportReadError(-53013);
			return ;
		}
		Bundle options = new Bundle();
		options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 300);
		if (nfcAdapter != null) {
			nfcAdapter.enableReaderMode(this.activity, new ReaderCallback(this), readerFlags, options);
		}
	}

	/**
	 * Does nothing if enableReaderMode never stored a non-null adapter.
	 */
	public final void disableReaderMode() {
		if (nfcAdapter != null) {
			nfcAdapter.disableReaderMode(activity);
		}
	}
	
	/**
	 * Sends a fixed 13-byte command through transceiveTypeA and classifies the reply by length.
	 * Null or at most 5 bytes gives 1; for example, a 2-byte reply means later commands go through
	 * transceiveTypeB. A reply longer than 5 bytes gives 2. An exception leaves 0, which readCard
	 * reports as -1.
	 */
	private int  isCardType(){
		int type = 0;
		byte[] cmArr1 = new byte[13];
		cmArr1[1] = (byte) 0xa4;
		cmArr1[2] = 0x04;
		cmArr1[4] = 0x08;
		cmArr1[5] = (byte) 0xa0;
		cmArr1[9] = 0x03;
		cmArr1[10] = 0x45;
		cmArr1[11] = 0x49;
		cmArr1[12] = 0x44;
		try {
			byte[] out = callBack.transceiveTypeA(cmArr1);
			LogUtil.log("isCardType     "+DataUtil.bytesToHex(out));
			if(out==null){
				type = 1;
			}else if (out.length>5) {
				type = 2;
			}else if(out.length<=5) {
				type = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;
	}

	/**
	 * Callback mode: clears isNfcMode so transceiveApdu uses the callback. A null callback gives
	 * -53020 and a type outside 0..2 gives -13009. Type 0 detects the card with isCardType, while
	 * 1 or 2 is used as given. Exceptions other than SecurityException are swallowed without a
	 * report.
	 */
	public final void readCard(int type , VelteFenReadCardCallBack baseReadCardCallBack) {
		callBack = baseReadCardCallBack;
		isNfcMode = false;
		try {
			if (callBack == null) {
				reportReadError(-53020);
				return;
			} else if(type != 0 && type != 1 && type != 2){
				reportReadError(-13009);
				return ;
			}else {
				cardType =0;
				if(!isBusy){
					if(type == 0){
						cardType =isCardType();
					}else{
						cardType = type;
					}
					if(cardType!=0){
						notifyReadStart();
						deviceCodeA = DataUtil.getDeviceCodeA(context);
						deviceCodeB = DataUtil.getDeviceCodeB(context);
						deviceCodeC = DataUtil.getDeviceCodeC(context);

						requestId = 128;
						LogUtil.log("    NfcReadCard  mreqid  " + requestId);
						manageHandler.sendEmptyMessage(readMessageCode);
					}else{
						reportReadError(-1);
					}
				}
			}

		} catch (java.lang.SecurityException ex) {
			LogUtil.log(" SecurityException : " + ex.toString());
			reportReadFailure(-13002);
		} catch (Exception ex) {

		}

	}

	static int initTcp(EIDReadCardJNI jni, String serverIP, int serverPort) {
		return jni.tcpInit(serverIP, serverPort);
	}

	/**
	 * Opens a new socket on each call with a 3-second connect timeout, then sets a 5-second read
	 * timeout. TCP_NODELAY is turned on so the small request messages are sent at once. Returns 0
	 * on success. ConnectException (caught before its parent SocketException) and
	 * UnknownHostException give -20001, and other SocketExceptions give -20002. A connect timeout
	 * is a SocketTimeoutException, not a SocketException, so it falls to the generic catch and
	 * also gives -20001.
	 */
	private int tcpInit(String serverIP,int serverPort){
		int  err = 0;
		try {
		LogUtil.log(" tcpInit  serverIP "+serverIP+"    serverPort  "+serverPort);
		mSocket = new Socket();
		mSocket.connect(new InetSocketAddress(serverIP, serverPort), 3 * 1000);  
		if(!mSocket.isConnected())
			mSocket.connect(new InetSocketAddress(serverIP, serverPort),2*1000);
		mSocket.setSoTimeout(5*1000);
		mSocket.setTcpNoDelay(true);
		mout = mSocket.getOutputStream();
		mIn = mSocket.getInputStream();
		} catch (ConnectException e) {
			err = -20001;
		} catch (UnknownHostException e) {
			err = -20001;
		}  catch (SocketException e) {
			err = -20002;
		}catch (Exception e) {
			LogUtil.log("  tcp init Exception： "+e.toString());
			err = -20001;
		}
		return err;
	}

	// 通过NFC-B标签或回调发送指令并接收应答，失败时返回10个0字节
	private byte[] transceiveApdu(byte[] msgs) {
		// In callback mode with a cardType other than 1 or 2, this zeroed 260-byte buffer is what
		// gets returned.
		byte[] rapdu = new byte[260];
		try {
			Arrays.fill(rapdu, (byte) 0);
			if (isNfcMode) {
					rapdu = nfcB.transceive(msgs);
			} else {
				if(cardType==1){
					rapdu = callBack.transceiveTypeB(msgs);
				}else if (cardType==2) {
					rapdu = callBack.transceiveTypeA(msgs);
				}
				if(rapdu==null){
					// Ten bytes keep the callers' reads of out[length-2] and out[length-3] in
					// range while failing their 0x90 checks.
					rapdu = new byte[10];
					Arrays.fill(rapdu, (byte) 0);
					return rapdu;
				}
			}
			return rapdu;
		} catch (Exception ex) {
			ex.printStackTrace();
			rapdu = new byte[10];
			Arrays.fill(rapdu, (byte) 0);
			return rapdu;
		
		}

	}
	
	
	/**
	 * Runs the full exchange. First the three codes go to the server, which must answer hex
	 * "000000". Then four fixed card commands run in sequence, each requiring a 0x90 byte at the
	 * second- or third-to-last reply position. The card identifier and random value go to the
	 * server, which returns two Base64 commands for the card. The inner command's reply becomes
	 * encodedCipher, and readCipherData continues the exchange. Any exception, including a
	 * non-numeric error reply or a reply without ';', returns -13012.
	 */
	final int readIdCard(String dataCode1, String dataCode2 ,String dataCode3) {
		String encodedUserCode ="";
		int errCode =0;
		try {
			LogUtil.log(" ------------------------  电子 证照 start ------------------------- ");
			StringBuffer sb = new StringBuffer();
			sb.append("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
			sb.append(DataUtil.stringToHex(dataCode1+dataCode2+dataCode3));
			sb.append(DataUtil.getClientInfo());
			sb.append("0");
			sb.append("0");
			sb.append("070000");
			sb.append("02");
			LogUtil.log("     busydata     sb    "+sb.toString());
			String sb1 = eidSendOUT(DataUtil.hexStringToBytes(sb.toString()));
			LogUtil.log("     busydata     sb retu   "+sb1);
			if (!TextUtils.isEmpty(sb1)&&sb1.equals("000000")) {
				
				errCode=0;
			} else {
				if(sb1.equals("22003")||sb1.equals("20002")){
					sb1="-"+sb1;
				}
				LogUtil.log(" 错误码  resultStr  2 "+sb1);
				// Every 'F' becomes '-' before parsing, so a reply of "F13005" gives -13005.
				int  errCode1 = Integer.parseInt(sb1.replaceAll("F", "-"));
				errCode = errCode1;
			}
			
			if(errCode==0){
				byte[] selectcm = new byte[13];
				selectcm[1] = (byte) 0xa4;
				selectcm[2] = 0x04;
				selectcm[4] = 0x08;
				selectcm[5] = (byte) 0xa0;
				selectcm[9] = 0x03;
				selectcm[10] = 0x45;
				selectcm[11] = 0x49;
				selectcm[12] = 0x44;
				
				byte[] reIcc = new byte[7];
				reIcc[1] = (byte) 0xa4;
				reIcc[4] = 0x02;
				reIcc[5] = 0x40;
				
				byte[] reReadIcc = new byte[5];
				reReadIcc[1] = (byte) 0xb0;
				reReadIcc[3] = 0x08;
				reReadIcc[4] = 0x08;
				
				byte[] retRandom = new byte[5];
				retRandom[1] = (byte) 0x84;
				retRandom[4] = 0x10;
				byte[] out = transceiveApdu(selectcm);
				LogUtil.log("   apdu   return       "+DataUtil.bytesToHex(out)+"  out.length "+out.length+" out.length-1="+out[out.length-2]+" out.length="+out[out.length-2]+" out.length-3="+out[out.length-3]);
				// Accepting 0x90 one byte further back also passes replies that carry one extra
				// byte after the two-byte trailer.
				if(out.length>4 && ((out[out.length-2]==(byte) 0x90)||out[out.length-3]==(byte) 0x90)){
					out = transceiveApdu(reIcc);
					LogUtil.log("      apdu1   return      "+DataUtil.bytesToHex(out));
					if(out[out.length-2]==(byte) 0x90||out[out.length-3]==(byte) 0x90){
						out = transceiveApdu(reReadIcc); // 读证照标识，取前8字节
						LogUtil.log("      apdu2   return      "+DataUtil.bytesToHex(out));
						if(out[out.length-2]==(byte) 0x90||out[out.length-3]==(byte) 0x90){
							byte[] bucardid = new byte[8];
							System.arraycopy(out, 0, bucardid, 0, 8);
							encodedUserCode  = Base64.encodeToString(bucardid, Base64.NO_WRAP);
							LogUtil.log("    idcc    "+encodedUserCode);
							out = transceiveApdu(retRandom); // 读随机数
							LogUtil.log("      apdu3   return      "+DataUtil.bytesToHex(out));
							if(out[out.length-2]==(byte) 0x90||out[out.length-3]==(byte) 0x90){
								byte[] random = new byte[16];
								System.arraycopy(out, 0, random, 0, 16);
								String encodedRandom = DataUtil.bytesToHex(random);
								LogUtil.log("    random    "+encodedRandom);
								
								 // The identifier and random value are joined as "<Base64 id>;<hex
								 // random>". The string then goes through stringToHex and
								 // hexStringToBytes before sending.
								 String id_c_r = DataUtil.stringToHex(encodedUserCode+";"+encodedRandom);
								String result = eidSendOUT(DataUtil.hexStringToBytes(id_c_r));
								LogUtil.log("   result        "+result);
								String resultStr = DataUtil.hexToString(result);
								LogUtil.log("   resultStr        "+resultStr);
								// A reply longer than 10 characters is taken as "<inner>;<outer>"
								// commands, and anything shorter is parsed as an error code.
								if(!TextUtils.isEmpty(resultStr)&&resultStr.length()>10){
									String[] outin_cmd=resultStr.split(";");
									String incmd = outin_cmd[0] ;
									String outcmd = outin_cmd[1];
									LogUtil.log(" incmd "+incmd);
									LogUtil.log("outcmd  "+outcmd);
									// Each command is Base64 of UTF-8 hex text, so it is decoded
									// twice: Base64 to text, then hex to bytes. The outer command
									// is sent first, and the inner one only if the outer reply has
									// 0x90.
									byte[] bs = Base64.decode(outcmd,Base64.NO_WRAP);
									LogUtil.log("外部指令    = "+DataUtil.bytesToHex(bs));
									String str_out=new String(bs,"UTF-8");
									LogUtil.log("外部指令转换为16进制 : "+str_out);

									byte[] out2 = transceiveApdu(DataUtil.hexToBytes(str_out));
									LogUtil.log(" 外部指令 out   "+DataUtil.bytesToHex(out2));
									if(out2[out2.length-2]==(byte) 0x90||out2[out2.length-3]==(byte) 0x90){
										bs = Base64.decode(incmd,Base64.NO_WRAP);
										LogUtil.log("内部指令    = "+DataUtil.bytesToHex(bs));
										String str_inCmd=new String(bs,"UTF-8");
										LogUtil.log("转换为16进制 : "+str_inCmd);
										byte[] out3 = transceiveApdu(DataUtil.hexToBytes(str_inCmd));
										LogUtil.log("内部指令返回   "+DataUtil.bytesToHex(out3));
											String tmps = DataUtil.bytesToHex(out3);
											String datasHex ="";
											// The longest trailer is tried first. For example,
											// "AABB900000" becomes "AABB" instead of keeping the
											// extra "00" that a "9000" match would leave. A reply
											// with none of the three trailers returns -13012.
											if(tmps.contains("9000698500")){
												datasHex = tmps.replace("9000698500", "");
											}else if(tmps.contains("900000")){
												datasHex = tmps.replace("900000", "");
											}else if (tmps.contains("9000")) {
												datasHex = tmps.replace("9000", "");
											}else{
												return -13012;
											}
											LogUtil.log("内部指令返回  s  "+datasHex);
										encodedCipher  = Base64.encodeToString(DataUtil.hexToBytes(datasHex), Base64.NO_WRAP);
										return readCipherData();
									}else{
										return -33001;
									}
								}else{
									LogUtil.log(" 错误码  resultStr  2 "+resultStr);
									if(resultStr.equals("22003")||resultStr.equals("20002")){
										resultStr="-"+resultStr;
									}
									LogUtil.log(" 错误码  resultStr  2 "+resultStr);
									int  errCode1 = Integer.parseInt(resultStr.replaceAll("F", "-"));
									return errCode1;
								}
							}else{
								return  -13012;
							}
						}else{
							return  -13012;
						}
					}else{
						return  -13012;
					}
				}else{
					return  -13012;
				}
			}else{
				return errCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -13012;
		}
	}

	/**
	 * Sends a fixed 7-byte command, then a 5-byte read. The first two bytes of the read reply are
	 * a big-endian length: bytes 01 2C give "012C", which is 300. That length is passed to
	 * readFileData, whose exceptions also land in this catch as -13012.
	 */
	private int readCipherData() {
		try {
		byte[] cipherData = new byte[7];
		cipherData[1] = (byte) 0xa4;
		cipherData[4] = 0x02;
		cipherData[5] = 0x40;
		cipherData[6] = 0x01;
		byte[] out = transceiveApdu(cipherData);
		LogUtil.log("CipherData返回   "+DataUtil.bytesToHex(out));
		if((out[out.length-2]==(byte) 0x90)||out[out.length-3]==(byte) 0x90){
		byte[] datas = new byte[5];
		datas[1] = (byte) 0xb0;
		datas[4] = 0x02;
		out = transceiveApdu(datas);
		LogUtil.log("CipherData数据返回   "+DataUtil.bytesToHex(out));
		if((out[out.length-2]==(byte) 0x90)||out[out.length-3]==(byte) 0x90){
			byte[] out2= new byte[2];
			System.arraycopy(out, 0, out2, 0, 2);
			int out3 = Integer.parseInt(DataUtil.bytesToHex(out2), 16);
			LogUtil.log("  输出 去90  datalenth= "+out3);
			return readFileData(out3);
		}else{
			return  -13012;
		}
		
		}else{
			return  -13012;
		}
		} catch (Exception e) {
			e.printStackTrace();
			return -13012;
		}
	}
	
	// 从偏移2开始按每段128字节读取文件数据，再分两段发送给服务端
	private int readFileData(int rlen) {
		int number=0;
		byte[] data = new byte[rlen];
		int index;
			number = rlen / 128;
			index = 0;
	
			while (index <= number && 2 < rlen) {
				if (rlen - (index * 128 + 2) < 128) {
					Integer last = (rlen  - (index * 128 + 2)) + 2;
					LogUtil.log("last  "+last);
					String s = Integer.toHexString(index * 128 + 2);
					String last1 = Integer.toHexString(last);
					LogUtil.log("sss  "+s);
					String apdu="";
					if(last1.length()==1){
						apdu = "00B00"+s+"0"+Integer.toHexString(last);
					}else{
						apdu = "00B00"+s+Integer.toHexString(last);
					}
					LogUtil.log("apdu    "+apdu);
		
					byte[] out = transceiveApdu(DataUtil.hexToBytes(apdu));
					LogUtil.log("getData数据返回   "+DataUtil.bytesToHex(out));
					// A reply containing "900000" drops its last 3 bytes and one containing "9000"
					// drops 2. Otherwise the read fails with -13012.
					if(DataUtil.bytesToHex(out).contains("900000")){
						System.arraycopy(out, 0, data, index * 128,	out.length - 3);
					}else{
						if(DataUtil.bytesToHex(out).contains("9000")){
							System.arraycopy(out, 0, data, index * 128,	out.length - 2);
						}else{
							return -13012;
						}
					}
				} else {
					
					String s = Integer.toHexString(index * 128 + 2);
					String apdu="";
					if(s.length()==1){
						apdu = "00B0000"+s+"80";
					}else if (s.length()==3) {
						apdu = "00B00"+s+"80";
					}else {
						apdu = "00B000"+s+"80";
					}
					LogUtil.log("apdu    "+apdu);
		
					byte[] out = transceiveApdu(DataUtil.hexToBytes(apdu));
					LogUtil.log("apdu  "+apdu+"getData数据返回   "+DataUtil.bytesToHex(out));
					if(DataUtil.bytesToHex(out).contains("900000")){
						System.arraycopy(out, 0, data, index * 128,	out.length - 3);
					}else{
						if(DataUtil.bytesToHex(out).contains("9000")){
							System.arraycopy(out, 0, data, index * 128,	out.length - 2);
						}else{
							return -13012;
						}
					}
				}
				index = index + 1;
					LogUtil.log("num "+index+"  data "+DataUtil.bytesToHex(data));
			}
			// The payload is "<encodedCipher>;<Base64 data>", split at half its length. With an
			// odd length, the second half gets the extra character; a length of 9 splits as 4 and
			// 5.
			String tmps1 = encodedCipher+";"+Base64.encodeToString(data, Base64.NO_WRAP);
			LogUtil.log("     getData   s "+tmps1);
			String arrStr = tmps1.substring(0, tmps1.length()/2);
			String arrStr2 = tmps1.substring(tmps1.length()/2);
			LogUtil.log("     arrStr    "+arrStr);
			LogUtil.log("     arrStr2    "+arrStr2);
			byte[] bs = DataUtil.hexStringToBytes(DataUtil.stringToHex(arrStr));
			String result = eidSendOUT(bs);
			String resultStr = DataUtil.hexToString(result);
			LogUtil.log("  resultStr   "+resultStr);
			// The second half is sent only after the server acknowledges the first with "000000".
			if (!TextUtils.isEmpty(resultStr)&& resultStr.equals("000000")) {
		
				bs = DataUtil.hexStringToBytes(DataUtil.stringToHex(arrStr2));
				result = eidSendOUT(bs);
				LogUtil.log("     getData   retu1 "+result);
				LogUtil.log(" ------------------------  电子 证照 end ------------------------- ");
				 resultStr = DataUtil.hexToString(result);
				LogUtil.log("  resultStr1   "+resultStr);
				// Only this exact server reply counts as success and returns 999. Any other reply
				// is parsed as an error code with 'F' mapped to '-'.
				if (!TextUtils.isEmpty(resultStr)&& resultStr.equals("ffffff000c8600900021fefe")) {
					return 999;
				} else {
					LogUtil.log(" 错误码  resultStr  datas2 "+resultStr);
					int  errCode1 = Integer.parseInt(resultStr.replaceAll("F", "-"));
					return  errCode1;
				}
				
			} else {
				if (resultStr.equals("22003") || resultStr.equals("20002")) {
					resultStr = "-" + resultStr;
				}
				LogUtil.log(" 错误码  resultStr  datas1 "+resultStr);
				int errCode1 = Integer.parseInt(resultStr.replaceAll("F", "-"));
				return errCode1;
			}
	}

	/**
	 * Marks the instance busy before announcing the start. isBusy stays set until clearBusy runs,
	 * so readCard ignores further calls until then.
	 */
	private void notifyReadStart() {
		isBusy = true;
		Message mMessage = new Message();
		mMessage.what = 10000001;
		guiHandler.sendMessage(mMessage);
	}

	/**
	 * Exceptions from closing the tag are swallowed, so the 90000009 message is posted even if
	 * cleanup fails. isBusy is not cleared here.
	 */
	final void reportReadFailure(int mCode) {
		try {
			elapsedTime = System.currentTimeMillis() - startTime;
			LogUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~读卡失败~~~~~~~~~~~~~~~~~~~~~~~~~~~~~    " + mCode);
			if (isNfcMode) {
				if (nfcB.isConnected()) {
					nfcB.close();
				} else if (nfcB != null) {
					nfcB = null;
				}
			}

		} catch (Exception ex) {
		}

		Message mMessage = new Message();
		mMessage.what = 90000009;
		mMessage.arg1 = mCode;
		guiHandler.sendMessage(mMessage);

	}

	static void reportHostError(EIDReadCardJNI jni) {
		jni.reportReadError(-13010);
	}

	/**
	 * Its body is identical to reportReadFailure, so both give the GUI the same message.
	 */
	final void reportReadError(int mCode) {
		try {
			elapsedTime = System.currentTimeMillis() - startTime;
			LogUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~读卡失败~~~~~~~~~~~~~~~~~~~~~~~~~~~~~    " + mCode);
			if (isNfcMode) {
				if (nfcB.isConnected()) {
					nfcB.close();
				} else if (nfcB != null) {
					nfcB = null;
				}
			}

		} catch (Exception ex) {
		}

		Message mMessage = new Message();
		mMessage.what = 90000009;
		mMessage.arg1 = mCode;
		guiHandler.sendMessage(mMessage);

	}

	/**
	 * Each call starts a new thread, so the socket and card I/O of a read do not run on the main
	 * looper that manageHandler uses.
	 */
	static void startReadThread(EIDReadCardJNI jni) {
		LogUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~读卡开始~~~~~~~~~~~~~~~~~~~~~~~~~~~~~    ");
		new Thread(new ReadCardTask(jni)).start();
	}

	/**
	 * Only closes in NFC mode and leaves the field set. A later nfcReadCard then sees a
	 * disconnected tag and can read again.
	 */
	static void closeNfcB(EIDReadCardJNI jni) throws IOException {
		NfcB nfcB = jni.nfcB;
		if (nfcB != null && jni.isNfcMode) {
			nfcB.close();
		}
	}

	/**
	 * Closes the input, then the output, then the socket, skipping nulls. An IOException from one
	 * stops the rest and propagates, and the fields keep their closed objects.
	 */
	static void closeTcpSocket(EIDReadCardJNI jni) throws IOException {
		LogUtil.log("closeTcpsocket");
		InputStream in = jni.mIn;
		if (in != null) {
			in.close();
		}
		OutputStream out = jni.mout;
		if (out != null) {
			out.close();
		}
		Socket socket = jni.mSocket;
		if (socket != null) {
			socket.close();
		}
	}

	/**
	 * Posts 30000003 with the result in obj. It does not clear isBusy or close the tag.
	 */
	static void reportReadSuccess(EIDReadCardJNI jni, String obj) {
		LogUtil.log("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~读卡成功~~~~~~~~~~~~~~~~~~~~~~~~~~~~~    ");
		jni.elapsedTime = System.currentTimeMillis() - jni.startTime;
		Message mMessage = new Message();
		mMessage.what = 30000003;
		mMessage.obj = obj;
		jni.guiHandler.sendMessage(mMessage);
	}

}
