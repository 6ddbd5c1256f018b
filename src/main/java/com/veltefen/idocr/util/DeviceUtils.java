/*
 * Builds device identifier strings and provides hex, text-encoding and network helpers. An
 * identifier joins a hex manufacturer code with an id taken from the telephony device id, or
 * failing that the Wi-Fi MAC without colons, or failing that the current millisecond time. That id
 * is padded with a repeating "fab" pattern to a fixed width. getDeviceCode caches its first result
 * in a static field, while getFullDeviceId recomputes on each call and places a six-digit hex time
 * field between the manufacturer code and a shorter id part. Helpers that hit checked exceptions
 * rethrow them unchecked through sneakyThrow.
 */
package com.veltefen.idocr.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DeviceUtils {

    /**
     * An empty string marks the value as not yet computed; getDeviceCode fills it once and nothing
     * clears it.
     */
    private static String cachedDeviceCode = "";

    public static String getDeviceCode(Context context) {
        // Only a call that finds the cache empty reads the hardware; later calls return the stored
        // string whatever context they pass.
        if ("".equals(cachedDeviceCode)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getManufacturerCode());
            StringBuilder idBuilder = new StringBuilder();
            String telePhoneId = ((TelephonyManager)context.getSystemService("phone")).getDeviceId();
            String deviceId;
            if(telePhoneId != null && !"".equals(telePhoneId)) {
                // Pads to 30 characters: a 15-character device id gets 15 characters of padding,
                // "fabfabfabfabfab".
                deviceId = idBuilder.append(telePhoneId).append(buildFabPadding(30 - telePhoneId.length())).toString();
            } else {
                String mac = ((WifiManager)context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
                // Stripping colons turns a MAC such as aa:bb:cc:dd:ee:ff into 12 characters, which
                // then get 18 characters of padding to reach 30.
                mac = mac == null ? null : mac.replaceAll(":", "");
                String serialNumber = Build.SERIAL;
                if(mac != null && !"".equals(mac)) {
                    deviceId = idBuilder.append(mac).append(buildFabPadding(30 - mac.length())).toString();
                } else {
                    // A current millisecond time has 13 digits, and 13 plus the fixed 17
                    // characters of padding gives 30, the same width as the other branches.
                    deviceId = idBuilder.append(System.currentTimeMillis()).append(buildFabPadding(17)).toString();
                }
            }
            cachedDeviceCode = sb.append(deviceId).toString();
        }

        return cachedDeviceCode;
    }

    private static String getManufacturerCode() {
        String manufacturer = Build.MANUFACTURER;
        // A manufacturer string that matches no enum name exactly (the comparison is
        // case-sensitive) maps to Other.
        Manufacturer enumManufacturer = manufacturer.equals(Manufacturer.HZRPOS.getName())?Manufacturer.HZRPOS:
                (manufacturer.equals(Manufacturer.WANGPOS.getName())?Manufacturer.WANGPOS:
                        (manufacturer.equals(Manufacturer.SHENGTENGPOS.getName())?Manufacturer.SHENGTENGPOS:
                                (manufacturer.equals(Manufacturer.LIANDIPOS.getName())?Manufacturer.LIANDIPOS:
                                        (manufacturer.equals(Manufacturer.SUNMI.getName())?Manufacturer.SUNMI:
                                                (manufacturer.equals(Manufacturer.SAMSUNG.getName())?Manufacturer.SAMSUNG:
                                                        (manufacturer.equals(Manufacturer.VIVO.getName())?Manufacturer.VIVO:
                                                                (manufacturer.equals(Manufacturer.HUAWEI.getName())?Manufacturer.HUAWEI:
                                                                        (manufacturer.equals(Manufacturer.ZTE.getName())?Manufacturer.ZTE:
                                                                                (manufacturer.equals(Manufacturer.OPPO.getName())?Manufacturer.OPPO:
                                                                                        (manufacturer.equals(Manufacturer.LG.getName())?Manufacturer.LG:
                                                                                                (manufacturer.equals(Manufacturer.HTC.getName())?Manufacturer.HTC:
                                                                                                        (manufacturer.equals(Manufacturer.Coolpad.getName())?Manufacturer.Coolpad:
                                                                                                                (manufacturer.equals(Manufacturer.CMCC.getName())?Manufacturer.CMCC:
                                                                                                                        (manufacturer
                        .equals(Manufacturer.HUIYINGPOS.getName())?Manufacturer.HUIYINGPOS:Manufacturer.Other))))))))))))));
        // the manufacturer code is stored as a binary string
        int code = Integer.parseInt(enumManufacturer.getCode(), 2);
        // The binary code is returned as lowercase hex with no leading zeros, so "1010" becomes
        // "a".
        return Integer.toHexString(code);
    }

    public static String getFullDeviceId(Context context) {
        // The time field changes every second, so two calls a second apart give different ids.
        String manufacturerCode = getManufacturerCode();
        String dayCode = getDayOfYearHex();
        String deviceIdAll = getSerialPart(context);

        return manufacturerCode + dayCode + deviceIdAll;
    }

    public static String getSerialPart(Context context) {
        StringBuilder idBuilder = new StringBuilder();
        String telePhoneId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        String serialPart;
        if (telePhoneId != null && !"".equals(telePhoneId)) {
            // Uses the same source order as getDeviceCode but pads to 17 characters: a
            // 15-character id gets "fa" and a 12-character MAC gets "fabfa".
            serialPart = idBuilder.append(telePhoneId).append(buildFabPadding(17 - telePhoneId.length())).toString();
        } else {
            WifiInfo wifiInfo = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
            String mac = wifiInfo.getMacAddress();
            mac = mac == null ? null : mac.replaceAll(":", "");
            String serialNumber = Build.SERIAL;
            if (mac != null && !"".equals(mac)) {
                serialPart = idBuilder.append(mac).append(buildFabPadding(17 - mac.length())).toString();
            } else {
                // A 13-digit millisecond time plus "fabf" gives 17 characters.
                serialPart = idBuilder.append(System.currentTimeMillis()).append(buildFabPadding(4)).toString();
            }
        }
        return serialPart;
    }

    /**
     * Repeats "fab" and cuts it off at the requested length, so 8 gives "fabfabfa"; a zero or
     * negative length gives an empty string, which leaves an over-long id at its full length.
     */
    private static String buildFabPadding(int paddingLength) {
        int quotient = paddingLength / 3;
        int remainder = paddingLength % 3;

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < quotient; i++) {
            sb.append("fab");
        }
        if (remainder == 1) {
            sb.append("f");
        } else if (remainder == 2) {
            sb.append("fa");
        }
        return sb.toString();
    }

    public static String getTimestamp() {
        // Uses the device's default time zone and gives 14 digits, from the year down to the
        // second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

        long date = System.currentTimeMillis();

        Date date1 = new Date(date);
        String format1 = format.format(date1);
        return format1;
    }


    /**
     * Returns the seconds since 00:00 on the first day of the current half-year (January 1 or July
     * 1), plus one day except on that first day, as at least six zero-padded lowercase hex digits.
     */
    private static String getDayOfYearHex() {
        Calendar curDate = Calendar.getInstance();

        int year = curDate.get(Calendar.YEAR);
        int month = curDate.get(Calendar.MONTH) + 1;
        int day = curDate.get(Calendar.DAY_OF_MONTH);
        int hour = curDate.get(Calendar.HOUR_OF_DAY);
        int minute = curDate.get(Calendar.MINUTE);
        int second = curDate.get(Calendar.SECOND);

        int dayNum = 0;
        Calendar mothCal = Calendar.getInstance();
        if (month < 7) {
            mothCal.set(year, 0, 1, 0, 0, 0);
            // Example: at 00:00:10 on January 2, 86410 seconds have passed; adding 86400 gives
            // 172810, which is hex 2a30a and is returned as "02a30a".
            dayNum = (int) ((curDate.getTimeInMillis() - mothCal.getTimeInMillis()) / 1000 + 86400L);
            // On the first day of a half the extra day is dropped, so 00:00:10 on January 1 gives
            // 10, returned as "00000a".
            if (month == 1 && day == 1) {
                dayNum = (int) ((curDate.getTimeInMillis() - mothCal.getTimeInMillis()) / 1000);
            }
        } else {
            mothCal.set(year, 6, 1, 0, 0, 0);
            dayNum = (int) ((curDate.getTimeInMillis() - mothCal.getTimeInMillis()) / 1000 + 86400L);
            if (month == 7 && day == 1) {
                dayNum = (int) ((curDate.getTimeInMillis() - mothCal.getTimeInMillis()) / 1000);
            }
        }

        // A half-year is at most 184 days, and even with the extra day that is under 16,777,216
        // seconds, so the value fits in six hex digits.
        String dayOfYearHex = Integer.toHexString(dayNum);
        int leftLength = 6 - dayOfYearHex.length();
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < leftLength; j++) {
            sb.append("0");
        }
        sb.append(dayOfYearHex);
        String dayCode = sb.toString();
        return dayCode;
    }

    /**
     * Expects an even-length hex string and turns each pair into a byte, high digit first, so "1f"
     * becomes 31; an odd length throws at the last index.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] data = new byte[len/2];
        for (int i = 0; i < len; i+=2) {
            data[i/2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4) + Character.digit(hex.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * byte[]转16进制
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase digits, so {10, -1} gives "0AFF"; an empty array gives
        // an empty string.
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            String tempStr = Integer.toHexString(bytes[i] & 0xFF);
            if (tempStr.length() == 1) {
                tempStr = "0" + tempStr;
            }
            str = (str + tempStr).toUpperCase();
        }
        return str;
    }

    /**
     * 将16进制内容转换为byte[]
     */
    public static byte[] hexToByteArray(String hexString) {
        // Null or empty input returns null, not an empty array.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // An odd-length input gets a trailing 0, so "ABC" is read as bytes AB and C0; uppercasing
        // first lets lowercase digits through.
        hexString = (hexString.length() % 2 != 0 ? hexString + "0" : hexString).toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) ("0123456789ABCDEF".indexOf(hexChars[pos]) << 4 | "0123456789ABCDEF"
                    .indexOf(hexChars[pos + 1]));
        }
        return d;
    }

    public static boolean isIpAddress(String str){
        // An empty string ends with its argument only when that argument is also empty, so this
        // rejects only null and empty input.
        if(str == null || "".endsWith(str)){
            return false;
        }
        String regex = "^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\."
                + "(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return matcher.matches();
    }

    public static String resolveHostAddress(String hostName) {
        String IP = "";
        try {
            // A literal address needs no lookup, but a host name triggers a DNS query, which
            // Android forbids on the main thread; an unknown host comes back as an unchecked
            // UnknownHostException.
            InetAddress address = InetAddress.getByName(hostName);
            IP = address.getHostAddress();
        } catch (UnknownHostException e) {
            throw sneakyThrow(e);
        }
        return IP;
    }

    public static String toGbkHex(String input) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder sb = new StringBuilder("");

        byte[] bs = null;// 把输入的每一个汉字存放到bs数组中
        try {
            // GBK takes one byte for each ASCII character and two for each Chinese character, so
            // "A中" gives three bytes and six hex digits.
            bs = input.getBytes("gbk");
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }
        int bit;
        for (int i = 0; i < bs.length; i++) {
            // Masking with 0xf0 before shifting removes the sign extension of negative bytes, so
            // the index always stays within 0–15.
            bit = (bs[i] & 0x0f0) >> 4;// 取byte型bs[i] 的高4位的字节
            sb.append(chars[bit]);
            bit = bs[i] & 0x0f;// 取byte型bs[i] 的低4位的字节
            sb.append(chars[bit]);
        }
        return sb.toString();
    }

    /**
     * Turns pairs of uppercase hex digits into bytes, ignoring a trailing odd digit, and decodes
     * them with the platform default charset, which is UTF-8 on Android; GBK hex from toGbkHex
     * therefore round-trips only for ASCII text.
     */
    public static String hexToString(String inHex){
        char[] hexs = inHex.toCharArray();
        byte[] bytes = new byte[inHex.length()/2];
        int iTmp = 0x00;

        for (int i = 0; i < bytes.length; i++) {
            iTmp = "0123456789ABCDEF".indexOf(hexs[2 * i]) * 16;
            iTmp += "0123456789ABCDEF".indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (iTmp & 0xFF);
        }
        return new String(bytes);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so no throws clause is needed while
        // the original checked exception still propagates; the return type lets callers write
        // "throw sneakyThrow(e)" to end that code path.
        throw (T) thrown;
    }
}
