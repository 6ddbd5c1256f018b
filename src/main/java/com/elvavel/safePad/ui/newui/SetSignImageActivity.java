/*
 * Collects a signature image for a person record and submits the whole record to the server. The
 * launching Intent supplies a PersonInfoBean plus optional personId, signPath, isRealName and
 * idCardImgType extras. Tapping the placeholder or image opens SignActivity with request 105, and
 * the returned relative path is stored in signPath and in the bean. Next posts the bean's fields
 * to Config.POST_PERSON_BASIC when personId is null, or to Config.UPDATE_PERSON_INFO otherwise.
 * Both requests report back through MyHandler with message code 305, and a "200" response closes
 * the flow's screens and opens a detail screen chosen by the archives version.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.authentication.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.PersonInfoBean;
import com.elvavel.safePad.bean.RegisterSucessResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;
import com.elvavel.safePad.util.IsFastClick;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class SetSignImageActivity extends BaseRequestActivity implements View.OnClickListener {

    @BindView(R.id.linear_sign)
    LinearLayout linSign;
    @BindView(R.id.imageSign)
    ImageView ivSign;
    @BindView(R.id.button_back)
    Button btnBack;
    @BindView(R.id.button_next)
    Button btnNext;

    @BindView(R.id.back)
    FrameLayout frameLayout;

    /**
     * Created during field initialization on the main thread, so responses forwarded from the
     * request thread are handled on the UI thread; MyHandler keeps only a weak reference to this
     * activity.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Record received under the "personbean" extra; its signaturePicUrl is overwritten whenever a
     * signature path becomes known, and every request field below is read from it.
     */
    private PersonInfoBean personInfoBean;
    /**
     * Null means a new record is created; non-null makes Next send an update and is also sent as
     * "id".
     */
    private String personId;
    private String isRealName;
    private String idCardImgType;
    /**
     * Relative server path of the signature; it starts as "" so the Next check can call isEmpty,
     * and it is prefixed with Config.BASE when loaded into the ImageView.
     */
    private String signPath = "";//签字图片

    private String serialNumber;
    private String signaturePicUrl;//签字返回路径

    /**
     * Points at the most recently created screen; MyHandler calls finish on it after a successful
     * save.
     */
    public static SetSignImageActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_sign);
        ButterKnife.bind(this);
        instance = this;

        // All five bound views share this activity as their click listener, and onClick dispatches
        // on the view id.
        linSign.setOnClickListener(this);
        ivSign.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        frameLayout.setOnClickListener(this);

        if (getIntent() != null) {
            // The bean must be present whenever a signPath extra is supplied, because that path is
            // written into it below.
            personInfoBean = (PersonInfoBean) getIntent().getSerializableExtra("personbean");
            if (getIntent().getStringExtra("personId") != null) {
                personId = getIntent().getStringExtra("personId");
            }
            isRealName =  getIntent().getStringExtra("isRealName");
            idCardImgType =  getIntent().getStringExtra("idCardImgType");

            // A non-null signPath means a signature already exists. An empty string still
            // overwrites the bean's signaturePicUrl with "", and only a non-empty path swaps the
            // placeholder for the image.
            if (getIntent().getStringExtra("signPath") != null) {
                signPath = getIntent().getStringExtra("signPath");
                if (!signPath.isEmpty()) {
                    ivSign.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the placeholder's layout space, whereas onActivityResult
                    // uses GONE.
                    linSign.setVisibility(View.INVISIBLE);
                    Glide.with(this).load(Config.BASE + signPath).into(ivSign);

                }
                personInfoBean.setSignaturePicUrl(signPath);
            }
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;

        // Both back views close the screen, Next submits, and the placeholder or the image opens
        // the signing screen.
        switch (v.getId()) {
            case R.id.back:
            case R.id.button_back:
                finish();
                break;
            case R.id.button_next:
                // Submitting proceeds only when IsFastClick.isFastClick() returns true; otherwise
                // the tap does nothing.
                if (IsFastClick.isFastClick()) {
                    // Submitting is refused only when signPath is empty and the bean's URL is
                    // null. For example, an empty signPath extra leaves signPath "" and the bean
                    // URL "", which is not null, so submitting still goes ahead.
                    if (signPath.isEmpty() && personInfoBean.getSignaturePicUrl() == null) {
                        ToastUtil.showToast(this, "请签字");
                    } else {
                        // Chooses between create and update by whether a personId came in with the
                        // Intent.
                        if (personId == null) {
                            PostPersonInfoBean();
                        } else {
                            updatePersonInfo();
                        }
                    }
                }
                break;
            case R.id.imageSign:
            case R.id.linear_sign:
                //签字
                intent = new Intent(SetSignImageActivity.this, SignActivity.class);
                // Request code 105 is matched in onActivityResult.
                startActivityForResult(intent, 105);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return is used; cancelling the signing screen leaves any earlier
        // signature in place.
        if (requestCode == 105 && resultCode == RESULT_OK) {
            String url = data.getStringExtra("url");
            // signPath takes the returned value even when it is empty, but the view and the bean
            // change only for a non-empty path.
            signPath = url;
            if (!url.isEmpty()) {
                linSign.setVisibility(View.GONE);
                ivSign.setVisibility(View.VISIBLE);
                Glide.with(this).load(Config.BASE + url).into(ivSign);
                personInfoBean.setSignaturePicUrl(url);
            }
        }
    }

    /**
     * Builds the create request from the bean and runs it on the application's request queue. The
     * loading dialog shown here is dismissed by MyHandler when message 305 arrives. Unlike
     * updatePersonInfo, it sends no id, fullName or serialNumber.
     */
    private void PostPersonInfoBean() {
        createLoadingDialog(SetSignImageActivity.this);
        showDialog("提交中...");
        Map<String, Object> param = new HashMap<>();
        param.put("idNo", personInfoBean.getIdNo());
        param.put("frontImageId", personInfoBean.getFrontImageId());
        param.put("backImageId", personInfoBean.getBackImageId());
        param.put("categoryStatus", personInfoBean.getCategoryStatus());
        // A null level is sent as an empty string rather than null.
        param.put("categoryStatusLevel", (personInfoBean.getCategoryStatusLevel() != null ? personInfoBean.getCategoryStatusLevel() : ""));
        param.put("certifiedStatus", personInfoBean.getCertifiedStatus());
        param.put("cellphone", personInfoBean.getCellphone());
        param.put("degree", personInfoBean.getDegree());
        param.put("departmentCode", personInfoBean.getDepartmentCode());
        param.put("healthStatus", personInfoBean.getHealthStatus());
        // For system code "jscc", inTime is parsed with the pattern yyyy-MM-dd HH:mm; for any
        // other code it uses yyyy-MM-dd, so the bean's string has to match the pattern in use.
        if (MyApplication.getInstance().getSystemCode().equals("jscc")) {
            param.put("inTime", DateUtil.str2Date(personInfoBean.getInTime(), "yyyy-MM-dd HH:mm"));
        } else {
            param.put("inTime", DateUtil.str2Date(personInfoBean.getInTime(), "yyyy-MM-dd"));
        }

        // orgId comes from the application, not from the bean.
        param.put("orgId", MyApplication.getInstance().getOrgId());
        param.put("photoId", personInfoBean.getPhotoId());
        param.put("pictureId", personInfoBean.getPictureId());
        param.put("postCode", personInfoBean.getPostCode());
        param.put("team", personInfoBean.getTeam());
        param.put("type", personInfoBean.getType());
        param.put("workerLevel", personInfoBean.getWorkerLevel());
        param.put("bankCardNum", personInfoBean.getBankCardNum());
        param.put("signaturePicUrl", personInfoBean.getSignaturePicUrl());
        param.put("isRealName", isRealName);
        param.put("idCardImgType", idCardImgType);
        param.put("partyMember", personInfoBean.getMember());
        Log.d("devA-upload", "基本信息开始上传......" + "param = " + param);
        // The listener forwards the response through mHandler as message 305, so the result is
        // handled on the handler's thread; onNotLogin is handed to the base class.
        HttpThread thread = new HttpThread(Config.POST_PERSON_BASIC, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = 305;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SetSignImageActivity.this.onNotLogin(response);
            }
        }, param, RegisterSucessResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    /**
     * Sends the same payload as PostPersonInfoBean plus id, fullName and serialNumber to
     * Config.UPDATE_PERSON_INFO. The result comes back on the same 305 path, so success and
     * failure handling is shared.
     */
    private void updatePersonInfo() {
        createLoadingDialog(SetSignImageActivity.this);
        showDialog("提交中...");
        Map<String, Object> param = new HashMap<>();
        param.put("idNo", personInfoBean.getIdNo());
        // onClick calls this method only with a non-null personId.
        if (personId != null) {
            param.put("id", personId);
        }
        param.put("fullName", personInfoBean.getFullName());
        param.put("frontImageId", personInfoBean.getFrontImageId());
        param.put("backImageId", personInfoBean.getBackImageId());
        param.put("categoryStatus", personInfoBean.getCategoryStatus());
        param.put("categoryStatusLevel", (personInfoBean.getCategoryStatusLevel() != null ? personInfoBean.getCategoryStatusLevel() : ""));
        param.put("certifiedStatus", personInfoBean.getCertifiedStatus());
        param.put("cellphone", personInfoBean.getCellphone());
        param.put("degree", personInfoBean.getDegree());
        param.put("departmentCode", personInfoBean.getDepartmentCode());
        param.put("healthStatus", personInfoBean.getHealthStatus());
        if (MyApplication.getInstance().getSystemCode().equals("jscc")) {
            param.put("inTime", DateUtil.str2Date(personInfoBean.getInTime(), "yyyy-MM-dd HH:mm"));
        } else {
            param.put("inTime", DateUtil.str2Date(personInfoBean.getInTime(), "yyyy-MM-dd"));
        }

        param.put("orgId", MyApplication.getInstance().getOrgId());
        param.put("photoId", personInfoBean.getPhotoId());
        param.put("pictureId", personInfoBean.getPictureId());
        param.put("postCode", personInfoBean.getPostCode());
        param.put("team", personInfoBean.getTeam());
        param.put("type", personInfoBean.getType());
        param.put("workerLevel", personInfoBean.getWorkerLevel());
        param.put("bankCardNum", personInfoBean.getBankCardNum());
        param.put("signaturePicUrl", personInfoBean.getSignaturePicUrl());
        param.put("isRealName", isRealName);
        param.put("idCardImgType", idCardImgType);
        param.put("serialNumber", personInfoBean.getSerialNumber());
        param.put("partyMember", personInfoBean.getMember());
        Log.d("devA-upload", "基本信息开始上传......" + "param = " + param);
        HttpThread thread = new HttpThread(Config.UPDATE_PERSON_INFO, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = 305;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                SetSignImageActivity.this.onNotLogin(response);
            }
        }, param, RegisterSucessResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }


    /**
     * Static nested handler that reaches the activity through a WeakReference, so a queued message
     * does not hold the screen strongly.
     */
    private static class MyHandler extends Handler {
        WeakReference<SetSignImageActivity> mWeakReference;

        MyHandler(SetSignImageActivity activity) {
            super();
            mWeakReference = new WeakReference<SetSignImageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final SetSignImageActivity activity = mWeakReference.get();
            if (msg.what == 305) {
                // The dialog is dismissed before any other check, so it closes on every outcome,
                // including a null response.
                activity.dismissDialog();
                RegisterSucessResponse response = (RegisterSucessResponse) msg.obj;
                // A null response shows the generic request error and keeps the screen open so the
                // user can submit again.
                if (response == null) {//请求返回为空
                    Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The code is compared as a string: "200" is success, and any other code shows the
                // server's message.
                if (response.getCode().equals("200")) {
                    Toast.makeText(activity, "身份更新成功", Toast.LENGTH_LONG).show();
                    // Finishes the activities held in the static instance fields of the earlier
                    // flow classes, then this screen through its own instance field.
                    IdCardInformationActivity.instance.finish();
                    RealNameRegistration.instance5.finish();
                    SetFaceAndUserPhotoActivity.instance.finish();
                    SetSignImageActivity.instance.finish();
                    Intent intent = new Intent();
                    // Archives version "1" opens OnePersonOneFileActivity; null or any other value
                    // opens PersonnelInformationActivity.
                    if (MyApplication.getArchivesVersion() == null) {
                        intent.setClass(activity, PersonnelInformationActivity.class);
                    } else if (MyApplication.getArchivesVersion().equals("1")) {
                        intent.setClass(activity, OnePersonOneFileActivity.class);
                    } else {
                        intent.setClass(activity, PersonnelInformationActivity.class);
                    }

                    // A create takes the new id from the response data, while an update reuses
                    // personId. flg is "1" for a create and "2" for an update.
                    intent.putExtra("idNum", activity.personId == null ? response.getData().getId() : activity.personId);
                    intent.putExtra("flg", activity.personId == null ? "1" : "2");
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    ToastUtil.showToast(activity, response.getMessage());
                }
            }
        }
    }
}
