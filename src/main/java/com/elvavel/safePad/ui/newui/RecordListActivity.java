/*
 * Lists a person's records for one category and reloads the list on every onResume. Tapping a row
 * opens RecordDetailActivity with that record's id, template id and name plus the person data from
 * the intent. The add button opens TemplateSelectActivity. For deletion, the ids of rows checked
 * in the adapter are gathered after confirmation and sent as a JSON POST, and a "200" reply
 * reloads the list. All network callbacks post to mHandler, using QUERY_FILE or DELETRLIST_CODE.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.RecordListAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetFailBean;
import com.elvavel.safePad.bean.TransferPersonResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.JyCustomDialog2;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordListActivity extends BaseRequestActivity {
    @BindView(R.id.files)
    RecyclerView rvFiles;
    private RecordListAdapter adapter;
    private List<GetFailBean> transferPersonBeans = new ArrayList<>();
    private static final int QUERY_FILE = 1;
    private static final int DELETRLIST_CODE = 2;
    /**
     * Ids of rows to delete. The confirm click fills it, deleteperosn_transferlist sends it, and
     * it is cleared when the response arrives.
     */
    List<String> ids;
    /**
     * signUrl holds the "signaturePicUrl" extra and is forwarded under that same key to the detail
     * and template screens.
     */
    private String categoryId, idNo, orgPersonId, orgId, signUrl;
    /**
     * This handler is created on the UI thread at construction. Returning false means Handler's
     * own handleMessage is also called afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_FILE:
                    if (msg.obj == null) {
                        Toast.makeText(RecordListActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else {
                        // Check states are keyed by row position, so they are cleared together
                        // with the rows they index.
                        adapter.getmCheckStates().clear();
                        transferPersonBeans.clear();
                        TransferPersonResponse transferPersonResponse = (TransferPersonResponse) msg.obj;
                        // The list is refilled in place because the adapter holds this same
                        // object.
                        transferPersonBeans.addAll(transferPersonResponse.getRows());
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case DELETRLIST_CODE:
                    // ids is cleared whether the delete succeeded or failed.
                    ids.clear();
                    if (msg.obj == null) {
                        Toast.makeText(RecordListActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else {
                        BaseResponse request = (BaseResponse) msg.obj;
                        // Only a "200" code toasts and reloads. Other codes show nothing.
                        if (request.getCode().equals("200")) {
                            Toast.makeText(RecordListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            queryFiles(orgPersonId, categoryId);
                        }
                    }
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        ButterKnife.bind(this);
        ids = new ArrayList<>();
        if (getIntent() != null) {
            categoryId = getIntent().getStringExtra("categoryId");
            idNo = getIntent().getStringExtra("idNo");
            orgPersonId = getIntent().getStringExtra("personId");
            orgId = getIntent().getStringExtra("orgId");
            signUrl = getIntent().getStringExtra("signaturePicUrl");
        }
        // The field is reassigned before the adapter is created, so the adapter shares this new
        // instance.
        transferPersonBeans = new ArrayList<>();
        rvFiles.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecordListAdapter(this, transferPersonBeans);
        rvFiles.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                Intent intent = new Intent(RecordListActivity.this, RecordDetailActivity.class);
                intent.putExtra("id", transferPersonBeans.get(position).getId());
                intent.putExtra("idNo", idNo);
                intent.putExtra("categoryId", categoryId);
                // orgId here comes from the application object, not from the intent's "orgId"
                // extra.
                intent.putExtra("orgId", MyApplication.getInstance().getOrgId());
                intent.putExtra("personId", orgPersonId);
                intent.putExtra("templateId", transferPersonBeans.get(position).getTemplateId());
                intent.putExtra("name", transferPersonBeans.get(position).getName());
                intent.putExtra("signaturePicUrl", signUrl);
                intent.putExtra("tag", "2");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the list each time the screen returns, for
        // example after adding a record through TemplateSelectActivity.
        queryFiles(orgPersonId, categoryId);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The body nests orgPersonId and categoryId under "mapParams", with page and size both set to
     * 0. The HttpThread runs on the application's request queue.
     */
    private void queryFiles(String orgPersonId, String categoryId) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> param = new HashMap<>();
        param.put("orgPersonId", orgPersonId);
        param.put("categoryId", categoryId);
        map.put("mapParams", param);
        map.put("size", 0);
        map.put("page", 0);

        HttpThread ht = new HttpThread(Config.GET_TRANSFER_LIST_NEW, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = QUERY_FILE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                RecordListActivity.this.onNotLogin(response);
            }
        }, map, TransferPersonResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(ht);
    }

    /**
     * 列表删除档案
     */
    public void deleteRecord(View view) {
        showConfirmDialog();
    }

    /**
     * 点击跳转到添加档案页面
     */
    public void addRecord(View view) {
        Intent intent = new Intent(this, TemplateSelectActivity.class);
        intent.putExtra("id", categoryId);
        intent.putExtra("idNo", idNo);
        intent.putExtra("mode", "1");
        intent.putExtra("personId", orgPersonId);
        intent.putExtra("signaturePicUrl", signUrl);
        startActivity(intent);
    }


    private void showConfirmDialog() {
        // An empty map shows a toast and no dialog. Entries can map to false, which is why only
        // true entries become ids below.
        if (adapter.getmCheckStates().size() == 0) {
            Toast.makeText(this, "请选择模板", Toast.LENGTH_LONG).show();
            return;
        }
        final JyCustomDialog2 jyCustomDialog2 = new JyCustomDialog2(this).createTwoButtonDialog().setTitleVisibility(View.GONE);
        jyCustomDialog2.setMessage("请确认是否删除？");
        jyCustomDialog2.setMessageTextSize(R.dimen.sp_16);
        jyCustomDialog2.setLeftBtnClick(R.string.bt_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jyCustomDialog2.cancel();
                    }
                })
                .setRightBtnClick(R.string.bt_confirm,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ids.clear();
                                // Keys are row positions. For states {0:true, 2:false, 3:true},
                                // the ids of rows 0 and 3 are sent.
                                for (Integer integer : adapter.getmCheckStates().keySet()) {
                                    if (adapter.getmCheckStates().get(integer)) {
                                        ids.add(transferPersonBeans.get(integer).getId());
                                    }
                                }
                                // The request is sent before the dialog closes. Its result arrives
                                // through mHandler.
                                deleteperosn_transferlist();
                                jyCustomDialog2.cancel();
                            }
                        }).show();
    }

    /**
     * Sends the ids list itself as the JSON body of the POST.
     */
    private void deleteperosn_transferlist() {
        RequestData rd = new RequestData(Config.DELETE_TRANSER_LIST_NEW, ids, BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = DELETRLIST_CODE;
                mHandler.sendMessage(message);

            }

            @Override
            public void onNotLogin(BaseResponse response) {
                RecordListActivity.this.onNotLogin(response);
            }

        });
        rd.sendJsonPost();
    }

    public void backup(View view) {
        finish();
    }

}
