/*
 * Collects a signature, optional form fields and, on some devices, a fingerprint for a record. It
 * uploads the images and then submits everything to one of three endpoints chosen by the launch
 * mode. Modes 0 and 1 first fetch a field list from the server and build input rows from it, while
 * mode 2 goes straight to signing. Network callbacks and timed steps all post to mHandler, which
 * moves the flow from signature upload to optional fingerprint upload to the final commit. The
 * fingerprint reader runs on worker threads that report through m_fEvent, and the shared flags
 * bContinue and m_hDevice let lifecycle methods, the screen receiver and the capture loop stop or
 * restart each other.
 */
package com.elvavel.safePad.ui.newui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.ZAZ.LAPI;
import com.authentication.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.bean.SignBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.sign.view.SignaturePad;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.FileUtils;
import com.elvavel.safePad.util.GlideUtil;
import com.elvavel.safePad.util.IsFastClick;
import com.elvavel.safePad.util.StoragePathsManager;
import com.melrotro.idcard.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to the signature pad so that drawing sets isSigned, which postSignImage requires before
 * any upload starts.
 */
public class NewSignActivity extends BaseRequestActivity implements SignaturePad.OnSignedListener {

    /**
     * Message codes handled by mHandler; each network callback tags its response with one of them
     * so the handler knows which step finished.
     */
    private static final int COMMIT_SIGN_DETAIL = 4;

    private static final int UPLOAD_SIGN_IMAGE = 2;

    private static final int QUERY_DETAIL = 1;

    private static final int QUERY_SIGN_DETAIL_GROUP = 6;

    private static final int UPLOAD_FINGER_REQUEST = 7;

    private static final int OPEN_DEVICE_CODE = 8;

    private static final int CLOSE_DEVICE_CODE = 9;

    private static final int FINGERPRINT_CODE = 0x68;

    /**
     * signUrl and fingerUrl hold server-relative paths that are appended to Config.BASE for
     * display and sent as they are on commit; signUrl is null when no signature came with the
     * intent and becomes "" after clearSign.
     */
    private String name, id, groupId, categoryId, signUrl, templateId, fingerUrl, personId, isEducated;

    private boolean isSigned;

    /**
     * Launch mode from the "mode" extra, default 0: mode 0 saves one record with SAVE_ALL, mode 1
     * signs the records in idList with SIGN_ALL, and mode 2 sends a batch with BATCH_SIGN.
     */
    private int mode;

    /**
     * idList feeds the SIGN_ALL request in mode 1 and categoryIds the batch request in mode 2;
     * each stays null when its extra is absent.
     */
    private ArrayList<String> categoryIds, idList;

    TextView tvDate, tvTitle, signaturePadHint, tvTip, tvFingerTitle;

    /**
     * Names and files for the current upload; postSignImage clears and refills them, and
     * postFingerImaget reuses idImages for the fingerprint file.
     */
    private List<String> filenames;

    GridLayout gridLayout;
    public List<File> idImages;

    SignaturePad signaturePad;

    /**
     * beanList holds every row from the last field query, while gridList holds only the rows that
     * got a view in gridLayout, in the same order, so submit can map child index i to
     * gridList.get(i).
     */
    private List<SignBean.RowsBean> beanList = new ArrayList<>();

    private List<SignBean.RowsBean> gridList = new ArrayList<>();

    /**
     * Request body built up over the screen's life: text watchers, date pickers and prefilled
     * values write into it, and signfordetail adds ids and image URLs just before sending.
     */
    HashMap<String, Object> mapParams = new HashMap<>();

    ImageView ivFinger;

