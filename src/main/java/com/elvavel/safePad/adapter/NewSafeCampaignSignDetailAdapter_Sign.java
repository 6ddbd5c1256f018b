/*
 * ListView adapter for people already signed in to a campaign. Each row shows name, post,
 * department and entry time, plus a cancel-sign-in button. All buttons share one click listener
 * supplied by the caller. Each button carries its row position as its view tag, so the listener
 * can tell the rows apart.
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
import com.elvavel.safePad.bean.NewCampaignSignListBean;
import com.elvavel.safePad.util.DateUtil;

import java.util.List;

/**
 * @ClassName NewSafeCampaignSignDetailAdapter_Sign.java
 * @Description 已签到人员列表Adapter（按钮：取消签到）
 */
public class NewSafeCampaignSignDetailAdapter_Sign extends BaseAdapter {

	private Context context;
	private List<NewCampaignSignListBean> datas;
	private OnClickListener listener;

	public NewSafeCampaignSignDetailAdapter_Sign(Context context, List<NewCampaignSignListBean> datas, OnClickListener listener) {
		this.context = context;
		this.datas = datas;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// Assumes the list passed in is non-null.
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
		// Row views are looked up once at inflate time and kept in the tag for recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.campaign_list_sign_item, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.intime);
			holder.post = (TextView) convertView.findViewById(R.id.post);
			holder.department = (TextView) convertView.findViewById(R.id.department);
			//取消签到btn
			holder.operateBtn = (TextView) convertView.findViewById(R.id.operate_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is set on every bind, not only at inflate time, because a recycled row moves to
		// a new position. Setting it once would leave the old index on the button.
		holder.operateBtn.setTag(position);
		holder.operateBtn.setOnClickListener(this.listener);
		NewCampaignSignListBean p = datas.get(position);
		holder.name.setText(p.getPersonName());		//姓名
		holder.post.setText(p.getPostName());		//岗位
		holder.department.setText(p.getDepartmentName());	//部门
		//进厂时间
		if (p.getInTime() != null) {
			holder.time.setText(DateUtil.formatStrTime(p.getInTime()));
		} else {
			holder.time.setText("-");
		}
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView time;
		TextView post;
		TextView department;
		TextView operateBtn;
	}
}
