/*
 * Captures either a handwritten signature or a fingerprint image, uploads it, and returns the
 * resulting URL to the caller. The intent extra "flag" picks the mode: 0 shows the signature pad,
 * and any other value shows the fingerprint view. The fingerprint image is reloaded from the
 * app-private file "finger.bmp" each time the activity resumes. On submit, the captured bytes are
 * written to a timestamped .jpg in the public Pictures directory and the file is placed in
 * idImages. An HttpUploadThread on the application request queue then uploads it. The upload
 * result comes back through mHandler. On success, the activity finishes with RESULT_OK and a
 * "photoMap" extra that maps columnName to the uploaded URL.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.utils.ToastUtil;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.bean.GetFailBean;
import com.elvavel.safePad.bean.GetFailDetailResponse;
import com.elvavel.safePad.bean.MemberQueryBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.sign.view.SignaturePad;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.JyCustomDialog2;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.FileUtils;
import com.elvavel.safePad.util.IsFastClick;
import com.elvavel.safePad.util.StoragePathsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewSignatureActivity extends BaseRequestActivity implements View.OnClickListener, SignaturePad.OnSignedListener, TextWatcher {
    private static final int INFO_REQUEST_CODE = 102;
    /**
     * Handler message code that triggers reloading finger.bmp into the fingerprint views.
     */
    private static final int FINGERPRINT_CODE = 0x68;
    /**
     * Handler message code carrying the signfordetail response.
     */
    private static final int SIGN_IN_CODE = 0x6a;
    private MemberQueryBean member;
    private SignaturePad signaturePad;
    private TextView signaturePadHint;
    private View back;
    private boolean isRegister = false;
    private Button btSignSubmit;
    private Button btFingerprintSubmit;
    private ImageView fingerprintView;
    /**
     * True from the first stroke until the pad is cleared. postSignImage refuses to upload while
     * this is false.
     */
    private boolean isSigned;
    private boolean isHasName;
    private LinearLayout chear_sign;
    /**
     * Bytes of the signature bitmap, captured when submit is pressed in signature mode.
     */
    private byte[] idImage;
    /**
     * Bytes of the fingerprint bitmap. Stays null until updateFingerImg finds finger.bmp, and
     * postFingerImaget refuses to upload while it is null.
     */
    private byte[] fingerimage;
    private byte[] fingerprintBytes;
    private boolean isHasFiner;
    private LinearLayout clearSignLl;
    private LinearLayout signLl;
    private LinearLayout fingerLl;
    private GetFailBean getFailBean;
    private String activityId;
    /**
     * Files for the current upload. Both post methods clear and refill this list, and the upload's
     * doBeforeUpload callback reads it.
     */
    public List<File> idImages;
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList;
    private List<String> filenames;
    private String person_type;
    private String confimtime;
    /**
     * The initializer value of 1 is overwritten in initDate by the intent extra, whose default is
     * 0. A caller that omits "flag" therefore gets signature mode.
     */
    private int flag = 1;  //1录入指纹   0签名
    /**
     * Key under which the uploaded URL is stored in photoUrlMap and returned to the caller.
     */
    private String columnName;
    private Map<String, String> photoUrlMap;

    /**
     * Upload-result message codes: the first is for the signature upload, the second for the
     * fingerprint upload.
     */
    private final int UPLOAD_IMAGE_REQUEST = 100001;
    private final int UPLOAD_IMAGE_REQUEST1 = 100002;

    GetFailBean.ArchivesSignatureListBean archives = new GetFailBean.ArchivesSignatureListBean();
    /**
     * Incremented whenever showConfirmDialog1 opens and decremented when that dialog is cancelled.
     */
    private int num = 1;
    boolean globalControl = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_signature);
        // initView must run first, because initDate changes the visibility of layouts that
        // initView looks up.
        initView();
        initDate();
        // By this point flag holds the intent value set in initDate.
        if (flag != 0) {
            mHandler.post(runnable);
        }
    }


    /**
     * Reads the caller's extras. If the "getFailBean" extra is absent, getFailBean is null. The
     * visibility switch shows either the signature pad with its clear button, or the fingerprint
     * layout.
     */
    private void initDate() {
        filenames = new ArrayList<>();
        idImages = new ArrayList<>();
        photoUrlMap = new HashMap<>();
        getFailBean = (GetFailBean) this.getIntent().getSerializableExtra("getFailBean");
        flag = this.getIntent().getIntExtra("flag", 0);
        columnName = this.getIntent().getStringExtra("columnName");
        person_type = this.getIntent().getStringExtra("person_type");
        if (flag == 0) {
            clearSignLl.setVisibility(View.VISIBLE);
            signLl.setVisibility(View.VISIBLE);
            fingerLl.setVisibility(View.GONE);
        } else {
            clearSignLl.setVisibility(View.INVISIBLE);
            signLl.setVisibility(View.GONE);
            fingerLl.setVisibility(View.VISIBLE);
        }

    }

    private void initView() {
        //初始化控件，并设置组件的状态

        btSignSubmit = (Button) findViewById(R.id.bt_sign_submit);
        btSignSubmit.setOnClickListener(this);
        btSignSubmit.setVisibility(View.VISIBLE);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        fingerprintView = (ImageView) findViewById(R.id.fingerprint_view);

        signaturePadHint = (TextView) findViewById(R.id.signature_pad_hint);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        // The same id, ll_clear_sign, is looked up again for clearSignLl. The clear-click listener
        // and the visibility changes in initDate therefore act on the same view.
        chear_sign = (LinearLayout) findViewById(R.id.ll_clear_sign);
        chear_sign.setOnClickListener(this);

        // Equal maximum and minimum widths make every stroke the same thickness, regardless of
        // drawing speed.
        signaturePad.setMaxWidth(4);
        signaturePad.setMinWidth(4);
        signaturePad.setOnSignedListener(this);
        clearSignLl = (LinearLayout) findViewById(R.id.ll_clear_sign);
        signLl = (LinearLayout) findViewById(R.id.sign_ll);
        fingerLl = (LinearLayout) findViewById(R.id.finger_ll);
        test = (ImageView) findViewById(R.id.test);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sign_submit:
                //用户手动点击提交签名，获取并上传签名
                if (flag == 0) {
                    // The signature is only read and uploaded when IsFastClick.isFastClick()
                    // returns true. The fingerprint branch below makes no such check.
                    if (IsFastClick.isFastClick()) {
                        // The bitmap is converted even if nothing was drawn. postSignImage then
                        // rejects the submit because isSigned is false.
                        Bitmap bitmap = signaturePad.getSignatureBitmap();
                        idImage = BitmapUtil.bitmapToBytes(bitmap);

                        postSignImage("1");
                    }
                } else {
                    postFingerImaget();
                }
                break;
            case R.id.ll_clear_sign:
                signaturePad.clear();
                break;
            case R.id.back:
                // Calls the superclass back handling directly rather than this class's
                // onBackPressed override.
                super.onBackPressed();

                break;
        }


    }

    /**
     * Parses a yyyy-MM-dd string and looks up its weekday name. DAY_OF_WEEK runs from 1 (Sunday)
     * to 7 (Saturday), so subtracting 1 indexes weekDays from 0 to 6. For example, a Wednesday
     * gives 4 - 1 = 3, which is "星期三". If parsing fails, cal still holds the current time, so the
     * result is today's weekday.
     */
    public static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        Date datet = null;
        try {
            datet = f.parse(datetime);
            cal.setTime(datet);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0)
            w = 0;

        return weekDays[w];
    }

    /**
     * Asks whether to replace the recorded time with date1. Confirming stores date1 in confimtime,
     * then uploads the signature with argument "2". Cancelling only closes the dialog.
     */
    private void showConfirmDialog(String time, final String date1) {
        final JyCustomDialog2 jyCustomDialog2 = new JyCustomDialog2(this).createTwoButtonDialog();
        jyCustomDialog2.setTitleVisibility(View.GONE);
        jyCustomDialog2.setMessage("原登记时间为" + time + "是否要更新为" + date1 + "以最后时间进行覆盖更新\"？");
        jyCustomDialog2.setMessageTextSize(R.dimen.sp_16);
        jyCustomDialog2.setLeftBtnClick(R.string.bt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jyCustomDialog2.cancel();
            }
        });
        jyCustomDialog2.setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confimtime = date1;
                postSignImage("2");
                jyCustomDialog2.cancel();
            }
        });
        jyCustomDialog2.show();
    }

    /**
     * 有两个班级的教育时间是一样得情况
     */
    private void showConfirmDialog1(String time, final String date1) {
        num++;
        final JyCustomDialog2 jyCustomDialog2 = new JyCustomDialog2(this).createTwoButtonDialog();
        jyCustomDialog2.setTitleVisibility(View.GONE);
        jyCustomDialog2.setMessage("你选则的时间" + time + "与" + date1 + "级教育时间一致，确定提交嘛？");
        jyCustomDialog2.setMessageTextSize(R.dimen.sp_16);
        jyCustomDialog2.setLeftBtnClick(R.string.bt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num--;
                jyCustomDialog2.cancel();
            }
        });
        jyCustomDialog2.setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming a duplicate time uploads with argument "1", the same value the submit
                // button uses.
                postSignImage("1");
                jyCustomDialog2.cancel();
            }
        });
        jyCustomDialog2.show();
    }

    /**
     * 提交签字
     */
    private void signfordetail() {
        // Sends getFailBean as a JSON POST to Config.SIGN_TURE. The response is posted to mHandler
        // under SIGN_IN_CODE, so it is handled on the handler's thread rather than on the
        // request's thread.
        RequestData data = new RequestData(Config.SIGN_TURE, getFailBean, GetFailDetailResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse dataObject) {
                Message message = mHandler.obtainMessage();
                message.obj = dataObject;
                message.what = SIGN_IN_CODE;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewSignatureActivity.this.onNotLogin(response);
            }
        });
        data.sendJsonPost();
    }

    private void postSignImage(String isComfimtime) {
        if (isSigned) {
            // Clearing both lists first means each upload carries only the image captured now, not
            // files left from an earlier attempt.
            filenames.clear();
            idImages.clear();
            // The millisecond timestamp gives each capture its own file name, so repeated submits
            // do not overwrite earlier files.
            String fileName = "sfz_sign_" + System.currentTimeMillis() + ".jpg";
            filenames.add(fileName);
            String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Android/data/file/images/";
            idImages.add(FileUtils.byteToFile(idImage, file, fileName));
            Map<String, Object> map = new HashMap<>();
            map.put("folderName", "sfz_sign");
            map.put("orgId", MyApplication.getInstance().getOrgId());
            // The loading dialog stays up until the handler receives the upload result and calls
            // dismissDialog.
            createLoadingDialog(NewSignatureActivity.this);
            showDialog("上传中");

            // Supplies the files to upload. Each one goes through getFile, which may downscale it,
            // and any file that getFile returns as null is dropped.
            HttpUploadThread.PrepareUpload doBeforeListener = new HttpUploadThread.PrepareUpload() {
                @Override
                public List<File> doBeforeUpload() {
                    //收集待上传的图片文件
                    List<File> list = new ArrayList<>();
                    for (int i = 0; i < idImages.size(); i++) {
                        File file = getFile(idImages.get(i).getPath(), "" + i);
                        if (file != null) {
                            list.add(file);
                        }
                    }
                    return list;
                }
            };

            HttpUploadThread uploader = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    // The result is posted to mHandler instead of being handled here, so the
                    // dialog, toast and finish() run on the handler's thread.
                    Message msg = mHandler.obtainMessage();
                    msg.obj = response;
                    msg.what = UPLOAD_IMAGE_REQUEST;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    NewSignatureActivity.this.onNotLogin(response);
                }


            }, map, FileResponse.class, doBeforeListener);

            MyApplication.getInstance().getRequestQueue().execute(uploader);
        } else {
            ToastUtil.showToast(this, "请签字，才能提交");
        }
    }

    /**
     * 把时间戳转换成yyyy-MM-dd 类型时间
     */
    public static String stampToDate(String time) {
        // Interprets time as milliseconds since the epoch and formats it as yyyy-MM-dd in the
        // device's default time zone. For example, "86400000" is exactly one day after the epoch.
        // A string that is not a number makes the Long constructor throw NumberFormatException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long lt = new Long(time);
        Date date = new Date(lt);
        String res = simpleDateFormat.format(date);
        return res;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    private ImageView test;

    private void postFingerImaget() {
        // Unlike postSignImage, the lists are cleared before the check, so a rejected submit still
        // empties them.
        filenames.clear();
        idImages.clear();
        if (fingerimage != null) {
            String fileName = "sfz_sign_" + System.currentTimeMillis() + ".jpg";
            filenames.add(fileName);
            String file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Android/data/file/images/";
            idImages.add(FileUtils.byteToFile(fingerimage, file, fileName));

            Map<String, Object> map = new HashMap<>();
            // The folder name separates fingerprint uploads from signature uploads, which use
            // "sfz_sign".
            map.put("folderName", "sfz_sign_finger");
            map.put("orgId", MyApplication.getInstance().getOrgId());
            createLoadingDialog(NewSignatureActivity.this);
            showDialog("上传中");

            HttpUploadThread.PrepareUpload doBeforeListener = new HttpUploadThread.PrepareUpload() {
                @Override
                public List<File> doBeforeUpload() {
                    //收集待上传的图片文件
                    List<File> list = new ArrayList<>();
                    for (int i = 0; i < idImages.size(); i++) {
                        File file = getFile(idImages.get(i).getPath(), "" + i);
                        if (file != null) {
                            list.add(file);
                        }
                    }
                    return list;
                }
            };

            HttpUploadThread uploader = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = response;
                    msg.what = UPLOAD_IMAGE_REQUEST1;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    NewSignatureActivity.this.onNotLogin(response);
                }


            }, map, FileResponse.class, doBeforeListener);

            MyApplication.getInstance().getRequestQueue().execute(uploader);
        } else {
            ToastUtil.showToast(this, "请录入指纹，才能提交");
        }
    }

    /**
     * Returns the file at imagePath unchanged if it fits within 600x800. Otherwise it writes a
     * downsampled JPEG at quality 100 into an internal-storage temp directory and returns that
     * file. The temp name is the caller's index plus ".jpg", so the first image of every upload
     * reuses "0.jpg". Any exception gives null, clears ShowAllPhotoActivity.tempSelectBitmap, and
     * shows a toast.
     */
    private File getFile(String imagePath, String fileName) {
        File file = null;
        String desPath = new StoragePathsManager(this).getInternalStoragePath() + "/pingan/uplaod/temp/";
        Log.i("lzx", "imagePath:" + imagePath);
        try {
            file = new File(imagePath);
            int widthLimit = 600;
            int heightLimit = 800;
            if (BitmapUtil.isNeedScale(file, widthLimit, heightLimit)) {
                Bitmap bm = BitmapUtil.decodeThumbBitmapForFile(imagePath, widthLimit, heightLimit);
                file = new File(desPath + fileName + ".jpg");
                bm.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
                // The scaled bitmap is recycled once written, since only the file is needed from
                // here on.
                bm.recycle();
                System.gc();
            }

        } catch (Exception e) {
            e.printStackTrace();
            ShowAllPhotoActivity.tempSelectBitmap.clear();
            file = null;
            // runOnUiThread is used because this method is reached from the upload's
            // doBeforeUpload callback, where showing a Toast directly is not done.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NewSignatureActivity.this, "上传失败,图片不存在", Toast.LENGTH_SHORT).show();
                }
            });

            Log.i("lzx", "上传失败,图片不存在");
        }

        return file;
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no photoMap.
        finish();

    }

    /**
     * 显示已录入的指纹
     */
    protected void updateFingerImg() {
        FileInputStream fis;
        try {
            fis = openFileInput("finger.bmp");
        } catch (FileNotFoundException e) {
            return;
        }
        Bitmap bmpout = BitmapFactory.decodeStream(fis);
        try {
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        fingerprintView.setImageBitmap(bmpout);
        test.setImageBitmap(bmpout);
        fingerimage = FileUtils.Bitmap2Bytes(bmpout);
        isHasFiner = true;
        setIsShowSubmitLayout();
        mHandler.removeMessages(FINGERPRINT_CODE);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    /**
     * Created as a field initializer while the activity is being constructed, so it is bound to
     * that thread's Looper. Upload results and fingerprint reloads are all handled here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_IMAGE_REQUEST:
                    //签名图片上传完成
                    dismissDialog();
                    FileResponse fileResponse = (FileResponse) msg.obj;
                    // A null response means the request produced no FileResponse. The dialog is
                    // already dismissed, and the user stays on the screen.
                    if (fileResponse == null) {
                        Toast.makeText(NewSignatureActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The activity only returns a result when the response has data. Otherwise the
                    // dialog closes and nothing else happens.
                    if (fileResponse.getData() != null) {
                        String imageUrl = fileResponse.getUrl();
                        // photoUrlMap is created fresh in initDate, so the returned map holds a
                        // single entry, keyed by columnName.
                        photoUrlMap.put(columnName, imageUrl);
                        Intent intent = new Intent();
                        // The HashMap is passed as Serializable so the whole map travels in one
                        // intent extra.
                        intent.putExtra("photoMap", (Serializable) photoUrlMap);
                        NewSignatureActivity.this.setResult(RESULT_OK, intent);
                        NewSignatureActivity.this.finish();
                    }

                    break;
                case FINGERPRINT_CODE:
                    updateFingerImg();
                    break;
                case UPLOAD_IMAGE_REQUEST1:
                    dismissDialog();
                    FileResponse fileResponse1 = (FileResponse) msg.obj;
                    if (fileResponse1 == null) {
                        Toast.makeText(NewSignatureActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fileResponse1.getData() != null) {
                        fileResponse1.getData();
                        String imageUrl1 = fileResponse1.getUrl();
                        photoUrlMap.put(columnName, imageUrl1);
                        Intent intent = new Intent();
                        intent.putExtra("photoMap", (Serializable) photoUrlMap);
                        NewSignatureActivity.this.setResult(RESULT_OK, intent);
                        NewSignatureActivity.this.finish();
                    }

                    break;

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up a finger.bmp written while this activity was in the
        // background.
        mHandler.sendEmptyMessage(FINGERPRINT_CODE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotLogin(BaseResponse response) {
        super.onNotLogin(response);
    }

    @Override
    public void onSigned() {
    }

    /**
     * Marks the pad as signed at the first stroke, not when signing finishes, and hides the hint.
     */
    @Override
    public void onStartSigning() {
        Log.d("sglei-sign", "Signature start");
        isSigned = true;
        setIsShowSubmitLayout();
    }

    /**
     * Resets the signed state, so postSignImage rejects submits until the user draws again.
     */
    @Override
    public void onClear() {
        isSigned = false;
        setIsShowSubmitLayout();
    }

    private void sendBroadcastReceiver() {
        Intent intent = new Intent();
        // Sends an implicit broadcast with this custom action and no extras.
        intent.setAction("com.elvavel.projectdatacollect.intent.mybroadcastreceiver");


        sendBroadcast(intent); // 发送广播
    }

    /**
     * 根据签名或指纹状态更新提示和边框
     */
    private void setIsShowSubmitLayout() {
        if (flag == 0) {
            if (isSigned) {
                signaturePadHint.setVisibility(View.INVISIBLE);
            } else {
                signaturePadHint.setVisibility(View.VISIBLE);
            }
        } else {
            if (isHasFiner) {
                fingerprintView.setBackgroundResource(R.drawable.bule_dash_frame_bg);
            }
        }

    }


}
