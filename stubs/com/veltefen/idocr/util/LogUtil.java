// Stand-in for the eID NFC reader SDK's log.
package com.veltefen.idocr.util;

/**
 * 读卡日志
 */
public final class LogUtil {

    public static void log(String msg) {
        DebugLog.logError(msg);
    }
}
