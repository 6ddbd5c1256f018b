/*
 * Looks up RecordListActivity's RecyclerView by id, assigns it to rvFiles, and nulls it on unbind.
 */
package com.elvavel.safePad.ui.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;

public class RecordListActivity_ViewBinding implements Unbinder {
  private RecordListActivity target;

  @UiThread
  public RecordListActivity_ViewBinding(RecordListActivity target) {
    // The lookup starts from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordListActivity_ViewBinding(RecordListActivity target, View source) {
    this.target = target;

    target.rvFiles = Utils.findRequiredViewAsType(source, R.id.files, "field 'rvFiles'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordListActivity target = this.target;
    // Unbinding twice throws, because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFiles = null;
  }
}
