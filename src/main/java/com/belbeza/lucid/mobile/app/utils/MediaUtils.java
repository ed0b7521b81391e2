package com.belbeza.lucid.mobile.app.utils;

/**
 * Where the key's images are: in the assets' media folder, read by Glide as asset URIs. The key
 * has one file per image, which Glide scales down for thumbnails.
 */
public class MediaUtils {

    private static final String MEDIA_PATH = "file:///android_asset/media/";

    public static String getThumbPath(String filename) {
        return MEDIA_PATH + filename;
    }
}
