/*
 * Shows campaigns in two tabs, in-progress (status "1") and submitted (status "2"). Each tab is a
 * paged pull-to-refresh list, and the tab labels carry per-status counts; a drop-down starts a new
 * campaign. Every network call builds a parameter map and runs an HttpThread on the application
 * request queue. Its listener forwards the response as a Message whose what code tells mHandler to
 * route it to updateData, updateLoadData, updateRefreshData or setTagNumber. currentPosition
 * selects the tab and is read by those routines, the shared refresh listener and the item click
 * listener, so it must be set before a tab's request is sent. Each tab keeps its own 1-based page
 * counter and a backing list shared with its adapter.
 */
package com.elvavel.safePad.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.SafeCampaignAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.CampaignBean;
import com.elvavel.safePad.bean.CampaignListResponse;
import com.elvavel.safePad.bean.CampaignSizeResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.ui.custom.MyRefreshListView;
import com.elvavel.safePad.ui.custom.SpinnerPopWindow;
import com.elvavel.safePad.util.CommonUtils;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SafeCampaignNewActivity extends BaseRequestActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private MyRefreshListView campaignInprocessListView;
    private MyRefreshListView campaignSubmitedListView;
    private View noDataLayout;
    private View noDataTip;
    private View connectionFailedTip;
    private View loadingLayout;
    private View loadingProgressbar;
    private SafeCampaignAdapter mInprocessAdapter;
    private SafeCampaignAdapter mSubmitedAdapter;
    private View addView;
    private SpinnerPopWindow mSpinerPopWindow;
    /**
     * Backing lists handed to the adapters in onCreate; every update clears or appends to them in
     * place and then notifies the adapter, so they are never reassigned.
     */
    private List<CampaignBean> campaignListInProcess = new ArrayList<CampaignBean>();
    private List<CampaignBean> campaignListSubmit = new ArrayList<CampaignBean>();
    /**
     * 1-based page numbers sent as "page". They are reset to 1 on refresh or tab switch,
     * incremented by load-more, and decremented again when a load-more response is null.
     */
    private int pageInprocess = 1;
    private int pageSubmited = 1;
    /**
     * Rows asked for per request; a load-more page that returns exactly this many rows re-enables
     * pulling for more.
     */
    private int pagesize = 10;
    /**
     * These codes tag handler messages, not activity requests: 101 refresh, 103 load-more, 104
     * counts, 105 and 106 the first page of each tab.
     */
    private static final int LOAD_INFO_REQUEST_CODE = 103;
    private static final int REFRESH_INFO_REQUEST_CODE = 101;
    /**
     * Result code compared in onActivityResult; only this value triggers a reload.
     */
    public static final int UPDATE_LIST_CODE = 201;
    private static final int DATA_SIZE_CODE = 104;
    private static final int DATA_SUBMITED_CODE = 106;
    private static final int DATA_INPROCESS_CODE = 105;
    /**
     * 0 means the in-progress tab is selected, 1 the submitted tab.
     */
    private int currentPosition = 0;
    private RadioGroup rgTag;
    private RadioButton rbInProcess;
    private RadioButton rbSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_new_campaign);
        // Adapters are built before initView because it attaches them to the list views. Both
        // share the item click listener, which reads currentPosition to pick the list.
        mInprocessAdapter = new SafeCampaignAdapter(this, campaignListInProcess, listener);
        mSubmitedAdapter = new SafeCampaignAdapter(this, campaignListSubmit, listener);
        initView();
        // The counts and the first in-progress page are requested here because initView checks
        // that tab before the group listener is attached, so onCheckedChanged does not fire at
        // start to load it.
        initDataSize();
        initInprocessData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Dropping queued messages keeps responses that are already posted from touching views
            // after the activity is destroyed.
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
        addView = findViewById(R.id.ll_add);
        addView.setOnClickListener(this);
        // Entries come from the campaigntype string array; a tap reaches itemClickListener with
        // the entry's index.
        mSpinerPopWindow = new SpinnerPopWindow(this, getResources().getStringArray(R.array.campaigntype), itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        // "返回"
        View backView = findViewById(R.id.back);
        // 重新加载
        View reloadView = findViewById(R.id.reload_btn);
        backView.setOnClickListener(mOnClickListener);
        reloadView.setOnClickListener(mOnClickListener);
        campaignInprocessListView.setAdapter(mInprocessAdapter);
        // Both list views get the same refresh listener, which branches on currentPosition;
        // onCheckedChanged later detaches it from whichever list is hidden.
        campaignInprocessListView.setRefreshListViewListener(inprocessListener);
        campaignInprocessListView.setPullLoadEnable(true);
        campaignSubmitedListView.setAdapter(mSubmitedAdapter);
        campaignSubmitedListView.setRefreshListViewListener(inprocessListener);
        campaignSubmitedListView.setPullLoadEnable(true);
        // The submitted list starts hidden to match the in-progress button being checked below.
        campaignSubmitedListView.setVisibility(View.GONE);
        rgTag = (RadioGroup) findViewById(R.id.rg_tab);
        rbInProcess = (RadioButton) findViewById(R.id.rb_in_process);
        rbSubmit = (RadioButton) findViewById(R.id.rb_submit);
        // Checked before setOnCheckedChangeListener, so the first call triggers no load. When
        // initView runs again from onActivityResult, the listener is already attached, so this
        // fires onCheckedChanged if the submitted tab was selected.
        rbInProcess.setChecked(true);
        rgTag.setOnCheckedChangeListener(this);
        // Forced to the in-progress tab so changeElevation and later responses agree with the
        // checked button.
        currentPosition = 0;
        changeElevation();
    }


    /**
     * Requests the in-progress page held in pageInprocess with the body {"size": 10, "page": n,
     * "mapParams": {"status": "1"}} and shows the loading overlay; the reply reaches updateData as
     * DATA_INPROCESS_CODE.
     */
    private void initInprocessData() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> status = new HashMap<>();
        map.put("size", pagesize);
        map.put("page", pageInprocess);
        status.put("status", "1");
        map.put("mapParams", status);
        showLoading();
        HttpThread st = new HttpThread(Config.CAMPAIGN_LIST_NEW_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                // The response is not handled in the listener but posted to mHandler, so the view
                // updates run on the handler's looper thread.
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = DATA_INPROCESS_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                // Login expiry bypasses the handler and goes straight to the activity's inherited
                // onNotLogin.
                SafeCampaignNewActivity.this.onNotLogin(response);
            }


        }, map, CampaignListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(st);
    }


    /**
     * Mirrors initInprocessData for the submitted tab: status "2", page from pageSubmited, reply
     * tagged DATA_SUBMITED_CODE.
     */
    private void initSubmitedData() {
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> status = new HashMap<>();
        map.put("size", pagesize);
        map.put("page", pageSubmited);
        status.put("status", "2");
        map.put("mapParams", status);
        showLoading();
        HttpThread st = new HttpThread(Config.CAMPAIGN_LIST_NEW_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = DATA_SUBMITED_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SafeCampaignNewActivity.this.onNotLogin(response);
            }

        }, map, CampaignListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(st);
    }

    /**
     * Asks for per-status counts with an empty parameter map; setTagNumber writes them into the
     * tab labels. Called at start, after every pull-to-refresh and on a reload from
     * onActivityResult.
     */
    private void initDataSize() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        HttpThread st = new HttpThread(Config.CAMPAIGN_LIST_SIZE_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = DATA_SIZE_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SafeCampaignNewActivity.this.onNotLogin(response);
            }
        }, map, CampaignSizeResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(st);
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // The animation restarts on every call; dismissLoading clears it and hides the overlay
        // again.
        if (loadingProgressbar != null) {
            // 给正在加载的图标设置动画
            Animation loadingAnimation = AnimationUtils.loadAnimation(
                    SafeCampaignNewActivity.this, R.anim.loading);
            loadingProgressbar.startAnimation(loadingAnimation);
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭加载动画
     */
    private void dismissLoading() {
        if (loadingProgressbar != null) {
            loadingProgressbar.clearAnimation();
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the shared empty panel with the no-data text and hides only the current tab's list.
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

    /**
     * Same panel as showNoDataTip but with the connection-failed text; the reload button in this
     * panel re-requests the current tab's first page.
     */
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

    /**
     * Closes the loading overlay and shows the empty panel with neither tip visible, hiding the
     * current tab's list.
     */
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

    private void updateData(Object obj, int requestCode) {
        // Drops a first-page reply that belongs to the other tab. Example: the user opens the
        // submitted tab (currentPosition 1) before the in-progress reply arrives; code 105 gives
        // true != false, so it returns without touching the lists. The overlay is then closed by
        // the submitted request's own reply.
        if ((requestCode == DATA_INPROCESS_CODE) != (currentPosition == 0)) {
            return;
        }
        // A null response stands for a failed request: a toast plus the connection-failed panel.
        if (obj == null) {
            Toast.makeText(SafeCampaignNewActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
            showconnectionFailedTip();
        } else {
            CampaignListResponse response = (CampaignListResponse) obj;
            if (response.getRows() != null) {
                // 如果在进行中已经finish
                if (currentPosition == 0 && campaignInprocessListView == null) {
                    return;
                }
                if (currentPosition == 1 && campaignSubmitedListView == null) {
                    return;
                }
                // An empty page shows the no-data panel and leaves the backing list as it was.
                if (response.getRows().size() == 0) {
                    showNoDataTip();
                } else {
                    if (currentPosition == 0) {
                        // A first page replaces the tab's rows. Both lists scroll back to the top,
                        // and the other tab's list is hidden.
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
                        campaignInprocessListView.setSelection(0);
                        campaignSubmitedListView.setSelection(0);
                    }

                }
            } else {
                showNoDataTip();
            }
        }
        // Reached on success and on failure, so the overlay closes unless one of the early returns
        // above was taken.
        dismissLoading();

    }

    /**
     * 更新加载更多数据
     */
    private void updateLoadData(Object obj) {
        // Appends a load-more page to the current tab. A null response undoes the increment made
        // by onLoadMore, so the next pull asks for the same page: page 2 loaded, pull sets 3,
        // failure sets it back to 2.
        if (obj == null) {
            if (currentPosition == 0) pageInprocess--; else pageSubmited--;
            Toast.makeText(SafeCampaignNewActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {

            CampaignListResponse response = (CampaignListResponse) obj;
            if (response.getRows() != null && response.getRows().size() != 0) {
                // Only a full page of 10 rows turns pulling back on; a shorter non-empty page is
                // still appended and leaves the setting as it is.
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
            } else {
                // An empty or row-less page tells the list there is nothing more to load.
                if (currentPosition == 0) {
                    campaignInprocessListView.setNoDataLoad();
                } else {
                    campaignSubmitedListView.setNoDataLoad();
                }

            }
        }
        // The list's load-more state is ended whatever the outcome.
        if (currentPosition == 0) {
            campaignInprocessListView.stopLoadMore();
        } else {
            campaignSubmitedListView.stopLoadMore();
        }
    }

    /**
     * 更新刷新数据
     */
    private void updateRefreshData(Object obj) {
        // Handles page 1, since onRefresh reset the counter. On a null response only a toast
        // appears and the current rows stay.
        if (obj == null) {
            Toast.makeText(SafeCampaignNewActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            CampaignListResponse response = (CampaignListResponse) obj;
            // An empty first page keeps the existing rows instead of clearing them.
            if (response.getRows() != null && response.getRows().size() != 0) {
                if (currentPosition == 0) {
                    campaignListInProcess.clear();
                    campaignListInProcess.addAll(response.getRows());
                    mInprocessAdapter.notifyDataSetChanged();
                } else {
                    campaignListSubmit.clear();
                    campaignListSubmit.addAll(response.getRows());
                    mSubmitedAdapter.notifyDataSetChanged();
                }

            }
        }
        if (currentPosition == 0) {
            campaignInprocessListView.stopRefresh();
        } else {
            campaignSubmitedListView.stopRefresh();
        }

        // Pull-to-load is switched on for both lists after every refresh, whatever the response.
        campaignSubmitedListView.setPullLoadEnable(true);
        campaignInprocessListView.setPullLoadEnable(true);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // back finishes the activity. reload_btn, shown in the empty panel, repeats the
            // first-page request for the current tab.
            switch (v.getId()) {
                case R.id.back:
                    // 返回
                    finish();
                    break;
                case R.id.reload_btn:
                    // 重新加载
                    if (currentPosition == 0) {
                        initInprocessData();
                    } else {
                        initSubmitedData();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Processes every response on the looper of the thread that created the activity. Returning
     * false lets Handler.handleMessage run afterwards, which does nothing unless overridden.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_INFO_REQUEST_CODE:
                    updateRefreshData(msg.obj);
                    // After a refresh the tab counts are fetched again, so the labels follow the
                    // reloaded list.
                    initDataSize();
                    break;
                case LOAD_INFO_REQUEST_CODE:
                    updateLoadData(msg.obj);
                    break;
                case DATA_SIZE_CODE:
                    // A failed count request arrives as null, and setTagNumber turns that into a
                    // toast.
                    CampaignSizeResponse response = (CampaignSizeResponse) msg.obj;
                    setTagNumber(response);
                    break;
                case DATA_INPROCESS_CODE:
                    updateData(msg.obj, DATA_INPROCESS_CODE);
                    break;
                case DATA_SUBMITED_CODE:
                    updateData(msg.obj, DATA_SUBMITED_CODE);
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * Shared by both lists. Each callback reads currentPosition to pick the page counter and the
     * status value, then sends the request through the same queue as the first-page loads.
     */
    private MyRefreshListView.RefreshListViewListener inprocessListener = new MyRefreshListView.RefreshListViewListener() {
        @Override
        public void onRefresh() {
            int page;
            // Refresh resets the tab's counter to 1 and always reloads the first page; its reply
            // comes back as REFRESH_INFO_REQUEST_CODE.
            if (currentPosition == 0) {
                pageInprocess = 1;
                page = pageInprocess;
            } else {
                pageSubmited = 1;
                page = pageSubmited;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> params = new HashMap<>();
            map.put("size", pagesize);
            map.put("page", page);
            if (currentPosition == 0) {
                params.put("status", "1");
            } else {
                params.put("status", "2");
            }
            map.put("mapParams", params);
            HttpThread st = new HttpThread(Config.CAMPAIGN_LIST_NEW_URL, new HttpListener() {

                @Override
                public void onRequestFinish(
                        BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = REFRESH_INFO_REQUEST_CODE;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    SafeCampaignNewActivity.this.onNotLogin(response);
                }

            }, map, CampaignListResponse.class);
            MyApplication.getInstance().getRequestQueue()
                    .execute(st);
        }

        @Override
        public void onLoadMore() {
            int page;
            // The counter is incremented before sending, so the request asks for the next page;
            // after the first page it becomes 2. updateLoadData decrements it again if the reply
            // is null.
            if (currentPosition == 0) {
                pageInprocess++;
                page = pageInprocess;
            } else {
                pageSubmited++;
                page = pageSubmited;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            Map<String, Object> params = new HashMap<>();
            map.put("size", pagesize);
            map.put("page", page);
            if (currentPosition == 0) {
                params.put("status", "1");
            } else {
                params.put("status", "2");
            }
            map.put("mapParams", params);
            HttpThread st = new HttpThread(Config.CAMPAIGN_LIST_NEW_URL, new HttpListener() {

                @Override
                public void onRequestFinish(
                        BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = LOAD_INFO_REQUEST_CODE;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    SafeCampaignNewActivity.this.onNotLogin(response);
                }

            }, map, CampaignListResponse.class);
            MyApplication.getInstance().getRequestQueue()
                    .execute(st);
        }
    };
    /**
     * Opens the detail screen for a tapped row. The row view's tag holds its index in the current
     * tab's list, and isSubmit tells the detail screen which tab the row came from.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(SafeCampaignNewActivity.this, SafeCampaignDetailActivity.class);

            // Without a tag the detail screen still opens, but with no extras.
            if (v.getTag() != null) {
                int position = (int) v.getTag();
                if (currentPosition == 0) {
                    intent.putExtra("activityId", campaignListInProcess.get(position).getId());
                    intent.putExtra("type", campaignListInProcess.get(position).getType());
                } else {
                    intent.putExtra("activityId", campaignListSubmit.get(position).getId());
                    intent.putExtra("type", campaignListSubmit.get(position).getType());
                }
                intent.putExtra("isSubmit", currentPosition != 0);
            }
            // Request code 0; a result of UPDATE_LIST_CODE from this screen reloads the list
            // through onActivityResult.
            startActivityForResult(intent, 0);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only UPDATE_LIST_CODE causes a reload, whichever screen returned it: views are rebound,
        // the counts are read again and the in-progress tab is reloaded from page 1.
        if (resultCode == UPDATE_LIST_CODE) {
            // initView re-checks the in-progress button and sets currentPosition to 0, so the
            // request below and its reply target that tab.
            initView();
            initDataSize();
            pageInprocess = 1;
            initInprocessData();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Switching tabs resets that tab's counter to 1 and sets currentPosition first, so the
        // request and its reply target the new tab. It then moves the refresh listener to the
        // visible list and reloads its first page.
        switch (i) {
            case R.id.rb_in_process:
                pageInprocess = 1;
                Log.d("devuser-tag", "onCheckedChanged test_rb0");
                currentPosition = 0;
                changeElevation();
                campaignSubmitedListView.setPullLoadEnable(true);
                campaignInprocessListView.setVisibility(View.VISIBLE);
                campaignInprocessListView.setRefreshListViewListener(inprocessListener);
                campaignSubmitedListView.setRefreshListViewListener(null);
                campaignSubmitedListView.setVisibility(View.GONE);
                initInprocessData();
                campaignInprocessListView.setPullLoadEnable(true);
                break;
            case R.id.rb_submit:
                pageSubmited = 1;
                currentPosition = 1;
                changeElevation();
                campaignInprocessListView.setPullLoadEnable(true);
                campaignInprocessListView.setVisibility(View.GONE);
                campaignInprocessListView.setRefreshListViewListener(null);
                campaignSubmitedListView.setRefreshListViewListener(inprocessListener);
                campaignSubmitedListView.setVisibility(View.VISIBLE);
                initSubmitedData();
                campaignSubmitedListView.setPullLoadEnable(true);
                break;
        }
    }

    private void changeElevation() {
        // The unselected button is raised by CommonUtils.TAG_ELEVATION, and the selected one lies
        // flat at 0.
        switch (currentPosition) {
            case 0:
                rbSubmit.setElevation(CommonUtils.TAG_ELEVATION);
                rbInProcess.setElevation(0);
                break;
            case 1:
                rbSubmit.setElevation(0);
                rbInProcess.setElevation(CommonUtils.TAG_ELEVATION);
                break;

        }
    }

    private void setTagNumber(CampaignSizeResponse response) {
        // A failed count request shows a toast and leaves the labels as they were.
        if (response == null) {
            Toast.makeText(SafeCampaignNewActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // The counts are inserted as format arguments into the in_process and submited strings.
        rbInProcess.setText(getResources().getString(R.string.in_process, response.getData().getInProgressNum()));
        rbSubmit.setText(getResources().getString(R.string.submited, response.getData().getToBeFiledNum()));
    }

    /**
     * popwindow消失时恢复背景透明度
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            // Popup dismissal sets the window alpha back to 1, undoing the 0.6 dimming applied
            // when it opened.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }


    };

    /**
     * 绑定元素的监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            // The chosen entry's index is passed as "position" to the add screen, which is started
            // with request code 1.
            Intent intent = new Intent(SafeCampaignNewActivity.this, SafeCampaignAddActivity.class);
            intent.putExtra("position", position);
            startActivityForResult(intent, 1);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_add:
                // setWidth takes pixels, so the popup is 300 px wide. The window stays dimmed to
                // 0.6 alpha while the popup shows, and dismissListener restores it.
                mSpinerPopWindow.setWidth(300);
                //背景变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 0.6f;
                getWindow().setAttributes(lp);
                mSpinerPopWindow.showAsDropDown(addView);
                break;


        }
    }
}
