/*
 * Converts images between Base64 text, decoded Bitmaps, JPEG files and JPEG bytes using
 * BitmapFactory and Android's Base64 with DEFAULT flags, whose encoded output contains line
 * breaks. Every encoding direction recompresses to JPEG, so the output is not the original file's
 * bytes. replaceBlank strips all whitespace from a string.
 */
package com.cyrelio.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageBase64 {

    /**
     * Gives null when the file cannot be decoded as an image.
     */
    private static Bitmap loadBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将base64字符转换为bitmap对象
     *
     * @param string
     * @return
     */
    public static Bitmap base64ToBitmap(String string) {
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException, which is not
        // caught; bytes that are not an image give a null Bitmap.
        Bitmap bitmap = null;
        byte[] bitmapArray;
        //将base64字符转化为byte数组
        bitmapArray = Base64.decode(string, Base64.DEFAULT);
        //将byte数组转化为bitmap
        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        return bitmap;
    }

    /**
     * 将base64字符保存为图片文件
     */
    public static String base64ToFile(String path, String base64, String fileName, String postfix) {
        // The image is always written as JPEG at quality 100, to path/fileName exactly as given.
        Bitmap bitmap = null;
        byte[] bitmapArray;
        //将base64字符转化为byte数组
        bitmapArray = Base64.decode(base64, Base64.DEFAULT);
        //将byte数组转化为bitmap
        bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            // mkdir creates only the last directory level.
            dir.mkdir();
        }
        File fil = new File(path, fileName);
        FileOutputStream fileOutputStream = null;
        //创建FileOutputStream对象
        try {
            fileOutputStream = new FileOutputStream(fil);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        //使用compress方法将bitmap对象转化为流并保存在手机中
        boolean boo = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
        try {
            // Returns the written path only when compression succeeded; otherwise the stream is
            // closed and null is returned.
            if (boo) {
                //刷新流对象
                fileOutputStream.flush();
                //关闭流对象
                fileOutputStream.close();
                return fil.getPath();
            } else {
                //关闭流对象
                fileOutputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把bitmap转换成String
     *
     * @param bitmap
     * @return
     */

    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // Quality 90; a null bitmap leaves the result null.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                // Closing a ByteArrayOutputStream has no effect, so the repeated flush and close
                // in finally do no harm.
                baos.flush();
                baos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 本地图片转base64
     *
     * @param imgFile
     * @return
     */
    public static String imgToBase64(String imgFile) {
        //将图片文件转化为字节数组字符串，并对其进行Base64编码处理
        ByteArrayOutputStream baos = null;
        // A null or empty path, or an undecodable file, gives a null bitmap; compress then throws,
        // the catch swallows it and null is returned.
        Bitmap bitmap = (imgFile != null && imgFile.length() > 0) ? loadBitmap(imgFile) : null;
        try {
            baos = new ByteArrayOutputStream();
            // 读取图片到ByteArrayOutputStream
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            // Quality 70, lower than bitmapToBase64's 90.
            return Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
        } catch (Exception e) {
        } finally {
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    public static String replaceBlank(String src) {
        String dest = "";
        if (src != null) {
            // \s* alone matches every whitespace run, including tab, CR and LF; e.g. "a b\n"
            // becomes "ab", and null gives "".
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(src);
            dest = matcher.replaceAll("");
        }
        return dest;
    }

}
