/*
 * Holds one tree node's display value, an optional person model, a parent link, children, and the
 * level, expanded and selected flags that TreeView reads. addChild doesn't set level, so whoever
 * builds the tree assigns it.
 */
package com.elvavel.safePad.ui.newui.personselect.treeview;

import com.elvavel.safePad.bean.personList;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的节点：显示值、层级、展开/选中状态，人员节点带 model
 */
public class TreeNode {
    private Object value;
    private personList model;
    private TreeNode parent;
    private final List<TreeNode> children = new ArrayList<>();
    private int level;
    private boolean expanded;
    private boolean selected;

    public TreeNode(Object value) {
        this.value = value;
    }

    /**
     * 根节点（不显示）
     */
    public static TreeNode root() {
        // The root has a null value, level -1 and starts expanded, so TreeView shows its children
        // as the top rows without showing the root itself.
        TreeNode root = new TreeNode(null);
        root.setLevel(-1);
        root.setExpanded(true);
        return root;
    }

    public void addChild(TreeNode child) {
        // Sets the back link that TreeView follows when updating ancestors. Children keep
        // insertion order, which is their display order.
        child.parent = this;
        children.add(child);
    }

    public Object getValue() {
        return value;
    }

    public personList getModel() {
        return model;
    }

    public void setModel(personList model) {
        this.model = model;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getChildren() {
        // Returns the live list, not a copy, so changes to it change the tree.
        return children;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
