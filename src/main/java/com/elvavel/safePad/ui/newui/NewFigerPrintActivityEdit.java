/*
 * Lets the user review and change a person's three fingerprint slots and pick an on-site photo,
 * then saves the changes through a chain of asynchronous requests. On start it fetches the
 * person's record and fills the slot list with the stored fingerprints followed by empty
 * placeholders. Captured images arrive through mHandler and land in the free slot chosen from
 * hasFinger. Pressing next uploads newly captured fingerprint files, registers their returned ids,
 * uploads the photo if one was picked, and finally saves the basic record. Each request's callback
 * posts a message to mHandler, and the matching case there starts the next request on the main
 * thread.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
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
import com.elvavel.safePad.bean.GetPersonBasicByIdBean;
import com.elvavel.safePad.bean.GetPersonBasicResponse;
import com.elvavel.safePad.bean.ItemFingerprint;
import com.elvavel.safePad.bean.PersonInfoBean;
import com.elvavel.safePad.bean.RegisterSucessResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.XCRoundRectImageView;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;
import com.elvavel.safePad.util.FileUtils;
import com.elvavel.safePad.util.IsFastClick;
import com.elvavel.safePad.util.StoragePathsManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen state is shared between the adapter, the capture callbacks and the save chain. fingers is
 * the displayed slot list, hasFinger and currentPosition decide which slot takes the next capture,
 * and positivi_filename holds the photo path to upload.
 */
public class NewFigerPrintActivityEdit extends BaseRequestActivity implements View.OnClickListener {

    private View back;
    private ImageView iv_take_photo;
    /**
     * Number of rotate taps so far; getRoll_head turns it into an absolute angle, and it is not
     * reset when another photo is picked.
     */
    private int rotateCount;
    private int width;
    private int height;
    /**
     * Path of the photo to upload: the picked file, or the saved rotated copy after a rotate tap.
     */
    private String sceneImagePath;
    private Button next3;
    /**
     * Bitmap decoded from the picked photo; every rotation starts from this unrotated image, not
     * from the last rotated result.
     */
    private Bitmap headImageThumb;

    /**
     * Renders at most three fingerprint slots from fingers, highlights the slot at currentPosition
     * and lets the user clear a filled slot.
     */
    class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MyViewHolder holder = new MyViewHolder(LayoutInflater.from(
                    NewFigerPrintActivityEdit.this).inflate(R.layout.item_fingerprint1, parent,
                    false));
            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Items are read from the outer fingers list by position, so that list must hold at
            // least getItemCount entries.
            final ItemFingerprint finger = fingers.get(position);
            holder.tv.setText(finger.getItemName());

            // Three cases. A stored fingerprint has a server path and is loaded by URL. A new
            // capture has only an in-memory bitmap. An empty placeholder has neither. The delete
            // mark shows only in the first two cases.
            if (!TextUtils.isEmpty(finger.getFingerImagePath())) {
                // The regex "\\\\" matches one backslash, so the joined string has every backslash
                // turned into a forward slash; a stored path such as "img\a.jpg" ends as
                // "img/a.jpg".
                String path = Config.BASE + finger.getFingerImagePath();
                path = path.replaceAll("\\\\", "/");
                Log.d("sglei-upload", "finger path = " + path);
                ImageLoader.getInstance().displayImage(path, holder.iv,
                        mOptions);
                holder.x.setVisibility(View.VISIBLE);
            } else if (finger.getBitmap() != null) {
                holder.iv.setImageBitmap(finger.getBitmap());
                holder.x.setVisibility(View.VISIBLE);
            } else {
                holder.iv.setImageResource(0);
                holder.x.setVisibility(View.GONE);
            }
            // The third slot is the last one shown, so its trailing arrow is hidden.
            if (position == 2) {
                holder.jiantou.setVisibility(View.GONE);
            }

