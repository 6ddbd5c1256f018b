// Stand-in for the ID-card reader SDK's Bluetooth SIM-card protocol frames.
package com.cyrelio.sdk.bt;

/**
 * 联通 SIM 卡读写器蓝牙协议帧：55 AA + 长度(1，之后的字节数) + 指令类 + 指令码 + 数据 + 校验（之前所有字节异或）。
 * 上行应答同样格式，数据首字节为状态（0 成功）。
 */
public class BtUnicomProto {
    public static final byte[] HEAD = {0x55, (byte) 0xAA};

    public static byte[] FormatDownLinkData(byte cmdClass, byte cmd, byte[] data) {
        int dataLen = data == null ? 0 : data.length;
        byte[] f = new byte[HEAD.length + 4 + dataLen];
        f[0] = HEAD[0];
        f[1] = HEAD[1];
        f[2] = (byte) (dataLen + 3);
        f[3] = cmdClass;
        f[4] = cmd;
        if (dataLen > 0) {
            System.arraycopy(data, 0, f, 5, dataLen);
        }
        f[f.length - 1] = xor(f, f.length - 1);
        return f;
    }

    public static boolean is_checksum_ok(byte[] frame) {
        return frame != null && frame.length > HEAD.length + 1 && xor(frame, frame.length - 1) == frame[frame.length - 1];
    }

    private static byte xor(byte[] d, int n) {
        byte x = 0;
        for (int i = 0; i < n; i++) {
            x ^= d[i];
        }
        return x;
    }
}
