/*
 * A ButterKnife-style binder for NewSignActivity. The constructor looks up eight required views,
 * either in a given source view or in the window's decor view, and assigns each one to the
 * matching field on the activity. unbind() later sets those fields back to null.
 */
package com.elvavel.safePad.ui.newui;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;
import com.elvavel.safePad.sign.view.SignaturePad;

public class NewSignActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. Set to null on unbind, so a second unbind() call is detected.
   */
  private NewSignActivity target;

  /**
   * Binds against the decor view. The activity's window must already have its content, or the
   * required lookups fail.
   */
  public NewSignActivity_ViewBinding(NewSignActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup passes a description string for the field, which Utils uses in its error message
   * when the id is missing or the view is not of the requested class.
   */
  public NewSignActivity_ViewBinding(NewSignActivity target, View source) {
    this.target = target;

    target.signaturePad = Utils.findRequiredViewAsType(source, R.id.signView, "field 'signaturePad'", SignaturePad.class);
    target.signaturePadHint = Utils.findRequiredViewAsType(source, R.id.sign_hint, "field 'signaturePadHint'", TextView.class);
    target.gridLayout = Utils.findRequiredViewAsType(source, R.id.topContainer, "field 'gridLayout'", GridLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'tvDate'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvTitle'", TextView.class);
    target.ivFinger = Utils.findRequiredViewAsType(source, R.id.finger, "field 'ivFinger'", ImageView.class);
    target.tvFingerTitle = Utils.findRequiredViewAsType(source, R.id.title_finger, "field 'tvFingerTitle'", TextView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tvTip'", TextView.class);
  }

  @Override
  public void unbind() {
    NewSignActivity target = this.target;
    // Reading the field and nulling it first makes unbinding a one-time operation. A repeated call
    // throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.signaturePad = null;
    target.signaturePadHint = null;
    target.gridLayout = null;
    target.tvDate = null;
    target.tvTitle = null;
    target.ivFinger = null;
    target.tvFingerTitle = null;
    target.tvTip = null;
  }
}
