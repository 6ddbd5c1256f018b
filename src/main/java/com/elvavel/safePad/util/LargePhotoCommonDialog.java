/*
 * Shows one image full screen on black in a zoomable PhotoView built in code and loaded by Glide
 * from the given URL; a single tap on the image dismisses the dialog.
 */
package com.elvavel.safePad.util;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 全屏查看大图(可缩放), 点击图片关闭
 */
public class LargePhotoCommonDialog extends Dialog {

    public LargePhotoCommonDialog(Activity activity, String url) {
        // The full-screen theme with no title bar gives the photo the whole display.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView photoView = new PhotoView(activity);
        photoView.setBackgroundColor(Color.BLACK);
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dismiss();
            }
        });
        setContentView(photoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // dontAnimate hands the image straight to the PhotoView instead of through a cross-fade
        // drawable.
        Glide.with(activity).load(url).dontAnimate().into(photoView);
    }
}
