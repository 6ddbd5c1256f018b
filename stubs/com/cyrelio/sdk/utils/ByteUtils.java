// Stand-in for the ID-card reader SDK's byte helpers.
package com.cyrelio.sdk.utils;

import java.io.UnsupportedEncodingException;

/**
 * 字节工具：日志用十六进制格式化、字符串编码
 */
public class ByteUtils {

    /**
     * 格式化为 "AA BB CC" 形式
     */
    public static String formatData(byte[] data) {
        return data == null ? "null" : formatData(data, data.length);
    }

    /**
     * 格式化前 max 个字节，超出部分以 ... 表示
     */
    public static String formatData(byte[] data, int max) {
        if (data == null) {
            return "null";
        }
        int n = Math.min(max, data.length);
        StringBuilder sb = new StringBuilder(n * 3);
        for (int i = 0; i < n; i++) {
            sb.append(String.format("%02X ", data[i] & 0xff));
        }
        if (n < data.length) {
            sb.append("...(").append(data.length).append(")");
        }
        return sb.toString().trim();
    }

    /**
     * 连续的十六进制串，如 "AABBCC"
     */
    public static String byteToHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * 按指定字符集取字符串的字节
     */
    public static byte[] getBytes(String s, String charset) {
        try {
            return s.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            return s.getBytes();
        }
    }
}
