/*
 * Binds ShowQRCodeActivity's ivQRInfo field to the qrInfo view, searching the decor view by
 * default, and clears it on unbind. A missing or wrongly typed view makes binding fail, and a
 * second unbind throws IllegalStateException.
 */
package com.elvavel.safePad.ui.newui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;

public class ShowQRCodeActivity_ViewBinding implements Unbinder {
    private ShowQRCodeActivity target;

    public ShowQRCodeActivity_ViewBinding(ShowQRCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ShowQRCodeActivity_ViewBinding(ShowQRCodeActivity target, View source) {
        this.target = target;

        target.ivQRInfo = Utils.findRequiredViewAsType(source, R.id.qrInfo, "field 'ivQRInfo'", ImageView.class);
    }

    @Override
    public void unbind() {
        ShowQRCodeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivQRInfo = null;
    }
}
