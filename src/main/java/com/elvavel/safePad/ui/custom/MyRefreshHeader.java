/*
 * Provides a pull-to-refresh header. An inflated container starts at height 0 inside a
 * bottom-gravity LinearLayout, so as the host raises the visible height the content is revealed
 * from the bottom up. During a pull, onPullImpl tilts the icon in proportion to the pull. setState
 * switches the hint text, starts an endless spin when refreshing and clears it on return to
 * normal.
 */
package com.elvavel.safePad.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvavel.safePad.R;

public class MyRefreshHeader extends LinearLayout {
    // 旋转动画时间
    static final int ROTATION_ANIMATION_DURATION = 1200;
    // 旋转动画插值器
    static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private LinearLayout mContainer;
    private ImageView mImageView;
    private TextView mHintTextView;

    private Animation mRotateAnimation;

    private Paint mPaint;
    private Bitmap rotateBitmap;

    /**
     * Starts at STATE_NORMAL, so calling setState(STATE_NORMAL) on a fresh header is ignored and
     * the first hint text comes from the layout.
     */
    private int mState = STATE_NORMAL;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    public MyRefreshHeader(Context context) {
        super(context);
        initView(context);
    }

    public MyRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.listview_refresh_header, null);
        // The container is added before the findViewById calls below, which search this view's
        // children and would return null otherwise.
        addView(mContainer, lp);
        setGravity(Gravity.BOTTOM);

        mImageView = (ImageView) findViewById(R.id.listview_header_icon);
        mHintTextView = (TextView) findViewById(R.id.listview_header_hint_textview);


        // Makes two full turns about the icon's centre per 1200 ms cycle at constant speed,
        // restarting from 0 until cleared.
        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);

        rotateBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.default_rotate);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
    }


    /**
     * Draws a new bitmap of the source's size with the icon rotated by rate*90 degrees about its
     * centre: rate 0.5 gives 45 degrees and rate 1 gives 90. Corners that rotate outside the
     * source bounds are clipped.
     */
    protected void onPullImpl(float rate) {
        Bitmap temp = Bitmap.createBitmap(rotateBitmap.getWidth(),rotateBitmap.getHeight(),rotateBitmap.getConfig());
        Canvas canvas = new Canvas(temp);
        Matrix matrix = new Matrix();
        matrix.setRotate(rate * 90, temp.getWidth() / 2f, temp.getHeight() / 2f);
        canvas.drawBitmap(rotateBitmap,matrix,mPaint);
        mImageView.setImageBitmap(temp);
    }

    /**
     * Calls with the current state do nothing. STATE_READY changes only the text, so going from
     * refreshing to ready leaves the spin running.
     */
    public void setState(int state) {
        if (state == mState)
            return;

        switch (state) {
            case STATE_NORMAL:
                mImageView.clearAnimation();
                mHintTextView.setText(R.string.listview_header_hint_normal);
                break;
            case STATE_READY:
                mHintTextView.setText(R.string.listview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.listview_header_hint_loading);
                mImageView.startAnimation(mRotateAnimation);

                break;
        }
        mState = state;
    }

    /**
     * Negative heights are clamped to 0, which fully hides the header.
     */
    public void setVisiableHeight(int height) {
        if (height < 0)
            height = 0;

        LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * Returns the laid-out height, which lags behind a value just set by setVisiableHeight until
     * the next layout pass.
     */
    public int getVisiableHeight() {
        return mContainer.getHeight();
    }
}
