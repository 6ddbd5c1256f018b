/*
 * Collects a person's ID-card data on one screen, from an NFC card read, a Bluetooth reader
 * result, a manual-entry screen or the extras of an already known person, and keeps it in
 * cardInfo, currentpeople and personInfoBean. Each read ends in judgeIsEntrance, and its reply,
 * handled in MyHandler, decides whether the fields are filled, a dialog offering the person's
 * details is shown, or bad records are queried. Pressing next validates the fields, gathers front
 * and back photo paths from whichever photo fragment is selected and uploads them with the head
 * photo. MyHandler counts the upload replies, then calls submitIdCardInfo or updateIdCardInfo, and
 * a successful reply opens RealNameRegistration and saves the profile. Every network callback
 * posts a Message to mHandler, so all replies are acted on in the main thread.
 */
package com.elvavel.safePad.ui.newui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.authentication.utils.ToastUtil;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.adapter.PoorRecordAdapter;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.bean.IDCardNewBean;
import com.elvavel.safePad.bean.IdCardResultResponse;
import com.elvavel.safePad.bean.JudgeMemberEntraceBean;
import com.elvavel.safePad.bean.PersonInfoBean;
import com.elvavel.safePad.bean.PoorRecordBean;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.ui.custom.MyProgressDialog;
import com.elvavel.safePad.ui.fragment.AutoPhotoFragment;
import com.elvavel.safePad.ui.fragment.ManualPhotoFragment;
import com.elvavel.safePad.util.AgeUtil;
import com.elvavel.safePad.util.Base64Encoder;
import com.elvavel.safePad.util.Base64Util;
import com.elvavel.safePad.util.Base64Utils;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.DateUtil;
import com.elvavel.safePad.util.FileUtils;
import com.elvavel.safePad.util.GlideUtil;
import com.elvavel.safePad.util.HeadPicUtils;
import com.elvavel.safePad.util.IsFastClick;
import com.elvavel.safePad.util.StoragePathsManager;
import com.cyrelio.sdk.union.BtReadClient;
import com.nfc.AuthorCallBack;
import com.nfc.DecodeHeadForNetCallBack;
import com.nfc.NFCardReaderByRx;
import com.nfc.ReadCallBack;
import com.nfc.UserInfo;

import io.reactivex.disposables.CompositeDisposable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 获取身份证信息
 */
public class IdCardInformationActivity extends BaseRequestActivity implements View.OnClickListener {

    /**
     * Counts successful replies from the front, back and head uploads when all three run together.
     * goNext sets it to 0 before starting them and MyHandler fires the profile request once it
     * reaches 3. For example, replies for front, head and back in any order give 1, 2 and 3, and
     * the third triggers the submit or the update.
     */
    private int photopost_num;
    private int width,height,i,j;
    /**
     * Card data from the last read, whether by NFC, Bluetooth or manual entry. The JUDGE_INTRANCE
     * branch reads it to fill the fields and, for a new entry, to query bad records.
     */
    private UserInfo currentpeople;
    /**
     * Holds at most one file, the head photo written by postImaget. Both postImaget and a fresh
     * NFC head photo clear it first.
     */
    public List<File> idImages;
    /**
     * Static, so the value set by goNext is what the static handler reads when an upload reply
     * arrives. SINGLE makes a front or back reply call updateIdCardInfo at once, while DOUBLE
     * makes it count toward photopost_num.
     */
    private static IMAGE_MODE imageMode = IMAGE_MODE.DOUBLE;
    private static final int REQUEST_CODE_CAMERA = 999;
    /**
     * Names given to the head-photo file in postImaget; it is cleared together with idImages each
     * time.
     */
    private List<String> filenames;
    /**
     * Paths filled by goNext and uploaded by initimpositivi; the id in the reply is stored as the
     * back image id of personInfoBean.
     */
    private List<String> impositivi_filename = new ArrayList<>();
    /**
     * Paths filled by goNext and uploaded by initPositiviImage; the id in the reply is stored as
     * the front image id of personInfoBean.
     */
    private List<String> positivi_filename = new ArrayList<>();
    /**
     * Message codes: each network call tags its reply with one, so MyHandler knows which branch
     * handles it. The submit and update replies use the literal 301 instead.
     */
    private static final int UPLOAD_IMAGE_HEAD = 202;
    private static final int UPLOAD_IMAGE_IDCARD_FRONT = 203;
    private static final int UPLOAD_IMAGE_IDCARD_BACK = 204;
    private static final int POST_ID_INFORMATION = 205;
    private static final int JUDGE_INTRANCE = 206;
    private static final int QUERY_POOR_RECORD = 207;
    /**
     * Passed to RealNameRegistration as personbean. It gathers the serial number, image ids, id
     * number and head image as each becomes known.
     */
    private PersonInfoBean personInfoBean = new PersonInfoBean();
    /**
     * true unless the launch intent held a data bundle, or a ble bundle with a personId. It
     * chooses between submitIdCardInfo and updateIdCardInfo, and whether a 200 entrance reply
     * opens the go-to-details dialog.
     */
    private boolean isFirst = true;
    /**
     * Static reference to the latest instance, set in onCreate.
     */
    public static IdCardInformationActivity instance;
    /**
     * Cleared in onDestroy.
     */
    private CompositeDisposable mCompositeDisposable  = new CompositeDisposable();
    private TextView signDepartmentValue, expiryDateValue, yearValue, monthValue, dayValue, nationValue, sexValue,
                     nameValue, addressValue, idNumValue;
    /**
     * JPEG bytes of the 102 by 126 head photo from NFC, Bluetooth or manual entry. While it is
     * null, next requires a non-empty headImage instead.
     */
    private byte[] idImage;
    private Bitmap bitmap;
    private TextView tvBluetooth,tvManualCollect,tvTip;
    /**
     * Either fragment may be null until initData, the radio listener or onActivityResult creates
     * it.
     */
    private AutoPhotoFragment autoPhotoFragment;
    private ManualPhotoFragment manualPhotoFragment;
    //人脸识别图片
    public static ImageView ivIdPhoto;
    private RadioGroup rp_photo;
    /**
     * radioButton is the auto radio and radioManual the manual one. Their checked state decides
     * which fragment goNext and updateIDCareInfo use.
     */
    private AppCompatRadioButton radioManual;
    private AppCompatRadioButton radioButton;
    /**
     * Working copy of the card fields that is sent to the server. Whichever input path arrives
     * first creates it lazily, and the details dialog's cancel button sets it back to null.
     */
    private IDCardNewBean cardInfo;
    /**
     * ImagId is sent as photoId: it starts as the headImageId extra and is replaced by the id
     * returned from the head upload. IdNum is the number last shown by updateIDCareInfo and is
     * passed on as idnum after a 301 reply.
     */
    private String frontImageId = "", backImageId = "", headImage = "", ImagId, IdNum;
    private Button next1;
    /**
     * Base64 of the head photo, sent by saveIdCardInfo. It is set from the downloaded head image,
     * the Bluetooth or manual photo extra, or the file written in postImaget.
     */
    private String photoData;
    private String headBase64;
    private MyDialog enterDialog;  //进场dialog
    /**
     * backImage and frontImage hold the manual-entry photo paths returned to onActivityResult.
     * idNo is the number already on record, used to reject an NFC card with a different number.
     * isRealName "1" locks the card fields.
     */
    private String url, personId, backImage, frontImage, idNo, isRealName, idCardImgType;
    private AlertDialog.Builder alertDialog;
    private String appKey = "YOUR_APP_KEY";
    private String appSec = "YOUR_APP_SECRET";
    /**
     * false makes headMsg decode the NFC head picture locally instead of through
     * decodeImageForNet.
     */
    private Boolean isUseNetImage = false;
    private String idCardNo;
    /**
     * The pending intent is only created when the device has an NFC adapter; onResume checks it
     * before enabling dispatch.
     */
    NfcAdapter mNfcAdapter;
    PendingIntent mNfcPendingIntent;
    private View back;
    /**
     * Built once and reused for each age warning.
     */
    private MyDialog overSixtyDialog;
    private MyProgressDialog mProgressDialog;
    protected MediaPlayer mediaPlayer;

    /**
     * AUTO after an NFC or Bluetooth read, MANUAL after manual entry or a non-"1" idCardImgType. A
     * 301 reply forwards it to RealNameRegistration as isRealName 1 or 2.
     */
    SELECT selectStatu = SELECT.AUTO;  //auto 刷卡  manual  手动
    private MyDialog mPoorRecordDialog; //不良记录弹窗
    private PoorRecordAdapter poorRecordAdapter;
    /**
     * Shared with poorRecordAdapter: the handler replaces its contents and notifies the adapter
     * rather than building a new list.
     */
    private List<PoorRecordBean.RowsBean> dataList =  new ArrayList<>();;//不良记录列表

