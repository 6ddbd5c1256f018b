/*
 * Signs attendees into a safety campaign either by fingerprint or by confirming a pre-selected
 * person. When a fingerprint is needed, onCreate opens the serial port and builds an
 * AsyncFingerprint on the application's handler thread. It posts captured images to mHandler as
 * message 2, and the handler shows the image, pauses the reader and uploads the bytes. Network
 * results come back through listener(what) as SIGN_IN_CODE or REGISTER_SIGN_CODE messages on the
 * same handler. Identification mode re-arms the reader after every result so attendees can sign in
 * one after another, while registration finishes on success. onResume starts reading, onPause
 * stops it, and onDestroy also closes the serial port.
 */
package com.elvavel.safePad.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android_serialport_api.SerialPortManager;

import com.authentication.asynctask.AsyncFingerprint;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.MemberBean;
import com.elvavel.safePad.bean.MemberQueryBean;
import com.elvavel.safePad.bean.MemberResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.util.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全活动指纹签到。
 * isRegister=false：按指纹识别参加人员并签到；
 * isRegister=true：搜索到的已登记人员 member，flag=0 直接签到，flag=1 录入指纹并签到。
 */
public class SignFingerprintActivity extends BaseRequestActivity implements View.OnClickListener {
    /**
     * Message codes for network results; they must stay distinct from 2, which the handler treats
     * as a fingerprint image.
     */
    private static final int SIGN_IN_CODE = 0x6a;
    private static final int REGISTER_SIGN_CODE = 0x6c;

    private AsyncFingerprint asyncFingerprint;
    private ImageView fingerprintView;
    private TextView tvTip;
    private TextView tvName;
    private View btSubmit;

