/*
 * Scales each ViewPager page by its offset from the centre and shifts it slightly toward the
 * middle.
 */
package com.elvavel.safePad.ui.custom

import android.support.v4.view.ViewPager
import android.view.View

class ZoomOutPageTransformer : ViewPager.PageTransformer {


    override fun transformPage(page: View, position: Float) {
        if (position <= 1) {
            // Position 0 gives 1.0, ±0.5 gives 0.9, and ±1 gives 0.8.
            val scale = (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE) + MIN_SCALE;
            page.scaleX = scale
            page.scaleY = scale
            // The sideways offset is twice the scale in pixels, so scale 0.9 shifts the page by
            // 1.8.
            if (position > 0) {
                page.translationX = (-scale * 2).toFloat()
            } else if (position < 0) {
                page.translationX = (scale * 2).toFloat()
            }
        } else {
            page.scaleX = MIN_SCALE
            page.scaleY = MIN_SCALE
        }

    }

    companion object {
        private const val MIN_SCALE = 0.8f;
        private const val MAX_SCALE = 1.0f;
    }
}
