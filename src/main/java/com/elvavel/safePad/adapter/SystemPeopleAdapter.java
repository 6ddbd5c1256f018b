/*
 * Lists system users by full name for picking a person, and reports the tapped row's adapter
 * position to an optional OnItemClickListener. No selection state is kept here, so any chosen
 * person or highlight is handled by the caller.
 */
package com.elvavel.safePad.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.SystemPeopleBean;
import com.elvavel.safePad.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 系统人员选择列表（主持人/记录人）
 */
public class SystemPeopleAdapter extends RecyclerView.Adapter<SystemPeopleAdapter.ViewHolder> {
    private Activity activity;
    private List<SystemPeopleBean.RowsBean> dataList;
    private OnItemClickListener onItemClickListener;

    public SystemPeopleAdapter(Activity activity, List<SystemPeopleBean.RowsBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_system_people, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Only the full name is bound; the rest of the row bean is not shown.
        holder.tvName.setText(dataList.get(position).getFullName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the adapter work before or without setOnItemClickListener.
                // The position is taken at tap time, so it follows inserts and removals made after
                // binding.
                if (onItemClickListener != null) {
                    onItemClickListener.setOnItemClickListener(holder.getAdapterPosition());
                }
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
