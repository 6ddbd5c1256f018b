/*
 * Wraps one lazily created progress dialog per instance. showProgress builds the dialog on first
 * use and shows it if it is hidden, and dismissProgress hides it if it is showing. The context
 * passed in must be an Activity that has not been destroyed; a null or destroyed activity makes
 * showProgress do nothing.
 */
package com.elvavel.safePad.http.common;

import android.app.Activity;
import android.content.Context;

import com.elvavel.safePad.ui.custom.MyProgressDialog;

public class DialogUtils {

    /**
     * Created on the first successful showProgress call and reused afterwards, so text passed to
     * later calls is not applied.
     */
    private MyProgressDialog mProgressDialog;


    /**
     * 显示加载中的弹出框
     */
    public void showProgress(Context applicationContext, String content) {
        if(applicationContext != null){
            // The cast throws ClassCastException if a non-Activity context is passed.
            Activity activity = (Activity) applicationContext;
            if(activity.isDestroyed()){
                return;
            }
        }else{
            return ;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(applicationContext, content);
        }
        if (mProgressDialog != null) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }
    /**
     * 显示加载中的弹出框
     */
    public void showProgress(Context applicationContext) {
        String content = "";
        if(applicationContext != null){
            Activity activity = (Activity) applicationContext;
            if(activity.isDestroyed()){
                return;
            }
        }else{
            return ;
        }
        if (mProgressDialog == null) {
            mProgressDialog = new MyProgressDialog(applicationContext, content);
        }
        if (mProgressDialog != null) {
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
        }
    }

    /**
     * 加载结束关闭弹出框
     */
    public void dismissProgress() {
        if (mProgressDialog != null&&mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