            // The blue dashed frame marks the slot the next capture will fill; every other slot
            // gets the white frame.
            if (currentPosition == position) {
                holder.iv.setBackgroundResource(R.drawable.bule_dash_frame_bg);
            } else {
                holder.iv.setBackgroundResource(R.drawable.white_dash_frame_bg);
            }


            //删除对应位置指纹
            holder.x.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cleared slot keeps its label through a fresh empty item, inserted at the
                    // same index after the old one is removed, so list length and order stay the
                    // same. A stored fingerprint's id goes into deleteId. The index is returned to
                    // hasFinger before currentPosition is recomputed, so the next capture goes to
                    // the lowest free slot.
                    ItemFingerprint f = new ItemFingerprint(finger.getItemName());
                    fingers.remove(finger);
                    if (!TextUtils.isEmpty(finger.getId())) {
                        deleteId.add(finger.getId());
                    }
                    //释放指纹位置
                    delete(position);
                    //获取当前位置
                    currentPosition = getCurrentPostion();
                    //在指定位置放入图片为空的对象
                    fingers.add(position, f);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Entries beyond the third stay in fingers but are never shown.
            return fingers.size() <= 3 ? fingers.size() : 3;
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv;
            ImageView x;
            XCRoundRectImageView iv;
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

    private HomeAdapter adapter;
    private static final int GETPERSONINFORMATION = 100001;//查询个人信息
    private int currentPosition = 0;
    /**
     * Slot indices still free for a capture; a filled slot is marked -1. delete re-sorts the
     * array, so -1 markers come first and free indices follow in ascending order.
     */
    int[] hasFinger = new int[]{0, 1, 2};

    private ImageView rotateIv;//旋转图片按钮
    private byte[] idImage;//身份证
    /**
     * what codes for messages that request callbacks post to mHandler; the handler switches on
     * them to start the next step of the chain.
     */
    private final int UPLOAD_IMAGE_REQUEST = 101;
    private final int SUBMIT_FINGER_BASIC = 102;
    private final int DELETE_FINGER_PHOTO = 103;

    /**
     * Holds at most one path, the photo to upload; every writer clears it before adding.
     */
    private List<String> positivi_filename = new ArrayList<String>();
    private final int UPLOAD_IMAGE_REQUEST1 = 10001;

