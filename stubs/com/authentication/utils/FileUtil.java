// Stand-in for the SDK's com.authentication.utils.FileUtil: the picture file the OCR camera writes
// (one fixed file in the app's files dir, read back by the caller after the camera returns).
package com.authentication.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
