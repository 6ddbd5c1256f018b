// Stand-in for the ID-card reader SDK's Bluetooth reader state listener.
package com.cyrelio.sdk.bt;

/**
 * 蓝牙读卡器连接状态监听
 */
public interface OnBluetoothListener {
    /**
     * 连接结果
     */
    void connectResult(boolean isConnected);

    /**
     * 连接已断开
     */
    void connectionLost();
}
