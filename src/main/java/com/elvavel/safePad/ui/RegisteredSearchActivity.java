/*
 * Lets the user search registered members by name and pick one for signing or fingerprint capture.
 * Pressing the keyboard's search action or the reload button calls search, which sends page 1
 * through the base class's sendRequest. The response arrives in onRequestFinish and is posted to
 * mHandler, whose message code picks updateData, updateLoadData or updateRefreshData. onLoadMore
 * and onRefresh build the same query themselves, for the next page or for page 1, and queue an
 * HttpThread with their own listener. memberQueryList backs mAdapter, and page and searchParam are
 * shared by all three request paths; tapping a row's sign or fingerprint button opens
 * SignFingerprintActivity and closes this screen.
 */
package com.elvavel.safePad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.MemberQueryBean;
import com.elvavel.safePad.bean.MemberQueryListResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.ui.custom.MyRefreshListView;
import com.elvavel.safePad.util.CommonUtils;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RegisteredSearchActivity extends BaseRequestActivity implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener, MyRefreshListView.RefreshListViewListener {
    /**
     * Message codes posted to mHandler; each one routes a response to a different update method.
     */
    private static final int REFRESH_INFO_REQUEST_CODE = 101;
    private static final int INFO_REQUEST_CODE = 102;
    private static final int LOAD_INFO_REQUEST_CODE = 103;
    private MyRefreshListView memberListView;
    private ArrayList<MemberQueryBean> memberQueryList = new ArrayList<>();
    private EditText etSearch;
    /**
     * Rows requested per page; a response with exactly this many rows is taken to mean another
     * page may exist.
     */
    private int pagesize=10;
    /**
     * One-based page number: search and onRefresh reset it to 1, onLoadMore advances it, and a
     * failed load-more steps it back.
     */
    private int page=1;
    private View connectionFailedTip;
    private View noDataTip;
    private View noDataLayout;

    private View loadingLayout;
    private View loadingProgressbar;
    /**
     * Text of the last search; it stays null until search first runs, which is what onRefresh
     * checks before sending anything.
     */
    private String searchParam;
    private String activityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registered_search);
        // May be null; it is only read again in jumpToPage, which forwards it under the same key.
        activityId=getIntent().getStringExtra("id");
        initView();
    }

    private void initView() {
        memberListView=(MyRefreshListView) findViewById(R.id.member_list);
        noDataLayout=findViewById(R.id.no_data_reload_layout);
        noDataTip=findViewById(R.id.no_data_tip);
        connectionFailedTip=findViewById(R.id.connection_failed_tip);
        loadingLayout=findViewById(R.id.loading_layout);
        loadingProgressbar=findViewById(R.id.loading_progressbar);

        etSearch=(EditText) findViewById(R.id.et_search);
        etSearch.addTextChangedListener(this);
        etSearch.setOnEditorActionListener(this);

        View back=findViewById(R.id.back);
        View reloadBtn=findViewById(R.id.reload_btn);

        back.setOnClickListener(this);
        reloadBtn.setOnClickListener(this);

        // Pull-to-load and pull-to-refresh start off; updateData turns loading on once a first
        // page fills pagesize rows.
        memberListView.setAdapter(mAdapter);
        memberListView.setRefreshListViewListener(this);
        memberListView.setPullLoadEnable(false);
        memberListView.setPullRefreshEnable(false);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showLoading(){
        if(loadingProgressbar!=null){
            // The animation is loaded anew on every call and cleared again in dismissLoading.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading);
            loadingProgressbar.startAnimation(animation);
        }
        if(loadingLayout!=null){
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading(){
        if(loadingProgressbar!=null){
            loadingProgressbar.clearAnimation();
        }
        if(loadingLayout!=null){
            loadingLayout.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        // Each row's buttons carry their list position as an Integer tag set in getView, and
        // unboxing it picks the member; flag 0 means sign and 1 means fingerprint.
        case R.id.bt_sign:
        	jumpToPage(0,memberQueryList.get((int)v.getTag()));
            break;
        case R.id.bt_fingerprint:
        	jumpToPage(1,memberQueryList.get((int)v.getTag()));
            break;
        // Reload reruns search with whatever text the box holds now, so an emptied box sends
        // nothing.
        case R.id.reload_btn:
        	search();
        	break;
        }
    }

	private void jumpToPage(int flag ,MemberQueryBean memberBean) {
		Intent intent = new Intent(this, SignFingerprintActivity.class);
        Bundle bundle = new Bundle();
        // All options travel inside one Bundle under the "data" extra; finish afterwards removes
        // this screen, so going back does not return to the results.
        bundle.putBoolean("isRegister", true);
        bundle.putInt("flag", flag);
        bundle.putSerializable("member", memberBean);
        bundle.putString("id",activityId);
        intent.putExtra("data",bundle);
        startActivity(intent);
        finish();
	}


    @Override
    public void afterTextChanged(Editable s) {
        // Puts the prompt hint back once the box has been cleared.
        if(s.length() == 0) {
            etSearch.setHint(R.string.hint_print_name_or_cardid);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adapter that reads straight from memberQueryList; getItem returns null and getItemId returns
     * 0 for every row, so rows are reached only through that list.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Views are recycled: a fresh row inflates the layout and caches its TextViews in a
            // ViewHolder stored as the tag, while a reused row reads that holder back.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(RegisteredSearchActivity.this).inflate(R.layout.item_registered_search, null);

                holder.name=(TextView)view.findViewById(R.id.name);
                holder.post=(TextView)view.findViewById(R.id.post);
                holder.department=(TextView)view.findViewById(R.id.department);
                holder.sign=(TextView)view.findViewById(R.id.bt_sign);
                holder.fingerprint=(TextView)view.findViewById(R.id.bt_fingerprint);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            MemberQueryBean member = memberQueryList.get(position);
            holder.name.setText(member.getPersonName());
            // Tags and listeners are set again on every bind because a recycled row may last have
            // shown a different position.
            holder.sign.setTag(position);
            holder.fingerprint.setTag(position);
            holder.post.setText(member.getPostName());
            holder.department.setText(member.getDepartmentName());
            holder.sign.setOnClickListener(RegisteredSearchActivity.this);
            holder. fingerprint.setOnClickListener(RegisteredSearchActivity.this);
            return view;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return memberQueryList.size();
        }
    };


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created on the main thread, so the update methods run there and may touch views whichever
     * thread delivered the response.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case INFO_REQUEST_CODE:
                updateData(msg.obj);
                break;
            case LOAD_INFO_REQUEST_CODE:
                updateLoadData(msg.obj);
                break;
            case REFRESH_INFO_REQUEST_CODE:
                updateRefreshData(msg.obj);
                break;
            }
        };
    };

    private void showNoDataTip() {
        noDataTip.setVisibility(View.VISIBLE);
        connectionFailedTip.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        memberListView.setVisibility(View.GONE);
    }

    private void showconnectionFailedTip() {
        noDataTip.setVisibility(View.GONE);
        connectionFailedTip.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
        memberListView.setVisibility(View.GONE);
    }

    /**
     * Clears the overlay, hides both tips and the list, and leaves the reload layout visible with
     * neither tip shown.
     */
    private void loginExpire() {
        dismissLoading();
        noDataTip.setVisibility(View.GONE);
        connectionFailedTip.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        memberListView.setVisibility(View.GONE);
    }

    /**
     * Handles a fresh search. A null response means the request failed; a non-empty rows list
     * replaces the current results, and pull-to-load is enabled only when the page is full, e.g.
     * 10 rows with pagesize 10 enables it while 7 rows disables it. Loading is dismissed in every
     * branch except when the list view is missing.
     */
    private void updateData(Object obj){
        if(obj == null) {
            Toast.makeText(this, R.string.request_error,Toast.LENGTH_SHORT).show();
            showconnectionFailedTip();
        } else {
            MemberQueryListResponse response = (MemberQueryListResponse) obj;
            if(response.getRows() != null) {
                if(memberListView == null) return;
                if(response.getRows().size() == 0) {
                    showNoDataTip();
                } else {
                    memberQueryList.clear();
                    memberQueryList.addAll(response.getRows());
                    memberListView.setPullLoadEnable(response.getRows().size() == pagesize);
                    mAdapter.notifyDataSetChanged();
                    noDataLayout.setVisibility(View.GONE);
                    memberListView.setVisibility(View.VISIBLE);
                }
            } else {
                showNoDataTip();
            }
        }
        dismissLoading();
    }

    /**
     * Appends the next page. On failure page is stepped back, e.g. from 2 to 1, so the next
     * onLoadMore asks for page 2 again; an empty or missing rows list marks the end, and
     * stopLoadMore always ends the footer state.
     */
    private void updateLoadData(Object obj){
        if(obj == null) {
            page--;
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            MemberQueryListResponse response = (MemberQueryListResponse) obj;
            if(response.getRows() != null) {
                if(response.getRows().size() == 0) {
                    memberListView.setNoDataLoad();
                } else {
                    //多于一页才可以加载更多
                    if(response.getRows().size() == pagesize) {
                        memberListView.setPullLoadEnable(true);
                    }
                    memberQueryList.addAll(response.getRows());
                    mAdapter.notifyDataSetChanged();
                    noDataLayout.setVisibility(View.GONE);
                    memberListView.setVisibility(View.VISIBLE);
                }
            } else {
                memberListView.setNoDataLoad();
            }
        }
        memberListView.stopLoadMore();
    }

    /**
     * Puts the fetched rows ahead of the current ones in a new list and points memberQueryList at
     * it; the adapter reads the field on every call, so it sees the new list. stopRefresh runs
     * whatever the outcome.
     */
    private void updateRefreshData(Object obj){
        if(obj == null) {
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            MemberQueryListResponse response = (MemberQueryListResponse) obj;
            if(response.getRows() != null && response.getRows().size() != 0) {
                ArrayList<MemberQueryBean> tmpList = new ArrayList<MemberQueryBean>();
                tmpList.addAll(response.getRows());
                tmpList.addAll(memberQueryList);
                memberQueryList.clear();
                memberQueryList = null;
                memberQueryList = tmpList;
                mAdapter.notifyDataSetChanged();
            }
        }
        memberListView.stopRefresh();
    }

	@Override
	public void onRefresh() {
		// Before any search there is nothing to refresh, so the list is simply emptied.
		if(searchParam == null) {
        	memberQueryList.clear();
        	mAdapter.notifyDataSetChanged();
        	return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String,Object> mapParams = new HashMap<String, Object>();
        params.put("size", pagesize);
        // Refresh always asks for page 1 and resets page, so a following load-more requests page
        // 2.
        page = 1;
        params.put("page", page);
        mapParams.put("name",searchParam);
        params.put("mapParams",mapParams);
        HttpThread thread = new HttpThread(Config.CAMPAIGN_QUERY_REGISTER_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = REFRESH_INFO_REQUEST_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                // The activity's own onNotLogin runs loginExpire a second time before passing on
                // to the base handler.
                loginExpire();
                RegisteredSearchActivity.this.onNotLogin(response);
            }

        }, params, MemberQueryListResponse.class);

        MyApplication.getInstance().getRequestQueue().execute(thread);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request is sent; updateLoadData undoes this if the
		// response is null.
		page++;
		Map<String, Object> params = new HashMap<String, Object>();
        Map<String,Object> mapParams = new HashMap<String, Object>();
        params.put("size", pagesize);
        params.put("page", page);
        mapParams.put("name",searchParam);
        params.put("mapParams",mapParams);
        HttpThread thread = new HttpThread(Config.CAMPAIGN_QUERY_REGISTER_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = LOAD_INFO_REQUEST_CODE;
                mHandler.sendMessage(msg);
            }		

            @Override
            public void onNotLogin(BaseResponse response) {
                loginExpire();
                RegisteredSearchActivity.this.onNotLogin(response);
            }
        }, params, MemberQueryListResponse.class);

        MyApplication.getInstance().getRequestQueue().execute(thread);
	}

    /**
     * Posts the response with INFO_REQUEST_CODE so that updateData handles it on mHandler's
     * thread.
     */
    @Override
    public void onRequestFinish(BaseResponse response) {
        Message msg = mHandler.obtainMessage();
        msg.obj = response;
        msg.what = INFO_REQUEST_CODE;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onNotLogin(BaseResponse response) {
        loginExpire();
        super.onNotLogin(response);
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action is consumed; returning false leaves other actions to
        // their default handling.
        if(actionId == EditorInfo.IME_ACTION_SEARCH) {
        	search();
            CommonUtils.hideSoftKeyboard(this);
            return true;
        }
        return false;
    }

    private void search() {
        // searchParam is stored even when blank, so a later onRefresh with empty text sends a
        // query for an empty name.
        searchParam = etSearch.getText().toString();
        if(searchParam == null || searchParam.isEmpty()) return ;
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String,Object> mapParams = new HashMap<String, Object>();
        params.put("size", pagesize);
        page = 1;
        params.put("page", page);
        mapParams.put("name",searchParam);
        params.put("mapParams",mapParams);
        // The overlay shown here is cleared by updateData when the response arrives, or by
        // loginExpire.
        showLoading();
        sendRequest(Config.CAMPAIGN_QUERY_REGISTER_URL, params, MemberQueryListResponse.class);
    }

    class ViewHolder {
    	TextView name;
    	TextView post;
    	TextView department;
    	TextView sign;
    	TextView fingerprint;
    }
}
