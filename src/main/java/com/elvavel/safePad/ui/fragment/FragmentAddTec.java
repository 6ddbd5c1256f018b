/*
 * Builds a form for a technical briefing record (交底: name, site, type, date, host, recorder and
 * attendees) and posts it to the server. When the view is created, it starts background requests
 * for department members and emergency-team members, and, under the "hsygs" system code, a list of
 * system people. Each request callback wraps its response in a Message for mHandler, whose switch
 * on msg.what updates the views and flags. The attendee picker opens only after both member lists
 * have loaded, and its result comes back through onActivityResult. commit() validates the fields
 * and sends the record; on success the handler sets result 201 and finishes the host activity.
 */
package com.elvavel.safePad.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.utils.ToastUtil;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.SystemPeopleAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.PersonSelectResponse;
import com.elvavel.safePad.bean.SystemPeopleBean;
import com.elvavel.safePad.bean.personSelectBeanList;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.ui.LoginActivity;
import com.elvavel.safePad.ui.custom.MyProgressDialog;
import com.elvavel.safePad.ui.newui.MyDialog;
import com.elvavel.safePad.ui.newui.personselect.PersonSelectActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//tec 在界面中显示的title为交底， 类型，内容
public class FragmentAddTec extends Fragment implements View.OnClickListener,DialogFragmentCampagin.ItemCheckedListener {

	/**
	 * Message codes routed through mHandler. The handler matches ADD_CODE by its literal value
	 * 100, and the department-list request uses the literal 1000, which has no named constant.
	 */
	private final int ADD_CODE = 100;
	private final int QUERY_TRAM_PEOPLE = 101;
	private final int QUERY_SYSTEM_PEOPLE = 102;
	private View view;
	private MyProgressDialog loadingDialog,waitDialog;
	private Context context;

	private TextView tvType, tvTime;
	private TextView tvHost,tvRecorder;
	private EditText etName,etPosition,etHost,etRecorder;
	private ImageView ivRequired;
	
	private String[] types;

	private TextView personTv;

	private RelativeLayout ll_line2;

	/**
	 * Attendee selection copied from PersonSelectActivity. ids is sent as attendeeIdList and must
	 * be non-empty outside hsygs mode; names only feeds the summary text.
	 */
	ArrayList<String> ids = new ArrayList<>();
	ArrayList<String> names = new ArrayList<>();

	private String personStr = "";

