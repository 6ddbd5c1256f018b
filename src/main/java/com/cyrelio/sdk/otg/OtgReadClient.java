/*
 * Singleton OTG card-reader client that finds a USB device by vendor and product ID, claims
 * interface 0, sorts its endpoints into in and out, and starts a UsbReadThread that parses replies
 * and writes them back into this object's fields. Each command method checks the connection with
 * checkConAvailable, wraps a command with getCommandA or getCommandA_pre, sends it through
 * doInBackground and calls launchLatch; the read thread fills the matching status or data field
 * and calls cancelLatch. Offline reads run search, select and read in turn, and readCertWithBD
 * reassembles numbered packets into idCardPacket and re-requests missing ones. disconnectOtg,
 * called directly, by the detach receiver or by the read thread on error, tears the connection
 * down.
 */
package com.cyrelio.sdk.otg;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.text.TextUtils;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.FileUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 读卡OTG读卡对象
 *
 */
public class OtgReadClient extends KaerReadClient {
    /**
     * Obtained in connectDevice and null until it first runs.
     */
    UsbManager usbManager;
    /**
     * 监听器是否注册
     */
    private boolean receiverRegistered = false;
    /**
     * 设备热拔插监听器
     */
    private BroadcastReceiver usbDetachReceiver = new UsbDetachReceiver(this);
    /**
     * OTG USB 设备
     */
    private UsbDevice usbDevice = null;
    /**
     * Interface 0 of the matched device; claimed in connectDevice and released by
     * UsbReadThread.cancel.
     */
    UsbInterface usbInterface = null;
    /**
     * Set by connectDevice and nulled by UsbReadThread.cancel; both worker threads loop only while
     * it is non-null.
     */
    UsbDeviceConnection usbConnection = null;
    /**
     * 默认设备的 VID/PID
     */
    private int vendorId = 0x5000;
    private int productId = 0x0500;
    /**
     * 设备连接状态 0-未连接；2-已连接
     */
    int otgState = 0;
    /**
     * Filled from the endpoints of interface 0: an endpoint with direction IN becomes inEndpoint
     * and any other becomes outEndpoint, so with several of one direction the last one listed
     * wins.
     */
    UsbEndpoint inEndpoint;
    UsbEndpoint outEndpoint;

    /**
     * 接收数据缓存
     */
    DataTransfer dataTransfer = new DataTransfer(0xC00);
    //读取到的包头
    byte[] headerBuffer = new byte[7];
    //头类型
    byte[] typeBytes = new byte[5];
    /**
     * Receives each bulk read of up to 64 bytes before it is appended to dataTransfer.
     */
    byte[] readBuffer = new byte[64];

    //读数据的线程
    private static UsbReadThread readThread;

    //OTG连接状态下的读卡实例
    private static OtgReadClient instance;

    /**
     * Private, so getInstance is the only way to create the client.
     */
    private OtgReadClient() {
    }

    @Override
    protected int checkConAvailable() {
        // Returns 217 unless connectDevice has set otgState to 2; every command method starts with
        // this check.
        if (otgState != 2) {
            return 217;
        }
        return 0;
    }

    public int checkLCDStatus() {
        int ret = checkConAvailable();
        if (ret != 0) {
            return ret;
        }
        //检查屏幕是否闪烁，用于刷指纹
        byte[] lcdStatus = {(byte) 0xA5, (byte) 0xA5, (byte) 0x00, (byte) 0x5F, (byte) 0x00, (byte) 0x01, (byte) 0x01, (byte) 0x2D};
        // The 8-byte query is sent and 0 returned at once, without waiting for any reply.
        doInBackground(lcdStatus);
        return 0;
    }

    /**
     * 指纹模块开关控制的执行状态
     */
    private int fpPowerStatus;

