/*
 * Runnable bound to one client: when run while a card read is in progress it pushes an empty
 * 64-byte command to the device, otherwise it calls newMessageJson, which removes this task from
 * the handler and clears the reading flag.
 */
package com.cyrelio.sdk.otg;

/**
 * 心跳任务
 */
class HeartbeatTask implements Runnable {
    final OtgReadClient client;

    HeartbeatTask(OtgReadClient client) {
        this.client = client;
    }
    @Override
    public void run() {
        if (client.reading) {
            try {
                if (client.usbConnection != null) {
                    client.doInBackground(new byte[64]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            client.newMessageJson();
        }
    }
}
