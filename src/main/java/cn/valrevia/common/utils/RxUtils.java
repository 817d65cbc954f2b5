/*
 * Supplies compose transformers that subscribe upstream on the io scheduler and deliver results on
 * the Android main thread. scheduler is for Flowables of ApiResult, scheduler2 for Observables of
 * ApiResult, and schedulers for Flowables of any type.
 */
package cn.valrevia.common.utils;

import cn.valrevia.common.net.ApiResult;

import io.reactivex.FlowableTransformer;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

@SuppressWarnings("WeakerAccess")
public class RxUtils {

    public static <T> FlowableTransformer<ApiResult<T>, ApiResult<T>> scheduler() {
        return flowable -> flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same threading as scheduler, but for Observable, which has no backpressure.
     */
    public static <T> ObservableTransformer<ApiResult<T>, ApiResult<T>> scheduler2() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static <D> FlowableTransformer<D, D> schedulers() {
        return flowable -> flowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
