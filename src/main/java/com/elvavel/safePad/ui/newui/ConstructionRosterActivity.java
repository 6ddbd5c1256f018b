/*
 * Shows a paged, searchable roster of people for the current organisation, filtered by department
 * and name, and opens a person's detail screen on tap. Every request runs as an HttpThread on the
 * application's request queue, and its callback posts the response to mHandler so that cb handles
 * it on the main thread, routed by message code. A full reload (at creation, from the search
 * button or after a department pick) asks for page 1 and replaces the list, while load-more
 * appends the page held in pageInprocess. The department list is fetched once at creation and
 * fills types, which backs the selection dialog and onChecked.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.GetRosterDetailListAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetRoasterDetailBean;
import com.elvavel.safePad.bean.GetRoasterDetailListResponse;
import com.elvavel.safePad.bean.RosterDepartMentBean;
import com.elvavel.safePad.bean.RosterDepartMentResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.MyRefreshListView;
import com.elvavel.safePad.ui.fragment.DialogFragmentRoster;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstructionRosterActivity extends BaseRequestActivity implements View.OnClickListener, DialogFragmentRoster.ItemCheckedListener {

    private View back;
    private MyRefreshListView campaign_inprocess_list;
    private TextView count_ofperson;
    private ImageView serch;
    private TextView title_text;
    private RelativeLayout xiala_linearlayout;
    private TextView text_department;
    /**
     * Page number the next load-more asks for; a full reload that returns rows resets it to 2, and
     * each non-empty appended page adds one.
     */
    private int pageInprocess = 1;
    private EditText imnomal_roster_edit;
    private String type;
    /**
     * Code of the department picked in the dialog; null until the first pick, and sent as is in
     * every roster request, so the first loads carry no chosen department.
     */
    private String departmentCode;
    /**
     * Message codes that route replies in cb: 101 replaces the roster, 102 fills the department
     * options.
     */
    private static final int REFRESH_INFO_REQUEST_CODE = 101;
    private static final int GETDEPARTMENT_LIST_CODE = 102;
    private int pagesize = 10;
    private GetRosterDetailListAdapter adapter;

    /**
     * Rows shown by the adapter, which is built over this same list object, so the list is only
     * cleared and appended to, never reassigned, and notifyDataSetChanged follows each change.
     */
    private List<GetRoasterDetailBean> getRoasterDetailBeans = new ArrayList<>();

    /**
     * Department options for the dialog, filled by getdepartmentData and indexed by onChecked.
     */
    private List<RosterDepartMentBean> types = new ArrayList<>();
    /**
     * Last search text read from the edit field, used as the name filter of a full reload.
     */
    private String editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_construction_roster);

        initDate();
        initView();
    }

    private void initDate() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending reply messages so none is handled after the activity's views are gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    private void initView() {
        imnomal_roster_edit = (EditText) findViewById(R.id.imnomal_roster_edit);

        // Reads whatever text the field holds at creation so the first load uses it as the name
        // filter.
        editText = imnomal_roster_edit.getText().toString();

        serch = (ImageView) findViewById(R.id.serch);
        serch.setOnClickListener(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        campaign_inprocess_list = (MyRefreshListView) findViewById(R.id.campaign_inprocess_list);
        adapter = new GetRosterDetailListAdapter(this, getRoasterDetailBeans, listener);
        campaign_inprocess_list.setAdapter(adapter);
        campaign_inprocess_list.setRefreshListViewListener(inprocessListener);
        // Only pull-up load-more is enabled; pull-down refresh is turned off, so reloads come from
        // creation, search or a department choice.
        campaign_inprocess_list.setPullLoadEnable(true);
        campaign_inprocess_list.setPullRefreshEnable(false);

        count_ofperson = (TextView) findViewById(R.id.count_ofperson);

        title_text = (TextView) findViewById(R.id.title_text);

        xiala_linearlayout = (RelativeLayout) findViewById(R.id.xiala_linearlayout);
        text_department = (TextView) findViewById(R.id.text_department);
        xiala_linearlayout.setOnClickListener(this);

        // Starts the page-1 roster load with its loading dialog, then the department request; both
        // replies come back through mHandler.
        initGetRosterData(editText);

        initGetRoterDepartmentData();
    }


    /**
     * Requests the departments with typeCode "02" for the current org; the reply arrives as
     * GETDEPARTMENT_LIST_CODE and is stored by getdepartmentData.
     */
    private void initGetRoterDepartmentData() {

        Map<String, Object> params = new HashMap<>();
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("orgId", MyApplication.getInstance().getOrgId());
        mapParams.put("typeCode", "02");
        params.put("mapParams", mapParams);
        HttpThread t = new HttpThread(Config.GET_DEPARTMENT_LIST, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message message = mHandler.obtainMessage();
                message.obj = baseResponse;
                message.what = GETDEPARTMENT_LIST_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                // Not-logged-in replies go to the activity's own onNotLogin instead of being
                // posted to mHandler.
                ConstructionRosterActivity.this.onNotLogin(baseResponse);
            }
        }, params, RosterDepartMentResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(t);
    }

    /**
     * Lists types in a dialog with this activity as listener, so a pick lands in onChecked; types
     * stays empty until the department reply has been handled.
     */
    private void showSelectDialog() {
        DialogFragmentRoster dialogFrangment = new DialogFragmentRoster();
        dialogFrangment.setTitle("请选择部门类型");
        dialogFrangment.setDatas(types);
        dialogFrangment.setItemCheckedListener(this);
        dialogFrangment.show(getFragmentManager(), null);
    }

    /**
     * Full reload: always asks for page 1 with the department, the given name (sent even when
     * empty) and inOutStatus 1, and routes the reply to updateRefreshData, which replaces the
     * list. The loading dialog shown here is closed when the reply is handled.
     */
    private void initGetRosterData(String editText) {

        createLoadingDialog(this);
        showDialog("正在加载");
        Map<String, Object> params = new HashMap<>();
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("typeCode", "02");
        mapParams.put("departmentCode", departmentCode);
        mapParams.put("fullName", editText);
        mapParams.put("inOutStatus", 1);
        params.put("size", pagesize);
        params.put("page", 1);
        mapParams.put("orgId", MyApplication.getInstance().getOrgId());
        params.put("mapParams", mapParams);

        HttpThread t = new HttpThread(Config.GET_ROSTERA_LIST, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message message = mHandler.obtainMessage();
                message.obj = baseResponse;
                message.what = REFRESH_INFO_REQUEST_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                ConstructionRosterActivity.this.onNotLogin(baseResponse);
            }
        }, params, GetRoasterDetailListResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(t);
    }

    private MyRefreshListView.RefreshListViewListener inprocessListener = new MyRefreshListView.RefreshListViewListener() {
        // Page-1 reload that sends only type, department and org, without fullName or inOutStatus,
        // and replaces the list through updateRefreshData.
        @Override
        public void onRefresh() {

            Map<String, Object> params = new HashMap<>();
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("typeCode", "02");
            mapParams.put("departmentCode", departmentCode);
            params.put("size", pagesize);
            params.put("page", 1);
            mapParams.put("orgId", MyApplication.getInstance().getOrgId());
            params.put("mapParams", mapParams);
            HttpThread t = new HttpThread(Config.GET_ROSTERA_LIST, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse baseResponse) {
                    Message message = mHandler.obtainMessage();
                    message.obj = baseResponse;
                    message.what = REFRESH_INFO_REQUEST_CODE;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse baseResponse) {
                    ConstructionRosterActivity.this.onNotLogin(baseResponse);
                }
            }, params, GetRoasterDetailListResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(t);

        }

        @Override
        public void onLoadMore() {
            // Re-reads the field so load-more uses the text typed now rather than the stored
            // editText; the name filter is left out when the text is empty.
            String editText = imnomal_roster_edit.getText().toString();

            Map<String, Object> params = new HashMap<>();
            Map<String, Object> mapParams = new HashMap<>();
            mapParams.put("typeCode", "02");
            mapParams.put("departmentCode", departmentCode);
            if (!TextUtils.isEmpty(editText)) mapParams.put("fullName", editText);
            params.put("size", pagesize);
            // After a reload with rows pageInprocess is 2, so the first load-more asks for page 2
            // of size 10.
            params.put("page", pageInprocess);
            mapParams.put("orgId", MyApplication.getInstance().getOrgId());
            params.put("mapParams", mapParams);
            HttpThread t = new HttpThread(Config.GET_ROSTERA_LIST, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse baseResponse) {
                    Message message = mHandler.obtainMessage();
                    message.obj = baseResponse;
                    message.what = UPDATEFRESH;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse baseResponse) {
                    ConstructionRosterActivity.this.onNotLogin(baseResponse);
                }
            }, params, GetRoasterDetailListResponse.class);
            MyApplication.getInstance().getRequestQueue().execute(t);
        }
    };

    /**
     * Load-more message code; its constant initializer lets it serve as a case label in cb.
     */
    private final int UPDATEFRESH = 10002;
    /**
     * Routes each reply by its code on the main thread; it must stay declared above mHandler,
     * whose initializer uses it.
     */
    private Handler.Callback cb = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case REFRESH_INFO_REQUEST_CODE:
                    // Every reply closes the loading dialog, the department reply included.
                    dismissDialog();
                    updateRefreshData(message.obj);

                    break;
                case UPDATEFRESH:

                    dismissDialog();
                    updateRefreshData1(message.obj);

                    break;
                case GETDEPARTMENT_LIST_CODE:
                    dismissDialog();
                    getdepartmentData(message.obj);

                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which a plain
            // Handler leaves empty.
            return false;
        }
    };
    private Handler mHandler = new Handler(cb);

    /**
     * Handles a page-1 reply: null means the request failed; code 200 replaces all rows, resets
     * pageInprocess to 2 when rows came back and shows the total as a count, e.g. a total of 37
     * gives "37人"; any other code shows the server message.
     */
    private void updateRefreshData(Object obj) {
        if (obj == null) {
            campaign_inprocess_list.setNoDataLoad();
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
            return;
        }
        GetRoasterDetailListResponse getRoasterDetailListResponse = (GetRoasterDetailListResponse) obj;
        if (getRoasterDetailListResponse.getCode().equals("200")) {
            // Cleared even when the page is empty, so a search with no matches shows an empty
            // list.
            getRoasterDetailBeans.clear();
            campaign_inprocess_list.stopRefresh();
            if (getRoasterDetailListResponse.getRows() != null && getRoasterDetailListResponse.getRows().size() > 0) {
                getRoasterDetailBeans.addAll(getRoasterDetailListResponse.getRows());
                pageInprocess = 2;
                campaign_inprocess_list.refresh();
            } else {
                campaign_inprocess_list.setNoDataLoad();
            }
            adapter.notifyDataSetChanged();
            // Scrolls back to the top, since the rows were replaced.
            campaign_inprocess_list.setSelection(0);

            count_ofperson.setText(getRoasterDetailListResponse.getTotal() + "人");
        } else {
            Toast.makeText(this, "" + getRoasterDetailListResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles a load-more reply by appending; pageInprocess advances only when rows came back,
     * e.g. from 2 to 3 after page 2 arrives, while an empty page calls setNoDataLoad and leaves
     * the counter as is.
     */
    private void updateRefreshData1(Object obj) {
        if (obj == null) {
            campaign_inprocess_list.setNoDataLoad();
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
            return;
        }
        GetRoasterDetailListResponse getRoasterDetailListResponse = (GetRoasterDetailListResponse) obj;
        if (getRoasterDetailListResponse.getCode().equals("200")) {

            if (getRoasterDetailListResponse.getRows() != null && getRoasterDetailListResponse.getRows().size() > 0) {
                getRoasterDetailBeans.addAll(getRoasterDetailListResponse.getRows());
                adapter.notifyDataSetChanged();
                campaign_inprocess_list.stopLoadMore();
                pageInprocess++;
            } else {
                campaign_inprocess_list.setNoDataLoad();
            }
        } else {
            Toast.makeText(this, "" + getRoasterDetailListResponse.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fills types from the department reply without checking its code; a missing or empty row list
     * keeps the old options and shows a toast.
     */
    private void getdepartmentData(Object obj) {
        if (obj == null) {
            Toast.makeText(this, R.string.request_error, Toast.LENGTH_SHORT).show();
            return;
        }
        RosterDepartMentResponse response = (RosterDepartMentResponse) obj;
        if (response.getRows() != null && response.getRows().size() != 0) {
            types.clear();
            types.addAll(response.getRows());
        } else {
            Toast.makeText(this, "未查询到部门数据！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the detail screen for a tapped row: an archives version of "1" picks
     * OnePersonOneFileActivity, and the view's tag is used as a row index into
     * getRoasterDetailBeans to pass that person's id as idNum; with no tag the screen opens
     * without an id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Intent intent = new Intent();
            if (MyApplication.getArchivesVersion() != null && MyApplication.getArchivesVersion().equals("1")) {// 一人一档
                intent.setClass(ConstructionRosterActivity.this, OnePersonOneFileActivity.class);
            } else {
                intent.setClass(ConstructionRosterActivity.this, PersonnelInformationActivity.class);
            }
            if (v.getTag() != null) {
                int position = (int) v.getTag();
                intent.putExtra("idNum", getRoasterDetailBeans.get(position).getId());
            }

            startActivityForResult(intent, 0);
        }
    };


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back:

                super.onBackPressed();
                break;
            case R.id.serch:
                editText = imnomal_roster_edit.getText().toString();

                // Search starts a fresh page-1 load with the typed name.
                initGetRosterData(editText);
                break;
            case R.id.xiala_linearlayout:

                showSelectDialog();
                break;
        }

    }


    /**
     * Called by the dialog with the picked index into types; stores that department's code and
     * reloads page 1 with the current name text.
     */
    @Override
    public void onChecked(int position) {
        text_department.setText(types.get(position).getName());
        departmentCode = types.get(position).getCode();

        editText = imnomal_roster_edit.getText().toString();

        initGetRosterData(editText);
    }
}
