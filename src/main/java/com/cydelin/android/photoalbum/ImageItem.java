package com.cydelin.android.photoalbum;

import java.io.Serializable;

/**
 * One image of the device's MediaStore. Serializable: the album's list is handed to the grid in
 * its starting intent.
 */
public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}
