/*
 * Runs the fifth step of the registration flow. setSerialPort(true) starts a one-shot background
 * read of the smart-card number through the SmartCard native calls. The thread stores the number
 * and a tip in fields, then posts a message so showCard copies them to the views. The submit
 * button disables itself and asks the listener to submit the base info. submitSmartCard then posts
 * the card number with the activity's idNo and base-info id, and reports the outcome through
 * listener.onSubmitStatus.
 */
package com.elvavel.safePad.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import android_serialport_api.SmartCard;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.util.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 第五步：智能卡（串口读卡号），提交全部信息
 */
public class FragmentSmartcard extends BaseFragment {
    private static final int READ_CARD = 307;
    private static final int UPLOAD_SMARTCARD = 306;

    private TextView tvTip;
    private TextView tvCardNo;
    private Button btLast5;
    private Button btSubmit;
    /**
     * Written by the read thread and read on the main thread. It survives later failed reads,
     * since only a successful read replaces it.
     */
    private String cardNo;
    private String readTip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_smartcard_info, container, false);
        initView();
        initData();
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        tvTip = (TextView) view.findViewById(R.id.tv_smartcard_tip);
        tvCardNo = (TextView) view.findViewById(R.id.tv_smartcard_no);
        btLast5 = (Button) view.findViewById(R.id.last5);
        btSubmit = (Button) view.findViewById(R.id.bt_submit);
        btLast5.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
        // Called here as well as from the handler, so a read that finished before the view existed
        // is still shown.
        showCard();
    }

    private void showCard() {
        // The views are null until initView runs; until then the values stay in the fields and are
        // shown later.
        if (tvTip == null) {
            return;
        }
        tvCardNo.setText(cardNo);
        tvTip.setText(readTip);
    }

    public Button getBtSubmit() {
        return btSubmit;
    }

    @Override
    public void onClick(View v) {
        if (isRepeatClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.last5:
                listener.onLast(5);
                break;
            case R.id.bt_submit:
                // Disabled before submitting to block a second submission; getBtSubmit exposes the
                // button to the host.
                btSubmit.setClickable(false);
                listener.onSubmitBaseInfo();
                break;
        }
    }

    /**
     * 打开串口时读一次智能卡卡号
     */
    @Override
    public void setSerialPort(boolean flag) {
        if (!flag) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                String no = null;
                String error = null;
                try {
                    SmartCard.UartOpen();
                    byte[] buf = new byte[32];
                    // ReadIBAN fills up to 32 bytes and returns a length. A length of zero or less
                    // is treated as no card and shown together with the code.
                    int len = SmartCard.ReadIBAN(buf.length, buf);
                    SmartCard.UartClose();
                    if (len > 0) {
                        // Math.min keeps a reported length above 32 inside the buffer. For
                        // example, len 10 turns bytes 0–9 into the trimmed card number.
                        no = new String(buf, 0, Math.min(len, buf.length)).trim();
                    } else {
                        error = "未读到智能卡(" + len + ")";
                    }
                } catch (UnsatisfiedLinkError e) {
                    // 厂商本地库 libSmartCard 不在本工程内
                    error = "智能卡读卡模块不可用：缺少本地库 SmartCard";
                }
                if (no != null) {
                    cardNo = no;
                }
                // The tip is always replaced, so a failed re-read shows its error while the older
                // card number remains.
                readTip = no != null ? "读卡成功" : error;
                mHandler.sendEmptyMessage(READ_CARD);
            }
        }.start();
    }

    /**
     * 提交智能卡卡号；没有读到卡时无需上传
     */
    public void submitSmartCard() {
        // Having no card counts as success, so the overall submission can continue.
        if (TextUtils.isEmpty(cardNo)) {
            Log.d("dev-upload", "智能卡信息为空，无需上传！");
            listener.onSubmitStatus(UPLOAD_SMARTCARD, true, false);
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("idNo", mActivity.idNo);
        param.put("id", mActivity.baseInfo.getId());
        param.put("rfidCardNo", cardNo);
        HttpThread thread = new HttpThread(Config.UPLOAD_SMARTCARD_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                mHandler.obtainMessage(UPLOAD_SMARTCARD, response).sendToTarget();
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                mActivity.onNotLogin(response);
            }
        }, param, BaseResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case READ_CARD:
                    showCard();
                    break;
                case UPLOAD_SMARTCARD:
                    BaseResponse response = (BaseResponse) msg.obj;
                    // A null response is a failed request; the server message is shown only when a
                    // response exists.
                    if (response == null || !"200".equals(response.getCode())) {
                        if (response != null) {
                            tvTip.setText(response.getMessage());
                        }
                        listener.onSubmitStatus(UPLOAD_SMARTCARD, false, true);
                    } else {
                        listener.onSubmitStatus(UPLOAD_SMARTCARD, true, false);
                    }
                    break;
            }
        }
    };
}
