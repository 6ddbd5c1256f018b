/*
 * Draws two filled sine waves across the view, the back wave first and the front one a quarter
 * period ahead. The waves can be clipped to a centred circle and outlined by a border. Setters
 * only store values and call invalidate, so onDraw recomputes all geometry from the current size.
 * mPath is reused for the clip and for each wave.
 */
package com.elvavel.safePad.ui.newui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 水波纹View：两层正弦波（后层、前层颜色），可裁成圆形，带边框
 */
public class WaveView extends View {

    public enum ShapeType {
        CIRCLE,
        SQUARE
    }

    private ShapeType mShapeType = ShapeType.CIRCLE;
    private int mBehindWaveColor = 0x28FFFFFF;
    private int mFrontWaveColor = 0x3CFFFFFF;
    private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public WaveView(Context context) {
        super(context);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // A width of 0 means no border, because onDraw draws one only when the width is above 0.
        mBorderPaint.setStrokeWidth(0);
    }

    public void setShapeType(ShapeType shapeType) {
        mShapeType = shapeType;
        invalidate();
    }

    public void setWaveColor(int behindWaveColor, int frontWaveColor) {
        mBehindWaveColor = behindWaveColor;
        mFrontWaveColor = frontWaveColor;
        invalidate();
    }

    public void setBorder(int width, int color) {
        mBorderPaint.setStrokeWidth(width);
        mBorderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Nothing is drawn until layout has given the view a size.
        if (w == 0 || h == 0) {
            return;
        }
        float border = mBorderPaint.getStrokeWidth();
        canvas.save();
        if (mShapeType == ShapeType.CIRCLE) {
            mPath.reset();
            // The clip stops inside the border. With w = h = 100 and a border of 4, the clip
            // radius is 46, while the border stroke, centred at 48, spans 46 to 50.
            mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - border, Path.Direction.CW);
            // clipPath takes the path's shape at this call, so drawWave can reset mPath afterwards
            // without changing the clip.
            canvas.clipPath(mPath);
        }
        drawWave(canvas, w, h, 0, mBehindWaveColor);
        // A shift of w/4 moves the front wave a quarter period, turning the back wave's sine into
        // a cosine.
        drawWave(canvas, w, h, w / 4f, mFrontWaveColor);
        // Restoring removes the clip, so the border drawn next isn't cut by it.
        canvas.restore();
        if (border > 0) {
            if (mShapeType == ShapeType.CIRCLE) {
                canvas.drawCircle(w / 2f, h / 2f, (Math.min(w, h) - border) / 2f, mBorderPaint);
            } else {
                // The rectangle is inset by half the stroke, so the whole border lies inside the
                // view.
                canvas.drawRect(border / 2f, border / 2f, w - border / 2f, h - border / 2f, mBorderPaint);
            }
        }
    }

    // 水位在一半高度，振幅为高度的5%
    private void drawWave(Canvas canvas, int w, int h, float shift, int color) {
        // With h = 200, the level is 100 and the amplitude 10, so the wave runs between y 90 and
        // 110 with one full period across the width.
        float level = h * 0.5f;
        float amplitude = h * 0.05f;
        mPath.reset();
        // Starting and ending at the bottom edge and then closing fills everything below the wave.
        mPath.moveTo(0, h);
        for (int x = 0; x <= w; x++) {
            float y = (float) (level + amplitude * Math.sin(2 * Math.PI * (x + shift) / w));
            mPath.lineTo(x, y);
        }
        mPath.lineTo(w, h);
        mPath.close();
        mWavePaint.setColor(color);
        canvas.drawPath(mPath, mWavePaint);
    }
}
