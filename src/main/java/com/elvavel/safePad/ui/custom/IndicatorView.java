/*
 * Horizontal RadioGroup used as a row of page dots.
 */
package com.elvavel.safePad.ui.custom;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 图片预览的页码指示器：一排小圆点（RadioButton），当前页选中
 */
public class IndicatorView extends RadioGroup {

    public IndicatorView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /**
     * 按页数重建圆点
     */
    public void initIndicator(int count) {
        // Rebuilds from scratch with count non-clickable buttons; zero or a negative count leaves
        // it empty, and none is checked here.
        removeAllViews();
        for (int i = 0; i < count; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setClickable(false);
            addView(button);
        }
    }
}
