/*
 * Captures a handwritten signature, uploads it and returns the server URL to the calling screen.
 * The pad's callbacks keep isSigned current, so submitting is refused before a stroke starts and
 * again after clearing. On submit, the bitmap's bytes are written to a file under the public
 * Pictures directory. The upload's doBeforeUpload step may downscale that file through getFile
 * before it is sent with folderName sfz_sign and the orgId. mHandler receives the response,
 * returns its url with RESULT_OK and finishes.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.authentication.utils.ToastUtil;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.bean.FileResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.sign.view.SignaturePad;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.Config;
import com.elvavel.safePad.util.FileUtils;
import com.elvavel.safePad.util.IsFastClick;
import com.elvavel.safePad.util.StoragePathsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignActivity extends BaseRequestActivity implements View.OnClickListener, SignaturePad.OnSignedListener {

    /**
     * Set by onStartSigning and cleared by onClear; postSignImage uploads only while it is true.
     */
    private boolean isSigned;

    @BindView(R.id.ll_clear_sign)
    LinearLayout linearClearSign;
    @BindView(R.id.button_submit)
    Button btnSubmit;
    @BindView(R.id.signature_pad)
    SignaturePad signaturePad;

    /**
     * Files for the current submit, rebuilt each time and read when HttpUploadThread calls
     * doBeforeUpload.
     */
    public List<File> idImages;
    /**
     * Signature bitmap bytes captured just before postSignImage runs.
     */
    private byte[] idImage;
    private List<String> filenames;
    /**
     * Message code that links the upload listener to mHandler.
     */
    private final int UPLOAD_IMAGE_REQUEST = 100001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);
        ButterKnife.bind(this);
        filenames = new ArrayList<>();
        idImages = new ArrayList<>();

        linearClearSign.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        signaturePad.setOnSignedListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                if (IsFastClick.isFastClick()) {
                    // The bitmap is captured even when nothing has been drawn; postSignImage then
                    // refuses it through isSigned.
                    idImage = BitmapUtil.bitmapToBytes(signaturePad.getSignatureBitmap());
                    postSignImage("1");
                }
                break;
            case R.id.ll_clear_sign:
                signaturePad.clear();
                break;
        }
    }

    private void postSignImage(String type) {
        if (isSigned) {
            // The millisecond timestamp keeps the file name different on each submit.
            final String filename = "sfz_sign_" + System.currentTimeMillis() + ".jpg";

            // Clearing first keeps exactly one file per submit, so a retry does not upload the
            // previous attempt's file again.
            idImages.clear();
            filenames.clear();
            filenames.add(filename);
            // The file is written under Pictures/Android/data/file/images/ in public external
            // storage.
            idImages.add(FileUtils.byteToFile(idImage,
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES) +
                            "/" + "Android" + "/" + "data"
                            + "/" + "file" + "/" + "images" +
                            "/"
                    , filename));

            Map<String, Object> param = new HashMap<>();
            param.put("folderName", "sfz_sign");
            param.put("orgId", MyApplication.getInstance().getOrgId());

            createLoadingDialog(SignActivity.this);
            showDialog("上传中");
            // Maps each path through getFile and drops the ones that fail, so the list can be
            // empty when writing or scaling fails.
            HttpUploadThread.PrepareUpload sss = new HttpUploadThread.PrepareUpload() {
                @Override
                public List<File> doBeforeUpload() {
                    List<File> files = new ArrayList<>();

                    for (int i = 0; i < idImages.size(); i++) {
                        // The loop index names the scaled temporary copy; for example, the first
                        // file becomes 0.jpg.
                        File zhengmian = getFile(idImages.get(i).getPath(), i + "");
                        if (zhengmian != null) {
                            files.add(zhengmian);
                        }
                    }
                    return files;
                }
            };

            HttpUploadThread thread = new HttpUploadThread(Config.UPLOAD_FILE_URL, new HttpListener() {
                @Override
                public void onRequestFinish(BaseResponse response) {
                    Message message = mHandler.obtainMessage();
                    message.obj = response;
                    message.what = UPLOAD_IMAGE_REQUEST;
                    mHandler.sendMessage(message);
                }
                @Override
                public void onNotLogin(BaseResponse response) {
                    SignActivity.this.onNotLogin(response);
                }
            }, param, FileResponse.class, sss);
            MyApplication.getInstance().getRequestQueue().execute(thread);
        } else {
            ToastUtil.showToast(SignActivity.this, "请签字，才能提交");
        }
    }

    /**
     * Anonymous handler bound to the main looper; it refers to the activity implicitly, which is
     * why onDestroy clears its queue.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == UPLOAD_IMAGE_REQUEST) {
                FileResponse response = (FileResponse) msg.obj;
                // A null response shows the error and keeps the pad open so the user can submit
                // again.
                if (response == null) {//请求返回为空
                    Toast.makeText(SignActivity.this, R.string.request_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                Intent intent = new Intent();
                // The result carries only the "url" extra, which SetSignImageActivity reads for
                // request 105.
                intent.putExtra("url", response.getUrl());
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    };

    @Override
    public void onSigned() {

    }

    @Override
    public void onStartSigning() {
        Log.d("devA-sign", "Signature start");
        isSigned = true;
    }

    @Override
    public void onClear() {
        isSigned = false;

    }

    /**
     * Returns the original file when BitmapUtil.isNeedScale reports that no scaling is needed for
     * 600 by 800. Otherwise it returns a re-encoded copy at the temp path named by index. Any
     * exception makes it return null, clears ShowAllPhotoActivity.tempSelectBitmap and shows a
     * toast through runOnUiThread, whichever thread calls it.
     */
    private File getFile(String imagePath, String index) {
        File file = null;
        String silePath = new StoragePathsManager(this).getInternalStoragePath();
        String tempFilePath = silePath + "/pingan/uplaod/temp/";
        Log.i("devB", "imagePath:" + imagePath);
        try {
            file = new File(imagePath);
            if (BitmapUtil.isNeedScale(file, 600, 800)) {
                Bitmap bitmap = BitmapUtil.decodeThumbBitmapForFile(imagePath, 600, 800);
                file = new File(tempFilePath + index + ".jpg");
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Quality 100 keeps JPEG loss low; the size saving comes from the reduced
                // dimensions.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                // Frees the decoded pixels as soon as they have been written.
                bitmap.recycle();
                System.gc();
            }
        } catch (Exception e) {
            file = null;
            e.printStackTrace();
            ShowAllPhotoActivity.tempSelectBitmap.clear();
            SignActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SignActivity.this,
                            "上传失败,图片不存在", Toast.LENGTH_SHORT).show();
                }
            });
            Log.i("devB", "上传失败,图片不存在");
        }
        return file;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and callback, so no upload result is handled
        // after the screen is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

    }
}
