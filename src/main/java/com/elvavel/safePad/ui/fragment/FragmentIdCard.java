/*
 * Runs the first step of a registration flow. A background thread reads the serial ID-card reader,
 * waits one second between failed reads, and hands every result to the main-thread handler, which
 * fills the form on a good read. A good read chains two uploads: the photo file first, then the
 * card fields with the returned photo id. Each upload posts its response back through the same
 * handler. A successful card upload stores the server result and card number on the hosting
 * activity, and the next button requires that result; any failed upload restarts reading.
 */
package com.elvavel.safePad.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.authentication.utils.ToastUtil;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.serial.SerialReadClient;
import com.cyrelio.sdk.utils.CardCode;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.bean.IdCardResultResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;
import com.elvavel.safePad.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第一步：身份证信息（串口读卡，上传身份证信息）
 */
public class FragmentIdCard extends BaseFragment {
    /**
     * Message codes for the handler: one for each card-read result and one for each upload
     * response.
     */
    private static final int READ_CARD = 301;
    private static final int UPLOAD_PHOTO = 302;
    private static final int UPLOAD_IDCARD = 300;

    private TextView tvTip, tvName, tvSex, tvNation, tvBirthday, tvAddress, tvIdNo, tvIssue, tvValid;
    private ImageView ivPhoto;
    private Button btNext1;

