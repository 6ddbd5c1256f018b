/*
 * Binds one tree row: the node's value as text, an arrow for nodes with children, and a check box
 * for selection. Clicks are handed to the TreeView, which changes node state and rebinds the
 * visible rows.
 */
package com.elvavel.safePad.ui.newui.personselect;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.newui.personselect.treeview.TreeNode;
import com.elvavel.safePad.ui.newui.personselect.treeview.base.BaseNodeViewBinder;

/**
 * 人员选择树的一行：按层级缩进，箭头展开/收起，复选框勾选
 */
public class FirstLevelNodeViewBinder extends BaseNodeViewBinder {
    private final ImageView arrow;
    private final CheckBox checkBox;
    private final TextView name;

    public FirstLevelNodeViewBinder(View itemView, int level) {
        super(itemView);
        arrow = (ImageView) itemView.findViewById(R.id.arrow_img);
        checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        name = (TextView) itemView.findViewById(R.id.node_name_view);
        // Indents 24 dp per level, with negative levels treated as 0. At density 2, level 2 gets
        // 96 px of left padding.
        int indent = (int) (24 * itemView.getResources().getDisplayMetrics().density);
        itemView.setPadding(indent * Math.max(level, 0), 0, 0, 0);
    }

    @Override
    public void bindView(final TreeNode treeNode) {
        name.setText(String.valueOf(treeNode.getValue()));
        // INVISIBLE keeps the arrow's space, so leaf names line up with their siblings.
        arrow.setVisibility(treeNode.hasChild() ? View.VISIBLE : View.INVISIBLE);
        // The arrow points down when expanded and is rotated to point right when collapsed.
        arrow.setRotation(treeNode.isExpanded() ? 0 : -90);
        checkBox.setChecked(treeNode.isSelected());
        // Listeners are set again on every bind, so a recycled row acts on its current node. By
        // the time onClick runs the box has already toggled, so isChecked is the new state.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    treeView.selectNode(treeNode);
                } else {
                    treeView.deselectNode(treeNode);
                }
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (treeNode.hasChild()) {
                    treeView.toggleNode(treeNode);
                } else {
                    // Clicking a leaf row acts like tapping its box: the box toggles and its
                    // listener runs.
                    checkBox.performClick();
                }
            }
        });
    }
}
