/*
 * Converts between dp and pixels using the screen density, and turns integer metre distances and
 * second durations into display strings with Chinese or English units; all methods are static and
 * share no state.
 */
package com.elvavel.safePad.util;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MapUtils {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to nearest, e.g. 10.3 dp at
        // density 2.0 gives 21.1, then 21 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static String distanceFormatter(int distance) {
        String mDistance = "";
        if (distance < 1000) {
            mDistance = distance + "米";
        } else {

            // Whole kilometres print without decimals, e.g. 3000 gives 3公里.
            if (distance % 1000 == 0) {
                mDistance = distance / 1000 + "公里";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                // The remainder is rounded to one decimal with US symbols so the dot parses back;
                // 1234 gives 0.2 plus 1.0, printed as 1.2公里.
                double d1 = Double.parseDouble(decimalFormat.format((double) (distance % 1000) / 1000));
                double d2 = (double) (distance / 1000);

                mDistance = (d1 + d2) + "公里";
            }
        }
        return mDistance;
    }

    public static String distanceFormatterEn(int distance) {
        String mDistance = "";
        if (distance < 1000) {
            mDistance = distance + "m";
        } else {
            if (distance % 1000 == 0) {
                mDistance = distance / 1000 + "km";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
                double d1 = Double.parseDouble(decimalFormat.format((double) (distance % 1000) / 1000));
                double d2 = (double) (distance / 1000);

                mDistance = (d1 + d2) + "km";
            }
        }
        return mDistance;
    }

    public static String timeFormatter(int duration) {
        // Treats duration as seconds; 3725 gives 62 minutes, so the last branch prints 1小时 2分钟.
        int time = duration / 60;
        String mTime = "";
        if (duration <= 60) {
            mTime = "1 分钟";
        } else if (time < 60 && time > 1) {
            mTime = time + "分钟";
        } else {
            mTime = time / 60 + "小时 " + time % 60 + "分钟";
        }
        return mTime;
    }
}
