/*
 * Callback reporting progress as current length out of total length.
 */
package com.elvavel.safePad.interfaces;

public interface OnProgressBarListener {
    public void onProgressChange(int curLen, int totalLen);
}
