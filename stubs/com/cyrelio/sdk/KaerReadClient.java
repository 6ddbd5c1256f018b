// Stand-in for the ID-card reader SDK's base read client (the reader protocol its NFC, OTG, serial and Bluetooth clients share).
package com.cyrelio.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cyrelio.sdk.utils.Base64;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * 读卡客户端基类（NFC、OTG、串口、蓝牙读卡共用的协议部分）。
 * <p>
 * 帧格式：类型头 5 字节 + 长度 2 字节（高位在前，含末尾校验字节）+ 数据 + 校验字节（长度两字节与数据逐字节异或）。
 * A 帧 AA AA AA 96 69：读卡器指令（寻卡 20 01、选卡 20 02、读卡 30 01 / 带指纹 30 10、设备信息 12 FF、
 * SIM 卡 03 xx），应答数据为 2 字节指令回显 + 1 字节状态（0x90 成功，寻卡 0x9F）+ 数据；
 * 同前缀 AA AA AA 96 的第 5 字节为其他类型（0x40 DM、0x60 M1 卡）。
 * B 帧 AA AA AA 96 6A：卡片指令透传（数据为卡片 APDU 或卡片应答）。
 * C / D 帧 AA AA AA 96 6B / 6C：北斗设备分包上送的身份证数据 / 补发的包，第 6、7 字节为总包数、包序号。
 * <p>
 * 联网读卡（readBegin）：本类按卡片指令读取身份证内数据文件——选择文件 00 A4 00 00 02 60 02（应答 90 00），
 * 再以 80 B0 偏移高 偏移低 长度 分段读取（应答 数据 + 1 字节异或校验 + 90 00）；文件头 6 字节为
 * 文字、照片、指纹长度，其后为各部分数据。待执行的读取指令以 Base64 存于 nCmdArr，
 * handleDataWithCB 返回 7 + 下一条指令序号，全部完成时返回 nCmdArr.length + 7。
 * 厂商的云解码服务不在本工程内：connectServer/init 只记下服务地址和账号，读卡不经服务器。
 */
