/*
 * Lists archive categories for batch signing. A row is toggled by clicking either the row or its
 * check box. Checked rows are kept as position-to-true entries, and unchecking removes the key, so
 * the key set is exactly the checked positions. The screen reads that map through getmCheckStates.
 */
package com.elvavel.safePad.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BatchSignResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量签字：可勾选的档案分类
 */
public class BatchSignAdapter extends RecyclerView.Adapter<BatchSignAdapter.ViewHolder> {
    private Activity activity;
    private List<BatchSignResponse.DataBean.CategoryListBean> dataList;
    //勾选的位置（取消勾选即移除）
    private Map<Integer, Boolean> mCheckStates = new HashMap<>();

    public BatchSignAdapter(Activity activity, List<BatchSignResponse.DataBean.CategoryListBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public Map<Integer, Boolean> getmCheckStates() {
        return mCheckStates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_batch_sign, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvName.setText(dataList.get(position).getName());
        // A missing key means unchecked. Checking containsKey first avoids unboxing a null
        // Boolean.
        holder.cbCheck.setChecked(mCheckStates.containsKey(position) && mCheckStates.get(position));
        // One listener is shared by the row and the check box, so both toggle the same way. The
        // new state comes from the map, not from the box's own checked state. For example,
        // clicking unchecked row 3 stores 3 mapped to true, and clicking it again removes key 3.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (mCheckStates.containsKey(pos) && mCheckStates.get(pos)) {
                    mCheckStates.remove(pos);
                } else {
                    mCheckStates.put(pos, true);
                }
                // Rebinding the row makes the check box show the map's state, even after the box
                // toggled itself on the click.
                notifyItemChanged(pos);
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.cbCheck.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // Assumes the list passed in is non-null.
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbCheck;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            cbCheck = (CheckBox) itemView.findViewById(R.id.cb_check);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
