package com.cydelin.android.photoalbum;

import java.util.ArrayList;

/**
 * One album (a MediaStore bucket) and its images.
 */
public class AlbumItem {
    public String name;
    public ArrayList<ImageItem> imageList = new ArrayList<ImageItem>();

    public AlbumItem(String name) {
        this.name = name;
    }
}
