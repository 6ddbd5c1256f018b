/*
 * Lists roster entries from the server in a pull-to-refresh list, filtered by the "type" intent
 * extra and by an optional name from the search box, and opens a person detail screen when a row
 * is clicked. onCreate reads the type, then initView wires the views and sends the first page
 * request; the search button and pull-to-refresh repeat that page-1 request, while load-more asks
 * for page pageInprocess. Every network callback only posts its response to mHandler, which sends
 * page-1 results to updateRefreshData (replace the list) and later pages to updateRefreshDatalode
 * (append). getRoasterDetailBeans is shared by the adapter, the row click listener and both update
 * methods.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.GetRosterDetailListAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetRoasterDetailBean;
import com.elvavel.safePad.bean.GetRoasterDetailListResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.MyRefreshListView;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NomalRosterActivity extends BaseRequestActivity implements View.OnClickListener {
    
    private EditText imnomal_roster_edit;
    /**
     * Search text read once in initView, before the user can type, so the first load sends
     * whatever text the box starts with.
     */
    private String msg;
    /**
     * Roster category from the launching intent; "01", "03" and "04" each select a server filter
     * and a title, while null or any other value selects neither.
     */
    private String type;
    private ImageView serch;
    private View back;
    
    private TextView count_ofperson;
    private TextView title_text;
    
    private MyRefreshListView campaign_inprocess_list;
    private GetRosterDetailListAdapter adapter;
    private static final int REFRESH_INFO_REQUEST_CODE = 101;
    /**
     * Next page for load-more. A successful page-1 load with rows resets it to 2, and each
     * non-empty appended page adds one, e.g. page 1 followed by two appended pages leaves it at 4.
     */
    private int pageInprocess = 1;
    private int pagesize = 10;
    /**
     * Backing list for the adapter; the row positions stored as view tags index into it.
     */
    private List<GetRoasterDetailBean> getRoasterDetailBeans = new ArrayList<>();
    /**
     * Message code for load-more results, kept apart from REFRESH_INFO_REQUEST_CODE so the handler
     * appends instead of replacing.
     */
    private final int UPDATEFRESH = 10002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imnomal_roster);
        // initDate must run first because initView sends the first request, and that request reads
        // type.
        initDate();
        initView();
    }
    
    /**
     * Row click handler passed to the adapter. The archives version flag picks the detail screen:
     * "1" opens OnePersonOneFileActivity, and null or any other value opens
     * PersonnelInformationActivity. The row position from the view tag supplies the id, so a view
     * without a tag starts the screen with no "idNum" extra.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent2 = new Intent();
            if (MyApplication.getArchivesVersion() != null && MyApplication.getArchivesVersion().equals("1")) {
                intent2.setClass(NomalRosterActivity.this, OnePersonOneFileActivity.class);
            } else {
                intent2.setClass(NomalRosterActivity.this, PersonnelInformationActivity.class);
            }
            if (v.getTag() != null) {
                int position = (int) v.getTag();
                intent2.putExtra("idNum", getRoasterDetailBeans.get(position).getId());
            }
            startActivityForResult(intent2,0);
            
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops response messages already queued, so they are not handled after the activity
            // is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    private void initDate() {
        type = getIntent().getStringExtra("type");
    }
    
    private void initView() {
        imnomal_roster_edit = (EditText) findViewById(R.id.imnomal_roster_edit);
        msg = imnomal_roster_edit.getText().toString();
        serch = (ImageView) findViewById(R.id.serch);
        serch.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        count_ofperson = (TextView) findViewById(R.id.count_ofperson);
        campaign_inprocess_list = (MyRefreshListView) findViewById(R.id.campaign_inprocess_list);
        // The adapter is given this same list instance, so the later clear and addAll calls appear
        // after notifyDataSetChanged.
        adapter = new GetRosterDetailListAdapter(this, getRoasterDetailBeans,listener);
        campaign_inprocess_list.setAdapter(adapter);
        campaign_inprocess_list.setRefreshListViewListener(inprocessListener);
        campaign_inprocess_list.setPullLoadEnable(true);
        count_ofperson = (TextView) findViewById(R.id.count_ofperson);
        title_text = (TextView) findViewById(R.id.title_text);
        // The titles use the same type codes as the request filters in initGetRosterData,
        // onRefresh and onLoadMore; all four places must be kept in step when a type is added.
        if (type != null) {
            if (type.equals("01")) {
                title_text.setText("项目部");
            } else if (type.equals("03")) {
                title_text.setText("三类人员");
            } else if (type.equals("04")) {
                title_text.setText("特种作业人员");
            }
        }
        initGetRosterData(msg);
    }
    
    /**
     * Requests page 1 with the current filters and shows a loading dialog that mHandler dismisses
     * when the response arrives. A null name leaves out fullName. The search button passes the box
     * text, which is never null, so an empty box sends an empty fullName.
     */
    private void initGetRosterData(String name) {
        createLoadingDialog(this);
        showDialog("加载中...");
        Map<String, Object> param = new HashMap<>();
        Map<String, Object> mapparam = new HashMap<>();
        if (name != null) {
            mapparam.put("fullName", name);
        }
        if (type != null) {
            if (type.equals("01")) {
                mapparam.put("typeCode", "01");
            } else if (type.equals("03")) {
                mapparam.put("categoryStatus", "1");
            } else if (type.equals("04")) {
                mapparam.put("type", "2");
            }
        }
        // Paging values go in param and the filters go in the nested mapParams map, e.g. type "03"
        // with an empty box gives {size:10, page:1, mapParams:{fullName:"", categoryStatus:"1",
        // orgId:..., inOutStatus:1}}.
        param.put("size", pagesize);
        param.put("page", 1);
        mapparam.put("orgId", MyApplication.getInstance().getOrgId());
        mapparam.put("inOutStatus", 1);
        param.put("mapParams", mapparam);
        // The listener only posts the response to mHandler, so every change to the list and views
        // happens on the handler's thread; a null response reaches updateRefreshData as the error
        // case.
        HttpThread thread = new HttpThread(Config.GET_ROSTERA_LIST, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse data) {
                Message message = mHandler.obtainMessage();
                message.obj = data;
                message.what = REFRESH_INFO_REQUEST_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse data) {
                NomalRosterActivity.this.onNotLogin(data);
            }
        }, param, GetRoasterDetailListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }
    
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Both cases dismiss the dialog, but only the page-1 code replaces the list.
            switch (msg.what) {
                case REFRESH_INFO_REQUEST_CODE:
                    dismissDialog();
                    updateRefreshData(msg.obj);
                    break;
                case UPDATEFRESH:
                    dismissDialog();
                    updateRefreshDatalode(msg.obj);
                default:
                    break;
            }
            return false;
        }
    });
    
    /**
     * Replaces the list with a page-1 response. A null object shows the request-error toast, and a
     * code other than "200" shows the server message and leaves the list as it was. On success the
     * list is cleared even when no rows come back, so an empty result blanks the screen.
     * pageInprocess becomes 2 only when rows arrive, and the count label shows the server total,
     * e.g. a total of 37 displays "37人".
     */
    private void updateRefreshData(Object object) {
        if (object == null) {
            campaign_inprocess_list.setNoDataLoad();
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
        } else {
            GetRoasterDetailListResponse response = (GetRoasterDetailListResponse) object;
            if (response.getCode().equals("200")) {
                campaign_inprocess_list.stopRefresh();
                getRoasterDetailBeans.clear();
                // 刷新界面
                if (response.getRows() != null && response.getRows().size() > 0) {
                    getRoasterDetailBeans.addAll(response.getRows());
                    pageInprocess = 2;
                    campaign_inprocess_list.refresh();
                } else {
                    campaign_inprocess_list.setNoDataLoad();
                }
                adapter.notifyDataSetChanged();
                // Scrolls back to the top because the whole content was replaced.
                campaign_inprocess_list.setSelection(0);
                count_ofperson.setText(response.getTotal() + "人");
            } else {
                Toast.makeText(this, response.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        }
        
    }
    
    /**
     * Appends a later page. Only a non-empty page advances pageInprocess. After an empty, failed
     * or non-200 response the number stays the same, so the next load-more asks for that page
     * again.
     */
    private void updateRefreshDatalode(Object object) {
        if (object == null) {
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
            campaign_inprocess_list.setNoDataLoad();
        } else {
            GetRoasterDetailListResponse response = (GetRoasterDetailListResponse) object;
            if (response.getCode().equals("200")) {
                if (response.getRows() != null && response.getRows().size() > 0) {
                    getRoasterDetailBeans.addAll(response.getRows());
                    adapter.notifyDataSetChanged();
                    campaign_inprocess_list.stopLoadMore();
                    pageInprocess++;
                } else {
                    campaign_inprocess_list.setNoDataLoad();
                }

            } else {
                Toast.makeText(this, response.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        }
    }
    
    /**
     * Pull-to-refresh and load-more build the same filters as initGetRosterData, but they read
     * fullName live from the search box. Editing the box without pressing search still changes
     * what a pull returns.
     */
    private MyRefreshListView.RefreshListViewListener inprocessListener = new MyRefreshListView.RefreshListViewListener() {
        @Override
        public void onRefresh() {
            Map<String, Object> param = new HashMap<>();
            Map<String, Object> mapparam = new HashMap<>();
            if (type != null) {
                if (type.equals("01")) {
                    mapparam.put("typeCode", "01");
                } else if (type.equals("03")) {
                    mapparam.put("categoryStatus", "1");
                } else if (type.equals("04")) {
                    mapparam.put("type", "2");
                }
            }
            mapparam.put("fullName", imnomal_roster_edit.getText().toString());
            param.put("size", pagesize);
            param.put("page", 1);
            mapparam.put("inOutStatus", 1);
            mapparam.put("orgId", MyApplication.getInstance().getOrgId());
            param.put("mapParams", mapparam);
            HttpThread thread = new HttpThread(Config.GET_ROSTERA_LIST, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse data) {
                    Message message = mHandler.obtainMessage();
                    message.obj = data;
                    // Uses the page-1 message code, so a pull goes through updateRefreshData and
                    // resets paging; unlike search, it opens no loading dialog.
                    message.what=REFRESH_INFO_REQUEST_CODE;
                    mHandler.sendMessage(message);
                    
                }
                
                @Override
                public void onNotLogin(BaseResponse data) {
                    NomalRosterActivity.this.onNotLogin(data);
                }
            }, param, GetRoasterDetailListResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(thread);
        }
        
        @Override
        public void onLoadMore() {
            Map<String, Object> param = new HashMap<>();
            Map<String, Object> mapparam = new HashMap<>();
            if (type != null) {
                if (type.equals("01")) {
                    mapparam.put("typeCode", "01");
                } else if (type.equals("03")) {
                    mapparam.put("categoryStatus", "1");
                } else if (type.equals("04")) {
                    mapparam.put("type", "2");
                }
            }
            mapparam.put("fullName", imnomal_roster_edit.getText().toString());
            param.put("size", pagesize);
            // Sends the page stored after the last successful append; the number is advanced in
            // updateRefreshDatalode, not here.
            param.put("page", pageInprocess);
            mapparam.put("inOutStatus", 1);
            mapparam.put("orgId", MyApplication.getInstance().getOrgId());
            param.put("mapParams", mapparam);
            HttpThread thread = new HttpThread(Config.GET_ROSTERA_LIST, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse data) {
                    Message message = mHandler.obtainMessage();
                    message.obj = data;
                    // UPDATEFRESH sends this result to updateRefreshDatalode, which appends rows
                    // instead of replacing them.
                    message.what = UPDATEFRESH;
                    mHandler.sendMessage(message);
                    
                }
                
                @Override
                public void onNotLogin(BaseResponse data) {
                    NomalRosterActivity.this.onNotLogin(data);
                }
            }, param, GetRoasterDetailListResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(thread);
        }
    };
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                super.onBackPressed();
                break;
            case R.id.serch:
                // Search starts again from page 1 with the current box text.
                initGetRosterData(imnomal_roster_edit.getText().toString());
                break;
            default:
                break;
        }
    }
}
