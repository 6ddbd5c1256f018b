/*
 * Throttles clicks across the app: a call returns true and records the time only when at least
 * 1000 ms have passed since the last accepted click, so the first call passes because
 * lastClickTime starts at 0.
 */
package com.elvavel.safePad.util;

/**
 * 防止重复点击: 距上次有效点击超过间隔时返回 true(本次点击有效)
 */
public class IsFastClick {

    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