	/**
	 * Static, so shared by every instance of this fragment; the handler replaces each list with
	 * the rows of a successful response.
	 */
	public static List<personSelectBeanList> personSelectBeanLists = new ArrayList<>();//给个全局变量用来存放数据
	public static List<personSelectBeanList> personSelectTeamBeanLists = new ArrayList<>();//给个全局变量用来存放数据应急小组人员
	/**
	 * Both flags gate the attendee picker. Each is set true only by a "200" response, and nothing
	 * here sets it back to false.
	 */
	private boolean DEPARTMENT_MEMBER_GET = false;//部门人员是否获取，默认false
	private boolean TEAM_MEMBER_GET = false;//应急小组成员是否获取 默认false
	private MyDialog peopleDialog;
	/**
	 * Filled by the system-people response; the host/recorder dialog indexes into it by adapter
	 * position.
	 */
	List<SystemPeopleBean.RowsBean> dataList = new ArrayList<>();
	/**
	 * Set only when a host is picked from the dialog; commit requires it in hsygs mode.
	 */
	private String hostUserId;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_add_tec, container, false);
		// initData runs first because it sets context and types, which the click handlers wired in
		// initView read later.
		initData();
		initView();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mHandler != null){
			// Drops response messages still queued, so handleMessage does not touch views or
			// dialogs after the fragment is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	private void initData() {
		context = getActivity();
		types = getResources().getStringArray(R.array.campaign_tec_type);
	}



	private void showLoadingDialog() {
		// Created lazily and reused. The system-people query and commit both show this dialog, and
		// each of their handler cases dismisses it.
		if (loadingDialog == null) {
			loadingDialog = new MyProgressDialog(getActivity(), "加载中...");
		}
		loadingDialog.show();
	}

	private void showWaitDialog() {
		// Shown while the member lists reload. Whichever list response arrives first dismisses it,
		// even if the other list is still pending.
		if (waitDialog == null) {
			waitDialog = new MyProgressDialog(getActivity(), "数据正在加载中...");
			waitDialog.show();
		} else {
			waitDialog.show();
		}
	}

	private void initView() {
		tvType = view.findViewById(R.id.tv_type);
		tvTime = view.findViewById(R.id.tv_time);

		etName = view.findViewById(R.id.et_name);
		etPosition = view.findViewById(R.id.et_position);
		tvHost = view.findViewById(R.id.tv_host);
		etHost = view.findViewById(R.id.et_host);
		tvRecorder = view.findViewById(R.id.tv_recorder);
		etRecorder = view.findViewById(R.id.et_recorder);
		ivRequired = view.findViewById(R.id.iv);

		// In hsygs mode the host and recorder are chosen from the server list through text views,
		// so that list is fetched now. Otherwise they are typed into edit texts and the required
		// marker is shown.
		if(MyApplication.getInstance().getSystemCode() !=null&& MyApplication.getInstance().getSystemCode().equals("hsygs")){
			tvRecorder.setVisibility(View.VISIBLE);
			tvHost.setVisibility(View.VISIBLE);
			etHost.setVisibility(View.GONE);
			etRecorder.setVisibility(View.GONE);
			tvHost.setOnClickListener(this);
			tvRecorder.setOnClickListener(this);
			queryPeople();
		}else{
			ivRequired.setVisibility(View.VISIBLE);
			tvHost.setVisibility(View.GONE);
			tvRecorder.setVisibility(View.GONE);
			etHost.setVisibility(View.VISIBLE);
			etRecorder.setVisibility(View.VISIBLE);
		}
		ll_line2 = (RelativeLayout) view.findViewById(R.id.ll_line2);
		personTv = view.findViewById(R.id.person_text);
		// The hint stays "加载中..." until both member lists have loaded; the handler then changes it
		// to "请选人".
		personTv.setHint("加载中...");
		// Both requests start together and may answer in either order, which is why each handler
		// case checks both flags.
		GetPerosnSelectDate();
		queryPeopleList();

		tvTime.setText(DateUtil.getCurrentDateStr());

		tvType.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		ll_line2.setOnClickListener(this);
	}

	private void queryPeople() {
		showLoadingDialog();
		// orgId goes in as a query parameter. The callback only posts the SystemPeopleBean to
		// mHandler; all view updates happen in handleMessage.
		new RequestData(Config.QUERY_SYSTEM_PEOPLE+"?orgId="+MyApplication.getInstance().getOrgId(),SystemPeopleBean.class,new HttpListener(){

			@Override
			public void onRequestFinish(BaseResponse response) {
				Message message = mHandler.obtainMessage();
				message.obj=response;
				message.what=QUERY_SYSTEM_PEOPLE;
				mHandler.sendMessage(message);
			}

			@Override
			public void onNotLogin(BaseResponse response) {

			}
		}).sendGet();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_type:
				showSelectDialog();
				break;
			case R.id.tv_time:
				showDatePickerDialog();
				break;
			case R.id.tv_host:
				showSelectPeopleDialog(true);
				break;
			case R.id.tv_recorder:
				showSelectPeopleDialog(false);
				break;
			case R.id.ll_line2:
				// If either list is missing, the tap shows the wait dialog and refetches only what
				// is missing, and the user has to tap again. Request code 1200 is matched in
				// onActivityResult.
				if (DEPARTMENT_MEMBER_GET && TEAM_MEMBER_GET) {
					Intent intent = new Intent(getActivity(), PersonSelectActivity.class);
					intent.putExtra("tag", 2);
					startActivityForResult(intent, 1200);
				} else {
					showWaitDialog();
					if (!DEPARTMENT_MEMBER_GET) GetPerosnSelectDate();
					if (!TEAM_MEMBER_GET) queryPeopleList();
				}

				break;
			default:
				break;
		}
	}


	private void showSelectDialog() {
		DialogFragmentCampagin campagin = new DialogFragmentCampagin();
		campagin.setTitle("请选择交底类型");
		campagin.setDatas(types);
		campagin.setItemCheckedListener(this);
		campagin.show(getFragmentManager(), null);
	}

	private void showDatePickerDialog() {
		final DatePickDialog dialog = new DatePickDialog(context);
		dialog.setYearLimt(5);

		try {
			// Pre-fills the picker with the current text parsed as yyyy-MM-dd, or with now if the
			// text is empty. Text that cannot be parsed leaves the start date unset and only
			// prints the exception.
			if (tvTime.getText() != null && !tvTime.getText().toString().isEmpty()) {
				dialog.setStartDate(new SimpleDateFormat("yyyy-MM-dd").parse(tvTime.getText().toString()));
			} else {
				dialog.setStartDate(new Date());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		dialog.setTitle("选择时间");
		dialog.setType(DateType.TYPE_YMD);
		dialog.setMessageFormat("yyyy-MM-dd");
		dialog.setOnChangeLisener(null);
		dialog.setOnSureLisener(new OnSureLisener() {

			@Override
			public void onSure(Date date) {
				// Uses the same pattern the picker parses, so reopening the picker starts at the
				// date chosen here.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
				String dateStr = format.format(date);
				tvTime.setText(dateStr);

			}
		});
		dialog.show();
	}

	@Override
	public void onChecked(int position) {
		tvType.setText(types[position]);
		// The tag holds a 1-based index (position 0 gives tag 1); commit sends this tag as
		// technicalType.
		tvType.setTag(position+1);
	}

	/**
	 * Checks fields in a fixed order, toasts the first problem and returns without sending.
	 * TextUtils.isEmpty does not trim, so whitespace-only input passes. Attendees are required
	 * only outside hsygs mode.
	 */
	public void commit() {
		String name = etName.getText().toString();
		String position = etPosition.getText().toString();
		String type = tvType.getText().toString();
		String time = tvTime.getText().toString();

		if (TextUtils.isEmpty(name)) {
			ToastUtil.showToast(context, "请填写交底项目");
			return;
		}
		if (TextUtils.isEmpty(position)) {
			ToastUtil.showToast(context, "请填写交底地点");
			return;
		}
		if (TextUtils.isEmpty(type)) {
			ToastUtil.showToast(context, "请选择交底类型");
			return;
		}
		if (TextUtils.isEmpty(time)) {
			ToastUtil.showToast(context, "请选择交底时间");
			return;
		}
		if("hsygs".equals(MyApplication.getInstance().getSystemCode())){
			if (TextUtils.isEmpty(hostUserId)) {
				ToastUtil.showToast(context, "请填写主持人");
				return;
			}
		}else {
			if (TextUtils.isEmpty(etHost.getText().toString())) {
				ToastUtil.showToast(context, "请填写主持人");
				return;
			}
			if (ids.size() == 0) {
				ToastUtil.showToast(context, "请选择参会人员");
				return;
			}
		}

		// Dismissed in the ADD_CODE handler case, including when the response is null or a
		// failure.
		showLoadingDialog();

		Map<String,Object> map = new HashMap<>();
		map.put("name", name);
		// content is always sent as an empty string.
		map.put("content","");
		map.put("site", position);
		// hsygs mode sends the picked host's id as userId and the recorder's display name.
		// Otherwise the typed texts go out as speaker and recorder.
		if("hsygs".equals(MyApplication.getInstance().getSystemCode())){
			map.put("userId", hostUserId);
			map.put("recorder", !TextUtils.isEmpty(tvRecorder.getText())?tvRecorder.getText().toString():"");
		}else{
			map.put("speaker", etHost.getText().toString());
			map.put("recorder", etRecorder.getText().toString());
		}
		map.put("technicalType", tvType.getTag());
		map.put("startTime", time);
		map.put("attendeeIdList", ids);

		HttpThread th = new HttpThread(Config.ADD_CAMPAGIN_TEC, new HttpListener() {
			@Override
			public void onRequestFinish(BaseResponse response) {
				Message msg = mHandler.obtainMessage();
				msg.obj = response;
				msg.what = ADD_CODE;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onNotLogin(BaseResponse response) {

			}
		}, map, BaseResponse.class);

		MyApplication.getInstance().getRequestQueue().execute(th);
	}


	private void GetPerosnSelectDate() {

		Map<String, Object> paramss = new HashMap<>();
		// The request body holds a single entry, "mapParams", mapped to an empty map.
		paramss.put("mapParams", new HashMap<String, Object>());
		HttpThread th = new HttpThread(Config.NEW_CAMPAIN_PERSON_CHOOSE, new HttpListener() {
			@Override
			public void onRequestFinish(BaseResponse response) {
				Message msg = mHandler.obtainMessage();
				msg.obj = response;
				// 1000 is the handler code for the department list. It is unrelated to the
				// resultCode 1000 checked in onActivityResult, which arrives through a different
				// channel.
				msg.what = 1000;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onNotLogin(BaseResponse response) {

			}
		}, paramss, PersonSelectResponse.class);
		MyApplication.getInstance().getRequestQueue().execute(th);

	}

	private void queryPeopleList() {
		new RequestData(Config.QUERY_TEAM_PEOPLE + "?orgId=" + MyApplication.getInstance().getOrgId(), PersonSelectResponse.class, new HttpListener() {

			@Override
			public void onRequestFinish(BaseResponse response) {

				Message msg = mHandler.obtainMessage();
				msg.obj = response;
				msg.what = QUERY_TRAM_PEOPLE;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onNotLogin(BaseResponse baseResponse) {

			}
		}).sendGet();
	}


	/**
	 * Every path returns false, so the Handler's own handleMessage also runs after this callback.
	 * Each case dismisses its dialog before checking the response, so the dialog closes even on a
	 * null response.
	 */
	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case 100:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					BaseResponse br = (BaseResponse) msg.obj;
					if (br == null) {
						Toast.makeText(context, "请检查网络或服务器请求路径", Toast.LENGTH_SHORT).show();
						return false;
					}
					// The code is compared as the string "200"; any other value shows the server's
					// message and keeps the form open.
					if (!br.getCode().equals("200")) {
						Toast.makeText(context, "添加失败，" + br.getMessage(), Toast.LENGTH_SHORT).show();
						return false;
					}
					Toast.makeText(context, "添加成功", Toast.LENGTH_SHORT).show();
					((Activity)context).setResult(201);
					((Activity)context).finish();
					break;
				case 1000: {
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
					if (msg.obj == null) {
						ToastUtil.showToast(getActivity(), "未请求到数据");
						return false;
					}
					PersonSelectResponse p = (PersonSelectResponse) msg.obj;
					// A non-200 response leaves the flag false without a toast, so the next tap on
					// the attendee row retries that request.
					if (p != null && p.getCode().equals("200")) {
						personSelectBeanLists = p.getRows();
						DEPARTMENT_MEMBER_GET = true;
						if (DEPARTMENT_MEMBER_GET && TEAM_MEMBER_GET) {
							personTv.setHint("请选人");
						}
					}
				}
				break;
				case QUERY_TRAM_PEOPLE: {
					if (waitDialog != null) {
						waitDialog.dismiss();
					}
					if (msg.obj == null) {
						ToastUtil.showToast(getActivity(), "未请求到数据");
						return false;
					}
					PersonSelectResponse personSelectList = (PersonSelectResponse) msg.obj;
					if (personSelectList != null && personSelectList.getCode().equals("200")) {
						personSelectTeamBeanLists = personSelectList.getRows();
						TEAM_MEMBER_GET = true;
						if (DEPARTMENT_MEMBER_GET && TEAM_MEMBER_GET) {
							personTv.setHint("请选人");
						}
					}
				}
				break;
				case QUERY_SYSTEM_PEOPLE:
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					if (msg.obj == null) {
						return false;
					}
					SystemPeopleBean systemPeopleBean = (SystemPeopleBean) msg.obj;
					// "403" opens the login screen, and any other non-200 code toasts the message.
					// If rows is null, the hint becomes "暂无数据" and the views are not made
					// clickable here.
					if (systemPeopleBean.getCode().equals("200")) {
						if(systemPeopleBean.getRows()!=null){
							tvHost.setClickable(true);
							tvRecorder.setClickable(true);
							tvHost.setHint("请选择");
							tvRecorder.setHint("请选择");
							// Appends without clearing. queryPeople runs once per onCreateView,
							// but dataList is a field that survives view recreation.
							dataList.addAll(systemPeopleBean.getRows());
						}else {
							tvHost.setHint("暂无数据");
							tvRecorder.setHint("暂无数据");
						}
					} else if (systemPeopleBean.getCode().equals("403")) {
						startActivity(new Intent(getActivity(), LoginActivity.class));
						//退出登录
					} else {
						ToastUtil.showToast(getActivity(), systemPeopleBean.getMessage());
					}

					break;
			}
			return false;
		}
	});

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Responds only to the picker's result code 1000. It replaces the previous selection by
		// clearing both lists and then copying the picker's static lists.
		if (requestCode == 1200 && resultCode == 1000) {
			personStr = "";
			ids.clear();
			names.clear();
			ids.addAll(PersonSelectActivity.ids);
			names.addAll(PersonSelectActivity.names);
			Log.e("----ids",ids.size()+"----"+names.size());
			if (names != null && names.size() > 0) {
				// Joins names with commas and no trailing comma, e.g. A, B, C gives "A,B,C". An
				// empty selection sets empty text.
				for (int i = 0; i < names.size(); i++) {
					if (i < names.size() - 1) {
						personStr += names.get(i) + ",";
					} else {
						personStr += names.get(i);
					}

				}
			}
			personTv.setText(personStr);
		}
	}

	/**
	 * The dialog is inflated once and reused, but its title, layout manager and adapter are
	 * rebuilt on each open. host decides which field a click fills: a host pick stores both the id
	 * and the name, a recorder pick stores only the name.
	 */
	private void showSelectPeopleDialog(final boolean host) {
		if (peopleDialog == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_show_system_people, null);
			peopleDialog = new MyDialog(getActivity(), contentView, R.style.DialogTheme);
		}
		TextView title = peopleDialog.findViewById(R.id.title);
		if(host){
			title.setText("请选择交底人");
		}else{
			title.setText("请选择记录人");
		}

		RecyclerView rv = peopleDialog.findViewById(R.id.recyclerView);
		rv.setLayoutManager(new LinearLayoutManager(getActivity()));
		SystemPeopleAdapter adapter = new SystemPeopleAdapter(getActivity(), dataList);
		rv.setAdapter(adapter);

		adapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void setOnItemClickListener(int position) {
				if(host){
					hostUserId = dataList.get(position).getId();
					tvHost.setText(dataList.get(position).getFullName());
				}else{
					tvRecorder.setText(dataList.get(position).getFullName());
				}

				peopleDialog.dismiss();
			}
		});

		peopleDialog.show();
	}
}
