// Stand-in for the ID-card reader SDK's return code descriptions.
package com.cyrelio.sdk.utils;

/**
 * 读卡返回码说明
 */
public class CardCode {

    public static String errorCodeDescription(int code) {
        switch (code) {
            case 0:
                return "成功";
            case 1:
                return "读卡成功";
            case 2:
                return "等待应答超时";
            case 5:
                return "串口设备无读写权限";
            case 7:
                return "读卡服务未初始化";
            case 8:
                return "服务地址为空";
            case 9:
                return "串口数据流不可用";
            case 16:
                return "数据校验错误";
            case 65:
                return "读卡失败";
            case 71:
                return "未取得读卡器会话数据";
            case 128:
                return "寻卡失败（未放卡）";
            case 129:
                return "选卡失败";
            case 145:
                return "读卡器不支持该指令";
            case 163:
                return "设备信息或设备秘钥错误";
            case 186:
                return "蓝牙未连接";
            case 187:
                return "蓝牙连接不可用";
            case 188:
                return "读卡被中止";
            case 192:
                return "读卡器握手失败";
            case 209:
                return "与卡片通信失败";
            case 210:
                return "不是 NFC 读卡意图";
            case 211:
                return "不是身份证（不支持 NfcB）";
            case 213:
                return "连接卡片失败";
            case 217:
                return "OTG 设备未连接";
            case 218:
                return "没有 USB 设备权限";
            case 219:
                return "未找到 OTG 读卡设备";
            case 220:
                return "身份证数据包不完整";
            case 221:
                return "USB 接口不可用";
            case 225:
                return "串口未打开";
            case 240:
                return "不支持的操作或参数错误";
            default:
                return "未知错误 " + code;
        }
    }
}
