package com.belbeza.lucid.mobile.app.views.images;

import com.belbeza.lucid.mobile.app.utils.MediaUtils;
import com.belbeza.lucid.mobile.core.model.Image;

import java.util.ArrayList;
import java.util.List;

public class GalleryUtils {

    /**
     * The images' paths, in the same order, as the gallery takes them.
     */
    public static ArrayList<String> convertImages(List<Image> images) {
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(MediaUtils.getThumbPath(image.getFilename()));
        }
        return paths;
    }
}
