/*
 * Shows one unsigned person's details and signs them in, either through a fingerprint check or
 * with the sign button. onCreate fetches the person by id, and onResume starts fingerprint
 * reading. Each captured image (message 2) is shown, reading pauses, and the bytes are uploaded
 * for validation. Validation and the manual sign request both reply under SIGN_CODE, so one branch
 * handles both: a failure restarts reading, and a success returns RESULT_OK and closes the screen.
 * Every network reply is sent through mHandler, which also receives the reader's messages.
 */
package com.elvavel.safePad.ui.newui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import android_serialport_api.SerialPortManager;

import com.authentication.asynctask.AsyncFingerprint;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.NewCampaignSignListBean;
import com.elvavel.safePad.bean.NewSignDetailResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 未签到人员签到：校验所选人员的指纹后签到，未能识别时可直接签到
 */
public class NewSignFingerprintActivity extends BaseRequestActivity implements View.OnClickListener {
    /**
     * These reply codes share mHandler with the reader's messages, so they must stay distinct from
     * 2 and from each other.
     */
    private static final int DETAIL_CODE = 101;
    private static final int SIGN_CODE = 102;

    private AsyncFingerprint asyncFingerprint;
    private ImageView fingerprintView;
    private TextView tvTip, tvName, tvPost, tvDepartment;
    /**
     * The person record id and the activity id come from the launching Intent. Both go into the
     * detail query and into every sign request.
     */
    private String id;
    private String activityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_fingerprint);
        id = getIntent().getStringExtra("id");
        activityId = getIntent().getStringExtra("activityId");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.bt_sign).setOnClickListener(this);
        fingerprintView = (ImageView) findViewById(R.id.fingerprint_view);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        tvName = (TextView) findViewById(R.id.name);
        tvPost = (TextView) findViewById(R.id.post);
        tvDepartment = (TextView) findViewById(R.id.department);
        tvTip.setText("请按压手指签到");
        // openSerialPort runs before the reader is created. The reader is built on the
        // application's handler thread and is given mHandler for its results.
        openSerialPort();
        // mHandler is a field initialised when the activity is constructed, so it is already
        // non-null here.
        asyncFingerprint = new AsyncFingerprint(MyApplication.getInstance().getHandlerThread().getLooper(), mHandler);
        asyncFingerprint.setFingerprintType(40044);
        // The detail is fetched by GET with the id in the query string, and the reply arrives as
        // DETAIL_CODE.
        new RequestData(Config.NEW_GETSIGN_DETAIL + "?id=" + id, NewSignDetailResponse.class, listener(DETAIL_CODE)).sendGet();
    }

    /**
     * Builds a listener that forwards the reply, which may be null, to mHandler tagged with what,
     * so all UI updates run on mHandler's thread. Not-logged-in replies go to the activity's
     * onNotLogin instead.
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
                NewSignFingerprintActivity.this.onNotLogin(response);
            }
        };
    }

    @Override
    public void onClick(View v) {
        // Clicks that isRepeatClick reports as repeats are ignored, so one tap sends at most one
        // sign request.
        if (isRepeatClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.bt_sign:
                // A manual sign sends only the two ids and no fingerprint, and it shares SIGN_CODE
                // with fingerprint validation.
                Map<String, Object> param = new HashMap<>();
                param.put("id", id);
                param.put("activityId", activityId);
                createLoadingDialog(this);
                showDialog("签到中...");
                MyApplication.getInstance().getRequestQueue().execute(
                        new HttpThread(Config.NEW_CAMPAIN_SIGN, listener(SIGN_CODE), param, BaseResponse.class));
                break;
        }
    }

    /**
     * Clears the stop flag before register, so a reader stopped by onPause or by a capture starts
     * reading again.
     */
    private void readFinger() {
        asyncFingerprint.setStop(false);
        asyncFingerprint.register();
    }

    /**
     * Created without a Looper argument while the activity is constructed, so its messages run on
     * the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: // 指纹图像
                    // The image bytes from the reader are decoded only for display. The raw bytes
                    // are what gets uploaded.
                    byte[] content = (byte[]) msg.obj;
                    fingerprintView.setImageBitmap(BitmapFactory.decodeByteArray(content, 0, content.length));
                    // Reading stays stopped while validation runs, and the SIGN_CODE branch
                    // restarts it on failure.
                    asyncFingerprint.setStop(true);
                    Map<String, String> param = new HashMap<>();
                    param.put("id", id);
                    param.put("activityId", activityId);
                    createLoadingDialog(NewSignFingerprintActivity.this);
                    showDialog("指纹校验中...");
                    MyApplication.getInstance().getRequestQueue().execute(
                            new HttpUploadThread(Config.NEW_VAlIDATEFINGERPRINT, listener(SIGN_CODE), content, param, BaseResponse.class));
                    break;
                case DETAIL_CODE:
                    NewSignDetailResponse detail = (NewSignDetailResponse) msg.obj;
                    // null means the request itself failed. A non-200 code or empty data puts the
                    // server message in the tip instead of filling the person's fields.
                    if (detail == null) {
                        Toast.makeText(NewSignFingerprintActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else if (!"200".equals(detail.getCode()) || detail.getData() == null) {
                        tvTip.setText(detail.getMessage());
                    } else {
                        NewCampaignSignListBean bean = detail.getData();
                        tvName.setText(bean.getPersonName());
                        tvPost.setText(bean.getPostName());
                        tvDepartment.setText(bean.getDepartmentName());
                    }
                    break;
                case SIGN_CODE:
                    // Either path that reports SIGN_CODE opened the loading dialog first, so it is
                    // closed before the reply is checked.
                    dismissDialog();
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response == null) {
                        Toast.makeText(NewSignFingerprintActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        // After a failed request or a rejected check, reading restarts so the
                        // person can press a finger again.
                        readFinger();
                    } else if (!"200".equals(response.getCode())) {
                        tvTip.setText(response.getMessage());
                        readFinger();
                    } else {
                        Toast.makeText(NewSignFingerprintActivity.this, "签到成功", Toast.LENGTH_SHORT).show();
                        // The caller gets RESULT_OK only on a 200 reply. Otherwise the screen
                        // stays open.
                        setResult(RESULT_OK);
                        finish();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        readFinger();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reading stops while the screen is in the background, and onResume restarts it through
        // readFinger.
        asyncFingerprint.setStop(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        asyncFingerprint.setStop(true);
        // Pending reader callbacks are dropped, and the serial port is closed only if it is still
        // open.
        asyncFingerprint.removeCallbacksAndMessages(null);
        if (SerialPortManager.getInstance().isOpen()) {
            SerialPortManager.getInstance().closeSerialPort();
        }
    }
}
