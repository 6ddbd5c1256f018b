/*
 * Pairs each constant with a name string and an eight-character code of 0s and 1s, readable
 * through `getName` and `getCode`. `Other` carries the name "Other". The enum itself does no
 * matching; any lookup by name or code happens in its callers.
 */
package com.veltefen.idocr.util;

/**
 * 设备条码厂商编号包
 *
 */

public enum Manufacturer {

    SHENGTENGPOS("Centerm", "10000000"),
    LIANDIPOS("LANDI", "10000001"),
    HZRPOS("BROADCOM", "10000010"),
    WANGPOS("weipass", "10000101"),
    SUNMI("SUNMI", "10000110"),
    SAMSUNG("samsung", "01000000"),
    VIVO("vivo", "01000001"),
    HUAWEI("HUAWEI", "01000010"),
    ZTE("ZTE", "01000011"),
    OPPO("oppo", "01000100"),
    LG("LGE", "01000101"),
    HTC("HTC", "01010111"),
    Coolpad("Coolpad", "01001010"),
    CMCC("CMDC", "01110001"),
    HUIYINGPOS("wizarPOS", "10001001"),
    Other("Other", "01111111");

    private final String name;
    private final String code;

    Manufacturer(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public final String getName() {
        return name;
    }

    public final String getCode() {
        return code;
    }
}