    boolean globalControl = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_sign);
        ButterKnife.bind(NewSignActivity.this);
        // Equal minimum and maximum widths give the pad a constant stroke width of 4.
        signaturePad.setMaxWidth(4f);
        signaturePad.setMinWidth(4f);
        signaturePad.setOnSignedListener(NewSignActivity.this);
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            name = getIntent().getStringExtra("name");
            tvTitle.setText(name);
            groupId = getIntent().getStringExtra("groupId");
            categoryId = getIntent().getStringExtra("categoryId");
            signUrl = getIntent().getStringExtra("signUrl");
            // A signature passed in with the intent counts as already signed, so the hint is
            // hidden and the server image is drawn onto the pad once Glide has loaded it.
            if (signUrl != null) {
                isSigned = true;
                signaturePadHint.setVisibility(View.GONE);
                signaturePad.setVisibility(View.VISIBLE);
                Glide.with(this).load(Config.BASE + signUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        signaturePad.setSignatureBitmap(resource);
                    }
                });
            }
            fingerUrl = getIntent().getStringExtra("fingerUrl");
            // Shows a previously stored fingerprint image when the layout provides the view.
            if (ivFinger != null) {
                GlideUtil.loadImage(this, Config.BASE + fingerUrl, ivFinger);
            }
            mode = getIntent().getIntExtra("mode", 0);
            // In batch mode the date field appears, set to today in yyyy-MM-dd, for every system
            // code except the two checked; those two hide the date and the form grid but still
            // send today's date.
            if (mode == 2) {
                // 批量签名
                if (!MyApplication.getInstance().getSystemCode().equals("hsygs") && !MyApplication.getInstance().getSystemCode().equals("ccshs")) {
                    tvDate.setVisibility(View.VISIBLE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    tvDate.setText(sdf.format(new Date()));
                    mapParams.put("date", tvDate.getText().toString());
                    // Tapping the date reopens the picker at the date now shown, or at today if
                    // the field is empty, and a confirmed choice replaces both the text and the
                    // "date" parameter.
                    tvDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DatePickDialog dialog = new DatePickDialog(NewSignActivity.this);

                            dialog.setYearLimt(5);
                            try {
                                if (tvDate.getText() == null || tvDate.getText().toString().isEmpty()) {
                                    dialog.setStartDate(new Date());
                                } else {
                                    dialog.setStartDate(new SimpleDateFormat("yyyy-MM-dd").parse(tvDate.getText().toString()));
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
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    String datee = sdf.format(date);
                                    tvDate.setText(datee);
                                    mapParams.put("date", tvDate.getText().toString());
                                }
                            });
                            dialog.show();
                        }
                    });
                } else {
                    tvDate.setVisibility(View.GONE);
                    gridLayout.setVisibility(View.GONE);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    String dateNowStr = sdf.format(new Date());
                    mapParams.put("date", dateNowStr);
                }
            } else {
                gridLayout.setVisibility(View.VISIBLE);
            }
            personId = getIntent().getStringExtra("personId");
            templateId = getIntent().getStringExtra("templateId");
            // 大类概述对应的参数
            isEducated = getIntent().getStringExtra("isEducated");
            // 批量的id集合
            idList = getIntent().getStringArrayListExtra("idList");
            // 批量的categoryIds
            categoryIds = getIntent().getStringArrayListExtra("categoryIds");
        }
        // Created here, after the extras are read and before any upload can use them.
        filenames = new ArrayList<>();
        idImages = new ArrayList<>();
        // Mode 0 looks up the fields of an existing record by id and groupId with a GET; mode 1
        // posts category filters instead, with attribute fixed to "1".
        if (mode == 0) {
            queryDetail(id, groupId);
        } else if (mode == 1) {
            // 新建的时候，需要查询，之后上传图片之后再保存更新
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("categoryId", categoryId);
            params.put("isEducated", isEducated);
            params.put("attribute", "1");
            params.put("groupId", groupId);
            queryDetail(params);
        } else {
            // 批量的时候，仅Q10且非htsd系统启用指纹仪
            if (Build.MODEL.equals("Q10") && !MyApplication.getInstance().getSystemCode().equals("htsd")) {
                // Shows the fingerprint preview and opens the reader right away; in modes 0 and 1
                // this happens later, only when the field list contains a fingerprint row.
                ivFinger.setVisibility(View.VISIBLE);
                tvFingerTitle.setVisibility(View.VISIBLE);
                initFinger();
            }
        }
    }

    /**
     * m_cLAPI is created by initFinger, and m_hDevice, declared further down, is 0 whenever no
     * device is open; every fingerprint method checks one or both before touching the reader.
     */
    public LAPI m_cLAPI = null;
    private Context mContext;

    @Override
    protected void onDestroy() {
        // Closing the reader first makes a running GET_IMAGE loop return on its next m_hDevice
        // check. The receiver is unregistered from the same application context it was registered
        // on, and pending handler messages are dropped so no delayed open or back action runs
        // after destruction.
        Log.d("USBB", "onDestroy: ");
        CLOSE_DEVICE();
        super.onDestroy();
        if (mScreenReceiver != null) {
            this.getApplicationContext().unregisterReceiver(mScreenReceiver);
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * True while the capture loop should keep running; the main thread writes it and the worker
     * thread running GET_IMAGE reads it, hence volatile.
     */
    private volatile boolean bContinue = false;

    /**
     * Stops capture, then leaves the screen 500 ms later through CLOSE_DEVICE_CODE; the delay is
     * longer than the capture loop's 200 ms pause, giving the loop a chance to see the cleared
     * flag before the activity goes.
     */
    public void backup(View view) {
        bContinue = false;
        Message msg = mHandler.obtainMessage(CLOSE_DEVICE_CODE);
        mHandler.sendMessageDelayed(msg, 500);
    }

    @Override
    public void onBackPressed() {
        //重写返回键
        bContinue = false;
        // As in backup, the real back action runs only when mHandler handles CLOSE_DEVICE_CODE,
        // which calls the superclass method.
        Message msg = mHandler.obtainMessage(CLOSE_DEVICE_CODE);
        mHandler.sendMessageDelayed(msg, 500);

    }

    /**
     * Posts the category filters as JSON to QUERY_SIGN_DETAIL; the reply reaches mHandler as
     * QUERY_DETAIL, which builds the form rows.
     */
    private void queryDetail(Map<String, Object> map) {
        RequestData requestData = new RequestData(Config.QUERY_SIGN_DETAIL, map, SignBean.class, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse baseResponse) {
                // Passing the reply through mHandler puts the grid building on the main thread.
                Message msg = mHandler.obtainMessage();
                msg.obj = baseResponse;
                msg.what = QUERY_DETAIL;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse baseResponse) {
                NewSignActivity.this.onNotLogin(baseResponse);
            }
        });
        requestData.sendJsonPost();
    }

    /**
     * Remembers whether capture was running when the activity paused, so onResume can restart it.
     */
    private boolean captureWasOn;

    @Override
    protected void onPause() {
        // Clearing bContinue ends the capture loop while the activity is in the background.
        captureWasOn = bContinue;
        bContinue = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Capture restarts only if it was running before the pause, the reader exists and a device
        // handle is open; because onPause cleared bContinue, the 10086 toggle starts a fresh
        // GET_IMAGE loop instead of stopping one.
        if (captureWasOn && m_cLAPI != null && m_hDevice != 0) {
            captureWasOn = false;
            m_fEvent.sendEmptyMessage(10086);
        }
    }

    /**
     * Fetches the fields of one record with a GET, with id and groupId in the query string; the
     * reply reaches mHandler as QUERY_SIGN_DETAIL_GROUP, which shares the QUERY_DETAIL handling.
     */
    private void queryDetail(String id, String groupId) {
        RequestData requestData = new RequestData(Config.QUERY_SIGN_DETAIL_GROUP + "?archivesId=" + id + "&groupId=" + groupId, SignBean.class,
                new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse baseResponse) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = baseResponse;
                        msg.what = QUERY_SIGN_DETAIL_GROUP;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onNotLogin(BaseResponse baseResponse) {
                        NewSignActivity.this.onNotLogin(baseResponse);
                    }

                });
        requestData.sendGet();
    }

    /**
     * Submit button: in modes 0 and 1 every form row must be filled first; then capture is stopped
     * and the pad's bitmap starts the upload chain.
     */
    public void submit(View v) {
        if (mode == 0 || mode == 1) {
            // Only LinearLayout children are checked, by their first child; the first empty one
            // stops submission with a toast naming the gridList row at the same index.
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                if (gridLayout.getChildAt(i) instanceof LinearLayout) {
                    if (((LinearLayout) gridLayout.getChildAt(i)).getChildAt(0) instanceof TextView) {
                        if (((TextView) ((LinearLayout) gridLayout.getChildAt(i)).getChildAt(0)).getText().toString().isEmpty()) {
                            ToastUtil.showToast(this, "请选择" + gridList.get(i).getName());
                            return;
                        }
                    }
                    if (((LinearLayout) gridLayout.getChildAt(i)).getChildAt(0) instanceof EditText) {
                        if (((EditText) ((LinearLayout) gridLayout.getChildAt(i)).getChildAt(0)).getText().toString().isEmpty()) {
                            ToastUtil.showToast(this, "请填写" + gridList.get(i).getName());
                            return;
                        }
                    }
                }
            }
        }
        // Stopping capture here keeps the fingerprint preview from changing while it is being
        // uploaded.
        bContinue = false;
        if (IsFastClick.isFastClick()) {
            // The upload only starts when IsFastClick.isFastClick() returns true; the bitmap
            // becomes bytes here, and postSignImage writes them to a file.
            idImage = BitmapUtil.bitmapToBytes(signaturePad.getSignatureBitmap());
            // 先上传签字图片
            postSignImage();
        }
    }

    /**
     * Signature bytes taken in submit and written to disk by postSignImage.
     */
    private byte[] idImage;

    /**
     * First step of the chain: when isSigned is false it only shows a toast; otherwise the bytes
     * are saved under the public Pictures directory with a timestamped name and uploaded to
     * UPLOAD_FILE_URL into folder "sfz_sign", and the result comes back as UPLOAD_SIGN_IMAGE.
     */
    private void postSignImage() {
            if (isSigned) {
                filenames.clear();
                idImages.clear();
                String filename = "sfz_sign_" + System.currentTimeMillis() + ".jpg";
                filenames.add(filename);
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/Android/data/file/images/";
                File filePath = FileUtils.byteToFile(idImage, path, filename);
                idImages.add(filePath);

                Map<String, Object> param = new HashMap<String, Object>();
                param.put("folderName", "sfz_sign");
                param.put("orgId", MyApplication.getInstance().getOrgId());
                createLoadingDialog(this);
                showDialog("上传中");
                // Runs before sending: each saved file goes through getFile, and files that come
                // back null are left out of the upload.
                HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {
                    @Override
                    public List<File> doBeforeUpload() {
                        List<File> newFiles = new ArrayList<File>();
                        for (int i = 0; i < idImages.size(); i++) {
                            File llFile = getFile(idImages.get(i).getPath(), "" + i);
                            if (llFile != null) {
                                newFiles.add(llFile);
                            }
                        }
                        return newFiles;
                    }
                };
                HttpUploadThread upload = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
                    @Override
                    public void onRequestFinish(BaseResponse baseResponse) {
                        Message msg = mHandler.obtainMessage();
                        msg.obj = baseResponse;
                        msg.what = UPLOAD_SIGN_IMAGE;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onNotLogin(BaseResponse baseResponse) {
                        NewSignActivity.this.onNotLogin(baseResponse);
                    }

                }, param, FileResponse.class, prepareUpload);
                MyApplication.getInstance().getRequestQueue().execute(upload);
            } else {
                ToastUtil.showToast(this, "请签字，才能提交");
            }
    }

    /**
     * Returns the file to upload for imagePath: the original when BitmapUtil.isNeedScale reports
     * no scaling is needed for 600 by 800, otherwise a thumbnail written as JPEG at quality 100
     * into an internal temp folder.
     */
    private File getFile(String imagePath, String name) {
        StoragePathsManager storagePathsManager = new StoragePathsManager(NewSignActivity.this);
        String temupload = storagePathsManager.getInternalStoragePath()
                + "/pingan/uplaod/temp/";
        Log.i("lzx", "imagePath:" + imagePath);

        File file = null;
        try {
            file = new File(imagePath);
            if (BitmapUtil.isNeedScale(file, 600, 800)) {
                Bitmap bitmap = BitmapUtil.decodeThumbBitmapForFile(imagePath,
                        600, 800);
                // The temp name is the given name plus ".jpg", so the first file of a list becomes
                // "0.jpg" and the second "1.jpg".
                file = new File(temupload + name + ".jpg");
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                        new FileOutputStream(file));
                bitmap.recycle();
                bitmap = null;
                System.gc();
            }

        } catch (Exception e) {
            // Any failure returns null, which doBeforeUpload skips; the toast goes through
            // runOnUiThread so it shows on the main thread whichever thread calls this method.
            e.printStackTrace();
            file = null;
            ShowAllPhotoActivity.tempSelectBitmap.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NewSignActivity.this, "上传失败,图片不存在",
                            Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("lzx", "上传失败,图片不存在");
        }
        return file;
    }

    /**
     * Handler on the main thread that every network callback reports to; it drives the chain from
     * query to signature upload, fingerprint upload and commit, and also runs the delayed device
     * open and back action.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case QUERY_DETAIL:
                case QUERY_SIGN_DETAIL_GROUP:
                    // A missing reply stops here without building anything.
                    SignBean signBean = (SignBean) msg.obj;
                    if (signBean == null) {
                        return false;
                    }
                    // On code "200" each row becomes a grid view by type: "1" an editable text,
                    // "2" a date picker, "4" the fingerprint reader on supported models; rows of
                    // other types, such as "3" for the signature, get no view and are used only by
                    // signfordetail.
                    if (signBean.getCode().equals("200")) {
                        beanList = signBean.getRows();
                        for (SignBean.RowsBean bean : beanList) {
                            switch (bean.getType()) {
                                case "1"://文本
                                    View viewText = LayoutInflater.from(NewSignActivity.this).inflate(R.layout.item_sign_edit, gridLayout, false);
                                    EditText date = viewText.findViewById(R.id.date);
                                    if (bean.getName() != null) {
                                        date.setHint(bean.getName());
                                    }
                                    // A prefilled value is copied into mapParams at once, so a
                                    // field the user never touches is still submitted.
                                    if (bean.getColumnValue() != null) {
                                        date.setText(bean.getColumnValue());
                                        mapParams.put(removeLine(bean.getColumnName()), bean.getColumnValue().toString());
                                    }
                                    gridList.add(bean);
                                    // Each edit overwrites the row's parameter, keyed by the
                                    // camel-case form of its column name, so column "sign_date"
                                    // becomes key "signDate".
                                    date.addTextChangedListener(new TextWatcher() {
                                        @Override
                                        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                        }


                                        @Override
                                        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                        }

                                        @Override
                                        public void afterTextChanged(Editable editable) {
                                            mapParams.put(removeLine(bean.getColumnName()), editable.toString());
                                        }
                                    });
                                    gridLayout.addView(viewText);
                                    break;
                                case "2"://签字日期1
                                    // hsygs系统下该类别的公司级日期写死，不显示日期选择
                                    View view2 = LayoutInflater.from(NewSignActivity.this).inflate(R.layout.item_sign_date, gridLayout, false);
                                    // For the one category id checked, in mode 1 under system code
                                    // "hsygs", no date view is added and the row stays out of
                                    // gridList; only column "date1" is set, to a fixed text.
                                    if (mode == 1 && bean.getColumnName() != null && categoryId != null
                                            && categoryId.equals("47b0fef241aa4f01a5cfd00350524f46") && MyApplication.getInstance().getSystemCode().equals("hsygs")) {
                                        if (bean.getColumnName().equals("date1")) {
                                            mapParams.put(removeLine(bean.getColumnName()), "公司级日期");
                                        }
                                    } else {
                                        TextView date1 = view2.findViewById(R.id.date);
                                        if (bean.getName() != null) {
                                            date1.setHint(bean.getName());
                                        }
                                        gridList.add(bean);
                                        if (bean.getColumnValue() != null) {
                                            date1.setText(bean.getColumnValue());
                                            mapParams.put(removeLine(bean.getColumnName()), bean.getColumnValue());
                                        }
                                        // Tapping the row opens the picker, whose choice goes into
                                        // mapParams under the row's camel-case column name.
                                        view2.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                showDatePickerDialog(date1, removeLine(bean.getColumnName()));
                                            }
                                        });
                                        gridLayout.addView(view2);
                                    }
                                    break;
                                case "4"://指纹
                                    // The reader is handled only on Q10 and EV8 models; elsewhere
                                    // a fingerprint row is ignored, and UPLOAD_SIGN_IMAGE counts
                                    // no fingerprint rows either.
                                    if (Build.MODEL.equals("Q10") || Build.MODEL.equals("EV8")) {
                                        Log.d("SHEBEI", "onCreate: " + Build.MODEL);
                                        // 检测到是斑马Q10或者安卓EV8
                                        if (bean.getColumnValue() != null) {
                                            // A stored fingerprint is kept in fingerUrl so a
                                            // commit can reuse it without a new capture.
                                            fingerUrl = bean.getColumnValue();
                                            Glide.with(NewSignActivity.this).load(Config.BASE + bean.getColumnValue())
                                                    .asBitmap().into(new SimpleTarget<Bitmap>() {
                                                @Override
                                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                    ivFinger.setImageBitmap(resource);
                                                }
                                            });
                                        }
                                        ivFinger.setVisibility(View.VISIBLE);
                                        tvFingerTitle.setVisibility(View.VISIBLE);
                                        initFinger();
                                    }
                                    break;
                            }
                        }
                    } else {
                        Toast.makeText(NewSignActivity.this, "" + signBean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;

                case UPLOAD_SIGN_IMAGE:
                    dismissDialog();
                    FileResponse response = (FileResponse) msg.obj;
                    if (response == null) {
                        Toast.makeText(NewSignActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        signUrl = response.getUrl();
                        // index counts fingerprint rows, only on Q10 or EV8, and picks the next
                        // step. Mode 0 with no fingerprint row gives index 0 and commits at once;
                        // the same mode on a Q10 with one fingerprint row gives index 1 and goes
                        // to postFingerImaget; mode 2 with no capture (fingerimage null) commits
                        // directly.
                        int index = 0;
                        for (SignBean.RowsBean rowBean : beanList) {
                            if (rowBean.getType().equals("4") && (Build.MODEL.equals("Q10") || Build.MODEL.equals("EV8"))) {
                                index++;
                            }
                        }
                        // 有指纹就是在上传指纹
                        if (index == 0 && (mode != 2 || fingerimage == null)) {
                            signfordetail();
                        } else {
                            postFingerImaget();
                        }
                    }
                    break;

                case COMMIT_SIGN_DETAIL:
                    dismissDialog();
                    BaseResponse commitResponse = (BaseResponse) msg.obj;
                    if (commitResponse == null) {
                        return false;
                    }
                    // On success the result is RESULT_OK; in mode 2 the batch list screen is also
                    // finished, through its static instance, before this one.
                    if (commitResponse.getCode().equals("200")) {
                        ToastUtil.showToast(NewSignActivity.this, commitResponse.getMessage());
                        setResult(RESULT_OK);
                        if (mode == 2) {
                            BatchSignActivity.instance.finish();
                        }
                        finish();
                    } else {
                        ToastUtil.showToast(NewSignActivity.this, commitResponse.getMessage());
                    }
                    break;

                case UPLOAD_FINGER_REQUEST:
                    dismissDialog();
                    FileResponse fingerResponse = (FileResponse) msg.obj;
                    if (fingerResponse == null) {
                        Toast.makeText(NewSignActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        fingerUrl = fingerResponse.getUrl();
                        // The commit starts only once both URLs are known.
                        if (signUrl != null && fingerUrl != null) {
                            signfordetail();
                        }
                    }
                    break;
                case OPEN_DEVICE_CODE:
                    Log.d("USBB", "OPEN_DEVICE_CODE: ");
                    // The device opens on a new thread, as in initFinger; this message is sent 2
                    // seconds after the screen turns on.
                    Runnable openDeviceRunnable = new Runnable() {
                        @Override
                        public void run() {
                            OPEN_DEVICE();
                        }
                    };
                    Thread openDeviceThread = new Thread(openDeviceRunnable);
                    openDeviceThread.start();
                    break;
                case CLOSE_DEVICE_CODE:
                    // Performs the back action deferred by backup and onBackPressed; calling this
                    // class's own onBackPressed would only schedule another message.
                    NewSignActivity.super.onBackPressed();
                    break;
            }
            return false;
        }
    });

    /**
     * Second step: with a fresh capture (fingerimage set), the bitmap now in ivFinger is
     * compressed to a file and uploaded into folder "sfz_sign_finger", answering as
     * UPLOAD_FINGER_REQUEST. Without one, a stored fingerUrl is reused and the commit starts at
     * once, while a null or empty fingerUrl only shows a toast.
     */
    private void postFingerImaget() {
        // idImages is shared with postSignImage, so the signature file is dropped from the list
        // first.
        idImages.clear();
        if (fingerimage != null) {
            BitmapDrawable ddd = (BitmapDrawable) ivFinger.getDrawable();
            File filee = BitmapUtils.compressImage(ddd.getBitmap());
            idImages.add(filee);

            Map<String, Object> param = new HashMap<String, Object>();
            param.put("folderName", "sfz_sign_finger");
            param.put("orgId", MyApplication.getInstance().getOrgId());
            createLoadingDialog(this);
            showDialog("上传中");
            HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {
                @Override
                public List<File> doBeforeUpload() {
                    List<File> newFiles = new ArrayList<File>();
                    for (int i = 0; i < idImages.size(); i++) {
                        File llFile = getFile(idImages.get(i).getPath(), "" + i);
                        if (llFile != null) {
                            newFiles.add(llFile);
                        }
                    }
                    return newFiles;
                }
            };
            HttpUploadThread upload = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse baseResponse) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = baseResponse;
                    msg.what = UPLOAD_FINGER_REQUEST;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onNotLogin(BaseResponse baseResponse) {
                    NewSignActivity.this.onNotLogin(baseResponse);
                }

            }, param, FileResponse.class, prepareUpload);
            MyApplication.getInstance().getRequestQueue().execute(upload);
        } else {
            // 此处走到就直接上传详情信息即可，不用重复上传指纹
            if (fingerUrl == null) {
                ToastUtil.showToast(this, "请录入指纹，才能提交");
            } else {
                if (fingerUrl.isEmpty()) {
                    ToastUtil.showToast(this, "请录入指纹，才能提交");
                } else {
                    signfordetail();
                }
            }
        }
    }

    /**
     * Turns a snake_case column name into camelCase: "sign_url" splits into "sign" and "url",
     * becomes "SignUrl", then "signUrl". A name without "_" only has its first letter lowercased,
     * so "Date1" becomes "date1".
     */
    public static String removeLine(String line) {
        StringBuffer sb = new StringBuffer();
        if (line != null && line.contains("_")) {
            String[] strings = line.split("_");
            for (String s : strings) {
                sb.append(s.substring(0, 1)
                        .toUpperCase() + s.substring(1));
            }
        } else {
            sb.append(line);
        }

        return sb.substring(0, 1).toLowerCase() + sb.substring(1);
    }

    /**
     * Final commit. In modes 0 and 1 the signature URL goes into the column of every type "3" row
     * and the fingerprint URL into that of every type "4" row. Then mode 0 adds the record id,
     * template and person for SAVE_ALL, mode 1 adds idList for SIGN_ALL, and mode 2 adds both URLs
     * under fixed keys plus categoryIds and the person for BATCH_SIGN. All replies come back as
     * COMMIT_SIGN_DETAIL, which dismisses this dialog.
     */
    private void signfordetail() {
        createLoadingDialog(this);
        showDialog("签字中...");
        if (mode == 0 || mode == 1) {
            for (SignBean.RowsBean bean : beanList) {
                if (bean.getType().equals("3")) {
                    // 签字图片
                    mapParams.put(removeLine(bean.getColumnName()), signUrl);
                }
                if (bean.getType().equals("4")) {
                    // 指纹图片
                    mapParams.put(removeLine(bean.getColumnName()), fingerUrl);
                }
            }
        }
        RequestData requestData;
        if (mode == 0) {
            mapParams.put("id", id);
            mapParams.put("templateId", templateId);
            mapParams.put("orgPersonId", personId);
            requestData = new RequestData(Config.SAVE_ALL, mapParams, BaseResponse.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse baseResponse) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = baseResponse;
                    msg.what = COMMIT_SIGN_DETAIL;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onNotLogin(BaseResponse baseResponse) {
                    NewSignActivity.this.onNotLogin(baseResponse);
                }
            });
            requestData.sendJsonPost();
        } else if (mode == 1) {
            mapParams.put("idList", idList);
            requestData = new RequestData(Config.SIGN_ALL, mapParams, BaseResponse.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse baseResponse) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = baseResponse;
                    msg.what = COMMIT_SIGN_DETAIL;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onNotLogin(BaseResponse baseResponse) {
                    NewSignActivity.this.onNotLogin(baseResponse);
                }
            });
            requestData.sendJsonPost();
        } else if (mode == 2) {
            mapParams.put("signatureUrl", signUrl);
            mapParams.put("fingerprintUrl", fingerUrl);
            mapParams.put("categoryIds", categoryIds);
            mapParams.put("orgPersonId", personId);
            requestData = new RequestData(Config.BATCH_SIGN, mapParams, BaseResponse.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse baseResponse) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = baseResponse;
                    msg.what = COMMIT_SIGN_DETAIL;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onNotLogin(BaseResponse baseResponse) {
                    NewSignActivity.this.onNotLogin(baseResponse);
                }
            });
            requestData.sendJsonPost();
        }

    }

    /**
     * Opens a year-month-day picker starting at the date in tv, or today if tv is empty; text that
     * does not parse as yyyy-MM-dd only prints the stack trace, and no start date is set. The
     * confirmed date is written to tv and to mapParams under platColumn.
     */
    private void showDatePickerDialog(final TextView tv, final String platColumn) {
        DatePickDialog dialog = new DatePickDialog(NewSignActivity.this);

        dialog.setYearLimt(5);
        try {
            if (tv.getText() == null || tv.getText().toString().isEmpty()) {
                dialog.setStartDate(new Date());
            } else {
                dialog.setStartDate(new SimpleDateFormat("yyyy-MM-dd").parse(tv.getText().toString()));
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
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String sdateNow = sdf.format(date);
                tv.setText(sdateNow);
                mapParams.put(platColumn, tv.getText().toString());
            }
        });
        dialog.show();
    }

    /**
     * Called when drawing starts: marks the screen as signed and hides the hint.
     */
    @Override
    public void onStartSigning() {
        Log.d("sglei-sign", "Signature start");
        isSigned = true;
        setIsShowSubmitLayout();
    }

    @Override
    public void onSigned() {

    }

    /**
     * After a clear, the screen still counts as signed while signUrl is non-empty; when the clear
     * follows clearSign, signUrl is "" and isSigned ends false.
     */
    @Override
    public void onClear() {
        isSigned = false;
        if (!signUrl.isEmpty()) {
            isSigned = true;
        }
    }

    private void setIsShowSubmitLayout() {
        // The hint shows only while nothing is signed.
        if (isSigned) {
            signaturePadHint.setVisibility(View.GONE);
        } else {
            signaturePadHint.setVisibility(View.VISIBLE);
        }
    }

    public void clearSign(View view) {
        // Emptying signUrl before clearing the pad drops the server-loaded signature as well as
        // the drawn one, so onClear no longer counts it.
        signUrl = "";
        signaturePad.clear();
        setIsShowSubmitLayout();
    }

    //关闭指纹仪
    protected void CLOSE_DEVICE() {
        // Closes the reader if one is open and zeroes m_hDevice, which also makes a running
        // GET_IMAGE loop return; a second call, or a call before initFinger, does nothing. It runs
        // from onDestroy and on screen-off.
        if (m_cLAPI == null) {
            return;
        }
        if (m_hDevice == 0) {
            return;
        }

        m_cLAPI.CloseDeviceEx(m_hDevice);
        m_hDevice = 0;
        Log.d("USBB", "CLOSE_DEVICE: 关闭设备");
        m_fEvent.sendMessage(m_fEvent.obtainMessage(101, 0, 0, "CloseDevice() = OK"));
    }

    /**
     * Creates the reader API, registers the screen receiver only once, and opens the device on a
     * new thread; a successful open then starts capture through m_fEvent.
     */
    private void initFinger() {
        //指纹仪
        m_cLAPI = new LAPI(this);
        mContext = this;
        if (mScreenReceiver == null) {
            mScreenReceiver = new ScreenBroadcastReceiver();
            registerListener();
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.d("USBB", "initFinger: ");
                OPEN_DEVICE();
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    private ScreenBroadcastReceiver mScreenReceiver;

    /**
     * Closes the reader when the screen turns off and reopens it 2 seconds after the screen turns
     * on, through OPEN_DEVICE_CODE on mHandler.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        private String action = null;

        @Override

        public void onReceive(Context context, Intent intent) {
            action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                //屏幕灭屏，关闭指纹仪
                CLOSE_DEVICE();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Message msg = mHandler.obtainMessage(OPEN_DEVICE_CODE);
                mHandler.sendMessageDelayed(msg, 2000);
            }
        }
    }

    private void registerListener() {
        // mContext is set by initFinger just before this call; registering on the application
        // context matches the context onDestroy unregisters from.
        if (mContext != null) {
            final IntentFilter filter = new
                    IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            this.getApplicationContext()
                    .registerReceiver(mScreenReceiver, filter);
        }
    }

    public final static int MESSAGE_SHOW_TEXT = 101;
    public final static int MESSAGE_SHOW_IMAGE = 200;

    //打开指纹仪
    public int m_hDevice = 0;
    /**
     * open is set once the single retry has been scheduled, so any later failed open is only
     * reported, never retried.
     */
    private boolean open = false;
    private boolean close = false;

    /**
     * Runs on a worker thread and reports through m_fEvent: a handle of 0 triggers one retry via
     * 10010 the first time, a non-zero handle sends 10086 to start capture, and in both cases a
     * status text goes to tvTip under code 101.
     */
    protected void OPEN_DEVICE() {
        Log.d("USBB", "打开设备: ");
        m_hDevice = m_cLAPI.OpenDeviceEx();
        Log.d("USBB", "m_hDevice: " + m_hDevice);
        String msgText;
        if (m_hDevice == 0) {
            if (!open) {
                m_fEvent.sendEmptyMessage(10010);
            }
            msgText = "无法打开设备";
        } else {
            m_fEvent.sendEmptyMessage(10086);
            msgText = "打开设备() = 成功";
        }
        m_fEvent.sendMessage(m_fEvent.obtainMessage(101, 0, 0, msgText));
    }

    /**
     * Created with the activity on the main thread, so worker threads use it for every view
     * update: 101 sets the tvTip text, MESSAGE_SHOW_IMAGE draws a capture, 10086 toggles capture
     * and 10010 retries opening.
     */
    private final Handler m_fEvent = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 101:
                    tvTip.setText((String) message.obj);
                    break;
                case MESSAGE_SHOW_IMAGE:
                    if (message.obj != null) {
                        ShowFingerBitmap((byte[]) message.obj, message.arg1, message.arg2);
                    }
                    break;
                // 10086 is a toggle: if a loop is running it only clears the flag so that loop
                // ends; otherwise it sets the flag and starts GET_IMAGE on a new thread.
                case 10086:
                    Log.d("USBB", "10086: ");
                    if (bContinue) {
                        bContinue = false;
                    } else {
                        bContinue = true;
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                GET_IMAGE();
                            }
                        };
                        Thread thread = new Thread(runnable);
                        thread.start();
                    }
                    break;
                case 10010:
                    // The retry is marked as used before the second attempt, so OPEN_DEVICE does
                    // not schedule another one if that attempt fails too.
                    open = true;
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Log.d("USBB", "initFinger: ");
                            OPEN_DEVICE();
                            m_fEvent.sendMessage(m_fEvent.obtainMessage(101, 0, 0, "第二次打开"));
                        }
                    };
                    Thread thread = new Thread(runnable);
                    thread.start();
                    break;
            }
            return false;
        }
    });


    /**
     * Capture buffer for one 256 by 360 image, 92160 bytes, filled by GetImage and handed to
     * ShowFingerBitmap; RGBbits holds one colour for each of the same 92160 pixels.
     */
    public byte[] m_image = new byte[256 * 360];
    /**
     * Set by ShowFingerBitmap to the array it drew, which is m_image itself; non-null means a
     * capture has been shown, and that decides whether a fingerprint upload happens.
     */
    private byte[] fingerimage;
    private int[] RGBbits = new int[256 * 360];

    /**
     * Capture loop on a worker thread. Every 200 ms it reads an image and shows it when
     * GetImageQuality returns at least 45, so a quality of 60 is shown and 30 is skipped until the
     * next attempt. It keeps running after a good image, so later captures replace the preview,
     * until bContinue is cleared, the handle becomes 0, the activity is destroyed, GetImage
     * returns something other than 1, or a call throws.
     */
    protected void GET_IMAGE() {
        bContinue = true;
        m_fEvent.sendMessage(m_fEvent.obtainMessage(101, 0, 0, "请按手指"));
        int i = 0;
        while (bContinue) {
            Log.d("log", "GET_IMAGE: " + i);
            //判断设备是否打开奔溃
            Log.e("USBB", "循环里：m_hDevice = " + m_hDevice);
            if (m_hDevice == 0) {
                return;
            }
            if (isDestroyed()) {
                break;
            }
            if (m_cLAPI == null) {
                break;
            } else {
                try {
                    int result = m_cLAPI.GetImage(m_hDevice, m_image);
                    Log.e("log", "ret = " + result);
                    Log.e("log", "DENGYU" + (result != 1));
                    // Any result other than 1 ends the loop after reporting an error; capture
                    // starts again only through another 10086.
                    if (result != 1) {
                        m_fEvent.obtainMessage(101, 0, 0, "错误: 无法采集指纹图像").sendToTarget();
                        break;
                    } else {
                        int ret = m_cLAPI.GetImageQuality(m_hDevice, m_image);
                        Log.e("log", "ret = " + ret);
                        if (ret >= 45) {
                            m_fEvent.obtainMessage(101, 0, 0, "采集图像() = 成功").sendToTarget();
                            m_fEvent.sendMessage(m_fEvent.obtainMessage(MESSAGE_SHOW_IMAGE, 256, 360, m_image));
                        }
                    }
                } catch (Exception e) {
                    break;
                }
            }
            i++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.e("log", "over"+ bContinue);
    }


    /**
     * Draws a w by h grayscale capture as a two-colour bitmap: bytes below 0x80 become red and the
     * rest white, so 60 is red and 200 is white. w * h must not exceed the 92160 entries of
     * RGBbits; GET_IMAGE passes exactly 256 by 360. A zero width or height draws nothing and
     * leaves fingerimage unchanged.
     */
    protected void ShowFingerBitmap(byte[] image, int w, int h) {
        Log.d("LOGD", "width: " + w + "height:" + h);
        if (w == 0) {
            return;
        }
        if (h == 0) {
            return;
        }
        int j;
        fingerimage = image;

        for (int k = 0; k < w * h; k++) {
            // Masking with 0xff reads the signed Java byte as 0 to 255, so the byte -56 becomes
            // 200 and lands on the white side.
            j = image != null ? image[k] & 0xff : 0xff;
            if (j < 0x80) {
                RGBbits[k] = Color.rgb(255, 0, 0);
            } else {
                RGBbits[k] = Color.rgb(255, 255, 255);
            }
        }
        Bitmap bitmap = null;
        bitmap = Bitmap.createBitmap(RGBbits, w, h, Bitmap.Config.RGB_565);
        ivFinger.setImageBitmap(bitmap);
    }

    /**
     * 判断是否是指纹仪
     *
     * @param device
     * @return
     */

    private boolean isFingerDevice(UsbDevice device) {
        int vid = device.getVendorId();
        int pid = device.getProductId();
        return vid == 0x0483 && pid == 0x5710;
    }
}
