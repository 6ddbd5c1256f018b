/*
 * Lets a person sign on a pad and pick a record date, checks that date against the dates already
 * stored in the GetFailBean passed in, uploads the signature image and then submits the updated
 * bean. The submit click runs postSignImage, which may stop at one of two confirmation dialogs
 * that later call it again; past them, it writes the bitmap bytes to a file and queues an
 * HttpUploadThread. Each network reply is posted to mHandler. For an upload reply, mHandler fills
 * the shared archives entry and calls signfordetail; for the sign-in reply, it returns the
 * server's bean as the activity result. mHandler also starts and stops the fingerprint reader
 * around onResume and onStop and receives captured fingerprint images.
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
import com.elvavel.safePad.util.DateUtil;
import com.elvavel.safePad.util.FileUtils;
import com.elvavel.safePad.util.IsFastClick;
import com.elvavel.safePad.util.StoragePathsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The TextWatcher callbacks are empty; the signature pad callbacks keep isSigned in step with the
 * pad so that submission can refuse an empty pad.
 */
public class SignatureActivity extends BaseRequestActivity implements View.OnClickListener, SignaturePad.OnSignedListener,
        TextWatcher {

    private SignaturePad signaturePad;
    private TextView signaturePadHint;
    private Button btSignSubmit;
    /**
     * Set by onStartSigning and cleared by onClear; postSignImage uploads only while it is true.
     */
    private boolean isSigned;

    /**
     * Bytes of the pad bitmap, captured again on each submit click and written to a file just
     * before upload.
     */
    private byte[] idImage;
    /**
     * Image bytes from the last fingerprint message (what 2); postFingerImaget shows a toast
     * instead of uploading while this is null.
     */
    private byte[] fingerimage;
    private boolean isHasName, isHasFiner;
    private boolean isRegister = false;
    private int flag = 0; //当前使用方式 0 电子签名 ，1 指模
    private AsyncFingerprint asyncFingerprint;
    private ImageView fingerprintView;
    private LinearLayout date_liner;
    private TextView Year;
    private TextView Month;
    private TextView Week;
    private LinearLayout chear_sign;
    private byte[] fingerprintBytes;
    private Button btFingerprintSubmit;
    private View back;
    private static final int INFO_REQUEST_CODE = 102;
    private static final int FINGERPRINT_CODE = 104;
    private static final int SIGN_IN_CODE = 106;
    private String activityId;
    private GetFailBean getFailBean;
    public List<File> idImages;
    private List<String> filenames;
    /**
     * Reply codes for the signature and fingerprint uploads; mHandler matches them by their
     * literal values 100001 and 100002.
     */
    private final int UPLOAD_IMAGE_REQUEST = 100001;
    private final int UPLOAD_IMAGE_REQUEST1 = 100002;
    /**
     * Signature type from the intent. It is compared with each stored entry's type and written
     * into archives as its type; only "1", "2", "3" and "6" turn on the same-type date check.
     */
    private String flg;
    public List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList;
    /**
     * A single entry shared by both upload replies, so signature and fingerprint results land on
     * the same object, which each reply then makes the only element of getFailBean's list.
     */
    GetFailBean.ArchivesSignatureListBean archives = new GetFailBean.ArchivesSignatureListBean();
    private MemberQueryBean member;
    private ImageView test;
    /**
     * "a" routes upload results into the A-side fields of archives and any other value into the
     * B-side fields; equals is called on it, so the intent has to supply it.
     */
    private String person_type;
    /**
     * Gates the other-type date warning, which is shown only while num is 1. showConfirmDialog1
     * raises it to 2 and its cancel button lowers it back, so after a confirm the repeated
     * postSignImage call passes that check.
     */
    private int num = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        initView();
        initDate();

    }

    /**
     * Date accepted in showConfirmDialog; once set, the signature upload reply uses it instead of
     * the displayed date.
     */
    private String confimtime;

    private void initDate() {
        filenames = new ArrayList<>();
        idImages = new ArrayList<>();
        // The bean has to be present: postSignImage reads its list and both upload replies write
        // into it.
        getFailBean = (GetFailBean) getIntent().getSerializableExtra("getFailBean");
        flg = getIntent().getStringExtra("flg");
        person_type = getIntent().getStringExtra("person_type");
    }

    private void initView() {
        btSignSubmit = (Button) findViewById(R.id.bt_sign_submit);
        btSignSubmit.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        date_liner = (LinearLayout) findViewById(R.id.date_liner);
        date_liner.setOnClickListener(this);
        // Shows today's date: the "yyyy-MM-dd" string is split into the year text, an "MM/dd"
        // month text and a weekday name. Unlike the picker, the year here has no 年 suffix; readers
        // strip 年 either way.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        Year = (TextView) findViewById(R.id.year);

        String str = sdf.format(curDate);
        String[] split = str.split("-");
        Year.setText(split[0]);
        Month = (TextView) findViewById(R.id.month);
        Month.setText(split[1] + "/" + split[2]);
        String weekString = dateToWeek(str);
        Week = (TextView) findViewById(R.id.week);
        Week.setText(weekString);
        fingerprintView = (ImageView) findViewById(R.id.fingerprint_view);

        signaturePadHint = (TextView) findViewById(R.id.signature_pad_hint);
        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        chear_sign = (LinearLayout) findViewById(R.id.ll_clear_sign);
        chear_sign.setOnClickListener(this);

        //设置画笔多粗
        signaturePad.setMaxWidth(4);
        //设置画笔多粗
        signaturePad.setMinWidth(4);
        signaturePad.setOnSignedListener(this);
        // The reader works on the application's handler thread and reports back through mHandler;
        // it is started by the FINGERPRINT_CODE message that onResume sends.
        asyncFingerprint = new AsyncFingerprint(MyApplication.getInstance().getHandlerThread().getLooper(), mHandler);
        asyncFingerprint.setFingerprintType(40044);
        test = (ImageView) findViewById(R.id.test);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Calls the base implementation directly rather than this class's onBackPressed
                // override.
                super.onBackPressed();
                break;
            case R.id.bt_sign_submit:
                //点击签字
                if (IsFastClick.isFastClick()) {
                    // The bitmap is taken even if nothing was drawn; postSignImage checks isSigned
                    // before uploading.
                    idImage = BitmapUtil.bitmapToBytes(signaturePad.getSignatureBitmap());
                    postSignImage("1");
                }
                break;
            case R.id.date_liner://点击日期
                showDatePickerDialog();
                break;
            case R.id.ll_clear_sign:
                signaturePad.clear();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the Chinese weekday name for a "yyyy-MM-dd" string. DAY_OF_WEEK runs from 1 (Sunday)
     * to 7 (Saturday), so subtracting 1 indexes the Sunday-first array; for Monday, 2 - 1 = 1. If
     * parsing fails, the calendar keeps the current time and today's weekday is returned.
     */
    public static String dateToWeek(String datetime) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd"); //格式化对象
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar calendar = Calendar.getInstance(); //获得一个日历对象
        Date datet = null; //java.util.Date对象
        try {
            datet = f.parse(datetime);  //parse()解析字符串返回一个Date对象
            calendar.setTime(datet);  //设置日历时间
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        week = (week < 0) ? 0 : week;
        return weekDays[week];
    }

    private void showDatePickerDialog() {
        final Calendar c = Calendar.getInstance();
        // Opens on today's date. The listener rewrites the three date views, and postSignImage and
        // the upload reply later read the date back from them.
        new DatePickerDialog(this, 5, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // The year gets a 年 suffix here, which every reader removes with replace.
                Year.setText(year + "年");

                // DatePicker months are zero-based: picker month 2 becomes 3 and is padded to
                // "03", and day 7 becomes "07", giving "03/07".
                month = month + 1;
                String Months = String.valueOf(month).length() > 1 ? "" + month : "0" + month;
                String day = String.valueOf(dayOfMonth).length() > 1 ? "" + dayOfMonth : "0" + dayOfMonth;
                Month.setText(Months + "/" + day);

                // This string is unpadded (month 3, day 7 gives "-3-7"); SimpleDateFormat still
                // parses it with the "yyyy-MM-dd" pattern because numeric fields accept fewer
                // digits.
                String selectedDate = year + "-" + month + "-" + dayOfMonth;
                String weekString = dateToWeek(selectedDate);
                Week.setText(weekString);
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * 选择时间与原始签名时间冲突是提示 更新为选择的日期
     *
     * @param recordTime
     */
    private void showConfirmDialog(final String recordTime, final String date1) {
        final JyCustomDialog2 jyCustomDialog2 = new JyCustomDialog2(SignatureActivity.this)
                .createTwoButtonDialog()
                .setTitleVisibility(View.GONE);
        jyCustomDialog2.setMessage("原登记时间为" + recordTime + "是否要更新为" + date1+"以最后时间进行覆盖更新"+"\"？");
        jyCustomDialog2.setMessageTextSize(R.dimen.sp_16);
        jyCustomDialog2.setLeftBtnClick(R.string.bt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jyCustomDialog2.cancel();
            }
        }).setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confimtime = date1;
                postSignImage("2");
                jyCustomDialog2.cancel();
            }
        }).show();
    }

    /**
     * 选择时间对应
     *
     * @param recordTime
     */
    private void showConfirmDialog1(final String recordTime, final String date1) {
        num++;
        final JyCustomDialog2 jyCustomDialog2 = new JyCustomDialog2(SignatureActivity.this)
                .createTwoButtonDialog()
                .setTitleVisibility(View.GONE);
        jyCustomDialog2.setMessage("你选则的时间" + recordTime + "与" + date1 + "级教育时间一致，确定提交嘛？");
        jyCustomDialog2.setMessageTextSize(R.dimen.sp_16);
        jyCustomDialog2.setLeftBtnClick(R.string.bt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                num--;
                jyCustomDialog2.cancel();
            }
        }).setRightBtnClick(R.string.bt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postSignImage("1");
                jyCustomDialog2.cancel();
            }
        }).show();
    }


    /**
     * 签到
     */
    private void signfordetail() {

        new RequestData(Config.SIGN_TURE, getFailBean,
                GetFailDetailResponse.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = SIGN_IN_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse info) {
                SignatureActivity.this.onNotLogin(info);
            }
        }).sendJsonPost();


    }


    /**
     * Flag "1" runs two checks against getFailBean's stored entries, and either can show a dialog
     * and return; flag "2" skips them. With either flag, the upload happens only while isSigned is
     * true; otherwise a toast asks for a signature.
     */
    private void postSignImage(String flag) {

        if (flag.equals("1")) {
            // Kept in the field and read again by the second loop; a null list skips both loops.
            archivesSignatureList = getFailBean.getArchivesSignatureList();
            if (archivesSignatureList !=null){
                for (int i = 0; i <archivesSignatureList.size() ; i++) {
                    if (archivesSignatureList.get(i).getType()!=null){
                        // The four flg blocks differ only in the value compared. When flg is "1",
                        // "2", "3" or "6", an entry of that same type with a stored date is
                        // compared with the displayed date, and a mismatch opens showConfirmDialog
                        // and stops.
                        if (flg!=null &&flg.equals("1")) {
                            if ("1".equals(archivesSignatureList.get(i).getType()) && archivesSignatureList.get(i).getSignatureDate()!=null) {
                                // getSignatureDate is cast to Long here, so stored dates for these
                                // types have to be Long values.
                                String record_time = DateUtil.formatStrDate((Long) archivesSignatureList.get(i).getSignatureDate());
                                String s = Month.getText().toString().replace("/", "-");
                                // Rebuilds "yyyy-MM-dd" from the views: "MM/dd" becomes "MM-dd",
                                // and any 年 left by the picker is removed.
                                String date = (Year.getText().toString() + "-" + s).replace("年", "");
                                // Both strings are parsed with the same pattern and compared as
                                // Date values.
                                if (!DateUtil.str2Date(date,"yyyy-MM-dd").equals(DateUtil.str2Date(record_time,"yyyy-MM-dd"))){
                                    showConfirmDialog(record_time,date);
                                    return;
                                }
                            }
                        }
                        if (flg!=null &&flg.equals("2")) {
                            if ("2".equals(archivesSignatureList.get(i).getType()) && archivesSignatureList.get(i).getSignatureDate()!=null) {
                                String record_time = DateUtil.formatStrDate((Long) archivesSignatureList.get(i).getSignatureDate());
                                String s = Month.getText().toString().replace("/", "-");
                                String date = (Year.getText().toString() + "-" + s).replace("年", "");
                                if (!DateUtil.str2Date(date,"yyyy-MM-dd").equals(DateUtil.str2Date(record_time,"yyyy-MM-dd"))){
                                    showConfirmDialog(record_time,date);
                                    return;
                                }
                            }
                        }
                        if (flg!=null &&flg.equals("3")) {
                            if ("3".equals(archivesSignatureList.get(i).getType())&& archivesSignatureList.get(i).getSignatureDate()!=null) {
                                String record_time = DateUtil.formatStrDate((Long) archivesSignatureList.get(i).getSignatureDate());
                                String s = Month.getText().toString().replace("/", "-");
                                String date = (Year.getText().toString() + "-" + s).replace("年", "");
                                if (!DateUtil.str2Date(date,"yyyy-MM-dd").equals(DateUtil.str2Date(record_time,"yyyy-MM-dd"))){
                                    showConfirmDialog(record_time,date);
                                    return;
                                }
                            }
                        }

                        if (flg!=null &&flg.equals("6")) {
                            if ("6".equals(archivesSignatureList.get(i).getType())&& archivesSignatureList.get(i).getSignatureDate()!=null) {
                                String record_time = DateUtil.formatStrDate((Long) archivesSignatureList.get(i).getSignatureDate());
                                String s = Month.getText().toString().replace("/", "-");
                                String date = (Year.getText().toString() + "-" + s).replace("年", "");
                                if (!DateUtil.str2Date(date,"yyyy-MM-dd").equals(DateUtil.str2Date(record_time,"yyyy-MM-dd"))){
                                    showConfirmDialog(record_time,date);
                                    return;
                                }
                            }
                        }

                    }
                }
            }
            //对应 公司安全 项目安全 班组安全 三级教育
            if (archivesSignatureList != null &&archivesSignatureList.size() >0){
                // Second check: an entry of a different type whose stored day, formatted by
                // stampToDate, equals the displayed date opens showConfirmDialog1, unless num has
                // already moved past 1. Entries missing a type or a date are skipped.
                for (int i = 0; i < archivesSignatureList.size(); i++) {
                    if (archivesSignatureList.get(i).getSignatureDate() == null || archivesSignatureList.get(i).getType() == null) {
                        continue;
                    }
                    String strdateT = archivesSignatureList.get(i).getSignatureDate()+"";//获取时间戳
                    String s = Month.getText().toString().replace("/", "-");
                    String date = (Year.getText().toString() + "-" + s).replace("年", "");
                    String strdateT1 = stampToDate(strdateT);//将时间戳转换成日期
                    // Compares "yyyy-MM-dd" strings; both sides are zero-padded, so day 7 appears
                    // as "07" on each side.
                    if (archivesSignatureList.get(i).getType().equals(flg) ==false&&strdateT1.equals(date)){
                        //就判断是那一级教育 提示出签字的那一个
                        String s1 = archivesSignatureList.get(i).getType();
                        String title = "";
                        // Types other than "1", "2" and "3" leave title empty, but the dialog
                        // still opens.
                        switch (s1){
                            case "1":
                                title = "公司安全";
                                break;
                            case "2":
                                title = "项目安全";
                                break;
                            case "3":
                                title = "班组安全";
                                break;
                        }
                        if (num ==1){
                            showConfirmDialog1(date,title);
                            return;
                        }
                    }
                }
            }

        }
        // Reached when both checks pass or when the flag is "2". The lists are cleared first, so
        // each submit uploads only the latest signature.
        if (isSigned) {
            filenames.clear();
            idImages.clear();
            // The millisecond timestamp keeps file names distinct between submits.
            String photoName = "sfz_sign_" + System.currentTimeMillis() + ".jpg";
            filenames.add(photoName);
            idImages.add(FileUtils.byteToFile(idImage,
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + "/Android/data/file/images/", photoName));
            // folderName and orgId are passed to HttpUploadThread as request parameters together
            // with the file.
            Map<String, Object> params = new HashMap<>();
            params.put("folderName", "sfz_sign");
            params.put("orgId", MyApplication.getInstance().getOrgId());
            createLoadingDialog(SignatureActivity.this);
            showDialog("上传中");
            HttpUploadThread.PrepareUpload mPrepareUpload = new HttpUploadThread.PrepareUpload() {
                @Override
                public List<File> doBeforeUpload() {
                    List<File> parmFiles = new ArrayList<>();
                    for (int i = 0; i < idImages.size(); i++) {
                        File f = getFile(idImages.get(i).getPath(), "" + i);
                        if (f != null) {
                            parmFiles.add(f);
                        }
                    }
                    return parmFiles;
                }
            };
            HttpUploadThread httpUploadThread = new HttpUploadThread(Config.UPLOAD_FILE_URL,
                    new HttpListener() {
                        @Override
                        public void onRequestFinish(BaseResponse response) {
                            Message msg = mHandler.obtainMessage();
                            msg.obj = response;
                            msg.what = UPLOAD_IMAGE_REQUEST;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onNotLogin(BaseResponse info) {
                            SignatureActivity.this.onNotLogin(info);
                        }
                    }, params, FileResponse.class, mPrepareUpload);
            // Runs on the application's request queue; the reply reaches mHandler as
            // UPLOAD_IMAGE_REQUEST.
            MyApplication.getInstance().getRequestQueue().execute(httpUploadThread);
        } else {
            ToastUtil.showToast(this, "请签字，才能提交");
        }

    }

    /*时间戳转换日期
     */
    public static String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    private void getjiaoyan(String number) {
    }


    /**
     * Follows the same upload path as the signature, but for fingerimage, with folder
     * "sfz_sign_finger" and replies arriving as UPLOAD_IMAGE_REQUEST1. It runs no date checks, and
     * without a captured fingerprint it only shows a toast.
     */
    private void postFingerImaget() {
        filenames.clear();
        idImages.clear();
        if (fingerimage != null) {
            String photoName = "sfz_sign_" + System.currentTimeMillis() + ".jpg";
            filenames.add(photoName);
            idImages.add(FileUtils.byteToFile(fingerimage,
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                            + "/Android/data/file/images/", photoName));
            Map<String, Object> params = new HashMap<>();
            params.put("folderName", "sfz_sign_finger");
            params.put("orgId", MyApplication.getInstance().getOrgId());
            createLoadingDialog(SignatureActivity.this);
            showDialog("上传中");
            HttpUploadThread.PrepareUpload mPrepareUpload = new HttpUploadThread.PrepareUpload() {
                @Override
                public List<File> doBeforeUpload() {
                    List<File> parmFiles = new ArrayList<>();
                    for (int i = 0; i < idImages.size(); i++) {
                        File f = getFile(idImages.get(i).getPath(), "" + i);
                        if (f != null) {
                            parmFiles.add(f);
                        }
                    }
                    return parmFiles;
                }
            };
            HttpUploadThread httpUploadThread = new HttpUploadThread(Config.UPLOAD_FILE_URL,
                    new HttpListener() {
                        @Override
                        public void onRequestFinish(BaseResponse response) {
                            Message msg = mHandler.obtainMessage();
                            msg.obj = response;
                            msg.what = UPLOAD_IMAGE_REQUEST1;
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onNotLogin(BaseResponse info) {
                            SignatureActivity.this.onNotLogin(info);
                        }
                    }, params, FileResponse.class, mPrepareUpload);
            MyApplication.getInstance().getRequestQueue().execute(httpUploadThread);
        } else {
            ToastUtil.showToast(this, "请录入指纹，才能提交");

        }

    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it runs
     * on the main thread's looper. Network callbacks and the fingerprint reader post here, which
     * keeps all view updates on that thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Signature upload reply. A null reply shows an error, and a reply without data
                // does nothing more. Otherwise the returned id and URL go into archives along with
                // the date and type, that entry replaces the bean's whole list, and signfordetail
                // submits the bean.
                case 100001:
                    dismissDialog();
                    FileResponse fileResponse = (FileResponse) msg.obj;
                    if (null == fileResponse) {
                        Toast.makeText(SignatureActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fileResponse != null) {
                        if (fileResponse.getData() != null) {
                            String i = fileResponse.getData();
                            String url = fileResponse.getUrl();
                            List<String> asignatureIds = new ArrayList<String>();
                            asignatureIds.add(i);
                            if (person_type.equals("a")) {
                                archives.setAsignatureIds(asignatureIds);
                                archives.setASignatureFileUrl(url);
                                String s1 = Month.getText().toString().replace("/", "-");
                                String date = (Year.getText().toString() + "-" + s1).replace("年", "");
                                // confimtime, set by showConfirmDialog, takes priority over the
                                // displayed date.
                                if (confimtime!= null){
                                    archives.setSignatureDate(confimtime);
                                }else {
                                    archives.setSignatureDate(date);
                                }
                                archives.setType(flg);
                                // The old list is cleared and then replaced by a new one-element
                                // list holding only archives.
                                if (getFailBean.getArchivesSignatureList() != null) {
                                    getFailBean.getArchivesSignatureList().clear();
                                }
                                List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList = new ArrayList<GetFailBean.ArchivesSignatureListBean>();
                                archivesSignatureList.add(archives);
                                getFailBean.setArchivesSignatureList(archivesSignatureList);
                            } else {
                                archives.setBsignatureIds(asignatureIds);
                                archives.setBSignatureFileUrl(url);
                                String s1 = Month.getText().toString().replace("/", "-");
                                String date = (Year.getText().toString() + "-" + s1).replace("年", "");
                                if (confimtime!= null){
                                    archives.setSignatureDate(confimtime);
                                }else {
                                    archives.setSignatureDate(date);
                                }
                                archives.setType(flg);
                                if (getFailBean.getArchivesSignatureList() != null) {
                                    getFailBean.getArchivesSignatureList().clear();
                                }
                                List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList = new ArrayList<GetFailBean.ArchivesSignatureListBean>();
                                archivesSignatureList.add(archives);
                                getFailBean.setArchivesSignatureList(archivesSignatureList);
                            }
                            signfordetail();
                        }
                    }
                    break;
                // Fingerprint upload reply; handled as above, but it sets only the fingerprint ids
                // and URL and leaves the date and type of archives as they were.
                case 100002:
                    dismissDialog();
                    FileResponse fileResponse1 = (FileResponse) msg.obj;
                    if (null == fileResponse1) {
                        Toast.makeText(SignatureActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fileResponse1 != null) {
                        if (fileResponse1.getData() != null) {
                            String i = fileResponse1.getData();
                            String url = fileResponse1.getUrl();
                            List<String> afifgerprints = new ArrayList<String>();
                            afifgerprints.add(i);
                            if (person_type.equals("a")) {
                                archives.setAfingerprintIds(afifgerprints);
                                archives.setAFingerprintFileUrl(url);
                                if (getFailBean.getArchivesSignatureList() != null) {
                                    getFailBean.getArchivesSignatureList().clear();
                                }
                                List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList = new ArrayList<GetFailBean.ArchivesSignatureListBean>();
                                archivesSignatureList.add(archives);
                                getFailBean.setArchivesSignatureList(archivesSignatureList);
                            } else {
                                archives.setBfingerprintIds(afifgerprints);
                                archives.setBFingerprintFileUrl(url);
                                if (getFailBean.getArchivesSignatureList() != null) {
                                    getFailBean.getArchivesSignatureList().clear();
                                }
                                List<GetFailBean.ArchivesSignatureListBean> archivesSignatureList = new ArrayList<GetFailBean.ArchivesSignatureListBean>();
                                archivesSignatureList.add(archives);
                                getFailBean.setArchivesSignatureList(archivesSignatureList);
                            }
                            signfordetail();
                        }
                    }
                    break;
                // Sent from onResume: clears the stop flag and registers the reader so that
                // capture starts.
                case FINGERPRINT_CODE:
                    if (null != asyncFingerprint) {
                        asyncFingerprint.setStop(false);
                        asyncFingerprint.register();
                    }
                    break;
                // Only code "200" counts as success: the server's bean replaces getFailBean, goes
                // back to the caller with RESULT_OK, and the activity closes. Any other code, or a
                // null reply, shows a failure toast and keeps the page open.
                case SIGN_IN_CODE:
                    dismissDialog();
                    GetFailDetailResponse getFailDetailResponse = (GetFailDetailResponse) msg.obj;
                    if (getFailDetailResponse == null) {
                        ToastUtil.showToast(SignatureActivity.this, "签到失败，请检查网络连接");
                        return;
                    }
                    if (getFailDetailResponse.getCode().equals("200")) {
                        ToastUtil.showToast(SignatureActivity.this, "签到成功");
                        // The broadcast is sent before finish, so listeners learn of the completed
                        // sign-in.
                        sendBroadcastReceiver();
                        getFailBean = getFailDetailResponse.getData();
                        Intent intent = new Intent();
                        intent.putExtra("getFailBean", getFailBean);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showToast(SignatureActivity.this, "签到失败，请检查网络连接");
                    }
                    break;
                // Fingerprint image message, with msg.obj holding the image bytes. The image is
                // shown and kept in fingerimage for postFingerImaget; capture then stops, and any
                // pending start message is removed.
                case 2:
                    byte[] image = (byte[]) msg.obj;
                    Bitmap bm = BitmapFactory.decodeByteArray(image, 0, image.length);
                    fingerprintView.setImageBitmap(bm);
                    test.setImageBitmap(bm);
                    fingerprintBytes = image;
                    fingerimage = image;
                    isHasFiner = true;
                    setIsShowSubmitLayout();
                    if (asyncFingerprint != null) {
                        asyncFingerprint.setStop(true);
                    }
                    mHandler.removeMessages(FINGERPRINT_CODE);
                    break;
            }
        }
    };

    /**
     * Returns the file to upload for path f: the original, or a scaled copy when
     * BitmapUtil.isNeedScale reports it for 600 by 800. The copy is decoded at that size and saved
     * as JPEG quality 100 under the internal temp folder as name + ".jpg" (index 0 gives "0.jpg").
     * Any exception returns null, clears ShowAllPhotoActivity.tempSelectBitmap and shows a toast.
     */
    private File getFile(String f, String name) {
        File file = null;
        StoragePathsManager storagePathsManager = new StoragePathsManager(this);
        String imagepath = storagePathsManager.getInternalStoragePath() + "/pingan/uplaod/temp/";
        Log.i("devlog", "imagePath:" + f);
        try {
            file = new File(f);
            if (BitmapUtil.isNeedScale(file, 600, 800)) {
                Bitmap bm = BitmapUtil.decodeThumbBitmapForFile(f, 600, 800);
                file = new File(imagepath + name + ".jpg");
                bm.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
                // Once the file is written only the file is needed, so the bitmap is recycled.
                bm.recycle();
                System.gc();
            }
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
            ShowAllPhotoActivity.tempSelectBitmap.clear();
            // runOnUiThread lets the toast show from whichever thread calls getFile.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SignatureActivity.this, "上传失败,图片不存在", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("devlog", "上传失败,图片不存在");
        }
        return file;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts fingerprint capture each time the page comes back to the foreground; onStop
        // undoes it.
        mHandler.sendEmptyMessage(FINGERPRINT_CODE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing a queued start message first keeps it from registering the reader again after
        // the stop.
        mHandler.removeMessages(FINGERPRINT_CODE);
        if (asyncFingerprint != null) {
            asyncFingerprint.setStop(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNotLogin(BaseResponse info) {
        super.onNotLogin(info);
    }


    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }



    /**
     * The first stroke marks the pad as signed and hides the hint.
     */
    @Override
    public void onStartSigning() {
        Log.d("devlog-sign", "Signature start");
        isSigned = true;
        setIsShowSubmitLayout();
    }

    @Override
    public void onSigned() {

    }

    /**
     * Runs when the pad is cleared, for example by the clear button, so submission is refused
     * again and the hint comes back.
     */
    @Override
    public void onClear() {
        isSigned = false;
        setIsShowSubmitLayout();
    }

    /**
     * Sends an implicit broadcast with a fixed action so that receivers registered for it can
     * react to a finished sign-in.
     */
    private void sendBroadcastReceiver() {
        Intent myIntent = new Intent();
        myIntent.setAction("com.elvavel.projectdatacollect.intent.mybroadcastreceiver");
        SignatureActivity.this.sendBroadcast(myIntent);
    }


    /**
     * In signature mode (flag 0), the hint is visible only while the pad is empty. Otherwise the
     * fingerprint frame gets a dashed background once an image has arrived, and this method never
     * resets it.
     */
    private void setIsShowSubmitLayout() {
        if (flag == 0) { //当前方式 电子签名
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
