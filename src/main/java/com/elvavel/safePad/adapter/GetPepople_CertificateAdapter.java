/*
 * Shows a person's certificates in rows of the personcertificate_xml layout, reusing its columns
 * for certificate kind, number, issuing authority, issue date and validity date. getView recycles
 * rows through the ViewHolder in the row tag. Unlike the sibling adapters, it sets the click tag
 * and the listener on liner1 before the early-return check, so even a row returned early carries
 * the current position.
 */
package com.elvavel.safePad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.PersonalCertificateBean;
import com.elvavel.safePad.util.DateUtil;

import java.util.List;

/**
 * 个人证书
 * **/
public class GetPepople_CertificateAdapter extends BaseAdapter{

	private Context context;
	private List<PersonalCertificateBean> datas;
	private OnClickListener listener;
	private int position;
	
	
	@Override
	public int getCount() {
		return this.datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public GetPepople_CertificateAdapter(Context context,List<PersonalCertificateBean> datas,OnClickListener listener) {
	
		this.context = context;
		this.datas = datas;
		this.listener = listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;	
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout params from the XML are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.personcertificate_xml, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.gangwei = (TextView) convertView.findViewById(R.id.gangwei);
			holder.department = (TextView) convertView.findViewById(R.id.department);
			holder.person_classify = (TextView) convertView.findViewById(R.id.person_classify);
			holder.enter_time = (TextView) convertView.findViewById(R.id.enter_time);
			holder.liner1 = (LinearLayout) convertView.findViewById(R.id.liner1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The shared listener reads this tag to know which certificate was tapped.
		holder.liner1.setTag(position);
		holder.liner1.setOnClickListener(this.listener);
		//该行已显示此条数据时直接返回
		if(datas.get(position).getId().equals(holder.name.getTag())) {
			return convertView;
		}
		
		PersonalCertificateBean p = datas.get(position);
		String type = p.getType();
		if(type != null)
		{
			// Type codes map as "1" to 其他, "2" to B证, "3" to C证 and "4" to 特种作业证. Any other value,
			// or null, leaves the name text unchanged.
			switch (type) {
			case "2":
				holder.name.setText("B证");
				break;
			case "1":
				holder.name.setText("其他");
				break;
			case "3":
				holder.name.setText("C证");
				break;
			case "4":
				holder.name.setText("特种作业证");
				break;
			}
		}
		holder.gangwei.setText(p.getCode());//证书编号
		holder.department.setText(p.getIssueUnit());//发证机关
		// Both dates go through DateUtil.formatStrTime, the same helper the other adapters use for
		// entry and validity times.
		holder.person_classify.setText(DateUtil.formatStrTime(p.getIssueDate()));//发证日期
		holder.enter_time.setText(DateUtil.formatStrTime(p.getValidPeriod()));//有效期
		return convertView;
	}
	
	class ViewHolder {
		LinearLayout liner1;
		TextView name;
		TextView gangwei;
		TextView department;
		TextView person_classify;
		TextView enter_time;
	}
	
}
