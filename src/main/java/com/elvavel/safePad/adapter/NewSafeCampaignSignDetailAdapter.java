/*
 * Shows the people in a campaign sign-in list using the campaign_list_nosign_item layout, one row
 * per record with name, post, department and entry time. getView recycles rows through the
 * ViewHolder in the row tag. Only the operate button carries the position tag and the shared click
 * listener passed to the constructor, not the whole row. That listener therefore reacts to button
 * taps and reads the tag to know which person to act on.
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
 * @ClassName NewSafeCampaignSignDetailAdapter.java
 * @Description 签到人员列表Adapter
 */
public class NewSafeCampaignSignDetailAdapter extends BaseAdapter{

	private Context context;
	private List<NewCampaignSignListBean> datas;
	private OnClickListener listener;
	private int position;
	
		
	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null, so the listener finds the record through the button's position tag
		// instead.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public NewSafeCampaignSignDetailAdapter(Context context, List<NewCampaignSignListBean> datas, OnClickListener listener) {
		 this.context = context;
		 this.datas = datas;
		 this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null parent means the root layout params of the row XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.campaign_list_nosign_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.intime);
			holder.post = (TextView) convertView.findViewById(R.id.post);
			holder.department = (TextView) convertView.findViewById(R.id.department);
			//签到btn
			holder.operateBtn = (TextView) convertView.findViewById(R.id.operate_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//该行已显示此条数据时直接返回
		if(datas.get(position).getId().equals(holder.name.getTag())) {
			return convertView;
		}
		
		//btn
		holder.operateBtn.setTag(position);
		holder.operateBtn.setOnClickListener(this.listener);
		NewCampaignSignListBean p = datas.get(position);
		holder.name.setText(p.getPersonName());		//姓名
		holder.post.setText(p.getPostName());		//岗位
		holder.department.setText(p.getDepartmentName());	//部门
		//进厂时间
		if(p.getInTime() != null) {
			holder.time.setText(DateUtil.formatStrTime((Long) p.getInTime()));
		}else {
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
