/*
 * Common base for the registration fragments, built on the framework Fragment rather than the
 * support one. It holds shared views, the host activity, a media player, an image directory and a
 * SwitchListener for subclasses. isRepeatClick is a 500 ms click filter shared across all views of
 * one fragment.
 */
package com.elvavel.safePad.ui.fragment;

import android.app.Fragment;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.elvavel.safePad.ui.PersonnelRegisterNewActivity;

public class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mContext;
    protected View view;
    protected Button btNext;
    protected Button btLast;
    protected PersonnelRegisterNewActivity mActivity;
    protected MediaPlayer mediaPlayer;
    protected String imagePath;
    protected SwitchListener listener;

    private static final long CLICK_REPEATTIME = 500;
    private long mLastClickTime = 0;
    private int mLastClickViewId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * The cast means this base only works when hosted by PersonnelRegisterNewActivity.
     */
    protected void initView() {
        mContext = getActivity();
        mActivity = (PersonnelRegisterNewActivity) getActivity();
    }

    protected void initData() {
        // Builds a directory path under the public Pictures directory, ending in a slash so file
        // names can be appended directly.
        imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                +"/Android/data/file/images/";
    }

    /**
     * Does nothing here; subclasses may override it, as with initSerialPort.
     */
    public void setSerialPort(boolean flag){
    }

    public void setSwitchListener(SwitchListener listener) {
        this.listener = listener;
    }

    protected void initSerialPort(boolean flag){
    }

    /**
     * Returns true when this click comes within 500 ms of the previous one, whether or not it is
     * on the same view. Example: view A at 0 ms returns false; A again at 300 ms returns true;
     * view B at 1000 ms returns false. The first call only records the view and time, and every
     * later call updates the stored time.
     */
    protected boolean isRepeatClick(View v) {
        if (v == null) {
            return false;
        } else if (mLastClickViewId == 0) {
            mLastClickViewId = v.getId();
            mLastClickTime = System.currentTimeMillis();
            return false;
        }

        boolean isFastDoubleClick = false;
        int viewId = v.getId();

        long tmpClickTime = System.currentTimeMillis();
        if (viewId == mLastClickViewId) {
            Log.d("dev-click", "tmpClickTime = " + tmpClickTime + ", mLastClickTime = " + mLastClickTime + ", time = " + (tmpClickTime - mLastClickTime));
            if (tmpClickTime - mLastClickTime <= CLICK_REPEATTIME) {
                isFastDoubleClick = true;
            }

            mLastClickTime = tmpClickTime;
        } else {

            if (tmpClickTime - mLastClickTime <= CLICK_REPEATTIME) {
                isFastDoubleClick = true;
            }

            mLastClickTime = tmpClickTime;
            mLastClickViewId = viewId;
        }

        return isFastDoubleClick;
    }
}
