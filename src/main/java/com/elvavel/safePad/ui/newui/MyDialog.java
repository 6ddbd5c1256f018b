/*
 * Wraps a view built by the caller in a Dialog styled by the given theme resource.
 */
package com.elvavel.safePad.ui.newui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * 显示自定义View的对话框
 */
public class MyDialog extends Dialog {

    public MyDialog(Activity activity, View view, int style) {
        super(activity, style);
        setContentView(view);
    }
}
