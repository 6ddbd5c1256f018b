/*
 * Measures network latency to a fixed test host and port and reports it through a Handler.
 * `getDelayTime` checks the requested count and starts a DelayTask thread. That task calls
 * `tcpInit`, then `sendTCP` repeatedly, then `closeTcpsocket`. These must run in that order,
 * because `sendTCP` uses the socket streams that `tcpInit` stores in static fields. Because those
 * fields are static, every measurement uses the same socket slot. Every outcome, success or error,
 * arrives as a message whose `what` is READ_CARD_DELAY and whose `arg1` holds the average in
 * milliseconds or a negative code.
 */
package com.veltefen.idocr.util;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 网络延时测试
 *
 */
public class DelayUtil {

    /**
     * Message `what` value shared by the count check, connection errors, send errors and the final
     * average, so the receiver must read `arg1` to tell them apart.
     */
    public static final int READ_CARD_DELAY = 40000004;

    //延时测试服务器地址、端口
    static String ip = "tcp-test.example";
    /**
     * Used together with `ip` by DelayTask when it opens the test connection.
     */
    static int port = 9999;
    /**
     * Set by `tcpInit`, used by `sendTCP`, and closed by `closeTcpsocket`; a second `tcpInit`
     * overwrites them.
     */
    private static Socket msocket;
    private static OutputStream socketOut;
    private static InputStream socketIn;
    private Handler mhan;
    /**
     * Counts replies that arrived but did not match the expected value; DelayTask resets it and
     * uses it to average over good replies only.
     */
    static int failedTime  = 0;
    /**
     * Mean round-trip time in milliseconds from the last run; it stays 0 if no reply succeeded.
     */
    static long average = 0;

    /**
     * 获取网络延时，结果通过handler返回
     *
     * @param handler
     * @param count   测试次数
     */
    public static void getDelayTime(Handler handler, int count) {

        DebugLog.logError("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~时延开始~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        // Only 1 to 5 runs are accepted; for example, a count of 0 or 6 posts -13011 right away on
        // the calling thread, with no network use.
        if (count > 0 && count <= 5) {
            new Thread(new DelayTask(handler, count)).start();
        } else {
            Message message = new Message();
            message.what = READ_CARD_DELAY;
            message.arg1 = -13011;
            handler.sendMessage(message);
        }
    }

    /**
     * 数据发送
     *
     * @param data
     * @return
     */
    static long sendTCP(byte data[]) {
        // At most two bytes are read per probe, which is the length of the expected reply.
        byte[] recdata = new byte[2];
        // The clock starts before the write, so the measured time covers the send, the server's
        // answer and the read.
        long time = System.currentTimeMillis();
        try {
            DebugLog.logError("  Delay sendTCP in  " + DeviceUtils.bytesToHex(data));
            sendcardtran(socketOut, data);
            // Five-second read limit; if nothing arrives in time, the SocketTimeoutException
            // branch returns -20003.
            msocket.setSoTimeout(5000);//超时
            int length = socketIn.read(recdata);
            // Only a complete two-byte reply equal to the expected value counts; anything else
            // adds to `failedTime` and returns 0, so the caller's total is unchanged.
            if ("4F4B".equals(DeviceUtils.bytesToHex(recdata)) && length == 2) {
                time = System.currentTimeMillis() - time;
            } else {
                failedTime++;
                time = 0;
            }
            DebugLog.logError("  Delay sendTCP out  " + DeviceUtils.bytesToHex(recdata) + "   length " + length + "  时间  " + time);
            return time;
        } catch (SocketTimeoutException e1) {
            // 超时未收到返回的数据的the socket of timeout after 5000 milliseconds
            DebugLog.logError("  sendTCP SocketTimeoutException   " + e1.toString());
            return -20003L;
        } catch (Exception e) {
            DebugLog.logError("  sendTCP Exception   " + e.toString());
            return -20004L;
        }
    }

    /**
     * 发送指令
     *
     * @param out
     * @param data
     */
    private static void sendcardtran(OutputStream out, byte[] data) throws IOException {
        // A null stream or null data skips the write silently, and `sendTCP` still goes on to wait
        // for a reply.
        if (data == null || out == null)
            return;
        out.write(data, 0, data.length);
        out.flush();
    }

    /**
     * socket连接
     *
     * @param msg_url
     * @param Port
     * @param mhan
     * @return
     */
    static int tcpInit(String msg_url, int Port, Handler mhan) {
        try {
            msocket = new Socket();
            // The connect attempt is limited to 3 seconds; a timeout returns -20003, and other
            // failures such as an unresolvable host return -20004.
            msocket.connect(new InetSocketAddress(msg_url, Port), 3000);
            if (!msocket.isConnected()) {
                msocket.connect(new InetSocketAddress(msg_url, Port), 2000);
            }
            msocket.setSoTimeout(5000);//超时
            // Turns off Nagle buffering so the small probe leaves at once and the wait does not
            // inflate the measured time.
            msocket.setTcpNoDelay(true);
            socketOut = msocket.getOutputStream();
            socketIn = msocket.getInputStream();
        } catch (SocketTimeoutException e1) {
            DebugLog.logError("  tcpInit SocketTimeoutException   " + e1.toString());
            return -20003;
        } catch (Exception e) {
            DebugLog.logError("  tcpInit Exception   " + e.toString());
            return -20004;
        }
        // 0 signals that the streams are ready; DelayTask treats any non-negative value as
        // success.
        return 0;
    }

    /**
     * 关闭连接
     */
    static void closeTcpsocket() throws IOException {
        DebugLog.logError("closeTcpsocket");
        // The null checks let this run even when `tcpInit` failed before the streams were
        // assigned.
        if (socketIn != null) socketIn.close();
        if (socketOut != null) socketOut.close();
        if (msocket != null) msocket.close();
    }

    /**
     * 发送HTTP数据
     * @return
     */
    private static long sendHttpData() {
        URL url = null;
        HttpURLConnection httpConn = null;
        StringBuffer sBuffer = new StringBuffer();
        PrintWriter send = null;
        BufferedReader read = null;
        long time = 0;
        long sTime;
        long eTime;
        try {
            url = new URL("http://http-test.example:9999/idocr-httptest/process/testInfo.do");
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("POST"); // 设置请求方式
            httpConn.setDoOutput(true);
            httpConn.setRequestProperty("User-Agent", "directclient");
            httpConn.setRequestProperty("Connection", "close");
            httpConn.setConnectTimeout(3000);
            sTime = System.currentTimeMillis();
            DebugLog.logError("~~~~~~~~~~~~    Delay    stime      " + sTime);
            send = new PrintWriter(new OutputStreamWriter(httpConn.getOutputStream()));
            send.println("12345678900987654321");
            send.close();
            read = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
            String line = "";
            while ((line = read.readLine()) != null) {
                sBuffer.append(line);
            }
            read.close();

            eTime = System.currentTimeMillis();
            time = eTime - sTime;
            DebugLog.logError(" ~~~~~~~~~~~~~   Delay    etime      " + time);
            httpConn.disconnect();// 断开连接
        } catch (SocketTimeoutException e1) {
            DebugLog.logError("  ConnectTimeoutException   " + e1.toString());
            time = -20003L;
        } catch (Exception e) {
            //其他情况
            DebugLog.logError("  Exception   " + e.toString());
            time = -20004L;
        } finally {
            try {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
                if (send != null) {
                    send.close();
                }
                if (read != null) {
                    read.close();
                }
            } catch (IOException e) {
                //关闭异常
            }
        }
        return time;
    }
}
