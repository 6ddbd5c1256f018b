/*
 * ListView adapter for safety campaigns showing name, a type label, site and formatted start time.
 * Row views are reused through a holder kept as a keyed view tag. The single OnClickListener
 * passed to the constructor is attached to each row's inner layout, and that layout carries its
 * position as a tag so the shared listener can tell rows apart. Type labels come from the
 * campaigntype string array, read once in the constructor.
 */
package com.elvavel.safePad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.CampaignBean;
import com.elvavel.safePad.util.DateUtil;

import java.util.List;

/**
 * @ClassName SafeCampaignAdapter.java
 * @Description 安全活动列表Adapter：名称、类型、地点、开始时间，点击行查看详情
 */
public class SafeCampaignAdapter extends BaseAdapter {

	private Context context;
	private List<CampaignBean> datas;
	private OnClickListener listener;
	private String[] types;

	public SafeCampaignAdapter(Context context, List<CampaignBean> datas, OnClickListener listener) {
		this.context = context;
		this.datas = datas;
		this.listener = listener;
		this.types = context.getResources().getStringArray(R.array.campaigntype);
	}

	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_safe_campaign, parent, false);
			holder.layout = convertView.findViewById(R.id.liner1);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.type = (TextView) convertView.findViewById(R.id.type);
			holder.site = (TextView) convertView.findViewById(R.id.site);
			holder.time = (TextView) convertView.findViewById(R.id.start_time);
			// Stored under a keyed tag; the lookup in the else branch must use the same key, or
			// getTag returns null.
			convertView.setTag(R.id.liner1, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.liner1);
		}
		// Set on every call, not only at creation, because a recycled row now shows a different
		// position and the tag has to match it.
		holder.layout.setTag(position);
		holder.layout.setOnClickListener(this.listener);
		CampaignBean p = datas.get(position);
		holder.name.setText(p.getName());
		holder.type.setText(typeName(p.getType()));
		holder.site.setText(p.getSite());
		holder.time.setText(DateUtil.formatStrTime(p.getStartTime()));
		return convertView;
	}

	//类型 "1".."3" 对应 campaigntype 数组，其它原样显示
	private String typeName(String type) {
		// Only all-digit strings are mapped, one-based: "2" gives index 1, the second label. "0",
		// numbers past the array's end, null and non-numeric values fall through and are shown as
		// given.
		if (type != null && type.matches("\\d+")) {
			int index = Integer.parseInt(type) - 1;
			if (index >= 0 && index < types.length) {
				return types[index];
			}
		}
		return type;
	}

	class ViewHolder {
		View layout;
		TextView name;
		TextView type;
		TextView site;
		TextView time;
	}
}
