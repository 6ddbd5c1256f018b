/*
 * Connects the activity's three view fields to their layout views by id and clears them again on
 * unbind.
 */
package com.elvavel.safePad.ui.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;

public class TemplateSelectActivity_ViewBinding implements Unbinder {
  private TemplateSelectActivity target;

  @UiThread
  public TemplateSelectActivity_ViewBinding(TemplateSelectActivity target) {
    // Uses the window's decor view as the root for the view lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TemplateSelectActivity_ViewBinding(TemplateSelectActivity target, View source) {
    this.target = target;

    // This lookup throws if the id is absent or its view has another type, and the text names the
    // field in that error.
    target.rvTemplates = Utils.findRequiredViewAsType(source, R.id.templates, "field 'rvTemplates'", RecyclerView.class);
    target.editSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'editSearch'", EditText.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'ivSearch'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TemplateSelectActivity target = this.target;
    // A second unbind call throws, because the target reference was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTemplates = null;
    target.editSearch = null;
    target.ivSearch = null;
  }
}
