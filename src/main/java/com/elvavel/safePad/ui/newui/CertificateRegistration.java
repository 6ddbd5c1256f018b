/*
 * Registers a certificate for one person: the user picks front and back photos, each is compressed
 * off the main thread, shown as a thumbnail and uploaded, and the returned file ids are kept for
 * the final submit. After the front image uploads, the certificate template picked in the spinner
 * is used to run OCR, which pre-fills the number, issue date, issuing unit and validity date.
 * Every network callback posts a tagged Message to mHandler, so the image ids, template list and
 * form fields change only on the main thread. Templates, the spinner and OCR are active only when
 * the system code is "hsygs"; otherwise the photo and info sections are shown at once with no
 * templates. The next1 button validates the form and posts it; a server code of "200" closes the
 * screen.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.utils.ToastUtil;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.CertificateModel;
import com.elvavel.safePad.bean.CertificateTemplateBean;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.MyProgressDialog;
import com.elvavel.safePad.ui.fragment.DialogFragmentCampagin;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;
import com.elvavel.safePad.util.DensityUtil;
import com.elvavel.safePad.util.IsFastClick;
import com.elvavel.safePad.util.StoragePathsManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * View clicks all go through onClick, and a type picked in DialogFragmentCampagin comes back
 * through onChecked.
 */
public class CertificateRegistration extends BaseRequestActivity implements View.OnClickListener, DialogFragmentCampagin.ItemCheckedListener {
    public List<File> idImages;
    private final int UPLOAD_IMAGE_REQUEST = 0xCA;
    /**
     * Message.what tags that let mHandler tell results apart: front upload, back upload, OCR and
     * template query. The certificate submit uses the literal 301 instead.
     */
    private final int UPLOAD_IMAGE_FRONT = 0xCB;
    private final int UPLOAD_IMAGE_BACK = 0xCC;
    private final int OCR_CODE = 0xCD;
    private final int QUERY_CERTIFICATE_TEMPLATE = 0xCE;
    private TextView hostnum;
    private EditText typeforcertificate1;
    private ImageView iv_item_materia_postivi, iv_item_material_false;
    private RelativeLayout rela_1;
    private RelativeLayout re_2;
    private Button next1;
    private Button next2;
    private LinearLayout liner1;
    private TextView timeforcertificate;
    private ImageView rotate_head;
    private String sceneImagePath_impositivi;
    private ImageView rotate_oppisite;
    /**
     * Thumbnail decoded from the picked front photo. Rotation always starts from this bitmap and
     * never from an earlier rotated result, so each angle from getRoll_head is absolute.
     */
    private Bitmap headImageThumb;
    /**
     * Back-side counterpart of headImageThumb, rotated in the same way by photoRotate_Oppsite.
     */
    private Bitmap oppsiteImage;
    private int width;
    private int height;
    /**
     * Click counters for front and back rotation. Their value mod 4 picks the next angle and they
     * are never reset.
     */
    private int i;
    private int j;
    private EditText et_unit;
    private TextView tv_type;
    private TextView fazheng_time;
    private LinearLayout lin_info;


    /**
     * Labels from the certificate_safe_type resource array. The type dialog shows them, and
     * onChecked receives an index into this array.
     */
    private String[] types;

