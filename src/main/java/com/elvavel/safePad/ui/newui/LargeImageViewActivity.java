/*
 * Displays a single large image. onCreate hands the "url" extra, the LargeImageView and the
 * progress bar view to GlideUtil.loadImage, which does the loading. A click on the back view
 * finishes the activity, and no other clicks are handled.
 */
package com.elvavel.safePad.ui.newui;

import android.os.Bundle;
import android.view.View;

import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.elvavel.safePad.util.GlideUtil;
import com.shizhefei.view.largeimage.LargeImageView;

/**
 * 查看大图（extra "url" 为图片完整地址）
 */
public class LargeImageViewActivity extends BaseRequestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_large_image_view);
        findViewById(R.id.back).setOnClickListener(this);
        LargeImageView imageView = (LargeImageView) findViewById(R.id.large_image);
        GlideUtil.loadImage(this, getIntent().getStringExtra("url"), imageView, findViewById(R.id.progress_bar));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
