/*
 * Shows two paged lists of certificate records for the user's organization under two radio tabs:
 * the lack list from GET_LACK_CERTIFICATE, and the status list from GET_PEOPLE_CERTIFICATE
 * filtered to statusArr "2" and "3". Every request is an HttpThread run on the application request
 * queue. Its listener posts the response to mHandler under a what code, and the handler sends it
 * to a replace method (updateData, updateData1) or an append method (loadMoreLackCer,
 * loadMoreOverdueCer). currentPosition and the two page counters are shared by all of these paths:
 * refresh resets a tab's page to 1, and load more increments it and rolls it back on a null
 * response. Tapping a row opens a person screen for that row's id.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.GetCertificateAdapter;
import com.elvavel.safePad.adapter.GetLackCertificateAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetCertifiCateStatusResponse;
import com.elvavel.safePad.bean.GetCertificateStatusBean;
import com.elvavel.safePad.bean.GetLackCertificateBean;
import com.elvavel.safePad.bean.GetLackCertificateResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.MyRefreshListView;
import com.elvavel.safePad.ui.custom.SpinnerPopWindow;
import com.elvavel.safePad.util.CommonUtils;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CertificateManagementActivity extends BaseRequestActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	/**获取证照管理的消息标示*/
	private static final int GETLACKCETTIFICATE=101;
	/**获取证照状态*/
	private static final int GETCERTFICATE_STATUS=102;
	/**
	 * Loading, empty and failure views, looked up again on every initView call. The show and hide
	 * helpers below switch between them and the list of the selected tab.
	 */
	private View loadingLayout;
	private View loadingProgressbar;
	private View noDataLayout;
	private View noDataTip;
	private View connectionFailedTip;
	private MyRefreshListView lackCerListView,overdueCerListView;
	private SpinnerPopWindow mSpinerPopWindow;
	/**缺少*/
	private GetLackCertificateAdapter mLackCerAdapter ;
	/**到期*/
	private GetCertificateAdapter mOverdueCerAdapter;
	/**
	 * Back closes the screen. Reload asks again for page 1 of whichever tab is selected.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				CertificateManagementActivity.this.finish();
				break;
			case R.id.reload_btn:
				if(currentPosition == TAB_ING){
					getCercateManagetmentDate();
				}else{
					getCertificate();
				}
				break;

			}
		}

	};
	/**当前tab标识*/
	private int currentPosition = 0;

	/*** 缺少部分 */
	// 正在进行
	private static final int TAB_ING = 0;
	/**
	 * The same list instance is handed to mLackCerAdapter in onCreate, so it is cleared and
	 * refilled in place rather than replaced. A new list would not be seen by the adapter.
	 */
	private List<GetLackCertificateBean> getLackCertificateBeans  = new ArrayList<GetLackCertificateBean>();
	private final static int LOAD_MORE_LACKCER = 103;


	/*** 到期部分 */
	// 提交
	private static final int TAB_SUBMITED = 1;
	/**
	 * Backing list of mOverdueCerAdapter, shared by reference like the lack list, so it is only
	 * ever cleared, refilled or appended to.
	 */
	private List<GetCertificateStatusBean> getCertificateStatusBeans=new ArrayList<GetCertificateStatusBean>();
	private final static int LOAD_MORE_OVERDUECER = 104;

	private LinearLayout queshao_linear;
	private LinearLayout daoqi_linar;
	private View addView;
	private RadioGroup rgTag;
	private RadioButton rbInProcess;
	private RadioButton rbSubmit;

	/**
	 * One page counter per tab, starting at 1, sent as "page". Example: after two successful load
	 * mores pageSubmited is 3; a third attempt raises it to 4, and if that response is null it
	 * drops back to 3, so the next attempt asks for page 4 again.
	 */
	private int pageInprocess = 1;
	private int pageSubmited = 1;
	/**
	 * Sent as "size" in every request for both tabs, so each page holds at most 10 rows.
	 */
	private int pagesize = 10;
	/**
	 * Row click handler shared by both adapters. It expects the clicked view's tag to be the
	 * Integer position of the row in the list of the current tab.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// An archives version of exactly "1" opens OnePersonOneFileActivity; null or any other
			// value opens PersonnelInformationActivity.
			if (MyApplication.getArchivesVersion() != null && MyApplication.getArchivesVersion().equals("1")) {
				intent.setClass(CertificateManagementActivity.this, OnePersonOneFileActivity.class);
			}else{
				intent.setClass(CertificateManagementActivity.this, PersonnelInformationActivity.class);
			}
			// Without a tag the screen is still started, but with no "idNum" extra.
			if(v.getTag()!=null){
				int position = (int) v.getTag();
				// Lack rows supply their own id, while status rows supply their org person id, so
				// the extra means the person in both cases.
				if (currentPosition == 0) {
					intent.putExtra("idNum", getLackCertificateBeans.get(position).getId());
				} else {
					intent.putExtra("idNum", getCertificateStatusBeans.get(position).getOrgPersonId());
				}
			}

			startActivityForResult(intent, 0);
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity. Every
	 * HttpListener callback goes through here, so response handling and view changes run on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// First page of the lack list: replaces its contents.
				case GETLACKCETTIFICATE:
					updateData(msg.obj);
					break;
				// First page of the status list: replaces its contents.
				case GETCERTFICATE_STATUS:
					updateData1(msg.obj);
					break;
				// A further lack page: appended to what is shown.
				case LOAD_MORE_LACKCER:
					loadMoreLackCer(msg.obj);
					break;
				case LOAD_MORE_OVERDUECER:
					loadMoreOverdueCer(msg.obj);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The adapters must exist before initView, because initView attaches them to the list views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certificate_management);
		mLackCerAdapter = new GetLackCertificateAdapter(this, getLackCertificateBeans, listener);
		mOverdueCerAdapter = new GetCertificateAdapter(this, getCertificateStatusBeans, listener);
		initView();
	}


	/**
	 * Runs initView again, which re-binds views, selects the first tab and reloads page 1 of the
	 * lack list. Returning from the person screen therefore always lands on the first tab with
	 * fresh data.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initView();
	}

	/**
	 * Drops any response messages still queued, so none are handled after the activity is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null){
			mHandler.removeCallbacksAndMessages(null);
		}

	}

	private void initView() {
		queshao_linear=(LinearLayout) findViewById(R.id.queshao_linear);
		daoqi_linar=(LinearLayout) findViewById(R.id.daoqi_linar);
		lackCerListView = (MyRefreshListView) findViewById(R.id.campaign_inprocess_list);
		overdueCerListView = (MyRefreshListView)findViewById(R.id.campaign_submited_list);
		noDataLayout = findViewById(R.id.no_data_reload_layout);
		noDataTip = findViewById(R.id.no_data_tip);
		connectionFailedTip = findViewById(R.id.connection_failed_tip);
		loadingLayout = findViewById(R.id.loading_layout);
		loadingProgressbar= findViewById(R.id.loading_progressbar);


		addView = findViewById(R.id.ll_add);
		addView.setOnClickListener(this);
		View backBtn = findViewById(R.id.back);
		View reloadBtn = findViewById(R.id.reload_btn);
		backBtn.setOnClickListener(mOnClickListener);
		reloadBtn.setOnClickListener(mOnClickListener);
		lackCerListView.setAdapter(mLackCerAdapter);
		lackCerListView.setRefreshListViewListener(lackCerListener);
		lackCerListView.setPullLoadEnable(true);

		overdueCerListView.setAdapter(mOverdueCerAdapter);
		overdueCerListView.setRefreshListViewListener(overdueCerListner);
		overdueCerListView.setPullLoadEnable(true);
		// Only the lack list is visible at start, matching the tab selected below.
		overdueCerListView.setVisibility(View.GONE);
		rgTag =(RadioGroup)findViewById(R.id.rg_tab);
		rbInProcess = findViewById(R.id.rb_in_process);
		rbSubmit = findViewById(R.id.rb_submit);
		rgTag.setOnCheckedChangeListener(this);
		// currentPosition is set before setChecked, so a checked-change callback fired by it
		// already sees the first tab. setChecked fires that callback only when the checked button
		// actually changes, so on a restart the explicit request two lines down is what reloads
		// the data.
		currentPosition = TAB_ING;
		rbInProcess.setChecked(true);
		changeElevation();
		getCercateManagetmentDate();
	}

	/**
	 * 获取缺少证照类型列表
	 */
	private void getCercateManagetmentDate(){
		// Page is reset first because this always asks for the first page. The body is {size,
		// page, mapParams:{orgId, inOutStatus:"1"}}.
		pageInprocess = 1;
		Map<String, Object> param = new HashMap<>();

		Map<String, Object> mapParams = new HashMap<>();
		param.put("size",pagesize);
		param.put("page",pageInprocess);
		mapParams.put("orgId", MyApplication.getInstance().getOrgId());
		mapParams.put("inOutStatus","1");
		param.put("mapParams",mapParams);

		// The finished response, which may be null, goes to the handler for updateData. A
		// not-logged-in result goes to this activity's override, which shows the logged-out state
		// first.
		HttpThread getLackCer = new HttpThread(Config.GET_LACK_CERTIFICATE, new HttpListener() {

			@Override
			public void onRequestFinish(BaseResponse response) {
				Message message = mHandler.obtainMessage();
				message.obj = response;
				message.what = GETLACKCETTIFICATE;
				mHandler.sendMessage(message);
			}

			@Override
			public void onNotLogin(BaseResponse response) {
				CertificateManagementActivity.this.onNotLogin(response);
			}
		}, param, GetLackCertificateResponse.class);
		MyApplication.getInstance().getRequestQueue().execute(getLackCer);
	}

	/**
	 * 获取证照状态
	 * */
	private void getCertificate(){
		// Same body shape as the lack request, except that mapParams carries statusArr {"2","3"}
		// instead of inOutStatus.
		pageSubmited = 1;
		Map<String, Object> param = new HashMap<>();
		Map<String, Object> mapParams = new HashMap<>();
		param.put("size",pagesize);
		param.put("page",pageSubmited);
		mapParams.put("statusArr",new String[]{"2","3"});
		mapParams.put("orgId", MyApplication.getInstance().getOrgId());
		param.put("mapParams",mapParams);
		// Responses are tagged GETCERTFICATE_STATUS, so updateData1 replaces the status list.
		HttpThread getCertificateStatus = new HttpThread(Config.GET_PEOPLE_CERTIFICATE, new HttpListener(){
			@Override
			public void onRequestFinish(BaseResponse response) {
				Message message = mHandler.obtainMessage();
				message.obj = response;
				message.what = GETCERTFICATE_STATUS;
				mHandler.sendMessage(message);
			}

			@Override
			public void onNotLogin(BaseResponse response) {
				CertificateManagementActivity.this.onNotLogin(response);
			}
		}, param, GetCertifiCateStatusResponse.class);
		MyApplication.getInstance().getRequestQueue().execute(getCertificateStatus);
	}


	//下拉刷新缺少证照类型
	private MyRefreshListView.RefreshListViewListener lackCerListener = new MyRefreshListView.RefreshListViewListener() {
		// Pull-down refresh sends the same first-page request as getCercateManagetmentDate and
		// uses the same message code, so the list is replaced, not appended.
		@Override
		public void onRefresh() {
			pageInprocess = 1;
			Map<String, Object> param = new HashMap<>();

			Map<String, Object> mapParams = new HashMap<>();
			param.put("size",pagesize);
			param.put("page",pageInprocess);
			mapParams.put("orgId", MyApplication.getInstance().getOrgId());
			mapParams.put("inOutStatus","1");
			param.put("mapParams",mapParams);
			HttpThread getLackCer = new HttpThread(Config.GET_LACK_CERTIFICATE, new HttpListener() {

				@Override
				public void onRequestFinish(BaseResponse response) {
					Message message = mHandler.obtainMessage();
					message.obj = response;
					message.what = GETLACKCETTIFICATE;
					mHandler.sendMessage(message);
				}

				@Override
				public void onNotLogin(BaseResponse response) {
					CertificateManagementActivity.this.onNotLogin(response);
				}
			}, param, GetLackCertificateResponse.class);
			MyApplication.getInstance().getRequestQueue().execute(getLackCer);
		}

		// 加载更多缺少证照类型
		@Override
		public void onLoadMore() {
			// Incremented before the body is built, so the request asks for the next page. The
			// LOAD_MORE_LACKCER tag makes the rows get appended.
			pageInprocess++;
			Map<String, Object> param = new HashMap<>();
			Map<String, Object> mapParams = new HashMap<>();
			param.put("size",pagesize);
			param.put("page",pageInprocess);
			mapParams.put("orgId", MyApplication.getInstance().getOrgId());
			mapParams.put("inOutStatus","1");
			param.put("mapParams",mapParams);

			HttpThread getLackCerListLoader = new HttpThread(Config.GET_LACK_CERTIFICATE,new HttpListener() {

				@Override
				public void onRequestFinish(BaseResponse response) {
					Message message = mHandler.obtainMessage();
					message.obj = response;
					message.what = LOAD_MORE_LACKCER;
					mHandler.sendMessage(message);
				}

				@Override
				public void onNotLogin(BaseResponse response) {
					CertificateManagementActivity.this.onNotLogin(response);
				}
			}, param, GetLackCertificateResponse.class);
			MyApplication.getInstance().getRequestQueue().execute(getLackCerListLoader);
		}
	};

	//下拉刷新证照到期类型
	MyRefreshListView.RefreshListViewListener overdueCerListner = new MyRefreshListView.RefreshListViewListener() {

		// Refresh for the status tab: resets to page 1 and replaces the list through updateData1.
		@Override
		public void onRefresh() {
			pageSubmited = 1;
			Map<String, Object> param = new HashMap<>();
			Map<String, Object> mapParams = new HashMap<>();
			param.put("size",pagesize);
			param.put("page",pageSubmited);
			mapParams.put("statusArr",new String[]{"2","3"});
			mapParams.put("orgId", MyApplication.getInstance().getOrgId());
			param.put("mapParams",mapParams);
			HttpThread getCertificateStatus = new HttpThread(Config.GET_PEOPLE_CERTIFICATE, new HttpListener(){
				@Override
				public void onRequestFinish(BaseResponse response) {
					Message message = mHandler.obtainMessage();
					message.obj = response;
					message.what = GETCERTFICATE_STATUS;
					mHandler.sendMessage(message);
				}

				@Override
				public void onNotLogin(BaseResponse response) {
					CertificateManagementActivity.this.onNotLogin(response);
				}
			}, param, GetCertifiCateStatusResponse.class);
			MyApplication.getInstance().getRequestQueue().execute(getCertificateStatus);
		}

		@Override
		public void onLoadMore() {
			// Same increment-then-request pattern as the lack list, with results appended by
			// loadMoreOverdueCer.
			pageSubmited++;
			Map<String, Object> param = new HashMap<>();
			Map<String, Object> mapParams = new HashMap<>();
			param.put("size",pagesize);
			param.put("page",pageSubmited);
			mapParams.put("statusArr",new String[]{"2","3"});
			mapParams.put("orgId", MyApplication.getInstance().getOrgId());
			param.put("mapParams",mapParams);
			HttpThread getCertificateStatusLoader = new HttpThread(Config.GET_PEOPLE_CERTIFICATE,new HttpListener() {

				@Override
				public void onRequestFinish(BaseResponse response) {
					Message message = mHandler.obtainMessage();
					message.obj = response;
					message.what = LOAD_MORE_OVERDUECER;
					mHandler.sendMessage(message);
				}

				@Override
				public void onNotLogin(BaseResponse response) {
					CertificateManagementActivity.this.onNotLogin(response);
				}
			}, param, GetCertifiCateStatusResponse.class);
			MyApplication.getInstance().getRequestQueue().execute(getCertificateStatusLoader);
		}

	};

	private void showLoading(){
		if (loadingProgressbar != null) {
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
			loadingProgressbar.startAnimation(animation);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called at the end of every replace handler and by loginExpire. The null checks let it run
	 * even when the views were not found.
	 */
	private void dismissLoading(){
		if (loadingProgressbar != null) {
			loadingProgressbar.clearAnimation();
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides only the list of the selected tab; the other list keeps its current visibility.
	 */
	private void showNoDataTip() {
		noDataTip.setVisibility(View.VISIBLE);
		connectionFailedTip.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		if (currentPosition==0) {
			lackCerListView.setVisibility(View.GONE);
		} else {
			overdueCerListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Same layout as the no-data case, but with the connection failed tip shown instead.
	 */
	private void showconnectionFailedTip(){
		noDataTip.setVisibility(View.GONE);
		connectionFailedTip.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.VISIBLE);
		if (currentPosition==TAB_ING) {
			lackCerListView.setVisibility(View.GONE);
		} else {
			overdueCerListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the empty layout with both tips hidden, so the area stays blank apart from that
	 * layout.
	 */
	private void loginExpire() {
		dismissLoading();
		noDataTip.setVisibility(View.GONE);
		connectionFailedTip.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.VISIBLE);
		if (currentPosition==0) {
			lackCerListView.setVisibility(View.GONE);
		} else {
			overdueCerListView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null response counts as a failed request. Null or empty rows show the no-data tip.
	 * Non-empty rows replace the list only if the lack tab is still selected, so a response that
	 * arrives after a tab switch changes nothing on screen.
	 */
	private void updateData(Object data) {
		if(data==null){
			Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
			showconnectionFailedTip();
		}else{
			GetLackCertificateResponse result = (GetLackCertificateResponse) data;
			if(result.getRows()!=null){
				if(result.getRows().size()==0){
					showNoDataTip();
				}else{
					if(currentPosition == TAB_ING){
						getLackCertificateBeans.clear();
						getLackCertificateBeans.addAll(result.getRows());
						mLackCerAdapter.notifyDataSetChanged();
						// Scrolls back to the first row, since the contents were replaced and not
						// extended.
						lackCerListView.setSelection(0);
						noDataLayout.setVisibility(View.GONE);
						lackCerListView.setVisibility(View.VISIBLE);
						overdueCerListView.setVisibility(View.GONE);
					}
				}
			}else {
				showNoDataTip();
			}
		}
		// Runs on every branch, so the pull header is always released and load more enabled again
		// after a first-page response, even a failed one.
		lackCerListView.stopRefresh();
		lackCerListView.setPullLoadEnable(true);
		dismissLoading();
	}

	/**
	 * Same case analysis as updateData for the status list, applied only while TAB_SUBMITED is
	 * selected.
	 */
	private void updateData1(Object data) {
		if(data==null){
			Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
			showconnectionFailedTip();
		}else {
			GetCertifiCateStatusResponse result = (GetCertifiCateStatusResponse) data;
			if (result.getRows() != null) {
				if (result.getRows().size() == 0) {
					showNoDataTip();
				} else {
				if (currentPosition == TAB_SUBMITED) {
						getCertificateStatusBeans.clear();
						getCertificateStatusBeans.addAll(result.getRows());
						mOverdueCerAdapter.notifyDataSetChanged();
						overdueCerListView.setSelection(0);
						noDataLayout.setVisibility(View.GONE);
						overdueCerListView.setVisibility(View.VISIBLE);
						lackCerListView.setVisibility(View.GONE);

						}
					}
				} else {
					showNoDataTip();
				}
			}
		overdueCerListView.stopRefresh();
		overdueCerListView.setPullLoadEnable(true);
		dismissLoading();
	}


	/**
	 * On null, the page counter is stepped back so a retry asks for the same page again. Null or
	 * empty rows mark the list as having no more data. Otherwise rows are appended in response
	 * order after the existing ones.
	 */
	private void loadMoreLackCer(Object data) {
		//缺少加载更多
		if(data==null){
			pageInprocess--;
			Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
		}else{
			GetLackCertificateResponse result = (GetLackCertificateResponse) data;
			if(result.getRows()==null||result.getRows().size()==0){
				lackCerListView.setNoDataLoad();
			}else{
				getLackCertificateBeans.addAll(result.getRows());
				mLackCerAdapter.notifyDataSetChanged();
			}
		}
		// The footer loading state ends on every outcome.
		lackCerListView.stopLoadMore();
	}


	/**
	 * Mirror of loadMoreLackCer for the status list and pageSubmited.
	 */
	private void loadMoreOverdueCer(Object data) {
		//到期加载更多
		if(data==null){
			pageSubmited--;
			Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
		}else{
			GetCertifiCateStatusResponse result = (GetCertifiCateStatusResponse) data;
			if(result.getRows()==null||result.getRows().size()==0){
				overdueCerListView.setNoDataLoad();
			}else{
				getCertificateStatusBeans.addAll(result.getRows());
				mOverdueCerAdapter.notifyDataSetChanged();
			}
		}
		overdueCerListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 处理掉token失效时的的逻辑
	 */
	@Override
	public void onNotLogin(BaseResponse response) {
		// The views are switched to the logged-out state before the base class handles the expired
		// token.
		loginExpire();
		super.onNotLogin(response);
	}
	/**
	 * Switching tabs makes the chosen list and its header block visible and hides the other. The
	 * refresh listener moves to the visible list and is cleared on the hidden one, so only the
	 * selected list can start requests. Page 1 of the new tab is then requested.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId){
			case R.id.rb_in_process:
				Log.d("cmlog-tag","onCheckedChanged test_rb0");
				currentPosition = TAB_ING;
				changeElevation();
				lackCerListView.setVisibility(View.VISIBLE);
				lackCerListView.setRefreshListViewListener(lackCerListener);
				overdueCerListView.setRefreshListViewListener(null);
				overdueCerListView.setVisibility(View.GONE);
				queshao_linear.setVisibility(View.VISIBLE);
				daoqi_linar.setVisibility(View.GONE);
				getCercateManagetmentDate();
				break;
			case R.id.rb_submit:
				currentPosition = TAB_SUBMITED;
				changeElevation();
				lackCerListView.setVisibility(View.GONE);
				lackCerListView.setRefreshListViewListener(null);
				overdueCerListView.setRefreshListViewListener(overdueCerListner);
				overdueCerListView.setVisibility(View.VISIBLE);
				daoqi_linar.setVisibility(View.VISIBLE);
				queshao_linear.setVisibility(View.GONE);
				getCertificate();
				break;
			default:
				break;
		}
	}

	/**
	 * The unselected button is raised to TAG_ELEVATION and the selected one is set to 0, so the
	 * selected tab sits flat. Any value other than the two tab constants leaves both elevations
	 * unchanged.
	 */
	private void changeElevation() {
		switch (currentPosition) {
			case TAB_ING:
				rbSubmit.setElevation(CommonUtils.TAG_ELEVATION);
				rbInProcess.setElevation(0);
				break;
			case TAB_SUBMITED:
				rbSubmit.setElevation(0);
				rbInProcess.setElevation(CommonUtils.TAG_ELEVATION);
				break;
			default:
				break;
		}
	}
}
