/*
 * Encodes bytes as single-line Base64 text; null input gives an empty string.
 */
package com.elvavel.safePad.util;

import android.util.Base64;

/**
 * Base64 编码(不换行)
 */
public class Base64Encoder {

    public String encode(byte[] data) {
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
