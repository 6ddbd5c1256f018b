/*
 * Tells whether a Context still allows starting an image load, by unwrapping it to its Activity
 * and checking that the Activity is neither destroyed nor finishing.
 */
package com.elvavel.safePad.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * 判断 Context 所属的 Activity 是否还能加载图片(未销毁、未结束)
 */
public class AndroidLifecycleUtils {

    public static boolean canLoadImage(Context context) {
        // Wrappers are peeled one base context at a time; a chain that ends in a context that is
        // not an Activity yields true.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }
}
