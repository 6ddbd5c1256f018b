package com.elvavel.safePad.ui.newui.personselect.treeview.base;

import android.view.View;

import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.newui.personselect.treeview.TreeNode;

/**
 * 为每一行节点创建 ViewBinder
 */
public abstract class BaseNodeViewFactory {

    /**
     * @param view  已填充的行View（布局见 getNodeLayoutId）
     * @param level 节点层级
     * @param node  节点（创建时尚未绑定数据，可为 null）
     */
    public abstract BaseNodeViewBinder getNodeViewBinder(View view, int level, TreeNode node);

    /**
     * 行布局
     */
    public int getNodeLayoutId(int level) {
        return R.layout.item_tree_node;
    }
}
