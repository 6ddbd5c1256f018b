/*
 * Lets the user pick a face photo and a user photo from an album screen, compresses each picked
 * image to a JPEG in the external cache, and uploads it. The face image goes to the
 * face-verification endpoint and the user photo goes to the file-upload endpoint. Each network
 * callback posts a Message to MyHandler, which applies the result on the main thread: it shows the
 * thumbnail, writes the returned id into personInfoBean, or shows an error toast. A settings
 * request at startup sets need_collect_face, which decides whether Next is blocked until a face is
 * present. Next forwards the person data to SetSignImageActivity.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.authentication.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FaceResponse;
import com.elvavel.safePad.bean.FaceSignJudgeBean;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.bean.PersonInfoBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.MyProgressDialog;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DensityUtil;
import com.elvavel.safePad.util.PermissionUtil;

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

public class SetFaceAndUserPhotoActivity extends BaseRequestActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Assigned by ButterKnife.bind in onCreate through SetFaceAndUserPhotoActivity_ViewBinding, so
     * they are null until that call.
     */
    ImageView ivFace;
    LinearLayout linearFace;
    ImageView ivUserPhoto;
    LinearLayout linUserPhoto;
    Button btnBack;
    Button btnNext;
    FrameLayout frameLayout;

    /**
     * Thumbnails decoded from the compressed files in onActivityResult; each is shown only once
     * its upload returns code "200".
     */
    private Bitmap faceBitmap;
    private Bitmap userBitmap;
    private String faceFile = "";
    /**
     * Holds the most recently created instance, assigned in onCreate.
     */
    public static SetFaceAndUserPhotoActivity instance = null;
    /**
     * JUDGE_ENABLE_COLLECT_FACE, MSG_VERIFY_FACE and UPLOAD_USER_PHOTO are Message.what values for
     * MyHandler; TAKE_PHOTO_FACE and TAKE_PHOTO_USER_PHOTO are permission request codes;
     * GET_USER_PHOTO is the activity-result code for the user photo.
     */
    private static final int JUDGE_ENABLE_COLLECT_FACE = 111;
    private static final int MSG_VERIFY_FACE = 105;
    private static final int UPLOAD_FACE_IMAGE = 106;
    private static final int TAKE_PHOTO_FACE = 107;
    private static final int TAKE_PHOTO_USER_PHOTO = 108;
    private static final int GET_USER_PHOTO = 109;
    private static final int UPLOAD_USER_PHOTO = 110;
    /**
     * Starts true, so the Next check applies until the settings reply says exactly "false".
     */
    private boolean need_collect_face = true;
    /**
     * Created during construction on the main thread, so messages from worker-thread callbacks are
     * handled on the main looper.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Read from the "personbean" extra; the face id and picture id are written into it, and it is
     * passed on to the next screen.
     */
    private PersonInfoBean personInfoBean;
    private String personId;
    private String isRealName;
    private String idCardImgType;
    private String string;
    private String signPath;
    private String signaturePicUrl;
    private String photoImagePath;
    private String pictureImagesPath;
    private String serialNumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_face_user_photo);
        // Binding must come before any use of the view fields below.
        ButterKnife.bind(this);
        instance = this;
        // The reply arrives asynchronously through mHandler, so need_collect_face may still be
        // true when the first clicks happen.
        judgeCollectFace();
        if (getIntent() != null) {
            personInfoBean = (PersonInfoBean) getIntent().getSerializableExtra("personbean");
            if (getIntent().getStringExtra("personId") != null) {
                personId = getIntent().getStringExtra("personId");
            }

            isRealName = getIntent().getStringExtra("isRealName");
            idCardImgType = getIntent().getStringExtra("idCardImgType");
            signaturePicUrl = getIntent().getStringExtra("signPath");

            // A non-empty path shows the saved face and hides the placeholder, which also
            // satisfies the Next check. A full https URL loads as is; any other value is treated
            // as relative, e.g. "img/a.jpg" loads Config.BASE + "img/a.jpg".
            if (getIntent().getStringExtra("photoImagePath") != null) {
                photoImagePath = getIntent().getStringExtra("photoImagePath");
                if (!photoImagePath.isEmpty()) {
                    ivFace.setVisibility(View.VISIBLE);
                    linearFace.setVisibility(View.INVISIBLE);
                    if (photoImagePath.startsWith("https://")) {
                        Glide.with(this).load(photoImagePath).into(ivFace);
                    } else {
                        Glide.with(this).load(Config.BASE + photoImagePath).into(ivFace);
                    }
                }
            }

            if (getIntent().getStringExtra("pictureImagesPath") != null) {
                pictureImagesPath = getIntent().getStringExtra("pictureImagesPath");
                if (!pictureImagesPath.isEmpty()) {
                    ivUserPhoto.setVisibility(View.VISIBLE);
                    linUserPhoto.setVisibility(View.INVISIBLE);
                    // Unlike the face path, the user photo path is always prefixed with
                    // Config.BASE.
                    Glide.with(this).load(Config.BASE + pictureImagesPath).into(ivUserPhoto);

                }
            }

        }
        // Listeners are attached only after the views are bound and the extras are read.
        initEvent();
    }

    /**
     * 判断是否需要采集人脸的请求
     */
    public void judgeCollectFace() {
        // GET request with key face_collection; the reply is parsed as FaceSignJudgeBean and
        // handed to MyHandler as JUDGE_ENABLE_COLLECT_FACE.
        String judgeUrl=Config.ENABLE_FACE_SIGN + "?key=face_collection";
        RequestData requestData = new RequestData(judgeUrl, FaceSignJudgeBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                Message msg = mHandler.obtainMessage();
                msg.obj = baseResponse;
                msg.what = JUDGE_ENABLE_COLLECT_FACE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                // Delegates to the activity's own onNotLogin handling.
                SetFaceAndUserPhotoActivity.this.onNotLogin(baseResponse);
            }
        });
        requestData.sendGet();
    }

    private void initEvent() {
        frameLayout.setOnClickListener(this);
        linearFace.setOnClickListener(this);
        ivFace.setOnClickListener(this);
        ivUserPhoto.setOnClickListener(this);
        linUserPhoto.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the back frame and the back button close the screen.
            case R.id.back:
            case R.id.button_back:
                finish();
                break;
            case R.id.linear_face:
            case R.id.image_face: {
                // On API 23 and above without camera permission, the permission is requested under
                // a code that records which photo was being picked, and onPermissionsGranted
                // resumes that pick. Below API 23 the album opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !EasyPermissions.hasPermissions(this, PermissionUtil.PERMISSION_CAMERA)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.message_permission_camera),
                            TAKE_PHOTO_FACE, PermissionUtil.PERMISSION_CAMERA);
                    return;
                }
                gotoShowAct(0);
            }
            break;
            case R.id.linear_user_photo:
            case R.id.iv_user_photo: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        !EasyPermissions.hasPermissions(this, PermissionUtil.PERMISSION_CAMERA)) {
                    EasyPermissions.requestPermissions(this, getString(R.string.message_permission_camera),
                            TAKE_PHOTO_USER_PHOTO, PermissionUtil.PERMISSION_CAMERA);
                    return;
                }
                gotoShowAct(1);
            }
            break;
            case R.id.button_next: {
                // Next is blocked only when a face is required and its placeholder is still
                // visible, meaning no face came from the extras and no verification has succeeded
                // yet. The user photo is not checked.
                if (need_collect_face) {
                    if (linearFace.getVisibility() == View.VISIBLE) {
                        ToastUtil.showToast(this, "请采集人脸照片");
                        return;
                    }
                }
                Intent intent = new Intent(this, SetSignImageActivity.class);
                intent.putExtra("personbean", personInfoBean);
                // headImage, isRealName and idCardImgType are re-read from the incoming intent,
                // while signPath comes from the field set in onCreate.
                intent.putExtra("headImage",getIntent().getStringExtra("headImage"));
                intent.putExtra("isRealName", getIntent().getStringExtra("isRealName"));
                intent.putExtra("signPath", signaturePicUrl);
                intent.putExtra("personId", personId);
                intent.putExtra("idCardImgType", getIntent().getStringExtra("idCardImgType"));
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Resumes the pick that triggered the permission request; other request codes are ignored.
        if (requestCode == TAKE_PHOTO_FACE) {
            gotoShowAct(0);
        } else if (requestCode == TAKE_PHOTO_USER_PHOTO) {
            gotoShowAct(1);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanent denial sends the user to the system settings dialog; otherwise only a toast
        // reports that a required permission was refused.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            new AppSettingsDialog.Builder(this).setRationale(R.string.message_permission_failed)
                    .setNegativeButton(R.string.bt_cancel).setPositiveButton(R.string.bt_setting)
                    .build().show();
        else
            ToastUtil.showToast(this, "必要的权限被拒绝");
    }

    /**
     * 进入相册
     *
     * @param mode 0:人脸照片 1:获取客户证件照
     */
    private void gotoShowAct(int mode) {
        Intent intent = new Intent(this, ShowAllPhotoActivity.class);
        // Asks the album screen for a single image.
        intent.putExtra("count", 1);
        // The face pick uses request code 1 << 12 = 4096 and the user photo uses GET_USER_PHOTO
        // (109); onActivityResult tells the two apart by these codes.
        startActivityForResult(intent, mode == 0 ? 1 << 12 : GET_USER_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked image is read from the static ShowAllPhotoActivity.tempSelectBitmap list, and
        // only its first entry is used.
        if (resultCode == RESULT_OK && requestCode == (1 << 12)) {
            if (ShowAllPhotoActivity.tempSelectBitmap == null ||
                    ShowAllPhotoActivity.tempSelectBitmap.size() <= 0) {
                ToastUtil.showToast(this, "请选择图片！");
                return;
            }
            File compressImage = compressImage(ShowAllPhotoActivity.tempSelectBitmap.get(0).getImagePath());
            if (compressImage != null && compressImage.exists()) {
                Log.d("===compressImage===", "compressImage: 文件之后大小："+compressImage.length() / 1024);
                Log.d("===compressImage===", "compressImage:AbsolutePath："+compressImage.getAbsolutePath());
                Log.d("===compressImage===", "compressImage: path："+compressImage.getPath());
                // The thumbnail is decoded at 140 by 129 dp converted to pixels and is kept until
                // verification succeeds.
                faceBitmap = BitmapUtil.decodeThumbBitmapForFile(compressImage.getAbsolutePath(),
                        DensityUtil.dpToPx(this, 140),
                        DensityUtil.dpToPx(this, 129));
                // When compression returns null, nothing is uploaded; compressImage has already
                // shown a toast if the file was missing.
                uploadFacePic(compressImage);
            }
        } else if (resultCode == RESULT_OK && requestCode == GET_USER_PHOTO) {
            // Same flow as the face branch, but the thumbnail goes to userBitmap and the upload
            // goes to the file endpoint.
            if (ShowAllPhotoActivity.tempSelectBitmap != null && ShowAllPhotoActivity.tempSelectBitmap.size() > 0) {

                File compressImage = compressImage(ShowAllPhotoActivity.tempSelectBitmap.get(0).getImagePath());
                if (compressImage != null && compressImage.exists()) {
                    Log.d("===compressImage===", "compressImage: 文件之后大小："+compressImage.length() / 1024);
                    Log.d("===compressImage===", "compressImage:AbsolutePath："+compressImage.getAbsolutePath());
                    Log.d("===compressImage===", "compressImage: path："+compressImage.getPath());
                    userBitmap = BitmapUtil.decodeThumbBitmapForFile(compressImage.getAbsolutePath(),
                            DensityUtil.dpToPx(this, 140),
                            DensityUtil.dpToPx(this, 129));
                    uploadUserPhoto(compressImage);
                }
            } else {
                ToastUtil.showToast(this, "请选择图片！");
            }
        }
    }

    /**
     * 压缩图片 使用NDK library-nativeutil进行压缩
     */
    public File compressImage(String filePath) {
        // Returns null when the source file is missing or decoding throws IOException; otherwise
        // returns the new compressed file.
        File compressImageFile = new File(filePath);
        Log.d("===compressImage===", "compressImage: 文件原大小："+compressImageFile.length() / 1024);
        if (!compressImageFile.exists()) {
            ToastUtil.showToast(this, "文件不存在!");
            return null;
        }

        Uri uri = Uri.fromFile(compressImageFile);
        Log.e("===compressImage===", "====开始====uri==" + uri.getPath());

        try {
            File cacheDir = this.getExternalCacheDir();
            // Names each output compress_ plus the current millis, so every call writes a new file
            // in the external cache directory.
            File saveFile = new File(cacheDir, "compress_" + System.currentTimeMillis()+".jpg");

            // Decodes the full-size bitmap through the content resolver from a file URI, then
            // NativeUtil.compressBitmap writes the JPEG to saveFile.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
            Log.e("===compressImage===", "====开始==压缩==saveFile==" + saveFile.getAbsolutePath());
            NativeUtil.compressBitmap(bitmap, saveFile.getAbsolutePath());
            return saveFile.getAbsoluteFile();
        } catch (IOException e) {
            Log.e("===compressImage===", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    private void uploadUserPhoto(final File file) {
        // Both uploads send folderName "idCard" and the organisation id; they differ only in
        // endpoint, response type and message code.
        Map<String, Object> params = new HashMap<>();
        params.put("folderName", "idCard");
        params.put("orgId", MyApplication.getInstance().getOrgId());
        // Supplies the single compressed file as the upload list.
        HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {
            @Override
            public List<File> doBeforeUpload() {
                List<File> uploadFiles = new ArrayList<>();
                uploadFiles.add(file);
                return uploadFiles;
            }
        };
        HttpUploadThread httpUploadThread = new HttpUploadThread(Config.UPLOAD_FILE_URL,
                new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse baseResponse) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = baseResponse;
                        msg.what = UPLOAD_USER_PHOTO;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onNotLogin(BaseResponse baseResponse) {
                        SetFaceAndUserPhotoActivity.this.onNotLogin(baseResponse);
                    }
                }, params, FileResponse.class, prepareUpload);
        // Runs on the application's request queue; the reply returns through MyHandler as
        // UPLOAD_USER_PHOTO. Unlike the face upload, no loading dialog is shown.
        MyApplication.getInstance().getRequestQueue().execute(httpUploadThread);
    }


    private void uploadFacePic(final File file) {
        // The dialog stays up until MyHandler dismisses it on MSG_VERIFY_FACE.
        createLoadingDialog(this);
        showDialog("人脸校验中...");
        Map<String, Object> params = new HashMap<>();
        params.put("folderName", "idCard");
        params.put("orgId", MyApplication.getInstance().getOrgId());
        HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {
            @Override
            public List<File> doBeforeUpload() {
                List<File> uploadFiles = new ArrayList<>();
                uploadFiles.add(file);
                return uploadFiles;
            }
        };
        // The reply is parsed as FaceResponse, whose data carries the id stored as the photo id.
        HttpUploadThread httpUploadThread = new HttpUploadThread(Config.FACE_VERIFY,
                new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse baseResponse) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = baseResponse;
                        msg.what = MSG_VERIFY_FACE;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onNotLogin(BaseResponse baseResponse) {
                        SetFaceAndUserPhotoActivity.this.onNotLogin(baseResponse);
                    }
                }, params, FaceResponse.class, prepareUpload);
        MyApplication.getInstance().getRequestQueue().execute(httpUploadThread);
    }

    /**
     * Created lazily by createCompressDialog and reused on later calls; it is shown only if it is
     * not already showing.
     */
    private MyProgressDialog mProgressDialog;

    //压缩人脸图片的进度条提示框
    public void createCompressDialog(Context mContext) {
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(mContext, "图片压缩中...");
        }

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * A static nested class holding only a WeakReference, so pending messages keep no strong
     * reference to the activity.
     */
    private static class MyHandler extends Handler {
        WeakReference<SetFaceAndUserPhotoActivity> mWeakReference;

        MyHandler(SetFaceAndUserPhotoActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SetFaceAndUserPhotoActivity activity = mWeakReference.get();
            switch (msg.what) {
                case MSG_VERIFY_FACE:
                    // The dialog is dismissed before the null check so that it closes even when no
                    // response was parsed.
                    activity.dismissDialog();
                    FaceResponse response = (FaceResponse) msg.obj;
                    if (response == null) {
                        return;
                    }
                    // Code "200" shows the thumbnail and hides the placeholder, which unblocks
                    // Next, and stores the returned id via setPhotoId.
                    if (response.getCode().equals("200")) {
                        activity.ivFace.setVisibility(View.VISIBLE);
                        activity.linearFace.setVisibility(View.INVISIBLE);
                        activity.ivFace.setImageBitmap(activity.faceBitmap);
                        activity.personInfoBean.setPhotoId(((FaceResponse) msg.obj).getData().getId());
                    } else {
                        // Known server messages map to Chinese toasts, e.g. "face is fuzzy" shows
                        // a blurred-face message. "network not available" and "rtse service return
                        // fail" keep the generic failure text, and any other message is shown as
                        // is.
                        activity.faceFile = "";
                        String toastMsg = "服务端请求失败";
                        switch (response.getMessage()) {
                            case "system busy":
                                toastMsg = "系统繁忙";
                                break;
                            case "face is not exist":
                                toastMsg = "该人脸不存在";
                                break;
                            case "face is already exist":
                                toastMsg = "该人脸已存在";
                                break;
                            case "user is not exist":
                                toastMsg = "找不到该用户";
                                break;
                            case "user is already exist":
                                toastMsg = "该用户已存在";
                                break;
                            case "incomplete face":
                                toastMsg = "人脸不完整";
                                break;
                            case "face is fuzzy":
                                toastMsg = "人脸模糊";
                                break;
                            case "face is covered":
                                toastMsg = "人脸有被遮挡";
                                break;
                            case "face light is not good":
                                toastMsg = "人脸光照不好";
                                break;
                            case "get face fail":
                                toastMsg = "获取人脸图片失败";
                                break;
                            case "image check fail":
                                toastMsg = "无法解析人脸";
                                break;
                            case "liveness check fail":
                                toastMsg = "活体检测未通过";
                                break;
                            case "match user is not found":
                                toastMsg = "未找到匹配的用户";
                                break;
                            case "pic not has face":
                                toastMsg = "图片中没有人脸";
                                break;
                            case "police picture is none or low quality":
                                toastMsg = "公安网图片不存在或质量过低";
                                break;
                            case "the number of image is incorrect":
                                toastMsg = "图片的数量错误";
                                break;
                            case "network not available":
                            case "rtse service return fail":
                                break;
                            default:
                                toastMsg = response.getMessage();
                                break;
                        }
                        ToastUtil.showToast(activity, toastMsg);
                    }
                    break;
                case UPLOAD_USER_PHOTO:
                    FileResponse fileResponse = (FileResponse) msg.obj;
                    if (fileResponse == null) {
                        // A null result means the upload gave no parsable response, so a generic
                        // request error is shown.
                        Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.d("===compressImage===", "handleMessage:返回数据: " + fileResponse.getUrl());
                    // On "200", the thumbnail is shown and the returned data is stored via
                    // setPictureId; otherwise the server message is toasted.
                    if (fileResponse.getCode().equals("200")) {
                        activity.ivUserPhoto.setVisibility(View.VISIBLE);
                        activity.linUserPhoto.setVisibility(View.INVISIBLE);
                        activity.ivUserPhoto.setImageBitmap(activity.userBitmap);
                        activity.personInfoBean.setPictureId(fileResponse.getData());
                    } else {
                        ToastUtil.showToast(activity, fileResponse.getMessage());
                    }
                    break;
                case JUDGE_ENABLE_COLLECT_FACE:
                    activity.dismissDialog();
                    FaceSignJudgeBean judgeBean = (FaceSignJudgeBean) msg.obj;

                    if (judgeBean == null) {
                        return;
                    }
                    // need_collect_face becomes false only for the exact value "false"; missing
                    // data, a missing value or any other string keeps it true.
                    if (judgeBean.getData() != null && judgeBean.getData().getValue() != null) {
                        if (judgeBean.getData().getValue().equals("false")) {
                            activity.need_collect_face = false;
                        } else {
                            activity.need_collect_face = true;
                        }
                    } else {
                        activity.need_collect_face = true;
                    }
                    break;
            }
        }
    }

}
