/*
 * Collects a face photo and a handwritten signature for a person record, then submits the whole
 * record to the server as a new entry or as an update. onCreate asks the server whether a face is
 * required and reads the person bean, an optional person id and any existing photo and signature
 * paths from the intent. Tapping the face area checks camera permission, opens a one-image picker,
 * compresses the result and uploads it for face verification; tapping the signature area opens
 * SignActivity. Every network reply is posted as a Message to MyHandler, which updates the shared
 * fields (need_collect_face, photoId and signature URL in personInfoBean) that the submit checks
 * read.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elvavel.album.ImageItem;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FaceResponse;
import com.elvavel.safePad.bean.FaceSignJudgeBean;
import com.elvavel.safePad.bean.GetPersonBasicResponse;
import com.elvavel.safePad.bean.PersonInfoBean;
import com.elvavel.safePad.bean.RegisterSucessResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.MyProgressDialog;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;
import com.elvavel.safePad.util.DensityUtil;
import com.elvavel.safePad.util.PermissionUtil;
import com.melrotro.idcard.IdentityCardHandler;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bither.util.NativeUtil;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BioinformationCollectActivity extends BaseRequestActivity
        implements EasyPermissions.PermissionCallbacks, View.OnClickListener {
    private static final int UPLOAD_FACE_IMAGE = 101;
    private static final int GET_PERSON_INFO = 102;
    /**
     * Request code given to EasyPermissions for the camera request; the permission callbacks below
     * do not compare it, since only one permission request is made here.
     */
    private static final int TAKE_PHOTO_INFRONT = 103;
    private static final int PHOTO_VALID_JUDGE = 104;
    /**
     * Used on two separate channels: as the startActivityForResult request code for SignActivity
     * and as the Message.what of the face-verification reply; the two never meet, because one is
     * matched in onActivityResult and the other in MyHandler.
     */
    private static final int MSG_VERIFY_FACE = 105;
    /**
     * Message.what of the server reply that says whether face collection is required.
     */
    private static final int JUDGE_ENABLE_COLLECT_FACE = 106;
    @BindView(R.id.image_face)
    ImageView ivFace;
    @BindView(R.id.imageSign)
    ImageView ivSign;
    /**
     * All three start as "" so the isEmpty and equals checks in onCreate and onClick work before
     * any value arrives; signPath holds the server-relative signature path, empty meaning no new
     * signature, and faceFile is only ever reset to "" in the code shown.
     */
    private String faceFile = "", photoImagePath = "", signPath = "";
    /**
     * Starts true, so a face is required until the configuration reply explicitly says "false"; it
     * also stays true if that reply is missing or has no value.
     */
    private boolean need_collect_face = true;
    private MyProgressDialog mProgressDialog;
    /**
     * Person record handed over in the "personbean" extra; this screen writes the signature URL
     * and photo id into it, and both submit methods read it field by field.
     */
    private PersonInfoBean personInfoBean;
    private GetPersonBasicResponse getPersonBasicResponse;
    private String string;
    /**
     * Null means a new person, so submit creates a record; a non-null value means an update, and
     * it is also forwarded as "idNum" after a successful submit.
     */
    private String personId;
    private String isRealName;
    private String idCardImgType;
    /**
     * Thumbnail decoded from the compressed photo before upload; it is put on screen only after
     * the server accepts the face.
     */
    private Bitmap faceBitmap;
    /**
     * Created during field initialisation on the main thread, so it is bound to the main Looper
     * and every network reply is handled on the UI thread.
     */
    protected MyHandler mHandler = new MyHandler(this);
    @BindView(R.id.button_back)
    Button btnBack;
    @BindView(R.id.back)
    FrameLayout frameLayout_back;
    @BindView(R.id.linear_face)
    LinearLayout linearFace;
    @BindView(R.id.linear_sign)
    LinearLayout linearSign;
    @BindView(R.id.button_submit)
    Button btn_submit;
    @BindView(R.id.part_rec)
    RecyclerView rv_part;

    /**
     * Starts the configuration request before reading the extras; its reply arrives later through
     * mHandler, so a submit tapped earlier still sees the default need_collect_face of true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bioinformation_collect);
        ButterKnife.bind(this);
        this.judgeCollectFace();
        if (getIntent() != null) {
            personInfoBean = (PersonInfoBean) getIntent().getSerializableExtra("personbean");
            // Left null when the extra is absent, which puts the screen in create mode for submit.
            if (getIntent().getStringExtra("personId") != null) {
                personId = getIntent().getStringExtra("personId");
            }
            isRealName = getIntent().getStringExtra("isRealName");
            idCardImgType = getIntent().getStringExtra("idCardImgType");
            if (getIntent().getStringExtra("photoImagePath") != null) {
                photoImagePath = getIntent().getStringExtra("photoImagePath");
                // Showing the image and hiding the placeholder also satisfies the face check in
                // onClick, which looks only at linearFace visibility, so an existing photo counts
                // as collected.
                if (!"".equals(photoImagePath)) {
                    ivFace.setVisibility(View.VISIBLE);
                    linearFace.setVisibility(View.INVISIBLE);
                    if (photoImagePath.startsWith("https://")) {  // 判断全路径如果是以该域名开头就直接使用，如果不是就拼接其他域名，让图片加载出来
                        // Skipping both Glide caches forces a fresh download, so a file replaced
                        // on the server under the same path shows its new content; a relative path
                        // such as "a/b.jpg" is loaded as Config.BASE + "a/b.jpg".
                        Glide.with(BioinformationCollectActivity.this).load(photoImagePath).skipMemoryCache(true).diskCacheStrategy
                                (DiskCacheStrategy.NONE).into(ivFace);
                    } else {
                        Glide.with(BioinformationCollectActivity.this).load(Config.BASE + photoImagePath).skipMemoryCache(true).diskCacheStrategy
                                (DiskCacheStrategy.NONE).into(ivFace);
                    }
                }
            }
            // Whenever this extra is present, its value is copied into the bean even when empty,
            // and the submit check counts any non-null bean signature URL as a signature.
            if (getIntent().getStringExtra("signPath") != null) {
                signPath = getIntent().getStringExtra("signPath");
                if (!"".equals(signPath)) {
                    ivSign.setVisibility(View.VISIBLE);
                    linearSign.setVisibility(View.INVISIBLE);
                    Glide.with(BioinformationCollectActivity.this).load(Config.BASE + signPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivSign);
                }
                personInfoBean.setSignaturePicUrl(signPath);
            }
        }
        initEvent();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // Both the empty placeholders and the image views get the listener, so tapping a shown
        // photo or signature starts collection again.
        linearFace.setOnClickListener(this);
        linearSign.setOnClickListener(this);
        ivSign.setOnClickListener(this);
        ivFace.setOnClickListener(this);
        frameLayout_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Returns early when isRepeatClick reports the tap as a repeat, which keeps a double tap
        // from opening two screens or sending two submits.
        if (isRepeatClick(view)) return;
        switch (view.getId()) {
            case R.id.linear_sign:
            case R.id.imageSign:   //签字
                Intent intent = new Intent(BioinformationCollectActivity.this, SignActivity.class);
                startActivityForResult(intent, MSG_VERIFY_FACE);
                break;
            case R.id.back:
            case R.id.button_back:
                this.finish();
                break;
            case R.id.linear_face:
            case R.id.image_face:   //采集照片
                // Runtime permission prompts exist only from Android M (API 23); the
                // EasyPermissions result comes back through onRequestPermissionsResult to
                // onPermissionsGranted or onPermissionsDenied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!EasyPermissions.hasPermissions(BioinformationCollectActivity.this, PermissionUtil.PERMISSION_CAMERA)) {
                        //没有权限
                        EasyPermissions.requestPermissions(BioinformationCollectActivity.this, getString(R.string.message_permission_camera), TAKE_PHOTO_INFRONT, PermissionUtil.PERMISSION_CAMERA);
                    } else {
                        //有权限
                        gotoShowAct();
                    }
                } else {
                    //小于Android M 版本不用动态申请权限
                    gotoShowAct();
                }
                break;
            case R.id.button_submit:   //提交
                //需要采集人脸但尚未采集时不能提交
                if (need_collect_face && linearFace.getVisibility() == View.VISIBLE) {
                    ToastUtil.showToast(BioinformationCollectActivity.this, "请采集人脸照片");
                    return;
                }
                // Blocks only when there is neither a newly drawn signature nor a URL already
                // stored in the bean.
                if (signPath.isEmpty() && personInfoBean.getSignaturePicUrl() == null) {
                    ToastUtil.showToast(BioinformationCollectActivity.this, "请签字");
                    return;
                }
                // The choice of endpoint follows personId alone: null creates, anything else
                // updates.
                if (personId == null) {
                    PostPersonInfoBean();
                } else {
                    updatePersonInfo();
                }
                break;
        }
    }

    /**
     * 判断是否需要采集人脸
     */
    public void judgeCollectFace() {
        // Sends a GET with the query key face_collection and posts the parsed reply to mHandler;
        // it opens no dialog, though the handler branch for its reply calls dismissDialog.
        RequestData requestData = new RequestData(Config.ENABLE_FACE_SIGN + "?key=face_collection", FaceSignJudgeBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msgObj = mHandler.obtainMessage();
                msgObj.obj = response;
                msgObj.what = JUDGE_ENABLE_COLLECT_FACE;
                mHandler.sendMessage(msgObj);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                BioinformationCollectActivity.this.onNotLogin(response);
            }
        });
        requestData.sendGet();
    }


    /**
     * 面部采集需要camera权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Opens the picker straight away without checking requestCode, since the camera is the
        // only permission requested in this class.
        gotoShowAct();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When the user has chosen never to be asked again the system prompt cannot be shown, so
        // the settings dialog is offered instead; otherwise a plain toast is shown.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale(R.string.message_permission_failed).setNegativeButton(R.string.bt_cancel).setPositiveButton(R.string.bt_setting).build().show();
        } else {
            ToastUtil.showToast(BioinformationCollectActivity.this, "必要的权限被拒绝");
        }
    }

    private void gotoShowAct() {
        Intent intent = new Intent(BioinformationCollectActivity.this, ShowAllPhotoActivity.class);
        // "count" of 1 limits the picker to a single image; request code 4096 is the value matched
        // in onActivityResult.
        intent.putExtra("count", 1);
        startActivityForResult(intent, 4096);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Signature branch: SignActivity returns the uploaded signature path in the "url" extra.
        if (requestCode == MSG_VERIFY_FACE && resultCode == RESULT_OK) {  //签字
            signPath = data.getStringExtra("url");
            if (!signPath.isEmpty()) {
                //签字成功后显示签名图片
                linearSign.setVisibility(View.GONE);
                ivSign.setVisibility(View.VISIBLE);

                Log.d("CESHI", "onActivityResult: 路径:" + Config.BASE_WITH_DOMAIN + signPath);
                Glide.with(BioinformationCollectActivity.this).load(Config.BASE + signPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivSign);

                // Mirrors the path into the bean, because the submit methods send
                // getSignaturePicUrl rather than signPath.
                personInfoBean.setSignaturePicUrl(signPath);
            }

        } else if (resultCode == RESULT_OK && requestCode == 4096) {
            // The selection is read from the static list tempSelectBitmap of ShowAllPhotoActivity
            // rather than from the result intent, and only the first item is used.
            List<ImageItem> images = ShowAllPhotoActivity.tempSelectBitmap; // 获得选中的图片
            if (images != null && images.size() > 0) {
                ImageItem imageItem = images.get(0);
                File file = compressImage(imageItem.getImagePath()); //压缩图片
                // faceBitmap is refreshed only on this branch; when compression yields no file the
                // original image is uploaded as it is and the previous thumbnail stays in place.
                if (file != null && file.exists()) {
                    faceBitmap = BitmapUtil.decodeThumbBitmapForFile(file.getAbsolutePath(), DensityUtil.dpToPx(this, 210), DensityUtil.dpToPx(this, 195));
                    uploadFacePic(file); //上传人脸照片校验
                } else {
                    uploadFacePic(new File(imageItem.getImagePath()));
                }
            } else {
                ToastUtil.showToast(BioinformationCollectActivity.this, "请选择图片！");
            }
        }
    }

    /**
     * Returns null, after a toast, when the source file is missing, and also returns null on an
     * IOException while decoding; otherwise it returns the target file in the external cache
     * directory, and callers check exists() because NativeUtil writes to the given path. The size
     * log divides bytes by 1024, so 2097152 bytes logs as 2048.
     */
    public File compressImage(String filePath) {
        File file = new File(filePath);
        Log.d("===compressImage===", "compressImage: 文件原大小：" + file.length() / (long) 1024);
        if (!file.exists()) { // 文件不存在
            ToastUtil.showToast(BioinformationCollectActivity.this, "文件不存在!");
            return null;
        }
        Uri originalUri = Uri.fromFile(file);
        Log.e("===compressImage===", "====开始====uri==" + originalUri.getPath());
        try {
            // The millisecond timestamp in the name gives each compression its own file instead of
            // overwriting an earlier one.
            File saveFile = new File(getExternalCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
            Bitmap bitmap = null;
            // Decodes the whole image at full size through the content resolver before it is
            // handed to NativeUtil.compressBitmap with the target path.
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), originalUri);
            Log.e("===compressImage===", "====开始==压缩==saveFile==" + saveFile.getAbsolutePath());
            NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath());
            return saveFile.getAbsoluteFile();
        } catch (IOException e) {
            Log.e("===compressImage===", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows the verification dialog, then queues a multipart upload of the one file with
     * folderName "idCard" and the organisation id; the reply is posted with MSG_VERIFY_FACE, and
     * MyHandler closes the dialog.
     */
    private void uploadFacePic(final File imgFile) {
        createLoadingDialog(BioinformationCollectActivity.this);
        showDialog("人脸校验中...");
        Map<String, Object> param = new HashMap<>();
        param.put("folderName", "idCard");
        param.put("orgId", MyApplication.getInstance().getOrgId());
        // The upload thread asks this callback for its file list, which here is always a list
        // holding just imgFile.
        HttpUploadThread.PrepareUpload uploadFile = new HttpUploadThread.PrepareUpload() {
            @Override
            public List<File> doBeforeUpload() {
                List<File> list = new ArrayList<>();
                list.add(imgFile);
                return list;
            }
        };
        HttpUploadThread requestThread = new HttpUploadThread(Config.FACE_VERIFY, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msgObj = mHandler.obtainMessage();
                msgObj.obj = response;
                msgObj.what = MSG_VERIFY_FACE;
                mHandler.sendMessage(msgObj);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                BioinformationCollectActivity.this.onNotLogin(response);
            }
        }, param, FaceResponse.class, uploadFile);

        // Runs on the application's shared request queue, so the result arrives on a worker thread
        // and has to go through mHandler to touch views.
        MyApplication.getInstance().getRequestQueue().execute(requestThread);
    }

    /**
     * 创建图片压缩对话框
     */
    public void createCompressDialog(Context mContext) {
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(mContext, "图片压缩中...");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops every pending reply, so no message is handled after destruction; the weak
            // reference in MyHandler covers messages already being dispatched.
            mHandler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * 提交人员基本收集信息
     */
    private void PostPersonInfoBean() {
        createLoadingDialog(BioinformationCollectActivity.this);
        showDialog("提交中...");
        Map<String, Object> param = new HashMap<>();
        param.put("idNo", personInfoBean.getIdNo());
        param.put("frontImageId", personInfoBean.getFrontImageId());  //正面身份证照片ID
        param.put("backImageId", personInfoBean.getBackImageId());  //反面身份证照片ID
        param.put("categoryStatus", personInfoBean.getCategoryStatus()); //类别
        param.put("categoryStatusLevel", personInfoBean.getCategoryStatusLevel() != null ? personInfoBean.getCategoryStatusLevel() : ""); //类别等级
        param.put("certifiedStatus", personInfoBean.getCertifiedStatus()); //从业资格证状态
        param.put("cellphone", personInfoBean.getCellphone()); //电话
        param.put("degree", personInfoBean.getDegree()); //学历
        param.put("departmentCode", personInfoBean.getDepartmentCode()); //区县
        // For system code "hsygs" the health value goes under the key "health" and two more fields
        // are added below; every other system sends it under "healthStatus".
        if (MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            param.put("health", personInfoBean.getHealth());  //健康状态
        } else {
            param.put("healthStatus", personInfoBean.getHealthStatus());  //健康状态
        }
        // "jscc" parses the entry time with hour and minute, "yyyy-MM-dd HH:mm"; all other systems
        // parse a date only, so the bean's string has to match the pattern for its system.
        if (MyApplication.getInstance().getSystemCode().equals("jscc")) {
            param.put("inTime", DateUtil.str2Date(personInfoBean.getInTime(), "yyyy-MM-dd HH:mm")); //入职时间
        } else {
            param.put("inTime", DateUtil.str2Date(personInfoBean.getInTime(), "yyyy-MM-dd")); //入职时间
        }
        param.put("orgId", MyApplication.getInstance().getOrgId()); //机构id
        param.put("photoId", personInfoBean.getPhotoId()); //头像ID
        param.put("postCode", personInfoBean.getPostCode()); //从业资格证编号
        param.put("team", personInfoBean.getTeam()); //班组
        param.put("type", personInfoBean.getType()); //类型
        param.put("workerLevel", personInfoBean.getWorkerLevel()); //等级
        param.put("bankCardNum", personInfoBean.getBankCardNum()); //银行卡号
        param.put("signaturePicUrl", personInfoBean.getSignaturePicUrl());
        param.put("isRealName", isRealName);
        param.put("idCardImgType", idCardImgType);
        param.put("partyMember", personInfoBean.getMember());//是否党员
        if (MyApplication.getInstance().getSystemCode().equals("hsygs")) { //仅该系统的专用字段
            param.put("performancePerson", personInfoBean.getHonour());//是否先进个人
            param.put("professionalTitle", personInfoBean.getJobTitle());//职称
        }
        Log.d("collect-upload", "基本信息开始上传......param = " + param);
        final HttpThread requestThread = new HttpThread(Config.POST_PERSON_BASIC, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msgObj = mHandler.obtainMessage();
                msgObj.obj = response;
                msgObj.what = 305;
                mHandler.sendMessage(msgObj);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                BioinformationCollectActivity.this.onNotLogin(response);
            }
        }, param, RegisterSucessResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(requestThread);
    }

    /**
     * 修改人员基本收集信息
     */
    private void updatePersonInfo() {
        createLoadingDialog(BioinformationCollectActivity.this);
        showDialog("提交中...");
        Map<String, Object> param = new HashMap<>();
        param.put("idNo", personInfoBean.getIdNo());
        // Always true when called from onClick, which chooses this method only for a non-null
        // personId.
        if (this.personId != null) {
            param.put("id", personId);
        }
        param.put("frontImageId", personInfoBean.getFrontImageId());  //正面身份证照片ID
        param.put("backImageId", personInfoBean.getBackImageId());  //反面身份证照片ID
        param.put("categoryStatus", personInfoBean.getCategoryStatus()); //类别
        param.put("categoryStatusLevel", personInfoBean.getCategoryStatusLevel() != null ? personInfoBean.getCategoryStatusLevel() : ""); //类别等级
        param.put("certifiedStatus", personInfoBean.getCertifiedStatus()); //从业资格证状态
        param.put("cellphone", personInfoBean.getCellphone()); //电话
        param.put("degree", personInfoBean.getDegree()); //学历
        param.put("departmentCode", personInfoBean.getDepartmentCode()); //区县
        if (MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            param.put("health", personInfoBean.getHealth());  //健康状态
        } else {
            param.put("healthStatus", personInfoBean.getHealthStatus());  //健康状态
        }
        if (MyApplication.getInstance().getSystemCode().equals("jscc")) {
            param.put("inTime", DateUtil.str2Date(personInfoBean.getInTime(), "yyyy-MM-dd HH:mm")); //入职时间
        } else {
            param.put("inTime", DateUtil.str2Date(personInfoBean.getInTime(), "yyyy-MM-dd")); //入职时间
        }
        param.put("orgId", MyApplication.getInstance().getOrgId()); //机构id
        param.put("photoId", personInfoBean.getPhotoId()); //头像ID
        param.put("postCode", personInfoBean.getPostCode()); //从业资格证编号
        param.put("team", personInfoBean.getTeam()); //班组
        param.put("type", personInfoBean.getType()); //类型
        param.put("workerLevel", personInfoBean.getWorkerLevel()); //等级
        param.put("bankCardNum", personInfoBean.getBankCardNum()); //银行卡号
        param.put("signaturePicUrl", personInfoBean.getSignaturePicUrl());
        param.put("isRealName", isRealName);
        param.put("idCardImgType", idCardImgType);
        param.put("serialNumber", personInfoBean.getSerialNumber());
        param.put("partyMember", personInfoBean.getMember());//是否党员
        if (MyApplication.getInstance().getSystemCode().equals("hsygs")) { //仅该系统的专用字段
            param.put("performancePerson", personInfoBean.getHonour());//是否先进个人
            param.put("professionalTitle", personInfoBean.getJobTitle());//职称
        }
        Log.d("collect-upload", "基本信息开始上传......param = " + param);
        final HttpThread requestThread = new HttpThread(Config.UPDATE_PERSON_INFO, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msgObj = mHandler.obtainMessage();
                msgObj.obj = response;
                msgObj.what = 305;
                mHandler.sendMessage(msgObj);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                BioinformationCollectActivity.this.onNotLogin(response);
            }
        }, param, RegisterSucessResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(requestThread);
    }

    /**
     * Static nested handler with a weak reference, so queued replies do not keep a finished
     * activity in memory.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BioinformationCollectActivity> fragmentWeakReference;

        public MyHandler(BioinformationCollectActivity fragment) {
            fragmentWeakReference = new WeakReference<BioinformationCollectActivity>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is read once; if the activity has been collected the message is
            // dropped without any UI work.
            BioinformationCollectActivity activity = fragmentWeakReference.get();
            super.handleMessage(msg);
            if (activity != null) {
                switch (msg.what) {
                    // Submit result: a null response means the request or parse failed; "200"
                    // closes the earlier registration screens through their static instance
                    // fields, releases the ID card reader and opens the archive screen, chosen by
                    // archives version "1".
                    case 305:
                        activity.dismissDialog();
                        RegisterSucessResponse registerSucessResponse = (RegisterSucessResponse) msg.obj;
                        if (registerSucessResponse == null) {
                            Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (registerSucessResponse.getCode().equals("200")) {
                            Toast.makeText(activity, "身份更新成功", Toast.LENGTH_LONG).show();
                            IdCardInformationActivity.instance.finish();
                            RealNameRegistration.instance5.finish();
                            IdentityCardHandler.getInstance(activity).release();

                            Intent intent = new Intent();
                            if (MyApplication.getArchivesVersion() != null && MyApplication.getArchivesVersion().equals("1")) {
                                intent.setClass(activity, OnePersonOneFileActivity.class);
                            } else {
                                intent.setClass(activity, PersonnelInformationActivity.class);
                            }
                            // In update mode the existing personId is passed on; in create mode
                            // the id comes from the new record in the response data.
                            intent.putExtra("idNum", activity.personId != null ?
                                    activity.personId : registerSucessResponse.getData().getId());
                            intent.putExtra("flg", "1");
                            activity.startActivity(intent);
                            activity.finish();

                        } else {
                            String message = registerSucessResponse.getMessage();
                            ToastUtil.showToast(activity, message);
                        }

                        break;
                    // Face verification reply: on "200" the thumbnail replaces the placeholder,
                    // which also unblocks the face check on submit.
                    case MSG_VERIFY_FACE://上传人脸照片返回
                        activity.dismissDialog();
                        FaceResponse faceResponse = (FaceResponse) msg.obj;
                        if (faceResponse == null) {
                            ToastUtil.showToast(activity, "网络连接失败或超时,请检查您的网络或稍后重试！");
                            return;
                        }
                        if (faceResponse.getCode().equals("200")) {

                            activity.ivFace.setVisibility(View.VISIBLE);
                            activity.linearFace.setVisibility(View.INVISIBLE);
                            activity.ivFace.setImageBitmap(activity.faceBitmap);

                            //这个数据用来上传到后台的personinfo中的PhotoId
                            activity.personInfoBean.setPhotoId(faceResponse.getData().getId());

                        } else {
                            // Failure path: the server message is mapped to a number and the
                            // number to the text shown, so "face is fuzzy" gives 11 and then
                            // "人脸模糊"; any unlisted message gives -1 and the generic retake prompt;
                            // the placeholder stays as it was, so an earlier accepted face remains
                            // valid.
                            activity.faceFile = "";
                            int code = -1;
                            switch (faceResponse.getMessage()) {
                                case "get face fail":   //获取人脸图片失败
                                    code = 2;
                                    break;
                                case "match user is not found":   //未找到匹配的用户
                                    code = 0;
                                    break;
                                case "rtse service return fail":    //服务端请求失败
                                    code = 8;
                                    break;
                                case "network not available":    //服务端请求失败
                                    code = 13;
                                    break;
                                case "system busy":              //系统繁忙
                                    code = 3;
                                    break;
                                case "user is not exist":        //找不到该用户
                                    code = 1;
                                    break;
                                case "pic not has face":        //图片中没有人脸
                                    code = 4;
                                    break;
                                case "face is not exist":      //人脸不存在
                                    code = 5;
                                    break;
                                case "image check fail":      //无法解析人脸
                                    code = 6;
                                    break;
                                case "face light is not good":      //人脸光照不好
                                    code = 7;
                                    break;
                                case "incomplete face":      //人脸不完整
                                    code = 9;
                                    break;
                                case "user is already exist":      //该用户已存在
                                    code = 10;
                                    break;
                                case "face is fuzzy":      //人脸模糊
                                    code = 11;
                                    break;
                                case "the number of image is incorrect":      //图片的数量不正确
                                    code = 12;
                                    break;
                                case "face is covered":      //人脸有被遮挡
                                    code = 14;
                                    break;
                                case "liveness check fail":      //活体检测结果非真人
                                    code = 15;
                                    break;
                                case "face is already exist":      //该人脸已存在
                                    code = 16;
                                    break;
                                case "police picture is none or low quality":  //公安网图片不存在或质量过低
                                    code = 17;
                                    break;
                                default:
                                    code = -1;
                            }
                            String errmsg = "";
                            switch (code) {
                                case -1:
                                    errmsg = "照片未通过校验，请重新拍摄";
                                    break;
                                case 0:
                                    errmsg = "未找到匹配的用户";
                                    break;
                                case 1:
                                    errmsg = "找不到该用户";
                                    break;
                                case 2:
                                    errmsg = "获取人脸图片失败";
                                    break;
                                case 3:
                                    errmsg = "系统繁忙";
                                    break;
                                case 4:
                                    errmsg = "图片中没有人脸";
                                    break;
                                case 5:
                                    errmsg = "该人脸不存在";
                                    break;
                                case 6:
                                    errmsg = "无法解析人脸";
                                    break;
                                case 7:
                                    errmsg = "人脸光照不好";
                                    break;
                                case 8:
                                // Codes 8 and 13 come from two different server messages but show
                                // the same text.
                                case 13:
                                    errmsg = "服务端请求失败";
                                    break;
                                case 9:
                                    errmsg = "人脸不完整";
                                    break;
                                case 10:
                                    errmsg = "该用户已存在";
                                    break;
                                case 11:
                                    errmsg = "人脸模糊";
                                    break;
                                case 12:
                                    errmsg = "图片的数量错误";
                                    break;
                                case 14:
                                    errmsg = "人脸有被遮挡";
                                    break;
                                case 15:
                                    errmsg = "活体检测未通过";
                                    break;
                                case 16:
                                    errmsg = "该人脸已存在";
                                    break;
                                case 17:
                                    errmsg = "公安网图片不存在或质量过低";
                                    break;
                            }
                            ToastUtil.showToast(activity, errmsg);
                        }
                        break;
                    // Configuration reply: a null response keeps the current need_collect_face
                    // value.
                    case JUDGE_ENABLE_COLLECT_FACE:
                        activity.dismissDialog();
                        FaceSignJudgeBean faceSignJudgeBean = (FaceSignJudgeBean) msg.obj;
                        if (faceSignJudgeBean == null) {
                            return;
                        }
                        //true人脸采集  false签字
                        if (faceSignJudgeBean.getData() == null || faceSignJudgeBean.getData().getValue() == null) {
                            activity.need_collect_face = true;
                        } else {
                            // Only the exact string "false" turns face collection off; the
                            // comparison is case-sensitive, so "FALSE" or "0" keeps it on.
                            if (faceSignJudgeBean.getData().getValue().equals("false")) {
                                activity.need_collect_face = false;
                            } else {
                                activity.need_collect_face = true;
                            }
                        }
                        break;
                }

            }
        }
    }

    /**
     * Takes a View so it can be bound as an XML onClick handler; it only closes the screen.
     */
    public void backup(View view) {
        finish();
    }
}
