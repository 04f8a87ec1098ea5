/*
 * Carries one video found by the video scan to the video page, as an id, its file name, full path
 * and thumbnail.
 */
package com.lannoro.vis.eagaudioimage.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * Serializable bean for one video file, with the thumbnail made when it was scanned.
 */
public class VideoBean implements Serializable {

    private String videoId;
    private String videoName;
    private String videoPath;
    /**
     * Null when no frame can be taken from the file, and the cell then shows the fallback icon
     * instead.
     */
    private Bitmap videoBitmap;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * The path a tapped cell opens, which the tap test matches against the file URI of the view
     * intent.
     */
    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public Bitmap getVideoBitmap() {
        return videoBitmap;
    }

    public void setVideoBitmap(Bitmap videoBitmap) {
        this.videoBitmap = videoBitmap;
    }
}
