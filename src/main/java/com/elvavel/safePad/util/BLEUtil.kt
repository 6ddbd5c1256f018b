/*
 * Checks whether a Bluetooth device is already listed, using BluetoothDevice equality.
 */
package com.elvavel.safePad.util

import android.bluetooth.BluetoothDevice

object BLEUtil {
    fun isRepeat(devices: List<BluetoothDevice>, device: BluetoothDevice): Boolean {
        return devices.contains(device)
    }
}
