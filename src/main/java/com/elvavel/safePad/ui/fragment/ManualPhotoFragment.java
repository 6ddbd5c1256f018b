/*
 * Shows the front and back images of an ID card in two ImageViews and lets the user replace either
 * one with a photo taken in CameraActivity. An image can come from a remote URL, from a local file
 * path set by the host, or from a new capture. A tap launches the camera with a contentType extra,
 * and onActivityResult reads that extra back to pick the side. A background task then re-saves the
 * captured file, shrinking it when it is wider than 1024 px, and stores the new path in
 * sceneImagePath or sceneImagePath_impositivi, which getFrontImage and getBackImage return.
 * Setters store their value at once, load into the view only while isAdded() is true, and
 * onActivityCreated loads any stored values; pending tasks are cleared in onDestroy.
 */
package com.elvavel.safePad.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.authentication.utils.FileUtil;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.custom.MyProgressDialog;
import com.elvavel.safePad.util.BitmapUtil;
import com.elvavel.safePad.util.DensityUtil;
import com.elvavel.safePad.util.GlideUtil;
import com.elvavel.safePad.util.IsFastClick;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class ManualPhotoFragment extends Fragment implements View.OnClickListener {

    private ImageView ivManualFront;
    private ImageView ivManualBack;
    /**
     * One request code serves both sides; the result tells them apart by its contentType extra,
     * not by this code.
     */
    private static final int REQUEST_CODE_CAMERA = 999;
    /**
     * Thumbnails decoded after each capture finishes, kept so the ImageViews keep a reference to
     * the bitmap they show.
     */
    private Bitmap headImageThumb;
    private Bitmap oppsiteImage;
    private MyProgressDialog mProgressDialog;
    /**
     * Front path reported by getFrontImage, written by setFrontFile or by the front compression
     * task; it stays empty until one of them runs.
     */
    private String sceneImagePath = "";
    /**
     * Back-side counterpart of sceneImagePath, written by setBackFile or by the back compression
     * task.
     */
    private String sceneImagePath_impositivi = "";
    /**
     * Holds the observers of both compression tasks so that onDestroy can dispose whichever are
     * still running.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    /**
     * The URL and file name fields are remembered so onActivityCreated can load them when the
     * setters ran before the views existed.
     */
    private String frontUrl="";
    private String backUrl="";
    private String frontFileName="";
    private String backFileName="";
    /**
     * Records the path both as the file to display and as the front image reported by
     * getFrontImage.
     */
    public void setFrontFile(String frontFileName) {
        this.frontFileName = frontFileName;
        this.sceneImagePath = frontFileName;
        if (isAdded())
        {
            Glide.with(getActivity()).load(new File(frontFileName)).into(ivManualFront);
        }
    }

    public void setBackFile(String backFileName) {
        this.backFileName = backFileName;
        this.sceneImagePath_impositivi = backFileName;
        if (isAdded())
        {
            Glide.with(getActivity()).load(new File(backFileName)).into(ivManualBack);
        }
    }

    public String getFrontFileName() {
        return frontFileName;
    }

    public String getBackFileName() {
        return backFileName;
    }

    /**
     * Stores only the URL; sceneImagePath is left unchanged, so getFrontImage does not return this
     * URL.
     */
    public void setFrontImage(String frontUrl) {
        this.frontUrl=frontUrl;
        if (isAdded())
        {
            Glide.with(getActivity()).load(frontUrl).into(ivManualFront);
        }
    }

    public void setBackImage(String backUrl) {
        this.backUrl=backUrl;
        if (isAdded())
        {
            Glide.with(getActivity()).load(backUrl).into(ivManualBack);
        }
    }

    public String getFrontUrl() {
        return frontUrl;
    }

    public String getBackUrl() {
        return backUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_idcard_manual, null);
        ivManualFront=(ImageView)view.findViewById(R.id.iv_manual_front);
        ivManualBack=(ImageView)view.findViewById(R.id.iv_manual_back);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ivManualFront.setOnClickListener(this);
        ivManualBack.setOnClickListener(this);
        // URLs are loaded through GlideUtil with a side-specific placeholder drawable, while local
        // files are loaded directly; the file request starts later, so it replaces the URL image
        // in the same view.
        if (frontUrl != null&&!frontUrl.isEmpty()) {
            GlideUtil.loadImage(getActivity(),frontUrl,ivManualFront,R.drawable.positivi_image);
        }
        if (backUrl!= null&&!backUrl.isEmpty()){
            GlideUtil.loadImage(getActivity(),backUrl,ivManualBack,R.drawable.impositivi_image);
        }
        // Glide rejects an activity that is finishing or destroyed, hence the checks before
        // loading local files.
        if (frontFileName!=null&&!frontFileName.isEmpty()){
            if (getActivity().isFinishing() || getActivity().isDestroyed()) {
                return;
            }
            Glide.with(getActivity()).load(new File(frontFileName)).into(ivManualFront);
        }
        if (backFileName!=null&&!backFileName.isEmpty()){
            if (!getActivity().isFinishing() && !getActivity().isDestroyed()) {
                Glide.with(getActivity()).load(new File(backFileName)).into(ivManualBack);
            }
        }
    }


    /**
     * Returns the file path, which is either a path given to setFrontFile or the re-saved capture;
     * it never returns the URL.
     */
    public String getFrontImage() {
        return sceneImagePath;
    }

    public String getBackImage() {
        return sceneImagePath_impositivi;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_manual_front:
                // The camera opens only when IsFastClick.isFastClick() returns true; otherwise the
                // tap is ignored.
                if (! IsFastClick.isFastClick()) {
                    return;
                }
                ocrIdCardFront();
                break;
            case R.id.iv_manual_back:
                if (! IsFastClick.isFastClick()) {
                    return;
                }
                ocrIdCardBack();
                break;
        }
    }

    /**
     * 身份证正面拍照
     */
    private void ocrIdCardFront() {
        // Both sides pass the same FileUtil.getSaveFile path as output, and onActivityResult reads
        // the capture back from that same path; contentType comes back in the result to identify
        // the side.
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(getActivity().getApplication()).getAbsolutePath());
        intent.putExtra("nativeEnable",
                false);
        intent.putExtra("contentType",
                "IDCardFront");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }


    /**
     * 身份证反面拍照
     */
    private void ocrIdCardBack() {
        Intent intent = new Intent(getActivity(), CameraActivity.class);
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(getActivity().getApplication()).getAbsolutePath());
        intent.putExtra("nativeEnable",
                false);
        intent.putExtra("contentType",
                "IDCardBack");
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 拍照回调，按正反面分别处理
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
            // A result without data carries no contentType, so there is no way to choose a side
            // and nothing is done.
            if (data == null){
                return;
            }
            String  contentType = data.getStringExtra("contentType");
            // The path is recomputed with the same getSaveFile call used when launching, rather
            // than read from the result.
            String filePath = FileUtil.getSaveFile(getActivity().getApplicationContext()).getAbsolutePath();
            // An empty or unknown contentType leaves both images unchanged.
            if (!TextUtils.isEmpty(contentType)) {
                if ("IDCardFront".equals(contentType)) {
                    showScenePhoto(filePath);
                } else if ("IDCardBack".equals(contentType)) {
                        showScenePhoto1(filePath);
                }
            }
        }
    }

    private void showScenePhoto(final String path) {
        Log.d("sglei-upload", "path = " + path);
        // Emits 0 first so the observer can show the progress dialog on the main thread, then
        // decodes and re-saves the capture on the io thread, then completes.
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                e.onNext(0);
                Bitmap bitmap = BitmapUtil.pathToBitmap(path);

                // For example, a 4000-px-wide capture goes through sizeCompress with 1024, while
                // an 800-px-wide one is saved unchanged by saveBitmap.
                if (bitmap.getWidth() > 1024)//对大于1024px的图片进行压缩
                {
                    // Written from the io thread; getFrontImage sees the new path only after this
                    // step has run.
                    sceneImagePath = BitmapUtil.sizeCompress(getActivity(), bitmap, 1024);
                } else {
                    sceneImagePath = BitmapUtil.saveBitmap(getActivity(), bitmap, false);
                }

                e.onComplete();
            }
        });
        DisposableObserver o = new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                createCompressDialog(getActivity());
            }

            @Override
            public void onError(Throwable e) {
                Log.e("sglei-upload", "front photo failed", e);
                if(mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {
                // The 172x108 dp thumbnail is decoded from the original capture path, not from the
                // re-saved copy.
                headImageThumb = BitmapUtil.decodeThumbBitmapForFile(path,
                        DensityUtil.dpToPx(getActivity(), 172),
                        DensityUtil.dpToPx(getActivity(), 108));
                ivManualFront.setImageBitmap(headImageThumb);
                if(mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
            }
        };
        // subscribeOn makes the create body run on the io scheduler; observeOn delivers onNext,
        // onError and onComplete on the main thread, where views and the dialog may be touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o);
        // Registered so that onDestroy can dispose it and no callback reaches the views
        // afterwards.
        mCompositeDisposable.add(o);
    }

    /**
     * Mirror of showScenePhoto for the back side, writing sceneImagePath_impositivi and
     * ivManualBack.
     */
    private void showScenePhoto1(final String path) {
        Log.d("sglei-upload", "path = " + path);
        Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(final ObservableEmitter<Integer> e) throws Exception {
                e.onNext(0);
                Bitmap bitmap = BitmapUtil.pathToBitmap(path);
                if (bitmap.getWidth() > 1024)//对大于1024px的图片进行压缩
                {
                    sceneImagePath_impositivi = BitmapUtil.sizeCompress(getActivity(), bitmap, 1024);
                } else {
                    sceneImagePath_impositivi = BitmapUtil.saveBitmap(getActivity(), bitmap, false);
                }
                e.onComplete();
            }
        });
        DisposableObserver o = new DisposableObserver<Integer>() {
            @Override
            public void onNext(Integer integer) {
                createCompressDialog(getActivity());
            }

            @Override
            public void onError(Throwable e) {
                Log.e("sglei-upload", "back photo failed", e);
                if(mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {
                oppsiteImage = BitmapUtil.decodeThumbBitmapForFile(path,
                        DensityUtil.dpToPx(getActivity(), 172),
                        DensityUtil.dpToPx(getActivity(), 108));
                ivManualBack.setImageBitmap(oppsiteImage);
                if(mProgressDialog != null && mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o);
        mCompositeDisposable.add(o);
    }

    /**
     * Creates the dialog once and reuses it, so front and back tasks share a single instance; show
     * is skipped if it is already visible.
     */
    public void createCompressDialog(Context mContext) {
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(mContext, "图片压缩中...");
        }
        if (!mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null) {
            // clear disposes every registered observer but keeps the container usable.
            mCompositeDisposable.clear();
        }
    }
}
