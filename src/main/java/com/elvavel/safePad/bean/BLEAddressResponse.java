/*
 * Adds an untyped data field to BaseResponse; nothing here casts or inspects it, so callers
 * interpret its content.
 */
package com.elvavel.safePad.bean;

/**
 * 蓝牙读卡器设备校验返回，data 不为空表示设备已登记
 */
public class BLEAddressResponse extends BaseResponse {

    private Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
