/*
 * Lets the user crop a photo whose file path comes in the "takePhoto" extra, then hands the result
 * back to the photo picker. The file is decoded into bmp before the views are built, then shown in
 * the crop view. Confirming saves the cropped bitmap and, if ShowAllPhotoActivity.activity is set,
 * makes that path its only selection, sets RESULT_OK, finishes it and clears the static reference.
 * The quxiaocaijian button does the same with the original path, and either way this activity then
 * finishes.
 */
package com.elvavel.safePad.ui.newui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvavel.album.ImageItem;
import com.elvavel.album.ShowAllPhotoActivity;
import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.BaseActivity;
import com.elvavel.safePad.util.BitmapUtil;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropActivity extends BaseActivity implements View.OnClickListener {

    CropImageView ivCrop;
    Bitmap bmp;
    String cropurl;
    private LinearLayout gallery_back;
    private TextView send_button;
    private TextView quxiaocaijian;
    public String takePhotoUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // initDate must run before initView because setImageToCrop uses the decoded bmp.
        initDate();
        initView();
    }

    private void initDate() {
        takePhotoUrl = getIntent().getStringExtra("takePhoto");
        // decodeFile returns null when the file can't be decoded, and that null goes on to
        // setImageToCrop.
        bmp = BitmapFactory.decodeFile(takePhotoUrl);
    }


    private void initView() {

        gallery_back = (LinearLayout) findViewById(R.id.gallery_back);
        gallery_back.setOnClickListener(this);

        send_button = (TextView) findViewById(R.id.send_button);
        send_button.setOnClickListener(this);
        ivCrop = (CropImageView) findViewById(R.id.iv_crop);
        ivCrop.setImageToCrop(bmp);
        quxiaocaijian = (TextView) findViewById(R.id.quxiaocaijian);
        quxiaocaijian.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.gallery_back:
                super.onBackPressed();
                break;
            case R.id.send_button:

                    // Crops only when the crop view reports the selected region as valid;
                    // otherwise a toast shows and the screen stays open.
                    if (ivCrop.canRightCrop()) {
                        Bitmap resultImg  = ivCrop.crop();
                        if (resultImg != null) {
                            // If crop returns null, cropurl keeps its earlier value, null unless
                            // an earlier crop saved one, and that path is still handed back.
                            cropurl = BitmapUtil.saveBitmap(this,resultImg);
                        }
                        if (ShowAllPhotoActivity.activity != null) {
                            ShowAllPhotoActivity.tempSelectBitmap.clear();
                            ImageItem imageItem = new ImageItem();
                            imageItem.setImagePath(cropurl);
                            ShowAllPhotoActivity.tempSelectBitmap.add(imageItem);
                            ShowAllPhotoActivity.activity.setResult(RESULT_OK);
                            ShowAllPhotoActivity.activity.finish();
                            // Clearing the static reference keeps later crops from setting a
                            // result on an activity that has already finished.
                            ShowAllPhotoActivity.activity = null;
                        }
                        finish();
                    } else {
                        Toast.makeText(this, "cannot crop correctly", Toast.LENGTH_SHORT).show();
                    }

                break;
            case R.id.quxiaocaijian:

                // Cancelling the crop returns the uncropped photo path as the only selection.
                if (ShowAllPhotoActivity.activity != null) {
                    ShowAllPhotoActivity.tempSelectBitmap.clear();
                    ImageItem imageItem = new ImageItem();
                    imageItem.setImagePath(takePhotoUrl);
                    ShowAllPhotoActivity.tempSelectBitmap.add(imageItem);
                    ShowAllPhotoActivity.activity.setResult(RESULT_OK);
                    ShowAllPhotoActivity.activity.finish();
                    ShowAllPhotoActivity.activity = null;
                }
                finish();
                break;
        }

    }

}
