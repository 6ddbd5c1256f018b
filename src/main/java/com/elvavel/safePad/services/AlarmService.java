/*
 * Service that, each time it is started, schedules a one-shot alarm one minute later on the
 * elapsed-realtime clock, which keeps counting through deep sleep and ignores wall-clock changes,
 * and broadcasts to AlarmReceive when it fires.
 */
package com.elvavel.safePad.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;

public class AlarmService extends Service {
    private static final int PENDING_REQUEST = 0;
    private static final int ONE_Miniute = 60000;

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        int anHour = ONE_Miniute;
        long triggerAtTime = SystemClock.elapsedRealtime() + anHour;

        Intent alarmIntent = new Intent(this, AlarmReceive.class);
        // The same intent and request code give the same PendingIntent, so each start replaces the
        // pending alarm instead of adding another.
        PendingIntent pi=PendingIntent.getBroadcast(this,PENDING_REQUEST,alarmIntent,0);
        //一分钟后唤醒设备并发送广播
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,triggerAtTime,pi);
        return super.onStartCommand(intent, flags, startId);
    }
}
