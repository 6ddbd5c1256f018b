/*
 * Draws a dimmed overlay across its whole area with a round hole in the middle, plus a ring around
 * the hole. processDrawState switches the ring's color between white while detecting and blue
 * otherwise.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 人脸采集的遮罩：屏幕变暗，中间留一个圆形取景框
 */
public class FaceRoundView extends View {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    // true：检测中（白框），false：检测通过（绿框）
    private boolean mDetecting = true;

    public FaceRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgPaint.setColor(Color.parseColor("#99000000"));
        mCirclePaint.setStyle(Paint.Style.STROKE);
        // Converts 4 dp to pixels; at density 2, the ring is 8 px wide.
        mCirclePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    /**
     * 切换取景框的状态并重画
     */
    public void processDrawState(boolean detecting) {
        mDetecting = detecting;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For example, a 900×1200 view gives a center of (450, 600) and a radius of 300.
        float radius = Math.min(getWidth(), getHeight()) / 3f;
        mPath.reset();
        // EVEN_ODD leaves unfilled the area covered by both the rectangle and the circle, which
        // cuts the hole.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.drawPath(mPath, mBgPaint);
        mCirclePaint.setColor(mDetecting ? Color.WHITE : Color.parseColor("#00BAF2"));
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
    }
}
