/*
 * Grid adapter for archive categories. Each cell shows a name and an icon loaded with Glide from
 * Config.BASE plus fileUrl. Taps are forwarded with the holder's current adapter position to an
 * optional OnItemClickListener set after construction.
 */
package com.elvavel.safePad.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.QureyByOrgBeanBean;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.util.Config;

import java.util.List;

/**
 * 人员档案分类（宫格）：图标、名称，已建档（selected == "1"）的高亮
 */
public class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.ViewHolder> {
    private Activity activity;
    private List<QureyByOrgBeanBean> dataList;
    private OnItemClickListener onItemClickListener;

    public RecordAdapter(Activity activity, List<QureyByOrgBeanBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_record, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        QureyByOrgBeanBean bean = dataList.get(position);
        holder.tvName.setText(bean.getName());
        // With a null or empty fileUrl the icon is cleared explicitly, so a recycled cell does not
        // keep another category's image.
        if (!TextUtils.isEmpty(bean.getFileUrl())) {
            Glide.with(activity).load(Config.BASE + bean.getFileUrl()).centerCrop().into(holder.ivIcon);
        } else {
            holder.ivIcon.setImageDrawable(null);
        }
        // Only the exact string "1" gets the highlight color; null or any other value sets a
        // transparent background, which also resets a recycled cell.
        holder.itemView.setBackgroundColor("1".equals(bean.getSelected()) ? Color.parseColor("#DFF5E1") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read when tapped, not the bound position, so it
                    // matches the row after items shift; it can be RecyclerView.NO_POSITION (-1)
                    // while the holder is being removed.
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
        ImageView ivIcon;
        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
