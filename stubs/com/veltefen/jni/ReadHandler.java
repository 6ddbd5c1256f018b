// Stand-in for the eID NFC reader SDK's read messages.
package com.veltefen.jni;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 读卡消息：200 开始读卡
 */
class ReadHandler extends Handler {
    private final EIDReadCardJNI jni;

    ReadHandler(EIDReadCardJNI jni, Looper looper) {
        super(looper);
        this.jni = jni;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 200) {
            EIDReadCardJNI.startReadThread(jni);
        }
    }
}
