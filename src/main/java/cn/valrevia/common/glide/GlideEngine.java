/*
 * Adapts PictureSelector's ImageEngine interface to Glide, so the picker's grid cells, folder
 * covers, GIFs and preview pictures all load through one shared engine. The simple loads pass the
 * URL to Glide with the ImageView as target. The preview load asks for a decoded Bitmap itself and
 * picks its destination view when the bitmap arrives, and it wraps the request in the optional
 * loading callbacks.
 */
package cn.valrevia.common.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * PictureSelector's image engine: the picker's grid, folders and preview load their pictures
 * through Glide. In the preview a long picture goes to the zoomable view when that one is shown.
 */
public class GlideEngine implements ImageEngine {
    /**
     * The single shared engine, set on the first createGlideEngine call; the private constructor
     * stops other code from making more.
     */
    private static GlideEngine instance;

    private GlideEngine() {
    }

    /**
     * Created lazily and shared, like GlideManger.
     */
    public static synchronized GlideEngine createGlideEngine() {
        if (instance == null) instance = new GlideEngine();
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        // The indicator is shown before the request starts, and both the ready path and the failed
        // path hide it again.
        if (callback != null) callback.onShowLoading();
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) callback.onHideLoading();
                // The target view is chosen when the bitmap arrives, not when it is requested, so
                // the long-image view's visibility at that moment decides.
                if (longImageView != null && longImageView.getVisibility() == View.VISIBLE) {
                    // Wraps the already decoded bitmap so the subsampling view can show and zoom
                    // it.
                    longImageView.setImage(ImageSource.cachedBitmap(resource));
                } else {
                    imageView.setImageBitmap(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) callback.onHideLoading();
            }

            // Nothing is removed from the views here, so they keep the last bitmap that was set.
            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // With no callback, the null checks above skip the loading indicator entirely.
        loadImage(context, url, imageView, longImageView, null);
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // centerCrop fills the whole view and crops the overflow.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).centerCrop().into(imageView);
    }
}
