/*
 * Single-choice list of signing groups. The chosen position is stored under the single key
 * "select" in a map that the screen reads through getSelectMap. Clicking a row or its radio button
 * records that row and redraws every row, which clears the previously selected button.
 */
package com.elvavel.safePad.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.CategoryBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签字分组单选："select" -> 选中的位置
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    private Activity activity;
    private List<CategoryBean.DataBean> dataList;
    private Map<String, Integer> selectMap = new HashMap<>();

    public CategoryAdapter(Activity activity, List<CategoryBean.DataBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public Map<String, Integer> getSelectMap() {
        return selectMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvName.setText(dataList.get(position).getName());
        // No entry means nothing is selected yet, and the null check keeps the comparison from
        // unboxing null.
        Integer selected = selectMap.get("select");
        holder.rbSelect.setChecked(selected != null && selected == position);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, picking row 2 after row 5 overwrites "select" with 2. On the
                // rebind, only row 2 is checked.
                selectMap.put("select", holder.getAdapterPosition());
                // A full refresh is needed because the previously selected row must redraw too,
                // and its position is not kept anywhere else.
                notifyDataSetChanged();
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.rbSelect.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        // Assumes the list passed in is non-null.
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbSelect;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            rbSelect = (RadioButton) itemView.findViewById(R.id.rb_select);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
