/*
 * Holds shared values: a server address, download folder names, a timeout and the app's root
 * folder on external storage.
 */
package com.elvavel.safePad.http.common;

import android.os.Environment;

public interface Constants {
    String IP = "203.0.113.59";
    String downloadFile = "/com.fablesmart.security/apk/";

    int DEFAULT_TIMEOUT = 20000;
    String DOWNLOAD_DIR = "/apk/";//下载目录
    String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/com.fablesmart.security";
}
