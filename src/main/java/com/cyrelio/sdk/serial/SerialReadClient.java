/*
 * Drives an identity-card reader over a local serial port and exposes it as a singleton client.
 * openSerialPort opens the device, starts a SerialReadThread and marks serialState 2; each command
 * method then checks that state, writes a frame through the thread and blocks in launchLatch. The
 * read thread parses replies, stores results in shared fields (cmdResult, writeResult, cryptData,
 * retIDCard) and calls cancelLatch, after which the caller reads those fields. Card reads go
 * either through a network session set up by connectServer or through the search, select and read
 * steps in readCertWithoutNet.
 */
package com.cyrelio.sdk.serial;

import android.content.Context;
import android.text.TextUtils;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.CardCode;
import com.cyrelio.sdk.utils.LogUtils;
import com.cyrelio.serialport.SerialPort;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 串口读卡模块
 */
public class SerialReadClient extends KaerReadClient {
    private SerialPort serialPort;
    InputStream inputStream;
    OutputStream outputStream;
    private SerialReadThread readThread;
    /**
     * 2 means the port is open and the read thread is running; openSerialPort sets it and
     * closeSerialPort returns it to 0, and every command checks for 2 before writing.
     */
    private int serialState = 0;
    /**
     * Created eagerly with the private constructor; the same object is also passed to init by
     * connectServer.
     */
    private static SerialReadClient instance = new SerialReadClient();
    private String portName;
    private int baudRate;
    private boolean withoutNet;
    /**
     * Written by the read thread in handleDataWithCA and read by fingerModuleOper after the latch;
     * it is preset to 2, so an unchanged 2 means no acknowledgement arrived.
     */
    private int cmdResult;
    private final int headerLen = 3;
    /**
     * Acknowledgement replies start with these two bytes, and the byte after them (index 2 of a
     * headerLen-byte frame) carries the result.
     */
    private final byte[] ackPrefix = {0x0a, 0x03};
    private int writeResult;
    /**
     * Set by handleDataWithDM on the read thread; I2C_ReadCrypt nulls it before sending so an old
     * reply is never copied out.
     */
    private byte[] cryptData;
    DataTransfer dataTransfer;
    /**
     * -1 while the read thread is waiting for a 7-byte header, otherwise the payload length still
     * to be read for frame.
     */
    int expectedLength;
    byte[] frame;

    /**
     * Returns 225 without touching the device if the port is not open; otherwise the result of
     * checkReadClientStatus, and only on 0 does it wake the reader, fetch device info if missing
     * and start the read.
     */
    private int sendPong() {
        if (serialState != 2) {
            return 225;
        }
        LogUtils.i("连接设备成功");
        int con = checkReadClientStatus();
        if (con == 0) {
            //唤醒设备
            for (int i = 0; i < 5; i++) {
                readThread.writeData(cmd_wakeup);
            }
            //获取设备信息
            if (mDeviceInfo == null || TextUtils.isEmpty(mDeviceInfo.deviceType)) {
                getDeviceInfo();
            }
            readBegin();
            // Placeholder code 2 before waiting, so if no card data arrives the caller still gets
            // an item; handleDataWithCA replaces it when a reply is parsed.
            retIDCard = new IDCardItem(2);
            launchLatch();
        }
        return con;
    }

    private SerialReadClient() {

    }

    public static SerialReadClient getInstance() {
        return instance;
    }

    /**
     * Sends command bytes plus keyIndex with command byte 64, which the read thread routes to
     * handleDataWithDM; returns 2 if no payload arrived during the wait, and data must be at least
     * as long as the returned payload.
     */
    public int I2C_ReadCrypt(byte[] data, int keyIndex) {
        int result = checkConAvailable();
        if (result == 0) {
            result = 2;
            cryptData = null;
            ByteBuffer buffer = ByteBuffer.allocate(3);
            buffer.put(cmd_i2c_readcrypt);
            buffer.put((byte) keyIndex);
            doInBackground(getCommandA_pre(buffer.array(), (byte) 64));
            launchLatch(5);

            if (cryptData != null) {
                System.arraycopy(cryptData, 0, data, 0, cryptData.length);
                result = 0;
            }
        }
        return result;
    }

