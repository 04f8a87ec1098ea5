/*
 * Carries one audio file found by the music scan to the music page, as its file name, full path
 * and cover picture.
 */
package com.lannoro.vis.eagaudioimage.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable bean for one audio file, with its embedded cover art or null.
 */
public class MusicBean implements Serializable {

    private String musicName;
    private String musicPath;
    /**
     * Stays null when the file has no cover or cannot be read, as the music test checks; the cell
     * then shows the fallback icon.
     */
    private Bitmap musicBitmap;

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void setMusicPath(String musicPath) {
        this.musicPath = musicPath;
    }

    public Bitmap getMusicBitmap() {
        return musicBitmap;
    }

    public void setMusicBitmap(Bitmap musicBitmap) {
        this.musicBitmap = musicBitmap;
    }
}
