package com.veltefen.idocr.sdk;

/**
 * 读卡通道回调接口
 *
 */
public interface VelteFenReadCardCallBack {
    /**
     * type a 卡片发送接口
     *
     * @param bytes
     * @return
     */
     byte[] transceiveTypeA(byte[] bytes);
    /**
     * type b 卡片发送接口
     *
     * @param bytes
     * @return
     */
     byte[] transceiveTypeB(byte[] bytes);
}
