package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * An image file of the key's media.
 */
public class Image {

    @DatabaseField
    private String filename;

    public String getFilename() {
        return filename;
    }
}
