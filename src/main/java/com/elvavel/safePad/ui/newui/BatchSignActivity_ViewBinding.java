/*
 * Looks up the RecyclerView with id templates in a root view, stores it in BatchSignActivity's
 * rvTemplates field, and clears that field again on unbind.
 */
package com.elvavel.safePad.ui.newui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;

public class BatchSignActivity_ViewBinding implements Unbinder {
  private BatchSignActivity target;

  public BatchSignActivity_ViewBinding(BatchSignActivity target) {
    // With no root given, the search starts at the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BatchSignActivity_ViewBinding(BatchSignActivity target, View source) {
    this.target = target;

    target.rvTemplates = Utils.findRequiredViewAsType(source, R.id.templates, "field 'rvTemplates'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BatchSignActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTemplates = null;
  }
}
