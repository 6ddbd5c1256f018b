// Stand-in for bither's NativeUtil (libjpeg compression): compresses the bitmap to a JPEG file at
// the given path with Bitmap.compress.
package net.bither.util;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {
    private static final int QUALITY = 80;

    public static void compressBitmap(Bitmap bitmap, String fileName) {
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            Log.e("NativeUtil", "compressBitmap: " + fileName, e);
        }
    }
}
