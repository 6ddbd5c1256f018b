// Stand-in for the ID-card reader SDK's 3DES helper.
package com.cyrelio.sdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES（DESede/ECB/NoPadding，24 字节密钥）加解密；数据长度须为 8 的倍数，失败返回 null
 */
public class ThreeDes {

    public static byte[] encryptMode(byte[] key, byte[] data) {
        return run(Cipher.ENCRYPT_MODE, key, data);
    }

    public static byte[] decryptMode(byte[] key, byte[] data) {
        return run(Cipher.DECRYPT_MODE, key, data);
    }

    private static byte[] run(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(key, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            LogUtils.e("ThreeDes " + e.getMessage());
            return null;
        }
    }
}
