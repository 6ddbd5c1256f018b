/*
 * Exposes card reading through one shared NfcCardReader instance, passing each VelteFenSE call
 * straight to an EIDReadCardJNI reader. `create` builds that reader from the handler, context,
 * URL, ip, app key and timeout, and stores the context, key and handler in static fields. `create`
 * must run before any other method, since until then `reader` is null. Calling `create` again
 * replaces the reader and static values on the same instance, so every earlier caller's reference
 * now uses the new reader.
 */
package com.veltefen.idocr.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Handler;

import com.veltefen.idocr.sdk.VelteFenReadCardCallBack;
import com.veltefen.idocr.sdk.VelteFenSE;
import com.veltefen.jni.EIDReadCardJNI;

/**
 * 读取/验证接口
 *
 */
public final class NfcCardReader implements VelteFenSE {
    /**
     * Built eagerly when the class loads; `create` always returns this object instead of a new
     * one.
     */
    private static NfcCardReader nfcCardReader = new NfcCardReader();//NfcCardReader的唯一实例
    private EIDReadCardJNI reader;//读卡器实例
    private static Context context;//当前上下文
    private static String appKey;
    private static Handler handler;
    
    /**
     * 创建读卡器对象
     * @param handler
     * @param context
     * @param appKey
     * @param url
     * @param ip
     * @param timeout
     * @return
     */
    public static VelteFenSE create (Handler handler, Context context, String appKey, String url, int ip, int timeout) throws Exception {
        NfcCardReader.context = context;
        NfcCardReader.appKey = appKey;
        NfcCardReader.handler = handler;
        // Any exception the EIDReadCardJNI constructor throws leaves `reader` unchanged and is
        // passed on to the caller.
        nfcCardReader.reader = new EIDReadCardJNI(context,handler,url,ip,appKey,timeout);
        return nfcCardReader;
    }

    /**
     * 读卡
     * @param intent
     */
    @Override
    public final void NFCreadCard (Intent intent){
        // Passes the NFC intent to the reader unchanged; any result reaches the app through the
        // reader.
        reader.nfcReadCard(intent);
    }
    
    /**
     * 通过通道传输
     * @param des_type
     * @param callBack
     */
    @Override
    public final void ReadCard(int des_type, VelteFenReadCardCallBack callBack){
        reader.readCard(des_type, callBack);
    }
    
    /**
     * 开启读卡
     *
     * @param nfcAdapter
     * @param activity
     */
    @Override
    public final void enableReaderMode (NfcAdapter nfcAdapter, Activity activity){
        reader.enableReaderMode(nfcAdapter,activity);
    }
    
    /**
     * 关闭读卡
     */
    @Override
    public final void disableReaderMode (){
        reader.disableReaderMode();
    }
}
