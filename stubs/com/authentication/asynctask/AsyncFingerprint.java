// Stand-in for the serial fingerprint module SDK (com.authentication.asynctask.AsyncFingerprint).
// Input: the print image is the file named by the system property "safepad.fingerprint.image"
// (an encoded image, e.g. PNG/JPEG/BMP; the screens decode it with BitmapFactory and upload the bytes).
// Each write of that file is one finger press: register() waits (polling the file) until the file is
// new or rewritten since the last print this reader delivered, then sends what=2, obj=the file's bytes
// to the screen's Handler. No file (or setting unset): no finger, nothing is delivered and it keeps
// waiting until setStop(true) or removeCallbacksAndMessages(null); the screens handle no failure code.
package com.authentication.asynctask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AsyncFingerprint extends Handler {
    public static final String IMAGE_PROPERTY = "safepad.fingerprint.image";
    /** what of the message sent to the screen: obj = image bytes */
    private static final int SHOW_FINGER_IMAGE = 2;
    private static final int MSG_REGISTER = 1;
    private static final long POLL_MS = 500;

    private final Handler mHandler;
    private volatile boolean stop;
    private int fingerprintType;
    private String lastPrint;

    public AsyncFingerprint(Looper looper, Handler handler) {
        super(looper);
        mHandler = handler;
    }

    public void setFingerprintType(int type) {
        fingerprintType = type;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /** 等待按指并采集一枚指纹图像 */
    public void register() {
        removeMessages(MSG_REGISTER);
        sendEmptyMessage(MSG_REGISTER);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_REGISTER || stop) {
            return;
        }
        String path = System.getProperty(IMAGE_PROPERTY);
        File file = path == null ? null : new File(path);
        if (file != null && file.isFile()) {
            String print = file.lastModified() + ":" + file.length();
            if (!print.equals(lastPrint)) {
                byte[] image = read(file);
                if (image != null && image.length > 0) {
                    lastPrint = print;
                    mHandler.obtainMessage(SHOW_FINGER_IMAGE, image).sendToTarget();
                    return;
                }
            }
        }
        sendEmptyMessageDelayed(MSG_REGISTER, POLL_MS);
    }

    private static byte[] read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }
}
