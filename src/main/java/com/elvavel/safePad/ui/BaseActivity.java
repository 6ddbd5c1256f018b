/*
 * Base activity that gives subclasses helpers for the title-bar views, hides the soft keyboard on
 * touches that reach the activity, and guards against repeated clicks. isRepeatClick keeps the
 * last clicked view id and time across calls, so it must be called on each click for its timing to
 * hold.
 */
package com.elvavel.safePad.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.util.CommonUtils;
import com.elvavel.safePad.util.DeviceUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

public class BaseActivity extends RxAppCompatActivity implements View.OnClickListener{
    private long mLastClickTime = 0;
    private int mLastClickViewId = 0;
    /**
     * Window in milliseconds; a click this soon after the previous one counts as repeated.
     */
    private static final long CLICK_REPEATTIME = 1000;  //按钮重复触发的时间间隔

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected View getTitleBack(){

        return findViewById(R.id.title_back);
    }

    protected TextView getTitleName(){

        return (TextView)findViewById(R.id.title_name);
    }

    protected View getTitleMenu(){

        return findViewById(R.id.title_menu);
    }

    protected TextView getTitleMenuName(){
        return (TextView) findViewById(R.id.title_menu_name);
    }


    /**
     * Both overloads also make the label visible, whatever visibility the layout gave it.
     */
    protected void setTitleMenuName(String menuName) {
        TextView textView = (TextView) findViewById(R.id.title_menu_name);
        textView.setText(menuName);
        textView.setVisibility(View.VISIBLE);
    }

    protected void setTitleMenuName(int nameId) {
        TextView textView = (TextView) findViewById(R.id.title_menu_name);
        textView.setText(nameId);
        textView.setVisibility(View.VISIBLE);
    }

    protected void setTitleMenuIcon(int iconId) {
        ImageView iconView = (ImageView) findViewById(R.id.title_menu_icon);
        iconView.setImageResource(iconId);
        iconView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the keyboard only when some view holds focus; the event still goes on to the
        // default handling.
        if(getCurrentFocus()!=null){
            CommonUtils.hideSoftKeyboard(this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        if (isRepeatClick(view))
            return;
    }

    protected boolean isRepeatClick(View view){
        if (view == null){
            return false;
        }

        // The very first click is never a repeat; it only records the view and the time.
        if(mLastClickViewId == 0){
            mLastClickViewId = view.getId();
            mLastClickTime = System.currentTimeMillis();
            return false;
        }

        int id = view.getId();
        long currentTime = System.currentTimeMillis();
        boolean isRepeatTime = false;

        // Both branches apply the same 1000 ms test, so a click on another view can also count as
        // repeated: tap A at 0 ms, then B at 500 ms gives true, then B at 1600 ms gives false.
        if (id  == mLastClickViewId) {
            if ((currentTime - mLastClickTime) <= CLICK_REPEATTIME) {
                isRepeatTime = true;
            }
            // The time is updated even for rejected clicks, so steady rapid tapping keeps being
            // rejected.
            mLastClickTime = currentTime;
        }
        else {
            if ((currentTime - mLastClickTime) <= CLICK_REPEATTIME) {
                isRepeatTime = true;
            }
            mLastClickTime = currentTime;
            mLastClickViewId = id;
        }

        return isRepeatTime;
    }

    public static String getImei(Context context){

        return DeviceUtil.getDeviceId(context);
    }
}
