/*
 * Looks up seven views by id under a root view and stores each in a field of
 * BioinformationCollectActivity: two layouts, two images, a frame used as a back control and two
 * buttons. unbind can run once; it drops the activity reference and sets every one of those fields
 * back to null.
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

public class BioinformationCollectActivity_ViewBinding implements Unbinder {
  private BioinformationCollectActivity target;

  public BioinformationCollectActivity_ViewBinding(BioinformationCollectActivity target) {
    // The one-argument form searches from the activity window's decor view, so it needs a window
    // whose content view has already been set.
    this(target, target.getWindow().getDecorView());
  }

  public BioinformationCollectActivity_ViewBinding(BioinformationCollectActivity target,
      View source) {
    this.target = target;

    // Each lookup uses ButterKnife's findRequiredViewAsType, which fails with an exception naming
    // the field in the quoted text if the id is missing or the view has a different type.
    target.linearSign = Utils.findRequiredViewAsType(source, R.id.linear_sign, "field 'linearSign'", LinearLayout.class);
    target.linearFace = Utils.findRequiredViewAsType(source, R.id.linear_face, "field 'linearFace'", LinearLayout.class);
    target.ivSign = Utils.findRequiredViewAsType(source, R.id.imageSign, "field 'ivSign'", ImageView.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.image_face, "field 'ivFace'", ImageView.class);
    target.frameLayout_back = Utils.findRequiredViewAsType(source, R.id.back, "field 'frameLayout_back'", FrameLayout.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.button_submit, "field 'btn_submit'", Button.class);
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.button_back, "field 'btnBack'", Button.class);
  }

  @Override
  public void unbind() {
    BioinformationCollectActivity target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the activity from holding its views after unbinding.
    target.linearSign = null;
    target.linearFace = null;
    target.ivSign = null;
    target.ivFace = null;
    target.frameLayout_back = null;
    target.btn_submit = null;
    target.btnBack = null;
  }
}
