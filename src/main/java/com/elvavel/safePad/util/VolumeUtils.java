/*
 * Registers a broadcast receiver that calls a callback whenever the system volume changes; the
 * caller keeps the returned receiver and passes it to unRegisterVolumeReceiver with the same
 * Context, or it stays registered.
 */
package com.elvavel.safePad.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听系统音量变化
 */
public class VolumeUtils {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public interface VolumeCallback {
        void volumeChanged();
    }

    public static BroadcastReceiver registerVolumeReceiver(Context context, final VolumeCallback callback) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is checked again and a null callback is tolerated, so the receiver
                // then does nothing.
                if (VOLUME_CHANGED_ACTION.equals(intent.getAction()) && callback != null) {
                    callback.volumeChanged();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(VOLUME_CHANGED_ACTION));
        return receiver;
    }

    public static void unRegisterVolumeReceiver(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException;
                // it is only logged, so a second call does not crash.
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }
}