    /**
     * Rebuilt from the ids returned by the fingerprint file upload and sent as fingerPrintList.
     */
    private List<FingetImageBeam> fingetImageBeam = new ArrayList<FingetImageBeam>();
    /**
     * Files written from the bytes of new captures; the upload's doBeforeUpload reads their paths.
     */
    public List<File> idImages = new ArrayList<File>();
    List<ItemFingerprint> fingers;//要显示的指纹集合
    private PersonInfoBean personInfoBean;
    /**
     * Ids of stored fingerprints the user cleared on screen; only the adapter's delete mark adds
     * to it.
     */
    private List<String> deleteId;//已删除指纹的id
    /**
     * Person id from the idNum extra. It is used for the info query, as the id of the saved
     * record, and as the extra for the next screen.
     */
    private String num;
    private GetPersonBasicByIdBean getPersonBasicByIdBean = new GetPersonBasicByIdBean();
    private String IdNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_figer_print1);
        initView();
        initDate();
    }

    private void initView() {
        iv_take_photo = (ImageView) this.findViewById(R.id.iv_take_photo);
        iv_take_photo.setOnClickListener(this);

        back = this.findViewById(R.id.back);
        back.setOnClickListener(this);
        last3 = (Button) findViewById(R.id.last3);
        last3.setOnClickListener(this);
        next3 = (Button) findViewById(R.id.next3);
        next3.setOnClickListener(this);

        rotateIv = (ImageView) findViewById(R.id.rotate_iv);
        rotateIv.setOnClickListener(this);
    }

    private DisplayImageOptions mOptions;

    private void initDate() {
        // Both fields start from the same idNum extra; IdNo is later overwritten with the id
        // returned by a successful save.
        IdNo = getIntent().getStringExtra("idNum");
        num = getIntent().getStringExtra("idNum");
        if (fingers == null) {
            fingers = new ArrayList<ItemFingerprint>();
        }

        // The query is asynchronous, so fingers stays the empty list created above until the
        // GETPERSONINFORMATION case replaces it.
        GetPersonInformation();//查询个人信息
        // Every later save step reads fields of this bean, so the screen expects the personbean
        // extra to be present.
        personInfoBean = (PersonInfoBean) getIntent().getSerializableExtra("personbean");

        // Images are sampled down, cached only in memory and decoded as RGB_565.
        // resetViewBeforeLoading clears the view before each load, so a rebound holder does not
        // keep showing an earlier fingerprint.
        if (mOptions == null) {
            mOptions = new DisplayImageOptions.Builder()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .resetViewBeforeLoading(true)
                    .cacheOnDisc(false)
                    .cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .build();
        }
        if (deleteId == null) {
            deleteId = new ArrayList<String>();
        }
    }

    public void GetPersonInformation() {
        // The query is sent only when its URL is configured; the reply, or null on failure,
        // reaches mHandler as GETPERSONINFORMATION.
        if (Config.QUREY_PESON_INFO_BY_PERSONID != null) {
            HttpListener httpListener = new HttpListener() {

                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = GETPERSONINFORMATION;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    NewFigerPrintActivityEdit.this.onNotLogin(response);
                }
            };
            RequestData requestData = new RequestData(Config.QUREY_PESON_INFO_BY_PERSONID
                    + "?id=" + num, GetPersonBasicResponse.class, httpListener);
            requestData.sendGet();
        }
    }

    //删除指纹照片
    public void DeleteFingerPhoto() {
        // The guard checks the query URL constant, but the request goes to the delete URL with the
        // person's idNo, so personInfoBean must be non-null here. The reply continues the chain in
        // the DELETE_FINGER_PHOTO case.
        if (Config.QUREY_PESON_INFO_BY_PERSONID != null) {
            HttpListener httpListener = new HttpListener() {

                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = DELETE_FINGER_PHOTO;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    NewFigerPrintActivityEdit.this.onNotLogin(response);
                }
            };
            RequestData requestData = new RequestData(Config.DELEATE_FINGER_PHOTO + "idNo="
                    + personInfoBean.getIdNo(), BaseResponse.class, httpListener);
            requestData.sendGet();
        }
    }

    /**
     * 采集指纹
     **/
    private AsyncFingerprint asyncFingerprint;

    public void initFinger() {
        // Created once, lazily, on the application's shared handler thread, with mHandler as the
        // target for its results.
        if (asyncFingerprint == null) {
            asyncFingerprint = new AsyncFingerprint(MyApplication.getInstance().getHandlerThread()
                    .getLooper(), mHandler);
            //设置指纹仪类型
            asyncFingerprint.setFingerprintType(40044);
        }
    }

    public void clearFinger() {
        // Besides stopping the reader, this drops anything still queued on its handler, so no
        // queued result is delivered afterwards.
        if (asyncFingerprint != null) {
            asyncFingerprint.setStop(true);
            asyncFingerprint.removeCallbacksAndMessages(null);
        }
    }

    public void setSerialPort(boolean flag) {
        // Does nothing until initFinger has created the reader. true clears the stop flag and
        // registers again; showFingerImage uses this to restart capture after each image.
        if (asyncFingerprint == null) {
            return;
        }
        if (!flag) {
            asyncFingerprint.setStop(true); //通知异步线程需要停止了
        } else {
            asyncFingerprint.setStop(false);
            asyncFingerprint.register();
        }
    }

    /**
     * 显示指纹图片
     */
    private void showFingerImage(byte[] image) {
        // Turns captured bytes into a slot entry at the current free slot. The label is 1-based,
        // so currentPosition is bumped first and the index becomes currentPosition - 1. Example
        // with slot 0 free: currentPosition goes 0 to 1, the label uses 1, the item replaces
        // fingers[0], hasFinger marks 0 filled, and currentPosition is recomputed. currentPosition
        // must be a valid index of fingers on entry.
        String fingerName;
        byte[] bImage;
        String prefix = "finger";
        Bitmap bitmap;

        ItemFingerprint finger = new ItemFingerprint();
        // The millisecond capture time keeps file names distinct between captures.
        fingerName = prefix + "_" + System.currentTimeMillis();
        bImage = image;
        bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        finger.setFileName(fingerName);
        finger.setImageBytes(bImage);
        finger.setBitmap(bitmap);
        currentPosition++;
        finger.setItemName(getResources().getString(R.string.fingerprint_name,
                currentPosition));
        // Remove-then-add replaces the placeholder in place, so the other slots keep their
        // indices.
        fingers.remove(currentPosition - 1);
        fingers.add(currentPosition - 1, finger);
        add(currentPosition - 1);

        //获取当前位置
        currentPosition = getCurrentPostion();

        // Restarts the reader so the next capture can arrive for the next free slot.
        setSerialPort(true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void add(int pos) {
        // Marks slot pos as filled by overwriting its entry with -1; a pos not found in the array
        // changes nothing.
        for (int i = 0; i < hasFinger.length; i++) {
            if (pos == hasFinger[i]) {
                hasFinger[i] = -1;
                break;
            }
        }
    }

    private void delete(int pos) {
        // Returns pos to the free set by writing it into the first -1 entry. Example: {-1,-1,2}
        // with pos 0 becomes {0,-1,2}, and after sorting {-1,0,2}. With no -1 present, nothing is
        // written.
        for (int i = 0; i < hasFinger.length; i++) {
            if (-1 == hasFinger[i]) {
                hasFinger[i] = pos;
                break;
            }
        }
        // Sorting puts the -1 markers first, which getCurrentPostion relies on to find the
        // smallest free index.
        Arrays.sort(hasFinger);
    }

    private File getFile(String imgUrl, String filename) {
        // The storage manager's result is not used; only the given path decides the file.
        StoragePathsManager manager = new StoragePathsManager(this);
        manager.getInternalStoragePath();
        String imagePath = imgUrl;
        File file = null;
        Log.i("lzx", "imagePath:" + imagePath);
        // A null path makes the File constructor throw NullPointerException. In that case a toast
        // is shown on the UI thread and null is returned, which both callers skip.
        try {
            file = new File(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(NewFigerPrintActivityEdit.this, "上传失败,图片不存在", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("lzx", "上传失败,图片不存在");
        }
        return file;
    }

    private final int SHOW_FINGER_IMAGE = 2; //显示指纹图片

    /**
     * 根据指纹信息，返回当前可输入的条目位置信息
     *
     * @return 当前指纹条目位置
     */
    private int getCurrentPostion() {
        // Returns the first entry that is not -1, which after sorting is the smallest free slot. A
        // -1 at index 0 first sets pos to hasFinger.length + 1, which is 4. With {-1,1,2}, pos
        // becomes 4 at i=0 and then 1 is returned. With all three slots filled, 4 is returned, an
        // index no shown slot has.
        int pos = 0;
        for (int i = 0; i < hasFinger.length; i++) {
            if (-1 != hasFinger[i]) {
                pos = hasFinger[i];
                break;
            }
            if (pos == i) {
                pos = hasFinger.length + 1;
            }
        }
        return pos;
    }

    private static final int UPDATE_EVENT_REQUEST = 303;
    private static final int UPDATE_PERSON_INFO = 305;
    private List<String> filenames = new ArrayList<String>();

    /*
     * 提交指纹信息
     */
    private void submitFingerInfoBasic() {//上传指纹信息

        // Sends the fingerprint records built in the UPLOAD_IMAGE_REQUEST case; the reply goes to
        // mHandler as SUBMIT_FINGER_BASIC.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("fingerPrintList", fingetImageBeam);
        HttpThread httpThread = new HttpThread(Config.POST_PERSON_FINGER, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = SUBMIT_FINGER_BASIC;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewFigerPrintActivityEdit.this.onNotLogin(response);
            }
        }, map, BaseResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * 提交指纹信息
     */
    public void submitFingerprintInfo() {//机器采集指纹信息
        // Only entries with an in-memory bitmap count as new captures; stored fingerprints carry a
        // server path instead and are not uploaded again.
        List<ItemFingerprint> fingpriner = new ArrayList<ItemFingerprint>();
        for (ItemFingerprint finger : fingers) {
            if (finger.getBitmap() != null) {
                fingpriner.add(finger);
            }
        }

        // Rebuilt on each press, so a retry does not resend files written by an earlier attempt.
        idImages.clear();
        for (int i = 0; i < fingers.size(); i++) {
            //新指纹录入
            if (fingers.get(i).getImageBytes() != null) {
                // The index i together with the millisecond timestamp keeps names distinct within
                // one press.
                String fileName = "sfz_idCard_" + System.currentTimeMillis() + "_" + i + ".jpg";
                File file = FileUtils.byteToFile(fingers.get(i).getImageBytes(), Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Android/data/file/images/", fileName);
                idImages.add(file);
            }
        }

        // With new captures the chain runs: file upload, fingerprint records, photo, basic record.
        // Without any, the next step depends on the list size.
        if (fingpriner.size()>0){
            HttpUploadThread.PrepareUpload prepareUpload = new HttpUploadThread.PrepareUpload() {

                @Override
                public List<File> doBeforeUpload() {
                    List<File> list1 = new ArrayList<File>();
                    for (int i = 0; i < idImages.size(); i++) {
                        File file = getFile(idImages.get(i).getPath(), String.valueOf(i));
                        if (file != null) {
                            list1.add(file);
                        }
                    }
                    return list1;
                }
            };
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("folderName", "figerprint");
            map.put("orgId", MyApplication.getInstance().getOrgId());
            HttpUploadThread httpUploadThread = new HttpUploadThread(Config.UPLOAD_FILES_URL, new
                    HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = UPLOAD_IMAGE_REQUEST;
                    mHandler.sendMessage(message);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    NewFigerPrintActivityEdit.this.onNotLogin(response);
                }
            }, map, FileListResponse1.class, prepareUpload);
            MyApplication.getInstance().getRequestQueue().execute(httpUploadThread);
        }
        else {
            // After loading with currentPosition at 0, fingers holds the stored entries plus three
            // placeholders. A size of three or less therefore means no stored fingerprint, or a
            // load that never replaced the list. Example: zero stored gives size 3 and the delete
            // request runs; two stored gives size 5 and the chain goes straight to the photo step.
            if ((fingers.size() - 3) <= 0) {
                DeleteFingerPhoto();
            } else {
                initPositiviImage();
            }
        }
    }

    /**
     * 保存个人信息
     */
    private void PostPersonInfoBean() {
        // Builds the full basic record from personInfoBean with id set to num; the reply goes to
        // mHandler as UPDATE_PERSON_INFO.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("idNo", personInfoBean.getIdNo());
        map.put("id", num);
        map.put("frontImageId", personInfoBean.getFrontImageId());
        map.put("backImageId", personInfoBean.getBackImageId());
        map.put("categoryStatus", personInfoBean.getCategoryStatus());
        // A missing level is sent as an empty string rather than null.
        map.put("categoryStatusLevel", personInfoBean.getCategoryStatusLevel() != null ? personInfoBean.getCategoryStatusLevel() : "");
        map.put("certifiedStatus", personInfoBean.getCertifiedStatus());
        map.put("cellphone", personInfoBean.getCellphone());
        map.put("degree", personInfoBean.getDegree());
        map.put("departmentCode", personInfoBean.getDepartmentCode());
        map.put("healthStatus", personInfoBean.getHealthStatus());

        // inTime is parsed from a yyyy-MM-dd string into a date before sending.
        map.put("inTime", DateUtil.str2Date(personInfoBean.getInTime(), "yyyy-MM-dd"));
        map.put("orgId", MyApplication.getInstance().getOrgId());
        map.put("photoId", personInfoBean.getPhotoId());
        map.put("postCode", personInfoBean.getPostCode());
        map.put("team", personInfoBean.getTeam());
        map.put("type", personInfoBean.getType());
        map.put("workerLevel", personInfoBean.getWorkerLevel());
        map.put("bankCardNum", personInfoBean.getBankCardNum());
        map.put("signaturePicUrl", personInfoBean.getSignaturePicUrl());

        // These three fields are sent only when the application's system code is "hsygs".
        if (MyApplication.getInstance().getSystemCode().equals("hsygs")) {
            map.put("performancePerson", personInfoBean.getHonour());
            map.put("partyMember", personInfoBean.getMember());
            map.put("professionalTitle", personInfoBean.getJobTitle());
        }


        Log.d("sglei-upload", "基本信息开始上传......param = " + map);
        HttpThread httpThread = new HttpThread(Config.UPDATE_PERSON_INFO, new HttpListener() {
            @Override

            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = UPDATE_PERSON_INFO;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewFigerPrintActivityEdit.this.onNotLogin(response);
            }
        }, map, RegisterSucessResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);

    }

    private void initPositiviImage() {//身份证正面照部分

        // With no photo picked, the upload is skipped and the record is saved with the photoId
        // already in personInfoBean.
        if (positivi_filename.size() == 0) {
            PostPersonInfoBean();
            return;
        }

        Map<String, Object> map = new HashMap<String, Object>();
        // Uploaded into the idCard folder; the reply, carrying the new file id, goes to mHandler
        // as UPLOAD_IMAGE_REQUEST1.
        map.put("folderName", "idCard");
        map.put("orgId", MyApplication.getInstance().getOrgId());
        HttpUploadThread.PrepareUpload prepareUpload2 = new HttpUploadThread.PrepareUpload() {

            @Override
            public List<File> doBeforeUpload() {
                List<File> list1 = new ArrayList<File>();
                for (int i = 0; i < positivi_filename.size(); i++) {
                    File file1 = getFile(positivi_filename.get(i), String.valueOf(i));
                    if (file1 != null) {
                        list1.add(file1);
                    }
                }
                return list1;
            }
        };
        HttpUploadThread httpUploadThread = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {

            @Override
            public void onRequestFinish(BaseResponse response) {
                Message message = mHandler.obtainMessage();
                message.obj = response;
                message.what = UPLOAD_IMAGE_REQUEST1;
                mHandler.sendMessage(message);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                NewFigerPrintActivityEdit.this.onNotLogin(response);
            }
        }, map, FileResponse.class, prepareUpload2);
        MyApplication.getInstance().getRequestQueue().execute(httpUploadThread);
    }

    /**
     * Created during activity construction, so it runs on the main thread. Each case handles one
     * request's reply, where a null obj means the request failed, and starts the next request of
     * the save chain.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_FINGER_IMAGE: //采集指纹图片
                    // obj holds the raw image bytes of one capture.
                    byte[] image = (byte[]) msg.obj;
                    showFingerImage(image);
                    break;

                case UPDATE_EVENT_REQUEST:
                    if ((BaseResponse) msg.obj == null) {
                        return;
                    }
                    break;

                case UPDATE_PERSON_INFO:
                    // The loading dialog is closed whatever the outcome of this final step.
                    dismissDialog();//去掉菊花
                    RegisterSucessResponse response5 = (RegisterSucessResponse) msg.obj;
                    if (response5 == null) {
                        Toast.makeText(NewFigerPrintActivityEdit.this,
                                R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On success, the earlier screen held in RealNameRegistrationEdit.instance6
                    // and this screen are both closed, and the archive screen opens. Archive
                    // version "1" selects OnePersonOneFileActivity; any other value selects
                    // NewOnePersonOneFileActivity.
                    if (response5.getCode().equals("200")) {
                        IdNo = response5.getData().getId();
                        Toast.makeText(NewFigerPrintActivityEdit.this,
                                "身份登记成功", Toast.LENGTH_LONG).show();
                        RealNameRegistrationEdit.instance6.finish();
                        finish();
                        Intent intent = new Intent();
                        if (MyApplication.getArchivesVersion() != null && MyApplication.getArchivesVersion().equals("1")) {
                            intent.setClass(NewFigerPrintActivityEdit.this, OnePersonOneFileActivity.class);
                        } else {
                            intent.setClass(NewFigerPrintActivityEdit.this, NewOnePersonOneFileActivity.class);
                        }
                        intent.putExtra("idNum", num);
                        intent.putExtra("flg", "1");
                        startActivity(intent);
                    }
                    break;
                case UPLOAD_IMAGE_REQUEST1:
                    FileResponse fileResponse = (FileResponse) msg.obj;
                    if (fileResponse == null) {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivityEdit.this,
                                R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (fileResponse.getCode().equals("200")) {
                        if (fileResponse.getData() != null) {
                            // The returned file id becomes the person's photoId before the record
                            // is saved.
                            personInfoBean.setPhotoId(fileResponse.getData().toString());
                            PostPersonInfoBean();
                        }
                    }
                    break;

                case DELETE_FINGER_PHOTO:
                    // A successful delete continues with the photo step; a null reply ends the
                    // chain here.
                    if (msg.obj == null) {
                        return;
                    }
                    BaseResponse deleteResone = (BaseResponse) msg.obj;
                    if (deleteResone != null && deleteResone.getCode().equals("200")) {
                        initPositiviImage();
                    }
                    break;
                case SUBMIT_FINGER_BASIC:
                    BaseResponse response1 = (BaseResponse) msg.obj;
                    if (response1 == null) {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivityEdit.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A refused submit shows the server's message and stops the chain.
                    if (response1.getCode().equals("200")) {
                        initPositiviImage();
                    } else {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivityEdit.this, response1.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    break;

                case UPLOAD_IMAGE_REQUEST:
                    FileListResponse1 filesResponse = (FileListResponse1) msg
                            .obj;
                    if (filesResponse == null) {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivityEdit.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (filesResponse != null && filesResponse.getCode().equals("200")) {
                        // Each returned file id becomes one fingerprint record for this person
                        // with type "1". Records from an earlier attempt are cleared first.
                        List<String> filelist = filesResponse.getData();
                        fingetImageBeam.clear();
                        for (int i = 0; i < filelist.size(); i++) {
                            FingetImageBeam f = new FingetImageBeam();
                            f.setIdNo(personInfoBean.getIdNo());
                            f.setType("1");
                            f.setImageId((String) filelist.get(i));
                            fingetImageBeam.add(f);
                        }
                        submitFingerInfoBasic();//让他自动上传
                    } else {
                        dismissDialog();
                        Toast.makeText(NewFigerPrintActivityEdit.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    }

                    break;

                case GETPERSONINFORMATION:
                    if (msg.obj == null) {
                        return;
                    }
                    GetPersonBasicResponse responseFinger = (GetPersonBasicResponse) msg.obj;
                    if (responseFinger != null && responseFinger.getCode().equals("200")) {
                        getPersonBasicByIdBean = responseFinger.getData();
                        // The server list replaces the empty list from initDate. Placeholders
                        // labelled position + 1 are appended until position reaches 3. With
                        // currentPosition at 0 this adds slots labelled 1, 2 and 3 after the
                        // stored entries, so the adapter, capped at three, shows stored ones
                        // first.
                        fingers = getPersonBasicByIdBean.getFingerPrintPOS();
                        int position = currentPosition;
                        while (position < 3) {
                            ItemFingerprint itemFingerprint = new ItemFingerprint(getResources()
                                    .getString(R.string.fingerprint_name, ++position));
                            fingers.add(itemFingerprint);

                        }
                    }
                    break;
            }
        }
    };

    /**
     * Request code for the photo picker, matched in onActivityResult.
     */
    private final int UPLOAD_TAKE_PHOTO = 4096; //拍照
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case UPLOAD_TAKE_PHOTO:
                    // Only a successful picker result is handled; the photo is read from the
                    // picker's static selection list, first entry only.
                    if ((ShowAllPhotoActivity.tempSelectBitmap != null) && (ShowAllPhotoActivity.tempSelectBitmap.size() > 0)) {
                        String path = ShowAllPhotoActivity.tempSelectBitmap.get(0).getImagePath();
                        showScenePhoto(path);
                    } else {
                        ToastUtil.showToast(this, "请选择图片！");
                    }
                    break;
                default:
                    break;
            }
        }
    }
    private void showScenePhoto(String path) {
        // Shows the picked photo and makes it the single path to upload, replacing any earlier
        // pick or rotated copy.
        Log.d("sglei-upload", "path = " + path);
        headImageThumb = BitmapUtil.pathToBitmap(path);
        iv_take_photo.setImageBitmap(headImageThumb);

        sceneImagePath = path;
        positivi_filename.clear();
        positivi_filename.add(sceneImagePath);

    }
    public int getRoll_head(int rollangle) {
        // Maps the tap count to an absolute angle. Counts 0, 1, 2 and 3 give 90, 180, 270 and 0,
        // so repeated taps step through a full turn. 360 is returned only for a remainder outside
        // 0 to 3, as a negative count would give.
        int i = rollangle % 4;
        int angle = 360;
        switch (i) {
            case 0:
                angle = 90;
                break;
            case 1:
                angle = 180;
                break;
            case 2:
                angle = 270;
                break;
            case 3:
                angle = 0;
                break;
            default:
                break;
        }
        return angle;
    }

    public void photoRotate_head() {
        // Does nothing until a photo is picked. The rotation is applied to the unrotated
        // headImageThumb, so the first tap gives 90 degrees and the second 180. The rotated copy
        // is saved and replaces the upload path, while headImageThumb itself stays unchanged.
        if (null != headImageThumb) {
            Matrix matrix = new Matrix();
            matrix.setRotate(getRoll_head(rotateCount));
            width = headImageThumb.getWidth();
            height = headImageThumb.getHeight();
            Bitmap bBitmap = Bitmap.createBitmap(headImageThumb, 0, 0, width, height, matrix, true);
            iv_take_photo.setImageBitmap(bBitmap);
            rotateCount = rotateCount + 1;
            sceneImagePath = BitmapUtil.saveBitmap(this, bBitmap);
            positivi_filename.clear();
            positivi_filename.add(sceneImagePath);
        }
    }
    private Button last3;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_take_photo://选择拍照
                Intent intent = new Intent(this, ShowAllPhotoActivity.class);
                intent.putExtra("count", 1);
                startActivityForResult(intent, UPLOAD_TAKE_PHOTO);
                break;

            case R.id.back:
                super.onBackPressed();
                break;

            case R.id.last3:
                super.onBackPressed();
                break;
            case R.id.next3:
                // A press for which IsFastClick returns false is ignored.
                if (!IsFastClick.isFastClick()) {
                    return;
                }
                // The dialog stays up until a handler case dismisses it at the end of the chain or
                // on a failure.
                createLoadingDialog(NewFigerPrintActivityEdit.this);//菊花
                showDialog("正在上传");
                submitFingerprintInfo();
                break;
            case R.id.rotate_iv:
                photoRotate_head();
                break;
        }
    }
}