    /**
     * Filled from the data bundle; without it they keep false, 0 and null, which selects
     * identification mode.
     */
    private boolean isRegister;
    private int flag;
    private MemberQueryBean member;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_fingerprint);
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            isRegister = data.getBoolean("isRegister");
            flag = data.getInt("flag");
            member = (MemberQueryBean) data.getSerializable("member");
            id = data.getString("id");
        }
        initView();
        // Only identification mode and flag 1 need the reader; with flag 0 asyncFingerprint stays
        // null, so readFinger, onPause and onDestroy skip it.
        if (!isRegister || flag == 1) {
            openSerialPort();
            asyncFingerprint = new AsyncFingerprint(MyApplication.getInstance().getHandlerThread().getLooper(), mHandler);
            asyncFingerprint.setFingerprintType(40044);
        }
    }

    private void initView() {
        findViewById(R.id.back).setOnClickListener(this);
        fingerprintView = (ImageView) findViewById(R.id.fingerprint_view);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvName = (TextView) findViewById(R.id.name);
        TextView tvPost = (TextView) findViewById(R.id.post);
        TextView tvDepartment = (TextView) findViewById(R.id.department);
        btSubmit = findViewById(R.id.bt_sign);
        btSubmit.setOnClickListener(this);
        if (member != null) {
            tvName.setText(member.getPersonName());
            tvPost.setText(member.getPostName());
            tvDepartment.setText(member.getDepartmentName());
        }
        // Flag 0 registration shows the sign button and hides the image; every other mode hides
        // the button and waits for a finger.
        if (isRegister && flag == 0) {
            tvTip.setText("请确认人员信息后签到");
            fingerprintView.setVisibility(View.GONE);
        } else {
            tvTip.setText(isRegister ? "请按压手指录入指纹" : "请按压手指签到");
            btSubmit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (isRepeatClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_sign:
                Map<String, Object> param = new HashMap<>();
                param.put("safeActivityId", id);
                // member must be non-null here; the button is visible only when isRegister is true
                // and flag is 0.
                param.put("orgPersonId", member.getId());
                createLoadingDialog(this);
                showDialog("签到中...");
                // Handled as REGISTER_SIGN_CODE, so success finishes the screen and failure leaves
                // the button available for another tap.
                HttpThread thread = new HttpThread(Config.NEW_SUBMIT_SIGN_RESULT, listener(REGISTER_SIGN_CODE), param, BaseResponse.class);
                MyApplication.getInstance().getRequestQueue().execute(thread);
                break;
        }
    }

    /**
     * Forwards a possibly null response unchanged; the handler reports null as a request error.
     */
    private HttpListener listener(final int what) {
        return new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = what;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SignFingerprintActivity.this.onNotLogin(response);
            }
        };
    }

    /**
     * 上传指纹：识别签到，或为已登记人员录入指纹并签到
     */
    private void uploadFingerprint(byte[] content) {
        createLoadingDialog(this);
        showDialog("签到中...");
        HttpUploadThread thread;
        // Registration sends the image with both ids as form fields; identification sends only the
        // image, puts the campaign id in the URL and expects a MemberResponse listing the matched
        // person.
        if (isRegister) {
            Map<String, String> param = new HashMap<>();
            param.put("safeActivityId", id);
            param.put("orgPersonId", member.getId());
            thread = new HttpUploadThread(Config.NEW_ADDFINGERPRINT, listener(REGISTER_SIGN_CODE), content, param, BaseResponse.class);
        } else {
            thread = new HttpUploadThread(Config.SIGN_URL + id, listener(SIGN_IN_CODE), content, new HashMap<String, String>(), MemberResponse.class);
        }
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    private void readFinger() {
        if (asyncFingerprint != null) {
            // Clears the stop flag set by the handler or onPause before starting the next read.
            asyncFingerprint.setStop(false);
            asyncFingerprint.register();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reader is stopped before uploading so no second image arrives while the
                // request is in flight; the result handlers re-arm it. Bytes that BitmapFactory
                // cannot decode yield null, which clears the image view.
                case 2: // 指纹图像
                    byte[] content = (byte[]) msg.obj;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(content, 0, content.length);
                    fingerprintView.setImageBitmap(bitmap);
                    asyncFingerprint.setStop(true);
                    uploadFingerprint(content);
                    break;
                case SIGN_IN_CODE:
                    dismissDialog();
                    MemberResponse members = (MemberResponse) msg.obj;
                    if (members == null) {
                        Toast.makeText(SignFingerprintActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else if (!"200".equals(members.getCode())) {
                        Toast.makeText(SignFingerprintActivity.this, TextUtils.isEmpty(members.getMessage()) ? "签到失败" : members.getMessage(), Toast.LENGTH_SHORT).show();
                    } else if (members.getRows() == null || members.getRows().isEmpty()) {
                        tvTip.setText("未获取到相对应人员");
                    } else {
                        // A 200 response with no rows shows the no-match tip; otherwise only the
                        // first row is used.
                        MemberBean bean = members.getRows().get(0);
                        tvName.setText(bean.getPersonName());
                        tvTip.setText(bean.getPersonName() + " 签到成功");
                        Toast.makeText(SignFingerprintActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every outcome, so each failed or successful sign-in is followed
                    // by waiting for the next finger.
                    readFinger();
                    break;
                case REGISTER_SIGN_CODE:
                    dismissDialog();
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response == null) {
                        Toast.makeText(SignFingerprintActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        readFinger();
                    } else if (!"200".equals(response.getCode())) {
                        // Shows the server's reason in the tip and re-arms the reader so the
                        // person can press again.
                        tvTip.setText(response.getMessage());
                        readFinger();
                    } else {
                        Toast.makeText(SignFingerprintActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Also performs the first read after onCreate, since onResume always follows it.
        readFinger();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (asyncFingerprint != null) {
            asyncFingerprint.setStop(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (asyncFingerprint != null) {
            asyncFingerprint.setStop(true);
            // Discards anything still queued on the reader after it is stopped.
            asyncFingerprint.removeCallbacksAndMessages(null);
        }
        // The port is closed only when it is open, which covers flag 0, where this screen never
        // opened it.
        if (SerialPortManager.getInstance().isOpen()) {
            SerialPortManager.getInstance().closeSerialPort();
        }
    }
}
