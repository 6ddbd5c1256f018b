/*
 * Broadcast receiver that starts AlarmService with an explicit intent on every broadcast it
 * receives, ignoring the received intent's contents.
 */
package com.elvavel.safePad.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 定时唤醒广播：收到后再次启动 AlarmService，设置下一次唤醒
 */
public class AlarmReceive extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, AlarmService.class));
    }
}
