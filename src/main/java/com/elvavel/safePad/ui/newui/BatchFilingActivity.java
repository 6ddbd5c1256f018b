/*
 * Lists archive categories for an organization and post, lets the user tick rows and choose a
 * template for each, then posts them as one JSON list that creates archive records. HTTP callbacks
 * pass their responses to mHandler as Messages tagged QUERY_RECORDS or CREATE_RECORDS, and the
 * handler updates dataList and the adapter on the main thread. Tapping a row stores selectPosition
 * and opens TemplateSelectActivity for a result, and onActivityResult writes the chosen template
 * into that row. submit() reads the adapter's check states and time map, both indexed like
 * dataList. A successful create finishes the activity.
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

import butterknife.ButterKnife;

import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.BatchFilingAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.BatchFilingBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 批量归档
 */
public class BatchFilingActivity extends BaseRequestActivity {


    /**
     * Message.what codes that route HTTP responses inside mHandler.
     */
    private static final int QUERY_RECORDS = 1;
    private static final int CREATE_RECORDS = 2;

    /**
     * Filled by ButterKnife.bind in onCreate, which must run before initData uses it.
     */
    RecyclerView rvRecord;

    private BatchFilingAdapter adapter;

    private List<BatchFilingBean.RowsBean> dataList;
    private String orgPersonId = "";
    private String idNo = "";
    private String postName = "";
    private String orgId = "";
    /**
     * Row whose template is being chosen; onActivityResult applies the result to this index.
     */
    int selectPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_filing);
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops queued responses so that a reply arriving late does not touch a finished
            // activity.
            mHandler.removeCallbacksAndMessages(null);
        }

    }

    private void initData() {
        if (getIntent() != null) {
            // orgId and postName feed the query URL; orgPersonId and idNo are used later for
            // submission and template selection.
            orgPersonId = getIntent().getStringExtra("orgPersonId");
            orgId = getIntent().getStringExtra("orgId");
            idNo = getIntent().getStringExtra("idNo");
            postName = getIntent().getStringExtra("postName");
        }

        dataList = new ArrayList<>();

        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BatchFilingAdapter(this, dataList);
        rvRecord.setAdapter(adapter);
        queryRecords(orgId, postName);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                selectPosition = position;
                // Opens template selection in mode "2" for this row's id, with request code 100.
                BatchFilingActivity.this.startActivityForResult(new Intent(BatchFilingActivity.this, TemplateSelectActivity.class).putExtra("id", dataList.get(position).getId()).putExtra("idNo", idNo).putExtra("mode", "2"), 100);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // If the row already has a template object, its id and name are updated in place;
            // otherwise a new object is created and attached.
            if (dataList.get(selectPosition).getArchivesTemplateNewBO() != null) {
                dataList.get(selectPosition).getArchivesTemplateNewBO().setId(data.getStringExtra("templateId"));
                dataList.get(selectPosition).getArchivesTemplateNewBO().setName(data.getStringExtra("name"));
            } else {
                BatchFilingBean.RowsBean.ArchivesTemplateNewBO archivesTemplateNewBO = new BatchFilingBean.RowsBean.ArchivesTemplateNewBO();
                archivesTemplateNewBO.setName(data.getStringExtra("name"));
                archivesTemplateNewBO.setId(data.getStringExtra("templateId"));
                dataList.get(selectPosition).setArchivesTemplateNewBO(archivesTemplateNewBO);
            }
            // Only the changed row is rebound.
            adapter.notifyItemChanged(selectPosition);
        }
    }


    /**
     * 查询项目档案类型
     */
    private void queryRecords(String orgId, String postName) {

        // If the query URL is not configured, no request is sent and the list stays empty.
        if (null != Config.QUERY_BATCH_FILING) {
            // For example, orgId 5 and postName X produce the URL with ?orgId=5&postName=X
            // appended.
            String url = Config.QUERY_BATCH_FILING+"?orgId="+orgId+"&postName="+postName;
            RequestData request = new RequestData(url, BatchFilingBean.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    // obtainMessage takes a pooled Message already targeted at mHandler, so the
                    // handler runs on the thread that created it.
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = QUERY_RECORDS;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    BatchFilingActivity.this.onNotLogin(response);
                }
            });
            request.sendGet();
        }
    }

    /**
     * 生成归档记录
     */
    private void createBatchFiling(List params) {
        // The body is the list of row maps built in submit, sent as JSON.
        String url = Config.CREATE_BATCH_FILING;
        RequestData request = new RequestData(url, params, BaseResponse.class,
                new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse response) {

                        Message message = mHandler.obtainMessage();
                        message.obj = response;
                        message.what = CREATE_RECORDS;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onNotLogin(BaseResponse response) {
                        BatchFilingActivity.this.onNotLogin(response);
                    }
                });
        request.sendJsonPost();
    }

    public void submit(View view) {
        Map<Integer, Boolean> map = adapter.getmCheckStates();
        int count=0;
        // count only decides whether any row is ticked; the keys are row indices from 0 to size-1.
        for (int i=0;i<map.size();i++){
            if (map.get(i)){
                count+=1;
            }
        }
        if (count==0){
            // Duration 1 equals Toast.LENGTH_LONG.
            Toast.makeText(this,"请选择档案",1).show();
        }else{
        List<Map<String, Object>> paramList = new ArrayList<Map<String, Object>>();
        // Any ticked row without a template, or whose template has no id, aborts the whole
        // submission; for example, if rows 0 and 2 are ticked and row 2 has no template, nothing
        // is posted.
        for (int i = 0; i < adapter.getmCheckStates().size(); i++) {
            if (adapter.getmCheckStates().get(i)) {

                if (dataList.get(i).getArchivesTemplateNewBO()==null){
                    ToastUtil.showToast(this,"请选择模板");
                    return;
                }
                if (dataList.get(i).getArchivesTemplateNewBO().getId()==null){
                    ToastUtil.showToast(this,"请选择模板");
                    return;
                }

                Map<String, Object> map1 = new HashMap<>();
                map1.put("categoryId", dataList.get(i).getId());
                // orgId here comes from MyApplication rather than from the intent extra used for
                // the query.
                map1.put("orgId", MyApplication.getInstance().getOrgId());
                map1.put("orgPersonId", orgPersonId);
                map1.put("templateId", dataList.get(i).getArchivesTemplateNewBO().getId());
                // createTime is taken from the adapter's time map at the same row index.
                map1.put("createTime", adapter.getTimeMap().get(i));
                paramList.add(map1);
            }
        }
        createBatchFiling(paramList);
        }
    }

    public void backup(View view) {
        finish();
    }

    /**
     * Created while the activity is constructed on the main thread, so messages from HTTP
     * callbacks are handled on the main thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_RECORDS:
                    BatchFilingBean data = (BatchFilingBean) msg.obj;
                    if (data == null) {
                        return false;
                    }
                    // A response code of "200" means success; any other code only shows the server
                    // message.
                    if (data.getCode().equals("200")) {
                        // All rows are added first, then rows whose code is "sjjykh" are removed;
                        // the loop walks the response list, so removing from dataList does not
                        // disturb it.
                        dataList.addAll(data.getRows());
                        for (BatchFilingBean.RowsBean row : data.getRows()) {
                            if (row.getCode() != null && row.getCode().equals("sjjykh")) {
                                dataList.remove(row);
                            }
                        }

                        // Every remaining row starts ticked.
                        for (int i=0;i<dataList.size();i++){
                            adapter.getmCheckStates().put(i,true);
                        }
                        adapter.setDataList(dataList);
                    } else {
                        Toast.makeText(BatchFilingActivity.this, "" + data.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case CREATE_RECORDS:
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    if (baseResponse == null) {
                        return false;
                    }
                    // On success the server message is shown and the activity finishes; on failure
                    // the user stays on the list.
                    if (baseResponse.getCode().equals("200")) {
                        ToastUtil.showToast(BatchFilingActivity.this, baseResponse.getMessage());
                        finish();
                    } else {
                        ToastUtil.showToast(BatchFilingActivity.this, baseResponse.getMessage());
                    }
                    break;
                default:
                    break;
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing on a
            // plain Handler.
            return false;
        }

    });
}
