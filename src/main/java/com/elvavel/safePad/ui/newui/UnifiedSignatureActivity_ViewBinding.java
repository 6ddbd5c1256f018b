/*
 * Connects ten views of a UnifiedSignatureActivity to its fields and later clears them. The
 * one-argument constructor uses the activity window's decor view as the search root; the other
 * looks each id up under the given view and assigns it with a type check. unbind nulls every field
 * and the stored target, and a second call throws IllegalStateException.
 */
package com.elvavel.safePad.ui.newui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;

public class UnifiedSignatureActivity_ViewBinding implements Unbinder {
  private UnifiedSignatureActivity target;

  public UnifiedSignatureActivity_ViewBinding(UnifiedSignatureActivity target) {
    // The decor view is the window's root, so lookups cover the whole content of the activity.
    this(target, target.getWindow().getDecorView());
  }

  public UnifiedSignatureActivity_ViewBinding(UnifiedSignatureActivity target, View source) {
    this.target = target;

    // Throws when the id is absent under source, naming the quoted field in the message.
    target.rvTemplates = Utils.findRequiredViewAsType(source, R.id.templates, "field 'rvTemplates'", RecyclerView.class);
    target.rvPeople = Utils.findRequiredViewAsType(source, R.id.people, "field 'rvPeople'", RecyclerView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.date_choose, "field 'tvDate'", TextView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.search, "field 'ivSearch'", ImageView.class);
    target.linSelectAll = Utils.findRequiredViewAsType(source, R.id.lin_select_all, "field 'linSelectAll'", LinearLayout.class);
    target.linCancelSelectAll = Utils.findRequiredViewAsType(source, R.id.lin_cancel_select, "field 'linCancelSelectAll'", LinearLayout.class);
    target.tvDepartment = Utils.findRequiredViewAsType(source, R.id.department_choose, "field 'tvDepartment'", TextView.class);
    target.tvTeam = Utils.findRequiredViewAsType(source, R.id.team_choose, "field 'tvTeam'", TextView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
    target.linButton = Utils.findRequiredViewAsType(source, R.id.linear_button, "field 'linButton'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    UnifiedSignatureActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields so any later unbind fails the check above.
    this.target = null;

    target.rvTemplates = null;
    target.rvPeople = null;
    target.tvDate = null;
    target.ivSearch = null;
    target.linSelectAll = null;
    target.linCancelSelectAll = null;
    target.tvDepartment = null;
    target.tvTeam = null;
    target.tvEmpty = null;
    target.linButton = null;
  }
}
