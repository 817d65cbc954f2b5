/*
 * Loads an image URL into an ImageView with Glide, tied to that view's lifecycle. It shows the
 * placeholder while loading and the error resource on failure, with GlideRoundTransform applied at
 * the given radius.
 */
package cn.valrevia.common.utils;

import android.widget.ImageView;

import cn.valrevia.common.image.GlideRoundTransform;

import com.bumptech.glide.Glide;

public class ImageUtils {

    public static void setImage(ImageView imageView,
                                String imgUrl,
                                int placeImgId,
                                int errorImgId,
                                float radius) {
        Glide.with(imageView)
                .load(imgUrl)
                .placeholder(placeImgId)
                .error(errorImgId)
                .transform(new GlideRoundTransform(radius))
                .into(imageView);
    }
}
