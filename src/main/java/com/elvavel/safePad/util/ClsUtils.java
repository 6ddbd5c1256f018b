/*
 * Calls a setPin(byte[]) method, looked up by reflection on the given class, against a Bluetooth
 * device to supply a pairing PIN.
 */
package com.elvavel.safePad.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对工具
 */
public class ClsUtils {

    /** 配对请求时直接写入 pin 码 */
    public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
        Method setPinMethod = btClass.getMethod("setPin", byte[].class);
        Boolean result = (Boolean) setPinMethod.invoke(btDevice, new Object[]{str.getBytes()});
        // A null return counts as failure; lookup and invoke errors are thrown to the caller.
        return result != null && result;
    }
}
