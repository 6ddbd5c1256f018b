/*
 * Reader thread that blocks on bulk reads of up to 64 bytes, appends them to the client's
 * dataTransfer buffer and parses them as packets. A 7-byte header gives the type and payload
 * length, and once the full payload is buffered it is routed by type into the client's fields,
 * usually followed by cancelLatch. packetLen -1 marks that no header is pending; clearBuffer
 * resets it and empties the buffer before every send and after each packet. cancel releases the
 * interface and nulls the connection, which ends this loop and MaintenanceThread.
 */
package com.cyrelio.sdk.otg;

import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.util.Arrays;

/**
 * USB 数据通信
 */
class UsbReadThread extends Thread {
    //已缓存的数据长度
    private int dataLen;
    //记录每个包的数据长度，-1 表示尚未解析包头
    private int packetLen;

    final OtgReadClient client;

    public UsbReadThread(OtgReadClient client) {
        super();
        this.client = client;
        // Starts with no pending header and an empty buffer.
        clearBuffer();
    }

    /**
     * 接收数据：未解析包头时先解析包头，再按包头类型处理数据
     */
    private void receivePacket() {
        // A header is parsed only when none is pending, and when parsing succeeds dispatchPacket
        // runs in the same call.
        if (packetLen != -1 || parseHeader()) {
            dispatchPacket();
        }
    }

    /**
     * 解析包头
     *
     * @return 是否已读取包头
     */
    private boolean parseHeader() {
        //取到当前数据的长度
        int len = client.dataTransfer.GetDataLen();
        dataLen = len;
        //数据足够长度的时候
        if (len >= client.headerBuffer.length) {
            // Header bytes are consumed from the buffer; bytes 5 and 6 form a big-endian length,
            // so 0x01 0x04 gives 260.
            client.dataTransfer.ReadMultiData(client.headerBuffer, client.headerBuffer.length);
            //第 6、7 字节为长度
            packetLen = ((client.headerBuffer[5] & 0xff) << 8) | (client.headerBuffer[6] & 0xff);
            System.arraycopy(client.headerBuffer, 0, client.typeBytes, 0, client.typeBytes.length);
            // For types matching C or D the length is fixed at 57, the rest of a 64-byte transfer
            // after the header, while bytes 5 and 6 are later read as total and current packet
            // numbers.
            if (Arrays.equals(client.C, client.typeBytes) || Arrays.equals(client.D, client.typeBytes)) {
                packetLen = 64 - 7;
                return true;
            }
            if (Arrays.equals(client.B, client.typeBytes)) {
                return true;
            }
            // Byte 4 is only logged here; dispatchPacket uses it to choose the handler.
            if (Arrays.equals(client.A_pre, Arrays.copyOf(client.headerBuffer, client.A_pre.length))) {//透传，如SBK，8310
                String type = null;
                int typeByte = client.headerBuffer[4];
                switch (typeByte) {
                    case 0x069:
                        type = "A类头 ";
                        break;
                    case 0x40:
                        type = "DM ";
                        break;
                    case 0x60:
                        type = "健康卡 ";
                        break;
                    default:
                        break;
                }
                if (type != null) {
                    LogUtils.i(type);
                }
                return true;
            }
            LogUtils.w("不符合协议格式" + ByteUtils.formatData(client.headerBuffer));
            // An unknown header drops all buffered data and resets packetLen, yet returns true, so
            // dispatchPacket runs with packetLen -1 and does nothing.
            clearBuffer();
            return true;
        }
        return false;
    }