    /**
     * 指纹模块开关控制
     *
     * @param on 开关控制参数
     */
    public int fpPowerControl(int on) {
        // Starts as the connection result; when connected it is preset to 2 and handleDataWithCA
        // overwrites it with 0 or the reply byte, so 2 is returned when no reply arrives during
        // launchLatch(5).
        fpPowerStatus = checkConAvailable();
        if (fpPowerStatus == 0) {
            fpPowerStatus = 2;
            // The 3-byte buffer is cmd_fp_power followed by on truncated to one byte, which fits
            // only because cmd_fp_power is 2 bytes, the same length handleDataWithCA matches
            // against.
            ByteBuffer bb = ByteBuffer.allocate(3);
            bb.put(cmd_fp_power);
            bb.put((byte) on);
            byte[] commandA = getCommandA(bb.array());
            doInBackground(commandA);
            launchLatch(5);
        }
        return fpPowerStatus;
    }

    /**
     * @return 连接状态 注意：本状态已经与USB设备状态同步
     */
    public int getOtgState() {
        return otgState;
    }

    /**
     * OTG设备接入
     *
     * @param context 应用
     */
    public int connectDevice(Context context) {
        // The context is kept for registering the detach receiver here and for later connectServer
        // and disconnectOtg calls.
        this.context = context;
        usbDevice = null;
        LogUtils.i("搜寻设备");
        // 获取到系统的usb服务  USB输入系统
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        //获取到链接到手机上的所有的usb设备，返回的是一个hashMap
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // 217 is returned when no USB device is attached at all.
        int ret = 217;
        if (deviceList.size() <= 0) {
            return ret;
        }
        LogUtils.i("get device  list  = " + deviceList.size());
        // The already-connected check comes after listing devices, so an empty list returns 217
        // even when otgState is 2.
        if (otgState == 2) {
            LogUtils.i("设备已连接，不用重新连接");
            return 0;
        }
        //遍历集合
        Iterator<UsbDevice> iterator = deviceList.values().iterator();
        // After the loop usbDevice holds the match, or else the last device iterated, which the
        // check below rejects with 219.
        while (iterator.hasNext()) {
            //遍历集合进行查找，设备
            usbDevice = iterator.next();
            if (usbDevice == null) {
                continue;
            }
            int vid = usbDevice.getVendorId();
            int pid = usbDevice.getProductId();
            //与设定的 VID/PID 进行比较，找到则停止查找
            LogUtils.i("get device  list  = " + vid + "，" + pid + ", " + usbDevice.getInterfaceCount());
            if ((vid == vendorId) && (pid == productId)) {
                break;
            }
        }
        //重新请求usb权限
        PendingIntent pIntent = PendingIntent.getBroadcast(this.context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
        if (usbDevice == null || usbDevice.getVendorId() != vendorId || usbDevice.getProductId() != productId) {
            return 219;
        }
        int cnt = usbDevice.getInterfaceCount();
        LogUtils.i("interfaceCount:" + cnt);
        if (cnt > 0) {
            try {
                // Only interface 0 is used; any failure here is just logged, and a null interface
                // is caught by the 221 check below.
                usbInterface = usbDevice.getInterface(0);
                LogUtils.i("usbinterface[0].getEndpointCount() = " + usbInterface.getEndpointCount());
                for (int m = 0; m < usbInterface.getEndpointCount(); m++) {
                    UsbEndpoint point = usbInterface.getEndpoint(m);
                    //point.getDirection() --和主机的传输的方向直接影响着发送和接收的类型
                    LogUtils.i("endpoint[0][" + m + "].getDirection() = " + point.getDirection() + ",point.getType =" + point.getType());
                    if (point.getDirection() == UsbConstants.USB_DIR_IN) {
                        // 读
                        inEndpoint = point;
                    } else {
                        // 写
                        outEndpoint = point;
                    }
                }
            } catch (Exception e) {
                LogUtils.e("getInterface " + e.getMessage());
            }
        }
        // requestPermission only shows the system dialog and reports back through the
        // PendingIntent broadcast, so on a first call hasPermission below is still false and 218
        // is returned.
        if (!usbManager.hasPermission(usbDevice)) {// 没有权限询问用户是否授予权限
            LogUtils.i("manager has not Permission,request2");
            usbManager.requestPermission(usbDevice, pIntent); // 该代码执行后，系统弹出一个对话框 提示用户是否授予宿主应用以访问USB设备的权限
        }
        boolean permission = usbManager.hasPermission(usbDevice);
        if (permission) {
            usbConnection = usbManager.openDevice(usbDevice);
        } else {
            return 218;
        }
        if (usbConnection == null || usbInterface == null) {
            return 221;
        }
        // Passing true forces the claim, detaching any kernel driver bound to the interface.
        if (!usbConnection.claimInterface(usbInterface, true)) {
            return 221;
        }
        /**
         * 首次连接时初始化
         */
        if (otgState == 0) {
            //设置状态为已连接
            otgState = 2;
            //开启数据接收线程
            readThread = new UsbReadThread(this);
            // The read thread is created only on the transition from state 0, so one reader runs
            // per connection; disconnectOtg interrupts and cancels it.
            readThread.start();
            // receiverRegistered blocks a second registration of the same receiver; both enable
            // flags are read only here, so openUsbReceiver and openMaintenanecThread must be
            // called before connectDevice.
            if (usbReceiverEnabled && !receiverRegistered) { //注册USB热插拔
                receiverRegistered = true;
                IntentFilter filter = new IntentFilter("android.hardware.usb.action.USB_DEVICE_DETACHED");
                context.registerReceiver(usbDetachReceiver, filter);
            }
            //线程启动
            if (maintenanceEnabled) {
                LogUtils.i("需要开启维护线程");
                // The maintenance thread is not tracked; it stops by itself once usbConnection is
                // nulled.
                MaintenanceThread maintenanceThread = new MaintenanceThread(this);
                maintenanceThread.start();
            }
        }
        return 0;
    }

    /**
     * 设置设备的 VID/PID
     */
    public void setVidPid(int vid, int pid) {
        // Takes effect only for later connectDevice calls, since both the device match and the 219
        // check compare against these fields.
        vendorId = vid;
        productId = pid;
    }

    /**
     * 连接Server 端 wss ：加密连接；ws：非加密连接
     *
     * @return 错误码
     */
    public int connectServer(Context context, String serverAddr, int port, String userName, String psw, boolean wss) {
        this.account = userName;
        this.password = psw;
        // The scheme is wss or ws, then ://, serverAddr, a colon and the port, so port 8443 with
        // wss true ends in :8443.
        String address = (wss ? "wss" : "ws") + "://" + serverAddr + ":" + port;
        return connectServer(context, address, userName, psw);
    }

    /**
     * 连接Server 端
     *
     * @param context
     * @param serverAddr 服务器地址
     * @param account    账户名
     * @param password   密码
     * @return 错误码
     */
    public int connectServer(Context context, String serverAddr,
                             String account, String password) {
        // An empty address returns 8 and leaves serverHost unchanged; otherwise the host is kept
        // so sendGetSamvServer can reconnect with it.
        if (TextUtils.isEmpty(serverAddr)) {
            return 8;
        }
        this.serverHost = serverAddr;
        // instance is this object here, because the private constructor is reached only through
        // getInstance.
        return super.init(instance, context, serverAddr, account, password);
    }

    /**
     * 设置读卡参数
     */
    public void setReadParams(String serverAddr, String account, String password) {
        // Stores the parameters without connecting; sendGetSamvServer uses them when
        // checkReadClientStatus returns 7.
        this.account = account;
        this.password = password;
        this.serverHost = serverAddr;
    }

    /**
     * 服务器地址
     */
    private String serverHost;

    /**
     * OTG 设备离线读卡：寻卡、选卡、读卡
     */
    private IDCardItem sendPong() {
        // Reset so a card left by an earlier read is never returned; the read step may set it.
        retIDCard = null;
        int ret = checkConAvailable();
        if (ret != 0) {
            retIDCard = new IDCardItem(ret);
        } else {
            // readFlag pauses MaintenanceThread writes for the whole search, select and read
            // sequence and is cleared at the end on every path.
            readFlag = true;
            ret = searchIDCardWithoutNet();
            LogUtils.i("searchIDCardWithoutNet " + ret);
            // Search continues to select on 0, 128 or 2, and select continues to read on 0, 129 or
            // 2; any other code is logged and ends the sequence.
            if (ret == 0 || ret == 128 || ret == 2) {
                ret = selectIDCardWithoutNet();
                LogUtils.i("selectIDCardWithoutNet " + ret);
                if (ret == 0 || ret == 129 || ret == 2) {
                    // reading is true only around the read step, which is when HeartbeatTask sends
                    // its empty commands.
                    reading = true;
                    ret = readIDCardWihoutNet();
                    reading = false;
                } else {
                    String errStr = CardCode.errorCodeDescription(ret);
                    LogUtils.w("selectIDCardWithoutNet " + ret + ", 描述:" + errStr);
                }
            } else {
                String errStr = CardCode.errorCodeDescription(ret);
                LogUtils.w("searchIDCardWithoutNet " + ret + ", 描述:" + errStr);
            }
        }
        // When no step produced an item, the last return code is wrapped, so a search returning 5
        // yields IDCardItem(5).
        if (retIDCard == null) {
            retIDCard = new IDCardItem(ret);
        }
        readFlag = false;
        return retIDCard;
    }

    /**
     * 联网读卡：检查设备及服务连接后发起读卡
     */
    private int sendGetSamvServer() {
        // The server link is reconnected only when checkReadClientStatus returns 7; any other
        // non-zero status is returned unchanged.
        if (otgState != 2) {
            return 217;
        }
        LogUtils.i("连接设备成功");
        int ret = checkReadClientStatus();
        if (ret == 7) {
            ret = connectServer(context, serverHost, account, password);
        }
        if (ret == 0) {
            // Device info is fetched only when it is missing or has an empty type.
            if (mDeviceInfo == null || TextUtils.isEmpty(mDeviceInfo.deviceType)) {
                getDeviceInfo();
            }
            //查询身份证
            readBegin();
            // retIDCard is preset to code 2 and is what readCertWithNet returns unless the reply
            // path replaces it during launchLatch(15).
            retIDCard = new IDCardItem(2);
            launchLatch(15);
        }
        return ret;
    }

    /**
     * 是否正在读卡（读卡期间发送心跳包）
     */
    boolean reading;

    /**
     * 停止心跳任务
     */
    final void newMessageJson() {
        // HeartbeatTask calls this when reading is false, so the task unschedules itself;
        // exceptions, for example from getHanlder, are only printed.
        try {
            this.getHanlder().removeCallbacks(heartbeatTask);
            reading = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 心跳任务
     */
    Runnable heartbeatTask = new HeartbeatTask(this);

    /**
     * SBK请求
     */
    private final byte[] sbkCommand = {0x12, 0x00};
    /**
     * Both flags default to false, so no detach receiver or maintenance thread starts unless the
     * open methods set them.
     */
    private boolean usbReceiverEnabled;
    private boolean maintenanceEnabled;

    /**
     * 读取8310芯片中存储的SBK信息
     */
    public void readSBKWith8310() {
        int ret = checkConAvailable();
        if (ret == 0) {
            byte[] sbkCommanda = getCommandA(sbkCommand);
            // Byte 4 of the command built by getCommandA is overwritten after wrapping; the method
            // returns nothing, so any result arrives only through the reply handlers.
            sbkCommanda[4] = 0x50;//取8310的SBK
            doInBackground(sbkCommanda);
            launchLatch(5);
        }
    }

    /**
     * M1卡的透传指令操作
     */
    private final byte[] m1Command = {0x01, 0x00};
    /**
     * Set by the read thread to the reply payload without its last byte when header byte 4 is
     * 0x60.
     */
    byte[] m1CardData;

    /**
     * 读取M1卡数据 (注意：读取M1卡操作并不返回错误码)
     */
    public byte[] readM1Card() {
        int ret = checkConAvailable();
        if (ret == 0) {
            byte[] commandA = getCommandA_pre(m1Command, (byte) 0x060);
            // Cleared before sending so an earlier result is not returned; the method returns null
            // when disconnected or when no reply arrives.
            m1CardData = null;
            doInBackground(commandA);
            launchLatch(5);
        }
        return m1CardData;
    }

    /**
     * I2C 芯片命令，将数据存储在芯片内
     *
     * @param data 加密信息
     * @param len  信息长度
     */
    public int I2C_WriteCrypt(byte[] data, int len) {
        int resul = checkConAvailable();
        if (resul == 0) {
            // Preset to 2 and overwritten by handleDataWithDM with 0 or the reply byte, so 2 means
            // no reply arrived.
            i2cWriteStatus = 2;
            ByteBuffer bb = ByteBuffer.allocate(cmd_i2c_writecrypt.length + len);
            bb.put(cmd_i2c_writecrypt);
            // Only the first len bytes of data are sent; Arrays.copyOf pads with zeros when len
            // exceeds data.length and throws for a negative len.
            byte[] copyOf = Arrays.copyOf(data, len);
            bb.put(copyOf);
            byte[] commandA = getCommandA_pre(bb.array(), (byte) 0x040);
            doInBackground(commandA);
            launchLatch(5);
        } else {
            i2cWriteStatus = resul;
        }
        return i2cWriteStatus;
    }

    /**
     * I2C 芯片命令，从芯片内读取存储的数据
     *
     * @param data   读取的数据
     * @param length 读取的长度
     */
    public int I2C_ReadCrypt(byte[] data, int length) {
        int resul = checkConAvailable();
        if (resul == 0) {
            resul = 2;
            i2cReadData = null;
            ByteBuffer bb = ByteBuffer.allocate(3);
            bb.put(cmd_i2c_readcrypt);
            // length is sent as a single byte, so values above 255 wrap.
            bb.put((byte) length);
            byte[] commandA = getCommandA_pre(bb.array(), (byte) 0x040);
            doInBackground(commandA);
            launchLatch(5);
            // The reply is copied only when handleDataWithDM set i2cReadData, and data must be at
            // least that long; otherwise 2 is returned.
            if (i2cReadData != null) {
                System.arraycopy(i2cReadData, 0, data, 0, i2cReadData.length);
                resul = 0;
            }
        }
        return resul;
    }

    /**
     * I2C 芯片命令的执行状态
     */
    private int i2cWriteStatus;
    /**
     * I2C 芯片命令,读取到的数据
     */
    private byte[] i2cReadData;

    /**
     * 身份证分包数据及收包情况
     */
    byte[] idCardPacket;
    /**
     * 1-based packet numbers added by the read thread and searched with contains by
     * resetReadState.
     */
    ArrayList receivedPackets;
    private ArrayList missedPackets;
    /**
     * Both come from header bytes 5 and 6 of each reassembly packet.
     */
    int totalPackets;
    int currentPacket;

    /**
     * 请求重传丢失的包
     *
     * @param packNo 包序号
     * @return 重传状态
     */
    private int updateProgress(int packNo) {
        int build = this.checkConAvailable();
        if (build == 0) {
            // The read thread sets this to 0 when the retransmitted packet arrives, so the method
            // returns 0 on success, 2 if nothing came during launchLatch(1), or the connection
            // error.
            lostPacketStatus = 2;//正在读取中....
            ByteBuffer bb = ByteBuffer.allocate(3);
            bb.put(cmd_lost_pack);
            // The packet number is sent as one byte after cmd_lost_pack.
            bb.put((byte) packNo);
            byte[] commandA = getCommandA(bb.array());
            LogUtils.i("getLostPackets " + packNo);
            doInBackground(commandA);
            LogUtils.i("getLostPackets doInBackground ");
            launchLatch(1);
        }
        return lostPacketStatus;
    }


    int lostPacketStatus;

    //检查分包是否收齐，记录丢失的包
    private boolean resetReadState() {
        // missedPackets is rebuilt on every call; with totalPackets 0 no header was seen and false
        // is returned.
        missedPackets = new ArrayList();
        if (totalPackets == 0) {
            return false;
        }
        // Completeness is judged by count, then each missing number is listed, so 5 total with 1,
        // 2 and 4 received gives missed 3 and 5.
        if (receivedPackets.size() == totalPackets) {
            LogUtils.i("checkPack success ");
            return true;
        }
        int i = 1;
        while (i <= totalPackets) {
            if (!receivedPackets.contains(i)) {
                missedPackets.add(i);
                LogUtils.w("checkPack missedPack " + i);
            }
            i++;
        }
        return false;
    }


    public static OtgReadClient getInstance() {
        // Created on the first call; later calls return the same object.
        if (instance == null) {
            instance = new OtgReadClient();
        }
        return instance;
    }

    /**
     * 获取身份证信息
     */
    public IDCardItem readCardWithSync() {
        return readCertWithNet();
    }

    /**
     * 获取身份证信息
     */
    public IDCardItem readCertWithNet() {
        retIDCard = null;
        // A non-zero code from sendGetSamvServer becomes the result; otherwise whatever item
        // sendGetSamvServer or its reply path left is passed to notifyResult and returned.
        int retCode = sendGetSamvServer();
        if (retCode != 0) {
            retIDCard = new IDCardItem(retCode);
        }
        notifyResult(retIDCard);
        return retIDCard;
    }

    /**
     * 获取身份证信息
     */
    public IDCardItem readCertWithoutNet() {
        setInstance(this);
        IDCardItem item = null;
        // Up to three attempts; returns at once on retCode 1, otherwise logs each failure to file
        // and log and returns the last item.
        for (int i = 0; i <= 2; i++) {
            item = sendPong();
            if (item == null) {
                item = new IDCardItem(65);
            }
            if (item.retCode == 1) {
                return item;
            } else {
                FileUtils.writeFile("readCertWithoutNet 第 " + (i + 1) + "次 ret " + item.retCode + ", 描述:"
                        + CardCode.errorCodeDescription(item.retCode));
                LogUtils.e("readCertWithoutNet " + "第 " + (i + 1) + "次 " + "ret " + item.retCode);
            }
        }
        return item;
    }

    /**
     * Synchronized and reached from the detach broadcast and from the read thread's error path;
     * returns false when the client is not connected.
     */
    public synchronized boolean disconnectOtg() {
        LogUtils.i("disconnectOtg");
        mDeviceInfo = null;
        if (receiverRegistered) {
            receiverRegistered = false;
            context.unregisterReceiver(usbDetachReceiver);
        }
        if (otgState == 2) {
            otgState = 0;
            // cancel releases the interface, closes the connection and nulls usbConnection, which
            // also ends MaintenanceThread.
            if (readThread != null) {
                readThread.interrupt();
                readThread.cancel();
                readThread = null;
            }
            return true;
        }
        return false;
    }

    /**
     * 断开连接Server
     */
    @Override
    public void disconnectServer() {
        super.disconnectServer();
    }

    /**
     * 发送指令，数据采集
     */
    @Override
    protected synchronized void doInBackground(byte[] params) {
        try {
            // The read thread clears its receive buffer before writing; exceptions, such as
            // readThread being null before connecting, are only logged and the command is not
            // sent.
            readThread.sendCommand(params);
        } catch (Exception e) {
            LogUtils.e("doInBackground " + e.getMessage());
        }
    }

    /**
     * 北斗设备读证
     *
     * @return
     */
    public IDCardItem readCertWithBD() {
        setInstance(this);
        IDCardItem item = null;
        for (int i = 0; i <= 2; i++) {
            // Each attempt resets reassembly state so the packets of that read land in a fresh
            // idCardPacket.
            totalPackets = 0;
            currentPacket = 0;
            idCardPacket = null;
            receivedPackets = new ArrayList();
            missedPackets = null;
            item = sendPong();
            // retCode 128 or 129 stops all further attempts.
            if (item.retCode == 128 || item.retCode == 129) {
                break;
            }
            // When every packet arrived, the card item is built from idCardPacket without its
            // first 7 bytes.
            if (resetReadState()) {
                item = new IDCardItem(Arrays.copyOfRange(idCardPacket, 7, idCardPacket.length));
                break;
            }
            // Retransmission runs only when the read did not return 1 and 1 to 4 packets are
            // missing: up to three rounds, each requesting the still-missing numbers in order and
            // stopping at the first non-zero status.
            if (item.retCode != 1 && missedPackets.size() > 0 && missedPackets.size() <= 4) {
                for (int j = 0; j <= 2; j++) {
                    int ret = 0;
                    for (int z = 0; z < missedPackets.size(); z++) {
                        ret = updateProgress((int) missedPackets.get(z));
                        LogUtils.w("lostPackets ret " + ret);
                        if (ret != 0) {
                            break;
                        }
                    }
                    // resetReadState also refreshes missedPackets, so the next round requests only
                    // packets still missing.
                    if (resetReadState()) {
                        return new IDCardItem(Arrays.copyOfRange(idCardPacket, 7, idCardPacket.length));
                    }
                    // After a failed round the result is 220 unless a later attempt replaces it.
                    item = new IDCardItem(220);
                }
            }
        }
        return item;
    }

    @Override
    protected void returnData(IDCardItem data) {
        super.returnData(data);
    }

    /**
     * 是否开启维护线程
     */
    public void openMaintenanecThread(boolean enabled) {
        this.maintenanceEnabled = enabled;
    }

    /**
     * 是否注册USB热插拔监听
     */
    public void openUsbReceiver(boolean enabled) {
        this.usbReceiverEnabled = enabled;
    }

    @Override
    protected String getReaderMac() {
        // Returns an empty string when no device info is loaded; disconnectOtg clears it.
        if (mDeviceInfo != null) {
            return new String(mDeviceInfo.id);
        }
        return "";
    }

    @Override
    protected String getReaderName() {
        if (mDeviceInfo != null) {
            return mDeviceInfo.data;
        }
        return "";
    }

    @Override
    protected String getReaderVersion() {
        if (mDeviceInfo != null) {
            return mDeviceInfo.data;
        }
        return "";
    }

    @Override
    protected int getReaderType() {
        return 31;
    }

    @Override
    protected String getSoftVersion() {
        return "android_5.8.9_202005290808";
    }

    /**
     * OTG 一些自定义指令的数据处理
     * 目前处理指纹模块上电/掉电的应答，其余交给父类处理
     */
    @Override
    protected boolean handleDataWithCA(byte[] data, int len) {
        // The first two reply bytes are compared with cmd_fp_power; on a match 0x90 in byte 2 maps
        // to 0 and any other value is stored as a signed byte, so 0x91 gives -111.
        byte[] cmd = Arrays.copyOf(data, 2);
        if (Arrays.equals(cmd, cmd_fp_power)) {
            fpPowerStatus = data[2] == (byte) 0x090 ? 0 : data[2];
            return true;
        }
        return super.handleDataWithCA(data, len);
    }


    /**
     * OTG 设备 接收到的  0x40（DM）类型的数据处理
     * 第3字节为 0x90 表示成功，其后（去掉最后一个字节）为返回的数据
     *
     * @param data
     * @param len
     */
    protected void handleDataWithDM(byte[] data, int len) {
        LogUtils.i(len + " handleDataWithDM " + ByteUtils.formatData(data, 64));
        try {
            // Any such reply updates i2cWriteStatus, including replies to reads; exceptions, such
            // as data shorter than 3 bytes, are only printed.
            byte resp = data[2];
            if (resp == (byte) 0x090) {
                i2cWriteStatus = 0;
                if (len > 4) {
                    // Holds bytes 3 to len-2, so a 20-byte reply gives 16 bytes of data.
                    i2cReadData = Arrays.copyOfRange(data, 3, len - 1);
                }
            } else {
                i2cWriteStatus = resp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