    enum IMAGE_MODE {
        SINGLE, DOUBLE  //单图 双图
    }

    enum SELECT {
        AUTO, MANUAL  //自动  手动
    }

    @SuppressLint("HandlerLeak")
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_id_card_information);
        instance = this;
        alertDialog = new AlertDialog.Builder(this);
        requestCameraPerm();
        initView();
        initData();
        initNFC();
        //初始化token
        initAccessToken();
    }

    /**
     * Authorises the NFC reader library, then checks the adapter. With no adapter it only shows a
     * toast; with a disabled adapter it opens NFC settings and finishes this activity. The pending
     * intent reopens this activity with FLAG_ACTIVITY_SINGLE_TOP, so a card tapped while it is on
     * top arrives through onNewIntent instead of starting a new instance.
     */
    private void initNFC() {
        //NFC阅读器
        NFCardReaderByRx.getInstance().init(this, appKey, appSec, isUseNetImage, new AuthorCallBack() {
            @Override
            public void authorSuccess(String msg) {
            }

            @Override
            public void authorFailed(String msg) {
                Log.d("----------------asasa", "authorFailed: "+ String.format("授权状态：%s", msg));
                ToastUtil.showToast(IdCardInformationActivity.this,String.format("授权状态：%s", msg));
            }
        });
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            Toast.makeText(this, "不支持nfc功能", Toast.LENGTH_SHORT).show();
        } else {
            if (!mNfcAdapter.isEnabled()) {
                Toast.makeText(this, "请在系统设置中先启用NFC功能", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(Settings.ACTION_NFC_SETTINGS);
                startActivity(intent);
                finish();
            }
            //标签靠近设备时通过该intent回到本页面
            mNfcPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }
    }

    /**
     * Skips a fragment that has not been created yet, so the radio listener can call it before
     * either fragment exists.
     */
    private void hideFragments(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }
    /**
     * 初始化控件
     */
    private void initView() {
        rp_photo = (RadioGroup) findViewById(R.id.radioGroup);
        radioButton = (AppCompatRadioButton) findViewById(R.id.radio_auto);
        radioManual = (AppCompatRadioButton) findViewById(R.id.radio_manual);
        radioButton.setChecked(true);
        tvTip = (TextView) findViewById(R.id.title_tip);
        //手动
        tvManualCollect = (TextView) findViewById(R.id.tv_manual_collect);
        //蓝牙读卡
        tvBluetooth = (TextView) findViewById(R.id.tv_bluetooth);
        //手动
        tvManualCollect.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvManualCollect.setOnClickListener(this);
        //蓝牙读卡
        tvBluetooth.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvBluetooth.setOnClickListener(this);

        back = (View) findViewById(R.id.back);
        back.setOnClickListener(this);
        nameValue = (TextView) findViewById(R.id.name_value);
        sexValue = (TextView) findViewById(R.id.sex_value);
        nationValue = (TextView) findViewById(R.id.nation_value);
        yearValue = (TextView) findViewById(R.id.year_value);
        monthValue = (TextView) findViewById(R.id.month_value);
        dayValue = (TextView) findViewById(R.id.day_value);
        addressValue = (TextView) findViewById(R.id.address_value);
        idNumValue = (TextView) findViewById(R.id.id_num_value);
        signDepartmentValue = (TextView) findViewById(R.id.sign_department_value);
        expiryDateValue = (TextView) findViewById(R.id.expiry_date_value);
        ivIdPhoto = (ImageView) findViewById(R.id.id_photo);
        next1 = (Button) findViewById(R.id.next1);
        next1.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (mNfcPendingIntent != null) {
                IntentFilter[] mFilters = new IntentFilter[]{};
                mNfcAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mFilters, null);
                resolvIntent(getIntent());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Reads the card only for TECH_DISCOVERED or TAG_DISCOVERED intents. The reader reports
     * progress and errors into tvTip, delivers the card fields through successRead and the head
     * picture through headMsg. Any exception is printed and dropped.
     */
    synchronized void resolvIntent(Intent intent) {
        try {
            String action = intent.getAction();

            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                    || NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
                NFCardReaderByRx.getInstance().readCardCore(intent, new ReadCallBack() {
                    @Override
                    public void processBack(String msg) {
                        tvTip.setText(msg);
                    }

                    @Override
                    public void errorBack(String msg) {
                        tvTip.setText(msg);
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void successRead(UserInfo bean) {
                        // Only one player is kept: the previous one is released before a new
                        // success sound starts.
                        if (mediaPlayer != null){
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        mediaPlayer = MediaPlayer.create(IdCardInformationActivity.this, R.raw.read_success);
                        mediaPlayer.start();
                        selectStatu = SELECT.AUTO;
                        currentpeople = bean;
                        // When the screen was opened for a known person, idNo comes from the data
                        // extra. A card with a different number is then rejected with a toast and
                        // nothing else happens. Otherwise the server's entrance reply decides the
                        // next step.
                        if (idNo != null && !idNo.isEmpty() && !currentpeople.id.equals(idNo)){
                            ToastUtil.showToast(IdCardInformationActivity.this,"身份证号码与人员信息不一致，请用本人身份证读取");
                        }else {
                            if (cardInfo==null){
                                cardInfo = new IDCardNewBean();
                            }
                            judgeIsEntrance(currentpeople.id);
                        }

                    }

                    @Override
                    public void headMsg(String base64Head) {
                        HeadPicUtils util = new HeadPicUtils();
                        byte[] headArrTest = util.decodeImageByte(base64Head);
                        // In the network branch the success callback is empty, so neither idImage
                        // nor cardInfo's photo is set from it.
                        if (isUseNetImage) {
                            NFCardReaderByRx.getInstance().decodeImageForNet(headArrTest, new DecodeHeadForNetCallBack() {
                                @Override
                                public void decodeSuccess(Bitmap head) {
                                }

                                @Override
                                public void decodeFailed(String failedMsg) {
                                    tvTip.setText(failedMsg);
                                }
                            });
                        } else {
                            // Local decoding fills a fixed-size buffer. A GetPicByBuff result of 1
                            // is the only case treated as a decoded picture; any other value is
                            // only logged.
                            byte[] pic = new byte[38862];
                            int getHeadCode;
                            getHeadCode = util.GetPicByBuff(headArrTest, pic);
                            if (getHeadCode == 1) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(pic, 0, 38862);
                                if (bitmap == null) {
                                    ToastUtil.showToast(IdCardInformationActivity.this,"获取头像失败，请重新读卡");
                                    return;
                                }
                                //处理图像
                                Bitmap overPic = changeBitmapSize(bitmap);
                                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                                overPic.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                                byte[] bytes = byteStream.toByteArray();
                                idImage = bytes;
                                cardInfo.setPhoto(bytes);
                                //清除上次人脸
                                idImages.clear();
                                tvManualCollect.setEnabled(false);
                                tvManualCollect.setTextColor(Color.GRAY);
                            } else {
                                Log.e("nfc", "头像解析失败,请切换到网络解析");
                            }
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mNfcAdapter != null) {
                //关闭前台发布系统
                mNfcAdapter.disableForegroundDispatch(this);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try{
            setIntent(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 初始化数据
     */
    private void initData() {
        idImages = new ArrayList<>();
        filenames = new ArrayList<>();
        // For a data bundle, every field is filled from the extras and isFirst becomes false, so a
        // later save updates the person instead of creating one.
        if (getIntent()!=null&&getIntent().getBundleExtra("data") != null) {
            isFirst = false;
            if (cardInfo==null){
                cardInfo = new IDCardNewBean();
            }
            Bundle data = getIntent().getBundleExtra("data");
            if (data.getString("serialNumber") != null) {
                String fronImageId = data.getString("serialNumber");
                personInfoBean.setSerialNumber(fronImageId);
            }
            personId = data.getString("personId");

            if (data.getString("frontImageId") != null) {
                frontImageId = data.getString("frontImageId");
                personInfoBean.setFrontImageId(frontImageId);
            }
            if (data.getString("headImageId") != null) {
                ImagId = data.getString("headImageId");
            }
            if (data.getString("backImageId") != null) {
                backImageId = data.getString("backImageId");
                personInfoBean.setBackImageId(backImageId);
            }
            // idCardImgType "1" shows the auto fragment with its stored images, and any other
            // value shows the manual fragment and sets MANUAL. With no type both fragments are
            // added, the auto one hidden and manual checked.
            if (data.getString("idCardImgType") != null) {
                idCardImgType = data.getString("idCardImgType");
                if (idCardImgType.equals("1")){
                    autoPhotoFragment = new AutoPhotoFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.container_radiobutton, autoPhotoFragment).commit();
                    radioButton.setChecked(true);
                    if (data.getString("frontImage")!=null){
                        autoPhotoFragment.setFrontImage(data.getString("frontImage"));
                    }
                    if (data.getString("backImage")!=null){
                        autoPhotoFragment.setBackImage(data.getString("backImage"));
                    }

                }else {
                    selectStatu = SELECT.MANUAL;
                    //手动采集显示
                    manualPhotoFragment = new ManualPhotoFragment();
                    getSupportFragmentManager().beginTransaction().add(R.id.container_radiobutton, manualPhotoFragment).commit();
                    radioManual.setChecked(true);
                    if (data.getString("frontImage")!=null){
                        manualPhotoFragment.setFrontImage(data.getString("frontImage"));
                    }
                    if (data.getString("backImage")!=null){
                        manualPhotoFragment.setBackImage(data.getString("backImage"));
                    }
                }
            }else {
                autoPhotoFragment = new AutoPhotoFragment();
                FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
                fm.add(R.id.container_radiobutton, autoPhotoFragment);
                fm.hide(autoPhotoFragment).commit();
                //手动采集显示
                manualPhotoFragment = new ManualPhotoFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.container_radiobutton, manualPhotoFragment).commit();
                radioManual.setChecked(true);
                if (data.getString("frontImage")!=null){
                    manualPhotoFragment.setFrontImage(data.getString("frontImage"));
                }
                if (data.getString("backImage")!=null){
                    manualPhotoFragment.setBackImage(data.getString("backImage"));
                }
            }

            if (data.getString("isRealName") != null) {
                isRealName = data.getString("isRealName");
                // isRealName "1" hides manual entry, Bluetooth reading and the tip, so the stored
                // card data cannot be replaced here.
                if (isRealName.equals("1")) {
                    tvManualCollect.setVisibility(View.INVISIBLE);
                    tvBluetooth.setVisibility(View.INVISIBLE);
                    findViewById(R.id.tip).setVisibility(View.INVISIBLE);

                }
            }
            headImage = data.getString("headImage");
            GlideUtil.loadImage(this, Config.BASE + headImage, ivIdPhoto, R.color.headImageBg);
            url = data.getString("headImage");
            // Downloads the head image off the main thread to fill photoData. Failures are only
            // printed and leave photoData unchanged.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        URL pic_url = new URL(Config.BASE + headImage);
                        photoData = Base64Util.encodeImageToBase64(pic_url);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            String name = data.getString("name");
            personInfoBean.setFullName(name);
            String address = data.getString("address");
            String sex = data.getString("sex");
            idNo = data.getString("idNo");
            personInfoBean.setIdNo(idNo);
            String validPeriod = data.getString("validPeriod");
            String issueUnit = data.getString("issueUnit");
            String nation = data.getString("nation");
            nationValue.setText(nation);
            nameValue.setText(name);
            addressValue.setText(address);
            sexValue.setText(sex);
            idNumValue.setText(idNo);
            // getLong returns 0 when birthday is absent, which formats as the epoch date in the
            // device time zone. Formatted text such as 1990-05-17 is split into 1990, 05 and 17.
            Long birthday = data.getLong("birthday");
            String startTime = new SimpleDateFormat("yyyy-MM-dd").format(birthday);
            yearValue.setText(startTime.split("-")[0]);
            monthValue.setText(startTime.split("-")[1]);
            dayValue.setText(startTime.split("-")[2]);
            expiryDateValue.setText(validPeriod);
            signDepartmentValue.setText(issueUnit);
            cardInfo.setAddress(address);
            cardInfo.setName(name);
            cardInfo.setSex(sex);
            cardInfo.setIdNo(idNo);
            cardInfo.setNation(nation);
            cardInfo.setBirthday(startTime);
            cardInfo.setIssueUnit(issueUnit);
            cardInfo.setValidPeriod(validPeriod);
        } else if(getIntent()!=null&&getIntent().getBundleExtra("ble")!=null){
            //蓝牙读卡
            if (mediaPlayer != null){
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(IdCardInformationActivity.this, R.raw.read_success);
            mediaPlayer.start();
            selectStatu = SELECT.AUTO;
            autoPhotoFragment = new AutoPhotoFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container_radiobutton, autoPhotoFragment).commit();
            if (cardInfo==null){
                cardInfo = new IDCardNewBean();
            }
            Bundle data = getIntent().getBundleExtra("ble");
            personId = data.getString("personId");
            if (personId!=null){
                isFirst = false;
            }else {
                isFirst = true;
            }
            UserInfo bean = new UserInfo();
            bean.address = data.getString("address");
            String brithday = data.getString("birthday");
            // birthday arrives as eight digits: 19900517 becomes 1990-05-17, the form that
            // updateIDCareInfo slices by position.
            bean.brithday = brithday.substring(0,4) + "-" + brithday.substring(4,6) + "-" +
                    brithday.substring(6);
            // expiryDay such as 2015.01.01-2035.01.01 gives exper 20150101 and exper2 20350101.
            // Without a dash both stay unset and only a toast is shown.
            if (data.getString("expiryDay").contains("-")){
                //截取有效期关键词
                bean.exper = data.getString("expiryDay").split("-")[0].replace(".","");
                //截取有效期关键词
                bean.exper2 = data.getString("expiryDay").split("-")[1].replace(".","");
            }else {
                ToastUtil.showToast(IdCardInformationActivity.this,"有限期限采集失败，请重新采集");
            }
            bean.id = data.getString("idCardNo");
            bean.issue = data.getString("group");
            bean.name = data.getString("name");
            bean.nation = data.getString("nation");
            bean.sex = data.getString("sex");
            if (data.getString("photo")!=null){
                headBase64 = data.getString("photo");
                photoData = data.getString("photo");
                Bitmap bitmap = base64ToBitmap(headBase64);
                // Returning here ends initData early, so the radio listener at the end is not
                // attached in that case.
                if (bitmap == null) {
                    return;
                }
                Bitmap bitmap2 = changeBitmapSize(bitmap);
                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                byte[] bytes = byteStream.toByteArray();
                idImage = bytes;
                cardInfo.setPhoto(bytes);
                // Only the scaled copy is recycled, after its pixels were already written into the
                // JPEG array.
                if (!bitmap2.isRecycled()){
                    bitmap2.recycle();
                }
            }
            idImages.clear();
            currentpeople = bean;
            tvManualCollect.setEnabled(false);
            tvManualCollect.setTextColor(Color.GRAY);
            judgeIsEntrance(bean.id);
        }else {
            autoPhotoFragment = new AutoPhotoFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container_radiobutton, autoPhotoFragment).commit();
        }
        // Hides the other fragment and shows the chosen one, creating it on first use.
        // commitAllowingStateLoss lets the switch commit even after the state has been saved.
        rp_photo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentManager fm = getSupportFragmentManager();
                // 开启一个Fragment事务
                FragmentTransaction transaction = fm.beginTransaction();
                switch (group.getCheckedRadioButtonId()) {
                    case R.id.radio_auto:// 第一个radiobtn
                        hideFragments(transaction, manualPhotoFragment);
                        if (autoPhotoFragment != null ) {
                            transaction.show(autoPhotoFragment);
                        } else {
                            autoPhotoFragment = new AutoPhotoFragment();
                            transaction.add(R.id.container_radiobutton, autoPhotoFragment);
                        }
                        transaction.commitAllowingStateLoss();
                        break;
                    case R.id.radio_manual:// 第2个radiobtn
                        hideFragments(transaction, autoPhotoFragment);

                        if (manualPhotoFragment != null) {
                            transaction.show(manualPhotoFragment);
                        } else {
                            manualPhotoFragment = new ManualPhotoFragment();
                            transaction.add(R.id.container_radiobutton, manualPhotoFragment);
                        }
                        transaction.commitAllowingStateLoss();
                        break;
                }
            }

        });

    }

    /**
     * 申请摄像头权限
     */
    private void requestCameraPerm() {
        // Asks for storage, phone state, Bluetooth and location permissions together under request
        // code 81 when any one is missing. Before API 23 they are granted at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 81);
            }
        }
    }

    /**
     * 更新身份证信息
     */
    public void updateIdCardInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        personInfoBean.setIdNo(cardInfo.getIdNo());
        params.put("name", cardInfo.getName());
        params.put("address", cardInfo.getAddress());
        params.put("validPeriod", cardInfo.getValidPeriod());
        params.put("nation", cardInfo.getNation());
        params.put("issueUnit", cardInfo.getIssueUnit());

        if (cardInfo.getIdNo().length() > 18) {
            ToastUtil.showToast(IdCardInformationActivity.this, cardInfo.getIdNo() + "身份证号码异常，请重新录入");
        } else {
            params.put("idNo", cardInfo.getIdNo());
        }
        // ImagId is the id from the head upload, or the headImageId extra when no head upload ran.
        params.put("photoId", ImagId);
        HttpThread httpThread = new HttpThread(Config.POSTIDCARD_INFORMATION_UPDATE, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = 301;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                IdCardInformationActivity.this.onNotLogin(response);
            }
        }, params, IdCardResultResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * 页面销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 将图片转换成Base64编码的字符串
     */

    public static String imageToBase64(String path) {
        byte[] data = null;
        try {
            InputStream in = new FileInputStream(path);
            data = new byte[in.available()];
            in.read(data);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Base64Encoder encoder = new Base64Encoder();
        return encoder.encode(data);
    }

    /**
     * 上传文件
     */

    private void postImaget() {
        idImages.clear();
        filenames.clear();
        if (idImage!=null){
            long time = System.currentTimeMillis();
            String imageName = "sfz_idCard_" + time + ".jpg";
            filenames.add(imageName);
            idImages.add(FileUtils.byteToFile(idImage, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath(), imageName));
            photoData = imageToBase64(idImages.get(0).getPath());
        }
        Map<String, Object> map = new HashMap<>();
        map.put("folderName", "idCard");
        String orgId = MyApplication.getInstance().getOrgId();
        map.put("orgId", orgId);
        createLoadingDialog(this);
        showDialog("上传中");
        HttpUploadThread.PrepareUpload doWork = new HttpUploadThread.PrepareUpload() {

            @Override
            public List<File> doBeforeUpload() {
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
        HttpUploadThread httpUploadThread = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = UPLOAD_IMAGE_HEAD;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                IdCardInformationActivity.this.onNotLogin(response);

            }
        }, map, FileResponse.class, doWork);
        MyApplication.getInstance().getRequestQueue().execute(httpUploadThread);

    }

    /**
     * 上传正面照
     */
    private void initPositiviImage() {
        Map<String, Object> map = new HashMap<>();
        map.put("folderName", "idCard");
        String orgId = MyApplication.getInstance().getOrgId();
        map.put("orgId", orgId);
        createLoadingDialog(this);
        showDialog("上传中");
        HttpUploadThread.PrepareUpload doWork = new HttpUploadThread.PrepareUpload() {

            @Override
            public List<File> doBeforeUpload() {
                List<File> list = new ArrayList<>();
                for (int i = 0; i < positivi_filename.size(); i++) {
                    File file = getFile(positivi_filename.get(i), "" + i);
                    if (file != null) {
                        list.add(file);
                    }
                }

                return list;
            }
        };
        HttpUploadThread httpUploadThread = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = UPLOAD_IMAGE_IDCARD_FRONT;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                IdCardInformationActivity.this.onNotLogin(response);
            }
        }, map, FileResponse.class, doWork);
        MyApplication.getInstance().getRequestQueue().execute(httpUploadThread);
    }

    /**
     * 上传反面照
     */
    private void initimpositivi() {
        Map<String, Object> map = new HashMap<>();
        map.put("folderName", "idCard");
        String orgId = MyApplication.getInstance().getOrgId();
        map.put("orgId", orgId);
        HttpUploadThread.PrepareUpload doWork = new HttpUploadThread.PrepareUpload() {

            @Override
            public List<File> doBeforeUpload() {
                List<File> list = new ArrayList<>();
                for (int i = 0; i < impositivi_filename.size(); i++) {
                    File file = getFile(impositivi_filename.get(i), "" + i);
                    if (file != null) {
                        list.add(file);
                    }
                }

                return list;
            }
        };
        HttpUploadThread httpUploadThread = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = UPLOAD_IMAGE_IDCARD_BACK;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                IdCardInformationActivity.this.onNotLogin(response);
            }
        },map, FileResponse.class, doWork);
        MyApplication.getInstance().getRequestQueue().execute(httpUploadThread);
    }

    /**
     * 生成File
     */
    private File getFile(String path, String tempName) {
        File imageFile = null;
        new StoragePathsManager(this).getInternalStoragePath();
        Log.i("fileLog", "imagePath:" + path);
        try {
            imageFile = new File(path);

        } catch (Exception e) {
            e.printStackTrace();
            ShowAllPhotoActivity.tempSelectBitmap.clear();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(IdCardInformationActivity.this, "上传失败,图片不存在", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("fileLog", "上传失败,图片不存在");
        }
        return imageFile;
    }

    /**
     * 根据读取身份证信息更新控件显示的值
     */
    @SuppressLint("SetTextI18n")
    private void updateIDCareInfo(UserInfo userInfo) {
        addressValue.setText(userInfo.address);
        cardInfo.setAddress(userInfo.address);

        dayValue.setText(userInfo.brithday.substring(8, 10));
        monthValue.setText(userInfo.brithday.substring(5, 7));
        yearValue.setText(userInfo.brithday.substring(0, 4));
        if (cardInfo.getPhoto() != null) {
            personInfoBean.setHeadImage(cardInfo.getPhoto());
            Bitmap bitmap = BitmapFactory.decodeByteArray(cardInfo.getPhoto(), 0, cardInfo.getPhoto().length);
            ivIdPhoto.setImageDrawable(new BitmapDrawable(this.getResources(), bitmap));
        } else {
            ToastUtil.showToast(IdCardInformationActivity.this, "获取头像失败，请重新读卡");
            return;
        }
        Log.e("---string", "updateIDCareInfo:= " + userInfo.brithday.length());
        cardInfo.setBirthday(DateUtil.insertStr1(userInfo.brithday, "-"));
        idNumValue.setText(userInfo.id);
        IdNum = userInfo.id;
        cardInfo.setIdNo(IdNum);
        nationValue.setText(userInfo.nation);
        cardInfo.setNation(userInfo.nation);
        nameValue.setText(userInfo.name);
        cardInfo.setName(userInfo.name);
        sexValue.setText(userInfo.sex);
        // Sex is stored as a code: 男 becomes 1 and 女 becomes 2, and anything else leaves the
        // previous value. The age check in onClick compares these codes.
        if ("男".equals(userInfo.sex)) {
            cardInfo.setSex("1");
        } else if ("女".equals(userInfo.sex)) {
            cardInfo.setSex("2");
        }
        signDepartmentValue.setText(userInfo.issue);
        cardInfo.setIssueUnit(userInfo.issue);
        // The two eight-digit dates split off in initData or onActivityResult are rejoined with
        // DateUtil.insertStr around a dash. The displayed text then becomes the valid period.
        expiryDateValue.setText(DateUtil.insertStr(userInfo.exper, ".") + '-' + DateUtil.insertStr(userInfo.exper2, "."));
        cardInfo.setValidPeriod(expiryDateValue.getText().toString());

        // Hands the manual-entry photo paths or the card data to whichever photo fragment is
        // selected.
        if (radioManual.isChecked()){
            if (backImage!= null && !backImage.isEmpty()){
                manualPhotoFragment.setBackFile(backImage);
            }
            if (frontImage!= null && !frontImage.isEmpty()){
                manualPhotoFragment.setFrontFile(frontImage);
            }
        }

        if (autoPhotoFragment!=null && radioButton.isChecked()){
            autoPhotoFragment.setData(cardInfo);
        }
        return;
    }


    /**
     * 获取身份证信息
     */
    public void submitIdCardInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        personInfoBean.setIdNo(cardInfo.getIdNo());
        params.put("name", cardInfo.getName());
        params.put("address", cardInfo.getAddress());
        params.put("validPeriod", cardInfo.getValidPeriod());
        params.put("nation", cardInfo.getNation());
        params.put("issueUnit", cardInfo.getIssueUnit());
        if (!TextUtils.isEmpty(cardInfo.getIdNo()) && cardInfo.getIdNo().length() == 18) {
            params.put("idNo", cardInfo.getIdNo());
        } else {
            ToastUtil.showToast(IdCardInformationActivity.this, cardInfo.getIdNo() + "身份证号码异常，请重新录入");
            return;
        }

        params.put("photoId", ImagId);
        HttpThread httpThread = new HttpThread(Config.POSTIDCARD_INFORMATION, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = 301;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                IdCardInformationActivity.this.onNotLogin(response);
            }
        }, params, IdCardResultResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    /**
     * 存入个人档案
     */
    public void saveIdCardInfo() {
        Map<String, Object> params = new HashMap<String, Object>();
        personInfoBean.setIdNo(cardInfo.getIdNo());
        params.put("name", cardInfo.getName());
        params.put("sex", cardInfo.getSex());
        params.put("birthday", cardInfo.getBirthday());
        params.put("address", cardInfo.getAddress());
        params.put("validPeriod", cardInfo.getValidPeriod());
        params.put("nation", cardInfo.getNation());
        params.put("issueUnit", cardInfo.getIssueUnit());
        if (!TextUtils.isEmpty(cardInfo.getIdNo()) && cardInfo.getIdNo().length() == 18) {
            params.put("idNo", cardInfo.getIdNo());
        } else {
            ToastUtil.showToast(IdCardInformationActivity.this, cardInfo.getIdNo() + "身份证号码异常，请重新录入");
        }
        params.put("photoId", ImagId);
        params.put("photoUrl", url);
        params.put("photoData", photoData);

        HttpThread httpThread = new HttpThread(Config.SAVE_ID_CARD_FORMATION, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = POST_ID_INFORMATION;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                IdCardInformationActivity.this.onNotLogin(response);
            }
        }, params, BaseResponse.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }



    /**
     * Maps degree modulo 4 to a rotation: 0 gives 90, 1 gives 180, 2 gives 270 and 3 gives 0. A
     * negative input such as -1 leaves remainder -1, which matches no case, so 360 is returned.
     */
    public int getRoll_head(int degree) {
        int roll = degree % 4;
        switch (roll) {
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

    /**
     * Uses the same mapping as getRoll_head; for example 6 leaves remainder 2 and gives 270.
     */
    public int getRoll_Opposite(int degree) {
        int roll = degree % 4;
        switch (roll) {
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

    /**
     * 进场 方式判断接口
     */
    private void judgeIsEntrance(String idCardNo) {
        if (Config.JUDGE_IS_ENTRANCE!=null) {
            RequestData requestData = new RequestData(Config.JUDGE_IS_ENTRANCE + "?id=" + idCardNo, JudgeMemberEntraceBean.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = response;
                    msg.what = JUDGE_INTRANCE;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    IdCardInformationActivity.this.onNotLogin(response);
                }
            });
            requestData.sendGet();
        }else {
            ToastUtil.showToast(this, "登陆失效，请重新登录");
            goLoginActivity();
        }
    }

    /**
     * Builds the dialog and its list only on the first call; later replies just notify the
     * adapter. Confirm closes it, and neither back nor an outside touch can dismiss it.
     */
    private void showPoorRecordDialog(IdCardInformationActivity instance){
        if (mPoorRecordDialog == null){
            View view = getLayoutInflater().inflate(R.layout.dialog_show_poor_record, null);
            mPoorRecordDialog = new MyDialog(this, view, R.style.DialogTheme);
            RecyclerView recordList = (RecyclerView) mPoorRecordDialog.findViewById(R.id.recordList);
            recordList.setLayoutManager(new LinearLayoutManager(this));
            poorRecordAdapter = new PoorRecordAdapter(instance,dataList);
            recordList.setAdapter(poorRecordAdapter);
        }
        Button confirm = (Button) mPoorRecordDialog.findViewById(R.id.confirm);
        Button cancel = (Button) mPoorRecordDialog.findViewById(R.id.button_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPoorRecordDialog.dismiss();
            }
        });
        mPoorRecordDialog.setCancelable(false);
        mPoorRecordDialog.setCanceledOnTouchOutside(false);
        mPoorRecordDialog.show();
    }

    /**
     * 查询不良记录接口
     */
    private void queryPoorRecordList(String idCardNo) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("idNo",idCardNo);
        HttpThread httpThread = new HttpThread(Config.QUERY_POOR_RECORD, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                Message msg = mHandler.obtainMessage();
                msg.obj = response;
                msg.what = QUERY_POOR_RECORD;
                mHandler.sendMessage(msg);
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                IdCardInformationActivity.this.onNotLogin(response);
            }
        }, params, PoorRecordBean.class);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 104:
                        if (cardInfo==null){
                            cardInfo = new IDCardNewBean();
                        }
                        Bundle bundle = data.getExtras();
                        // Manual entry switches the selector to manual. When both photo paths are
                        // non-empty, a fresh ManualPhotoFragment is added before the paths are set
                        // on it.
                        radioManual.setChecked(true);
                        if (bundle.getString("backImage")!=null || bundle.getString("frontImage")!=null){
                            if (bundle.getString("backImage")!=null && bundle.getString("frontImage")!=null){
                                if (!bundle.getString("backImage").isEmpty() && !bundle.getString("frontImage").isEmpty()){
                                    manualPhotoFragment = new ManualPhotoFragment();
                                    getSupportFragmentManager().beginTransaction().add(R.id.container_radiobutton, manualPhotoFragment).commit();

                                }
                            }
                            if (bundle.getString("backImage")!=null && !bundle.getString("backImage").isEmpty() ){
                                backImage = bundle.getString("backImage");
                                manualPhotoFragment.setBackFile(backImage);
                            }
                            if (bundle.getString("frontImage")!=null && !bundle.getString("frontImage").isEmpty() ){
                                frontImage = bundle.getString("frontImage");
                                manualPhotoFragment.setFrontFile(frontImage);
                            }
                        }

                        cardInfo.setAddress(bundle.getString("address"));
                        cardInfo.setName(bundle.getString("name"));
                        cardInfo.setSex(bundle.getString("sex"));
                        cardInfo.setIdNo(bundle.getString("idCardNo"));
                        cardInfo.setNation(bundle.getString("nation"));
                        cardInfo.setBirthday(bundle.getString("birthday"));
                        cardInfo.setIssueUnit(bundle.getString("group"));
                        cardInfo.setValidPeriod(bundle.getString("expiryDay"));
                        // The photo extra is decoded, scaled to 102 by 126 and kept as JPEG. An
                        // undecodable photo returns here, before selectStatu is set and before
                        // judgeIsEntrance runs.
                        if (bundle.getString("photo")!=null){
                            headBase64 = bundle.getString("photo");
                            photoData = bundle.getString("photo");
                            Bitmap bitmap = base64ToBitmap(headBase64);
                            if (bitmap == null) {
                                return;
                            }
                            Bitmap bitmap2 = changeBitmapSize(bitmap);
                            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                            bitmap2.compress(Bitmap.CompressFormat.JPEG, 100, byteStream);
                            byte[] bytes = byteStream.toByteArray();
                            idImage = bytes;
                            cardInfo.setPhoto(bytes);
                        }
                        selectStatu = SELECT.MANUAL;
                        UserInfo bean = new UserInfo();
                        bean.address =    bundle.getString("address");
                        // The birthday is kept exactly as returned, because updateIDCareInfo
                        // slices it by character position.
                        bean.brithday = bundle.getString("birthday");
                        if ( bundle.getString("expiryDay").contains("-")){
                            //截取有效期关键词
                            bean.exper = bundle.getString("expiryDay").split("-")[0].replace(".","");
                            //截取有效期关键词
                            bean.exper2 = bundle.getString("expiryDay").split("-")[1].replace(".","");
                        }else {
                            ToastUtil.showToast(IdCardInformationActivity.this,"有限期限采集失败，请重新采集");
                        }
                        bean.id = bundle.getString("idCardNo");
                        bean.issue = bundle.getString("group");
                        bean.name = bundle.getString("name");
                        bean.nation = bundle.getString("nation");
                        bean.sex = bundle.getString("sex");
                        currentpeople = bean;
                        judgeIsEntrance(bean.id);
                        break;
                }
            case RESULT_CANCELED:
                break;
        }

    }

    /**
     * Scales any bitmap to 102 by 126 pixels with filtering, stretching it when the aspect ratio
     * differs. For example, a 204 by 252 input scales by 0.5 on both axes. The source bitmap is
     * left as it is.
     */
    private Bitmap changeBitmapSize(Bitmap bit) {
        int width = bit.getWidth();
        int height = bit.getHeight();
        Log.e("width","width:" + width);
        Log.e("height","height:" + height);
        Matrix matrix = new Matrix();
        float scaleWidth = (float) 102 / width;
        float scaleHeight = (float) 126 / height;
        matrix.postScale(scaleWidth, scaleHeight);  //第一个参数:宽的缩放比例, 第二个参数:高的缩放比例
        Bitmap bitmap=Bitmap.createBitmap(bit,0,0,width,height,matrix,true);
        int newWidth = bitmap.getWidth();
        int newHeight = bitmap.getHeight();
        Log.e("newWidth","newWidth" + newWidth);
        Log.e("newHeight","newHeight" +newHeight);
        return bitmap;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }


    /**
     * Returns null when the decoded bytes are not an image, and each caller checks for that before
     * scaling.
     */
    protected static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64Utils.decode(base64Data, 2);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Calls the hidden isConnected method through reflection and returns the first bonded device
     * that reports itself connected. It returns null when none does or when a reflective call
     * throws one of the caught exceptions.
     */
    private BluetoothDevice getDevice() {
        BluetoothDevice device = null;
        try {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            Method methodState = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            methodState.setAccessible(true);

            Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
            for (BluetoothDevice dev : devices) {
                //判断设备是否连接
                Method methodIsConnected = BluetoothDevice.class.getDeclaredMethod("isConnected");
                methodState.setAccessible(true);
                boolean isConnected = (boolean) methodIsConnected.invoke(dev);
                if (isConnected) {
                    device = dev;
                    break;
                }
            }

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return device;
    }

    //---------百度识别---------nfc 身份证设备
    public void initAccessToken() {
        OCR.getInstance(getApplicationContext()).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                hasGotToken = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                alertText("licence方式获取token失败", error.getMessage());
            }
        }, getApplicationContext());
    }

    /**
     * runOnUiThread lets it be called from any thread, such as the OCR token callback. The one
     * shared builder is reused for each alert.
     */
    private void alertText(final String title, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                alertDialog.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    private boolean hasGotToken = false;

    /**
     * Shows a long toast while the token is still missing and returns the flag unchanged.
     */
    private boolean checkTokenStatus() {
        if (!hasGotToken) {
            Toast.makeText(getApplicationContext(), "token还未成功获取", Toast.LENGTH_LONG).show();
        }
        return hasGotToken;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                super.onBackPressed();
                break;
            // Manual entry passes the current field values, the manual fragment's photo names and
            // URLs, and the head image to ManualCollectActivity, preferring Base64 over the stored
            // path. The result returns to onActivityResult under request code 104.
            case R.id.tv_manual_collect: // manual 手动采集
                if (!checkTokenStatus()) {
                    return;
                }
                Intent manual = new Intent(this, ManualCollectActivity.class);

                if (nameValue.getText() != null){
                    manual.putExtra("name",nameValue.getText().toString() );
                }
                if (sexValue.getText() != null){
                    manual.putExtra("sex",sexValue.getText().toString() );
                }
                if (nationValue.getText() != null){
                    manual.putExtra("nation",nationValue.getText().toString() );
                }
                // The birthday extra is sent only when year, month and day all have text, for
                // example 1990-05-17.
                if (!(yearValue.getText().toString().isEmpty()) && !(monthValue.getText().toString().isEmpty()) && !(dayValue.getText().toString().isEmpty())){
                    manual.putExtra("birthday",yearValue.getText().toString() + "-" + monthValue.getText().toString() + "-" + dayValue.getText().toString() );

                }

                if (addressValue.getText() != null){
                    manual.putExtra("address",addressValue.getText().toString() );
                }

                if (idNumValue.getText() != null){
                    manual.putExtra("idNo",idNumValue.getText().toString() );
                }

                if (signDepartmentValue.getText() != null){
                    manual.putExtra("group",signDepartmentValue.getText().toString() );
                }

                if (expiryDateValue.getText() != null){
                    manual.putExtra("expiryDate",expiryDateValue.getText().toString() );
                }
                //保存手动拍照的照片
                if (manualPhotoFragment != null){
                    if (manualPhotoFragment.getFrontFileName() != null ){
                        manual.putExtra("frontFile",manualPhotoFragment.getFrontFileName());
                    }
                    if (manualPhotoFragment.getFrontUrl() != null && !manualPhotoFragment.getFrontUrl().isEmpty()){
                        manual.putExtra("frontUrl",manualPhotoFragment.getFrontUrl() );
                    }
                    if (manualPhotoFragment.getBackFileName() != null ){
                        manual.putExtra("backFile",manualPhotoFragment.getBackFileName());
                    }
                    if (manualPhotoFragment.getBackUrl() != null && !manualPhotoFragment.getBackUrl().isEmpty()){
                        manual.putExtra("backUrl",manualPhotoFragment.getBackUrl() );
                    }
                }

                if (headBase64!=null && !headBase64.isEmpty()){
                    manual.putExtra("headBase64",headBase64 );
                }else if (headImage!=null && !headImage.isEmpty()) {
                    manual.putExtra("headImage",headImage);
                }

                startActivityForResult(manual, 104);

                break;
            case R.id.tv_bluetooth: // Bluetooth采集
                // When the reader client reports state 2 and a connected bonded device exists, the
                // reader screen opens with that device; otherwise the scan screen opens. personId
                // is forwarded so the returning ble bundle marks the person as existing. getDevice
                // runs a second time to fill the device extra.
                BtReadClient btReadClient = BtReadClient.getInstance();
                btReadClient.getDeviceInfo();
                if (btReadClient != null && btReadClient.getBtState() == 2){
                    if (getDevice() != null){
                        Intent ble = new Intent(this,BluetoothReadCardActivity.class);
                        if (personId!=null){
                            ble.putExtra("personId",personId);
                        }
                        ble.putExtra(BluetoothDevice.EXTRA_DEVICE,getDevice());
                        startActivity(ble);
                    }else {
                        Intent ble = new Intent(this,ScanBLEDeviceActivity.class);
                        if (personId!=null){
                            ble.putExtra("personId",personId);
                        }
                        startActivity(ble);
                    }
                }else {
                    Intent ble = new Intent(this,ScanBLEDeviceActivity.class);
                    if (personId!=null){
                        ble.putExtra("personId",personId);
                    }
                    startActivity(ble);
                }

                break;
            case R.id.next1: //下一步
                // The button only acts when IsFastClick.isFastClick() returns true.
                if (IsFastClick.isFastClick()){
                    // A real-name person skips every check and goes straight to
                    // RealNameRegistration with isRealName 1, with idCardImgType defaulting to 2.
                    if (isRealName!=null && isRealName.equals("1")){
                        Intent nextIntent = new Intent(this,RealNameRegistration.class);
                        nextIntent.putExtra("type","2");
                        nextIntent.putExtra("idnum",idNo);
                        nextIntent.putExtra("personbean", personInfoBean);
                        nextIntent.putExtra("personId", personId);
                        nextIntent.putExtra("isRealName", "1");
                        nextIntent.putExtra("idCardImgType",idCardImgType!=null?idCardImgType:"2");
                        startActivity(nextIntent);
                        return;
                    }
                    if (cardInfo==null || TextUtils.isEmpty(cardInfo.getIdNo())){
                        ToastUtil.showToast(IdCardInformationActivity.this,"请读卡！");
                        return;
                    }
                    // A photo is required: either card bytes in idImage or a non-empty headImage
                    // from the data extra.
                    if (idImage == null && (headImage==null || (headImage!=null  && headImage.isEmpty()))){
                        ToastUtil.showToast(IdCardInformationActivity.this,"获取头像失败，请重新读卡");
                        return;
                    }
                    // Men (code 1) aged 60 or more and women (code 2) aged 55 or more get a
                    // warning first. Confirm continues to goNext and cancel stays here. For
                    // example, code 2 at age 55 shows the dialog, while code 1 at age 59 goes
                    // straight on.
                    if ((AgeUtil.getAgeByBirth(cardInfo.getBirthday()) >= 60 && cardInfo.getSex().equals("1")) || (AgeUtil.getAgeByBirth(cardInfo.getBirthday()) >= 55 && cardInfo.getSex().equals("2"))) {
                        //超龄提示
                        if (overSixtyDialog == null){
                            View view = getLayoutInflater().inflate(R.layout.dailog_over_sixty,null);
                            overSixtyDialog = new MyDialog(this,view,R.style.DialogTheme);
                        }
                        TextView content = (TextView) overSixtyDialog.findViewById(R.id.content);
                        if (cardInfo.getSex().equals("1")){
                            content.setText(getString(R.string.tip_over_sixty_man));
                        }else {
                            content.setText(getString(R.string.tip_over_sixty_women));
                        }
                        Button confirm = (Button) overSixtyDialog.findViewById(R.id.confirm);
                        Button cancel = (Button) overSixtyDialog.findViewById(R.id.button_cancel);
                        confirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                overSixtyDialog.dismiss();
                                goNext();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                overSixtyDialog.dismiss();
                            }
                        });
                        overSixtyDialog.setCancelable(false);
                        overSixtyDialog.setCanceledOnTouchOutside(false);
                        overSixtyDialog.show();
                    }else {
                        goNext();
                    }

                }
                break;
            case R.id.next2:
                Toast.makeText(IdCardInformationActivity.this,"该功能正在开发",Toast.LENGTH_LONG).show();

                break;


        }
    }

    /**
     * Requires every card field, then collects photo paths from the selected fragment and starts
     * the matching uploads. With no paths queued, only the head photo is uploaded, or
     * RealNameRegistration opens at once when there is no card photo. With only one side queued,
     * that side is uploaded in SINGLE mode; with both sides queued, front, back and head are
     * uploaded in DOUBLE mode.
     */
    public void goNext() {
        if (TextUtils.isEmpty(cardInfo.getName())) {
            ToastUtil.showToast(IdCardInformationActivity.this, "录入人员姓名为空！");
            return;
        }
        if (TextUtils.isEmpty(cardInfo.getSex())) {
            ToastUtil.showToast(IdCardInformationActivity.this, "录入人员性别为空！");
            return;
        }
        if (TextUtils.isEmpty(cardInfo.getValidPeriod())) {
            ToastUtil.showToast(IdCardInformationActivity.this, "录入人员身份证有效期限为空！");
            return;
        }
        if (TextUtils.isEmpty(cardInfo.getBirthday())) {
            ToastUtil.showToast(IdCardInformationActivity.this, "录入人员生日为空！");
            return;
        }
        if (TextUtils.isEmpty(cardInfo.getAddress())) {
            ToastUtil.showToast(IdCardInformationActivity.this, "录入人员地址为空！");
            return;
        }
        if (TextUtils.isEmpty(cardInfo.getNation())) {
            ToastUtil.showToast(IdCardInformationActivity.this, "录入人员民族为空！");
            return;
        }
        if (TextUtils.isEmpty(cardInfo.getIssueUnit())) {
            ToastUtil.showToast(IdCardInformationActivity.this, "录入人员身份证签发机关为空！");
            return;
        }

        positivi_filename.clear();
        impositivi_filename.clear();


        if (radioButton.isChecked()){
            //自动读卡
            if (autoPhotoFragment.getFrontImage().isEmpty()){
                if (autoPhotoFragment.getFrontUrl() == null || autoPhotoFragment.getFrontUrl()!=null && autoPhotoFragment.getFrontUrl().isEmpty()){
                    ToastUtil.showToast(IdCardInformationActivity.this, "请上传身份证正面照");
                    return;
                }
            }else {
                if (autoPhotoFragment.getFrontImage().isEmpty()){
                    ToastUtil.showToast(IdCardInformationActivity.this, "请上传身份证正面照");
                    return;
                }else {
                    positivi_filename.add(autoPhotoFragment.getFrontImage());
                }
            }

            if (autoPhotoFragment.getBackImage().isEmpty()){
                if (autoPhotoFragment.getBackUrl() == null || autoPhotoFragment.getBackUrl()!=null && autoPhotoFragment.getBackUrl().isEmpty()){
                    ToastUtil.showToast(IdCardInformationActivity.this, "请上传身份证反面照");
                    return;
                }
            }else {
                if (autoPhotoFragment.getBackImage().isEmpty()){
                    ToastUtil.showToast(IdCardInformationActivity.this, "请上传身份证反面照");
                    return;
                }else {
                    impositivi_filename.add(autoPhotoFragment.getBackImage());
                }
            }
        }else {
            // In manual mode a side counts as present when it has an image path or a file name.
            // Every non-empty value is queued, so one side can upload two files in one request.
            if (manualPhotoFragment.getFrontImage().isEmpty() && manualPhotoFragment.getFrontFileName() == null){
                if (manualPhotoFragment.getFrontUrl() == null || manualPhotoFragment.getFrontUrl()!=null && manualPhotoFragment.getFrontUrl().isEmpty()){
                    ToastUtil.showToast(IdCardInformationActivity.this, "请上传身份证正面照");
                    return;
                }
            }else {
                if (manualPhotoFragment.getFrontImage().isEmpty() && manualPhotoFragment.getFrontFileName() == null){
                    ToastUtil.showToast(IdCardInformationActivity.this, "请上传身份证正面照");
                    return;
                }
                if (!manualPhotoFragment.getFrontImage().isEmpty()){
                    positivi_filename.add(manualPhotoFragment.getFrontImage());
                }
                if (manualPhotoFragment.getFrontFileName() != null && !manualPhotoFragment.getFrontFileName().isEmpty()){
                    positivi_filename.add(manualPhotoFragment.getFrontFileName());
                }
            }

            if (manualPhotoFragment.getBackImage().isEmpty() &&  manualPhotoFragment.getBackFileName() == null){
                if (manualPhotoFragment.getBackUrl() == null || manualPhotoFragment.getBackUrl()!=null && manualPhotoFragment.getBackUrl().isEmpty()){
                    ToastUtil.showToast(IdCardInformationActivity.this, "请上传身份证反面照");
                    return;
                }
            }else {
                if (manualPhotoFragment.getBackImage().isEmpty() && manualPhotoFragment.getBackFileName() == null){
                    ToastUtil.showToast(IdCardInformationActivity.this, "请上传身份证反面照");
                    return;
                }
                if (!manualPhotoFragment.getBackImage().isEmpty()){
                    impositivi_filename.add(manualPhotoFragment.getBackImage());
                }

                if (manualPhotoFragment.getBackFileName() != null && !manualPhotoFragment.getBackFileName().isEmpty()){
                    impositivi_filename.add(manualPhotoFragment.getBackFileName());
                }
            }
        }
        // When both lists are empty, DOUBLE mode is set and the head-upload reply calls
        // updateIdCardInfo directly, since it also checks that the lists are empty.
        if (positivi_filename.size() == 0 && impositivi_filename.size() == 0) {
            imageMode = IMAGE_MODE.DOUBLE;
            if (idImage!=null){
                postImaget();
            }else {
                Intent next = new Intent(this, RealNameRegistration.class);
                next.putExtra("type","2");
                next.putExtra("idnum",idNo);
                next.putExtra("personbean", personInfoBean);
                next.putExtra("personId", personId);
                next.putExtra("isRealName", "2");
                next.putExtra("idCardImgType",idCardImgType!=null?idCardImgType:"2");
                startActivity(next);
            }
        } else if (positivi_filename.size() > 0 && impositivi_filename.size() == 0) {
            imageMode = IMAGE_MODE.SINGLE;
            initPositiviImage();
        } else if (impositivi_filename.size() > 0 && positivi_filename.size() == 0) {
            imageMode = IMAGE_MODE.SINGLE;
            initimpositivi();
        } else {
            // All three uploads run with the counter at 0, so the third successful reply triggers
            // the profile request.
            imageMode = IMAGE_MODE.DOUBLE;
            photopost_num = 0;
            initPositiviImage();
            initimpositivi();
            postImaget();
        }
    }


    @SuppressLint("HandlerLeak")
    private static class MyHandler extends Handler {

        WeakReference<IdCardInformationActivity> mWeakReference;

        MyHandler(IdCardInformationActivity instance) {
            mWeakReference = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            IdCardInformationActivity activity = mWeakReference.get();
            switch (msg.what) {
                // Reply to saveIdCardInfo: only errors are reported, and success does nothing
                // more.
                case POST_ID_INFORMATION:
                    BaseResponse response = (BaseResponse) msg.obj;
                    if (response == null) {
                        Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!response.getCode().equals("200")) {
                        Toast.makeText(activity, response.getMessage(), Toast.LENGTH_LONG).show();
                        return;
                    }
                    break;

                // Head upload: the returned id and url become ImagId and url. With no side photos
                // queued this is the only upload, so the update runs at once; otherwise it counts
                // toward 3. A null reply or null data does not count, so the profile request then
                // does not run.
                case UPLOAD_IMAGE_HEAD:
                    FileResponse response1 = (FileResponse) msg.obj;
                    if (response1 == null) {
                        activity.dismissDialog();
                        Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response1.getData() != null) {
                        activity.ImagId = response1.getData();
                        activity.url = response1.getUrl();
                        if (activity.positivi_filename.size() == 0 && activity.impositivi_filename.size() == 0) {
                            activity.updateIdCardInfo();
                        }else {
                            activity.photopost_num++;
                            if (activity.photopost_num >= 3) {
                                if (activity.isFirst) { //查询不到人员，则无人员Id，需要重新创建人员
                                    activity.submitIdCardInfo();
                                } else { //查询到人员
                                    activity.updateIdCardInfo();
                                }
                            }
                        }
                    }
                    break;
                // Front upload: stores the front image id. SINGLE mode updates at once; DOUBLE
                // mode counts toward 3 and then creates the person when isFirst is true, or
                // updates it otherwise.
                case UPLOAD_IMAGE_IDCARD_FRONT:
                    FileResponse response2 = (FileResponse) msg.obj;
                    if (response2 == null) {
                        activity.dismissDialog();
                        Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response2.getData() != null) {
                        activity.personInfoBean.setFrontImageId(response2.getData());
                        if (imageMode == IdCardInformationActivity.IMAGE_MODE.SINGLE) {
                            activity.updateIdCardInfo();
                        } else {
                            activity.photopost_num++;
                            if (activity.photopost_num >= 3){
                                if (activity.isFirst) { //查询不到人员，则无人员Id，需要重新创建人员
                                    activity.submitIdCardInfo();
                                } else { //查询到人员
                                    activity.updateIdCardInfo();
                                }
                            }
                        }
                    }
                    break;
                // Back upload: handled like the front upload, but stores the back image id.
                case UPLOAD_IMAGE_IDCARD_BACK:
                    FileResponse response3 = (FileResponse) msg.obj;
                    if (response3 == null) {
                        activity.dismissDialog();
                        Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (response3.getData() != null) {
                        activity.personInfoBean.setBackImageId(response3.getData());
                        if (imageMode == IdCardInformationActivity.IMAGE_MODE.SINGLE) {
                            activity.updateIdCardInfo();
                        } else {
                            activity.photopost_num++;
                            if (activity.photopost_num >= 3){
                                if (activity.isFirst) { //查询不到人员，则无人员Id，需要重新创建人员
                                    activity.submitIdCardInfo();
                                } else { //查询到人员
                                    activity.updateIdCardInfo();
                                }
                            }
                        }
                    }

                    break;
                // Reply to submit or update. On code 200 RealNameRegistration opens with
                // isRealName 1 for an auto read or 2 for manual, and idCardImgType taken from the
                // selected radio; the counter resets and the full profile is saved. Any other code
                // shows the server message.
                case 301://更新人员信息
                    IdCardResultResponse cardResultResponse = (IdCardResultResponse) msg.obj;
                    activity.dismissDialog();
                    if (cardResultResponse == null) {
                        Toast.makeText(activity, R.string.request_error, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (cardResultResponse != null && cardResultResponse.getCode().equals("200")) {

                        Intent next1 = new Intent(activity, RealNameRegistration.class);
                        next1.putExtra("type","2");
                        next1.putExtra("idnum",activity.IdNum);
                        next1.putExtra("personbean", activity.personInfoBean);
                        next1.putExtra("personId", activity.personId);
                        next1.putExtra("isRealName", activity.selectStatu == SELECT.AUTO?"1":"2");
                        next1.putExtra("idCardImgType",activity.radioButton.isChecked()?"1":"2");
                        activity.startActivity(next1);
                        activity.photopost_num = 0;
                        activity.saveIdCardInfo();
                    }else {
                        ToastUtil.showToast(activity,cardResultResponse.getMessage());
                    }

                    break;
                // Reply to judgeIsEntrance; an auto read checks the auto radio first.
                case JUDGE_INTRANCE:
                    JudgeMemberEntraceBean entraceBean = (JudgeMemberEntraceBean) msg.obj;
                    if (entraceBean == null) {
                        Toast.makeText(activity, "人员判断是否进场接口错误", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (activity.selectStatu == SELECT.AUTO){
                        activity.radioButton.setChecked(true);
                    }

                    if (entraceBean.getCode().equals("200")) {
                        // && binds tighter than ||. The fields are filled and nothing else happens
                        // either when isRealName is null and isFirst is false, or when isRealName
                        // is 2.
                        if (activity.isRealName == null && !activity.isFirst || activity.isRealName != null && activity.isRealName.equals("2")) { //如果本身没实名且人员已入场
                            activity.updateIDCareInfo(activity.currentpeople);
                            return;
                        }

                        // For a real-name person the card is not copied into the fields. A stored
                        // idCardImgType of 2 switches back to the manual radio.
                        if (activity.isRealName!=null && activity.isRealName.equals("1")){
                            //已实名 不允许修改
                            if (activity.idCardImgType!=null && activity.idCardImgType.equals("2")){
                                activity.radioManual.setChecked(true);
                            }
                            ToastUtil.showToast(activity,"已实名用户不可修改身份证信息,如需修改其他信息，请点击下一步");
                        }
                        // For a new entry answered with 200, a dialog offers the person's detail
                        // screen. Go opens OnePersonOneFileActivity when the archive version is 1
                        // and PersonnelInformationActivity otherwise, with the person id from the
                        // reply, then finishes this screen. Cancel drops cardInfo, re-enables
                        // manual entry, resets the photo and clears the auto fragment's images.
                        if (activity.isFirst) { //提示是否前往人员详情
                            if (activity.enterDialog == null) {
                                View view = activity.getLayoutInflater().inflate(R.layout.dialog_go_persponnel_detail, null);
                                activity.enterDialog = new MyDialog(activity, view, R.style.DialogTheme);
                            }
                            Button button_go = (Button) activity.enterDialog.findViewById(R.id.button_go);
                            Button button_cancel = (Button) activity.enterDialog.findViewById(R.id.button_cancel);
                            button_go.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (MyApplication.getArchivesVersion()!=null && MyApplication.getArchivesVersion().equals("1")) {
                                        activity.startActivity(new Intent(activity, OnePersonOneFileActivity.class).putExtra("idNum",entraceBean.getData().getOrgPersonBean().getId()));
                                    }else {
                                        activity.startActivity(new Intent(activity, PersonnelInformationActivity.class).putExtra("idNum",entraceBean.getData().getOrgPersonBean().getId()));
                                    }
                                    activity.finish();
                                }
                            });
                            button_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    activity.enterDialog.dismiss();
                                    activity.cardInfo = null;
                                    activity.tvManualCollect.setEnabled(true);
                                    activity.tvManualCollect.setTextColor(Color.parseColor("#43FFB2"));
                                    GlideUtil.loadImage(activity, R.color.headImageBg, IdCardInformationActivity.ivIdPhoto, R.color.headImageBg);
                                    //清空
                                    if (activity.autoPhotoFragment!=null){
                                        activity.autoPhotoFragment.setBackImage("");
                                        activity.autoPhotoFragment.setFrontImage("");
                                    }
                                }
                            });
                            activity.enterDialog.setCancelable(false);
                            activity.enterDialog.setCanceledOnTouchOutside(false);
                            activity.enterDialog.show();
                        }
                    } else {
                        //首次录入且读到证件号时更新信息并查询不良记录
                        if (!activity.isFirst || activity.currentpeople==null || activity.currentpeople.id==null){
                            Toast.makeText(activity, entraceBean.getMessage(), Toast.LENGTH_SHORT).show();
                        }else {
                            activity.updateIDCareInfo(activity.currentpeople);
                            //调不良记录接口
                            activity.queryPoorRecordList(activity.currentpeople.id);
                        }

                    }
                    break;
                // Bad-record reply: an empty row list returns without a dialog. Otherwise the rows
                // replace dataList, and the dialog is built on the first reply and reshown with
                // the adapter notified after that.
                case QUERY_POOR_RECORD:
                    activity.dismissDialog();
                    if (msg.obj == null){
                        Toast.makeText(activity, "不良记录查询接口错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    PoorRecordBean poorRecordBean = (PoorRecordBean) msg.obj;
                    if (poorRecordBean != null){
                        if (poorRecordBean.getCode().equals("200")){
                            //更新数据
                            if (poorRecordBean.getRows().size() <= 0){
                                return;
                            }
                            activity.dataList.clear();
                            activity.dataList.addAll(poorRecordBean.getRows());
                            //显示
                            if (activity.mPoorRecordDialog == null){
                                activity.showPoorRecordDialog(activity);
                            }else {
                                activity.poorRecordAdapter.notifyDataSetChanged();
                                activity.mPoorRecordDialog.show();
                            }
                        }else {
                            Toast.makeText(activity, poorRecordBean.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                //nfc 信息反馈
                case 1000:
                    // Message 1000 carries a status string for tvTip; a null payload is ignored.
                    if (msg.obj == null) {
                        return;
                    }
                    String message = (String)msg.obj;
                    activity.tvTip.setText(message);
                    break;
            }
        }
    }




}
