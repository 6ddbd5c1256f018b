/*
 * Broadcast receiver that connectDevice registers for the USB detach action; each broadcast it
 * receives calls disconnectOtg on its client.
 */
package com.cyrelio.sdk.otg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * USB 拔出监听，收到后断开 OTG 连接
 */
class UsbDetachReceiver extends BroadcastReceiver {
    final OtgReadClient client;

    UsbDetachReceiver(OtgReadClient client) {
        this.client = client;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        client.disconnectOtg();
    }
}
