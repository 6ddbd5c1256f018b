/*
 * Shows the templates of one category in a three-column grid, lets the user filter them by name
 * and confirms one choice. requestData sends a query with the current org id, the category id and
 * the search text on the app's request queue. The network callback posts the reply to mHandler,
 * which refills the shared list and refreshes the adapter. On confirm, mode "1" asks the server to
 * create a record from the template and, on code "200", opens RecordDetailActivity and closes. Any
 * other mode hands the chosen template id and name back as the activity result.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.TemplateSelectAdapter;
import com.elvavel.safePad.bean.AddTemplateBean;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetTemplateBean;
import com.elvavel.safePad.bean.GetTemplateResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemplateSelectActivity extends BaseRequestActivity {

    /**
     * Message codes that tell the handler which request a reply belongs to.
     */
    private static final int QUERY_TEMPLATES = 1;
    private static final int ADD_NEW_RECORD = 2;

    @BindView(R.id.templates)
    RecyclerView rvTemplates;
    @BindView(R.id.edit_search)
    EditText editSearch;
    @BindView(R.id.search)
    ImageView ivSearch;
    /**
     * Same list instance the adapter holds, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<GetTemplateBean> templateBeanList;

    private TemplateSelectAdapter adapter;
    private String categoryId;
    private String mode;
    private String idNo;
    private String personId;
    private String signaturePicUrl;

    /**
     * Built when the activity is created, so its messages run on the main thread and the network
     * callbacks can safely update views and start activities through it.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case QUERY_TEMPLATES:
                    dismissDialog();
                    // A missing reply only closes the loading dialog, and the grid keeps its
                    // previous rows.
                    if (message.obj == null) {
                        return false;
                    }
                    GetTemplateResponse response = (GetTemplateResponse) message.obj;
                    if (response != null) {
                        // Only code "200" replaces the rows; any other code leaves the old list
                        // with no message shown.
                        if (response.getCode().equals("200")) {
                            templateBeanList.clear();
                            templateBeanList.addAll(response.getRows());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case ADD_NEW_RECORD:
                    dismissDialog();
                    AddTemplateBean body = (AddTemplateBean) message.obj;
                    if (body == null) {
                        return false;
                    }
                    // On success the new record's ids go to the detail screen with tag "2", and
                    // this screen finishes so Back does not return to it; otherwise the server's
                    // message is shown as a toast.
                    if (body.getCode().equals("200")) {
                        Intent intent1 = new Intent(TemplateSelectActivity.this, RecordDetailActivity.class);
                        intent1.putExtra("id", body.getData().getId());
                        intent1.putExtra("idNo", idNo);
                        intent1.putExtra("categoryId", categoryId);
                        // The org id comes from the application singleton, not from this
                        // activity's extras.
                        intent1.putExtra("orgId", MyApplication.getInstance().getOrgId());
                        intent1.putExtra("personId", personId);
                        intent1.putExtra("templateId", body.getData().getTemplateId());
                        intent1.putExtra("name", body.getData().getName());
                        intent1.putExtra("tag", "2");
                        intent1.putExtra("signaturePicUrl", signaturePicUrl);
                        startActivity(intent1);
                        TemplateSelectActivity.this.finish();
                    } else {
                        ToastUtil.showToast(TemplateSelectActivity.this, body.getMessage());
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_select);

        ButterKnife.bind(this);

        templateBeanList = new ArrayList<>();
        // Three templates per row.
        rvTemplates.setLayoutManager(new GridLayoutManager(this, 3));
        adapter = new TemplateSelectAdapter(this, templateBeanList);
        rvTemplates.setAdapter(adapter);

        // The "id" extra holds the category that the template query filters by.
        categoryId = getIntent().getStringExtra("id");
        idNo = getIntent().getStringExtra("idNo");
        mode = getIntent().getStringExtra("mode");
        personId = getIntent().getStringExtra("personId");
        signaturePicUrl = getIntent().getStringExtra("signaturePicUrl");

        // The first query runs only after the extras are read, because it sends categoryId.
        requestData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops replies still queued so that a request finishing after destruction cannot touch
        // views or start activities.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Click handler that closes the screen without setting a result.
     */
    public void backup(View view) {
        finish();
    }

    public void finish(View view) {
        // A position of -1 means nothing is selected, so a prompt toast is shown and nothing is
        // sent.
        if (adapter.getSelectedPosition() == -1) {
            ToastUtil.showToast(this, "请选择模板");
            return;
        }
        // mode "1": create a record from the template on the server, otherwise return the choice
        if (mode.equals("1")) {
            Map<String, Object> map = new HashMap<String, Object>();
            // The request body pairs the selected template's id with the person the record is for.
            map.put("templateId", templateBeanList.get(adapter.getSelectedPosition()).getId());
            map.put("orgPersonId", personId);

            RequestData requestData = new RequestData(Config.SAVE_ALL, map, AddTemplateBean.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = response;
                    msg.what = ADD_NEW_RECORD;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    TemplateSelectActivity.this.onNotLogin(response);
                }
            });
            // The reply reaches the handler as ADD_NEW_RECORD.
            requestData.sendJsonPost();
        } else {
            Intent intent = new Intent();
            intent.putExtra("templateId", templateBeanList.get(adapter.getSelectedPosition()).getId());
            intent.putExtra("name", templateBeanList.get(adapter.getSelectedPosition()).getName());
            // Returns RESULT_OK with the selected template's id and name to the caller.
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Re-runs the query with the current search text, and the reply replaces the whole list.
     */
    public void search(View view) {
        requestData();
    }

    private void requestData() {
        // The dialog is created on every call and is closed by the handler when the reply arrives.
        createLoadingDialog(this);
        showDialog("正在加载");

        Map<String, Object> map = new HashMap<>();
        Map<String, Object> mapParams = new HashMap<>();
        map.put("size", 0);
        map.put("page", 0);
        // The orgIds array holds only the current org's id.
        mapParams.put("orgIds", new String[]{MyApplication.getInstance().getOrgId()});
        mapParams.put("categoryId", categoryId);
        // The name filter is taken from the search box as typed, including an empty string.
        mapParams.put("name", editSearch.getText().toString());
        map.put("mapParams", mapParams);

        HttpThread httpThread = new HttpThread(Config.QUREY_TEMPLATE_LIST_NEW, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = QUERY_TEMPLATES;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                TemplateSelectActivity.this.onNotLogin(response);
            }
        }, map, GetTemplateResponse.class);
        // The reply comes back through onRequestFinish as QUERY_TEMPLATES.
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }
}
