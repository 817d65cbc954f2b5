/*
 * Retries a Flowable of ApiResult when it fails with AesException. Each such error asks
 * EncryptUtils.retry for a signal: any item it emits resubscribes upstream and sends the request
 * again, while an error from it ends the stream. Other errors pass straight through.
 */
package cn.valrevia.hmbank.basic.encrypt;

import cn.valrevia.common.net.ApiResult;
import cn.valrevia.hmbank.libs.utils.LoggerUtils;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.functions.Function;

import java.util.logging.Logger;

import org.reactivestreams.Publisher;

public final class ResultEncryptRetryTransformer<T> implements FlowableTransformer<ApiResult<T>, ApiResult<T>> {
    private static final Logger mLogger = LoggerUtils.getLogger(ResultEncryptRetryTransformer.class.getSimpleName());

    @Override
    public Publisher<ApiResult<T>> apply(Flowable<ApiResult<T>> upstream) {
        // flatMap with Flowable::just passes each result on unchanged.
        return upstream.flatMap((Function<ApiResult<T>, Flowable<ApiResult<T>>>) Flowable::just)
                .retryWhen(flowable -> flowable.flatMap(
                        (Function<Throwable, Publisher<?>>) throwable -> {
                            if (throwable instanceof AesException) {
                                mLogger.info("checkEncrypt 金融握手开始等待");
                                return EncryptUtils.retry(throwable);
                            }
                            return Flowable.error(throwable);
                        }));
    }
}
