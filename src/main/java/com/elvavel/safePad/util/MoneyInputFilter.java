/*
 * Rejects any edit to an amount field that would leave text other than digits with at most one
 * point and two decimals.
 */
package com.elvavel.safePad.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入: 只允许数字和一个小数点, 小数最多两位
 */
public class MoneyInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would look after the edit; "12.3" plus "4" gives "12.34",
        // accepted, but a further "5" gives "12.345", rejected.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.matches("\\d*(\\.\\d{0,2})?")) {
            return null;
        }
        // Returning the replaced span keeps the old text, cancelling the edit; empty text and a
        // lone "." both pass.
        return dest.subSequence(dstart, dend);
    }
}
