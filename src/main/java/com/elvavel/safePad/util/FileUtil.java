/*
 * Reads a whole file into memory and returns it as single-line Base64.
 */
package com.elvavel.safePad.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件转 Base64
 */
public class FileUtil {

    public static String encodeBase64File(String path) throws IOException {
        File file = new File(path);
        byte[] buffer = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            int len;
            // read may return fewer bytes than asked, so it loops until the buffer is full or the
            // stream ends; if the file shrank meanwhile, the tail of the buffer stays zero.
            while (off < buffer.length && (len = in.read(buffer, off, buffer.length - off)) != -1) {
                off += len;
            }
        } finally {
            in.close();
        }
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }
}