    /**
     * Read from the "personId" intent extra and sent as orgPersonId on submit. It is null if the
     * extra is absent.
     */
    private String PersonId;
    private View back;
    private Spinner spinner;
    private ArrayAdapter<String> adapter;
    /**
     * Backs the spinner adapter: one name per loaded template followed by a trailing "其他" entry.
     */
    private List<String> spinnerDatas;
    private LinearLayout linSpinner;
    private LinearLayout linCertificate;
    /**
     * Template beans in the same order as spinnerDatas but without the trailing "其他". Spinner
     * position p therefore maps to datas.get(p) only while p < datas.size().
     */
    private List<CertificateTemplateBean.DataBean> datas;
    private LinearLayout linPhoto;
    /**
     * Back-image path to upload. It is cleared before each add, so it holds at most one path.
     */
    private List<String> impositivi_filename = new ArrayList<>();
    /**
     * Front-image path to upload, holding at most one entry in the same way.
     */
    private List<String> positivi_filename = new ArrayList<>();
    private List<String> filenames;
    private String IdNum;
    private String ImagId;
    /**
     * Both ids start as empty strings so the isEmpty checks in validation and in the handler work
     * before any upload has succeeded.
     */
    private String backimageId = "";
    private String frontImageId = "";
    /**
     * Holds the compression pipelines so onDestroy can drop their callbacks before they touch the
     * views.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * Compression progress dialog. It is separate from the loading dialog that createLoadingDialog
     * and showDialog drive.
     */
    private MyProgressDialog mProgressDialog;
    /**
     * Written on an io thread inside the compression subscribe and read on the main thread in
     * onComplete, after the emitter has completed.
     */
    private String sceneImagePath;
    /**
     * Spinner position of the chosen template. It defaults to 0, so the first template is used for
     * OCR if the user never touches the spinner.
     */
    private int selectPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate_registration1);
        // Both lists must exist before inItView, because the adapter wraps the spinnerDatas list
        // object and the handler later appends to that same list.
        spinnerDatas = new ArrayList<>();
        datas = new ArrayList<>();
        inItDate();
        inItView();
        // The query runs only after inItView, so the adapter it fills is already created when the
        // response arrives. The same "hsygs" check guards both, which keeps adapter non-null in
        // the handler.
        if (MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            query();
        }
    }

    private void inItView() {
        spinner = (Spinner) findViewById(R.id.spinner);
        linSpinner = (LinearLayout) findViewById(R.id.lin_spinner);
        linCertificate = (LinearLayout) findViewById(R.id.lin_certificate);
        iv_item_materia_postivi = (ImageView) findViewById(R.id.iv_item_materia_postivi);
        iv_item_material_false = (ImageView) findViewById(R.id.iv_item_material_false);
        rela_1 = (RelativeLayout) findViewById(R.id.rela_1);
        linPhoto = (LinearLayout) findViewById(R.id.photo_ll);
        rela_1.setOnClickListener(this);
        re_2 = (RelativeLayout) findViewById(R.id.re_2);
        re_2.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_type.setOnClickListener(this);
        hostnum = (TextView) findViewById(R.id.hostnum);
        fazheng_time = (TextView) findViewById(R.id.fazheng_time);
        fazheng_time.setOnClickListener(this);
        timeforcertificate = (TextView) findViewById(R.id.timeforcertificate);
        timeforcertificate.setOnClickListener(this);
        typeforcertificate1 = (EditText) findViewById(R.id.typeforcertificate1);
        iv_item_material_false = (ImageView) findViewById(R.id.iv_item_material_false);
        liner1 = (LinearLayout) findViewById(R.id.liner1);
        next2 = (Button) findViewById(R.id.next2);
        next2 = (Button) findViewById(R.id.next2);
        next2.setOnClickListener(this);
        next1 = (Button) findViewById(R.id.next1);
        next1.setOnClickListener(this);
        et_unit = (EditText) findViewById(R.id.et_unit);
        rotate_head = (ImageView) findViewById(R.id.rotate_head);
        rotate_head.setOnClickListener(this);
        rotate_oppisite = (ImageView) findViewById(R.id.rotate_oppisite);
        lin_info = (LinearLayout) findViewById(R.id.linear_info);
        rotate_oppisite.setOnClickListener(this);
        // Under "hsygs" the spinner picks the template for OCR. The photo areas stay as laid out
        // until templates load.
        if (MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, spinnerDatas);
            spinner.setAdapter(adapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    // Only stored here; it is read later when the front upload finishes and
                    // decides which template OCR uses.
                    selectPosition = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } else {
            // Without templates, datas stays empty, so the OCR branch in the handler never fires
            // and all fields are typed by hand.
            linPhoto.setVisibility(View.VISIBLE);
            linSpinner.setVisibility(View.GONE);
            linCertificate.setVisibility(View.GONE);
            rela_1.setVisibility(View.VISIBLE);
            re_2.setVisibility(View.VISIBLE);
            lin_info.setVisibility(View.VISIBLE);
        }
    }

    private void inItDate() {
        PersonId = getIntent().getStringExtra("personId");
        types = getResources().getStringArray(R.array.certificate_safe_type);
    }


    // 查询证书模板
    private void query() {
        // The loading dialog shown here is dismissed by the QUERY_CERTIFICATE_TEMPLATE branch of
        // mHandler.
        createLoadingDialog(this);
        showDialog("查询中...");
        HashMap<String, Object> map = new HashMap<>();
        map.put("projectCode", MyApplication.getInstance().getSystemCode());
        RequestData requestData = new RequestData(Config.QUERY_CERTIFICATE_TEMPLATE, map,
                CertificateTemplateBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                // The listener only forwards the response to mHandler, so the spinner and lists
                // are changed on the main thread.
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = QUERY_CERTIFICATE_TEMPLATE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                CertificateRegistration.this.onNotLogin(response);
            }
        });
        requestData.sendJsonPost();
    }

    public void submitIdCardInfo() {
        createLoadingDialog(this);
        showDialog("提交中...");
        // The chosen type label is mapped to a numeric code: "其他" to 1, "B证" to 2, "C证" to 3 and
        // "特种作业证" to 4. The description text is sent for each of them.
        String s = tv_type.getText().toString();
        Map<String, Object> params = new HashMap<>();
        // A label that matches none of the cases sends neither type nor description.
        switch (s) {
            case "B证":
                params.put("type", "2");
                params.put("description", ""+typeforcertificate1.getText());
                break;
            case "C证":
                params.put("type", "3");
                params.put("description", ""+typeforcertificate1.getText());
                break;
            case "特种作业证":
                params.put("type", "4");
                params.put("description", ""+typeforcertificate1.getText());
                break;
            case "其他":
                params.put("type", "1");
                params.put("description", ""+typeforcertificate1.getText());
                break;
        }
        params.put("backImageId", backimageId);
        params.put("frontImageId", frontImageId);
        params.put("code", ""+hostnum.getText());
        // Parsed with the same yyyy-MM-dd pattern the date pickers write, so picked dates convert
        // directly.
        params.put("issueDate", DateUtil.str2Date(""+fazheng_time.getText(),"yyyy-MM-dd"));//发证日期
        params.put("issueUnit", ""+et_unit.getText());//发证单位
        params.put("orgPersonId", PersonId);
        params.put("validPeriod", DateUtil.str2Date(""+timeforcertificate.getText(),"yyyy-MM-dd"));//证书有效期限

        // The result is tagged 301 and handled by the last branch of mHandler, which closes the
        // screen on code "200".
        HttpThread uploadFileThread = new HttpThread(Config.ADD_CERTIFICATE, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = 301;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                CertificateRegistration.this.onNotLogin(response);
            }
        }, params, BaseResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(uploadFileThread);
    }

    private void showSelectDialog() {
        // The picked index is delivered to onChecked through the listener set below.
        DialogFragmentCampagin dialog = new DialogFragmentCampagin();
        dialog.setTitle("请选择证书类型");
        dialog.setDatas(types);
        dialog.setItemCheckedListener(this);
        dialog.show(getFragmentManager(), null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes the pending compression observers so their onComplete cannot update
        // views of a destroyed activity.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    /**
     * 显示选择日期
     */
    private void showDatePickerDialog1() {
        // Picker for the issue date in fazheng_time.
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(40);
        try {
            // It opens on the date already in the field, or on the current date when the field is
            // empty.
            if (fazheng_time.getText() == null || fazheng_time.getText().toString().isEmpty()) {
                dialog.setStartDate(new Date());
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(fazheng_time.getText().toString());
                dialog.setStartDate(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.setTitle("选择时间");
        dialog.setType(DateType.TYPE_YMD);
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                // The yyyy-MM-dd output matches what submitIdCardInfo and DateUtil.compare parse.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String s = format.format(date);
                fazheng_time.setText(s);
            }
        });
        dialog.show();
    }

    /**
     * 显示选择日期
     */
    private void showDatePickerDialog2() {
        // Same picker as showDatePickerDialog1, but it reads and writes the validity field
        // timeforcertificate.
        DatePickDialog dialog = new DatePickDialog(this);
        dialog.setYearLimt(40);
        try {
            if (timeforcertificate.getText() == null || timeforcertificate.getText().toString().isEmpty()) {
                dialog.setStartDate(new Date());
            } else {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(timeforcertificate.getText().toString());
                dialog.setStartDate(date);
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        dialog.setTitle("选择时间");
        dialog.setType(DateType.TYPE_YMD);
        dialog.setMessageFormat("yyyy-MM-dd");
        dialog.setOnChangeLisener(null);
        dialog.setOnSureLisener(new OnSureLisener() {
            @Override
            public void onSure(Date date) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String s = format.format(date);
                timeforcertificate.setText(s);
            }
        });
        dialog.show();
    }

    // 上传证书正面照片
    private void initPositiviImage() {
        // The loading dialog is dismissed in the UPLOAD_IMAGE_FRONT branch of mHandler.
        createLoadingDialog(this);
        showDialog("上传中");
        Map<String, Object> params = new HashMap<>();
        params.put("folderName", "idCard");
        params.put("orgId", MyApplication.getInstance().getOrgId());
        HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {

            @Override
            public List<File> doBeforeUpload() {
                List<File> files = new ArrayList<File>();
                for (int i = 0; i < positivi_filename.size(); i++) {
                    // The index string is passed as the name argument, which getFile does not use.
                    File f = getFile(positivi_filename.get(i), i + "");
                    if (f != null) {
                        files.add(f);
                    }
                }
                return files;
            }
        };
        HttpUploadThread thread = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                // The front-upload result carries the new image id, and on success it may trigger
                // OCR.
                msg.what = UPLOAD_IMAGE_FRONT;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                CertificateRegistration.this.onNotLogin(response);
            }
        }, params, FileResponse.class, prepareUpload);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    // 识别证书信息
    private void ocr(String imageID, String templateOid) {
        createLoadingDialog(this);
        showDialog("信息识别中");
        // The image id and template id go in as query parameters; the result is tagged OCR_CODE.
        HttpThread idcardThread = new HttpThread(Config.OCR + "?imageId=" + imageID + "&templateSign=" + templateOid, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = OCR_CODE;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                CertificateRegistration.this.onNotLogin(response);
            }
        }, CertificateModel.class, true);
        MyApplication.getInstance().getRequestQueue().execute(idcardThread);
    }

    /**
     * Back-side upload. It shows no loading dialog of its own, though its handler branch still
     * calls dismissDialog.
     */
    private void initimpositivi() {
        Map<String, Object> params1 = new HashMap<>();
        // The back image goes to a different folder name than the front image, which uses
        // "idCard".
        params1.put("folderName", "idcertificate");
        params1.put("orgId", MyApplication.getInstance().getOrgId());
        HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {

            @Override
            public List<File> doBeforeUpload() {
                List<File> files = new ArrayList<>();
                for (int i = 0; i < impositivi_filename.size(); i++) {
                    File f = getFile(impositivi_filename.get(i), i + "");
                    if (f != null) {
                        files.add(f);
                    }
                }
                return files;
            }
        };
        HttpUploadThread thread = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                // Tagged UPLOAD_IMAGE_BACK; on success it only records backimageId and never
                // starts OCR.
                msg.what = UPLOAD_IMAGE_BACK;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                CertificateRegistration.this.onNotLogin(response);
            }
        }, params1, FileResponse.class, prepareUpload);
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    private File getFile(String imagePath, String name) {
        File f = null;
        // The manager and its path lookup do not affect the returned File.
        StoragePathsManager manager = new StoragePathsManager(this);
        manager.getInternalStoragePath();
        Log.i("lzx", "imagePath:" + imagePath);
        try {
            // new File throws NullPointerException for a null path, for example when compression
            // produced no path; that lands in the catch below.
            f = new File(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the shared picker selection is emptied, so a later result must come from
            // a fresh pick.
            ShowAllPhotoActivity.tempSelectBitmap.clear();
            // The toast is posted to the main thread whichever thread calls getFile.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CertificateRegistration.this, "上传失败,图片不存在", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("lzx", "上传失败,图片不存在");
            return null;
        }
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4096 means the front photo and 4097 the back photo, matching the codes used
        // in onClick.
        if (resultCode == RESULT_OK && requestCode == 4096) {
            // The picker returns its choice through the static tempSelectBitmap list rather than
            // through the Intent.
            if (ShowAllPhotoActivity.tempSelectBitmap == null || ShowAllPhotoActivity.tempSelectBitmap.size() <= 0) {
                ToastUtil.showToast(this, "请选择图片！");
                return;
            }
            // Only the first selected image is used, because the picker is opened with count 1.
            String imagePath = ShowAllPhotoActivity.tempSelectBitmap.get(0).getImagePath();
            showScenePhoto(imagePath);
        }
        if (resultCode == RESULT_OK && requestCode == 4097) {
            if (ShowAllPhotoActivity.tempSelectBitmap == null || ShowAllPhotoActivity.tempSelectBitmap.size() <= 0) {
                ToastUtil.showToast(this, "请选择图片！");
                return;
            }
            String imagePath = ShowAllPhotoActivity.tempSelectBitmap.get(0).getImagePath();
            showScenePhoto1(imagePath);
        }
    }

    private void showScenePhoto(final String imagePath) {
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Emitting first lets observeOn deliver onNext on the main thread, which shows the
                // compress dialog while the work below runs on the io thread.
                e.onNext(0);
                Bitmap bitmap = BitmapUtil.pathToBitmap(imagePath);
                // For example, a 3000-pixel-wide photo goes through sizeCompress with a limit of
                // 1024, while an 800-wide one is only re-saved.
                if (bitmap.getWidth() > 1024) {
                    sceneImagePath = BitmapUtil.sizeCompress(CertificateRegistration.this, bitmap, 1024);
                } else {
                    sceneImagePath = BitmapUtil.saveBitmap(CertificateRegistration.this, bitmap, false);
                }
                e.onComplete();
            }
        });
        DisposableObserver<Integer> disposableObserver = new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                createCompressDialog(CertificateRegistration.this);
            }

            @Override
            public void onError(Throwable e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                ToastUtil.showToast(CertificateRegistration.this, "图片压缩失败");
            }

            @Override
            public void onComplete() {
                // The thumbnail is decoded from the picked file, not from the compressed copy,
                // with bounds of 250 by 120 dp.
                headImageThumb = BitmapUtil.decodeThumbBitmapForFile(imagePath, DensityUtil.dpToPx(CertificateRegistration.this, 250), DensityUtil.dpToPx(CertificateRegistration.this, 120));
                iv_item_materia_postivi.setImageBitmap(headImageThumb);
                // Clear then add keeps exactly one path, so a re-pick replaces the earlier one
                // instead of adding a second file.
                positivi_filename.clear();
                positivi_filename.add(sceneImagePath);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                // The upload starts only after the compressed file path is set, since
                // doBeforeUpload reads positivi_filename.
                initPositiviImage();
            }
        };
        // Compression runs on an io thread and all observer callbacks run on the main thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(disposableObserver);
        mCompositeDisposable.add(disposableObserver);
    }

    public void createCompressDialog(Context mContext) {
        // One dialog is created lazily with the first context passed in and then reused. show is
        // skipped when it is already visible.
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(mContext, "图片压缩中...");
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Mirror of showScenePhoto for the back photo. It writes sceneImagePath_impositivi and
     * impositivi_filename and then calls initimpositivi.
     */
    private void showScenePhoto1(final String imagePath) {
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                e.onNext(0);
                Bitmap bitmap = BitmapUtil.pathToBitmap(imagePath);
                if (bitmap.getWidth() > 1024) {
                    sceneImagePath_impositivi = BitmapUtil.sizeCompress(CertificateRegistration.this, bitmap, 1024);
                } else {
                    sceneImagePath_impositivi = BitmapUtil.saveBitmap(CertificateRegistration.this, bitmap, false);
                }
                e.onComplete();
            }
        });
        DisposableObserver<Integer> disposableObserver = new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                createCompressDialog(CertificateRegistration.this);
            }

            @Override
            public void onError(Throwable e) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                ToastUtil.showToast(CertificateRegistration.this, "图片压缩失败");
            }

            @Override
            public void onComplete() {
                oppsiteImage = BitmapUtil.decodeThumbBitmapForFile(imagePath, DensityUtil.dpToPx(CertificateRegistration.this, 250), DensityUtil.dpToPx(CertificateRegistration.this, 120));
                iv_item_material_false.setImageBitmap(oppsiteImage);

                impositivi_filename.clear();
                impositivi_filename.add(sceneImagePath_impositivi);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                initimpositivi();
            }
        };
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(disposableObserver);
        mCompositeDisposable.add(disposableObserver);
    }

    public void photoRotate_head() {
        if (headImageThumb != null) {
            Matrix matrix = new Matrix();
            // The angle comes from the click count. Clicks 1 to 4 give 90, 180, 270 and 0, so the
            // fourth click shows the original orientation.
            matrix.setRotate(getRoll_head(i));
            width = headImageThumb.getWidth();
            height = headImageThumb.getHeight();
            // With filter set to true the rotated copy is smoothed. Width and height swap for 90
            // and 270 degrees.
            Bitmap newpic = Bitmap.createBitmap(headImageThumb, 0, 0, width, height, matrix, true);
            iv_item_materia_postivi.setImageBitmap(newpic);
            i++;
            Bitmap compress = newpic;
            // After a rotation the uploaded file is the saved rotated thumbnail, not the
            // compressed full image.
            sceneImagePath = BitmapUtil.saveBitmap(this, compress);
            positivi_filename.clear();
            positivi_filename.add(sceneImagePath);
            // The re-upload replaces frontImageId on success and runs OCR again when a template
            // applies.
            initPositiviImage();
        }
    }

    public int getRoll_head(int i) {
        // Maps a click count to an angle, for example 5 % 4 = 1 gives 180.
        switch (i % 4) {
            case 0:
                return 90;
            case 1:
                return 180;
            case 2:
                return 270;
            case 3:
                return 0;
        }
        return 360;
    }

    public void photoRotate_Oppsite() {
        // Back-side counterpart of photoRotate_head using counter j. Its re-upload updates only
        // backimageId.
        if (oppsiteImage != null) {
            Matrix matrix = new Matrix();
            matrix.setRotate(getRoll_Opposite(j));
            width = oppsiteImage.getWidth();
            height = oppsiteImage.getHeight();
            Bitmap newPic = Bitmap.createBitmap(oppsiteImage, 0, 0, width, height, matrix, true);
            iv_item_material_false.setImageBitmap(newPic);
            j++;
            Bitmap compress = newPic;
            sceneImagePath_impositivi = BitmapUtil.saveBitmap(this, compress);
            impositivi_filename.clear();
            impositivi_filename.add(sceneImagePath_impositivi);
            initimpositivi();
        }
    }

    public int getRoll_Opposite(int j) {
        // Same mapping as getRoll_head, applied to the back-side counter.
        switch (j % 4) {
            case 0:
                return 90;
            case 1:
                return 180;
            case 2:
                return 270;
            case 3:
                return 0;
        }
        return 360;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back:
                // Both back and next2 leave through the default back handling without submitting.
                super.onBackPressed();
                break;
            case R.id.rela_1: //正面
                intent = new Intent(this, ShowAllPhotoActivity.class);
                // "count" 1 limits the picker to a single image, which onActivityResult relies on.
                intent.putExtra("count", 1);
                startActivityForResult(intent, 4096);
                break;
            case R.id.re_2: //反面
                intent = new Intent(this, ShowAllPhotoActivity.class);
                intent.putExtra("count", 1);
                startActivityForResult(intent, 4097);
                break;
            case R.id.rotate_head:
                photoRotate_head();
                break;
            case R.id.rotate_oppisite:
                photoRotate_Oppsite();
                break;
            case R.id.tv_type:
                showSelectDialog();
                break;
            case R.id.fazheng_time:
                showDatePickerDialog1();
                break;
            case R.id.timeforcertificate:
                showDatePickerDialog2();
                break;
            case R.id.next1:
                // The form is validated and submitted only when IsFastClick.isFastClick() returns
                // true; otherwise the click does nothing.
                if (IsFastClick.isFastClick()) {
                    // Checks run in order, so only the first missing item is reported: front
                    // image, back image, type, number, issue date, unit, then validity.
                    if (frontImageId.isEmpty()) {
                        ToastUtil.showToast(this, "请上传证件正面照片!");
                        return;
                    }
                    if (backimageId.isEmpty()) {
                        ToastUtil.showToast(this, "请上传证件反面照片!");
                        return;
                    }
                    if (TextUtils.isEmpty(tv_type.getText())) {
                        ToastUtil.showToast(this, "请输入证书类型！");
                        return;
                    }
                    if (TextUtils.isEmpty(hostnum.getText())) {
                        ToastUtil.showToast(this, "请输入证书编号！");
                        return;
                    }
                    if (TextUtils.isEmpty(fazheng_time.getText())) {
                        ToastUtil.showToast(this, "请输入发证时间！");
                        return;
                    }
                    if (TextUtils.isEmpty(et_unit.getText())) {
                        ToastUtil.showToast(this, "请输入发证单位！");
                        return;
                    }
                    if (TextUtils.isEmpty(timeforcertificate.getText())) {
                        ToastUtil.showToast(this, "请输入证书有效期限！");
                        return;
                    }
                    // A description is required only for "其他", because onChecked pre-fills it for
                    // every other type.
                    if (tv_type.getText().toString().equals("其他")){
                        if (TextUtils.isEmpty(typeforcertificate1.getText())) {
                            ToastUtil.showToast(this, "请输入描述！");
                            return;
                        }
                    }
                    try {
                        // When compare returns false, the validity date is taken as earlier than
                        // the issue date and submission stops.
                        if (!DateUtil.compare(""+fazheng_time.getText(),""+timeforcertificate.getText())){
                            ToastUtil.showToast(this, "证书有效期限小于发证日期请选择正确的有效期限！");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    submitIdCardInfo();
                }
                break;
            case R.id.next2:
                super.onBackPressed();
                break;
        }
    }

    @Override
    public void onChecked(int position) {
        // The index is into types, and the label then decides the default description.
        tv_type.setText(types[position]);
        String s = tv_type.getText().toString();
        switch (s){
            case "特种作业证" :
                // The three named types copy their label into the description field, so the user
                // need not type one.
                typeforcertificate1.setText("特种作业证");
                break;
            case "B证" : typeforcertificate1.setText("B证");
                break;
            case "C证" : typeforcertificate1.setText("C证");
                break;
            // "其他" clears the field, so the user must enter a description before the validation in
            // onClick passes.
            case "其他" : typeforcertificate1.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * The Handler is created during field initialisation on the thread that builds the activity,
     * and every network result is processed here in one place.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_IMAGE_FRONT:
                    dismissDialog();
                    FileResponse datares = (FileResponse) msg.obj;
                    // A null response means the request itself failed, so only a generic error is
                    // shown.
                    if (datares == null) {
                        Toast.makeText(CertificateRegistration.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else if (datares != null) {
                        if (datares.getData() != null) {
                            frontImageId = datares.getData();
                            // With templates A and B the spinner holds A, B and "其他", and datas
                            // has size 2. Position 2 is "其他", which skips OCR, and an empty datas
                            // skips it too.
                            if (datas.size() > 0 && selectPosition != datas.size()) {
                                ocr(frontImageId, datas.get(selectPosition).getTemplateId());
                            }
                        }
                    }
                    break;
                case UPLOAD_IMAGE_BACK:
                    dismissDialog();
                    FileResponse datares1 = (FileResponse) msg.obj;
                    if (datares1 == null) {
                        Toast.makeText(CertificateRegistration.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else if (datares1 != null) {
                        if (datares1.getData() != null) {
                            backimageId = datares1.getData();
                            // The info section is revealed only once both image ids are set,
                            // whichever upload finishes last.
                            if (!frontImageId.isEmpty() && !backimageId.isEmpty()) {
                                lin_info.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    break;
                case OCR_CODE:
                    dismissDialog();
                    CertificateModel ocrModel = (CertificateModel) msg.obj;
                    if (ocrModel == null) {
                        Toast.makeText(CertificateRegistration.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else if (ocrModel != null) {
                        if (ocrModel.getData() != null) {
                            hostnum.setText(ocrModel.getData().getNumber());
                            // A date is copied only if it has exactly 10 characters and contains
                            // "-", the length of yyyy-MM-dd, so other shapes leave the field as it
                            // was.
                            if (ocrModel.getData().getIssueDate() != null && ocrModel.getData().getIssueDate().length() == 10 && ocrModel.getData().getIssueDate().contains("-")) {
                                fazheng_time.setText(ocrModel.getData().getIssueDate());
                            }
                            et_unit.setText(ocrModel.getData().getSignPlace());
                            if (ocrModel.getData().getInvalidateDate() != null && ocrModel.getData().getInvalidateDate().length() == 10 && ocrModel.getData().getInvalidateDate().contains("-")) {
                                timeforcertificate.setText(ocrModel.getData().getInvalidateDate());
                            }
                        }
                        // The section is revealed here too, in case OCR answers after the back
                        // upload has already finished.
                        if (!frontImageId.isEmpty() && !backimageId.isEmpty()) {
                            lin_info.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case QUERY_CERTIFICATE_TEMPLATE:
                    dismissDialog();
                    // A null result returns before the spinner is filled, so it keeps no entries.
                    if (msg.obj == null) {
                        ToastUtil.showToast(CertificateRegistration.this, getString(R.string.request_error));
                        return;
                    }
                    CertificateTemplateBean certificateTemplateBean = (CertificateTemplateBean) msg.obj;
                    // The photo areas become visible only when at least one template is returned;
                    // with code "200" and no data they stay as laid out.
                    if (certificateTemplateBean.getCode().equals("200")) {
                        if (certificateTemplateBean.getData() != null && certificateTemplateBean.getData().size() > 0) {
                            rela_1.setVisibility(View.VISIBLE);
                            re_2.setVisibility(View.VISIBLE);
                            linPhoto.setVisibility(View.VISIBLE);
                            for (CertificateTemplateBean.DataBean data : certificateTemplateBean.getData()) {
                                spinnerDatas.add(data.getName());
                                datas.add(data);
                            }
                        }
                        // "其他" is appended after the templates on every "200" response, so it is
                        // always the last spinner entry.
                        spinnerDatas.add("其他");
                        // The adapter wraps spinnerDatas itself, so a notify is enough to show the
                        // new entries.
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(CertificateRegistration.this, certificateTemplateBean.getMessage());
                    }
                    break;
                case 301:
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    dismissDialog();
                    if (baseResponse == null) {
                        Toast.makeText(CertificateRegistration.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    } else if (baseResponse != null) {
                        // Only code "200" reports success and closes the screen. Other codes
                        // dismiss the dialog and leave the form as it is.
                        if (baseResponse.getCode().equals("200")) {
                            Toast.makeText(CertificateRegistration.this, "证书上传成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                    break;
            }
        }
    };


}
