// Stand-in for the ZAZ USB fingerprint reader SDK (com.ZAZ.LAPI).
// Input: the file named by the system property "safepad.zaz.image": a raw 8-bit grey image of
// 256 x 360 pixels (92160 bytes, row by row), the size NewSignActivity's buffer expects.
// OpenDeviceEx() returns 0 (failure) when the setting is unset or the file is missing, else a handle.
// GetImage() returns 1 when it filled the buffer from the file, 0 otherwise.
// GetImageQuality() rates the image 0..100 from its grey-level contrast (standard deviation).
package com.ZAZ;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LAPI {
    public static final String IMAGE_PROPERTY = "safepad.zaz.image";
    private static final int IMAGE_SIZE = 256 * 360;
    private static int nextHandle = 1;

    private volatile int handle;

    public LAPI(Activity activity) {
    }

    public synchronized int OpenDeviceEx() {
        File file = imageFile();
        if (file == null || !file.isFile()) {
            return 0;
        }
        handle = nextHandle++;
        return handle;
    }

    public synchronized int CloseDeviceEx(int device) {
        if (device == 0 || device != handle) {
            return 0;
        }
        handle = 0;
        return 1;
    }

    public int GetImage(int device, byte[] image) {
        File file = imageFile();
        if (device == 0 || device != handle || file == null || image.length < IMAGE_SIZE) {
            return 0;
        }
        try (InputStream in = new FileInputStream(file)) {
            int read = 0;
            int n;
            while (read < IMAGE_SIZE && (n = in.read(image, read, IMAGE_SIZE - read)) > 0) {
                read += n;
            }
            return read == IMAGE_SIZE ? 1 : 0;
        } catch (IOException e) {
            return 0;
        }
    }

    public int GetImageQuality(int device, byte[] image) {
        if (device == 0 || device != handle || image.length < IMAGE_SIZE) {
            return 0;
        }
        double sum = 0;
        double sumSq = 0;
        for (int i = 0; i < IMAGE_SIZE; i++) {
            int v = image[i] & 0xff;
            sum += v;
            sumSq += v * v;
        }
        double mean = sum / IMAGE_SIZE;
        double std = Math.sqrt(Math.max(0, sumSq / IMAGE_SIZE - mean * mean));
        // 标准差 64 及以上（纹线清晰）记为 100 分
        return (int) Math.min(100, std * 100 / 64);
    }

    private static File imageFile() {
        String path = System.getProperty(IMAGE_PROPERTY);
        return path == null ? null : new File(path);
    }
}
