/*
 * Shows two paged lists of sign entries for one activity, whose id arrives as the intent extra
 * "id", and lets the user switch between them with two radio tabs. Requests go out through
 * HttpThread on the application request queue or through RequestData. Every listener only posts
 * the response to mHandler, which dispatches on the message code to the update methods on the main
 * thread. The shared field currentPosition (0 for the first tab, 1 for the second) decides which
 * list, adapter, view and isSignIn value ("2" or "1") each step uses. Tapping a first-tab row
 * opens a fingerprint sign screen; tapping a second-tab row sends a cancel request and then
 * reloads that list and the counts.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.NewSafeCampaignSignDetailAdapter;
import com.elvavel.safePad.adapter.NewSafeCampaignSignDetailAdapter_Sign;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.NewCampaignSignListBean;
import com.elvavel.safePad.bean.NewCampaignSignListResponse;
import com.elvavel.safePad.bean.QureySignNumResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.SignFingerprintActivity;
import com.elvavel.safePad.ui.custom.MyRefreshListView;
import com.elvavel.safePad.util.CommonUtils;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the tab group's change listener, registered in initView; its own onClick reacts only to
 * the ll_add id.
 */
public class NewSafeCampaignNewActivity extends BaseRequestActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioButton rbInProcess,rbSubmit;
    private RadioGroup rgTag;
    private NewSafeCampaignSignDetailAdapter mInprocessAdapter;
    private NewSafeCampaignSignDetailAdapter_Sign mSubmitedAdapter;
    /**
     * Both list views are given the same inprocessListener; after a tab change only the visible
     * one keeps it, and the other's is set to null.
     */
    private MyRefreshListView campaignInprocessListView, campaignSubmitedListView;
    private View noDataLayout, noDataTip, connectionFailedTip, loadingLayout, loadingProgressbar,addView;

    /**
     * These list objects are handed to the adapters, so contents change only by clear/addAll
     * followed by notifyDataSetChanged; replacing a list object would detach it from its adapter.
     */
    private List<NewCampaignSignListBean> campaignListInProcess = new ArrayList<>(), campaignListSubmit = new ArrayList<>();

    /**
     * pageInprocess is the page counter for whichever tab is showing. It is set to 1 on a full
     * load or refresh, raised by load-more, and lowered again when a load-more response is null.
     * pagesize is sent as "size", and a page of exactly 10 rows re-enables pull-load.
     */
    private int pageInprocess = 1, pageSubmited = 1, pagesize = 10,currentPosition=0;
    private String activityId;

    /**
     * Message code for the result of a cancel-sign request.
     */
    private final int GETPERSONINFORMATION = 100001;
    public static final int UPDATE_LIST_CODE = 201;

    /**
     * Handler message codes; the two DATA_ codes let updateData tell which tab a full-load
     * response was requested for.
     */
    private static final int REFRESH_INFO_REQUEST_CODE = 101, LOAD_INFO_REQUEST_CODE = 103, DATA_SIZE_CODE = 104,
            DATA_INPROCESS_CODE = 105, DATA_SUBMITED_CODE = 106;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapters must exist before initView, because initView attaches them to the list
        // views.
        setContentView(R.layout.newactivity_safe_new_campaign);
        mInprocessAdapter = new NewSafeCampaignSignDetailAdapter(NewSafeCampaignNewActivity.this, campaignListInProcess, listener);
        mSubmitedAdapter = new NewSafeCampaignSignDetailAdapter_Sign(NewSafeCampaignNewActivity.this, campaignListSubmit, listener);
        // Read before any request, since every request carries the activity id.
        activityId = getIntent().getStringExtra("id");
        initView();
        // The count request and the first-tab list request run in parallel, and their results may
        // reach the handler in either order.
        initDataSize();
        initInprocessData("2");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued, so responses that arrive after destruction do not reach
        // code that touches the views.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initView() {
        campaignInprocessListView = (MyRefreshListView) findViewById(R.id.campaign_inprocess_list);
        campaignSubmitedListView = (MyRefreshListView) findViewById(R.id.campaign_submited_list);
        noDataLayout = findViewById(R.id.no_data_reload_layout);
        noDataTip = findViewById(R.id.no_data_tip);
        connectionFailedTip = findViewById(R.id.connection_failed_tip);
        loadingLayout = findViewById(R.id.loading_layout);
        loadingProgressbar = findViewById(R.id.loading_progressbar);

        View backView = findViewById(R.id.back);
        View reloadBtn = findViewById(R.id.reload_btn);
        backView.setOnClickListener(mOnClickListener);
        reloadBtn.setOnClickListener(mOnClickListener);

        // Both lists start with pull-load enabled; the second list stays hidden until its tab is
        // chosen.
        campaignInprocessListView.setAdapter(mInprocessAdapter);
        campaignInprocessListView.setRefreshListViewListener(inprocessListener);
        campaignInprocessListView.setPullLoadEnable(true);
        campaignSubmitedListView.setAdapter(mSubmitedAdapter);
        campaignSubmitedListView.setRefreshListViewListener(inprocessListener);
        campaignSubmitedListView.setPullLoadEnable(true);
        campaignSubmitedListView.setVisibility(View.GONE);
        rgTag = (RadioGroup) findViewById(R.id.rg_tab);
        rbInProcess = (RadioButton) findViewById(R.id.rb_in_process);
        rbSubmit = (RadioButton) findViewById(R.id.rb_submit);
        // The first tab is checked before the change listener is registered, so setup does not
        // fire onCheckedChanged and send a second first-tab request.
        rbInProcess.setChecked(true);
        rgTag.setOnCheckedChangeListener(this);

        // Keeps currentPosition in line with the checked tab. initView is also rerun from
        // onActivityResult, so this returns the screen to the first tab.
        currentPosition=0;
        changeElevation();
    }

    public void externalCheckIn(View view) {
        // Started without a request code, so returning from this screen does not reload the lists.
        Intent intent = new Intent(this, SignFingerprintActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isRegister", false);
        bundle.putString("id", activityId);
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    public void faceCheckIn(View view) {
        Intent intent = new Intent(this, FaceCheckInActivity.class);
        intent.putExtra("id", activityId);
        // Request code 0 makes onActivityResult reload the counts and the first list when this
        // screen returns.
        startActivityForResult(intent, 0);
    }

    private void initInprocessData(final String flag) {
        // A full load always starts over from page 1. The body sent is {size, page, mapParams:
        // {activityId, isSignIn}}.
        pageInprocess = 1;
        Map<String, Object> paramMap = new HashMap<>();
        Map<String, Object> params1 = new HashMap<>();
        paramMap.put("size", pagesize);
        paramMap.put("page", pageInprocess);
        params1.put("activityId",activityId);
        params1.put("isSignIn",flag);
        paramMap.put("mapParams", params1);
        showLoading();
        HttpThread thread = new HttpThread(Config.NEW_CAMPAIGN_QUREY_SIGNLIST, new HttpListener() {

            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                // A flag of "1" tags the reply for the second tab; any other flag tags it for the
                // first. updateData uses this tag to drop replies meant for a tab that is no
                // longer showing.
                message.what = "1".equals(flag) ? DATA_SUBMITED_CODE : DATA_INPROCESS_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                // Delegates to the activity's override, which shows the empty overlay before the
                // base class handles the expired login.
                NewSafeCampaignNewActivity.this.onNotLogin(response);
            }
        }, paramMap, NewCampaignSignListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    private void delteSign(String ids) {
        // GET with the entry id in the query string; the handler receives the reply under
        // GETPERSONINFORMATION.
        new RequestData(Config.NEW_CANCEL_SIGN + "?id=" + ids, BaseResponse.class, new HttpListener() {

            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = GETPERSONINFORMATION;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response){
                NewSafeCampaignNewActivity.this.onNotLogin(response);
            }
        }).sendGet();
    }

    private void initDataSize() {
        // Fetches the signed and unsigned counts shown on the two tab labels.
        new RequestData(Config.NEW_QUREY_SIGNNUM + "?activityId=" + activityId, QureySignNumResponse.class, new HttpListener() {

            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = DATA_SIZE_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewSafeCampaignNewActivity.this.onNotLogin(response);
            }
        }).sendGet();
    }

    private void showLoading() {
        if (loadingProgressbar != null) {
            // The animation is loaded anew on each call and started on the progress view;
            // dismissLoading clears it.
            Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.loading);
            loadingProgressbar.startAnimation(operatingAnim);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    private void dismissLoading() {
        if (loadingProgressbar != null) {
            loadingProgressbar.clearAnimation();
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * showNoDataTip, showconnectionFailedTip and loginExpire share the noDataLayout overlay and
     * hide only the list of the current tab. They differ only in which tip is visible; loginExpire
     * hides both tips and also stops the loading state.
     */
    private void showNoDataTip() {
        noDataTip.setVisibility(View.VISIBLE);
        connectionFailedTip.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        if (currentPosition == 0) {
            campaignInprocessListView.setVisibility(View.GONE);
        } else {
            campaignSubmitedListView.setVisibility(View.GONE);
        }
    }

    private void showconnectionFailedTip() {
        noDataTip.setVisibility(View.GONE);
        connectionFailedTip.setVisibility(View.VISIBLE);
        noDataLayout.setVisibility(View.VISIBLE);
        if (currentPosition == 0) {
            campaignInprocessListView.setVisibility(View.GONE);
        } else {
            campaignSubmitedListView.setVisibility(View.GONE);
        }
    }

    private void loginExpire() {
        dismissLoading();
        noDataTip.setVisibility(View.GONE);
        connectionFailedTip.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.VISIBLE);
        if (currentPosition == 0) {
            campaignInprocessListView.setVisibility(View.GONE);
        } else {
            campaignSubmitedListView.setVisibility(View.GONE);
        }
    }

    /**
     * 更新ListView数据源
     */
    private void updateData(Object obj,int flag) {
        // Drops replies for the other tab. For example, if the user switches to the second tab
        // (currentPosition 1) while a first-tab reply is in flight, DATA_INPROCESS_CODE gives true
        // != false, so the method returns. The loading state is then cleared by the reply for the
        // current tab.
        if ((flag == DATA_INPROCESS_CODE) != (currentPosition == 0)) {
            return;
        }
        // A null response is treated as a failed request: a toast appears and the
        // connection-failed overlay is shown.
        if (obj == null) {
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
            showconnectionFailedTip();
        } else {
            NewCampaignSignListResponse response = (NewCampaignSignListResponse) obj;
            if (response.getRows() != null) {
                if (currentPosition == 0 && campaignInprocessListView == null) {
                    return;
                }
                if (currentPosition == 1 && campaignSubmitedListView == null) {
                    return;
                }
                // With zero rows the list keeps its old contents but is hidden behind the no-data
                // overlay.
                if (response.getRows().size() == 0) {
                    showNoDataTip();
                } else {
                    // Replaces the current tab's data, shows only its list and scrolls both lists
                    // back to the top.
                    if (currentPosition == 0) {
                        campaignListInProcess.clear();
                        campaignListInProcess.addAll(response.getRows());
                        mInprocessAdapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.GONE);
                        campaignInprocessListView.setVisibility(View.VISIBLE);
                        campaignSubmitedListView.setVisibility(View.GONE);
                        campaignInprocessListView.setSelection(0);
                        campaignSubmitedListView.setSelection(0);
                    } else {
                        campaignListSubmit.clear();
                        campaignListSubmit.addAll(response.getRows());
                        mSubmitedAdapter.notifyDataSetChanged();
                        noDataLayout.setVisibility(View.GONE);
                        campaignSubmitedListView.setVisibility(View.VISIBLE);
                        campaignInprocessListView.setVisibility(View.GONE);
                        campaignSubmitedListView.setSelection(0);
                        campaignInprocessListView.setSelection(0);
                    }
                }
            } else {
                showNoDataTip();
            }
        }
        dismissLoading();
    }

    private void updateLoadData(Object obj) {
        if (obj == null) {
            // Undoes the increment from onLoadMore so the next load-more asks for the same page
            // again. For example, if page 2 fails the counter returns to 1, and the next pull asks
            // for 2 again.
            pageInprocess--;
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            NewCampaignSignListResponse response = (NewCampaignSignListResponse) obj;
            if (response.getRows() != null) {
                // An empty page marks the current list as having nothing more to load.
                if (response.getRows().size() == 0) {
                    if (currentPosition == 0) {
                        campaignInprocessListView.setNoDataLoad();
                    } else {
                        campaignSubmitedListView.setNoDataLoad();
                    }
                } else {
                    // Only a full page of 10 rows re-enables pull-load; a shorter page leaves the
                    // footer as it was.
                    if (response.getRows().size() == pagesize) {
                        if (currentPosition == 0) {
                            campaignInprocessListView.setPullLoadEnable(true);
                        } else {
                            campaignSubmitedListView.setPullLoadEnable(true);
                        }
                    }
                    if (currentPosition == 0) {
                        campaignListInProcess.addAll(response.getRows());
                        mInprocessAdapter.notifyDataSetChanged();
                        campaignInprocessListView.setVisibility(View.VISIBLE);
                    } else {
                        campaignListSubmit.addAll(response.getRows());
                        mSubmitedAdapter.notifyDataSetChanged();
                        campaignSubmitedListView.setVisibility(View.VISIBLE);
                    }
                    noDataLayout.setVisibility(View.GONE);
                }
            } else {
                if(currentPosition==0){
                    campaignInprocessListView.setNoDataLoad();
                }else{
                    campaignSubmitedListView.setNoDataLoad();
                }
            }
        }

        // Ends the load-more footer on every path, including failure.
        if(currentPosition==0){
            campaignInprocessListView.stopLoadMore();
        }else{
            campaignSubmitedListView.stopLoadMore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 comes from faceCheckIn and from first-tab row taps. The result code is ignored,
        // so any return rebuilds the view and reloads the counts and the first list.
        if (requestCode == 0) {
            initView();
            initDataSize();
            initInprocessData("2");
        }
    }

    private void updateRefreshData(Object obj) {
        if (obj == null) {
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            NewCampaignSignListResponse response = (NewCampaignSignListResponse) obj;
            if (response.getRows() != null) {
                // An empty refresh result leaves the list untouched and shows no overlay.
                if (response.getRows().size() == 0) {

                } else {
                    if (currentPosition == 0) {
                        campaignListInProcess.clear();
                        campaignListInProcess.addAll(response.getRows());
                        mInprocessAdapter.notifyDataSetChanged();
                    }else{
                        campaignListSubmit.clear();
                        campaignListSubmit.addAll(response.getRows());
                        mSubmitedAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
        // Ends the pull-to-refresh indicator on every path.
        if(currentPosition==0){
            campaignInprocessListView.stopRefresh();
        }else{
            campaignSubmitedListView.stopRefresh();
        }
    }

    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_INFO_REQUEST_CODE:
                    updateRefreshData(msg.obj);
                    // After a refresh the tab counts are requested again as well.
                    initDataSize();
                    break;
                case LOAD_INFO_REQUEST_CODE:
                    updateLoadData(msg.obj);
                    break;
                case DATA_SIZE_CODE:
                    setTagNumber((QureySignNumResponse) msg.obj);
                    break;
                case DATA_INPROCESS_CODE:
                    updateData(msg.obj,DATA_INPROCESS_CODE);
                    break;
                case DATA_SUBMITED_CODE:
                    updateData(msg.obj,DATA_SUBMITED_CODE);
                    break;
                case GETPERSONINFORMATION:
                    // A null cancel response is ignored without a toast.
                    if(msg.obj==null){
                        return false;
                    }
                    BaseResponse raw = (BaseResponse) msg.obj;
                    // On code "200" the app confirms, then reloads the second list (flag "1") and
                    // the counts, since the cancelled entry has moved. Any other code shows the
                    // server's message.
                    if (raw != null && raw.getCode().equals("200")) {
                        Toast.makeText(NewSafeCampaignNewActivity.this, "撤销成功", Toast.LENGTH_SHORT).show();
                        initInprocessData("1");
                        initDataSize();
                    } else {
                        Toast.makeText(NewSafeCampaignNewActivity.this, raw.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    finish();
                    break;
                case R.id.reload_btn:
                    // The reload button repeats the full load for whichever tab is showing.
                    if (currentPosition == 0) {
                        initInprocessData("2");
                    } else {
                        initInprocessData("1");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shared by both lists. The tab to query is read from currentPosition at the moment of the
     * pull, not from the list that fired.
     */
    private MyRefreshListView.RefreshListViewListener inprocessListener = new MyRefreshListView.RefreshListViewListener() {

        @Override
        public void onRefresh() {
            // A refresh restarts paging at 1, so a later load-more asks for page 2.
            pageInprocess=1;
            Map<String, Object> paramMap = new HashMap<>();
            Map<String, Object> params1 = new HashMap<>();
            paramMap.put("size", pagesize);
            paramMap.put("page", pageInprocess);
            if(currentPosition==0){
                params1.put("activityId",activityId);
                params1.put("isSignIn","2");
            }else{
                params1.put("activityId",activityId);
                params1.put("isSignIn","1");
            }
            paramMap.put("mapParams", params1);
            HttpThread thread = new HttpThread(Config.NEW_CAMPAIGN_QUREY_SIGNLIST, new HttpListener() {

                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = REFRESH_INFO_REQUEST_CODE;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    // Shows the empty overlay before delegating, so the list does not stay visible
                    // after the login expires.
                    loginExpire();
                    NewSafeCampaignNewActivity.this.onNotLogin(response);
                }
            }, paramMap, NewCampaignSignListResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(thread);
        }

        @Override
        public void onLoadMore() {
            // The counter is raised before sending. After the initial page 1, the first load-more
            // asks for page 2.
            pageInprocess++;
            Map<String, Object> paramMap = new HashMap<>();
            Map<String, Object> params1 = new HashMap<>();
            paramMap.put("size", pagesize);
            paramMap.put("page", pageInprocess);
            if(currentPosition==0){
                params1.put("activityId",activityId);
                params1.put("isSignIn","2");
            }else{
                params1.put("activityId",activityId);
                params1.put("isSignIn","1");
            }
            paramMap.put("mapParams", params1);
            HttpThread thread = new HttpThread(Config.NEW_CAMPAIGN_QUREY_SIGNLIST, new HttpListener() {

                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = LOAD_INFO_REQUEST_CODE;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    loginExpire();
                    NewSafeCampaignNewActivity.this.onNotLogin(response);
                }
            }, paramMap, NewCampaignSignListResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(thread);
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rows carry their Integer position as the view tag; untagged views are ignored.
            if(v.getTag()==null){
                return;
            }
            int mPosition = (int) v.getTag();
            if(currentPosition==0){
                // A first-tab row opens the sign screen with the entry id and the activity id.
                // Request code 0 triggers a full reload on return.
                startActivityForResult(new Intent(NewSafeCampaignNewActivity.this,NewSignFingerprintActivity.class).putExtra("id",campaignListInProcess.get(mPosition).getId()).putExtra("activityId",activityId),0);
            }else{
                // A second-tab row sends a cancel request for that entry's id; the handler reloads
                // the list when the reply arrives.
                delteSign(campaignListSubmit.get(mPosition).getId());
            }
        }
    };

    @Override
    public void onNotLogin(BaseResponse response) {
        // Shows the empty overlay and stops loading before the base class handles the expired
        // login.
        loginExpire();
        super.onNotLogin(response);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_in_process:
                // The tab's list is emptied first, so stale rows do not show while the new request
                // is pending.
                campaignListInProcess.clear();
                mInprocessAdapter.notifyDataSetChanged();
                // The request is sent before currentPosition changes. This is harmless because the
                // reply is handled through mHandler after this method returns, when updateData
                // already sees the new position.
                initInprocessData("2");
                Log.d("sample-tag","onCheckedChanged test_rb0");
                currentPosition = 0;
                changeElevation();
                campaignInprocessListView.setVisibility(View.VISIBLE);
                campaignInprocessListView.setRefreshListViewListener(inprocessListener);
                // Only the visible list keeps the refresh listener, so a pull on the hidden list
                // cannot fire.
                campaignSubmitedListView.setRefreshListViewListener(null);
                campaignSubmitedListView.setVisibility(View.GONE);
                campaignInprocessListView.setPullLoadEnable(true);
                campaignSubmitedListView.setPullLoadEnable(true);
                break;
            case R.id.rb_submit:
                campaignListSubmit.clear();
                mSubmitedAdapter.notifyDataSetChanged();
                initInprocessData("1");
                currentPosition = 1;
                changeElevation();
                campaignInprocessListView.setVisibility(View.GONE);
                campaignInprocessListView.setRefreshListViewListener(null);
                campaignSubmitedListView.setRefreshListViewListener(inprocessListener);
                campaignSubmitedListView.setVisibility(View.VISIBLE);
                campaignInprocessListView.setPullLoadEnable(true);
                campaignSubmitedListView.setPullLoadEnable(true);
                break;
            default:
                break;
        }
    }

    /**
     * Raises the tab that is not selected by TAG_ELEVATION and flattens the selected one. For
     * example, with currentPosition 0 the submit tab is raised and the in-process tab sits at 0.
     */
    private void changeElevation(){
        switch (currentPosition) {
            case 0:
                rbSubmit.setElevation(CommonUtils.TAG_ELEVATION);
                rbInProcess.setElevation(0.0f);
                break;
            case 1:
                rbSubmit.setElevation(0.0f);
                rbInProcess.setElevation(CommonUtils.TAG_ELEVATION);
                break;
            default:
                break;
        }
    }

    private void setTagNumber(QureySignNumResponse data){
        // A null response means the count request failed: a toast appears and the labels keep
        // their current text.
        if(data==null){
            Toast.makeText(NewSafeCampaignNewActivity.this,R.string.request_error,Toast.LENGTH_SHORT).show();
           return;
        }
        if(data.getData()!=null){
            // The labels show the unsigned and signed counts in parentheses; a null data payload
            // leaves them unchanged.
            rbInProcess.setText("未签人员("+data.getData().getNoSignNum()+")");
            rbSubmit.setText("已签人员("+data.getData().getIsSignNum()+")");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Opens the same fingerprint sign screen as externalCheckIn, with the same bundle
            // under "data".
            case R.id.ll_add:
                Intent intent = new Intent(this, SignFingerprintActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isRegister", false);
                bundle.putString("id", activityId);
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
