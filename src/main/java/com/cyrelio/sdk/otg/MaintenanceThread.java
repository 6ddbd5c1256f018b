/*
 * Background thread that writes an empty 64-byte bulk packet to the out endpoint every two seconds
 * for as long as the client holds a USB connection, sleeping three seconds at a time instead while
 * readFlag marks a card read in progress.
 */
package com.cyrelio.sdk.otg;

import com.cyrelio.sdk.utils.LogUtils;

/**
 * 维护线程：空闲时定期向设备发送数据
 */
class MaintenanceThread extends Thread {
    final OtgReadClient client;

    MaintenanceThread(OtgReadClient client) {
        super();
        this.client = client;
    }

    @Override
    public void run() {
        super.run();
        // The loop ends only when usbConnection becomes null, which UsbReadThread.cancel does
        // during disconnect.
        while (client.usbConnection != null) {
            try {
                if (client.readFlag) {
                    sleep(3000);
                    continue;
                }
                // The logged value is the bulkTransfer result: the number of bytes written, or a
                // negative value on failure.
                LogUtils.i("维护线程 " + client.usbConnection.bulkTransfer(client.outEndpoint, new byte[64], 64, 1000));
                sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
