/*
 * Measures TCP round-trip time on a background thread and posts the result to a Handler as a
 * READ_CARD_DELAY message. The task connects through `DelayUtil.tcpInit` and sends a fixed probe
 * `count` times with `DelayUtil.sendTCP`, adding up the milliseconds. It then closes the socket.
 * The task reads and writes `DelayUtil.failedTime` and `DelayUtil.average`, which are static, and
 * clears both before it measures.
 */
package com.veltefen.idocr.util;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

final  class DelayTask implements Runnable {

    private final int count;

    private final Handler handler;

        DelayTask(Handler handler, int count) {
            this.handler = handler;
            this.count = count;
        }

        @Override
        public void run() {
            long time;
            long timeAverage = 0;
            DelayUtil.average = 0;
            byte[] sendData = DeviceUtils.hexToByteArray("48454C4C574F5244");
            // A negative value means the connection failed; that code is posted unchanged in the
            // else branch (-20003 on timeout, -20004 otherwise).
            int muc = DelayUtil.tcpInit(DelayUtil.ip, DelayUtil.port, handler);
            if (muc >= 0) {
                DelayUtil.failedTime = 0;
                for (int i = 0; i < count; i++) {
                    time = DelayUtil.sendTCP(sendData);
                    // `sendTCP` returns elapsed milliseconds, 0 for an unexpected reply (also
                    // counted in `failedTime`), or a negative error code; an error is posted at
                    // once and stops further sends.
                    if(time >= 0){
                        timeAverage += time;
                    } else {
                        Message message = new Message();
                        message.what = DelayUtil.READ_CARD_DELAY;
                        message.arg1 = (int) time;
                        handler.sendMessage(message);
                        break;
                    }
                }

                if(timeAverage > 0 ){
                    if(DelayUtil.failedTime == 0){
                        DelayUtil.average =  timeAverage / count;
                    }else if(DelayUtil.failedTime <= count){
                        DelayUtil.average =  timeAverage / (count - DelayUtil.failedTime);
                    }else {
                        DelayUtil.average =  timeAverage / count;
                    }
                    Message message = new Message();
                    message.what = DelayUtil.READ_CARD_DELAY;
                    message.arg1 = (int) DelayUtil.average;
                    handler.sendMessage(message);
                    DebugLog.logError("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~时延结束~~~~~~~~~~~~~~~~~~~~~~~~~~~~~总:" + timeAverage + "  -  平均:" + DelayUtil.average);
                }

                //关闭socket
                try {
                    DelayUtil.closeTcpsocket();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Message message = new Message();
                message.what = DelayUtil.READ_CARD_DELAY;
                message.arg1 = muc;
                handler.sendMessage(message);
            }
        }
}