    /**
     * Written by the read thread and by the main thread, so it is volatile. Clearing it ends the
     * read loop at its next check.
     */
    private volatile boolean reading;
    private Thread readThread;
    /**
     * The last successfully read card; the upload steps read its fields after the photo upload
     * returns.
     */
    private IDCardItem card;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_id_card_info, container, false);
        initView();
        initData();
        setSerialPort(true);
        return view;
    }

    @Override
    protected void initView() {
        super.initView();
        tvTip = (TextView) view.findViewById(R.id.tv_idcard_tip);
        ivPhoto = (ImageView) view.findViewById(R.id.iv_idcard_photo);
        tvName = (TextView) view.findViewById(R.id.tv_idcard_name);
        tvSex = (TextView) view.findViewById(R.id.tv_idcard_sex);
        tvNation = (TextView) view.findViewById(R.id.tv_idcard_nation);
        tvBirthday = (TextView) view.findViewById(R.id.tv_idcard_birthday);
        tvAddress = (TextView) view.findViewById(R.id.tv_idcard_address);
        tvIdNo = (TextView) view.findViewById(R.id.tv_idcard_no);
        tvIssue = (TextView) view.findViewById(R.id.tv_idcard_issue);
        tvValid = (TextView) view.findViewById(R.id.tv_idcard_valid);
        btNext1 = (Button) view.findViewById(R.id.next1);
        btNext1.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (isRepeatClick(v)) {
            return;
        }
        if (v.getId() == R.id.next1) {
            // The activity's result is set only after the card-info upload returns "200", so a
            // read alone does not unlock the next step.
            if (mActivity.result == null) {
                ToastUtil.showToast(mContext, "请先读取身份证！");
            } else {
                listener.onNext(1);
            }
        }
    }

    /**
     * 打开时在串口读卡器上循环读卡，读到一张后停止
     */
    @Override
    public void setSerialPort(boolean flag) {
        // The flag is stored before the thread check. Passing false stops a running loop, and
        // passing true keeps an already-alive thread going instead of starting a second one.
        reading = flag;
        if (!flag || (readThread != null && readThread.isAlive())) {
            return;
        }
        readThread = new Thread() {
            @Override
            public void run() {
                SerialReadClient client = SerialReadClient.getInstance();
                client.openSerialPort();
                while (reading) {
                    IDCardItem item = client.readCertWithoutNet();
                    // readCertWithoutNet blocks. If a stop was requested meanwhile, this result is
                    // discarded rather than posted to a destroyed view.
                    if (!reading) {
                        break;
                    }
                    mHandler.obtainMessage(READ_CARD, item).sendToTarget();
                    // retCode 1 is the success code, and the loop ends after the first good card.
                    // The handler's failure paths call setSerialPort(true), which starts a fresh
                    // thread.
                    if (item.retCode == 1) {
                        reading = false;
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
                // Runs whenever the loop exits without an exception, whether it was stopped,
                // succeeded or was interrupted.
                client.closeSerialPort();
            }
        };
        readThread.start();
    }

    private void showCard(IDCardItem item) {
        // A failed read only updates the tip with the SDK's description of the code; the form
        // keeps any earlier card's values.
        if (item.retCode != 1) {
            tvTip.setText("请将身份证放在读卡区（" + CardCode.errorCodeDescription(item.retCode) + "）");
            return;
        }
        card = item;
        tvTip.setText("读卡成功，正在上传身份证信息");
        tvName.setText(item.partyName);
        tvSex.setText(item.gender);
        tvNation.setText(item.nation);
        tvBirthday.setText(DateUtil.insertStr(item.bornDay, "-"));
        tvAddress.setText(item.certAddress);
        tvIdNo.setText(item.certNumber);
        tvIssue.setText(item.certOrg);
        tvValid.setText(validPeriod(item));
        // With a decoded photo, the upload chain starts with the picture. Without one, the card
        // fields go up directly with a null photo id.
        if (item.picBitmap != null) {
            ivPhoto.setImageBitmap(item.picBitmap);
            uploadPhoto();
        } else {
            tvTip.setText("身份证照片解码库不可用，照片未上传；正在上传身份证信息");
            uploadIdCard(null);
        }
    }

    /**
     * Joins the start date and the end date, each passed through DateUtil.insertStr with ".",
     * around a "-".
     */
    private static String validPeriod(IDCardItem item) {
        return DateUtil.insertStr(item.effDate, ".") + "-" + DateUtil.insertStr(item.expDate, ".");
    }

    /**
     * 上传身份证照片
     */
    private void uploadPhoto() {
        // The bitmap is written to a file first because the upload thread sends files. If saving
        // returns null, the request goes out with an empty file list.
        final String path = FileUtils.saveBitmap("sfz_idCard_" + System.currentTimeMillis(), card.picBitmap);
        Map<String, Object> map = new HashMap<>();
        map.put("folderName", "idCard");
        map.put("orgId", MyApplication.getInstance().getOrgId());
        HttpUploadThread thread = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                mHandler.obtainMessage(UPLOAD_PHOTO, response).sendToTarget();
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                mActivity.onNotLogin(response);
            }
        }, map, FileResponse.class, new HttpUploadThread.PrepareUpload() {
            @Override
            public List<File> doBeforeUpload() {
                List<File> files = new ArrayList<>();
                if (path != null) {
                    files.add(new File(path));
                }
                return files;
            }
        });
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * 上传身份证信息，返回该人员已有的登记信息
     */
    private void uploadIdCard(String photoId) {
        // Birthday and validity are sent in the same formatted shape shown on screen. photoId is
        // null when no photo was available.
        Map<String, Object> params = new HashMap<>();
        params.put("idNo", card.certNumber);
        params.put("name", card.partyName);
        params.put("sex", card.genderCode);
        params.put("nation", card.nation);
        params.put("birthday", DateUtil.insertStr(card.bornDay, "-"));
        params.put("address", card.certAddress);
        params.put("issueUnit", card.certOrg);
        params.put("validPeriod", validPeriod(card));
        params.put("photoId", photoId);
        params.put("orgId", MyApplication.getInstance().getOrgId());
        HttpThread thread = new HttpThread(Config.UPLOAD_IDCARD_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                mHandler.obtainMessage(UPLOAD_IDCARD, response).sendToTarget();
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                mActivity.onNotLogin(response);
            }
        }, params, IdCardResultResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case READ_CARD:
                    showCard((IDCardItem) msg.obj);
                    break;
                case UPLOAD_PHOTO:
                    FileResponse file = (FileResponse) msg.obj;
                    // Any response other than code "200", including a null one, resumes reading so
                    // the card can be read again. On success, the returned data is used as the
                    // photo id.
                    if (file == null || !"200".equals(file.getCode())) {
                        tvTip.setText("身份证照片上传失败，请重新读卡");
                        setSerialPort(true);
                    } else {
                        uploadIdCard(file.getData());
                    }
                    break;
                case UPLOAD_IDCARD:
                    IdCardResultResponse result = (IdCardResultResponse) msg.obj;
                    // A null response means the request itself failed; a non-200 code shows the
                    // server's message. Both cases resume reading.
                    if (result == null) {
                        tvTip.setText(R.string.request_error);
                        setSerialPort(true);
                    } else if (!"200".equals(result.getCode())) {
                        tvTip.setText(result.getMessage());
                        setSerialPort(true);
                    } else {
                        // Only this branch records the result, and reading stays stopped so the
                        // shown card remains on screen.
                        mActivity.result = result;
                        mActivity.idNo = card.certNumber;
                        tvTip.setText(result.getMessage());
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the read loop and drops queued messages, so no read or upload result reaches the
        // views after destruction.
        reading = false;
        mHandler.removeCallbacksAndMessages(null);
    }
}
