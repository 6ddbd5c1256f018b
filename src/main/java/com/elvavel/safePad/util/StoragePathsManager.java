/*
 * Picks a storage root: the external storage directory when its state is mounted, otherwise the
 * app's private files directory from the given Context.
 */
package com.elvavel.safePad.util;

import android.content.Context;
import android.os.Environment;

/**
 * 存储路径
 */
public class StoragePathsManager {

    private Context context;

    public StoragePathsManager(Context context) {
        this.context = context;
    }

    /** 内置存储根目录(不可用时用应用私有目录) */
    public String getInternalStoragePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return context.getFilesDir().getAbsolutePath();
    }
}
