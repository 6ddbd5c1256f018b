/*
 * Displays a TreeNode hierarchy in a RecyclerView and keeps expansion and selection consistent.
 * visibleNodes is a flat list of rows rebuilt from the root on every change. The adapter reads
 * that list and picks a row layout from the factory by node level. A selection change spreads down
 * to the node's whole subtree and up through its ancestors, then every row is refreshed. Each row
 * binder is handed this TreeView so its clicks can call toggleNode, selectNode or deselectNode.
 */
package com.elvavel.safePad.ui.newui.personselect.treeview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavel.safePad.ui.newui.personselect.treeview.base.BaseNodeViewBinder;
import com.elvavel.safePad.ui.newui.personselect.treeview.base.BaseNodeViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 可展开/收起、可勾选的树，用 RecyclerView 显示（getView()）
 */
public class TreeView {
    private final TreeNode root;
    private final Context context;
    private final BaseNodeViewFactory factory;
    private RecyclerView recyclerView;
    private TreeAdapter adapter;
    // 当前显示的节点（展开的节点的子节点）
    private final List<TreeNode> visibleNodes = new ArrayList<>();

    public TreeView(TreeNode root, Context context, BaseNodeViewFactory factory) {
        this.root = root;
        this.context = context;
        this.factory = factory;
    }

    /**
     * Builds the RecyclerView on the first call and reuses it afterwards, so every call returns
     * the same view.
     */
    public View getView() {
        if (recyclerView == null) {
            recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new TreeAdapter();
            recyclerView.setAdapter(adapter);
            refreshTreeView();
        }
        return recyclerView;
    }

    public void refreshTreeView() {
        visibleNodes.clear();
        addVisible(root);
        // Before getView runs there is no adapter, but the row list is still rebuilt.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Walks depth-first, parents before children, skipping the children of collapsed nodes.
     * Example: a root with A (expanded, children A1 and A2) and B (collapsed, child B1) gives A,
     * A1, A2, B.
     */
    private void addVisible(TreeNode node) {
        if (!node.isExpanded()) {
            return;
        }
        for (TreeNode child : node.getChildren()) {
            visibleNodes.add(child);
            addVisible(child);
        }
    }

    /**
     * 展开/收起
     */
    public void toggleNode(TreeNode node) {
        node.setExpanded(!node.isExpanded());
        refreshTreeView();
    }

    /**
     * 选中节点及其所有子节点，子节点全选时父节点也选中
     */
    public void selectNode(TreeNode node) {
        setSelected(node, true);
    }

    public void deselectNode(TreeNode node) {
        setSelected(node, false);
    }

    private void setSelected(TreeNode node, boolean selected) {
        if (node == null) {
            return;
        }
        setSubtreeSelected(node, selected);
        TreeNode parent = node.getParent();
        // Walks up, setting each ancestor to "all children selected". The loop stops at a parent
        // whose own parent is null, so the root is never updated. Example: P has C1 selected;
        // selecting C2 selects P, and deselecting C1 later clears P.
        while (parent != null && parent.getParent() != null) {
            boolean all = true;
            for (TreeNode child : parent.getChildren()) {
                if (!child.isSelected()) {
                    all = false;
                    break;
                }
            }
            parent.setSelected(all);
            parent = parent.getParent();
        }
        refreshTreeView();
    }

    private void setSubtreeSelected(TreeNode node, boolean selected) {
        node.setSelected(selected);
        for (TreeNode child : node.getChildren()) {
            setSubtreeSelected(child, selected);
        }
    }

    public void deselectAll() {
        // The root isn't in getAllNodes, so its own flag is left untouched.
        for (TreeNode node : getAllNodes()) {
            node.setSelected(false);
        }
        refreshTreeView();
    }

    public List<TreeNode> getAllNodes() {
        List<TreeNode> list = new ArrayList<>();
        collect(root, list, false);
        return list;
    }

    public List<TreeNode> getSelectedNodes() {
        List<TreeNode> list = new ArrayList<>();
        collect(root, list, true);
        return list;
    }

    /**
     * Collects in pre-order with the root excluded. It also descends into unselected nodes, so
     * selected descendants of unselected parents are still found.
     */
    private void collect(TreeNode node, List<TreeNode> list, boolean onlySelected) {
        for (TreeNode child : node.getChildren()) {
            if (!onlySelected || child.isSelected()) {
                list.add(child);
            }
            collect(child, list, onlySelected);
        }
    }

    private class TreeAdapter extends RecyclerView.Adapter<BaseNodeViewBinder> {

        @Override
        public int getItemViewType(int position) {
            // The node's level is the view type, so each depth gets its own layout and binder, and
            // rows are recycled only between nodes of the same level.
            return visibleNodes.get(position).getLevel();
        }

        @Override
        public BaseNodeViewBinder onCreateViewHolder(ViewGroup parent, int level) {
            View view = LayoutInflater.from(context).inflate(factory.getNodeLayoutId(level), parent, false);
            BaseNodeViewBinder binder = factory.getNodeViewBinder(view, level, null);
            // Binders need the tree to send row clicks back here.
            binder.setTreeView(TreeView.this);
            return binder;
        }

        @Override
        public void onBindViewHolder(BaseNodeViewBinder holder, int position) {
            holder.bindView(visibleNodes.get(position));
        }

        @Override
        public int getItemCount() {
            return visibleNodes.size();
        }
    }
}
