/*
 * Horizontal strip of archive categories for unified signing; each cell shows a name and the
 * number of people who have not yet signed. The selected position is kept in a map under the key
 * "check", which the caller can read through getMap. A tap stores the new position, repaints all
 * cells and then calls the listener.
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
import com.elvavel.safePad.bean.UnifiedSignTemplatesBean;
import com.elvavel.safePad.interfaces.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统一签字：档案分类（横向），"check" -> 当前选中的位置，未选时为第一个
 */
public class UnifiedSignTempladteAdapter extends RecyclerView.Adapter<UnifiedSignTempladteAdapter.ViewHolder> {
    private Activity activity;
    private List<UnifiedSignTemplatesBean.RowsBean> dataList;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Only the "check" key is used here. Because the map is returned live, a value the caller puts
     * there changes which cell is drawn as selected on the next bind.
     */
    private Map<String, Integer> map = new HashMap<>();

    public UnifiedSignTempladteAdapter(Activity activity, List<UnifiedSignTemplatesBean.RowsBean> dataList) {
        this.activity = activity;
        this.dataList = dataList;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public Map<String, Integer> getMap() {
        return map;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_unified_sign_template, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        UnifiedSignTemplatesBean.RowsBean row = dataList.get(position);
        holder.tvName.setText(row.getName());
        holder.tvNum.setText("未签" + row.getNotFinishNum() + "人");
        Integer check = map.get("check");
        // With no "check" entry the first cell is drawn as selected; otherwise the stored position
        // decides, so check 3 highlights only position 3. Comparing Integer with int unboxes, so
        // this compares values, not references.
        boolean selected = check == null ? position == 0 : check == position;
        holder.itemView.setBackgroundColor(selected ? Color.parseColor("#1E88E5") : Color.WHITE);
        holder.tvName.setTextColor(selected ? Color.WHITE : Color.parseColor("#333333"));
        holder.tvNum.setTextColor(selected ? Color.WHITE : Color.parseColor("#999999"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // The map is updated before notifyDataSetChanged, so the rebind sees the new
                // selection, and before the listener call, so a listener reading getMap sees it
                // too.
                map.put("check", pos);
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.setOnItemClickListener(pos);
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
        TextView tvNum;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
