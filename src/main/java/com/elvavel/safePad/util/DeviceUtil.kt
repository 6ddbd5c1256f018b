/*
 * Builds a device identifier string from one of several sources, chosen by API level and
 * availability. The fallback reads the wlan0 interface bytes through NetworkInterface and formats
 * them as colon-separated hex.
 */
package com.elvavel.safePad.util

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import java.net.NetworkInterface
import java.util.Collections

object DeviceUtil {

    @JvmStatic
    fun getDeviceId(context: Context): String {
        var Id_string = ""

        // API 29 and above use ANDROID_ID only.
        if (Build.VERSION.SDK_INT >= 29) {
        Id_string = Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID);
        } else {
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Before API 29, a non-null deviceId leads to the telephony id, with imei tried first from
        // API 26 and deviceId as its backup; otherwise ANDROID_ID is used.
        if (tm.deviceId != null) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        Id_string = tm.imei ?: tm.deviceId
        } else {
        Id_string = tm.deviceId
        }
        } else {
        Id_string = Settings.Secure.getString(context.contentResolver, android.provider.Settings.Secure.ANDROID_ID);

        }
        }

        // Fall back to the wlan0 MAC address when no id is available
        if (Id_string.isEmpty())
        Id_string = getMacFromHardware()
        return Id_string
        }
    private fun getMacFromHardware(): String {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                // Only the interface named wlan0 counts, matched ignoring case.
                if (!nif.name.equals("wlan0", ignoreCase = true)) continue

                // If wlan0 has no hardware address, the search stops and returns an empty string.
                val macBytes = nif.hardwareAddress ?: return ""

                val res1 = StringBuilder()
                for (b in macBytes) {
                    // Each byte becomes two uppercase hex digits plus a colon.
                    res1.append(String.format("%02X:", b))
                }

                if (res1.isNotEmpty()) {
                    // Drops the trailing colon, so six bytes give 17 characters instead of 18.
                    res1.deleteCharAt(res1.length - 1)
                }

                return res1.toString()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Reached when no wlan0 interface exists or an exception was caught.
        return ""
    }

}
