/*
 * Returns an RxJava transformer that closes a progress dialog when the stream terminates.
 */
package com.elvavel.safePad.http.common;

import android.app.Activity;

import io.reactivex.ObservableTransformer;

import java.lang.ref.WeakReference;

public class ProgressUtils {


    /**
     * 请求期间显示加载框，结束时关闭
     *
     * @param context
     * @param message    加载框提示内容
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<T, T> applyProgressBar(Activity context, String message) {
        // The dialog is shown right away when this method runs, not when the stream is subscribed;
        // the weak reference keeps the transformer from holding the Activity alive.
        WeakReference<Activity> reference = new WeakReference<>(context);
        DialogUtils dialogUtils = new DialogUtils();
        dialogUtils.showProgress(reference.get(), message);
        return observable -> observable.doOnSubscribe(disposable -> {
        }).doOnTerminate(() -> {
            // Dismissal is skipped if the Activity was collected or is finishing; doOnTerminate
            // covers onComplete and onError but not disposal.
            Activity activity = reference.get();
            if (activity != null && !activity.isFinishing()) {
                dialogUtils.dismissProgress();
            }
        }).doOnSubscribe(disposable -> {
        });
    }

}
