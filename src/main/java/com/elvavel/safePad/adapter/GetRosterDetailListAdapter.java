/*
 * Binds roster detail records to rows of the personcertificate_xml layout, reusing its columns for
 * name, post, department, person category and entry date. getView recycles rows through the
 * ViewHolder kept in the row tag. The liner1 layout gets the row position as a tag and the one
 * shared click listener, which reads the tag to find the record. The category label depends on the
 * app-wide system code from MyApplication.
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

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.GetRoasterDetailBean;
import com.elvavel.safePad.util.DateUtil;

import java.util.List;

public class GetRosterDetailListAdapter extends BaseAdapter{
	private Context context;
	private List<GetRoasterDetailBean> datas;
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
	
	public GetRosterDetailListAdapter(Context context,List<GetRoasterDetailBean> datas,OnClickListener listener) {
		
		this.context = context;
		this.datas = datas;
		this.listener = listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout params from the XML are dropped.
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
		//该行已显示此条数据时直接返回
		if(datas.get(position).getId().equals(holder.name.getTag())) {
			return convertView;
		}
		// The row position is stored for the shared listener, since getItem returns null.
		holder.liner1.setTag(position);
		holder.liner1.setOnClickListener(this.listener);
		
		GetRoasterDetailBean p = datas.get(position);
		holder.name.setText(p.getFullName());
		holder.gangwei.setText(p.getPostName());	
		holder.department.setText(p.getDepartmentName());
		
		// The raw type code is written first, so a code outside 1–5 stays visible as the code
		// itself. Codes 1–5 are then replaced by a label below.
		holder.person_classify.setText(p.getType());
		//人员分类（不同的系统对应不同的名字）
		String type = p.getType();
		// The type must be non-null because equals is called on it directly. Under "ccshs", "2"
		// shows 特殊工种; on other systems it shows 特种作业人员.
		if(MyApplication.getInstance() != null && MyApplication.getInstance().getSystemCode() != null && MyApplication.getInstance().getSystemCode().equals("ccshs")) {
			if(type.equals("1"))
			{
				holder.person_classify.setText("作业人员");
			}else if(type.equals("2")) {
				holder.person_classify.setText("特殊工种");
			}else if(type.equals("3")) {
				holder.person_classify.setText("安全管理人员(ABC)");
			}else if(type.equals("4")) {
				holder.person_classify.setText("机驾人员");
			}else if(type.equals("5")) {
				holder.person_classify.setText("管理人员");
			}
		}else {
			if(type.equals("1"))
			{
				holder.person_classify.setText("作业人员");
			}else if(type.equals("2")) {
				holder.person_classify.setText("特种作业人员");
			}else if(type.equals("3")) {
				holder.person_classify.setText("安全管理人员");
			}else if(type.equals("4")) {
				holder.person_classify.setText("机驾人员");
			}else if(type.equals("5")) {
				holder.person_classify.setText("管理人员");
			}
		}
		
		// The entry time goes to DateUtil.formatStrTime as the bean returns it.
		holder.enter_time.setText(DateUtil.formatStrTime(p.getInTime()));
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
