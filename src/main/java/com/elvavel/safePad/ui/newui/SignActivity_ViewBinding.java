/*
 * Fills SignActivity's signaturePad, linearClearSign and btnSubmit fields by finding their ids in
 * a source view, and clears them again on unbind. The one-argument constructor uses the window's
 * decor view as the source.
 */
package com.elvavel.safePad.ui.newui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;
import com.elvavel.safePad.sign.view.SignaturePad;

public class SignActivity_ViewBinding implements Unbinder {
  private SignActivity target;

  public SignActivity_ViewBinding(SignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SignActivity_ViewBinding(SignActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the requested type.
    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signature_pad, "field 'signaturePad'", SignaturePad.class);
    target.linearClearSign = Utils.findRequiredViewAsType(source, R.id.ll_clear_sign, "field 'linearClearSign'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.button_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  public void unbind() {
    SignActivity target = this.target;
    // Because target is set to null on the first unbind, a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signaturePad = null;
    target.linearClearSign = null;
    target.btnSubmit = null;
  }
}
