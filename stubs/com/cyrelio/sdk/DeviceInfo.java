// Stand-in for the ID-card reader SDK's reader information.
package com.cyrelio.sdk;

/**
 * 读卡器设备信息，设备应答为 "型号_版本_编号" 形式的字符串
 */
public class DeviceInfo {
    /** 信息来源：0 读卡器指令应答，1 蓝牙加密通道 */
    public byte type;
    public int retCode = 2;
    public String deviceType;
    public String hardwareVersion;
    public String softVersion;
    public byte[] id;
    /** 设备应答的原始字符串 */
    public String data;

    public DeviceInfo(byte type) {
        this.type = type;
    }
}
