/*
 * Lists archive categories for batch filing. Each row has a check box, the chosen template name
 * and a filing date. Check states and dates live in maps keyed by row position, which the screen
 * reads through the two getters. A row click is forwarded to an outside listener, while a click on
 * the date opens a date picker that writes back into the date map.
 */
package com.elvavel.safePad.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BatchFilingBean;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.util.DateUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量建档：档案分类（勾选）、模板（点击选择）、建档日期（点击修改）
 */
public class BatchFilingAdapter extends RecyclerView.Adapter<BatchFilingAdapter.ViewHolder> {
    private Activity activity;
    private List<BatchFilingBean.RowsBean> dataList;
    private OnItemClickListener onItemClickListener;
    //每一项的勾选状态（每一项都有值）
    private Map<Integer, Boolean> mCheckStates = new HashMap<>();
    //每一项的建档日期 yyyy-MM-dd
    private Map<Integer, String> timeMap = new HashMap<>();

    public BatchFilingAdapter(Activity activity, List<BatchFilingBean.RowsBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Adds today's date and an unchecked state only for positions that have no entry yet. Existing
     * entries are kept, so a position keeps its earlier date and check state even when the new
     * list puts a different row there. Entries for positions beyond the new size also stay in the
     * maps.
     */
    public void setDataList(List<BatchFilingBean.RowsBean> dataList) {
        this.dataList = dataList;
        String today = DateUtil.getCurrentDateStr();
        for (int i = 0; i < dataList.size(); i++) {
            if (!timeMap.containsKey(i)) {
                timeMap.put(i, today);
            }
            if (!mCheckStates.containsKey(i)) {
                mCheckStates.put(i, false);
            }
        }
        notifyDataSetChanged();
    }

    public Map<Integer, Boolean> getmCheckStates() {
        return mCheckStates;
    }

    public Map<Integer, String> getTimeMap() {
        return timeMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_batch_filing, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        BatchFilingBean.RowsBean row = dataList.get(position);
        holder.tvName.setText(row.getName());
        // A row with no template, or a template without a name, shows the 请选择模板 prompt instead.
        if (row.getArchivesTemplateNewBO() != null && row.getArchivesTemplateNewBO().getName() != null) {
            holder.tvTemplate.setText(row.getArchivesTemplateNewBO().getName());
        } else {
            holder.tvTemplate.setText("请选择模板");
        }
        // Covers lists that were passed to the constructor and never went through setDataList. In
        // that case the first bind gives the row today's date.
        if (!timeMap.containsKey(position)) {
            timeMap.put(position, DateUtil.getCurrentDateStr());
        }
        holder.tvTime.setText(timeMap.get(position));
        // The state can be missing when setDataList was never called, and a missing state shows as
        // unchecked.
        Boolean checked = mCheckStates.get(position);
        holder.cbCheck.setChecked(checked != null && checked);
        // Listeners are rebuilt on every bind. They read getAdapterPosition at click time, so they
        // act on the row's current index rather than the index it was bound at.
        holder.cbCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check box has already toggled itself when this runs, so isChecked gives the
                // new state.
                mCheckStates.put(holder.getAdapterPosition(), holder.cbCheck.isChecked());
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
        holder.tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDate(holder.getAdapterPosition());
            }
        });
    }

    private void selectDate(final int position) {
        Calendar calendar = Calendar.getInstance();
        // If the stored date is missing or cannot be parsed, the picker opens on the current day.
        java.util.Date date = DateUtil.str2Date(timeMap.get(position), "yyyy-MM-dd");
        if (date != null) {
            calendar.setTime(date);
        }
        new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so month + 1 is stored. For example, month index 0
                // and day 7 are written as 01 and 07 in the yyyy-MM-dd shape.
                timeMap.put(position, String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
                // Only the edited row is rebound to show its new date.
                notifyItemChanged(position);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return dataList == null ? 0 : dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbCheck;
        TextView tvName;
        TextView tvTemplate;
        TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            cbCheck = (CheckBox) itemView.findViewById(R.id.cb_check);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTemplate = (TextView) itemView.findViewById(R.id.tv_template);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
