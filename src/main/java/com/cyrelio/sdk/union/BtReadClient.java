/*
 * Bluetooth RFCOMM reader client, kept as a process-wide singleton, that bonds and connects to a
 * reader, hands the socket to a SocketReadThread and exchanges framed commands over it. Each
 * request clears a result field, sends a frame through socketThread and waits in launchLatch;
 * dispatchResponse or handleUnicomData fills the field from the reply, and cancelLatch ends the
 * wait. socketThread.mode picks the wire format: 3 wraps commands in 0xBB frames and encrypts
 * flag-3 payloads with sessionKey, 11 sends prebuilt Unicom frames as they are, and 7 lets the
 * KaerReadClient superclass drive the exchange. readCard runs getDeviceInfo and, in mode 3, a key
 * handshake before the card read, and each Unicom method that changes mode sets it back to 3
 * before returning.
 */
package com.cyrelio.sdk.union;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cyrelio.sdk.DeviceInfo;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.bt.BtUnicomProto;
import com.cyrelio.sdk.bt.IBtConnectListener;
import com.cyrelio.sdk.bt.OnBluetoothListener;
import com.cyrelio.sdk.union.Keys.BaseKey;
import com.cyrelio.sdk.union.Keys.KeyFactory;
import com.cyrelio.sdk.utils.Base64;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;
import com.cyrelio.sdk.utils.ThreeDes;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.UUID;

/**
 * File descripition:蓝牙read端
 *
 */
public class BtReadClient extends KaerReadClient implements IBtConnectListener {

    public static long TIME;
    //客户端Socket连接
    private BluetoothSocket socket;
    //蓝牙连接设备
    private BluetoothDevice device;

