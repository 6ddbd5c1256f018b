/*
 * Checks people in to a safety activity by face. Camera frames flow from CameraImageSource into
 * FaceDetectManager, and while detecting is on, the track listener takes the first face that meets
 * the detector's criteria. That face is cropped, saved to a file and uploaded to the check-in
 * address for the activity id from the intent. The handler then either finishes with RESULT_OK on
 * a recognised attendee or shows why and restarts detection two seconds later. Detection starts in
 * onResume and after the camera permission is granted, and stops in onPause.
 */
package com.elvavel.safePad.ui.newui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.aip.face.CameraImageSource;
import com.baidu.aip.face.FaceDetectManager;
import com.baidu.aip.face.FaceFilter;
import com.baidu.aip.face.PreviewView;
import com.baidu.aip.face.camera.PermissionCallback;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.MemberResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 安全活动刷脸签到：检测到人脸后上传照片，识别出的参加人员签到
 */
public class FaceCheckInActivity extends BaseRequestActivity {
    private static final int MSG_CHECK_IN = 1003;
    private static final int MSG_RESTART = 1004;

    private FaceDetectManager faceDetectManager;
    private TextView tvTip;
    private String activityId;
    /**
     * Gates the track listener: it is on only between start() and the first usable face or a
     * pause.
     */
    private boolean detecting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_check_in);
        activityId = getIntent().getStringExtra("id");
        tvTip = (TextView) findViewById(R.id.name_text_view);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        PreviewView previewView = (PreviewView) findViewById(R.id.preview_view);
        previewView.setScaleType(PreviewView.ScaleType.FIT_WIDTH);
        CameraImageSource cameraImageSource = new CameraImageSource(this);
        cameraImageSource.setPreviewView(previewView);
        cameraImageSource.getCameraControl().setPermissionCallback(new PermissionCallback() {
            @Override
            public boolean onRequestPermission() {
                // Request code 100 is matched in onRequestPermissionsResult, which starts
                // detection once the camera is granted.
                ActivityCompat.requestPermissions(FaceCheckInActivity.this, new String[]{Manifest.permission.CAMERA}, 100);
                return true;
            }
        });
        faceDetectManager = new FaceDetectManager(this);
        faceDetectManager.setImageSource(cameraImageSource);
        faceDetectManager.setOnTrackListener(new FaceFilter.OnTrackListener() {
            @Override
            public void onTrack(FaceFilter.TrackedModel model) {
                if (!detecting || !model.meetCriteria()) {
                    return;
                }
                Bitmap face = model.cropFace();
                if (face != null) {
                    // Detection is turned off and the manager stopped before uploading, so later
                    // tracked frames do not send a second check-in for the same face.
                    detecting = false;
                    faceDetectManager.stop();
                    // The file name is a random UUID, so each attempt writes a new file.
                    checkIn(FileUtils.saveBitmap(UUID.randomUUID().toString(), face));
                }
            }
        });
        tvTip.setText("请正对屏幕刷脸签到");
    }

    private void start() {
        detecting = true;
        faceDetectManager.start();
    }

    private void checkIn(final String filePath) {
        createLoadingDialog(this);
        showDialog("刷脸签到中...");
        // The activity id is appended directly to the check-in address. The only request content
        // is the face file, sent with an empty parameter map.
        HttpUploadThread thread = new HttpUploadThread(Config.FACE_CHECK_IN_URL + activityId, new HttpListener() {
            @Override
            public void onRequestFinish(BaseResponse response) {
                mHandler.obtainMessage(MSG_CHECK_IN, response).sendToTarget();
            }

            @Override
            public void onNotLogin(BaseResponse response) {
                FaceCheckInActivity.this.onNotLogin(response);
            }
        }, new HashMap<String, Object>(), MemberResponse.class, new HttpUploadThread.PrepareUpload() {
            @Override
            public List<File> doBeforeUpload() {
                List<File> files = new ArrayList<>();
                // If the face could not be saved, the request is sent with no file.
                if (filePath != null) {
                    files.add(new File(filePath));
                }
                return files;
            }
        });
        MyApplication.getInstance().getRequestQueue().execute(thread);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_IN:
                    dismissDialog();
                    MemberResponse response = (MemberResponse) msg.obj;
                    // Success needs code "200" and at least one returned row; the toast names the
                    // first row's person.
                    if (response != null && "200".equals(response.getCode())
                            && response.getRows() != null && !response.getRows().isEmpty()) {
                        Toast.makeText(FaceCheckInActivity.this, response.getRows().get(0).getPersonName() + " 签到成功", Toast.LENGTH_SHORT).show();
                        setResult(RESULT_OK);
                        finish();
                        return;
                    }
                    // Chooses the tip: no response shows the generic request error, "200" with no
                    // rows means nobody matched, and any other code shows the server's message.
                    tvTip.setText(response == null ? getString(R.string.request_error)
                            : "200".equals(response.getCode()) ? "未识别到参加人员，请重试" : response.getMessage());
                    // Detection stays off for 2000 ms after a failure; then MSG_RESTART calls
                    // start().
                    sendEmptyMessageDelayed(MSG_RESTART, 2000);
                    break;
                case MSG_RESTART:
                    start();
                    break;
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending restarts are removed too, otherwise a delayed MSG_RESTART could turn detection
        // back on while paused.
        detecting = false;
        faceDetectManager.stop();
        mHandler.removeMessages(MSG_RESTART);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any check-in response or restart still queued for the destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }
}