public abstract class KaerReadClient {
    public static final byte[] A_pre = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96};
    public static final byte[] A = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69};
    public static final byte[] B = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x6A};
    public static final byte[] C = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x6B};
    public static final byte[] D = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x6C};

    /** 读卡器指令 */
    private static final byte[] CMD_DEVICE_INFO = {0x12, (byte) 0xFF};
    private static final byte[] CMD_SEARCH = {0x20, 0x01};
    private static final byte[] CMD_SELECT = {0x20, 0x02};
    private static final byte[] CMD_READ = {0x30, 0x01};
    private static final byte[] CMD_READ_FP = {0x30, 0x10};
    /** 卡片指令：选择身份证数据文件 */
    private static final byte[] APDU_SELECT = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x02};
    /** 每次读取的字节数（串口 B 帧数据最长 84 字节） */
    private static final int CHUNK = 64;

    protected final byte[] cmd_fp_power = {0x0A, 0x03};
    protected final byte[] cmd_i2c_writecrypt = {0x0B, 0x01};
    protected final byte[] cmd_i2c_readcrypt = {0x0B, 0x02};
    protected final byte[] cmd_lost_pack = {0x0C, 0x01};
    protected final byte[] cmd_wakeup = {0x00};
    /** 选择文件成功时卡片的应答 */
    protected final byte[] cmd_correct = {(byte) 0x90, 0x00};

    protected static KaerReadClient instance;
    protected Context context;
    protected String account;
    protected String password;
    private String serverAddress;
    protected DeviceInfo mDeviceInfo;
    protected IDCardItem retIDCard;
    public boolean readFlag;
    private boolean needFingerPrint = true;
    private boolean readTypeFlag;
    private Handler handler;

    /** 读卡会话：待执行的卡片指令（Base64）、已应答条数、总条数、完成时的返回值 */
    protected String[] nCmdArr = new String[0];
    protected int seed;
    protected int value;
    protected int number;
    private boolean session;
    private byte[] cardFile;
    private IDCardItem sessionResult;

    /** 当前等待应答的读卡器指令及其结果 */
    private byte[] pendingCmd;
    private int cmdStatus;
    private byte[] cmdReply;
    private final Semaphore latch = new Semaphore(0);

    protected abstract void doInBackground(byte[] cmd);

    protected abstract int checkConAvailable();

    protected abstract String getSoftVersion();

    protected abstract int getReaderType();

    protected abstract String getReaderVersion();

    protected abstract String getReaderName();

    protected abstract String getReaderMac();

    public static String getVersionInfo() {
        return "5.8.9";
    }

    public Handler getHanlder() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    public void setInstance(KaerReadClient client) {
        instance = client;
    }

    public void setNeedFingerPrint(boolean need) {
        needFingerPrint = need;
    }

    public void setReadTypeFlag(boolean flag) {
        readTypeFlag = flag;
    }

    /**
     * 初始化：记下客户端、上下文、服务地址与账号
     */
    protected int init(KaerReadClient client, Context context, String server, String account, String password) {
        if (TextUtils.isEmpty(server)) {
            return 8;
        }
        setInstance(client != null ? client : this);
        this.context = context;
        this.serverAddress = server;
        this.account = account;
        this.password = password;
        return 0;
    }

    /**
     * @return 0 可以读卡；7 未初始化（未调用 connectServer 或设置上下文）
     */
    protected int checkReadClientStatus() {
        return context == null ? 7 : 0;
    }

    public void disconnectServer() {
        serverAddress = null;
        session = false;
        readFlag = false;
        cancelLatch();
    }

    // ---------------------------------------------------------------- 等待应答

    protected void launchLatch() {
        launchLatch(10);
    }

    /**
     * 等待应答或读卡结束，最多 seconds 秒
     */
    protected void launchLatch(int seconds) {
        try {
            latch.tryAcquire(seconds, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        IDCardItem result = sessionResult;
        if (result != null) {
            sessionResult = null;
            retIDCard = result;
        }
    }

    public void cancelLatch() {
        latch.release();
    }

    // ---------------------------------------------------------------- 帧

    private static byte checksum(int len, byte[] data, int n) {
        int x = (len >> 8) ^ len;
        for (int i = 0; i < n; i++) {
            x ^= data[i];
        }
        return (byte) x;
    }

    private static byte[] frame(byte[] head, byte[] data) {
        int len = data.length + 1;
        byte[] f = Arrays.copyOf(head, head.length + 2 + len);
        f[head.length] = (byte) (len >> 8);
        f[head.length + 1] = (byte) len;
        System.arraycopy(data, 0, f, head.length + 2, data.length);
        f[f.length - 1] = checksum(len, data, data.length);
        return f;
    }

    protected byte[] getCommandA_pre(byte[] data, byte type) {
        byte[] head = Arrays.copyOf(A_pre, A_pre.length + 1);
        head[A_pre.length] = type;
        return frame(head, data);
    }

    protected byte[] getCommandA(byte[] data) {
        return getCommandA_pre(data, A[4]);
    }

    protected byte[] getCommandB(byte[] data) {
        return frame(B, data == null ? new byte[0] : data);
    }

    // ---------------------------------------------------------------- 读卡器指令（A 帧）

    /**
     * 发送读卡器指令并等待应答，返回应答状态字节，无应答为 2，校验错为 16
     */
    private int sendCommandA(byte[] body, int seconds) {
        cmdStatus = 2;
        cmdReply = null;
        pendingCmd = body;
        latch.drainPermits();
        doInBackground(getCommandA(body));
        launchLatch(seconds);
        pendingCmd = null;
        return cmdStatus;
    }

    /**
     * A 帧应答：按指令回显对应到本类发出的指令；不是本类等待的应答时返回 false
     */
    protected boolean handleDataWithCA(byte[] data, int len) {
        byte[] cmd = pendingCmd;
        if (cmd == null || len < 4 || data[0] != cmd[0] || data[1] != cmd[1]) {
            return false;
        }
        pendingCmd = null;
        if (checksum(len, data, len - 1) != data[len - 1]) {
            LogUtils.w("A 帧校验错误 " + ByteUtils.formatData(data, 16));
            cmdStatus = 16;
        } else {
            cmdReply = Arrays.copyOf(data, len - 1);
            cmdStatus = data[2] & 0xff;
        }
        return true;
    }

    private byte[] replyData() {
        return Arrays.copyOfRange(cmdReply, 3, cmdReply.length);
    }

    public DeviceInfo getDeviceInfo() {
        if (checkConAvailable() != 0 || sendCommandA(CMD_DEVICE_INFO, 3) != 0x90) {
            return null;
        }
        String s = new String(replyData(), StandardCharsets.US_ASCII).trim();
        String[] infos = s.split("_");
        mDeviceInfo = new DeviceInfo((byte) 0);
        mDeviceInfo.data = s;
        mDeviceInfo.deviceType = infos[0];
        if (infos.length > 1) {
            mDeviceInfo.hardwareVersion = mDeviceInfo.softVersion = infos[1];
        }
        mDeviceInfo.id = ByteUtils.getBytes(infos.length > 2 ? infos[2] : "", "UTF-8");
        mDeviceInfo.retCode = 0;
        return mDeviceInfo;
    }

    /**
     * 寻卡：0 成功，其余为读卡器状态（0x80 无卡）
     */
    protected int searchIDCardWithoutNet() {
        int s = sendCommandA(CMD_SEARCH, 3);
        return s == 0x9F ? 0 : s;
    }

    /**
     * 选卡：0 成功
     */
    protected int selectIDCardWithoutNet() {
        int s = sendCommandA(CMD_SELECT, 3);
        return s == 0x90 ? 0 : s;
    }

    /**
     * 读卡：成功时 retIDCard 为身份证信息并返回 1
     */
    protected int readIDCardWihoutNet() {
        int s = sendCommandA(needFingerPrint ? CMD_READ_FP : CMD_READ, 5);
        if (s != 0x90) {
            return s;
        }
        retIDCard = new IDCardItem(cmdReply);
        return retIDCard.retCode;
    }

    /**
     * 读 SIM 卡 IMSI：应答数据为 类型(1) 长度(1) 数据；成功返回 1
     */
    public int ReadIMSI(byte serverType, byte[] outType, byte[] outName, byte[] outCode, byte[] outData, byte[] outLen) {
        int s = sendCommandA(new byte[]{0x03, 0x0A, serverType}, 5);
        if (s != 0x90) {
            return s;
        }
        byte[] d = replyData();
        outType[0] = d[0];
        outLen[0] = d[1];
        System.arraycopy(d, 2, outData, 0, Math.min(d[1] & 0xff, d.length - 2));
        return 1;
    }

    /**
     * 写 SIM 卡 IMSI：长度 数据 锁定数据长度 锁定数据；成功返回 1
     */
    public int WriteIMSI(byte[] writeData, byte[] lockData) {
        int lockLen = lockData == null ? 0 : lockData.length;
        byte[] body = new byte[4 + writeData.length + lockLen];
        body[0] = 0x03;
        body[1] = 0x0B;
        body[2] = (byte) writeData.length;
        System.arraycopy(writeData, 0, body, 3, writeData.length);
        body[3 + writeData.length] = (byte) lockLen;
        if (lockLen > 0) {
            System.arraycopy(lockData, 0, body, 4 + writeData.length, lockLen);
        }
        int s = sendCommandA(body, 5);
        return s == 0x90 ? 1 : s;
    }

    /**
     * 写短信中心号码；成功返回 1
     */
    public int WriteSMSC(String smsc, byte smscType) {
        byte[] number = ByteUtils.getBytes(smsc == null ? "" : smsc, "US-ASCII");
        byte[] body = new byte[3 + number.length];
        body[0] = 0x03;
        body[1] = 0x0C;
        body[2] = smscType;
        System.arraycopy(number, 0, body, 3, number.length);
        int s = sendCommandA(body, 5);
        return s == 0x90 ? 1 : s;
    }

    /**
     * 读 SIM 卡 ICCID，失败时为状态码的字符串
     */
    public String readICCID() {
        int s = sendCommandA(new byte[]{0x03, 0x0F}, 5);
        return s == 0x90 ? new String(replyData(), StandardCharsets.US_ASCII) : String.valueOf(s);
    }

    // ---------------------------------------------------------------- 读卡会话（卡片指令）

    /**
     * 开始读卡：向卡片发送选择文件指令，后续由卡片应答推进，结束时 returnData
     */
    protected void readBegin() {
        latch.drainPermits();
        sessionResult = null;
        nCmdArr = new String[0];
        seed = value = 0;
        number = 7;
        cardFile = null;
        session = true;
        readFlag = true;
        sendCardCommand(APDU_SELECT);
    }

    /**
     * USB、串口读卡器收 B 帧；NFC 直接发给卡片，蓝牙客户端自己加 B 帧
     */
    private void sendCardCommand(byte[] apdu) {
        int type = getReaderType();
        doInBackground(type == 31 || type == 33 ? getCommandB(apdu) : apdu);
    }

    private static byte[] readCommand(int offset, int len) {
        return new byte[]{(byte) 0x80, (byte) 0xB0, (byte) (offset >> 8), (byte) offset, (byte) len};
    }

    private int endSession(int code) {
        nCmdArr = new String[0];
        readResult(code, null);
        return 7;
    }

    /**
     * 处理卡片应答
     *
     * @param cmdB 应答的 B 帧（日志用）
     * @param data 卡片应答（数据 + SW1 SW2）
     * @return 7 + 下一条待发指令在 nCmdArr 中的序号；nCmdArr.length + 7 表示结束
     */
    protected int handleDataWithCB(byte[] cmdB, byte[] data) {
        if (!session) {
            return nCmdArr.length + 7;
        }
        LogUtils.d("card reply " + ByteUtils.formatData(cmdB, 16));
        int n = data == null ? 0 : data.length;
        if (n < 2) {
            return endSession(209);
        }
        if (data[n - 2] != (byte) 0x90 || data[n - 1] != 0x00) {
            return endSession(65);
        }
        if (nCmdArr.length == 0) {
            // 已选择文件，先读 6 字节文件头
            nCmdArr = new String[]{java.util.Base64.getEncoder().encodeToString(readCommand(0, 6))};
            value = 1;
            number = 8;
            return 7;
        }
        byte[] cmd;
        try {
            cmd = Base64.decode(nCmdArr[seed]);
        } catch (IOException e) {
            return endSession(209);
        }
        int offset = ((cmd[2] & 0xff) << 8) | (cmd[3] & 0xff);
        int len = cmd[4] & 0xff;
        if (n != len + 3 || checksum(0, data, len) != data[len]) {
            return endSession(16);
        }
        if (seed == 0) {
            int textLen = ((data[0] & 0xff) << 8) | (data[1] & 0xff);
            int photoLen = ((data[2] & 0xff) << 8) | (data[3] & 0xff);
            int fpLen = needFingerPrint ? ((data[4] & 0xff) << 8) | (data[5] & 0xff) : 0;
            int total = 6 + textLen + photoLen + fpLen;
            if (total > 0x7FFF) {
                return endSession(16);
            }
            cardFile = new byte[total];
            List<String> cmds = new ArrayList<>();
            cmds.add(nCmdArr[0]);
            for (int off = 6; off < total; off += CHUNK) {
                cmds.add(java.util.Base64.getEncoder().encodeToString(readCommand(off, Math.min(CHUNK, total - off))));
            }
            nCmdArr = cmds.toArray(new String[0]);
            value = nCmdArr.length;
            number = value + 7;
        }
        System.arraycopy(data, 0, cardFile, offset, len);
        seed++;
        if (seed < value) {
            return 7 + seed;
        }
        // 全部读完：组成读卡应答体（指令回显 + 状态 + 文件），未要指纹时指纹长度记为 0
        byte[] body = new byte[3 + cardFile.length];
        body[0] = CMD_READ_FP[0];
        body[1] = CMD_READ_FP[1];
        body[2] = (byte) 0x90;
        System.arraycopy(cardFile, 0, body, 3, cardFile.length);
        if (!needFingerPrint) {
            body[7] = body[8] = 0;
        }
        returnData(new IDCardItem(body));
        return nCmdArr.length + 7;
    }

    /**
     * 读卡器上送的帧：B 帧为卡片应答，应答后发出下一条卡片指令；A 帧交 handleDataWithCA，其他类型不处理
     */
    public void handleData(byte[] header, byte[] data) {
        if (Arrays.equals(A, Arrays.copyOf(header, A.length))) {
            handleDataWithCA(data, data.length);
            return;
        }
        if (!Arrays.equals(B, Arrays.copyOf(header, B.length))) {
            return;
        }
        int n = data.length;
        if (n < 1 || checksum(n, data, n - 1) != data[n - 1]) {
            LogUtils.w("B 帧校验错误 " + ByteUtils.formatData(data, 16));
            if (session) {
                endSession(16);
            }
            return;
        }
        byte[] reply = Arrays.copyOf(data, n - 1);
        int next = handleDataWithCB(getCommandB(reply), reply) - 7;
        if (session && next >= 0 && next < nCmdArr.length) {
            try {
                sendCardCommand(Base64.decode(nCmdArr[next]));
            } catch (IOException e) {
                endSession(209);
            }
        }
    }

    /**
     * 以返回码结束读卡
     */
    public void readResult(int code, Object obj) {
        LogUtils.i("readResult " + code);
        returnData(new IDCardItem(code));
    }

    /**
     * 读卡结束，交出结果
     */
    protected void returnData(IDCardItem item) {
        session = false;
        readFlag = false;
        sessionResult = item;
        cancelLatch();
    }

    /**
     * 读卡流程结束（含超时），停止会话
     */
    protected void notifyResult(IDCardItem item) {
        session = false;
        readFlag = false;
        LogUtils.i("read result " + (item == null ? "null" : String.valueOf(item.retCode)));
    }
}
