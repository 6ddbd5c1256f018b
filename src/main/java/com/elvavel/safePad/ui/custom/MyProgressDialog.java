/*
 * Loading dialog built in code: a centred vertical layout holding a progress spinner above a
 * message, with setPressText changing the message afterwards.
 */
package com.elvavel.safePad.ui.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvavel.safePad.R;

/**
 * 加载中提示框
 */
public class MyProgressDialog extends Dialog {

    private final TextView pressText;

    public MyProgressDialog(Context context, String text) {
        super(context, R.style.custom_dialog);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is 40 raw pixels on each side, not scaled by density.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        pressText = new TextView(context);
        pressText.setText(text);
        layout.addView(pressText);
        setContentView(layout);
        // Outside taps do not dismiss it; the back key still can, as the dialog stays cancelable.
        setCanceledOnTouchOutside(false);
    }

    public void setPressText(String text) {
        pressText.setText(text);
    }
}
