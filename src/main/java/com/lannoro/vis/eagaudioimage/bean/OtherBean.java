/*
 * Holds an item's name, file path and thumbnail through plain getters and setters that store
 * whatever they are given, null included, and all three fields start null.
 */
package com.lannoro.vis.eagaudioimage.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class OtherBean implements Serializable {

    private String otherName;
    private String otherPath;
    /**
     * The getter hands back this same Bitmap object, so a change made through it is seen by every
     * holder of the bean.
     */
    private Bitmap otherBitmap;

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getOtherPath() {
        return otherPath;
    }

    public void setOtherPath(String otherPath) {
        this.otherPath = otherPath;
    }

    public Bitmap getOtherBitmap() {
        return otherBitmap;
    }

    public void setOtherBitmap(Bitmap otherBitmap) {
        this.otherBitmap = otherBitmap;
    }
}