    public int I2C_WriteCrypt(byte[] data, int keyIndex) {
        int result = checkConAvailable();
        if (result == 0) {
            // Default if the reply never arrives; handleDataWithDM overwrites it with 0 or the
            // device code.
            writeResult = 2;

            // keyIndex is used as the number of bytes taken from data; Arrays.copyOf pads with
            // zeros, so keyIndex 16 with a 10-byte array sends 10 data bytes and 6 zeros.
            ByteBuffer buffer = ByteBuffer.allocate(cmd_i2c_writecrypt.length + keyIndex);
            buffer.put(cmd_i2c_writecrypt);
            buffer.put(Arrays.copyOf(data, keyIndex));
            doInBackground(getCommandA_pre(buffer.array(), (byte) 64));
            launchLatch(5);
        } else {
            writeResult = result;
        }
        return writeResult;
    }

    @Override
    protected int checkConAvailable() {
        if (serialState != 2) {
            return 225;
        }
        if (inputStream == null) {
            return 9;
        }
        return 0;
    }

    /**
     * Interrupts the reader and releases the port; inputStream keeps its reference, so later
     * commands are blocked by serialState 0 rather than by the null check.
     */
    public boolean closeSerialPort() {
        if (readThread != null) {
            readThread.interrupt();
        }
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }

