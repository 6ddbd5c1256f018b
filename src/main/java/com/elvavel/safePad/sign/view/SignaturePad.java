/*
 * View subclass that adds no behaviour and exposes only the constructor used when inflating from
 * an XML layout.
 */
package com.elvavel.safePad.sign.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 手写签名板：使用 gcacace signature-pad 的 SignaturePad
 * （OnSignedListener、setMinWidth/setMaxWidth、clear、getSignatureBitmap 等都继承自它）
 */
public class SignaturePad extends com.github.gcacace.signaturepad.views.SignaturePad {

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
