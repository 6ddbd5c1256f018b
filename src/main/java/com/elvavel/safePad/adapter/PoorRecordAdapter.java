/*
 * Read-only RecyclerView adapter that shows each poor-record row's project name, content and
 * creation time. There is no click handling or selection, and the list stays owned by the caller,
 * who has to notify the adapter after changing it.
 */
package com.elvavel.safePad.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.PoorRecordBean;
import com.elvavel.safePad.util.DateUtil;

import java.util.List;

/**
 * 不良记录列表：项目、内容、时间
 */
public class PoorRecordAdapter extends RecyclerView.Adapter<PoorRecordAdapter.ViewHolder> {
    private Activity activity;
    private List<PoorRecordBean.RowsBean> dataList;

    public PoorRecordAdapter(Activity activity, List<PoorRecordBean.RowsBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_poor_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PoorRecordBean.RowsBean row = dataList.get(position);
        holder.tvProject.setText(row.getProjectName());
        holder.tvContent.setText(row.getContent());
        // The raw createTime string never reaches the view; only the result of
        // DateUtil.formatStrDate is shown.
        holder.tvTime.setText(DateUtil.formatStrDate(row.getCreateTime()));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the three TextViews once per inflated row, so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvProject;
        TextView tvContent;
        TextView tvTime;

        ViewHolder(View itemView) {
            super(itemView);
            tvProject = (TextView) itemView.findViewById(R.id.tv_project);
            tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
