/*
 * Looks up RecordDetailActivity's four bound views by id, assigns them to its fields, and nulls
 * them again on unbind.
 */
package com.elvavel.safePad.ui.newui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;
import com.shizhefei.view.largeimage.LargeImageView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

public class RecordDetailActivity_ViewBinding implements Unbinder {
  private RecordDetailActivity target;

  @UiThread
  public RecordDetailActivity_ViewBinding(RecordDetailActivity target) {
    // This constructor searches the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordDetailActivity_ViewBinding(RecordDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The string
    // names the field in that error.
    target.ivContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'ivContent'", LargeImageView.class);
    target.rvDetail = Utils.findRequiredViewAsType(source, R.id.detail, "field 'rvDetail'", RecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.name, "field 'tvName'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.ringProgressBar, "field 'progressBar'", RingProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordDetailActivity target = this.target;
    // Unbinding works once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivContent = null;
    target.rvDetail = null;
    target.tvName = null;
    target.progressBar = null;
  }
}
