/*
 * Runs one step of a person-registration flow. It collects up to three fingerprint images, which
 * arrive as byte arrays through mHandler, and lets the user pick and rotate a scene photo. On the
 * next button it uploads everything as a chain of mHandler messages: fingerprint files (101), then
 * fingerprint records built from the returned ids (102), then the chosen photo (10001), then the
 * person's basic info carrying that photo id (305). Any step with nothing to upload is skipped.
 * The fingers list, the hasFinger table and currentPosition together track which of the three
 * slots are filled; showFingerImage and the adapter's delete button keep them in step.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.asynctask.AsyncFingerprint;
import com.authentication.utils.ToastUtil;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileListResponse1;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.bean.FingetImageBeam;
import com.elvavel.safePad.bean.ItemFingerprint;
import com.elvavel.safePad.bean.PersonInfoBean;
import com.elvavel.safePad.bean.RegisterSucessResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.MyProgressDialog;
import com.elvavel.safePad.ui.custom.XCRoundRectImageView;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;
import com.elvavel.safePad.util.DensityUtil;
import com.elvavel.safePad.util.FileUtils;
import com.elvavel.safePad.util.IsFastClick;
import com.elvavel.safePad.util.StoragePathsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFigerPrintActivity extends BaseRequestActivity implements View.OnClickListener {

    private View back;
    /**
     * Read from the "idNum" extra and stamped on each fingerprint record. After basic info is
     * posted it is overwritten with the id the server returns, then passed on as "idNum".
     */
    private String IdNo;

    private AsyncFingerprint asyncFingerprint;
    /**
     * Zero-based index of the slot the next captured fingerprint will fill. It becomes 4 once all
     * three slots are filled, and the adapter highlights the row with this index.
     */
    private int currentPosition = 0;

    private RecyclerView rvFinger;
    /**
     * Holds three entries once initDate has run. Empty slots hold a placeholder that carries only
     * a name, and captures and deletes replace entries in place, so indexes stay 0 to 2.
     */
    List<ItemFingerprint> fingers;
    private HomeAdapter adapter;
    private DisplayImageOptions mOptions;
    /**
     * Server ids of fingerprints removed with a row's delete button; this list is only added to.
     */
    private List<String> deleteId;

    /**
     * Free-slot table. Each entry is an open slot index, or -1 once that slot is filled. add marks
     * a slot filled, delete frees it and sorts so the -1 entries come first, and getCurrentPostion
     * reads the first open index.
     */
    int[] hasFinger = new int[]{0, 1, 2};
    private PersonInfoBean personInfoBean;

    private ImageView iv_take_photo;

    private Button last3,next3;

    /**
     * Path of the saved photo file (compressed or rotated) that initPositiviImage uploads.
     */
    private String sceneImagePath;

    private int j;

    private MyProgressDialog mProgressDialog;

    /**
     * Thumbnail of the picked photo before any rotation. Each rotation starts from it, so the
     * shown angle depends only on rotateCount.
     */
    private Bitmap headImageThumb;

    /**
     * rotateCount counts rotate taps and getRoll_head maps it to an angle; width and height are
     * refreshed from the thumbnail on each rotation.
     */
    private int rotateCount, width, height;

    private ImageView rotateIv;

    /**
     * Message code for the fingerprint upload reply; submitFingerprintInfo sends the literal 101,
     * which equals it.
     */
    private final int UPLOAD_IMAGE_REQUEST = 101;

    /**
     * Message code for the fingerprint record reply; submitFingerInfoBasic sends the literal 102,
     * which equals it.
     */
    private final int SUBMIT_FINGER_BASIC = 102;

    /**
     * Holds at most one path, the photo to upload, and is cleared before each add. When it is
     * empty, initPositiviImage skips the photo upload.
     */
    private List<String> positivi_filename = new ArrayList<>();

    /**
     * Message code for the single-photo upload reply; the handler's case 10001 matches it.
     */
    private final int UPLOAD_IMAGE_REQUEST1 = 10001;

    /**
     * Fingerprint records built from the ids the file upload returns, sent as "fingerPrintList".
     */
    private List<FingetImageBeam> fingetImageBeam = new ArrayList<>();

    private byte[] idImage;

    private List<String> finger_images;

    /**
     * Cache files written from the captured fingerprint bytes by submitFingerprintInfo and read
     * back in that upload's doBeforeUpload.
     */
    public List<File> idImages = new ArrayList<>();
    private List<String> filenames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_figer_print1);
        // Views are bound before intent data is read and the three placeholder slots are built.
        initView();
        initDate();
    }

    private void initView() {
        iv_take_photo = findViewById(R.id.iv_take_photo);
        iv_take_photo.setOnClickListener(this);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        last3 = findViewById(R.id.last3);
        last3.setOnClickListener(this);
        next3 = findViewById(R.id.next3);
        next3.setOnClickListener(this);
        rotateIv = (ImageView) findViewById(R.id.rotate_iv);
        rotateIv.setOnClickListener(this);
    }

    /**
     * Reads the id number and person bean from the intent, then prepares the image options and the
     * slot list. The null checks keep any existing lists if this runs again.
     */
    private void initDate() {
        IdNo = getIntent().getStringExtra("idNum");
        personInfoBean = (PersonInfoBean) getIntent().getSerializableExtra("personbean");
        if (mOptions == null) {
            // Images are decoded at a power-of-two sample size and cached in memory only. RGB_565
            // uses two bytes per pixel, and EXIF orientation is applied.
            mOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(false)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }
        if (fingers == null) {
            fingers = new ArrayList<>();
        }
        if (deleteId == null) {
            deleteId = new ArrayList<>();
        }
        // currentPosition is 0 at creation, so this adds three placeholders labelled with
        // fingerprint_name formatted with 1, 2 and 3.
        for (int i = currentPosition; i < 3; i++) {
            ItemFingerprint fingerprint = new ItemFingerprint(getResources().getString(R.string.fingerprint_name, i + 1));
            fingers.add(fingerprint);
        }
    }

    /**
     * Creates the reader once, on the application's handler-thread looper, and hands it mHandler;
     * handler case 2 receives its images. setSerialPort does nothing until this has run.
     */
    public void initFinger() {
        if (asyncFingerprint == null) {
            asyncFingerprint = new AsyncFingerprint(MyApplication.getInstance().getHandlerThread().getLooper(), mHandler);
            asyncFingerprint.setFingerprintType(40044);
        }
    }

    /**
     * Sets the stop flag and removes every pending callback and message on the reader, since
     * removeCallbacksAndMessages(null) clears all of them.
     */
    public void clearFinger() {
        if (asyncFingerprint != null) {
            asyncFingerprint.setStop(true);
            asyncFingerprint.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Opening clears the stop flag and registers the reader again; closing only sets the flag.
     * With no reader this does nothing.
     */
    public void setSerialPort(boolean isOpen) {
        if (asyncFingerprint == null) {
            return;
        }
        if (isOpen) {
            asyncFingerprint.setStop(false);
            asyncFingerprint.register();
        } else {
            asyncFingerprint.setStop(true);
        }
    }

    /**
     * Places one captured image into the current slot, then moves currentPosition to the next free
     * slot and re-arms the reader.
     */
    private void showFingerImage(byte[] fingerImage) {
        // When all slots are filled, currentPosition is 4, so the image is dropped and the reader
        // is stopped.
        if (currentPosition >= 3) {
            setSerialPort(false);
            return;
        }
        ItemFingerprint fingerprint = new ItemFingerprint();
        String fileName = "finger_" + System.currentTimeMillis();
        Bitmap fingerBitmap = BitmapFactory.decodeByteArray(fingerImage, 0, fingerImage.length);

        fingerprint.setFileName(fileName);
        fingerprint.setImageBytes(fingerImage);
        fingerprint.setBitmap(fingerBitmap);
        // The pre-increment gives a 1-based label and a 0-based index. From 0, the label uses 2?
        // No: from 0 the label uses 1, the item replaces index 0, add(0) turns hasFinger into
        // {-1,1,2}, and the next position becomes 1.
        fingerprint.setItemName(getResources().getString(R.string.fingerprint_name, ++currentPosition));
        fingers.remove(currentPosition - 1);
        fingers.add(currentPosition - 1, fingerprint);
        add(currentPosition - 1);
        // Recomputed from hasFinger rather than incremented, because deletes can leave a lower
        // slot free.
        currentPosition = getCurrentPostion();
        // Registers the reader again so it waits for the next finger.
        setSerialPort(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing pending work stops a running photo compression from touching views after the
        // activity is gone.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }


    /**
     * Replaces the first entry equal to position with -1, marking the slot filled; nothing changes
     * if no entry matches.
     */
    private void add(int position) {
        for (int i = 0; i < hasFinger.length; i++) {
            if (position == hasFinger[i]) {
                hasFinger[i] = -1;
                break;
            }
        }
    }

    /**
     * Puts position into the first -1 entry and sorts ascending so the -1 entries lead. Example:
     * {-1,-1,-1} with delete(1) becomes {1,-1,-1}, then {-1,-1,1}.
     */
    private void delete(int position) {
        for (int i = 0; i < hasFinger.length; i++) {
            if (-1 == hasFinger[i]) {
                hasFinger[i] = position;
                break;
            }
        }
        Arrays.sort(hasFinger);
    }

    //照相旋转角度处理
    public int getRoll_head(int rollFlg) {

        int rollAngle = 360;
        switch (rollFlg % 4) {
            case 0:
                rollAngle = 90;
                break;
            case 1:
                rollAngle = 180;
                break;
            case 2:
                rollAngle = 270;
                break;
            case 3:
                rollAngle = 0;
                break;
        }
        return rollAngle;

    }

    //照相动态旋转
    public void photoRotate_head() {
        if (null != headImageThumb) {
            Matrix m = new Matrix();
            m.setRotate(getRoll_head(rotateCount));//旋转角度
            width = headImageThumb.getWidth();
            height = headImageThumb.getHeight();
            // The output takes its size from the rotated bounds, so width and height swap at 90
            // and 270 degrees; true turns on filtering.
            Bitmap bm2 = Bitmap.createBitmap(headImageThumb, 0, 0, width, height, m, true);
            iv_take_photo.setImageBitmap(bm2);
            ++rotateCount;
            sceneImagePath = BitmapUtil.saveBitmap(this,bm2);
            positivi_filename.clear();
            positivi_filename.add(sceneImagePath);
        }
    }

    /**
     * Wraps the path in a File without checking that it exists. If construction throws (a null
     * path raises NullPointerException), it toasts on the main thread through runOnUiThread and
     * returns null, which both upload callers skip. filename is not used.
     */
    private File getFile(String imagePath,String filename) {
        StoragePathsManager pathsManager = new StoragePathsManager(NewFigerPrintActivity.this);
        pathsManager.getInternalStoragePath();
        Log.i("lzx","imagePath:" + imagePath);
        File file = null;
        try {
            file = new File(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(NewFigerPrintActivity.this,"上传失败,图片不存在", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("lzx","上传失败,图片不存在");
        }
        return file;
    }

    /**
     * Returns the first entry that is not -1; because delete sorts the table, this is the lowest
     * free slot. When every entry is -1 it returns length + 1, which is 4. Example: {-1,0,2} gives
     * 0.
     */
    private int getCurrentPostion() {
        int currentPostion = 0;
        for (int i = 0; i < hasFinger.length; i++) {
            if (-1 != hasFinger[i]) {
                currentPostion = hasFinger[i];
                break;
            }
            currentPostion = hasFinger.length + 1;
        }
        return currentPostion;
    }

    /**
     * Binds the three fingers entries, showing the fingerprint image and a delete button per slot.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(NewFigerPrintActivity.this).inflate(R.layout.item_fingerprint1, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            final ItemFingerprint finger = fingers.get(position);
            holder.tv.setText(finger.getItemName());
            // A server path takes precedence over a local bitmap. The path is prefixed with
            // Config.BASE and every backslash becomes a slash, since the regex "\\\\" matches one
            // backslash.
            if (!TextUtils.isEmpty(finger.getFingerImagePath())) {
                String url = Config.BASE + finger.getFingerImagePath();
                url = url.replaceAll("\\\\", "/");
                Log.d("sglei-upload", "finger path = " + url);
                ImageLoader.getInstance().displayImage(url, holder.iv, mOptions);
                holder.x.setVisibility(View.VISIBLE);

            } else {
                if (finger.getBitmap() != null) {
                    holder.iv.setImageBitmap(finger.getBitmap());
                    holder.x.setVisibility(View.VISIBLE);
                } else {
                    // A placeholder slot clears its image and hides the delete button.
                    holder.iv.setImageResource(0);
                    holder.x.setVisibility(View.GONE);

                }
            }
            // The row at index 2 hides its jiantou view.
            if (position == 2) {
                holder.jiantou.setVisibility(View.GONE);
            }
            // Marks the slot the next capture will fill with the blue frame.
            if (currentPosition == position) {
                holder.iv.setBackgroundResource(R.drawable.bule_dash_frame_bg);
            } else {
                holder.iv.setBackgroundResource(R.drawable.white_dash_frame_bg);
            }
            holder.x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The blank replacement keeps the slot's label, so numbering does not shift.
                    ItemFingerprint fingerprint = new ItemFingerprint(finger.getItemName());

                    fingers.remove(finger);
                    if (!TextUtils.isEmpty(finger.getId())) {
                        deleteId.add(finger.getId());
                    }
                    // Frees the slot and recomputes the target. Example: with all slots full
                    // (currentPosition 4), deleting row 1 leaves hasFinger {-1,-1,1} and
                    // currentPosition 1.
                    delete(position);
                    currentPosition = getCurrentPostion();
                    // Reinserts at the same index so the list stays three entries long.
                    fingers.add(position, fingerprint);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return fingers.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv;
            XCRoundRectImageView iv;
            ImageView x;
            RelativeLayout jiantou;

            public MyViewHolder(View view) {
                super(view);
                tv = (TextView) view.findViewById(R.id.tv_item_fingername);
                x = (ImageView) view.findViewById(R.id.iv_item_delete);
                iv = (XCRoundRectImageView) view.findViewById(R.id.iv_item_finger);
                jiantou = (RelativeLayout) view.findViewById(R.id.jiantou);
            }
        }
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread. It routes every reply in the upload chain, and each failure branch dismisses
     * the dialog and shows a toast, which ends the chain.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SUBMIT_FINGER_BASIC:
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    if (baseResponse == null) {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Success is the string code "200"; any other code shows the server message.
                    if (baseResponse.getCode().equals("200")) {
                        initPositiviImage();
                    } else {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivity.this, baseResponse.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case UPLOAD_IMAGE_REQUEST:
                    FileListResponse1 listResponse1 = (FileListResponse1) msg.obj;
                    if (listResponse1 == null) {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (listResponse1.getCode().equals("200")) {
                        // The ids come back as a list. Each becomes one record owned by IdNo with
                        // type "1", and the qualified this is needed because the local variable
                        // hides the field.
                        List<String> ids = (List<String>) listResponse1.getData();
                        fingetImageBeam.clear();
                        for (int i = 0; i < ids.size(); i++) {
                            FingetImageBeam fingetImageBeam = new FingetImageBeam();
                            fingetImageBeam.setIdNo(IdNo);
                            fingetImageBeam.setType("1");
                            fingetImageBeam.setImageId(ids.get(i));
                            NewFigerPrintActivity.this.fingetImageBeam.add(fingetImageBeam);
                        }

                        submitFingerInfoBasic();
                    } else {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivity.this, listResponse1.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 10001:
                    FileResponse fileResponse1 = (FileResponse) msg.obj;
                    if (fileResponse1 == null) {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (fileResponse1.getCode().equals("200")) {
                        if (fileResponse1.getData() == null) {
                            dismissDialog();
                            Toast.makeText(NewFigerPrintActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Storing the uploaded photo id on the bean lets PostPersonInfoBean send
                        // it as photoId.
                        personInfoBean.setPhotoId(fileResponse1.getData().toString());
                        PostPersonInfoBean();
                    } else {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivity.this, fileResponse1.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case 303:
                    BaseResponse baseResponse2 = (BaseResponse) msg.obj;
                    if (baseResponse2 == null) {
                        return;
                    }
                    if (baseResponse2.getCode().equals("200")) {
                    }
                    break;
                case 305:
                    // This is the last step of the chain, so the dialog closes on every outcome.
                    dismissDialog();
                    RegisterSucessResponse postRegister = (RegisterSucessResponse) msg.obj;
                    if (postRegister == null) {
                        Toast.makeText(NewFigerPrintActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (postRegister.getCode().equals("200")) {
                        // The server-assigned id replaces IdNo and is passed to the next screen.
                        IdNo = postRegister.getData().getId();

                        Toast.makeText(NewFigerPrintActivity.this, "身份登记成功", Toast.LENGTH_LONG).show();
                        finish();
                        // Closes the earlier registration screens through their static instance
                        // fields.
                        IdCardInformationActivity.instance.finish();
                        RealNameRegistration.instance5.finish();
                        Intent intent = new Intent();
                        // An archives version of "1" opens OnePersonOneFileActivity; a null or any
                        // other value opens NewOnePersonOneFileActivity.
                        if (MyApplication.getArchivesVersion() != null&&MyApplication.getArchivesVersion().equals("1"))
                        {
                            intent.setClass(NewFigerPrintActivity.this, OnePersonOneFileActivity.class);
                        }
                        else
                        {
                            intent.setClass(NewFigerPrintActivity.this, NewOnePersonOneFileActivity.class);
                        }

                        intent.putExtra("idNum", IdNo);
                        intent.putExtra("flg", "1");
                        startActivity(intent);
                    }
                    break;
                case 2:
                    // Message 2 carries raw fingerprint image bytes.
                    byte[] fingerImage = (byte[]) msg.obj;
                    showFingerImage(fingerImage);
                    break;
            }
        }
    };

    /**
     * Posts the fingetImageBeam records as "fingerPrintList" and returns the reply as message 102.
     */
    private void submitFingerInfoBasic() {

        Map<String,Object> params = new HashMap<>();
        params.put("fingerPrintList", fingetImageBeam);
        HttpThread httpThread = new HttpThread(Config.POST_PERSON_FINGER,new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = 102;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response){
                NewFigerPrintActivity.this.onNotLogin(response);
            }
        }, params, BaseResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * First step of the upload chain, started by the next button.
     */
    public void submitFingerprintInfo() {
        List<ItemFingerprint> list = new ArrayList<>();
        // This list only counts slots that hold a bitmap, to decide whether any fingerprint upload
        // is needed.
        for (ItemFingerprint info : fingers) {
            if (info.getBitmap() != null) {
                list.add(info);
            }
        }
        idImages.clear();
        for(int i = 0 ; i < fingers.size() ; i++){
            if(fingers.get(i).getImageBytes() != null){
                // Each captured image is written to the cache, for example
                // sfz_idCard_<millis>_0.jpg for slot 0; placeholders have no bytes and are
                // skipped.
                String imageName = "sfz_idCard_" + System.currentTimeMillis() + "_" + i + ".jpg";
                String path =  getCacheDir().getAbsolutePath()
                        +"/file/images/";
                File idImage = FileUtils.byteToFile(fingers.get(i).getImageBytes(),path,imageName);
                idImages.add(idImage);
            }
        }
        // With no captured fingerprints, the chain jumps straight to the photo step.
        if (list.size() <= 0) {
            initPositiviImage();
            return;
        }

        HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {
            @Override
            public List<File> doBeforeUpload() {
                List<File> files = new ArrayList<>();

                    for (int j = 0; j < idImages.size(); j++) {
                        File file1 = getFile(idImages.get(j).getPath(), j + "");
                        if (file1 != null) {
                            files.add(file1);
                        }

                    }

                return files;
            }
        };
        Map<String, Object> param = new HashMap<>();
        param.put("folderName", "figerprint");
        param.put("orgId", MyApplication.getInstance().getOrgId());

        HttpUploadThread httpThread = new HttpUploadThread(Config.UPLOAD_FILES_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = 101;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response){
                NewFigerPrintActivity.this.onNotLogin(response);
            }
        }, param, FileListResponse1.class, prepareUpload);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Final step of the chain: copies the bean into request parameters and returns the reply as
     * message 305.
     */
    private void   PostPersonInfoBean()
    {
        Map<String ,Object> param = new HashMap<>();
        param.put("idNo", personInfoBean.getIdNo());
        param.put("frontImageId", personInfoBean.getFrontImageId());
        param.put("backImageId", personInfoBean.getBackImageId());
        param.put("categoryStatus", personInfoBean.getCategoryStatus());
        // A missing categoryStatusLevel is sent as an empty string.
        param.put("categoryStatusLevel", personInfoBean.getCategoryStatusLevel()!=null?personInfoBean.getCategoryStatusLevel():"");
        param.put("certifiedStatus", personInfoBean.getCertifiedStatus());
        param.put("cellphone", personInfoBean.getCellphone());
        param.put("degree", personInfoBean.getDegree());
        param.put("departmentCode", personInfoBean.getDepartmentCode());
        param.put("healthStatus", personInfoBean.getHealthStatus());
        // inTime is parsed with the pattern yyyy-MM-dd before it is sent.
        param.put("inTime", DateUtil.str2Date(personInfoBean.getInTime(), "yyyy-MM-dd"));
        param.put("orgId", MyApplication.getInstance().getOrgId());
        param.put("photoId", personInfoBean.getPhotoId());
        param.put("postCode", personInfoBean.getPostCode());
        param.put("team", personInfoBean.getTeam());
        param.put("type", personInfoBean.getType());
        param.put("bankCardNum",personInfoBean.getBankCardNum());
        // These three fields are sent only when the system code is "hsygs".
        if(MyApplication.getInstance().getSystemCode().equals("hsygs")){
            param.put("performancePerson",personInfoBean.getHonour());
            param.put("partyMember",personInfoBean.getMember());
            param.put("professionalTitle",personInfoBean.getJobTitle());
        }
        param.put("workerLevel",personInfoBean.getWorkerLevel());

        Log.d("sglei-upload","基本信息开始上传......param = " + param);
        HttpThread httpThread = new HttpThread(Config.POST_PERSON_BASIC, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = 305;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response){
                NewFigerPrintActivity.this.onNotLogin(response);
            }
        }, param, RegisterSucessResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * Photo step: with no photo chosen it goes straight to the basic-info post. Otherwise it
     * uploads the photo under folderName "idCard" and returns the reply as message 10001.
     */
    private void initPositiviImage() {
        if (positivi_filename.size() == 0) {
            PostPersonInfoBean();
            return;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("folderName", "idCard");
        param.put("orgId", MyApplication.getInstance().getOrgId());
        HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {
            @Override
            public List<File> doBeforeUpload() {
                List<File> files = new ArrayList<>();

                    for (int i = 0; i < positivi_filename.size(); i++) {
                        File file = getFile(positivi_filename.get(i), i + "");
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
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = UPLOAD_IMAGE_REQUEST1;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response){
                NewFigerPrintActivity.this.onNotLogin(response);
            }
        }, param, FileResponse.class, prepareUpload);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful result for request 4096, the photo picker, is handled. The first
        // selected image is read from the picker's static list, and an empty selection shows a
        // toast.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4096:
                    if (ShowAllPhotoActivity.tempSelectBitmap != null && ShowAllPhotoActivity.tempSelectBitmap.size() > 0) {
                        showScenePhoto(ShowAllPhotoActivity.tempSelectBitmap.get(0).getImagePath());
                    } else {
                        ToastUtil.showToast(NewFigerPrintActivity.this, "请选择图片！");
                    }
                    break;
            }
        }
    }

    /**
     * Prepares the picked photo on an io thread and updates the screen on the main thread.
     */
    private void showScenePhoto(final String PhotoPath) {
        Observable observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                // Emitting 0 first makes onNext open the compress dialog on the main thread before
                // the slow work begins.
                e.onNext(0);
                Bitmap bitmap = BitmapUtil.pathToBitmap(PhotoPath);
                //宽度超过1024时压缩
                if (bitmap.getWidth() > 1024) {
                    sceneImagePath = BitmapUtil.sizeCompress(NewFigerPrintActivity.this, bitmap, 1024);

                } else {
                    sceneImagePath = BitmapUtil.saveBitmap(NewFigerPrintActivity.this, bitmap, false);

                }

                e.onComplete();
            }
        });
        DisposableObserver observer = new DisposableObserver<Integer>() {

            @Override
            public void onNext(Integer integer) {
                createCompressDialog(NewFigerPrintActivity.this);
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the dialog closes, and the previous upload path stays in place.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {
                // The thumbnail is decoded from the originally picked file at 250 by 120 dp, while
                // the upload path points to the saved copy.
                headImageThumb = BitmapUtil.decodeThumbBitmapForFile(PhotoPath, DensityUtil.dpToPx(NewFigerPrintActivity.this, 250), DensityUtil.dpToPx(NewFigerPrintActivity.this, 120));
                iv_take_photo.setImageBitmap(headImageThumb);
                positivi_filename.clear();
                positivi_filename.add(sceneImagePath);
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Registered so that onDestroy can dispose it.
        mCompositeDisposable.add(observer);
    }

    /**
     * Field initializers run at construction, so this is set before onCreate even though it is
     * declared here.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Reuses one dialog instance and shows it only when it is not already showing.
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
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.iv_take_photo:
                Intent intent = new Intent(this, ShowAllPhotoActivity.class);
                intent.putExtra("count", 1);
                // Opens the picker for a single image; onActivityResult handles code 4096.
                startActivityForResult(intent, 4096);
                break;
            case R.id.back:
                // The back view and last3 both perform the default back action.
                super.onBackPressed();
                break;
            case R.id.next3:
                // The upload starts only when IsFastClick.isFastClick() returns true; the loading
                // dialog opens before the chain begins.
                if(IsFastClick.isFastClick()){
                    createLoadingDialog(NewFigerPrintActivity.this);
                    showDialog("正在上传");
                    submitFingerprintInfo();
                }

                break;
            case R.id.last3:
                super.onBackPressed();
                break;

            case R.id.rotate_iv:
                // Each tap rotates the thumbnail a further 90 degrees and saves the result as the
                // upload file.
                photoRotate_head();
                break;

        }

    }
}