        readFlag = false;
        serialState = 0;
        LogUtils.i("closeSerialPort");
        return true;
    }

    public int connectServer(Context context, String serverIp, int port, String account, String pwd, boolean ssl) {
        this.account = account;
        this.password = pwd;
        String rule = "ws";
        if (ssl) {
            rule = "wss";
        }
        rule += "://" + serverIp + ":" + port;
        return connectServer(context, rule, account, pwd);
    }

    public int connectServer(Context context, String url, String account, String pwd) {
        int result = 0;
        // A null or empty URL returns 8 without calling init.
        if (TextUtils.isEmpty(url)) {
            result = 8;
            return result;
        }

        //通信初始化
        result = init(instance, context, url, account, pwd);
        return result;
    }

    @Override
    protected void doInBackground(byte[] data) {
        if (readThread != null) {
            readThread.writeData(data);
        } else {
            handleDataWithCB(null, null);
        }
    }

    /**
     * 指纹仪电源
     *
     * @param type 1开电源 0关电源
     */
    public int fingerModuleOper(int type) {
        int result = checkConAvailable();
        if (result == 0) {
            for (int i = 0; i < 5; i++) {
                readThread.writeData(cmd_wakeup);
            }

            byte[] rcvData = new byte[headerLen];
            System.arraycopy(ackPrefix, 0, rcvData, 0, ackPrefix.length);
            if (type == 1) {
                rcvData[2] = (byte) 0x01;
            } else if (type == 0) {
                rcvData[2] = (byte) 0x00;
            } else {
                return 240;
            }

            // Stays 2 if no acknowledgement is parsed before the latch returns.
            cmdResult = 2;
            doInBackground(getCommandA(rcvData));
            launchLatch();

            // The 500 ms pause only follows a successful power-on.
            if (type == 1) {
                if (cmdResult == 0) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            result = cmdResult;
        }
        return result;
    }

    @Override
    protected String getReaderMac() {
        String mac = "";
        if (mDeviceInfo != null) {
            mac = new String(mDeviceInfo.id);
        }
        return mac;
    }

    @Override
    protected String getReaderName() {
        String name = "";
        if (mDeviceInfo != null) {
            name = mDeviceInfo.data;
        }
        return name;
    }

    @Override
    protected int getReaderType() {
        //安卓串口
        return 33;
    }

    @Override
    protected String getReaderVersion() {
        String version = "";
        if (mDeviceInfo != null) {
            version = mDeviceInfo.data;
        }
        return version;
    }

    public int getSerialState() {
        return serialState;
    }

    @Override
    protected String getSoftVersion() {
        return "android_5.8.9_202005290808";
    }

    @Override
    public boolean handleDataWithCA(byte[] data, int len) {
        if (!super.handleDataWithCA(data, len)) {
            if (Arrays.equals(ackPrefix, Arrays.copyOf(data, 2))) {
                //获取数据处理结果
                cmdResult = data[2];
                if (data[2] == (byte) 0x90) {
                    cmdResult = 0;
                }
            } else {
                if (len >= 3) {
                    //身份信息图片长度判断
                    if (len > 1000) {
                        retIDCard = new IDCardItem(data);
                    } else {
                        retIDCard = new IDCardItem(data[2] & 0xff);
                    }
                }
            }
        }

        return true;
    }

    /**
     * A result byte of 0x90 sets writeResult 0 and, for replies over 4 bytes, keeps bytes 3 to
     * len-2 as cryptData: len 20 yields 16 bytes. Any other byte becomes writeResult as a signed
     * value; exceptions such as a short array are caught and only printed.
     */
    protected void handleDataWithDM(byte[] data, int len) {
        LogUtils.i(len + " handleDataWithDM " + ByteUtils.formatData(data, 64));
        try {
            //0x90表示成功
            int code = data[2];
            if (code == (byte) 0x90) {
                writeResult = 0;
                if (len > 4) {
                    cryptData = Arrays.copyOfRange(data, 3/*1字节结果码之后*/, len - 1);
                }
            } else {
                writeResult = code;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int openSerialPort() {
        return openSerialPort("/dev/ttyS3", 115200);
    }

    /**
     * Returns 0 at once when the same path and baud rate are already open. If the file is not
     * readable and writable it tries a chmod through a root shell and records 5 on failure, but
     * still attempts to open the port.
     */
    public int openSerialPort(String devicePath, int baudRate) {
        //相同参数时，不再创建链接
        if (devicePath.equals(portName) && this.baudRate == baudRate && serialState == 2) {
            return 0;
        }

        portName = devicePath;
        this.baudRate = baudRate;
        File device = new File(devicePath);
        int result = 0;

        //无权限，开启权限后续读写
        //判断是否有写权限
        if (!(device.canRead() && device.canWrite())) {
            try {
                /* Missing read/write permission, trying to chmod the file */
                Process su;
                su = Runtime.getRuntime().exec("/system/bin/su");
                String cmd = "chmod 666 " + device.getAbsolutePath() + "\n" + "exit\n";
                su.getOutputStream().write(cmd.getBytes());
                if ((su.waitFor() != 0) || !device.canRead() || !device.canWrite()) {
                    result = 5;
                }
            } catch (Exception e) {
                LogUtils.e("su.waitFor " + e.getMessage());
                result = 5;
            }
        }

        try {
            LogUtils.i("device:" + device.getAbsolutePath() + ", baudrate:" + baudRate);
            serialPort = new SerialPort(device.getAbsolutePath(), baudRate);

            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
            readThread = new SerialReadThread(this);
            readThread.start();

            // Set only after the streams exist and the reader is running, so checkConAvailable
            // passes from here on.
            serialState = 2;

            if (mDeviceInfo == null) {
                getDeviceInfo();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            result = 5;
        }

        return result;
    }

    public IDCardItem readCardWithSync() {
        return readCertWithNet();
    }

    /**
     * 网络方式读卡认证
     */
    public IDCardItem readCertWithNet() {
        retIDCard = null;
        final int sRet = sendPong();
        if (sRet != 0) {
            retIDCard = new IDCardItem(sRet);
        }
        notifyResult(retIDCard);
        return retIDCard;
    }

    /**
     * 非网络方式读卡
     */
    public IDCardItem readCertWithoutNet() {
        withoutNet = true;
        retIDCard = null;
        setInstance(this);
        int ret = checkConAvailable();
        if (0 != ret) {
            retIDCard = new IDCardItem(ret);
        } else {
            readFlag = true;
            //寻卡
            ret = searchIDCardWithoutNet();
            String desc = "";
            LogUtils.i("searchIDCardWithoutNet " + ret);
            if (ret == 0 || ret == 128 || ret == 2) {
                //选卡
                ret = selectIDCardWithoutNet();
                LogUtils.i("selectIDCardWithoutNet " + ret);
                if (ret == 0 || ret == 129 || ret == 2) {
                    //读卡
                    ret = readIDCardWihoutNet();
                } else {
                    desc = "selectIDCardWithoutNet " + ret + ", 描述:" + CardCode.errorCodeDescription(ret);
                    LogUtils.w(desc);
                }

            } else {
                desc = "searchIDCardWithoutNet " + ret + ", 描述:" + CardCode.errorCodeDescription(ret);
                LogUtils.w(desc);
            }
        }
        if (retIDCard == null) {
            retIDCard = new IDCardItem(ret);
        }
        readFlag = false;
        withoutNet = false;
        return retIDCard;
    }

    @Override
    public int searchIDCardWithoutNet() {
        return super.searchIDCardWithoutNet();
    }
}
