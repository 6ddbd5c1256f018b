/*
 * Saves Bitmaps as JPEG files with random UUID names, and decodes image files at reduced size.
 * Each save method picks the fixed SD_PATH when external storage is mounted, and otherwise the
 * app's internal files directory plus IN_PATH. It then creates missing parent folders, writes the
 * data and returns the absolute path, or null on failure. decodeThumbBitmapForFile reads only the
 * image bounds, asks computeScale for a subsampling factor and then decodes. The remaining helpers
 * convert between paths, Bitmaps, PNG bytes and File objects.
 */
package com.elvavel.safePad.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BitmapUtil extends Activity {


    private static final String SD_PATH = "/sdcard" + "/dskqxt/pic/";
    public static final String IN_PATH = "/dskqxt/pic/";


    /**
     * True only when the image is larger than the target on either side and the file is at least 1
     * MB (1048576 bytes): a 3000x2000 file of 800 KB against a 1080x1920 target gives false.
     */
    public static boolean isNeedScale(File file, int desiredWidth, int desiredHeight) {
        Options decodeOptions = new Options();
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), decodeOptions);
        int width = decodeOptions.outWidth;
        int height = decodeOptions.outHeight;
        if (desiredWidth < width || desiredHeight < height) {
            return file.length() >= 1024 * 1024;
        }
        return false;
    }
    public static String sizeCompress(Context context, Bitmap mBitmap, int width) {
        // The height keeps the aspect ratio using integer arithmetic: a 4000x3000 source at width
        // 800 gets 800 * 3000 / 4000 = 600.
        Bitmap bitmap = Bitmap.createBitmap(width, width * mBitmap.getHeight() / mBitmap.getWidth(), Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mBitmap,
                null,
                new Rect(0, 0, width, width * mBitmap.getHeight()
                        / mBitmap.getWidth()), null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The scaled bitmap is encoded once at full quality into memory and then written to the
        // new file in one block; any exception yields null.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        File file = null;
        String path = null;
        // 判断sd卡是否存在
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            path = SD_PATH;
        } else {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + IN_PATH;
        }

        try {
            file = new File(path + generateFileName() + ".jpg");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(baos.toByteArray());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }


    public static String saveBitmap(Context context, Bitmap mBitmap, boolean isBqua) {

        File file = null;
        String path = null;
        // 判断sd卡是否存在
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            path = SD_PATH;
        } else {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + IN_PATH;
        }

        try {
            file = new File(path + generateFileName() + ".jpg");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            // isBqua selects JPEG quality 50 instead of 100.
            if(isBqua){
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            }else {
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // This runs on both success and failure, so the size is logged even when null is
            // returned; file is already assigned by then because new File does not throw.
            Log.d("IMAGEPATH","图片文件大小："+ file.length());
        }

        return file.getAbsolutePath();
    }

    /**
     * A random UUID keeps saved file names distinct in practice, so one save does not overwrite
     * another.
     */
    private static String generateFileName() {
        UUID uuid = UUID.randomUUID();
        String str = uuid.toString();
        return str;
    }

    public static String saveBitmap(Context context, Bitmap mBitmap) {
        File file = null;
        String path = null;
        // 判断sd卡是否存在
        boolean hasSDCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (hasSDCard) {
            path = SD_PATH;
        } else {
            path = context.getApplicationContext().getFilesDir().getAbsolutePath() + IN_PATH;
        }

        try {
            file = new File(path + generateFileName() + ".jpg");
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(file);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return file.getAbsolutePath();
    }

    public static Bitmap decodeThumbBitmapForFile(String path, int viewWidth, int viewHeight) {
        Options options = new Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // optimized bitmap memory consumption
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = computeScale(options, viewWidth, viewHeight);
        // computeScale can return 0 when only one side is larger than the view and the other
        // side's ratio rounds down to 0, as with 2000x100 against 1000x500; 0 is replaced by 1,
        // which means a full-size decode.
        if (inSampleSize == 0) {
            inSampleSize = 1;
        }
        options.outHeight = height / inSampleSize;
        options.outWidth = width / inSampleSize;
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // computes inSampleSize from the image bounds in options and the target view size
    private static int computeScale(Options options, int viewWidth, int viewHeight) {
        int inSampleSize = 1;
        final int width = options.outWidth;
        final int height = options.outHeight;
        final int longWidth = 4096;
        final int longHeight = 4096;

        // For images over 4096 on either side, the factor depends on the heap limit: 2 at 512 MB
        // or more, 4 at 256 MB or less, and 1 in between.
        if (width > longWidth || height > longHeight) {
            // calculate the scale
            int scaleSize = (int) Runtime.getRuntime().maxMemory();
            if (scaleSize >= 512 * 1024 * 1024) {
                inSampleSize = 2;
            } else if (scaleSize <= 256 * 1024 * 1024) {
                inSampleSize = 4;
            }
        }

        // When the view size is unknown, only this heap-based factor is returned.
        if (viewWidth == 0 || viewHeight == 0) {
            Log.i("imgdev", "inSampleSize1:" + inSampleSize);
            return inSampleSize;
        }
        // Otherwise the heap-based value is replaced. If the image is larger than the view, the
        // smaller rounded ratio wins: 3000x2000 against 1000x1000 gives min(3, 2) = 2. If the
        // image fits, the factor is 1.
        if (width > viewWidth || height > viewHeight) {
            Log.i("imgdev", "inSampleSize2:" + inSampleSize);
            // calculate the scale
            final int widthScale = Math.round((float) width / (float) viewWidth);
            final int heightScale = Math.round((float) height / (float) viewHeight);

            // Choose the smallest factor as inSampleSize value, this will guarantee final bitmap image size bigger or equal than target required size
            // and this will prevent OutOfMemory error
            inSampleSize =  widthScale < heightScale ? widthScale : heightScale;
        } else {
            Log.i("imgdev", "inSampleSize3:" + inSampleSize);
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * bitmap转byte[]
     */
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream bStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument does not change the output here.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
        return bStream.toByteArray();
    }

    /**
     * 根据路径 转成bitmap
     */
    public static Bitmap pathToBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * 根据路径 转成byte[]
     */
    public static byte[] pathToBytes(String path) {
        // The file is fully decoded and re-encoded as PNG, so the returned bytes are PNG whatever
        // the source format was.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmapToBytes(bitmap);
    }

    /**
     * 根据路径 转成file
     */
    public static File pathToFile(String path) {
        // Only wraps the path; the file is neither checked nor opened.
        return new File(path);
    }
}