    private static BtReadClient instance;
    OnBluetoothListener listener;
    SocketReadThread socketThread;
    /**
     * Static, so every instance shares it: 0 means not connected and 2 means connected, and
     * checkConAvailable and the command methods require 2.
     */
    static int connState = 0;
    private String ip = "";
    private int port3 = 7443;
    private String tag = getClass().getSimpleName();
    /**
     * Fixed 24-byte key that getDeviceInfo installs as sessionKey when it switches the thread to
     * mode 7.
     */
    private byte[] noKey = {
            (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
            (byte) 0xff, (byte) 0xff, (byte) 0xff
    };

    private String keyName;
    /**
     * Key for the reader's device type, looked up by readCard; it decrypts 0x12 replies and is
     * XORed with one to form sessionKey.
     */
    private byte[] deviceKey;
    /**
     * 3DES key for flag-3 frames and 0x13 replies; while it is null, 0x13 payloads are passed on
     * without decryption.
     */
    private byte[] sessionKey;

    /**
     * Plaintext of the latest 0x12 reply, cleared by sendGetSamvServer before each request.
     */
    private byte[] cardResponse;
    /**
     * Stays -1 until a 0x14 reply sets it to 0.
     */
    private int ackResult;
    /**
     * Last code returned by handleDataWithCB for a 0x13 reply; it picks the follow-up command and
     * feeds the padding decision for the next reply.
     */
    private int lastResult;
    boolean aborted;
    int counter;

    private BtReadClient() {
        connState = 0;
    }

    /**
     * Sends a one-byte command as a flag-4 frame and waits; the result is 0 only if a 0x14 reply
     * set ackResult, otherwise -1, which is also returned when the connection check fails because
     * ret1 itself is not returned.
     */
    private int sendSimpleCommand(byte tag) {
        ackResult = -1;
        int ret1 = checkConAvailable();
        if (ret1 == 0) {
            byte[] syncCmdA = buildFrame((byte) 4, new byte[]{tag});
            LogUtils.d("");
            socketThread.send(syncCmdA);
            launchLatch(5);
        }
        return ackResult;
    }

    @Override
    protected synchronized void doInBackground(byte[] cmd) {
        if ((cmd.length > 5 && Arrays.equals(A, Arrays.copyOf(cmd, 5))) ||
                socketThread.mode == 11) {
            socketThread.send(cmd);
        } else {
            if (socketThread.mode == 3) {
                socketThread.send(buildFrame((byte) 3, cmd));
            } else {
                socketThread.send(getCommandB(cmd));
            }
        }
    }

    protected String dInfo;

    /**
     * Routes a received frame by its flag byte at index 1, the position where buildFrame writes
     * it; in cases 0x11, 0x12 and 0x13 the final byte of the payload d is dropped before use.
     * Cases 0x11, 0x12, 0x14 and unknown flags end in cancelLatch, while every 0x13 path returns
     * before reaching it.
     */
    private void dispatchResponse(byte[] data, byte[] d) {
        switch (data[1]) {
            case 0x11:
                if (d != null) {
                    LogUtils.i("bt receive 0x11 " + ByteUtils.formatData(d));
                    // Device-info text for getDeviceInfo, which splits it in parseDeviceInfo.
                    dInfo = new String(d, 0, (d.length - 1));
                }
                break;
            case 0x12:
                LogUtils.i("bt receive 0x12 " + ByteUtils.formatData(d, 256));
                int minus = 1;
                // A 0x12 reply answers the flag-2 request and is encrypted with deviceKey; its
                // plaintext becomes cardResponse for sendGetSamvServer.
                byte[] des = Arrays.copyOf(d, d.length - minus);
                byte[] deData = ThreeDes.decryptMode(deviceKey, des);
                LogUtils.i("bt receive 0x12 decrypt " + ByteUtils.formatData(deData, 256));
                cardResponse = deData;
                break;
            case 0x13:
                int minus2 = 1;
                byte[] des1 = Arrays.copyOf(d, d.length - minus2);
                if (sessionKey != null) {
                    String msg = "";
                    LogUtils.i(msg + ByteUtils.formatData(des1, 256));
                    byte[] deData1 = ThreeDes.decryptMode(sessionKey, des1);
                    LogUtils.i((deData1 != null) ? msg + ByteUtils.byteToHexString(deData1) : "解密字符串为null");
                    if (deData1 == null) {
                        handleDataWithCB(null, null);
                        return;
                    }
                    // Removes the padding that buildFrame adds: the last plaintext byte is the pad
                    // count, so 16 bytes ending in 03 03 03 leave 13 bytes.
                    byte[] trimArray1 = Arrays.copyOf(deData1, deData1.length - deData1[deData1.length - 1]);
                    // When the condition holds no byte is added; otherwise one zero byte follows
                    // the trimmed data before it is wrapped by getCommandB.
                    int blen = (seed < value && lastResult + 1 == number) ? 0 : 1;
                    deData1 = new byte[trimArray1.length + blen];
                    System.arraycopy(trimArray1, 0, deData1, 0, trimArray1.length);
                    byte[] comB = getCommandB(deData1);
                    lastResult = handleDataWithCB(comB, deData1);

                    LogUtils.i("bt receive 0x13 " + lastResult + " " + ByteUtils.formatData(trimArray1));
                    // Codes 3 and 5 answer with an empty command; codes 7 and up send the
                    // Base64-decoded entry lastResult - 7 of nCmdArr, so code 9 sends entry 2, and
                    // an index past the end of the array sends nothing.
                    if (lastResult == 3) {
                        doInBackground(new byte[]{});
                        return;
                    } else if (lastResult == 5) {
                        doInBackground(new byte[]{});
                        return;
                    } else if (lastResult >= 7) {
                        int idx = lastResult - 7;
                        try {
                            if (idx >= nCmdArr.length) {
                                return;
                            }
                            doInBackground(Base64.decode(nCmdArr[idx]));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // With no session key, the raw payload goes on with a null command part.
                    handleDataWithCB(null, des1);
                }
                return;//下一步
            case 0x14:
                LogUtils.i("bt receive 0x14 " + ByteUtils.formatData(d));
                ackResult = 0;
                break;
            default:
                LogUtils.e("" + ByteUtils.formatData(d));
                break;
        }
        cancelLatch();
    }


    //联通
    private byte[] imsiData2 = null;
    private int imsiResult2;
    private int smscResult;
    private String iccid;

    @Override
    protected int checkConAvailable() {
        // 186 means the connection state is not 2 and 187 means there is no socket; only 0 lets a
        // caller send.
        if(connState != 2){
            return 186;
        }
        if(socket == null){
            return 187;
        }
        return 0;
    }
    @Override
    protected String getSoftVersion() {
        return "android_5.8.9_202005290808";
    }

    @Override
    protected int getReaderType() {
        return 2;
    }


    @Override
    protected String getReaderVersion() {
        return mDeviceInfo == null ? "" : mDeviceInfo.hardwareVersion;
    }

    @Override
    protected String getReaderName() {
        return (device != null) ? device.getName() : "";
    }

    @Override
    protected String getReaderMac() {
        String mac = "";
        try {
            // Removes the colons and keeps the last six hex digits, e.g. "AA:BB:CC:DD:EE:FF" gives
            // "DDEEFF"; any exception leaves the empty result.
            mac = device != null ? device.getAddress().replaceAll(":", "").substring(6) : "";
        } catch (Exception e) {
        }
        return mac;
    }

    /**
     * Splits text such as "T_1.0_123" at underscores: part 0 is the device type, part 1 is both
     * the hardware and the software version, and part 2, when present, becomes a 16-byte id. Only
     * deviceType is required, and retCode is set to 0 whenever the input is not null.
     */
    protected DeviceInfo parseDeviceInfo(String dInfo) {
        if (dInfo != null) {
            mDeviceInfo = new DeviceInfo((byte) 1);
            LogUtils.i("" + dInfo);
            String[] infos = dInfo.split("_");
            mDeviceInfo.deviceType = infos[0];
            if (infos.length > 1) {
                mDeviceInfo.hardwareVersion = mDeviceInfo.softVersion = infos[1];
            }
            mDeviceInfo.retCode = 0;
            if (infos.length > 2) {
                // Left-pads with zeros and keeps the last 16 characters, so "123" becomes
                // "0000000000000123" and a longer id keeps only its last 16 characters.
                StringBuilder id = new StringBuilder("0000000000000000");
                id.append(infos[2]);
                mDeviceInfo.id = ByteUtils.getBytes(id.substring(id.length() - 16, id.length()), "UTF-8");
            }
            return mDeviceInfo;
        }
        return null;
    }

    /**
     * Returns true only when the device is bonded and either a connection already exists or a new
     * socket connects. On failure socket is set to null, connState stays 0 and the listener is not
     * notified.
     */
    public boolean connectBt(BluetoothDevice device) {
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            try {
                LogUtils.i("");
                // createBond is not called directly but found through reflection; any reflection
                // or invocation error makes the method return false.
                Method creMethod = BluetoothDevice.class.getMethod("createBond");
                creMethod.invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("createBond " + e.getMessage());
                return false;
            }
        }
        // The bond state is checked again right away, so a bond that is still in progress makes
        // this call return false.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
            return false;
        }
        // With a connection already open, the device passed in is not stored and no new socket is
        // made.
        if (connState == 0) {
            this.device = device;
        } else {
            LogUtils.i("蓝牙已连接，不需要再次操作");
            return true;
        }
        boolean connectResult = true;
        // Build.VERSION.SDK holds the API level as a string; level 10 and below use a secure
        // RFCOMM socket and later levels an insecure one, both to the standard serial-port service
        // UUID.
        int ver = Integer.valueOf(Build.VERSION.SDK);
        try {
            if (ver <= 10) {
                socket = device.createRfcommSocketToServiceRecord(
                        UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            } else {
                socket = device
                        .createInsecureRfcommSocketToServiceRecord(
                                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            }
            socket.connect();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i("exception " + e.getMessage());
            connectResult = false;
            socket = null;
        }
        if (connectResult) {
            connState = 2;

            // Any earlier reader thread is cancelled before the new one takes over the socket, so
            // only one thread reads it.
            if (socketThread != null) {
                socketThread.cancel();
                socketThread = null;
            }
            socketThread = new SocketReadThread(this, socket);
            socketThread.start();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (listener != null) {
                listener.connectResult(true);
            }
        } else {
            LogUtils.e("");
        }
        return connectResult;
    }

    @Override
    public void connectedBt(BluetoothSocket obj) {
        if (obj == null) {
            connState = 0;
            if (listener != null) {
                listener.connectResult(false);
            }
        } else {
            connState = 2;
            socket = obj;
            if (socketThread != null) {
                socketThread.cancel();
                socketThread = null;
            }
            socketThread = new SocketReadThread(this, socket);
            socketThread.start();
            if (listener != null) {
                listener.connectResult(true);
            }
        }
    }


    /**
     * Returns true only if a connection with a running reader thread was torn down; the socket
     * field stays set, but checkConAvailable fails because connState is 0.
     */
    public boolean disconnectBt() {
        boolean result = false;
        if (connState == 2) {
            if (socketThread != null) {
                connState = 0;
                socketThread.cancel();
                socketThread = null;
                result = true;
            }
        }
        return result;
    }

    public int getBtState() {
        return connState;
    }

    /**
     * 设置监听
     */
    public void setBluetoothListener(OnBluetoothListener listener) {
        this.listener = listener;
    }

    public void setContext(Context c) {
        this.context = c;
    }

    /**
     * Joins ip and port into an address string with "://" and ":" separators and passes it to the
     * four-argument overload.
     */
    public int connectServer(Context context, String ip, int port, String key, String supplier, boolean isIPV6) {
        StringBuilder sb = new StringBuilder("");
        sb.append(isIPV6 ? "" : "");
        sb.append("://").append(ip).append(":").append(port);
        return connectServer(context, sb.toString(), key, supplier);
    }

    /**
     * 连接服务器
     */
    public int connectServer(Context context, String sip, String key, String supplier) {
        if (TextUtils.isEmpty(sip)) {
            return 8;
        }
        // An empty address returns 8 without calling init; otherwise init receives the static
        // singleton, not this, as its client.
        return super.init(instance, context, sip, key, supplier);
    }


    /**
     * Finds the key for a device type through KeyFactory and records the key's name, which
     * readCard then requires as the prefix of the Bluetooth device name; null or empty input, or
     * an unknown type, gives null.
     */
    private byte[] parseServerUri(String keyName) {
        if (TextUtils.isEmpty(keyName)) {
            return null;
        }
        KeyFactory keyFactory = new KeyFactory();
        BaseKey key = keyFactory.getKey(keyName);
        if (key == null) {
            return null;
        }
        this.keyName = key.getName();
        return key.getKey();
    }

    /**
     * Frame layout is 0xBB, flag, one length byte, payload, checksum; only flag 3 pads and
     * encrypts the payload first, so the length counts ciphertext bytes.
     */
    private byte[] buildFrame(byte flag, byte[] d) {
        if (flag == 3) {
            int len = d.length;
            // always pads, a full block of 8 when already aligned
            int left = 8 - (len % 8);
            byte[] d8 = new byte[len + left];
            System.arraycopy(d, 0, d8, 0, d.length);
            for (int i = d.length; i < d8.length; i++) {
                d8[i] = (byte) left;
            }
            LogUtils.i("" + ByteUtils.formatData(d8));
            d = ThreeDes.encryptMode(sessionKey, d8);
            LogUtils.i("" + ByteUtils.formatData(d));
        }
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // frame header
        bao.write(0xBB);
        int len = d.length;
        bao.write(flag);
        // Only the low 8 bits of the length fit in this byte.
        bao.write((byte) len);
        bao.write(d, 0, d.length);
        byte[] result = bao.toByteArray();

        // The checksum sums every byte after 0xBB modulo 256: flag 4 with payload {01} gives BB 04
        // 01 01 and checksum 4 + 1 + 1 = 06.
        int cs = 0;
        for (int i = 1; i < result.length; i++) {
            cs += (result[i] & 0x0000FF);
        }
        bao.write((byte) (cs % 256));

        return bao.toByteArray();
    }


    //联通
    final void handleUnicomData(byte[] cmdB, byte[] d, int flag) {
        // Rebuilds the full Unicom frame from its command part and its data part so that
        // BtUnicomProto can check its checksum; a bad checksum gives a card item with code 16.
        byte[] btData = new byte[cmdB.length + d.length];
        System.arraycopy(cmdB, 0, btData, 0, cmdB.length);
        System.arraycopy(d, 0, btData, cmdB.length, d.length);
        LogUtils.i("handleDataWithUnicom is_checksum_ok " + BtUnicomProto.is_checksum_ok(btData));
        if (!BtUnicomProto.is_checksum_ok(btData)) {// 校验和 错误
            retIDCard = new IDCardItem(16);
        } else {
            // Bytes 1 and 2 of d select the reply type; byte 3 is a status where 0 means success,
            // and any other value is kept as the result code.
            byte[] deD = Arrays.copyOfRange(d, 1, 3);
            if (Arrays.equals(deD, new byte[]{})) {
                if (d[3] == 0) {
                    if (d[13] == -112) {
                        retIDCard = new IDCardItem(Arrays.copyOfRange(d, 11, d.length));
                    } else {
                        retIDCard = new IDCardItem(d[13]);
                    }
                } else {
                    retIDCard = new IDCardItem(d[3]);
                }
            } else if (Arrays.equals(deD, new byte[]{3, 0xf})) {//0x3 0xf iccid
                if (d[3] == 0) {
                    try {
                        // The ICCID length is byte 4 read as unsigned, and the text begins at byte
                        // 5; a non-zero status is stored as its number in text form.
                        iccid = new String(d, 5, ((int) d[4] & 0xff), "UTF-8");
                        LogUtils.i("readICCIDString " + iccid);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    iccid = String.valueOf(d[3]);
                }
            } else if (Arrays.equals(deD, new byte[]{3, 0xa})) {//0x3 0xa imsi
                if (d[3] == 0) {
                    // Success keeps everything from byte 4 on for ReadIMSI to parse, and failure
                    // keeps the one-byte status, which ReadIMSI reads as an error code by its
                    // length of 1.
                    imsiData2 = Arrays.copyOfRange(d, 4, d.length);
                } else {
                    imsiData2 = new byte[]{d[3]};
                }
            } else if (Arrays.equals(deD, new byte[]{3, 0xb})) {//0x3 0xb 写imsi
                // Status 0 becomes result 1, so callers treat 1 as success and any other value as
                // the unsigned status code.
                imsiResult2 = d[3] == 0 ? 1 : ((int) d[3] & 0xff);
            } else if (Arrays.equals(deD, new byte[]{3, 0xc})) {//0x3 0xc 写smsc
                smscResult = d[3] == 0 ? 1 : ((int) d[3] & 0xff);
            }
        }

    }

    /**
     * Returns 0 after starting the read: retIDCard is primed with code 2 and launchLatch waits for
     * the exchange to replace it; otherwise it returns the client status, 186 when not connected
     * or 187 when there is no socket.
     */
    private int newMessageJson() {
        int ret = checkReadClientStatus();
        if (ret != 0) {
            return ret;
        }
        if (connState == 2) {
            if (socket != null) {
                aborted = false;
                setReadTypeFlag(socketThread.mode == 3);
                readBegin();
                retIDCard = new IDCardItem(2);
                launchLatch();
                return ret;
            } else {
                return 187;
            }
        }
        return 186;
    }

    /**
     * Lazily creates the single instance; the private constructor resets the shared connection
     * state to 0.
     */
    public static BtReadClient getInstance() {
        if (instance == null) {
            instance = new BtReadClient();
        }
        return instance;
    }

    /**
     * Clears dInfo, then either hands over to the superclass in mode 7 with noKey as the session
     * key, or in mode 3 clears the session key and sends an empty flag-1 frame; the 0x11 reply
     * fills dInfo, which is parsed here, and no reply gives null.
     */
    @Override
    public DeviceInfo getDeviceInfo() {
        dInfo = null;
        int r = checkConAvailable();
        if (r == 0) {
            LogUtils.d("");
            if (device.getName().contains("")) {
                socketThread.mode = 7;
                sessionKey = noKey;
                return super.getDeviceInfo();
            } else {
                sessionKey = null;
            }
            socketThread.mode = 3;
            byte[] syncCmdA = buildFrame((byte) 1, new byte[]{});
            socketThread.send(syncCmdA);
            launchLatch(2);
        }
        return dInfo != null ? parseDeviceInfo(dInfo) : null;
    }

    /**
     * Sends an empty flag-2 frame and returns the decrypted 0x12 payload, or null when nothing
     * arrives or the connection check fails.
     */
    private byte[] sendGetSamvServer() {//获取samv
        cardResponse = null;
        int ret1 = checkConAvailable();
        if(ret1 == 0){
            byte[] aCmd = buildFrame((byte) 2, new byte[]{});
            LogUtils.d("");
            socketThread.send(aCmd);
            launchLatch(5);
        }
        return cardResponse;
    }

    /**
     * Error codes: 163 means no device info, no key for the device type, or a device name without
     * the key name as prefix; 71 means the reply to the key request was missing or short; 192
     * means the start command had no acknowledgement.
     */
    public IDCardItem readCard() {
        DeviceInfo info = getDeviceInfo();
        if (info == null || TextUtils.isEmpty(info.deviceType)) {
            LogUtils.e("未获取到设备信息");
            return new IDCardItem(163);
        }
        if (socketThread.mode == 3) {

            deviceKey = parseServerUri(info.deviceType);
            if (deviceKey == null) {
                LogUtils.e("未获取到对应的设备秘钥");
                return new IDCardItem(163);
            } else {
                if (device == null) {
                    return new IDCardItem(163);
                } else if (!device.getName().startsWith(keyName)) {
                    LogUtils.i("" + this.keyName + "" + device.getName());
                    return new IDCardItem(163);
                }
            }
            byte[] fromCardB = sendGetSamvServer();
            // At least 24 bytes are required because each byte of the session key is the matching
            // byte of deviceKey XOR the reply, byte by byte from index 0.
            if (fromCardB == null || fromCardB.length < 24) {
                return new IDCardItem(71);
            }
            sessionKey = new byte[deviceKey.length];
            try {
                for (int i = 0; i < deviceKey.length; i++) {
                    sessionKey[i] = (byte) (deviceKey[i] ^ fromCardB[i]);
                }
            } catch (Exception e) {
            }
            // Command 1 must be acknowledged before the card read, and command 2 is sent after the
            // result whether or not it succeeded.
            if (sendSimpleCommand((byte) 1) != 0) {
                return new IDCardItem(192);
            }
        }

        retIDCard = null;
        int r = newMessageJson();
        LogUtils.i("" + r);
        if (r != 0) {
            retIDCard = new IDCardItem(r);
        }
        // Code 2 still present after the wait means no reply replaced the placeholder, so reading
        // is stopped, and an aborted read becomes code 188.
        if (retIDCard.retCode == 2) {
            if (connState == 2) {
                socketThread.stopRead();
            }
            if (aborted) {
                retIDCard = new IDCardItem(188);
            }
        }
        notifyResult(retIDCard);
        if (socketThread.mode == 3) {
            sendSimpleCommand((byte) 2);
        }
        return retIDCard;
    }

    /**
     * In mode 11 the reply comes back through handleUnicomData into imsiData2. It returns 1 when
     * data was parsed, 2 when no reply came or parsing ran past the arrays, and an unsigned error
     * code when the reply held only a status byte.
     */
    @Override
    public int ReadIMSI(byte ServerType, byte[] outType, byte[] outName, byte[] outCode, byte[] outData, byte[] outLen) {
        int ret2 = checkConAvailable();
        if (ret2 == 0) {
            imsiData2 = null;
            if (device.getName().contains("")) {
                socketThread.mode = 7;
                ret2 = super.ReadIMSI(ServerType, outType, outName, outCode, outData, outLen);
                socketThread.mode = 3;
                return ret2;
            }
            // Server types 2 and 3 are sent to the reader as 0 and 1; other values pass unchanged.
            if (ServerType == 2) {
                ServerType = 0;
            } else if (ServerType == 3) {
                ServerType = 1;
            }
            byte[] readIMSI = BtUnicomProto.FormatDownLinkData((byte) 0x3, (byte) 0xa, new byte[]{ServerType});
            socketThread.mode = 11;
            doInBackground(readIMSI);
            launchLatch(5);
            socketThread.mode = 3;
            if (imsiData2 != null) {
                if (imsiData2.length == 1) {
                    return (int) imsiData2[0] & 0xff;
                } else {
                    try {
                        outType[0] = imsiData2[0];
                        // Only type 1 is parsed further: byte 1 is the name-length code, 15 name
                        // bytes start at index 2, or at 5 when the code is 0x12, the data length
                        // sits at 2 + code and the data starts at 3 + code.
                        if (imsiData2[0] == 1) {
                            outCode[0] = imsiData2[1];
                            if (outCode[0] > 0) {
                                int index1 = 2 + ((outCode[0] == 0x12) ? 3 : 0);
                                System.arraycopy(imsiData2, index1, outName, 0, 15);
                            }
                            // Example with code 0x12 (18): the name is copied from index 5, outLen
                            // is read from index 20 and data starts at index 21.
                            int index3 = (1 + outCode[0]);
                            outLen[0] = imsiData2[index3 + 1];
                            if (outLen[0] > 0) {
                                System.arraycopy(imsiData2, (3 + outCode[0]), outData, 0, outLen[0]);
                            }
                            return 1;
                        } else {
                            return 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return 2;
                    }

                }
            }
            return 2;
        }
        return ret2;
    }

    /**
     * Returns 1 on success, 2 when no reply came, the reader's status code on failure, or the
     * connection error code.
     */
    @Override
    public int WriteIMSI(byte[] writeData, byte[] lockData) {
        imsiResult2 = checkConAvailable();
        if (imsiResult2 == 0) {
            if (device.getName().contains("")) {
                socketThread.mode = 7;
                imsiResult2 = super.WriteIMSI(writeData, lockData);
            } else {
                imsiResult2 = 2;
                // Layout is data length, data, lock length (0 when lockData is null), lock data,
                // and zero bytes up to 40; all 40 bytes are sent, and inputs longer than fit make
                // ByteBuffer throw BufferOverflowException.
                ByteBuffer writeInfo = ByteBuffer.allocate(40);
                //必填，未用到自填0
                writeInfo.put((byte) writeData.length);
                writeInfo.put(writeData);
                if (lockData != null) {
                    //必填，未用到自填0
                    writeInfo.put((byte) lockData.length);
                    writeInfo.put(lockData);
                } else {
                    writeInfo.put((byte) 0);
                }
                byte[] writeIMSI = BtUnicomProto.FormatDownLinkData((byte) 0x3, (byte) 0xb, writeInfo.array());
                LogUtils.i("WriteIMSI " + ByteUtils.formatData(writeIMSI, 100));

                socketThread.mode = 11;
                doInBackground(writeIMSI);
                launchLatch(5);
            }
            socketThread.mode = 3;
        }

        return imsiResult2;
    }


    /**
     * Result 2 stays when smsc is empty, in which case nothing is sent, or when no reply came; 1
     * means success.
     */
    @Override
    public int WriteSMSC(String smsc, byte smscType) {
        smscResult = checkConAvailable();
        if (smscResult == 0) {
            if (device.getName().contains("")) {
                socketThread.mode = 7;
                smscResult = super.WriteSMSC(smsc, smscType);
                socketThread.mode = 3;
                return smscResult;
            }
            smscResult = 2;
            if (!TextUtils.isEmpty(smsc)) {
                // With "+86" in front, an 11-character number becomes 14 characters, giving bytes
                // 14, 0, the 14 characters and four zero bytes in the 20-byte buffer.
                smsc = "+86" + smsc;
                ByteBuffer writeInfo = ByteBuffer.allocate(20);
                //必填，未用到自填0
                writeInfo.put((byte) ((smsc.length()) & 0xff));
                // length >> 16 is 0 for any string short enough to fit the 20-byte buffer.
                writeInfo.put((byte) ((smsc.length() >> 16) & 0xff));
                char[] array = smsc.toCharArray();
                LogUtils.i("WriteSMSC array.length" + array.length);
                for (int i = 0; i < array.length; i++) {
                    // Each char keeps only its low 8 bits.
                    writeInfo.put((byte) array[i]);
                }
                byte[] writeSMSC = BtUnicomProto.FormatDownLinkData((byte) 0x3, (byte) 0xc, writeInfo.array());
                LogUtils.i("" + ByteUtils.formatData(writeSMSC, 100));

                socketThread.mode = 11;
                doInBackground(writeSMSC);
                launchLatch(5);
                socketThread.mode = 3;
            }
        }

        return smscResult;
    }

    /**
     * Returns the ICCID text, or a result code as text: the connection error, the reader's status,
     * or "2" when no reply replaced the default.
     */
    @Override
    public String readICCID() {
        int r1 = checkConAvailable();
        if (r1 == 0) {
            iccid = null;
            if (device.getName().contains("")) {
                socketThread.mode = 7;
                iccid = super.readICCID();
            } else {
                iccid = String.valueOf(2);
                byte[] readIMSI = BtUnicomProto.FormatDownLinkData((byte) 0x3, (byte) 0xf, null);

                socketThread.mode = 11;
                doInBackground(readIMSI);
                launchLatch(5);
            }
            socketThread.mode = 3;
        } else {
            iccid = String.valueOf(r1);
        }
        return iccid;
    }
}
