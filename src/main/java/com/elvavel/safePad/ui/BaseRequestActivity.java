/*
 * Base for activities that make HTTP requests and show loading and prompt dialogs. The send
 * methods wrap a path, parameters and a response class in a request thread with this activity as
 * its HttpListener, then hand it to the application's shared request queue. onRequestFinish does
 * nothing here, and onNotLogin drops the user info and restarts at the login screen. The loading
 * dialog is created by createLoadingDialog, shown by showDialog and discarded by dismissDialog,
 * while both prompt overloads share one Dialog that is built on first use and dismissed in
 * onDestroy.
 */
package com.elvavel.safePad.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import android_serialport_api.SerialPortManager;

import com.authentication.utils.ToastUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.bean.BaseResponse;
import com.elvavel.safePad.http.HttpListener;
import com.elvavel.safePad.http.HttpThread;
import com.elvavel.safePad.http.HttpUploadThread;
import com.elvavel.safePad.ui.custom.MyProgressDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

public class BaseRequestActivity extends BaseActivity implements HttpListener {
    /**
     * Null until createLoadingDialog runs and again after each dismissDialog, so it must be
     * recreated before the next showDialog.
     */
    private MyProgressDialog mProgressDialog;
    /**
     * Built by whichever createPromptDialog overload runs first; its layout then stays fixed for
     * the activity's lifetime.
     */
    private Dialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    protected void sendRequest(final String path, Map<String, Object> map, Class baseClass){
        HttpThread httpThread = new HttpThread(path, this, map, baseClass);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    protected void sendGetRequest(final String path, Class baseClass){
        HttpThread httpThread = new HttpThread(path, this, baseClass, true);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }


    protected void sendImageRequest(final String path, List<File> fileList, Map<String, Object> map, Class baseClass){
        HttpUploadThread httpThread = new HttpUploadThread(path, this, fileList, map, baseClass);
        MyApplication.getInstance().getRequestQueue().execute(httpThread);
    }

    public void createLoadingDialog(Context mContext) {
        // Does nothing while a loading dialog already exists.
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(this, "");
        }
    }


    protected void createPromptDialog(Activity mActivity, String title, String content, String okText
            , final ConfirmClickListener confirmListener) {
        // The layout is set only when mDialog is first built, so later calls to either overload
        // reuse whatever layout the first call chose.
        if(mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.Theme_Light_CustomDialog);
            mDialog.setContentView(R.layout.confirm_prompt_dialog_layout);
            mDialog.setCanceledOnTouchOutside(false);
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            // The dialog width is 40% of the display width, for example 512 px on a 1280 px wide
            // display.
            lp.width = (int) (display.getWidth() * 0.4);
            mDialog.getWindow().setAttributes(lp);
        }

        TextView mPromptTitle = (TextView) mDialog.findViewById(R.id.prompt_title);
        TextView mPromptContent = (TextView) mDialog.findViewById(R.id.prompt_content);
        TextView mConfirmBtn = (TextView) mDialog.findViewById(R.id.confirm_btn);
        // Null or empty texts leave the view's current text, which may be the layout default or
        // the text from an earlier call.
        if (!TextUtils.isEmpty(title)) {
            mPromptTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            mPromptContent.setText(content);
        }
        if (!TextUtils.isEmpty(okText)) {
            mConfirmBtn.setText(okText);
        }

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.confirm_btn:
                        // The confirm callback runs before the dialog closes; a null listener just
                        // closes it.
                        if (confirmListener != null)
                            confirmListener.confirmClickImp();
                        mDialog.dismiss();
                        break;
                    case R.id.cancel_btn:
                        mDialog.dismiss();
                        break;
                }
            }
        };
        mConfirmBtn.setOnClickListener(clickListener);
        mDialog.show();
    }


    protected void createPromptDialog(Activity mActivity, String title, String content, String okText,
                                      String cancelText, final ConfirmClickListener confirmListener) {
        if(mDialog == null) {
            mDialog = new Dialog(mActivity, R.style.Theme_Light_CustomDialog);
            mDialog.setContentView(R.layout.prompt_dialog_layout);
            mDialog.setCanceledOnTouchOutside(false);
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
            lp.width = (int) (display.getWidth() * 0.4);
            mDialog.getWindow().setAttributes(lp);
        }

        TextView mPromptTitle = (TextView) mDialog.findViewById(R.id.prompt_title);
        TextView mPromptContent = (TextView) mDialog.findViewById(R.id.prompt_content);
        TextView mConfirmBtn = (TextView) mDialog.findViewById(R.id.confirm_btn);
        TextView mCancelBtn = (TextView) mDialog.findViewById(R.id.cancel_btn);
        if (!TextUtils.isEmpty(title)) {
            mPromptTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            mPromptContent.setText(content);
        }
        if (!TextUtils.isEmpty(okText)) {
            mConfirmBtn.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            mCancelBtn.setText(cancelText);
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.confirm_btn:
                        if (confirmListener != null)
                            confirmListener.confirmClickImp();
                        mDialog.dismiss();
                        break;
                    case R.id.cancel_btn:
                        mDialog.dismiss();
                        break;
                }
            }
        };
        mCancelBtn.setOnClickListener(clickListener);
        mConfirmBtn.setOnClickListener(clickListener);
        mDialog.show();
    }


    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog's window from outliving the activity.
        if(mDialog != null){
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestFinish(BaseResponse baseData) {

    }

    @Override
    public void onNotLogin(BaseResponse baseData) {

        goLoginActivity();
    }

    public interface ConfirmClickListener {
        public void confirmClickImp();
    }

    public void goLoginActivity(){
        // Posted to the UI thread because dialogs may only be touched there, so this method can be
        // called from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });

        MyApplication.getInstance().clearUserInfo();
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("loginTimeOut", true);
        // NEW_TASK together with CLEAR_TASK clears the existing back stack, so the login screen is
        // the only activity left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * 显示dialog
     * @param name
     */
    public void showDialog(String name) {
        // A destroyed activity cannot show a window, so the call is dropped.
        if (isDestroyed()){
            return;
        }
        // Does nothing unless createLoadingDialog ran since the last dismissDialog; if the dialog
        // is already showing, only its text changes.
        if (mProgressDialog != null) {
            mProgressDialog.setPressText(name);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * dismiss dialog
     */
    public void dismissDialog() {
        // A dialog that is not showing is kept rather than nulled, so a later showDialog can still
        // reuse it.
        if (mProgressDialog != null && !isDestroyed() && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }


    protected void openSerialPort(){

        // Opens the shared serial port only if it is closed, so repeated calls do not reopen it; a
        // failed open only shows a toast.
        if (!SerialPortManager.getInstance().isOpen()) {
            boolean flag = SerialPortManager.getInstance().openSerialPort();
            if (!flag) {
                ToastUtil.showToast(this, R.string.open_serial_fail);
            }
        }
    }
}
