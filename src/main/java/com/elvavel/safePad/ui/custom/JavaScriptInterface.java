/*
 * Exposes Java methods to JavaScript running in a WebView. Each @JavascriptInterface method can be
 * called by the page, while getHdnr is plain Java, so the host reads back the code that the page
 * stored with setHdnr. UI work goes through the activity given to the constructor, which the
 * dialog methods cast to BaseWebPageActivity. saveCookie copies two named cookies from
 * CookieManager into the private "cookie" SharedPreferences.
 */
package com.elvavel.safePad.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.ui.BaseWebPageActivity;

/**
 * js调用android类
 */
public class JavaScriptInterface {
    private static final String TAG = "JavaScriptInterface";
    /**
     * Holds the last value the page passed to setHdnr; it is null until the page calls it.
     */
    private String hdnr;
    private Activity mActivity;

    public JavaScriptInterface(WebView view,Activity activity){
        this.mActivity=activity;
    }

    /**
     * 弹出Toast框
     * @param msg
     */
    @JavascriptInterface
    public void showThoast(String msg){
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The activity must be a BaseWebPageActivity or the cast throws ClassCastException. The Thread
     * object serves only as a Runnable: runOnUiThread runs its run method on the UI thread and no
     * new thread is started. This matters because bridge calls arrive off the UI thread.
     */
    @JavascriptInterface
    public void showLoadingDialog(final String msg){

        final BaseWebPageActivity webPageActivity  = ((BaseWebPageActivity)mActivity);
        webPageActivity.runOnUiThread(new Thread(){
            @Override
            public void run() {
                webPageActivity.createLoadingDialog(mActivity);
                webPageActivity.showDialog(msg);
            }
        });

    }

    @JavascriptInterface
    public void dismissLoadingDialog(){
        final BaseWebPageActivity webPageActivity  = ((BaseWebPageActivity)mActivity);
        webPageActivity.runOnUiThread(new Thread(){
            @Override
            public void run() {
                webPageActivity.dismissDialog();
            }
        });
    }


    /**
     * 获取设备Id
     * @return
     */
    @JavascriptInterface
    public String getDeviceId(){
        return Build.SERIAL;
    }

    /**
     * 设置返回码
     * @param resultCode
     */
    @JavascriptInterface
    public void setHdnr(String resultCode){
        this.hdnr = resultCode;
    }

    /**
     * This method is not annotated, so the page cannot call it; Java code holding this instance
     * reads what setHdnr stored.
     */
    public String getHdnr(){
        return hdnr;
    }


    /**
     * Keeps only the first zjxxjl segment, saved as image_cookie, and the first readNewsId
     * segment, saved as news_cookie. Any segment containing JSESSIONID anywhere is skipped. For
     * "JSESSIONID=a; zjxxjl=1; readNewsId=5" the stored values are " zjxxjl=1" and "
     * readNewsId=5", with the leading space kept because the untrimmed segment is appended. A null
     * or empty cookie stores nothing.
     */
    @JavascriptInterface
    public void saveCookie(String path){
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(path);
        if(TextUtils.isEmpty(cookie)){

        }else{
            // 不输出cookie内容，避免会话信息泄露到日志
            Log.i(TAG, "cookie length:" + cookie.length());
            String[] sArray = cookie.split("\\;");
            if(sArray!=null){
                boolean flag =false;
                boolean flag1 = false;

                //新闻cookie
                String newsCookie = "";
                //图片登记cookie
                String imageCookie = "";

                for (int i = 0; i < sArray.length; i++) {
                    String s = sArray[i];
                    // SessionCookie 不需要保存
                    if (!s.contains("JSESSIONID")) {

                        String[] sresult = s.split("\\=");

                        if ("zjxxjl".equals(sresult[0].trim()) && flag1 == false) {
                            flag1 = true;
                            imageCookie = imageCookie + sArray[i];
                        }

                        if("readNewsId".equals(sresult[0].trim()) && flag == false){
                            flag = true;
                            newsCookie = newsCookie +sArray[i];
                        }

                    }
                }

                MyApplication application = (MyApplication)mActivity.getApplication();
                SharedPreferences sp = mActivity.getSharedPreferences("cookie",Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                // A name that is not found leaves its earlier stored value in place rather than
                // clearing it.
                if(!"".equals(newsCookie)) {
                    editor.putString("news_cookie", newsCookie);
                    editor.commit();
                }
                if(!"".equals(imageCookie)){
                    editor.putString("image_cookie",imageCookie);
                    editor.commit();
                }
            }
        }
    }

}
