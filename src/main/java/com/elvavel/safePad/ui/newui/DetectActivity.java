/*
 * Runs a camera face check before a signing step. The front camera feeds frames to a face
 * detection manager, and each frame's status code, or the first face's size and head pose, becomes
 * an on-screen tip. When a tracked face meets the criteria while the pose is good, the face is
 * cropped, saved to a file and posted as Base64 to the face-verify endpoint. The reply returns
 * through InnerHandler on the main thread. Code "200" opens NewSignActivity with request code 102
 * and forwards its OK or canceled result; any other code restarts detection.
 */
package com.elvavel.safePad.ui.newui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.authentication.utils.ToastUtil;
import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.DetectRegionProcessor;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.aip.face.FaceFilter;
import com.baidu.aip.face.PreviewView;
import com.baidu.aip.face.camera.PermissionCallback;
import com.baidu.idl.facesdk.FaceInfo;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.RequestData;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.BrightnessTools;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.FileUtil;
import com.elvavel.safePad.util.FileUtils;
import com.elvavel.safePad.util.SoundPoolHelper;
import com.elvavel.safePad.util.VolumeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.UUID;

public class DetectActivity extends BaseRequestActivity implements VolumeUtils.VolumeCallback {
    private static final int MSG_INITVIEW = 1001;
    private static final int MSG_PLAY_VIDEO = 1002;
    /**
     * Head-pose limit applied to both headPose values in both directions, so 15 or more, or -15 or
     * less, on either axis yields a tip instead of a good pose.
     */
    private static final double ANGLE = 15;
    private static final int MSG_VERIFY_FACE = 1003;
    /**
     * Volatile because the sound button, volumeChanged and the handler all touch it; it decides
     * the sound icon and, through the button, the SoundPoolHelper's enabled state.
     */
    protected volatile boolean mIsEnableSound = true;
    public static final String BEST_IMG = "best_head.jpg";
    private String titleName;
    private int MODE;
    private String personId;
    private String signUrl;
    private String categoryId;
    private int mBorderWidth = 0;
    private int mBorderColor = Color.parseColor("#28FFFFFF");
    /**
     * True while detection is stopped, either after a face is captured or after onStop. onTrack
     * returns early while it is set, onResume restarts the manager only when it is set, and a
     * failed verification clears it.
     */
    private boolean mDetectStoped = false;
    /**
     * Read from the "mode" extra, default 0. Mode 1 sends isFixed and forwards the server's
     * returned data as signUrl; any other mode sends idNo and forwards the signUrl received in the
     * intent.
     */
    private int mode;
    private String templateId;
    private String id;
    private ArrayList categoryIds;
    private String groupId;
    private static String teamId;
    private LinearLayoutManager mLayoutManager;
    private String isEducated;

    interface OnItemClickListener {
        void setOnItemClickListener(Bitmap iPictureUrl);
    }

    private PreviewView previewView;
    private TextureView mTextureView;
    private WaveView mWaveview;
    private TextView nameTextView;
    private DetectRegionProcessor cropProcessor = new DetectRegionProcessor();
    private ImageView iv;

