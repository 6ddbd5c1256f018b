/*
 * Collects a handwritten signature, and optionally a fingerprint image, for a batch of archive
 * records and uploads each image as a file. A fingerprint reader restarted on every resume and the
 * upload callbacks all report back through one main-thread Handler, so all UI updates and record
 * changes happen there. The signature upload's reply writes the returned file id and URL into
 * every record of the list received in the launching intent, then hands that list to a
 * confirmation screen. The records list, the isSigned and isHasFiner flags and the pending image
 * files are shared between the click handlers, the upload callbacks and the Handler.
 */
package com.elvavel.safePad.ui.newui;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.asynctask.AsyncFingerprint;
import com.authentication.utils.ToastUtil;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.bean.GetFailBean;
import com.elvavel.safePad.bean.MemberQueryBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.sign.view.SignaturePad;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.JyCustomDialog2;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.FileUtils;
import com.elvavel.safePad.util.StoragePathsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignatureAllActivity extends BaseRequestActivity implements View.OnClickListener,
        SignaturePad.OnSignedListener, TextWatcher {

    /**
     * Message codes routed through mHandler: the two upload codes carry a FileResponse from the
     * signature and fingerprint uploads, FINGERPRINT_CODE restarts the reader and SIGN_IN_CODE
     * carries a BaseResponse.
     */
    private final int UPLOAD_IMAGE_REQUEST = 100001;
    private final int UPLOAD_IMAGE_REQUEST1 = 100002;
    private static final int INFO_REQUEST_CODE = 102;
    private static final int FINGERPRINT_CODE = 104;
    private static final int SIGN_IN_CODE = 106;
    private TextView signaturePadHint, Year,Month,Week;
    private SignaturePad signaturePad;
    private AsyncFingerprint asyncFingerprint;
    private ImageView fingerprintView;
    /**
     * Raw image bytes from the last reader capture; postFingerImaget uploads only when this is
     * non-null.
     */
    private byte[] fingerimage;
    private boolean isHasFiner;
    private byte[] fingerprintBytes;
    /**
     * Set by the first pen stroke and reset when the pad is cleared; postSignImage refuses to
     * upload while it is false.
     */
    private boolean isSigned;
    private Button btFingerprintSubmit, btSignSubmit;
    private boolean isRegister = false;
    /**
     * Picks which indicator setIsShowSubmitLayout updates: 0 for the signature hint, any other
     * value for the fingerprint frame.
     */
    private int flag = 0;
    private View back;
    private List<String> filenames;
    private byte[] idImage;
    private String activityId;
    private MemberQueryBean member;
    private GetFailBean getFailBean;
    private LinearLayout chear_sign;
    private ImageView test;
    /**
     * Files written for the current upload; cleared at the start of each post method so that
     * doBeforeUpload sees only the newest image.
     */
    public List<File> idImages;
    private boolean isHasName;
    private String person_type;
    private String orgPersonId;
    private LinearLayout date_liner;
    private String confimtime;
    /**
     * Each GetFailBean holds a list of these beans, and an upload reply updates every one of them.
     */
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList;
    GetFailBean.ArchivesSignatureListBean archives = new GetFailBean.ArchivesSignatureListBean();

    /**
     * Created with no Looper argument, so it binds to the thread that builds the activity, the
     * main thread, and all upload and reader results are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2: // fingerprint image delivered by the reader
                    byte[] image = (byte[]) msg.obj;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
                    fingerprintView.setImageBitmap(bitmap);
                    test.setImageBitmap(bitmap);
                    // Keeping the bytes in both fields makes the capture available to any reader
                    // of either field, including postFingerImaget.
                    fingerprintBytes = image;
                    fingerimage = image;
                    isHasFiner = true;
                    setIsShowSubmitLayout();
                    if (asyncFingerprint != null) {
                        // Stops the reader once an image has arrived, and removing
                        // FINGERPRINT_CODE drops any queued restart, so a capture is not replaced
                        // by a later one.
                        asyncFingerprint.setStop(true);
                    }
                    mHandler.removeMessages(FINGERPRINT_CODE);
                    break;
                case FINGERPRINT_CODE:
                    if (asyncFingerprint != null) {
                        asyncFingerprint.setStop(false);
                        asyncFingerprint.register();
                    }
                    break;
                case SIGN_IN_CODE: {
                    dismissDialog();
                    BaseResponse response = (BaseResponse) msg.obj;
                    // Only a non-null reply whose code is the string "200" counts as success.
                    if (response != null && response.getCode().equals("200")) {
                        ToastUtil.showToast(SignatureAllActivity.this, "签到成功");
                        sendBroadcastReceiver();
                        Intent intent = new Intent(SignatureAllActivity.this, OnePersonOneFileActivity.class);
                        intent.putExtra("idNum", orgPersonId);
                        startActivity(intent);
                        // Finishes the list screen through its static instance as well as this
                        // one, so going back does not return to the signing flow.
                        SignAllActivity.signatureAllActivity_instance.finish();
                        finish();
                    } else {
                        ToastUtil.showToast(SignatureAllActivity.this, "签到失败，请检查网络连接");
                    }
                    break;
                }
                // Signature upload result. A null response means the request failed; the early
                // return skips the record update.
                case UPLOAD_IMAGE_REQUEST: {
                    dismissDialog();
                    FileResponse response = (FileResponse) msg.obj;
                    if (response == null) {
                        Toast.makeText(SignatureAllActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response.getData() != null && response.getCode().equals("200")) {
                        String data = response.getData();
                        String url = response.getUrl();
                        // One id list is built and the same instance is set on every bean, so
                        // every record points at the single uploaded file.
                        List<String> ids = new ArrayList<>();
                        ids.add(data);
                        if (getFailBeanList != null) {
                            for (int i = 0; i < getFailBeanList.size(); i++) {
                                for (int j = 0; j < getFailBeanList.get(i).getArchivesSignatureList().size(); j++) {
                                    GetFailBean.ArchivesSignatureListBean bean =
                                            getFailBeanList.get(i).getArchivesSignatureList().get(j);
                                    bean.setBsignatureIds(ids);
                                    bean.setBSignatureFileUrl(url);
                                }
                            }
                        }
                        // Reached only after every record has been updated, so the confirmation
                        // screen receives records that already carry the signature id and URL.
                        signfordetail();
                    } else {
                        Toast.makeText(SignatureAllActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Fingerprint upload result. It fills the fingerprint fields of every record in
                // the same way and then opens the confirmation screen.
                case UPLOAD_IMAGE_REQUEST1: {
                    FileResponse response = (FileResponse) msg.obj;
                    if (response == null) {
                        Toast.makeText(SignatureAllActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response.getData() != null && response.getCode().equals("200")) {
                        String data = response.getData();
                        String url = response.getUrl();
                        List<String> ids = new ArrayList<>();
                        ids.add(data);
                        if (getFailBeanList != null) {
                            for (int i = 0; i < getFailBeanList.size(); i++) {
                                for (int j = 0; j < getFailBeanList.get(i).getArchivesSignatureList().size(); j++) {
                                    GetFailBean.ArchivesSignatureListBean bean =
                                            getFailBeanList.get(i).getArchivesSignatureList().get(j);
                                    bean.setBfingerprintIds(ids);
                                    bean.setBFingerprintFileUrl(url);
                                }
                            }
                        }
                        signfordetail();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_all);

        // initView must run before initDate because it creates the views and the reader that later
        // callbacks use.
        initView();
        initDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the reader each time the screen becomes visible. The reader is stopped again in
        // case 2 once an image has arrived.
        mHandler.sendEmptyMessage(FINGERPRINT_CODE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending message, so an upload reply or reader restart that arrives later
        // does not touch a destroyed activity.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initDate() {
        filenames = new ArrayList<>();
        idImages = new ArrayList<>();
        // Replaces the empty list created at field initialisation. getSerializableExtra returns
        // null when the extra is missing, which the Handler's null checks allow for.
        getFailBeanList =  (List<GetFailBean>)getIntent().getSerializableExtra("getFailBeanList");
        // Read under the key "IdNum"; it is forwarded under "idNum" and "orgPersonId" to the next
        // screens.
        orgPersonId = getIntent().getStringExtra("IdNum");
    }

    private void initView() {
        btSignSubmit = (Button) findViewById(R.id.bt_sign_submit);
        btSignSubmit.setOnClickListener(this);

        back = findViewById(R.id.back);
        back.setOnClickListener(this);

        date_liner = (LinearLayout) findViewById(R.id.date_liner);
        date_liner.setOnClickListener(this);

        // Splitting the formatted date on "-" gives year, month and day, so the header shows
        // "yyyy" and "MM/dd" for today.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date currentdate = new Date(System.currentTimeMillis());
        Year = (TextView) findViewById(R.id.year);
        String date = sdf.format(currentdate);
        String[] split = date.split("-");
        Year.setText(split[0]);

        Month = (TextView) findViewById(R.id.month);
        Month.setText(split[1]+"/"+split[2]);

        String weketime = dateToWeek(date);
        Week = (TextView) findViewById(R.id.week);
        Week.setText(weketime);



        fingerprintView = (ImageView) findViewById(R.id.fingerprint_view);
        signaturePadHint = (TextView) findViewById(R.id.signature_pad_hint);

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);

        chear_sign = (LinearLayout) findViewById(R.id.ll_clear_sign);
        chear_sign.setOnClickListener(this);

        // Equal minimum and maximum widths give the pen a constant stroke width of 4.
        signaturePad.setMaxWidth(4);
        signaturePad.setMinWidth(4);

        signaturePad.setOnSignedListener(this);

        if (asyncFingerprint == null) {
            // The reader is given the application's shared handler-thread looper for its own work
            // and mHandler for results, so captures come back as case 2 messages.
            asyncFingerprint = new AsyncFingerprint(MyApplication.getInstance().getHandlerThread().getLooper(), mHandler);
            asyncFingerprint.setFingerprintType(40044);
        }

        test=(ImageView)findViewById(R.id.test);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Calls the Activity default rather than this class's onBackPressed override.
                super.onBackPressed();
                break;
            case R.id.bt_sign_submit://签名提交
                // Returns early when the base-class isRepeatClick check flags the tap, so one tap
                // starts at most one upload.
                if (isRepeatClick(v))
                    return;
                postSignImage("1");
                break;
            case R.id.date_liner:
                showDatePickerDialog();
                break;
            case R.id.ll_clear_sign:
                signaturePad.clear();
                break;
        }
    }

    /**
     * Maps a "yyyy-MM-dd" string to a Chinese weekday name; the dialog's unpadded string such as
     * year-3-5 also parses, because SimpleDateFormat ignores the letter count of separated numeric
     * fields.
     */
    public static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Calendar cal = Calendar.getInstance(); // 获得一个日历
        try {
            // If parsing fails, the exception is printed and the calendar keeps the current time,
            // so the weekday of today is returned.
            cal.setTime(f.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // directly; for example, Sunday gives 1 - 1 = 0, which is the first entry. The w < 0 clamp
        // keeps the index in range.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1; // 指示一个星期中的某天。
        if (w < 0)
            w = 0;
        return weekDays[w];
    }

    private void showDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on today's date taken from the Calendar arguments, and the chosen date
        // only updates the three header views.
        DatePickerDialog dialog = new DatePickerDialog(this, 5, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                Year.setText(year + "年");
                String mo;
                // DatePicker months start at 0, so 1 is added: picking March gives month 2 and
                // newmonth 3.
                int newmonth = month + 1;
                // Single-digit values get a leading zero, so month 3 and day 5 display as "03/05".
                if (String.valueOf(newmonth).length() > 1) {
                    mo = String.valueOf(newmonth);
                } else {
                    mo = "0" + String.valueOf(newmonth);
                }

                String day;
                if (String.valueOf(dayOfMonth).length() > 1) {
                    day = String.valueOf(dayOfMonth);
                } else {
                    day = "0" + String.valueOf(dayOfMonth);
                }

                Month.setText(mo + "/" + day);


                String tiem = year + "-" + newmonth + "-" + dayOfMonth;
                String weketime = dateToWeek(tiem);
                Week.setText(weketime);

            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dialog.show();
    }

    private  List<GetFailBean> getFailBeanList = new ArrayList<>();

    /**
     * Asks whether an earlier registration time should be overwritten; confirming stores date1 in
     * confimtime and starts the signature upload with "2".
     */
    private void showConfirmDialog(String time, final String date1) {

        final JyCustomDialog2 jyCustomDialog2 = new JyCustomDialog2(this)
                .createTwoButtonDialog()
                .setTitleVisibility(View.GONE);
        jyCustomDialog2.setMessage("原登记时间为" + time + "是否要更新为" + date1 + "以最后时间进行覆盖更新\"？");
        jyCustomDialog2.setMessageTextSize(R.dimen.sp_16);
        jyCustomDialog2.setLeftBtnClick(R.string.bt_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jyCustomDialog2.cancel();
                    }
                })
                .setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confimtime = date1;
                        postSignImage("2");
                        jyCustomDialog2.cancel();
                    }
                })
                .show();
    }


    private int num = 1;

    /**
     * Counts each time it is shown in num; confirming starts the signature upload with "1".
     */
    private void showConfirmDialog1(String time, final String date1) {
        num++;

        final JyCustomDialog2 jyCustomDialog2 = new JyCustomDialog2(this)
                .createTwoButtonDialog()
                .setTitleVisibility(View.GONE);
        jyCustomDialog2.setMessage("你选则的时间" + time + "与" + date1 + "级教育时间一致，确定提交嘛？");
        jyCustomDialog2.setMessageTextSize(R.dimen.sp_16);
        jyCustomDialog2.setLeftBtnClick(R.string.bt_cancel,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        jyCustomDialog2.cancel();
                    }
                })
                .setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        postSignImage("1");
                        jyCustomDialog2.cancel();
                    }
                })
                .show();
    }

    /**
     * Hands the updated records and the person id to the confirmation screen and closes this one.
     * The cast works when the concrete list is serializable, as ArrayList is.
     */
    private void signfordetail() {
        Intent intent = new Intent(this, SignAllConfimActivity.class);
        intent.putExtra("getFailBeanList", (Serializable) getFailBeanList);
        intent.putExtra("orgPersonId",orgPersonId);
        startActivity(intent);
        finish();
    }
    private void postSignImage(String staus) {
        idImages.clear();
        // The bitmap is converted before the isSigned check, but the bytes are written and sent
        // only when the user has drawn on the pad.
        idImage = BitmapUtil.bitmapToBytes(signaturePad.getSignatureBitmap());
        if (isSigned) {
            String fileName = "sfz_sign_" + System.currentTimeMillis() + ".jpg";
            filenames.add(fileName);
            // The signature goes to a timestamped JPEG under the public Pictures directory, and
            // that file is what doBeforeUpload resizes and sends.
            idImages.add(FileUtils.byteToFile(idImage, Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_PICTURES) + "/Android/data/file/images/", fileName));
            Map<String, Object> map = new HashMap<>();
            // folderName separates signature uploads ("sfz_sign") from fingerprint uploads
            // ("sfz_sign_finger").
            map.put("folderName", "sfz_sign");
            map.put("orgId", MyApplication.getInstance().getOrgId());
            createLoadingDialog(this);
            showDialog("上传中");
            HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {
                @Override
                public List<File> doBeforeUpload() {
                    List<File> files = new ArrayList<>();
                    // Files that getFile cannot prepare come back as null and are skipped, so the
                    // upload may carry no files at all.
                    for (int i = 0; i < idImages.size(); i++) {
                        File file = getFile(idImages.get(i).getPath(), i + "");
                        if (file != null) {
                            files.add(file);
                        }
                    }
                    return files;
                }
            };
            HttpUploadThread httpThread = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    // The reply is posted to mHandler rather than handled here, so the record
                    // update and screen change run on the main thread.
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = UPLOAD_IMAGE_REQUEST;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    SignatureAllActivity.this.onNotLogin(response);
                }
            }, map, FileResponse.class, prepareUpload);
            // Runs the upload on the application-wide request queue; the loading dialog stays open
            // until the Handler calls dismissDialog.
            MyApplication.getInstance().getRequestQueue().execute(httpThread);
        } else {
            ToastUtil.showToast(this, "请签字，才能提交");
        }
    }

    //指纹
    private void postFingerImaget() {

        // Clears both lists so only the newest fingerprint image is uploaded.
        filenames.clear();
        idImages.clear();
        if (fingerimage != null) {
            String fileName = "sfz_sign_" + System.currentTimeMillis() + ".jpg";
            filenames.add(fileName);
            // Uses the same directory and name prefix as the signature, with a new timestamp, so
            // the two files stay distinct.
            idImages.add(FileUtils.byteToFile(fingerimage, Environment.getExternalStoragePublicDirectory(Environment
                    .DIRECTORY_PICTURES) + "/Android/data/file/images/", fileName));
            Map<String, Object> map = new HashMap<>();
            map.put("folderName", "sfz_sign_finger");
            map.put("orgId", MyApplication.getInstance().getOrgId());
            createLoadingDialog(this);
            showDialog("上传中");
            HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {
                @Override
                public List<File> doBeforeUpload() {
                    List<File> files = new ArrayList<>();
                    for (int i = 0; i < idImages.size(); i++) {
                        File file = getFile(idImages.get(i).getPath(), i + "");
                        if (file != null) {
                            files.add(file);
                        }
                    }
                    return files;
                }
            };
            // Its reply arrives as UPLOAD_IMAGE_REQUEST1 and fills the fingerprint fields rather
            // than the signature fields.
            HttpUploadThread httpThread = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = UPLOAD_IMAGE_REQUEST1;
                    mHandler.sendMessage(message);
                }


                @Override
                public void onNotLogin(BaseResponse response) {
                    SignatureAllActivity.this.onNotLogin(response);
                }
            }, map, FileResponse.class, prepareUpload);
            MyApplication.getInstance().getRequestQueue().execute(httpThread);

        } else {
            // No upload was started in this branch, so any open loading dialog is closed before
            // the warning toast.
            dismissDialog();
            ToastUtil.showToast(this, "请录入指纹，才能提交");
        }

    }

    /**
     * Returns the file to upload: the original when it fits within 600x800, otherwise a scaled
     * JPEG copy in internal storage named by the list index, for example "0.jpg" for the first
     * image.
     */
    private File getFile(String imagePath, String name) {
        StoragePathsManager storagePathsManager = new StoragePathsManager(this);
        File file = null;
        String lynTempPath = storagePathsManager.getInternalStoragePath() + "/pingan/uplaod/temp/";
        Log.i("dev", "imagePath:" + imagePath);
        try {
            int maxWidth = 600;
            int maxHeight = 800;
            file = new File(imagePath);
            if (BitmapUtil.isNeedScale(file, maxWidth, maxHeight)) {
                Bitmap bNew = BitmapUtil.decodeThumbBitmapForFile(imagePath, maxWidth, maxHeight);

                // Copies are named only by index, so each upload overwrites the copy from the
                // previous one; the temp directory must already exist or FileOutputStream throws.
                File tempNewFile = new File(lynTempPath + name + ".jpg");
                FileOutputStream tempFos = new FileOutputStream(tempNewFile);
                // Quality 100 keeps the scaled copy at full JPEG quality; the size saving comes
                // only from the 600x800 limit.
                bNew.compress(Bitmap.CompressFormat.JPEG, 100, tempFos);
                tempFos.close();

                file = tempNewFile;
                // The scaled bitmap has been written to disk, so its pixel memory is released
                // straight away.
                bNew.recycle();
                System.gc();
            }

        } catch (Exception e) {
            e.printStackTrace();
            file = null;
            ShowAllPhotoActivity.tempSelectBitmap.clear();
            // runOnUiThread shows the toast on the main thread whichever thread calls getFile.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SignatureAllActivity.this, "上传失败,图片不存在", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("dev", "上传失败,图片不存在");
        }
        return file;
    }

    @Override
    public void onBackPressed() {
        // The system back key finishes this screen without opening another.
        finish();
    }

    @Override
    public void onNotLogin(BaseResponse response) {
        super.onNotLogin(response);
    }

    @Override
    public void onStartSigning() {
        Log.d("dev-sign", "Signature start");
        isSigned = true;
        setIsShowSubmitLayout();
    }

    @Override
    public void onSigned() {
    }

    @Override
    public void onClear() {
        isSigned = false;
        setIsShowSubmitLayout();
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

    /**
     * Sends an implicit broadcast with a fixed action after a successful sign-in, so receivers
     * registered for that action can refresh.
     */
    private void sendBroadcastReceiver() {
        Intent intent = new Intent();
        intent.setAction("com.elvavel.projectdatacollect.intent.mybroadcastreceiver");
        sendBroadcast(intent);
    }

    /**
     * With flag 0 the hint is shown only while the pad is blank; otherwise a captured fingerprint
     * switches the preview to a dashed frame background.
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

    private void getjiaoyan(String mperson_type) {
    }


}
