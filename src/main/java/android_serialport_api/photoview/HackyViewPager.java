/*
 * A ViewPager for zoomable image pages. When the parent's touch interception throws
 * IllegalArgumentException during a zoom gesture, it reports "not intercepted" instead of
 * crashing.
 */
package android_serialport_api.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager：缩放手势中 ViewPager 拦截触摸会抛 IllegalArgumentException，忽略之
 */
public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event with the child view, so the current gesture carries
            // on there.
            return false;
        }
    }
}
