/*
 * Shows one archive record. It loads the record's template by id, shows the template thumbnail and
 * lists the template's column groups. Tapping a group collects the finger and signature values
 * from that group's columns. It then either asks the server whether face signing is allowed or
 * opens the signing screen directly. Network callbacks post their responses to a static handler
 * that holds the activity only through a weak reference. A RESULT_OK return from either signing
 * screen (request code 101) reloads the record.
 */
package com.elvavel.safePad.ui.newui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.authentication.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.RecordDetailAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FaceSignJudgeBean;
import com.elvavel.safePad.bean.Template;
import com.elvavel.safePad.bean.TemplateResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.interfaces.OnItemClickListener;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.GlideUtil;
import com.shizhefei.view.largeimage.LargeImageView;

import io.netopen.hotbitmapgg.library.view.RingProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecordDetailActivity extends BaseRequestActivity {
    /**
     * Message codes for mHandler: each network callback tags its response with one, and
     * handleMessage switches on it to pick the branch.
     */
    private static final int QUERY_RECORD_DETAIL = 1;
    private static final int JUDGE_ENABLE_FACE_SIGN = 2;
    @BindView(R.id.content)
    LargeImageView ivContent;
    @BindView(R.id.detail)
    RecyclerView rvDetail;
    @BindView(R.id.name)
    TextView tvName;
    private RecordDetailAdapter adapter;
    @BindView(R.id.ringProgressBar)
    RingProgressBar progressBar;
    private Template template;
    private List<Template.archivesColumnGroupList> groupLists;
    /**
     * id starts as "" but is replaced by the "id" extra in onCreate, which is null when the caller
     * did not supply that extra.
     */
    private String templateId, personId, id = "", name, idNo, signaturePicUrl;
    private String categoryId;
    private FrameLayout back;
    private LargeImageView imageView;
    private RingProgressBar dialogProgressBar;
    private MyDialog imageDialog;
    /**
     * The handler is built when the activity is constructed, so it is tied to the UI thread's
     * looper, and each handleMessage below runs there.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technology);
        ButterKnife.bind(this);
        // ButterKnife.bind must run first, because tvName is filled from the "name" extra here.
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            name = getIntent().getStringExtra("name");
            tvName.setText(name);
            personId = getIntent().getStringExtra("personId");
            idNo = getIntent().getStringExtra("idNo");
            templateId = getIntent().getStringExtra("templateId");
            signaturePicUrl = getIntent().getStringExtra("signaturePicUrl");
        }
        groupLists = new ArrayList<>();
        // The adapter receives this same list object, so the later clear-and-add on groupLists,
        // followed by notifyDataSetChanged, refreshes the rows.
        adapter = new RecordDetailAdapter(this, (ArrayList<Template.archivesColumnGroupList>) groupLists, Glide.with(this));
        rvDetail.setLayoutManager(new LinearLayoutManager(this));
        rvDetail.setAdapter(adapter);
        // A pool limit of 0 for view type 0 means rows of that type that scroll off are discarded
        // rather than kept in the pool for reuse.
        rvDetail.getRecycledViewPool().setMaxRecycledViews(0, 0);
        adapter.setmOnItemClickListener(new OnItemClickListener() {
            @Override
            public void setOnItemClickListener(int position) {
                // The shared fields are reset before each scan, then read later by jumpToSign or
                // the face-sign branch. If several columns share a type, the last one wins: for
                // column types "3", "4", "3", signUrl ends up as the third column's value.
                fingerUrl = "";
                signUrl = null;
                for (Template.archivesColumnGroupList.columnSettingPO po : groupLists.get(position).getColumnSettingPOList()) {
                    if (po.getType().equals("4")) {
                        fingerUrl = po.getColumnValue();
                    }
                    if (po.getType().equals("3")) {
                        signUrl = po.getColumnValue();
                    }
                }
                // The face-sign check runs only when the system code equals "hsygs" and the tapped
                // group's isEducated is "1". Every other case goes straight to the signing screen.
                if (MyApplication.getInstance().getSystemCode().equals("hsygs") && groupLists.get(position).getIsEducated() != null && groupLists.get(position).getIsEducated().equals("1")) {
                    enableFaceSign(position);
                } else {
                    jumpToSign(position);
                }
            }
        });
        queryRecordDetail(id);
    }

    /**
     * signUrl has first priority. If it is null and the group's isEducated is "1", the
     * signaturePicUrl extra is sent instead; otherwise no "signUrl" extra is added. Request code
     * 101 ties the result to the reload in onActivityResult.
     */
    private void jumpToSign(int position) {
        Intent intent = new Intent();
        intent.setClass(this, NewSignActivity.class)
                .putExtra("mode", 0)
                .putExtra("name", name)
                .putExtra("isEducated", groupLists.get(position).getIsEducated())
                .putExtra("categoryId", categoryId)
                .putExtra("groupId", groupLists.get(position).getId())
                .putExtra("personId", personId)
                .putExtra("templateId", templateId)
                .putExtra("id", id)
                .putExtra("fingerUrl", fingerUrl);
        if (signUrl != null) {
            intent.putExtra("signUrl", signUrl);
        } else {
            if (signaturePicUrl != null && groupLists.get(position).getIsEducated() != null && groupLists.get(position).getIsEducated().equals("1")) {
                intent.putExtra("signUrl", signaturePicUrl);
            }
        }
        startActivityForResult(intent, 101);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing pending messages keeps responses that arrive after destruction from reaching
        // handleMessage.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Shows a loading dialog, then queries the archives_face_signature setting. The tapped
     * position travels in arg1 so the handler can find the group, and the handler is what
     * dismisses the dialog.
     */
    public void enableFaceSign(final int position) {
        createLoadingDialog(this);
        showDialog("查询是否有权限操作");
        RequestData rd = new RequestData(Config.ENABLE_FACE_SIGN + "?key=archives_face_signature", FaceSignJudgeBean.class,
                new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse response) {
                        Message message = mHandler.obtainMessage();
                        message.obj = response;
                        message.arg1 = position;
                        message.what = JUDGE_ENABLE_FACE_SIGN;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onNotLogin(BaseResponse response) {
                        RecordDetailActivity.this.onNotLogin(response);
                    }
                });
        rd.sendGet();
    }

    /**
     * Written by the item click listener just before enableFaceSign or jumpToSign runs, and read
     * by both launch paths.
     */
    String fingerUrl = "", signUrl = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both signing screens are started with code 101, so a successful return reloads the
        // detail and shows the new values.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            queryRecordDetail(id);
        }
    }

    /**
     * Issues a GET with the record id as a query parameter. The response, which may be null, is
     * handled on the UI thread under QUERY_RECORD_DETAIL.
     */
    private void queryRecordDetail(String id) {
        RequestData rd = new RequestData(Config.GET_COLUM + "?id=" + id, TemplateResponse.class,
                new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse response) {
                        Message message = mHandler.obtainMessage();
                        message.obj = response;
                        message.what = QUERY_RECORD_DETAIL;
                        mHandler.sendMessage(message);
                    }

                    @Override
                    public void onNotLogin(BaseResponse response) {
                        RecordDetailActivity.this.onNotLogin(response);
                    }
                });
        rd.sendGet();
    }

    public void backup(View view) {
        finish();
    }

    /**
     * The class is static so it holds no implicit reference to the activity. Only the weak
     * reference links the two.
     */
    private static class MyHandler extends Handler {
        WeakReference<RecordDetailActivity> mActivityReference;

        MyHandler(RecordDetailActivity activity) {
            mActivityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null referent means the activity has been collected, and the message is then
            // ignored.
            final RecordDetailActivity activity = mActivityReference.get();
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case QUERY_RECORD_DETAIL:
                    // A null response shows the generic error toast. A non-null response whose
                    // code is not "200" changes nothing.
                    if (msg.obj == null) {
                        Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else {
                        TemplateResponse templateResponse = (TemplateResponse) msg.obj;
                        if (templateResponse != null && templateResponse.getCode().equals("200")) {
                            activity.template = templateResponse.getData();
                            activity.categoryId = activity.template.getCategoryId();
                            // The thumbnail path is relative and is prefixed with Config.BASE.
                            // progressBar tracks the load.
                            GlideUtil.loadImage(activity, Config.BASE + activity.template.getThumbnailUrl(), activity.ivContent, activity.progressBar);
                            // Groups are copied into the existing list rather than replacing it,
                            // so the adapter keeps referring to the same object.
                            activity.groupLists.clear();
                            if (activity.template.getArchivesColumnGroupList() != null) {
                                for (int i = 0; i < activity.template.getArchivesColumnGroupList().size(); i++) {
                                    activity.groupLists.add(activity.template.getArchivesColumnGroupList().get(i));
                                }
                                activity.adapter.notifyDataSetChanged();
                            }
                            // The listener is re-set on each successful load. It opens the
                            // full-screen viewer with the same thumbnail URL.
                            activity.ivContent.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.startActivity(new Intent(activity, LargeImageViewActivity.class)
                                            .putExtra("url", Config.BASE + activity.template.getThumbnailUrl()));
                                }
                            });
                        }
                    }
                    break;
                case JUDGE_ENABLE_FACE_SIGN:
                    // The dialog from enableFaceSign is dismissed first, whatever the response
                    // turns out to be.
                    activity.dismissDialog();
                    FaceSignJudgeBean bean = (FaceSignJudgeBean) msg.obj;
                    if (bean == null) {
                        ToastUtil.showToast(activity, "无网络返回数据，请稍后重试");
                    } else {
                        int position = msg.arg1;
                        // A value of exactly "1" opens DetectActivity, which also receives idNo
                        // and uses the same signUrl priority as jumpToSign. A missing or different
                        // value falls back to jumpToSign.
                        if (bean.getData() != null && bean.getData().getValue() != null && bean.getData().getValue().equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(activity, DetectActivity.class)
                                    .putExtra("mode", 0)
                                    .putExtra("name", activity.name)
                                    .putExtra("idNo", activity.idNo)
                                    .putExtra("personId", activity.personId)
                                    .putExtra("categoryId", activity.categoryId)
                                    .putExtra("groupId", activity.groupLists.get(position).getId())
                                    .putExtra("templateId", activity.templateId)
                                    .putExtra("id", activity.id)
                                    .putExtra("fingerUrl", activity.fingerUrl);
                            if (activity.signUrl != null) {
                                intent.putExtra("signUrl", activity.signUrl);
                            } else {
                                if (activity.signaturePicUrl != null && activity.groupLists.get(position).getIsEducated() != null && activity.groupLists.get(position).getIsEducated().equals("1")) {
                                    intent.putExtra("signUrl", activity.signaturePicUrl);
                                }
                            }
                            activity.startActivityForResult(intent, 101);
                        } else {
                            activity.jumpToSign(position);
                        }
                    }
                    break;
            }
        }
    }
}
