/*
 * Single-choice grid of templates: tapping a cell records its position and redraws every cell, so
 * only that cell carries the selected colors. The caller reads the choice through
 * getSelectedPosition.
 */
package com.elvavel.safePad.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.GetTemplateBean;

import java.util.List;

/**
 * 模板单选（宫格），未选时 getSelectedPosition() 为 -1
 */
public class TemplateSelectAdapter extends RecyclerView.Adapter<TemplateSelectAdapter.ViewHolder> {
    private Activity activity;
    private List<GetTemplateBean> dataList;
    /**
     * -1 means nothing chosen; once a cell has been tapped, this class never sets it back to -1.
     */
    private int selectedPosition = -1;

    public TemplateSelectAdapter(Activity activity, List<GetTemplateBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_template_select, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.tvName.setText(dataList.get(position).getName());
        // Background and text color are set on every bind, selected or not, so recycled cells drop
        // an earlier highlight.
        boolean selected = position == selectedPosition;
        holder.itemView.setBackgroundColor(selected ? Color.parseColor("#1E88E5") : Color.parseColor("#F2F2F2"));
        holder.tvName.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = holder.getAdapterPosition();
                // A full refresh repaints the old and new selection in one call: moving from 2 to
                // 5 rebinds both, giving cell 5 the selected colors and cell 2 the default ones.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
