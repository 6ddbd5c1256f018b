// Stand-in for the eID NFC reader SDK's server name lookup.
package com.veltefen.jni;

import com.veltefen.idocr.util.LogUtil;

import java.net.InetAddress;

/**
 * 解析服务器域名为 IP 地址
 */
class ConnectThread extends Thread {
    private final EIDReadCardJNI jni;
    private final String host;

    ConnectThread(EIDReadCardJNI jni, String host) {
        this.jni = jni;
        this.host = host;
    }

    @Override
    public void run() {
        try {
            jni.ip = InetAddress.getByName(host).getHostAddress();
            LogUtil.log("host " + host + " -> " + jni.ip);
        } catch (Exception e) {
            LogUtil.log("host " + host + " " + e);
            EIDReadCardJNI.setHostError(jni);
            EIDReadCardJNI.reportHostError(jni);
        }
    }
}
