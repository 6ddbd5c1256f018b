/*
 * Looks up seven views by id in the given root view and assigns them to the activity's fields, and
 * unbind sets them back to null. Utils.findRequiredViewAsType throws if a view is missing or has
 * the wrong type.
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

public class SetFaceAndUserPhotoActivity_ViewBinding implements Unbinder {
    private SetFaceAndUserPhotoActivity target;

    public SetFaceAndUserPhotoActivity_ViewBinding(SetFaceAndUserPhotoActivity target) {
        // Binds against the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public SetFaceAndUserPhotoActivity_ViewBinding(SetFaceAndUserPhotoActivity target, View source) {
        this.target = target;

        target.ivFace = Utils.findRequiredViewAsType(source, R.id.image_face, "field 'ivFace'", ImageView.class);
        target.linearFace = Utils.findRequiredViewAsType(source, R.id.linear_face, "field 'linearFace'", LinearLayout.class);
        target.ivUserPhoto = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'ivUserPhoto'", ImageView.class);
        target.linUserPhoto = Utils.findRequiredViewAsType(source, R.id.linear_user_photo, "field 'linUserPhoto'", LinearLayout.class);
        target.btnBack = Utils.findRequiredViewAsType(source, R.id.button_back, "field 'btnBack'", Button.class);
        target.btnNext = Utils.findRequiredViewAsType(source, R.id.button_next, "field 'btnNext'", Button.class);
        // The R.id.back view is bound as a FrameLayout, and onClick treats it as a back action.
        target.frameLayout = Utils.findRequiredViewAsType(source, R.id.back, "field 'frameLayout'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SetFaceAndUserPhotoActivity target = this.target;
        // Bindings can be cleared only once; a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFace = null;
        target.linearFace = null;
        target.ivUserPhoto = null;
        target.linUserPhoto = null;
        target.btnBack = null;
        target.btnNext = null;
        target.frameLayout = null;
    }
}
