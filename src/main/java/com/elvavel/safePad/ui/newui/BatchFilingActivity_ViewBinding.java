/*
 * Binds the RecyclerView with id record into BatchFilingActivity.rvRecord, searching the decor
 * view when only the activity is given, and fails if the view is absent. unbind clears both the
 * field and the target, and a second unbind throws IllegalStateException.
 */
package com.elvavel.safePad.ui.newui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elvavel.safePad.R;

public class BatchFilingActivity_ViewBinding implements Unbinder {

    private BatchFilingActivity target;

    public BatchFilingActivity_ViewBinding(BatchFilingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BatchFilingActivity_ViewBinding(BatchFilingActivity target, View source) {
        this.target = target;

        target.rvRecord = Utils.findRequiredViewAsType(source, R.id.record, "field 'rvRecord'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BatchFilingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvRecord = null;
    }
}
