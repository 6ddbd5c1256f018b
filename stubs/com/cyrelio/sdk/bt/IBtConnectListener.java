// Stand-in for the ID-card reader SDK's Bluetooth connection listener.
package com.cyrelio.sdk.bt;

import android.bluetooth.BluetoothSocket;

/**
 * 在外部建立的蓝牙连接交给读卡客户端；socket 为 null 表示连接失败
 */
public interface IBtConnectListener {
    void connectedBt(BluetoothSocket socket);
}
