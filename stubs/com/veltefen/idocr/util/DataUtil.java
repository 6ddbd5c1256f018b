// Stand-in for the eID NFC reader SDK's data helpers.
package com.veltefen.idocr.util;

import android.content.Context;
import android.os.Build;

/**
 * 读卡数据转换与终端信息（转换见 DeviceUtils）
 */
public final class DataUtil {

    /** 大写十六进制串 */
    public static String bytesToHex(byte[] bytes) {
        return bytes == null ? "" : DeviceUtils.bytesToHex(bytes);
    }

    public static boolean isIpAddress(String str) {
        return DeviceUtils.isIpAddress(str);
    }

    /** 终端编码：厂商编码 + 设备号 */
    public static String getDeviceCodeA(Context context) {
        return DeviceUtils.getDeviceCode(context);
    }

    /** 终端序列号部分 */
    public static String getDeviceCodeB(Context context) {
        return DeviceUtils.getSerialPart(context);
    }

    /** 请求时间 yyyyMMddHHmmss */
    public static String getDeviceCodeC(Context context) {
        return DeviceUtils.getTimestamp();
    }

    /** 字符串（GBK）的十六进制 */
    public static String stringToHex(String s) {
        return DeviceUtils.toGbkHex(s);
    }

    /** 终端型号与系统版本的十六进制 */
    public static String getClientInfo() {
        return stringToHex(Build.MODEL + ";" + Build.VERSION.RELEASE + ";");
    }

    public static byte[] hexStringToBytes(String hex) {
        return DeviceUtils.hexToByteArray(hex);
    }

    public static String hexToString(String hex) {
        return DeviceUtils.hexToString(hex.toUpperCase());
    }

    public static byte[] hexToBytes(String hex) {
        return DeviceUtils.hexToBytes(hex);
    }
}
