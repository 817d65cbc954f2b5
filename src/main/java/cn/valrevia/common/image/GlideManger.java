/*
 * Wraps Glide for the app, either into views with placeholder and error drawables or for callers
 * that want a drawable, a bitmap or a downloaded file through callbacks or Rx streams. One lazily
 * created instance serves all callers. The view and drawable loads first check the Context with
 * isDestroy and return quietly for a null Context or a finishing or destroyed Activity; getBitmap,
 * getFile and the stream methods skip that check. showImage adds the cookie from CookieUtils as a
 * request header whenever one is set.
 */
package cn.valrevia.common.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.valrevia.common.utils.CookieUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

import org.reactivestreams.Publisher;

public class GlideManger {
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static GlideManger mGlideManger;

    public static synchronized GlideManger getInstance() {
        if (mGlideManger == null) mGlideManger = new GlideManger();
        return mGlideManger;
    }

    /**
     * Clears Glide's app-wide memory cache, not only the entries loaded through this class.
     */
    public void clearMemory(Context mContext) {
        Glide.get(mContext).clearMemory();
    }

    /**
     * The same resource id serves as placeholder and error image. The callback gets the loaded
     * drawable through onResourceReady, while the placeholder and error drawables go to this
     * target's default handlers and never reach the callback.
     */
    public void getImageDrawable(Context mContext, String url, int drawable, ImageDrawableCallback callback) {
        if (isDestroy(mContext))
            return;
        Glide.with(mContext).load(url)
                .error(drawable)
                .placeholder(drawable)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        callback.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }


    public void showImage(Context mContext, ImageView imageView, String url, int placeDrawable) {
        if (isDestroy(mContext))
            return;
        // Delegates with the placeholder reused as the error drawable; the overload repeats the
        // destroy check.
        showImage(mContext, imageView, url, placeDrawable, placeDrawable);
    }

    public void showImage(Context mContext, ImageView imageView, String url, int placeDrawable, int errorDrawable) {
        if (isDestroy(mContext))
            return;

        // The cookie is read twice. The header is attached only when the cookie is non-empty, and
        // otherwise the plain URL string is loaded.
        if (!TextUtils.isEmpty(CookieUtils.getInstance().getCookie())) {
            GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                    .addHeader("Cookie", CookieUtils.getInstance().getCookie())
                    .build());

            Glide.with(mContext).load(glideUrl)
                    .centerCrop()
                    .placeholder(placeDrawable)
                    .error(errorDrawable)
                    .into(imageView);
        } else {
            Glide.with(mContext).load(url)
                    .centerCrop()
                    .placeholder(placeDrawable)
                    .error(errorDrawable)
                    .into(imageView);
        }
    }

    /**
     * Without centerCrop the ImageView's own scale type applies. No cookie header is added.
     */
    public void showImageNoScaleType(Context mContext, ImageView imageView, String url, int placeDrawable) {
        if (isDestroy(mContext))
            return;
        Glide.with(mContext).load(url)
                .placeholder(placeDrawable)
                .error(placeDrawable)
                .into(imageView);
    }

    /**
     * width and height become the decode size passed to submit. The future that submit returns is
     * dropped, so the result comes only through the listener, and only when the callback is
     * non-null.
     */
    public void getBitmap(Context mContext, String url, int width, int height, ImageBitmapCallback imageBitmapCallback) {
        Glide.with(mContext).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (imageBitmapCallback != null)
                    imageBitmapCallback.onResourceFail();
                // Returning false lets Glide go on with its normal handling after the callback.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (imageBitmapCallback != null)
                    imageBitmapCallback.onResourceReady(resource);
                return false;
            }
        }).submit(width, height);

    }

    /**
     * downloadOnly fetches the source bytes into Glide's disk cache and hands back the cached
     * File. SIZE_ORIGINAL keeps them unscaled.
     */
    public void getFile(Context mContext, String url, ImageCallback imageCallback) {
        Glide.with(mContext).downloadOnly().load(url).listener(new RequestListener<File>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                imageCallback.onResourceFail();
                return false;
            }

            @Override
            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                imageCallback.onResourceReady(resource);
                return false;
            }
        }).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    /**
     * Returns null, not an empty stream, when url is empty or mContext is null. Callers must check
     * for null. Each subscription starts its own download. A failed load ends in onError.
     */
    public Observable<File> getFileObservable(Context mContext, String url) {

        // The null return comes from this guard. For example, an empty url with a valid Context
        // skips straight to return null.
        if (!TextUtils.isEmpty(url) && mContext != null) {
            return Observable.create(new ObservableOnSubscribe<File>() {
                @Override
                public void subscribe(ObservableEmitter<File> emitter) throws Exception {

                    Glide.with(mContext).downloadOnly().load(url).listener(new RequestListener<File>() {
                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            // Emits exactly one file and then completes, so a subscriber sees a
                            // single item per download.
                            emitter.onNext(resource);
                            emitter.onComplete();
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            // tryOnError drops the error instead of sending it to RxJava's global
                            // handler when the subscriber has already disposed.
                            emitter.tryOnError(e);
                            return false;
                        }
                    }).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                }
            });
        }
        return null;
    }

    /**
     * Same null return, per-subscription download and failure as getFileObservable, exposed as a
     * Publisher that keeps the file until the subscriber requests it.
     */
    public Publisher<File> getFilePublisher(Context mContext, String url) {

        if (!TextUtils.isEmpty(url) && mContext != null) {

            return Flowable.create(new FlowableOnSubscribe<File>() {
                @Override
                public void subscribe(FlowableEmitter<File> emitter) {
                    Glide.with(mContext).downloadOnly().load(url).listener(new RequestListener<File>() {
                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            emitter.onNext(resource);
                            emitter.onComplete();
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            emitter.tryOnError(e);
                            return false;
                        }
                    }).preload(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                }
            }, BackpressureStrategy.BUFFER);
        }
        return null;
    }

    /**
     * Returns true for a null Context or an Activity that is finishing or destroyed. Any other
     * Context, such as the application context, counts as alive.
     */
    private boolean isDestroy(Context mContext) {
        if (mContext == null)
            return true;
        if (mContext instanceof Activity)
            return ((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed();
        return false;
    }
}
