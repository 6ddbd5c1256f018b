/*
 * Lists the archives under a category with name, completion status and creation date, plus a
 * delete checkbox and a tap-to-open callback per row. Checked rows are recorded in mCheckStates by
 * adapter position. The caller reads them through getmCheckStates, which hands back the live map,
 * so the caller and the click handlers share one object.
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
import com.elvavel.safePad.bean.GetFailBean;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.util.DateUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类下的档案列表：名称、状态、建档时间，勾选删除，点击查看
 */
public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ViewHolder> {
    private Activity activity;
    private List<GetFailBean> dataList;
    private OnItemClickListener onItemClickListener;
    //勾选的位置（取消勾选即移除）
    private Map<Integer, Boolean> mCheckStates = new HashMap<>();

    public RecordListAdapter(Activity activity, List<GetFailBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Map<Integer, Boolean> getmCheckStates() {
        return mCheckStates;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_record_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        GetFailBean bean = dataList.get(position);
        holder.name.setText(bean.getName());
        // Only the exact status "0" shows as unfinished; every other value, null included, shows
        // as finished.
        holder.status.setText("0".equals(bean.getStatus()) ? "未完成" : "完成");
        holder.createTime.setText(DateUtil.formatStrDate(bean.getCreateTime()));
        // containsKey guards the unboxing: get on a missing key returns null, and unboxing null
        // would throw, so a missing key reads as unchecked instead.
        holder.checkbox.setChecked(mCheckStates.containsKey(position) && mCheckStates.get(position));
        // A click listener, not a checked-change listener, so setChecked during binding never
        // writes to the map. At click time the box has already toggled, so isChecked is the new
        // state. Unchecking removes the entry rather than storing false.
        holder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so the key matches the row's current place in the list
                // rather than where it was when bound.
                int pos = holder.getAdapterPosition();
                if (holder.checkbox.isChecked()) {
                    mCheckStates.put(pos, true);
                } else {
                    mCheckStates.remove(pos);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        CheckBox checkbox;
        TextView name;
        TextView status;
        TextView createTime;

        ViewHolder(View itemView) {
            super(itemView);
            checkbox = (CheckBox) itemView.findViewById(R.id.checkbox_delte);
            name = (TextView) itemView.findViewById(R.id.name);
            status = (TextView) itemView.findViewById(R.id.status);
            createTime = (TextView) itemView.findViewById(R.id.create_time);
        }
    }
}
