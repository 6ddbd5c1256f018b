// Stand-in for the eID NFC reader SDK's read task.
package com.veltefen.jni;

import com.veltefen.idocr.util.DataUtil;
import com.veltefen.idocr.util.LogUtil;

/**
 * 读卡线程：连接服务器，与卡片交换数据（readIdCard），
 * 服务器收下数据（999）后其下一条应答为身份信息，交给界面；最后关闭卡片与连接
 */
class ReadCardTask implements Runnable {
    private final EIDReadCardJNI jni;

    ReadCardTask(EIDReadCardJNI jni) {
        this.jni = jni;
    }

    @Override
    public void run() {
        try {
            int ret = EIDReadCardJNI.initTcp(jni, jni.ip, jni.port);
            if (ret == 0) {
                ret = jni.readIdCard(jni.deviceCodeA, jni.deviceCodeB, jni.deviceCodeC);
            }
            if (ret == 999) {
                String info = DataUtil.hexToString(jni.eidSendOUT(null));
                if (info.isEmpty()) {
                    jni.reportReadFailure(-22003);
                } else {
                    EIDReadCardJNI.reportReadSuccess(jni, info);
                }
            } else {
                jni.reportReadFailure(ret);
            }
        } catch (Exception e) {
            LogUtil.log("ReadCardTask " + e);
            jni.reportReadFailure(-13012);
        } finally {
            try {
                EIDReadCardJNI.closeNfcB(jni);
                EIDReadCardJNI.closeTcpSocket(jni);
            } catch (Exception e) {
                LogUtil.log("close " + e);
            }
            EIDReadCardJNI.clearBusy(jni);
        }
    }
}
