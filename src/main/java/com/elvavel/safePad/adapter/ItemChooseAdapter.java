/*
 * Lists choices for a team or department picker, one name per row, and reports a clicked row's
 * current position to an optional listener.
 */
package com.elvavel.safePad.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.ItemChooseBean;
import com.elvavel.safePad.interfaces.OnItemClickListener;

import java.util.List;

/**
 * 班组/部门选择列表：班组显示 workTeamName，部门显示 name
 */
public class ItemChooseAdapter extends RecyclerView.Adapter<ItemChooseAdapter.ViewHolder> {
    private Activity activity;
    private List<ItemChooseBean> dataList;
    private OnItemClickListener onItemClickListener;

    public ItemChooseAdapter(Activity activity, List<ItemChooseBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_choose, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ItemChooseBean bean = dataList.get(position);
        // A non-null workTeamName always wins, even an empty one. name is shown only when
        // workTeamName is null.
        holder.tvName.setText(bean.getWorkTeamName() != null ? bean.getWorkTeamName() : bean.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, clicks are ignored.
                if (onItemClickListener != null) {
                    onItemClickListener.setOnItemClickListener(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Assumes the list passed in is non-null.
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
