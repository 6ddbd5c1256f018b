/*
 * Supplies the tree view with binders: every node gets a first-level binder, whatever its level.
 */
package com.elvavel.safePad.ui.newui.personselect;

import android.view.View;

import com.elvavel.safePad.ui.newui.personselect.treeview.TreeNode;
import com.elvavel.safePad.ui.newui.personselect.treeview.base.BaseNodeViewBinder;
import com.elvavel.safePad.ui.newui.personselect.treeview.base.BaseNodeViewFactory;

/**
 * 派生TreeNode的Factory
 */
public class MyNodeViewFactory extends BaseNodeViewFactory {
    /**
     * Ignores node, so the binder's layout and behaviour cannot depend on depth unless the binder
     * reads the position cur itself.
     */
    @Override
    public BaseNodeViewBinder getNodeViewBinder(View view, int cur, TreeNode node) {
        BaseNodeViewBinder vb = new FirstLevelNodeViewBinder(view,cur);
        return vb;
    }
}
