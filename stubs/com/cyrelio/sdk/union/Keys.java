// Stand-in for the ID-card reader SDK's device key table for encrypted Bluetooth readers (no vendor key registered).
package com.cyrelio.sdk.union;

import java.util.HashMap;
import java.util.Map;

/**
 * 加密型蓝牙读卡器的设备秘钥（按设备型号登记的 3DES 秘钥）。
 * 本工程没有登记任何厂商秘钥：未登记的型号取不到秘钥（读卡返回 163）。
 */
public class Keys {

    public static class BaseKey {
        private final String name;
        private final byte[] key;

        public BaseKey(String name, byte[] key) {
            this.name = name;
            this.key = key;
        }

        /** 设备名前缀 */
        public String getName() {
            return name;
        }

        /** 24 字节 3DES 秘钥 */
        public byte[] getKey() {
            return key;
        }
    }

    public static class KeyFactory {
        private final Map<String, BaseKey> keys = new HashMap<>();

        /**
         * @param deviceType 设备型号
         * @return 该型号的秘钥，未登记时为 null
         */
        public BaseKey getKey(String deviceType) {
            return keys.get(deviceType);
        }
    }
}
