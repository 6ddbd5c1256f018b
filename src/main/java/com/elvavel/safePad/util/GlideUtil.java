/*
 * Wraps Glide calls that load images into views: plain loads, loads with one drawable shown both
 * while loading and on failure, a bitmap load into a LargeImageView with a progress view, and a
 * circular crop. Each request is tied to the given Context, so Glide follows that component's
 * lifecycle. URLs are used exactly as passed in.
 */
package com.elvavel.safePad.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.shizhefei.view.largeimage.LargeImageView;

/**
 * Glide 图片加载(地址由调用方拼好, 这里不再加 Config.BASE)
 */
public class GlideUtil {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /** placeholder 同时作为加载失败时的图 */
    public static void loadImage(Context context, String url, ImageView imageView, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(Context context, int resId, ImageView imageView, int placeholder) {
        // Resource ids load through the same pipeline, so the placeholder also covers a resource
        // that cannot be decoded.
        Glide.with(context).load(resId).placeholder(placeholder).error(placeholder).into(imageView);
    }

    /** 大图: 加载完成或失败后隐藏进度条 */
    public static void loadImage(Context context, String url, final LargeImageView imageView, final View progressBar) {
        // The progress view is optional; null skips both showing and hiding it.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // asBitmap makes Glide deliver a Bitmap instead of a Drawable, which is what
        // LargeImageView.setImage takes here.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                imageView.setImage(resource);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Hidden on failure too, otherwise a failed load would leave the progress view
                // showing; the image view keeps its previous content.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /** 圆形头像 */
    public static void loadCircleImage(Context context, String url, final ImageView imageView) {
        // The centre crop comes first so the circle drawn from it is not stretched.
        Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Overriding setResource replaces the default bitmap assignment, putting a
                // circular RoundedBitmapDrawable into the view.
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), resource);
                drawable.setCircular(true);
                imageView.setImageDrawable(drawable);
            }
        });
    }
}
