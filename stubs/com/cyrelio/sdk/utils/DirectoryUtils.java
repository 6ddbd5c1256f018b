// Stand-in for the ID-card reader SDK's directory helper.
package com.cyrelio.sdk.utils;

import android.content.Context;

import java.io.File;

/**
 * 目录工具
 */
public class DirectoryUtils {

    /**
     * 应用外部文件目录（不可用时为内部文件目录）下的子目录，不存在时创建
     */
    public static File getDirectory(Context context, String subPath) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, subPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
