// Stand-in for the Baidu face SDK's camera preview view: shows the frames of
// com.baidu.aip.face.CameraImageSource, scaled to fit the view's width or height.
package com.baidu.aip.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Shows each frame in a matrix-scaled ImageView. fit() scales the frame evenly to the view's width
 * or height and centres it; it runs again on a new frame, a new scale type or a resize. For
 * example, a 480-pixel frame in a 720-pixel view with FIT_WIDTH is scaled by 1.5.
 */
public class PreviewView extends FrameLayout {

    public enum ScaleType {
        FIT_WIDTH, FIT_HEIGHT
    }

    private final ImageView frameView;
    private ScaleType scaleType = ScaleType.FIT_WIDTH;
    private Bitmap frame;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        fit();
    }

    void showFrame(Bitmap frame) {
        this.frame = frame;
        frameView.setImageBitmap(frame);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        if (frame == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = scaleType == ScaleType.FIT_WIDTH
                ? (float) getWidth() / frame.getWidth() : (float) getHeight() / frame.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - frame.getWidth() * scale) / 2, (getHeight() - frame.getHeight() * scale) / 2);
        frameView.setImageMatrix(matrix);
    }
}
