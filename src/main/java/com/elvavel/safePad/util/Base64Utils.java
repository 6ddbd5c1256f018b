package com.elvavel.safePad.util;

import android.util.Base64;

/**
 * Base64 解码, flags 同 android.util.Base64
 */
public class Base64Utils {

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
