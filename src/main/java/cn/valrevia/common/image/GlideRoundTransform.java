/*
 * Gives Glide a rounded-corner transformation whose identity is only its radius. transform hands
 * the same radius to all four corners of TransformationUtils.roundedCorners. The disk cache key,
 * equals and hashCode are all built from the class name plus the radius, so a cached result is
 * reused only for an equal radius.
 */
package cn.valrevia.common.image;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds the corners of a loaded image by the given radius in pixels. The radius is part of the
 * cache key, so images rounded differently are cached apart.
 */
public class GlideRoundTransform extends BitmapTransformation {
    private static final String ID = GlideRoundTransform.class.getName();
    private final float mRadius;

    public GlideRoundTransform(float radius) {
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, mRadius, mRadius, mRadius, mRadius);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(StandardCharsets.UTF_8));
        // The radius goes in as its 4 raw float bytes, so 8f and 8.5f give different keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(mRadius).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        // For radius 8f, floatToIntBits gives 0x41000000, which is added to 31 times the class
        // name's hash.
        return ID.hashCode() * 31 + Float.floatToIntBits(mRadius);
    }
}
