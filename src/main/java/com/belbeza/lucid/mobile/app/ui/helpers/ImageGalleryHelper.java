package com.belbeza.lucid.mobile.app.ui.helpers;

import android.app.Activity;
import android.content.Intent;

import com.belbeza.lucid.mobile.LucidPlayer;
import com.belbeza.lucid.mobile.app.ui.ImageGalleryActivity;
import com.belbeza.lucid.mobile.app.utils.MediaUtils;

import java.util.ArrayList;

public class ImageGalleryHelper {

    /**
     * Opens the gallery on the images' paths, laid out in galleryMode columns and scrolled to
     * position (-1: the first image).
     */
    public static void openImageGallery(Activity activity, ArrayList<String> images, int galleryMode, int position) {
        Intent intent = new Intent(activity, ImageGalleryActivity.class);
        intent.putStringArrayListExtra("_images", images);
        intent.putExtra("_gallery_mode", galleryMode);
        intent.putExtra("_position", position);
        activity.startActivity(intent);
    }

    /**
     * Opens the gallery on an item's own image. Features (type 1) are the only items whose
     * thumbnails lead here.
     */
    public static void openImageGallery(Activity activity, byte itemType, int itemId) {
        ArrayList<String> images = new ArrayList<>();
        images.add(MediaUtils.getThumbPath(LucidPlayer.getInstance().getPlayerKey().getFeature(itemId).getThumbnailPath()));
        openImageGallery(activity, images, 1, 0);
    }
}
