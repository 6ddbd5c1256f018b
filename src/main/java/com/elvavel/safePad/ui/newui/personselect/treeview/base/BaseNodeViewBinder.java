/*
 * Holds one row of the tree list as a RecyclerView view holder: subclasses fill the row view from
 * a TreeNode in bindView and reach the tree through treeView, which stays null until setTreeView
 * runs.
 */
package com.elvavel.safePad.ui.newui.personselect.treeview.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.elvavel.safePad.ui.newui.personselect.treeview.TreeNode;
import com.elvavel.safePad.ui.newui.personselect.treeview.TreeView;

/**
 * 树的一行：把节点的数据显示到行View上
 */
public abstract class BaseNodeViewBinder extends RecyclerView.ViewHolder {
    protected TreeView treeView;

    public BaseNodeViewBinder(View itemView) {
        super(itemView);
    }

    public void setTreeView(TreeView treeView) {
        this.treeView = treeView;
    }

    public abstract void bindView(TreeNode treeNode);
}
