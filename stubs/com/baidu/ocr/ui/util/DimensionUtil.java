// Stand-in for the Baidu OCR UI's dimension helper: dp to pixels on this device's screen.
package com.baidu.ocr.ui.util;

import android.content.res.Resources;

public class DimensionUtil {
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
