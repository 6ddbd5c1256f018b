/*
 * Static helpers copy, delete, list, size, read and write files on local storage; an instance only
 * carries a few fields into SendErrorInfoTask. copy uses getAllFile to gather every regular file
 * under a source, then copySdcardFile to copy each one while keeping its path relative to the
 * source. deleteFile removes a directory's direct children and then the directory itself, each
 * through deleteFileSafely, which renames before deleting. readFile and both writeFile overloads
 * use the platform default charset and log through LogUtils.
 */
package com.cyrelio.sdk.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

public class FileUtils {
    /**
     * Instance state that goes with this object into SendErrorInfoTask through sendErrorInfo; none
     * of the static helpers can read it.
     */
    String logUrl = "http://sdk-logs.example/nocheckurl/IDCardlogurl/";
    String logFileName = "android_idcard.log";
    String newLine = "\r\n";
    String boundaryPrefix = "--";
    /**
     * Generated once per FileUtils instance and fixed for that instance's lifetime.
     */
    String uuid = UUID.randomUUID().toString();

    /**
     * 拷贝文件夹
     *
     * @param oldPath
     * @param newPath
     * @return 0 成功 其他失败
     */
    public static int copy(String oldPath, String newPath) {
        // A missing oldPath gives an empty list, so nothing is copied, but newPath is still
        // created and 0 is returned.
        ArrayList<File> allFile = getAllFile(new File(oldPath));
        File file = new File(newPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        File root = new File(oldPath);
        for (int i = 0; i < allFile.size(); i++) {
            File src = allFile.get(i);
            // A single-file root lands directly in newPath under its own name; otherwise the path
            // after the root is kept, e.g. root /a/src and file /a/src/x/y.txt give
            // newPath/x/y.txt.
            File dest = root.isFile() ? new File(file, src.getName())
                    : new File(file, src.getPath().substring(root.getPath().length()));
            // Creates the intermediate directories of nested files before the copy opens its
            // output stream.
            dest.getParentFile().mkdirs();
            copySdcardFile(src.getPath(), dest.getPath());
        }
        // Reached whatever each copySdcardFile call returned, so copy reports 0 in every case that
        // does not throw.
        return 0;
    }

    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径
     * @param newPath String 复制后路径
     * @return 0 成功 -1 失败
     */
    public static int copySdcardFile(String oldPath, String newPath) {
        try {
            InputStream inStream = new FileInputStream(oldPath);
            OutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read signals end of stream; the existing
            // destination is overwritten, not appended.
            while ((length = inStream.read(buffer)) > 0) {
                fs.write(buffer, 0, length);
            }
            inStream.close();
            fs.close();
            return 0;
        } catch (Exception e) {
            // Any failure, such as a missing source or an unwritable destination, turns into -1.
            return -1;
        }
    }

    /**
     * 删除文件，目录时先删除其下的文件
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // A path that does not exist is a no-op.
        if (file.exists()) {
            if (file.isDirectory()) {
                // Only one level is removed: File.delete fails on a non-empty directory, so a
                // child directory with contents stays, and so does this directory.
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFileSafely(files[i]);
                }
            }
            deleteFileSafely(file);
        }
    }

    /**
     * 安全删除文件.
     *
     * @param file
     * @return
     */
    public static boolean deleteFileSafely(File file) {
        if (file != null) {
            // The file is first renamed to a sibling named by the current millisecond time, and
            // then that name is deleted.
            String tmpPath = file.getParent() + File.separator + System.currentTimeMillis();
            File tmp = new File(tmpPath);
            file.renameTo(tmp);
            // If the rename failed, the temporary name does not exist, delete returns false and
            // the original file is left in place.
            return tmp.delete();
        }
        return false;
    }


    /**
     * 获取目录下所有文件
     *
     * @param path
     * @return
     */
    public static ArrayList<File> getAllFile(File path) {
        ArrayList<File> result = new ArrayList<File>();
        // A null or missing path yields an empty list rather than null.
        if (path == null || !path.exists())
            return result;
        // 文件
        if (path.isFile())
            result.add(path);
            // 目录
        else if (path.isDirectory()) {
            File[] list = path.listFiles();
            if (list != null && list.length > 0) {
                // Recurses once per child; directories themselves are never added, so the result
                // holds only regular files.
                for (int i = 0; i < list.length; i++) {
                    // 递归
                    result.addAll(getAllFile(list[i]));
                }
            }
        }
        return result;
    }

    /**
     * 获取文件大小
     *
     * @return byte    文件大小, 如果文件不存在是返回 <code>-1</code>
     */
    public static long getFileSize(File file) {
        // Directories also give -1, not just missing paths.
        if (file.exists() && file.isFile())
            return file.length();
        return -1;
    }

    /**
     * 获取文件大小
     *
     * @return byte    文件大小, 如果文件不存在是返回 <code>-1</code>
     */
    public static long getFileSize(String path) {
        return getFileSize(new File(path));
    }

    /**
     * 从文件获取文本
     *
     * @param filePath
     * @param fileName
     * @return
     */
    public static String readFile(String filePath, String fileName) {
        File file = new File(filePath, fileName);
        // Returns null for a missing file and also when reading throws.
        if (!file.exists())
            return null;
        try {
            InputStreamReader instream = new InputStreamReader(new FileInputStream(file));
            BufferedReader buffreader = new BufferedReader(instream);
            String line = "";
            // 分行读取
            StringBuffer buffer = new StringBuffer();
            // readLine strips line terminators and nothing is re-inserted, so "a\nb" comes back as
            // "ab".
            while ((line = buffreader.readLine()) != null) {
                buffer.append(line);
            }
            LogUtils.i("data" + buffer.toString());
            buffreader.close();
            return buffer.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将内容追加到外部存储的 KaerReadDevelop/read.log
     *
     * @param content
     */
    public static void writeFile(String content) {
        // Null or empty content writes nothing.
        if (TextUtils.isEmpty(content))
            return;
        // mkdir creates only this last directory level under the external storage root.
        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + "KaerReadDevelop");
        if (!dir.exists()) {
            LogUtils.d("createNewDir");
            dir.mkdir();
        }
        File file = new File(dir, "read.log");
        if (!file.exists()) {
            LogUtils.d("createNewFile");
            try {
                // A failure here is only printed; the append below still tries to open the file.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Each call appends one line: the content plus "\n".
        byte[] buf = (content + "\n").getBytes();
        FileOutputStream out = null;
        try {
            // true表示在文件末尾添加
            out = new FileOutputStream(file, true);
            out.write(buf, 0, buf.length);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the file's contents; mkdir creates only the last path level, so the parent of
     * filePath must already exist.
     */
    public static void writeFile(String filePath, String name, String content) {
        if (TextUtils.isEmpty(content))
            return;
        File dir = new File(filePath);
        if (!dir.exists()) {
            LogUtils.d("createNewDir");
            dir.mkdir();
        }
        File file = new File(dir, name);
        if (!file.exists()) {
            LogUtils.d("createNewFile");
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Unlike the one-argument overload, no newline is added.
        byte[] buf = (content).getBytes();
        FileOutputStream out = null;
        try {
            // 覆盖原有内容
            out = new FileOutputStream(file, false);
            out.write(buf, 0, buf.length);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 交给后台任务发送错误信息
     *
     * @param fileName
     */
    public void sendErrorInfo(String fileName) {
        // Builds a new SendErrorInfoTask around this instance for every call.
        new SendErrorInfoTask(this).execute(fileName);
    }
}
