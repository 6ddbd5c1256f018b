/*
 * Deletes directory trees, writes bytes or bitmaps to files and turns bitmaps into image bytes.
 * deleteFiles and DeleteFolder call each other to walk a tree depth first, emptying each directory
 * before deleting it, because File.delete fails on a directory that still has entries. saveBitmap
 * encodes to JPEG and hands the bytes to byteToFile, which creates the folder and reports failure
 * as null.
 */
package com.elvavel.safePad.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /** 删除目录下的文件(保留目录本身) */
    public static void deleteFiles(String path) {
        File[] files = new File(path).listFiles();
        // listFiles gives null when the path is missing or not a directory, so nothing is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                DeleteFolder(file.getAbsolutePath());
            } else {
                file.delete();
            }
        }
    }

    /** 删除文件或整个目录 */
    public static boolean DeleteFolder(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // A missing path returns false without touching anything.
            return false;
        }
        if (file.isDirectory()) {
            deleteFiles(path);
        }
        return file.delete();
    }

    /** 字节写入 dir/fileName, 返回该文件, 失败返回 null */
    public static File byteToFile(byte[] bytes, String dir, String fileName) {
        File folder = new File(dir);
        if (!folder.exists()) {
            // The mkdirs result is not checked; if the folder still cannot be made, opening the
            // stream throws and the method returns null.
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        FileOutputStream out = null;
        try {
            // An existing file with the same name is overwritten.
            out = new FileOutputStream(file);
            out.write(bytes);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** 保存为 jpg 到图片目录, 返回文件路径, 失败返回 null */
    public static String saveBitmap(String name, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // The folder sits under the public Pictures directory, and the file is saved as name plus
        // ".jpg" at full quality.
        File file = byteToFile(out.toByteArray(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Android/data/file/images/",
                name + ".jpg");
        return file == null ? null : file.getAbsolutePath();
    }
}
