/*
 * Renders each signature group of an archive template as one row: the group name, a vertical list
 * of field views built in code, and a sign button. Each field becomes a TextView label. Image-type
 * fields add an ImageView loaded through the injected RequestManager from Config.BASE plus the
 * value, and date fields are reformatted with DateUtil.formatStrTime. Tapping the sign button
 * reports the group's adapter position to the listener given to setmOnItemClickListener.
 */
package com.elvavel.safePad.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.Template;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;

import java.util.ArrayList;

/**
 * 档案详情：每个签字分组一行，列出分组的字段（1文本 2日期 3签名 4指纹），"签字"按钮
 */
public class RecordDetailAdapter extends RecyclerView.Adapter<RecordDetailAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<Template.archivesColumnGroupList> groupLists;
    private RequestManager glide;
    private OnItemClickListener mOnItemClickListener;

    public RecordDetailAdapter(Activity activity, ArrayList<Template.archivesColumnGroupList> groupLists, RequestManager glide) {
        this.activity = activity;
        this.groupLists = groupLists;
        this.glide = glide;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_record_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Template.archivesColumnGroupList group = groupLists.get(position);
        holder.tvGroupName.setText(group.getName());
        // Holders are recycled, so the field views added by an earlier bind are removed first;
        // otherwise a row would pile up fields from several groups.
        holder.linColumns.removeAllViews();
        // A null field list leaves the row with just its group name and button.
        if (group.getColumnSettingPOList() != null) {
            // Image sizes below are in dp and are converted to pixels with the screen density; at
            // density 2.0, for example, the image is 320 by 160 pixels.
            float density = activity.getResources().getDisplayMetrics().density;
            for (Template.archivesColumnGroupList.columnSettingPO po : group.getColumnSettingPOList()) {
                TextView label = new TextView(activity);
                String value = po.getColumnValue();
                // Type "3" and type "4" fields always get a label, but the image is added only
                // when a value exists, so an empty field shows just the name and the colon.
                if ("3".equals(po.getType()) || "4".equals(po.getType())) {
                    label.setText(po.getName() + "：");
                    holder.linColumns.addView(label);
                    if (!TextUtils.isEmpty(value)) {
                        ImageView image = new ImageView(activity);
                        image.setLayoutParams(new LinearLayout.LayoutParams((int) (160 * density), (int) (80 * density)));
                        glide.load(Config.BASE + value).into(image);
                        holder.linColumns.addView(image);
                    }
                } else {
                    // Only type "2" values are reformatted; all other non-image types show the raw
                    // value.
                    if ("2".equals(po.getType())) {
                        value = DateUtil.formatStrTime(value);
                    }
                    // A null value becomes an empty string, because Java string concatenation
                    // would otherwise print "null".
                    label.setText(po.getName() + "：" + (value == null ? "" : value));
                    holder.linColumns.addView(label);
                }
            }
        }
        // Only the sign button is wired; tapping the row itself does nothing here.
        holder.btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setOnItemClickListener(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groupLists.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroupName;
        LinearLayout linColumns;
        TextView btnSign;

        ViewHolder(View itemView) {
            super(itemView);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_name);
            linColumns = (LinearLayout) itemView.findViewById(R.id.lin_columns);
            btnSign = (TextView) itemView.findViewById(R.id.btn_sign);
        }
    }
}
