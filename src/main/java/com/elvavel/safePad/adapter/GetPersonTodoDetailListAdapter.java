/*
 * Lists to-do entries for people, each wrapping an organisation person record, in rows of the
 * person_todo_item layout. getView recycles rows through the ViewHolder in the row tag. It reads
 * the name, post, department, category and entry time from the nested person via getOrgPersonBean,
 * and shows archive progress as completed over total. The item layout holds the row position as a
 * tag and shares the constructor's click listener, which uses the tag to find the tapped entry.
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
import com.elvavel.safePad.bean.PersonToDoBean;
import com.elvavel.safePad.util.DateUtil;

import java.util.List;

public class GetPersonTodoDetailListAdapter extends BaseAdapter{

	private Context context;
	private List<PersonToDoBean> datas;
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
	
	public GetPersonTodoDetailListAdapter(Context context,List<PersonToDoBean> datas,OnClickListener listener) {
		
		this.context = context;
		this.datas = datas;
		this.listener = listener;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// A null parent means the inflater ignores the root layout params of person_todo_item.
			convertView = LayoutInflater.from(context).inflate(R.layout.person_todo_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.gangwei = (TextView) convertView.findViewById(R.id.gangwei);
			holder.department = (TextView) convertView.findViewById(R.id.department);
			holder.person_classify = (TextView) convertView.findViewById(R.id.person_classify);
			holder.enter_time = (TextView) convertView.findViewById(R.id.enter_time);
			holder.certificatestaus = (TextView) convertView.findViewById(R.id.certificatestaus);
			holder.item = (LinearLayout) convertView.findViewById(R.id.item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//该行已显示此条数据时直接返回
		if(datas.get(position).getId().equals(holder.name.getTag())) {
			return convertView;
		}
		
		// The tag is set before the shared listener is attached, so the listener can map the
		// tapped item back to its position in datas.
		holder.item.setTag(position);
		holder.item.setOnClickListener(this.listener);	
		PersonToDoBean p = datas.get(position);
		// Every field here is read through getOrgPersonBean, so each entry must carry a nested
		// person record.
		holder.name.setText(p.getOrgPersonBean().getFullName());//名字
		holder.gangwei.setText(p.getOrgPersonBean().getPostName());//岗位
		holder.department.setText(p.getOrgPersonBean().getDepartmentName());//部门
		
		// The type must be non-null, since equals is called on it directly below.
		String type = p.getOrgPersonBean().getType();
		// Under "ccshs", code "2" shows 特殊工种 and "3" shows 安全管理人员(ABC); on other systems they show
		// 特种作业人员 and 安全管理人员. Codes outside 1–5 leave the view's text unchanged.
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
		//进厂时间
		holder.enter_time.setText(DateUtil.formatStrTime(p.getOrgPersonBean().getInTime()));
		//证书状态
		String archivesCompleteNum = p.getArchivesCompleteNum() +"";
		String archivesTotalNum = p.getArchivesTotalNum() +"";
		holder.certificatestaus.setText(archivesCompleteNum + "/" + archivesTotalNum);
		return convertView;
	}
	
	class ViewHolder {
		LinearLayout item;
		TextView name;		
		TextView gangwei;	
		TextView department;
		TextView person_classify;
		TextView enter_time;
		TextView certificatestaus;
	}
}
