/*
 * Connects SetSignImageActivity's five view fields to their layout views and releases them again.
 * Utils.findRequiredViewAsType fails if an id is missing or the view has another type.
 */
package com.elvavel.safePad.ui.newui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;

public class SetSignImageActivity_ViewBinding implements Unbinder {
    private SetSignImageActivity target;

    /**
     * Searches the activity's whole window, so setContentView must already have run, as it does in
     * onCreate.
     */
    public SetSignImageActivity_ViewBinding(SetSignImageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SetSignImageActivity_ViewBinding(SetSignImageActivity target, View source) {
        this.target = target;

        target.linSign = Utils.findRequiredViewAsType(source, R.id.linear_sign, "field 'linSign'", LinearLayout.class);
        target.ivSign = Utils.findRequiredViewAsType(source, R.id.imageSign, "field 'ivSign'", ImageView.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.button_back, "field 'btnBack'", Button.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'btnNext'", Button.class);
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.back, "field 'frameLayout'", FrameLayout.class);

    }

    @Override
    public void unbind() {
        SetSignImageActivity target = this.target;
        // target is cleared before the fields, so a second unbind throws instead of touching the
        // activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linSign = null;
        target.ivSign = null;
        target.btnBack = null;
        target.btnNext = null;
        target.frameLayout = null;

    }
}
