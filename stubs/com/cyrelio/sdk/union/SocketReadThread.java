// Stand-in for the ID-card reader SDK's Bluetooth read thread; its streams come from the stand-in radio link (com.cyrelio.device.BtReaderLink).
package com.cyrelio.sdk.union;

import android.bluetooth.BluetoothSocket;

import com.cyrelio.device.BtReaderLink;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.bt.BtUnicomProto;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 蓝牙数据收发线程：mode 11 为联通 SIM 卡协议帧（BtUnicomProto），其余为读卡器 A/B 帧（类型头 5 + 长度 2 + 数据）。
 * 连接的输入输出流由 BtReaderLink 取得。
 */
class SocketReadThread extends Thread {
    int mode = 7;
    private final BtReadClient client;
    private final BluetoothSocket socket;
    private final InputStream in;
    private final OutputStream out;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private volatile boolean running = true;

    SocketReadThread(BtReadClient client, BluetoothSocket socket) {
        this.client = client;
        this.socket = socket;
        InputStream i = null;
        OutputStream o = null;
        try {
            i = BtReaderLink.input(socket);
            o = BtReaderLink.output(socket);
        } catch (IOException e) {
            LogUtils.e("蓝牙数据流不可用 " + e.getMessage());
        }
        in = i;
        out = o;
    }

    void send(byte[] data) {
        try {
            LogUtils.i("bt send " + ByteUtils.formatData(data, 32));
            out.write(data);
            out.flush();
        } catch (Exception e) {
            LogUtils.e("bt send " + e.getMessage());
        }
    }

    /**
     * 放弃已收到但未处理的数据
     */
    synchronized void stopRead() {
        received.reset();
    }

    void cancel() {
        running = false;
        try {
            in.close();
            out.close();
            socket.close();
        } catch (Exception e) {
            LogUtils.d("cancel " + e.getMessage());
        }
        interrupt();
    }

    @Override
    public void run() {
        byte[] buf = new byte[1024];
        while (running) {
            int n;
            try {
                n = in.read(buf);
            } catch (Exception e) {
                n = -1;
            }
            if (n < 0) {
                if (running) {
                    running = false;
                    BtReadClient.connState = 0;
                    if (client.listener != null) {
                        client.listener.connectionLost();
                    }
                }
                break;
            }
            synchronized (this) {
                received.write(buf, 0, n);
                while (mode == 11 ? unicomFrame() : readerFrame()) {
                    // 逐帧处理
                }
            }
        }
    }

    private void consume(int n) {
        byte[] all = received.toByteArray();
        received.reset();
        received.write(all, n, all.length - n);
    }

    /**
     * 处理一个读卡器帧，缓存不足一帧时返回 false
     */
    private boolean readerFrame() {
        byte[] all = received.toByteArray();
        int start = 0;
        while (start + KaerReadClient.A_pre.length <= all.length
                && !Arrays.equals(KaerReadClient.A_pre, Arrays.copyOfRange(all, start, start + KaerReadClient.A_pre.length))) {
            start++;
        }
        if (start > 0) {
            consume(start);
            all = received.toByteArray();
        }
        if (all.length < 7) {
            return false;
        }
        int len = ((all[5] & 0xff) << 8) | (all[6] & 0xff);
        if (all.length < 7 + len) {
            return false;
        }
        consume(7 + len);
        byte[] header = Arrays.copyOf(all, 7);
        client.handleData(header, Arrays.copyOfRange(all, 7, 7 + len));
        if (Arrays.equals(KaerReadClient.A, Arrays.copyOf(header, 5))) {
            client.cancelLatch();
        }
        return true;
    }

    /**
     * 处理一个联通协议帧，缓存不足一帧时返回 false
     */
    private boolean unicomFrame() {
        byte[] all = received.toByteArray();
        int head = BtUnicomProto.HEAD.length;
        if (all.length < head + 1) {
            return false;
        }
        int total = head + 1 + (all[head] & 0xff);
        if (all.length < total) {
            return false;
        }
        consume(total);
        client.handleUnicomData(Arrays.copyOf(all, head), Arrays.copyOfRange(all, head, total), mode);
        client.cancelLatch();
        return true;
    }
}
