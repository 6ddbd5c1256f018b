/*
 * Builds RxJava transformers that run the upstream on a shared 10-thread pool and deliver results
 * on the Android main thread. The Activity and Fragment variants also end the stream when the
 * owner is destroyed, and they can show a progress dialog through ProgressUtils. With no usable
 * owner they fall back to the plain variant.
 */
package com.elvavel.safePad.http.common;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

/**
 * 封装线程切换，生命周期绑定
 */
public class RxUtil {
    /**
     * Created lazily by whichever helper runs first and shared by every transformer afterwards.
     */
    private static Scheduler scheduler;

    /**
     * 使用Activity 进行生命周期绑定
     * @param activity
     * @param showdialog 是否显示加载框
     * @param loadingtip 加载框提示内容
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper(
            RxAppCompatActivity activity, final boolean showdialog, final String loadingtip) {
        if (activity == null) {
            // Without an Activity there is no lifecycle to bind to and no dialog, only the thread
            // switching.
            return rxSchedulerHelper();
        }
        return observable -> {
            if (scheduler == null) {
                scheduler = Schedulers.from(Executors.newFixedThreadPool(10));
            }
            Observable<T> withloading = observable.subscribeOn(scheduler)
                    .unsubscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(activity.bindUntilEvent(ActivityEvent.DESTROY));
            //生命周期绑定
            if (showdialog) {
                // The progress transformer is applied after the lifecycle binding, so the dialog
                // is shown as soon as this transformer is applied and closed when the bound stream
                // terminates.
                return withloading.compose(ProgressUtils.applyProgressBar(activity, loadingtip));
            }
            return withloading;
        };
    }


    /**
     * 使用fragment 进行生命周期绑定
     *
     * @param fragment
     * @param showdialog 是否显示加载框
     * @param msg        加载框提示内容
     * @param <T>
     * @return
     */
    public static <T> ObservableTransformer<T, T> rxSchedulerHelper(RxFragment fragment,
                                                                    boolean showdialog, final String msg) {
        // A detached fragment has no Activity to host the dialog, so the plain helper is used.
        if (fragment == null || fragment.getActivity() == null) {
            return rxSchedulerHelper();
        }
        return observable -> {
            if (scheduler == null) {
                scheduler = Schedulers.from(Executors.newFixedThreadPool(10));
            }
            Observable<T> withloading = observable.subscribeOn(scheduler)
                    .unsubscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(fragment.bindUntilEvent(FragmentEvent.DESTROY));
            //生命周期绑定
            if (showdialog) {
                return withloading.compose(ProgressUtils.applyProgressBar(fragment.getActivity(), msg));
            }
            return withloading;
        };
    }

    public static <T> ObservableTransformer<T, T> rxSchedulerHelper() {
        // Unlike the other two, this variant creates the pool when the transformer is built, not
        // when it is applied.
        if (scheduler == null) {
            scheduler = Schedulers.from(Executors.newFixedThreadPool(10));
        }
        return observable -> {
            Observable<T> withloading = observable.subscribeOn(scheduler)
                    .unsubscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread());
            return withloading;
        };
    }
}
