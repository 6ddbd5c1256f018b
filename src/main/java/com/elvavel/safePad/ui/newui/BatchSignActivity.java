/*
 * Shows the template categories for one person, all checked by default, and sends the checked
 * category ids on to a signing screen. In onResume the list is fetched with an HTTP GET, and the
 * listener posts the parsed response to mHandler, which refills dataList and the adapter's
 * check-state map. Tapping sign either goes straight to batchSign or first asks the server whether
 * face signing is on; the JUDGE_ENABLE_FACE_SIGN branch then opens DetectActivity or falls back to
 * batchSign. Both target screens use request code 101, and a RESULT_OK result reloads the list.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.BatchSignAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.BatchSignResponse;
import com.elvavel.safePad.bean.FaceSignJudgeBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.List;

public class BatchSignActivity extends BaseRequestActivity {

    /**
     * These values go in Message.what and tell mHandler which response type is in msg.obj, so each
     * must map to exactly one cast below.
     */
    private static final int QUERY_BATCH_SIGN = 1;
    private static final int JUDGE_ENABLE_FACE_SIGN = 2;

    RecyclerView rvTemplates;

    private BatchSignAdapter adapter;
    private List<BatchSignResponse.DataBean.CategoryListBean> dataList;
    private String personId;
    private String idNo;
    private String signaturePicUrl;
    /**
     * Set in onCreate to the newest instance, so other code can reach the current screen without a
     * reference.
     */
    public static BatchSignActivity instance = null;

    /**
     * The Handler is created while the activity is built on the main thread, so handleMessage runs
     * on the UI thread; network callbacks post here so dataList and the adapter are only changed
     * from that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_BATCH_SIGN:
                    BatchSignResponse response = (BatchSignResponse) msg.obj;
                    if (response == null) {
                        return false;
                    }
                    // Only code "200" replaces the list; any other code leaves the rows and check
                    // states shown before.
                    if (response.getCode().equals("200")) {
                        dataList.clear();
                        dataList.addAll(response.getData().getCategoryList());
                        //默认全部选中
                        adapter.getmCheckStates().clear();
                        // Check states are keyed by row position, so after clearing, every index
                        // from 0 to size-1 is set to true; for 3 categories the map becomes
                        // {0:true, 1:true, 2:true}.
                        for (int i = 0; i < dataList.size(); i++) {
                            adapter.getmCheckStates().put(i, true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                    break;

                case JUDGE_ENABLE_FACE_SIGN:
                    // The dialog opened in sign is closed before any branch, so it also goes away
                    // when the response is null.
                    dismissDialog();
                    FaceSignJudgeBean faceSignJudgeBean = (FaceSignJudgeBean) msg.obj;
                    if (faceSignJudgeBean == null) {
                        ToastUtil.showToast(BatchSignActivity.this, "无网络返回数据，请稍后重试");
                        return false;
                    }
                    // Face signing is chosen only when data is present and its value is exactly
                    // "1"; a null data object or any other value goes to batchSign.
                    String opening = faceSignJudgeBean.getData() == null ? null : faceSignJudgeBean.getData().getValue();
                    if (opening != null && opening.equals("1")) {
                        //走人脸
                        ArrayList<String> categoryIds = new ArrayList<>();
                        // Keys are positions in dataList, so a key whose value is true selects the
                        // category at that index.
                        for (Integer key : adapter.getmCheckStates().keySet()) {
                            if (adapter.getmCheckStates().get(key)) {
                                categoryIds.add(dataList.get(key).getId());
                            }
                        }
                        adapter.notifyDataSetChanged();
                        // Unlike batchSign, this path also passes idNo to the face screen.
                        Intent intent = new Intent(BatchSignActivity.this, DetectActivity.class)
                                .putExtra("mode", 2)
                                .putExtra("name", "签字")
                                .putExtra("personId", personId)
                                .putExtra("idNo", idNo)
                                .putExtra("signUrl", signaturePicUrl)
                                .putStringArrayListExtra("categoryIds", categoryIds);
                        // Request code 101 is shared with batchSign, so onActivityResult refreshes
                        // the list after either path.
                        startActivityForResult(intent, 101);
                    } else {
                        //走系统签字
                        batchSign();
                    }
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_sign);
        ButterKnife.bind(this);
        instance = this;
        dataList = new ArrayList<>();
        // The extras may be absent, in which case personId, idNo and signaturePicUrl stay null and
        // null is sent as the query value.
        if (getIntent() != null) {
            personId = getIntent().getStringExtra("personId");
            idNo = getIntent().getStringExtra("idNo");
            signaturePicUrl = getIntent().getStringExtra("signaturePicUrl");
        }
        rvTemplates.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BatchSignAdapter(BatchSignActivity.this, dataList);
        rvTemplates.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume resets all check states to true, so selections made before
        // leaving the screen are not kept.
        queryListData(personId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mHandler) {
            // Passing null removes all pending messages, so a response that arrives after destroy
            // never touches the released views.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 获取批量模板列表
     */
    private void queryListData(String orgPersonId) {
        // personId is appended to the query string as it is, without encoding.
        new RequestData(Config.QUERY_BATCHSIGN + "?orgPersonId=" + orgPersonId, BatchSignResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                // The callback may run off the UI thread, so it only wraps the response in a
                // message instead of touching views.
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = QUERY_BATCH_SIGN;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                // Login failures are handed to the base activity's onNotLogin for both requests.
                BatchSignActivity.this.onNotLogin(response);
            }
        }).sendGet();
    }

    /**
     * 判断开关是否打开
     */
    public void enableFaceSign() {
        // The switch is read from the server under the key archives_face_signature; the reply is
        // handled in the JUDGE_ENABLE_FACE_SIGN case.
        new RequestData(Config.ENABLE_FACE_SIGN + "?key=archives_face_signature", FaceSignJudgeBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = JUDGE_ENABLE_FACE_SIGN;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                BatchSignActivity.this.onNotLogin(response);
            }
        }).sendGet();
    }

    public void sign(View view) {
        // The map holds an entry for every loaded row, so this only stops signing when no list has
        // been loaded.
        if (adapter.getmCheckStates().size() == 0) {
            ToastUtil.showToast(this, "请选择模板!");
            return;
        }
        // Only the "hsygs" system code asks the server about face signing; every other code goes
        // straight to the plain signing screen.
        if (MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            createLoadingDialog(this);
            // The dialog is created and shown here and dismissed when the switch reply reaches
            // mHandler.
            showDialog("查询是否有权限操作");
            enableFaceSign();
        } else {
            batchSign();
        }
    }

    /**
     * Collects the checked ids in the same way as the face path and opens NewSignActivity with the
     * person and signature URL, but without idNo.
     */
    private void batchSign() {
        ArrayList<String> categoryIds = new ArrayList<>();
        for (Integer key : adapter.getmCheckStates().keySet()) {
            if (adapter.getmCheckStates().get(key)) {
                categoryIds.add(dataList.get(key).getId());
            }
        }
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(BatchSignActivity.this, NewSignActivity.class)
                .putExtra("mode", 2)
                .putExtra("name", "签字")
                .putExtra("personId", personId)
                .putExtra("signUrl", signaturePicUrl)
                .putStringArrayListExtra("categoryIds", categoryIds);
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from request 101 triggers a reload; cancelled or failed signing
        // leaves the list as it is.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            queryListData(personId);
        }
    }

    public void backup(View view) {
        finish();
    }
}
