/*
 * Shows a stored signature image and fingerprint image taken from the beans passed in the intent,
 * and on submit posts that bean list as JSON to Config.SIGNALL. The HTTP callback hands the
 * response to mHandler as a SIGN_IN_CODE message. The handler then closes the loading dialog, and
 * on code "200" opens OnePersonOneFileActivity with orgPersonId and finishes both this screen and
 * SignAllActivity. initDate must run before initView, because initView builds the image URLs from
 * the fields initDate sets.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.authentication.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.GetFailBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;

import java.util.ArrayList;
import java.util.List;

public class SignAllConfimActivity extends BaseRequestActivity implements View.OnClickListener {


    private View back;
    private static final int SIGN_IN_CODE = 106;
    private ImageView signature_pad, test;
    private String FingerUrl, SignUrl, orgPersonId;
    private Button bt_sign_submit;
    private List<GetFailBean> getFailBeanList = new ArrayList<GetFailBean>();
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_all_confim);
        initDate();
        initView();
    }

    private void initDate() {
        Intent intent = getIntent();
        orgPersonId = intent.getStringExtra("orgPersonId");
        // The list comes from the intent; when it is absent the field becomes null and the URLs
        // below stay unset.
        getFailBeanList = (List<GetFailBean>) intent.getSerializableExtra("getFailBeanList");
        if (getFailBeanList != null) {
            // Each pass overwrites the two URLs, so with three beans only the third bean's first
            // signature entry is shown.
            for (int i = 0; i < getFailBeanList.size(); i++) {
                GetFailBean mGetFailBean = getFailBeanList.get(i);
                archivesSignatureList = mGetFailBean.getArchivesSignatureList();
                SignUrl = archivesSignatureList.get(0).getBSignatureFileUrl();
                FingerUrl = (String) archivesSignatureList.get(0).getBFingerprintFileUrl();

            }
        }
    }


    private void initView() {
        signature_pad = findViewById(R.id.signature_pad);
        test = findViewById(R.id.test);
        bt_sign_submit = findViewById(R.id.bt_sign_submit);
        bt_sign_submit.setOnClickListener(this);
        // Both images load Config.BASE followed by the file path and are center-cropped into their
        // views.
        Glide.with(this).load(Config.BASE + SignUrl)
                .centerCrop()
                .into(signature_pad);
        Glide.with(this).load(Config.BASE + FingerUrl)
                .centerCrop()
                .into(test);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
    }


    /**
     * Built without a looper argument, so it runs on the thread that creates the activity, letting
     * the network callback reach views through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == SIGN_IN_CODE) {
                dismissDialog();
                BaseResponse response = (BaseResponse) msg.obj;
                // A null response or any code other than "200" ends in the failure toast, and the
                // dialog is dismissed either way.
                if (response != null && response.getCode().equals("200")) {
                    ToastUtil.showToast(SignAllConfimActivity.this, "签到成功");
                    Intent intent = new Intent(SignAllConfimActivity.this, OnePersonOneFileActivity.class);
                    intent.putExtra("idNum", orgPersonId);
                    startActivity(intent);
                    // Closes the earlier screen through its static instance so that it is not left
                    // on the back stack.
                    SignAllActivity.signatureAllActivity_instance.finish();
                    SignAllConfimActivity.this.finish();
                } else {
                    ToastUtil.showToast(SignAllConfimActivity.this, "签到失败，请检查网络连接");
                }
            }
        }

    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_sign_submit:


                // Ignores the tap when isRepeatClick flags it, so one press sends one upload.
                if (isRepeatClick(bt_sign_submit)) {
                    return;
                }

                signfordetail();
                break;
            case R.id.back:
                super.onBackPressed();
                break;
        }
    }


    private void signfordetail() {
        createLoadingDialog(this);
        showDialog("上传中");
        RequestData requestData = new RequestData(Config.SIGNALL, getFailBeanList, BaseResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse res) {
                Message message = mHandler.obtainMessage();
                message.obj = res;
                message.what = SIGN_IN_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse res) {
                // Login failures go to the base class handler instead of through the handler
                // message.
                SignAllConfimActivity.this.onNotLogin(res);
            }
        });
        requestData.sendJsonPost();
    }


}
