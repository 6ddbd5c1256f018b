/*
 * Radio list of project and organisation pairs shown during login. Tapping a row or its radio
 * button records the position, copies that entry's org and project ids into static fields on
 * LoginActivity, and repaints all rows so only the tapped one is checked. getCheckPosition returns
 * -1 until a row has been tapped.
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
import com.elvavel.safePad.bean.UMCCLoginBean;
import com.elvavel.safePad.ui.LoginActivity;

import java.util.List;

/**
 * 登录时选择项目：单选，选中后写入 LoginActivity.chooseOrgId / chooseProjectId
 */
public class UrlAdapter extends RecyclerView.Adapter<UrlAdapter.ViewHolder> {
    private Activity activity;
    private List<UMCCLoginBean.DataBean> dataList;
    private int checkPosition = -1;

    public UrlAdapter(Activity activity, List<UMCCLoginBean.DataBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_url, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        UMCCLoginBean.DataBean bean = dataList.get(position);
        holder.tvProject.setText(bean.getProjectName());
        holder.tvOrg.setText(bean.getOrgName());
        // Set on every bind, so a recycled RadioButton does not keep an earlier check.
        holder.rbCheck.setChecked(position == checkPosition);
        // One listener is shared by the row and the RadioButton so both give the same result; a
        // clickable button would otherwise take the tap itself and the choice would not be
        // recorded.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPosition = holder.getAdapterPosition();
                // The ids are written at tap time, so LoginActivity keeps the last choice even
                // after this adapter is gone; getCheckPosition gives only the index.
                UMCCLoginBean.DataBean checked = dataList.get(checkPosition);
                LoginActivity.chooseOrgId = checked.getOrgId();
                LoginActivity.chooseProjectId = checked.getProjectId();
                notifyDataSetChanged();
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.rbCheck.setOnClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbCheck;
        TextView tvProject;
        TextView tvOrg;

        ViewHolder(View itemView) {
            super(itemView);
            rbCheck = (RadioButton) itemView.findViewById(R.id.rb_check);
            tvProject = (TextView) itemView.findViewById(R.id.tv_project);
            tvOrg = (TextView) itemView.findViewById(R.id.tv_org);
        }
    }
}
