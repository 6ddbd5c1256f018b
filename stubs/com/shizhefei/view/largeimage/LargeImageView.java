// Stand-in for shizhefei's LargeImageView: an ImageView showing the image it is given.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LargeImageView extends ImageView {

    public LargeImageView(Context context) {
        super(context);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the library's view, this one offers no zoom or drag.
     */
    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
    }
}
