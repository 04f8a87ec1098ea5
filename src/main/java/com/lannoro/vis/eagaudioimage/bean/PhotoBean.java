/*
 * Carries one picture found by the picture scan to the picture page, as its file name, full path
 * and thumbnail.
 */
package com.lannoro.vis.eagaudioimage.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable bean for one picture file, with the thumbnail made when it was scanned.
 */
public class PhotoBean implements Serializable {

    private String photoName;
    private String photoPath;
    /**
     * The thumbnail made at scan time, which the picture test expects to be 120 pixels wide and to
     * be the very bitmap drawn in the cell.
     */
    private Bitmap photoBitmap;

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public Bitmap getPhotoBitmap() {
        return photoBitmap;
    }

    public void setPhotoBitmap(Bitmap photoBitmap) {
        this.photoBitmap = photoBitmap;
    }
}