    private int mScreenW;
    private int mScreenH;
    private Paint paint = new Paint();
    private ImageView closeIv;
    private List<Bitmap> mList = new ArrayList<>();
    private Handler mHandler = new Handler();
    private RecyclerView mRecyclerview;
    private FaceDetectManager faceDetectManager;
    private FaceRoundView rectView;
    private int mFrameIndex = 0;
    private SoundPoolHelper soundPoolHelper;
    private int mRound = 2;
    private ImageView mSoundView;
    /**
     * Written by the detect listener, true only when face size and both pose checks pass, and read
     * by the track listener. A capture happens only while it is true.
     */
    private boolean mGoodDetect = false;
    private MediaPlayer mediaPlayer;
    /**
     * Latest tip, written on the detection callback thread and read later in a UI runnable, so the
     * text shown is whatever was last written.
     */
    private String mCurTips;
    /**
     * Multiplier for the prompt-sound delay; with the value 1 each shown tip schedules
     * MSG_PLAY_VIDEO 3000 ms later.
     */
    private static int times = 1;
    /**
     * Time of the last tip shown, used to throttle tips to one per second.
     */
    private long mLastTipsTime = 0;
    private String filePath;
    private String idNo = "";
    private Timer timer;
    protected BroadcastReceiver mVolumeReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detect);
        if (getIntent() != null) {
            mode = getIntent().getIntExtra("mode", 0);
            titleName = getIntent().getStringExtra("name");
            personId = getIntent().getStringExtra("personId");
            signUrl = getIntent().getStringExtra("signUrl");
            categoryId = getIntent().getStringExtra("categoryId");
            isEducated = getIntent().getStringExtra("isEducated");
            templateId = getIntent().getStringExtra("templateId");
            id = getIntent().getStringExtra("id");
            // Stored as a raw ArrayList and forwarded unchanged with putStringArrayListExtra in
            // modes other than 1.
            categoryIds = getIntent().getStringArrayListExtra("categoryIds");
            groupId = getIntent().getStringExtra("groupId");
            idList = getIntent().getStringArrayListExtra("idList");
            idNo = getIntent().getStringExtra("idNo");
        }

        soundPoolHelper = new SoundPoolHelper(this);
        iv = (ImageView) findViewById(R.id.imageview);
        rectView = (FaceRoundView) findViewById(R.id.rect_view);
        nameTextView = (TextView) findViewById(R.id.name_text_view);
        faceDetectManager = new FaceDetectManager(this);
        mSoundView = (ImageView) findViewById(R.id.detect_sound);
        mSoundView.setImageResource(mIsEnableSound ? R.mipmap.ic_enable_sound_ext : R.mipmap.ic_disable_sound_ext);
        mSoundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIsEnableSound = !mIsEnableSound;
                mSoundView.setImageResource(mIsEnableSound ? R.mipmap.ic_enable_sound_ext : R.mipmap.ic_disable_sound_ext);
                // Keeps the sound helper in step with the toggle so prompt and success sounds
                // follow the button.
                soundPoolHelper.setEnableSound(mIsEnableSound);
            }
        });

        initScreen();
        initViews();
        // Replaces the plain Handler from the field initializer, which has no handleMessage, so it
        // must come before any MSG_* is sent. The 500 ms delay lets the views and camera source
        // set up first; then start() begins detection over the screen area measured by initScreen.
        mHandler = new InnerHandler(this);
        mHandler.sendEmptyMessageDelayed(MSG_INITVIEW, 500);
        mHandler.sendEmptyMessageDelayed(MSG_PLAY_VIDEO, 500);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (soundPoolHelper == null) {
            soundPoolHelper = new SoundPoolHelper(this);
        }
        // Registered on every resume and unregistered in onStop, so volume changes update the
        // sound state only while the activity is visible.
        mVolumeReceiver = VolumeUtils.registerVolumeReceiver(DetectActivity.this, this);

        // Restarts only a manager that onStop stopped; the first start comes from MSG_INITVIEW
        // instead.
        if (mDetectStoped) {
            faceDetectManager.start();
            mDetectStoped = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        soundPoolHelper.release();
        // Drops a pending prompt sound so it does not play while the activity is paused.
        mHandler.removeMessages(MSG_PLAY_VIDEO);
    }

    @Override
    protected void onStop() {
        super.onStop();
        VolumeUtils.unRegisterVolumeReceiver(DetectActivity.this, mVolumeReceiver);
        mVolumeReceiver = null;
        faceDetectManager.stop();
        // Marks detection stopped so late track callbacks are ignored and onResume knows to
        // restart it.
        mDetectStoped = true;
        // Recycles every still-live bitmap held in mList and then empties the list.
        int siz = mList.size();
        for (int i = 0; i < siz; i++) {
            Bitmap bitmap = mList.get(i);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        mList.clear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        soundPoolHelper.release();
        soundPoolHelper = null;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mHandler != null) {
            // Clears all pending messages, including a late MSG_VERIFY_FACE, so none is handled
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void initScreen() {
        WindowManager wm = getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenW = outMetrics.widthPixels;
        mScreenH = outMetrics.heightPixels;
        // Converts the dp_5 dimension to pixels for mRound.
        mRound = getResources().getDimensionPixelSize(R.dimen.dp_5);
    }

    /**
     * Sets up the camera preview and the face detection and tracking callbacks.
     */
    public void initViews() {
        previewView = (PreviewView) findViewById(R.id.preview_view);
        mTextureView = (TextureView) findViewById(R.id.texture_view);
        // A non-opaque TextureView lets the preview beneath it show through.
        mTextureView.setOpaque(false);
        // Keeps the screen awake for as long as the texture view is shown.
        mTextureView.setKeepScreenOn(true);
        CameraImageSource cameraImageSource = new CameraImageSource(this);
        cameraImageSource.setPreviewView(previewView);
        faceDetectManager.setImageSource(cameraImageSource);

        faceDetectManager.setOnFaceDetectListener(new FaceDetectManager.OnFaceDetectListener() {
            @Override
            public void onDetectFace(final int i, FaceInfo[] faceInfos, ImageFrame imageFrame) {
                String message = "";
                boolean zoom = false;
                boolean flag1 = false;
                boolean flag2 = false;
                if (i == 0) {
                    if (faceInfos != null && faceInfos[0] != null) {
                        FaceInfo faceInfo = faceInfos[0];
                        if (faceInfo != null && imageFrame != null) {
                            // Face-size check against the frame width. For a 640-pixel frame, a
                            // face at least 576 pixels wide gets the zoom-out tip, one at most 256
                            // wide gets the zoom-in tip, and anything in between passes.
                            if (faceInfo.mWidth >= imageFrame.getWidth() * 0.9) {
                                message = getResources().getString(R.string.detect_zoom_out);
                            } else if (faceInfo.mWidth <= imageFrame.getWidth() * 0.4) {
                                message = getResources().getString(R.string.detect_zoom_in);
                            } else {
                                zoom = true;
                            }
                        }

                        if (faceInfo != null) {
                            // The two axes are checked in turn, and the second overwrites the
                            // message, so when several checks fail only the last failing one is
                            // shown.
                            if (faceInfo.headPose[0] >= ANGLE) {
                                message = getResources().getString(R.string.detect_head_up);
                            } else if (faceInfo.headPose[0] <= -ANGLE) {
                                message = getResources().getString(R.string.detect_head_down);
                            } else {
                                flag1 = true;
                            }
                            if (faceInfo.headPose[1] >= ANGLE) {
                                message = getResources().getString(R.string.detect_head_left);
                            } else if (faceInfo.headPose[1] <= -ANGLE) {
                                message = getResources().getString(R.string.detect_head_right);
                            } else {
                                flag2 = true;
                            }

                            // Good only when the size check and both pose axes pass; any single
                            // failure clears it.
                            if (!zoom || !flag1 || !flag2) {
                                mGoodDetect = false;
                            } else {
                                mGoodDetect = true;
                            }
                        }
                    }
                } else if (i == 1) {
                    message = getResources().getString(R.string.detect_head_up);
                } else if (i == 2) {
                    message = getResources().getString(R.string.detect_head_down);
                } else if (i == 3) {
                    message = getResources().getString(R.string.detect_head_left);
                } else if (i == 4) {
                    message = getResources().getString(R.string.detect_head_right);
                } else if (i == 5) {
                    message = getResources().getString(R.string.detect_low_light);
                } else if (i == 6) {
                    message = getResources().getString(R.string.detect_face_in);
                } else if (i == 7) {
                    message = getResources().getString(R.string.detect_face_in);
                } else if (i == 10) {
                    message = getResources().getString(R.string.detect_keep);
                } else if (i == 11) {
                    message = getResources().getString(R.string.detect_occ_right_eye);
                } else if (i == 12) {
                    message = getResources().getString(R.string.detect_occ_left_eye);
                } else if (i == 13) {
                    message = getResources().getString(R.string.detect_occ_nose);
                } else if (i == 14) {
                    message = getResources().getString(R.string.detect_occ_mouth);
                } else if (i == 15) {
                    message = getResources().getString(R.string.detect_right_contour);
                } else if (i == 16) {
                    message = getResources().getString(R.string.detect_left_contour);
                } else if (i == 17) {
                    message = getResources().getString(R.string.detect_chin_contour);
                }
                mCurTips = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // show a tip at most once per second
                        if (System.currentTimeMillis() - mLastTipsTime > 1000) {
                            mHandler.sendEmptyMessageDelayed(MSG_PLAY_VIDEO, times * 3000);
                            nameTextView.setText(mCurTips);
                            mLastTipsTime = System.currentTimeMillis();
                        }
                        // Clears the tip for a good code-0 frame even inside the throttle window,
                        // so a good pose leaves no text on screen.
                        if (mGoodDetect && i == 0) {
                            nameTextView.setText("");
                        }
                    }
                });
                // A frame with no faces always resets the good-pose flag, so a capture cannot use
                // an earlier good frame.
                if (faceInfos == null) {
                    mGoodDetect = false;
                }
            }
        });


        faceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(final FaceFilter.TrackedModel model) {
                Log.d("MYSTATU", "mDetectStoped: " + mDetectStoped);
                // Drops track updates once a face has been captured or the activity has stopped.
                if (mDetectStoped) {
                    // detection has been stopped
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("DSLAJFLJE", "run: \u8df3\u8f6c\u4e86");
                        // A capture needs both this activity's pose and size checks (mGoodDetect)
                        // and the tracked model's own criteria.
                        if (mGoodDetect) {
                            if (model.meetCriteria()) {
                                if (null != soundPoolHelper) {
                                    soundPoolHelper.playSound(R.raw.face_good);
                                }
                                rectView.processDrawState(false);
                                // Both flags are set before cropping, so further track callbacks
                                // are ignored while the crop, save and upload run.
                                mDetectStoped = true;
                                mGoodDetect = false;
                                Bitmap face = model.cropFace();
                                if (face != null) {
                                    // Stops frames and cancels the prompt sound, then saves the
                                    // face under a random UUID file name and uploads that file.
                                    faceDetectManager.stop();
                                    mHandler.removeMessages(MSG_PLAY_VIDEO);
                                    filePath = FileUtils.saveBitmap(generateFileName(), face);
                                    uploadPic(filePath);
                                }
                            }
                        }
                    }
                });
            }
        });
        // Asks for CAMERA with request code 100 and reports the request as handled;
        // onRequestPermissionsResult starts detection once it is granted.
        cameraImageSource.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                ActivityCompat.requestPermissions(DetectActivity.this,
                        new String[]{Manifest.permission.CAMERA}, 100);
                return true;
            }
        });
        cameraImageSource.getCameraControl().setPreviewView(previewView);
        faceDetectManager.addPreProcessor(cropProcessor);

        int orientation = getResources().getConfiguration().orientation;
        boolean isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);
        // Portrait fits the preview to the width and landscape fits it to the height.
        if (isPortrait) {
            previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        } else {
            previewView.setScaleType(PreviewView.ScaleType.FIT_HEIGHT);
        }

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // Passes the current display rotation so the camera preview matches the screen
        // orientation.
        cameraImageSource.getCameraControl().setDisplayOrientation(rotation);

        setCameraType(cameraImageSource);

        closeIv = (ImageView) findViewById(R.id.closeIv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initBrightness();
        initPaint();
    }


    private static String generateFileName() {
        // A random UUID gives each saved face a distinct name, so repeated captures do not
        // overwrite earlier files.
        return UUID.randomUUID().toString();
    }

    /**
     * Shows the loading dialog, then builds the JSON body from the org id and the Base64 of the
     * saved file. The reply is posted to mHandler as MSG_VERIFY_FACE, so it is handled on the main
     * thread. Any exception while building or sending is only printed.
     */
    private void uploadPic(String filePath) {
        createLoadingDialog(this);
        showDialog("\u4eba\u8138\u6821\u9a8c\u4e2d...");
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("imageType", "BASE64");
            params.put("orgId", MyApplication.getInstance().getOrgId());
            params.put("image", FileUtil.encodeBase64File(filePath));
            // Mode 1 sends isFixed=true; every other mode identifies the person by idNo instead.
            if (mode == 1) {
                params.put("isFixed", true);
            } else {
                params.put("idNo", idNo);
            }
            RequestData data = new RequestData(Config.FACE_VERIFY, params, FileResponse.class, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = response;
                    msg.what = MSG_VERIFY_FACE;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onNotLogin(BaseResponse response) {
                    // Not-logged-in replies are handed to the base activity's handling instead of
                    // the verify flow.
                    DetectActivity.this.onNotLogin(response);
                }
            });
            data.sendJsonPost();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Checks for 100 because that code is the one used in the camera permission request; a
        // denial leaves detection unstarted.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            faceDetectManager.start();
        }
    }

    private void initBrightness() {
        int brightness = BrightnessTools.getScreenBrightness(this);
        // Raises the screen brightness to at least 200 and never lowers it: a reading of 120
        // becomes 200, while 230 is left unchanged.
        if (brightness < 200) {
            BrightnessTools.setBrightness(this, 200);
        }
    }

    /**
     * Starts face detection.
     */
    private void start() {
        // detect over the whole screen
        RectF detectedRect = new RectF(0, 0, mScreenW, mScreenH);
        cropProcessor.setDetectedRect(detectedRect);
        faceDetectManager.start();
    }

    /**
     * Adds a circular wave view over the given area.
     *
     * @param rect
     */
    private void initWaveview(Rect rect) {
        RelativeLayout root_view = (RelativeLayout) findViewById(R.id.root_view);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        // Places the view at the rectangle's top-left corner and repeats the same values as the
        // right and bottom margins.
        rlp.setMargins(rect.left, rect.top, rect.left, rect.top);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mWaveview = new WaveView(this);
        root_view.addView(mWaveview, rlp);
        mWaveview.setShapeType(WaveView.ShapeType.CIRCLE);
        mWaveview.setWaveColor(Color.parseColor("#28FFFFFF"), Color.parseColor("#3cFFFFFF")
        );
        // Sets both the field and the local to the same color before the border is applied.
        int borderColor = mBorderColor = Color.parseColor("#28f16d7a");
        mWaveview.setBorder(mBorderWidth, borderColor);
    }

    @Override
    public void volumeChanged() {
        try {
            AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (mAudioManager != null) {
                mIsEnableSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > 0;
                mSoundView.setImageResource(mIsEnableSound ? R.mipmap.ic_enable_sound_ext : R.mipmap.ic_disable_sound_ext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the delayed start, the prompt sound and the verify reply on the main thread,
     * holding the activity only through a weak reference.
     */
    private class InnerHandler extends Handler {
        private WeakReference<DetectActivity> mWeakReference;

        public InnerHandler(DetectActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mWeakReference == null || mWeakReference.get() == null) {
                return;
            }
            DetectActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_INITVIEW:
                    activity.start();
                    break;
                // The null check covers onDestroy, which sets the sound helper to null.
                case MSG_PLAY_VIDEO:
                    if (null != soundPoolHelper) {
                        soundPoolHelper.playSound(R.raw.detect_face_in);
                    }
                    break;
                case MSG_VERIFY_FACE:
                    // The dialog is dismissed before the reply is checked, so it closes on
                    // success, failure and null alike.
                    dismissDialog();
                    FileResponse response = (FileResponse) msg.obj;
                    if (response == null) {
                        // A null reply returns without restarting detection.
                        return;
                    }
                    // Only "200" counts as a match; any other code shows the toast and restarts
                    // detection.
                    if (response.getCode().equals("200")) {
                        // In mode 1 the server's returned data becomes the signUrl for
                        // NewSignActivity, and idList is forwarded.
                        if (mode == 1) {
                            startActivityForResult(new Intent(DetectActivity.this, NewSignActivity.class)
                                    .putExtra("mode", mode)
                                    .putExtra("name", titleName).putExtra("categoryId", categoryId)
                                    .putExtra("groupId", groupId).putExtra("idList", idList)
                                    .putExtra("signUrl", response.getData()), 102);
                            return;
                        }
                        startActivityForResult(new Intent(DetectActivity.this, NewSignActivity.class)
                                .putExtra("mode", mode)
                                .putExtra("name", titleName).putExtra("personId", personId)
                                .putExtra("signUrl", signUrl)
                                .putExtra("categoryId", categoryId)
                                .putExtra("groupId", groupId)
                                .putExtra("templateId", templateId)
                                .putExtra("id", id)
                                .putStringArrayListExtra("categoryIds", categoryIds), 102);
                    } else {
                        ToastUtil.showToast(DetectActivity.this, "\u7167\u7247\u4e0e\u672c\u4eba\u4e0d\u5339\u914d\uff0c\u8bf7\u91cd\u8bd5");
                        // Clears the stopped flag and restarts the manager, then redraws the
                        // overlay's active state so the user can try again.
                        mDetectStoped = false;
                        faceDetectManager.start();
                        rectView.processDrawState(true);
                    }
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both OK and canceled from NewSignActivity are passed on to this activity's caller before
        // finishing; other result codes leave it open.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 102 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void initPaint() {
        paint.setColor(Color.GREEN);
        // A green outline paint for drawing shapes; only its color and style are set.
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Read from the "idList" extra and forwarded only in mode 1.
     */
    private ArrayList<String> idList;

    private void setCameraType(CameraImageSource cameraImageSource) {
        // 1 selects the front camera
        cameraImageSource.getCameraControl().setCameraFacing(1);
    }
}
