// Stand-in for the ID-card image library's compose callback.
package com.melrotro.idcard.listener;

import com.melrotro.idcard.entity.IdentityCard;

/**
 * 身份证图片合成回调
 */
public interface CompoundListener {
    void onStart();

    void onSuccess(IdentityCard identityCard);

    void onFailed(Throwable throwable);
}
