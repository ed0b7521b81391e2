package com.belbeza.lucid.mobile.app.views.images.utils;

import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoader {

    public static void loadThumbnail(RequestManager glide, ImageView imageView, String path, RequestOptions options) {
        glide.load(path).apply(options).into(imageView);
    }

    /**
     * Cancels any load into the view and empties it, so a recycled row shows no old image.
     */
    public static void clearImage(RequestManager glide, ImageView imageView) {
        glide.clear(imageView);
        imageView.setImageDrawable(null);
    }
}
