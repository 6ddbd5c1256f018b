// Stand-in for the ID-card reader SDK's Base64 decoder.
package com.cyrelio.sdk.utils;

import java.io.IOException;

/**
 * Base64 解码（读卡指令以 Base64 字符串保存）
 */
public class Base64 {

    public static byte[] decode(String s) throws IOException {
        try {
            return java.util.Base64.getDecoder().decode(s.trim());
        } catch (IllegalArgumentException e) {
            throw new IOException("Base64 格式错误: " + e.getMessage());
        }
    }
}