    /**
     * 读取数据 传递中转
     */
    private void dispatchPacket() {
        int len = client.dataTransfer.GetDataLen();
        dataLen = len;
        int null_len = 64 - (packetLen + 7) % 64;
        // Until the whole payload is buffered nothing is read, packetLen stays set and the next
        // bulk read retries without reparsing the header.
        if (packetLen > 0 && len >= packetLen) {
            //根据包头有效位读到每包所占的长度数据
            byte[] tempBuf = new byte[packetLen];
            client.dataTransfer.ReadMultiData(tempBuf, tempBuf.length);
            // The length is kept in packLen because clearBuffer resets packetLen to -1.
            int packLen = packetLen;
            clearBuffer();
            if (Arrays.equals(client.B, client.typeBytes)) {
                client.handleData(client.headerBuffer, Arrays.copyOf(tempBuf, packLen));
            } else if (Arrays.equals(client.C, client.typeBytes)) {
                // The buffer is sized from the first packet seen, so 6 packets of 57 bytes give
                // 342 bytes, and each payload is stored at (current - 1) * 57.
                client.totalPackets = client.headerBuffer[5] & 0xff;
                client.currentPacket = client.headerBuffer[6] & 0xff;
                if (client.idCardPacket == null) {
                    client.idCardPacket = new byte[client.totalPackets * packLen];
                    LogUtils.i("idcardPack.length = " + client.idCardPacket.length);
                }
                // Packets numbered 0 or placed beyond the buffer are logged and skipped.
                if (packetFits(packLen)) {
                    client.receivedPackets.add(client.currentPacket);
                    //按包序号放到对应位置
                    System.arraycopy(tempBuf, 0, client.idCardPacket, (client.currentPacket - 1) * packLen, packLen);
                } else {
                    LogUtils.w("包序号超出范围 " + client.currentPacket + "/" + client.totalPackets);
                }
                // cancelLatch fires when the last-numbered packet arrives even if earlier ones
                // were lost; resetReadState then finds the gaps.
                if (client.currentPacket == client.totalPackets) { //最后一包已收到
                    client.cancelLatch();
                }
            } else if (Arrays.equals(client.D, client.typeBytes)) {
                // A retransmitted packet sets lostPacketStatus to 0 and always calls cancelLatch;
                // its payload is stored only when a buffer already exists.
                client.lostPacketStatus = 0;
                client.totalPackets = client.headerBuffer[5] & 0xff;
                client.currentPacket = client.headerBuffer[6] & 0xff;
                if (client.idCardPacket != null && packetFits(packLen)) {
                    System.arraycopy(tempBuf, 0, client.idCardPacket, (client.currentPacket - 1) * packLen, packLen);
                }
                if (client.currentPacket >= 1 && client.currentPacket <= client.totalPackets) {
                    client.receivedPackets.add(client.currentPacket);
                }
                client.cancelLatch();
            } else {
                //透传，DM
                int cmdByte = client.headerBuffer[4];
                if (Arrays.equals(client.A_pre, Arrays.copyOf(client.headerBuffer, client.A_pre.length))) {
                    switch (cmdByte) {
                        case 0x040:
                            client.handleDataWithDM(Arrays.copyOf(tempBuf, packLen), packLen);
                            break;
                        case 0x069:
                            client.handleDataWithCA(Arrays.copyOf(tempBuf, packLen), packLen);
                            break;
                        case 0x060:
                            client.m1CardData = Arrays.copyOf(tempBuf, packLen - 1);
                            break;
                        default:
                            break;
                    }
                    client.cancelLatch();
                }
            }
        }
    }

    /**
     * 当前包序号对应的位置是否在身份证数据缓存范围内
     */
    private boolean packetFits(int packLen) {
        // The long multiply keeps a large packet number from overflowing; packet 7 of 57 bytes
        // needs 399 bytes, beyond a 342-byte buffer.
        return client.currentPacket >= 1
                && (long) client.currentPacket * packLen <= client.idCardPacket.length;
    }

    public void cancel() {
        LogUtils.d("OtgReadClient cancel ");
        // Release or close errors are only logged, and the endpoints and connection are nulled
        // either way, which stops the run loop and MaintenanceThread.
        if (client.usbConnection != null) {
            try {
                client.usbConnection.releaseInterface(client.usbInterface);
                client.usbConnection.close();
            } catch (Exception e) {
                LogUtils.d("cancel " + e.getMessage());
            }
            client.inEndpoint = null;
            client.outEndpoint = null;
            client.usbConnection = null;
        }
    }

    public void sendCommand(byte[] params) {
        //发送数据
        clearBuffer();
        // The write waits up to 5 seconds and its result is only logged.
        int transfer = client.usbConnection.bulkTransfer(client.outEndpoint, params, params.length, 5000);
        LogUtils.i(transfer + " Otg send: " + ByteUtils.formatData(params));
    }

    public void clearBuffer() {
        packetLen = -1;
        client.dataTransfer.ClearData();
    }

    @Override
    public void run() {
        while (client.usbConnection != null && !isInterrupted()) {
            try {
                //判断数据的长度是否>0
                int length = client.usbConnection.bulkTransfer(client.inEndpoint, client.readBuffer, client.readBuffer.length, 3000);//阻塞等待超时
                if (length > 0) {
                    //添加数据到缓存
                    client.dataTransfer.AddData(client.readBuffer, length);
                    receivePacket();
                }
            } catch (Exception e) {
                LogUtils.d("run " + e.getMessage());
                // An exception while connected calls disconnectOtg, whose cancel nulls
                // usbConnection and ends this loop.
                if (client.otgState == 2) {
                    client.disconnectOtg();
                }
            }
        }
    }
}
