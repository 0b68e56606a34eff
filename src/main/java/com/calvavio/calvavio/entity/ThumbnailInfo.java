/*
 * Pairs an ImageView with the URL of its thumbnail and a Bitmap that callers set once it is
 * available. The task accessors keep nothing: the setter discards its argument and the getter
 * returns null.
 */
package com.calvavio.calvavio.entity;

import task.ThumbnailTask;

import android.graphics.Bitmap;
import android.widget.ImageView;

import base.BaseActivity;

/**
 * T is bounded by BaseActivity but no member of the class uses it.
 */
public class ThumbnailInfo<T extends BaseActivity> {
    private ImageView mThumbnail;
    private String mUrl;
    /**
     * Stays null until setThumbPhoto is called.
     */
    private Bitmap mThumbPhoto;
    /**
     * Never assigned anywhere in this class, so it is null for every instance and toString prints
     * null for it.
     */
    private ThumbnailTask mThumbnailTask;

    public ThumbnailInfo(ImageView thumbnail, String url) {
        this.mThumbnail = thumbnail;
        this.mUrl = url;
    }

    public Bitmap getThumbPhoto() {
        return mThumbPhoto;
    }

    public ThumbnailTask getThumbnailTask() {
        // the task is not kept
        return null;
    }

    public String getUrl() {
        return mUrl;
    }

    public ImageView getmThumbnail() {
        return mThumbnail;
    }

    public void setThumbPhoto(Bitmap thumbPhoto) {
        this.mThumbPhoto = thumbPhoto;
    }

    public void setThumbnailTask(ThumbnailTask thumbnailTask) {
        // the task is not kept
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setmThumbnail(ImageView mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    @Override
    public String toString() {
        return "ThumbnailInfo{" +
                "mThumbnail=" + mThumbnail +
                ", mUrl='" + mUrl + '\'' +
                ", mThumbPhoto=" + mThumbPhoto +
                ", mThumbnailTask=" + mThumbnailTask +
                '}';
    }
}
