/*
 * Static logging front end over android.util.Log that can also copy messages to a text file on
 * external storage. Console output happens when debug is on or the level argument is above
 * LEVEL_MIN (0), so the overloads without a level print only in debug mode. Each d, e, i, v and w
 * call also hands a timestamped line to writeLog, which writes only while LOG_FILE is true;
 * setDebug sets both flags. SHOW_MORE_INFOS serves as the append flag: the first write after init
 * or deleteFile truncates the file and then sets it, so later writes append.
 */
package com.cyrelio.sdk.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
    // 打印日志等级，最小值
    public static final int LEVEL_MIN = 0;
    // 打印日志等级，最大值
    public static final int LEVEL_MAX = 100;
    /**
     * Turns on console output for every level; LOG_FILE controls the file separately.
     */
    private static boolean debug = false;
    /**
     * Only stored and replaced here through setMessage.
     */
    public static String ERROR_MESSAGE = "程序出现异常,我们会尽快修复!";
    private static String tag = "com.cyrelio.sdk";
    public static boolean SHOW_MORE_INFOS = false;
    public static boolean LOG_FILE = false;
    /**
     * Set only by prepareLogFile and stays null while storage is not mounted, so each writeLog
     * call then runs init again.
     */
    private static String logFilePath;

    private static void prepareLogFile() {
        // Only mounted external storage gets a log file at its root; the previous file is deleted,
        // so each init starts a fresh log.
        boolean exit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (exit) {
            logFilePath = Environment.getExternalStorageDirectory().toString() + "/kaerlog.txt";
            deleteFile();
        } else {
            Log.w(LogUtils.tag, "无sdCard");

        }

    }

    /**
     * Lines are written with the platform default charset, and the file is opened and closed on
     * every call.
     */
    private static void writeLog(String strInfo) {
        if (!LOG_FILE) {
            return;
        }
        if (TextUtils.isEmpty(strInfo))
            return;
        // Lazy setup on the first write; if storage is unmounted the path stays null and opening
        // the stream throws, which the catch prints.
        if (TextUtils.isEmpty(logFilePath))
            init();

        FileOutputStream fos = null;
        try {
            // SHOW_MORE_INFOS false truncates; after that first write it is set true, so later
            // lines append.
            fos = new FileOutputStream(logFilePath, SHOW_MORE_INFOS);
            fos.write(strInfo.getBytes());
            if (!SHOW_MORE_INFOS)
                SHOW_MORE_INFOS = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 输出
     *
     * @param strInfo
     */
    public static void d(String strInfo) {
        LogUtils.d(LogUtils.tag, strInfo, 0);
    }

    /**
     * @param strInfo
     * @param level   参数超过显示等级值时候，日志会打印
     */
    public static void d(String strInfo, int level) {
        LogUtils.d(LogUtils.tag, strInfo, level);
    }

    /**
     * @param tag   打印标志
     * @param level 参数超过显示等级值时候，日志会打印
     */
    public static void d(String tag, String info, int level) {
        // d("x") passes level 0 and prints only in debug mode; d("x", 1) always prints.
        if (LogUtils.debug || level > LEVEL_MIN) {
            Log.d(tag, info);
        }
        // Goes to the file independently of the console check, subject only to LOG_FILE.
        writeLog(LogUtils.dateFormat.format(new Date()) + ":" + info + "\n");
    }

    /**
     * 打印详细日志
     *
     * @param strInfo
     */
    public static void d(String tag, String strInfo, Throwable tr) {
        // File only: this variant never prints to the console but records the stack trace.
        writeLog(LogUtils.dateFormat.format(new Date()) + ":" + strInfo + "  " + Log.getStackTraceString(tr) + "\n");

    }

    /**
     * 删除日志文件
     */
    public static void deleteFile() {

        // Resetting the flag makes the next write truncate; logFilePath must already be set, since
        // new File(null) throws.
        SHOW_MORE_INFOS = false;
        File file = new File(logFilePath);
        if (file.exists() && file.isFile())
            file.delete();
        return;

    }

    /**
     * 错误输出
     *
     * @param strInfo
     */
    public static void e(String strInfo) {
        LogUtils.e(LogUtils.tag, strInfo, 0);

    }

    /**
     * @param strInfo
     * @param level   参数超过显示等级值时候，日志会打印
     */
    public static void e(String strInfo, int level) {
        LogUtils.e(LogUtils.tag, strInfo, level);
    }

    /**
     * @param tag   打印标志
     * @param level 参数超过显示等级值时候，日志会打印
     */
    public static void e(String tag, String info, int level) {
        if (LogUtils.debug || level > LEVEL_MIN) {
            Log.e(tag, info);
        }
        writeLog(LogUtils.dateFormat.format(new Date()) + ":" + info + "\n");
    }

    /**
     * 打印错误日志
     *
     * @param strInfo
     * @param e
     */
    public static void e(String strInfo, Throwable e) {
        LogUtils.e(LogUtils.tag, strInfo, e, 0);
    }

    /**
     * 打印某等级的日志
     *
     * @param tag
     * @param info
     * @param throwable
     * @param level
     */
    public static void e(String tag, String info, Throwable throwable, int level) {
        if (LogUtils.debug || level > LEVEL_MIN) {
            Log.e(tag, info, throwable);
        }
        // Only the message reaches the file; the throwable goes only to the console.
        writeLog(LogUtils.dateFormat.format(new Date()) + ":" + info + "\n");
    }

    public static String getTAG() {
        return LogUtils.tag;
    }

    /**
     * 打印信息
     *
     * @param info
     */
    public static void i(String info) {
        LogUtils.i(LogUtils.tag, info, 0);
    }

    /**
     * @param strInfo
     * @param level   参数超过显示等级值时候，日志会打印
     */
    public static void i(String strInfo, int level) {
        LogUtils.i(LogUtils.tag, strInfo, level);
    }

    /**
     * @param tag   打印标志
     * @param level 参数超过显示等级值时候，日志会打印
     */
    public static void i(String tag, String info, int level) {
        if (LogUtils.debug || level > LEVEL_MIN) {
            Log.i(tag, info);
        }
        writeLog(LogUtils.dateFormat.format(new Date()) + ":" + info + "\n");
    }

    /**
     * 打印信息
     *
     * @param info
     */
    public static void i(String tag, String info, Throwable throwable) {
        // File only, like the Throwable variant of d.
        writeLog(dateFormat.format(new Date()) + ":" + info + "  " + Log.getStackTraceString(throwable) + "\n");
    }

    /**
     * 初始化日志文件
     */
    public static void init() {
        SHOW_MORE_INFOS = false;
        prepareLogFile();
        // Printed on every init whatever the debug setting.
        Log.i(tag, "version info" + KaerReadClient.getVersionInfo());
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        LogUtils.debug = isDebug;
        // Enabling debug also enables the log file, and disabling it turns both off.
        LOG_FILE = isDebug;
    }

    public static void setMessage(String message) {
        LogUtils.ERROR_MESSAGE = message;
    }

    public static void setTAG(String TAG) {
        LogUtils.tag = TAG;
    }

    public static void showMoreInfos(boolean moreInfos) {
        // True makes the next write append instead of truncating.
        SHOW_MORE_INFOS = moreInfos;
    }

    public static void uploadFile(IDCardItem item) {
        if (item == null) {
            return;
        }
        int retCode = item.retCode;
    }

    /**
     * 输出
     *
     * @param strInfo
     */
    public static void v(String strInfo) {
        LogUtils.v(LogUtils.tag, strInfo, 0);
    }

    /**
     * @param strInfo
     * @param level   参数超过显示等级值时候，日志会打印
     */
    public static void v(String strInfo, int level) {
        LogUtils.v(LogUtils.tag, strInfo, level);
    }

    /**
     * @param tag   打印标志
     * @param level 参数超过显示等级值时候，日志会打印
     */
    public static void v(String tag, String info, int level) {
        if (LogUtils.debug || level > LEVEL_MIN) {
            Log.v(tag, info);
        }
        writeLog(LogUtils.dateFormat.format(new Date()) + ":" + info + "\n");
    }

    public static void w(String strInfo) {
        LogUtils.w(LogUtils.tag, strInfo, 0);
    }

    /**
     * @param strInfo 打印信息
     * @param level   参数超过显示等级值时候，日志会打印
     */
    public static void w(String strInfo, int level) {
        LogUtils.w(LogUtils.tag, strInfo, level);
    }

    /**
     * 警告日志
     *
     * @param tag   打印标志
     * @param level 参数超过显示等级值时候，日志会打印
     */
    public static void w(String tag, String info, int level) {
        // Same gate as the other levels: debug mode or a level above 0.
        if (LogUtils.debug || level > LogUtils.LEVEL_MIN) {
            Log.w(tag, info);
        }
        writeLog(LogUtils.dateFormat.format(new Date()) + ":" + info + "\n");
    }
}
