/*
 * Holds one local video's file name, selection and event flags, preview Bitmap, thumbnail path,
 * local and device paths, size and a bad flag. It builds the local save path from the title plus
 * the extension of the local path, choosing the event directory or the normal video directory by
 * the text of that path. Equality, hashing and ordering use only the title, as in PhotoEntity:
 * equals is case-sensitive, while compareTo ignores case and orders titles descending.
 */
package com.calvavio.calvavio.entity;

import android.graphics.Bitmap;

import config.AppPaths;

import java.io.Serializable;

/**
 * 本地影片属性
 */
public class VideoEntity implements Serializable, Comparable { //Serializable 是一个序列化标记接口
    /**
     * 影片文件名
     */
    private String title;
    /**
     * 影片是否选中
     */
    private boolean isSelected;

    /**
     * 是否是事件视频
     */
    private boolean isEventVideo;

    /**
     * 预览图
     */
    private Bitmap bitmap;
    /**
     * 本地预览图地址
     */
    private String thunbPath; //缩列图完整地址
    /**
     * 视频地址
     */
    private String filepath_M; //主的视频完整地址
    /**
     * 设备上的视频
     */
    private String filepath_Dvr; //DVR中的视频
    /**
     * 文件的大小
     */
    private long size; //单位Byte

    /**
     * Stored and copied as given; nothing in this class derives or checks it.
     */
    private boolean isBad;

    /**
     * The Bitmap reference is stored as passed, not decoded or copied.
     */
    public VideoEntity(String title, boolean isSelected, boolean isEventVideo, Bitmap bitmap, String thunbPath, String filepath_M, String filepath_Dvr, long size,boolean isBad) {
        this.title = title;
        this.isSelected = isSelected;
        this.isEventVideo = isEventVideo;
        this.bitmap = bitmap;
        this.thunbPath = thunbPath;
        this.filepath_M = filepath_M;
        this.filepath_Dvr = filepath_Dvr;
        this.size = size;
        this.isBad = isBad;
    }

    @Override
    public int compareTo(Object obj) { //比较的重写
        // Reversed comparison, as in PhotoEntity; the raw Comparable means a non-VideoEntity
        // argument throws ClassCastException.
        return ((VideoEntity)obj).getTitle().compareToIgnoreCase(title);
    }
    public VideoEntity copy() { //复制一份实例对象并返回
        // Both instances hold the same Bitmap object, so recycling or changing it through one
        // affects the other.
        return new VideoEntity(title,isSelected,isEventVideo,bitmap,thunbPath,filepath_M,filepath_Dvr,size,isBad);
    }

    @Override
    public boolean equals(Object obj) { //判断是否相等的重写
        if (!(obj instanceof VideoEntity))
            return false;
        VideoEntity o = (VideoEntity) obj;
        // A null title throws NullPointerException here.
        return this.title.equals(o.title);//使用文件名区分文件
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getFilepath_Dvr() {
        return filepath_Dvr;
    }

    public String getFilepath_M() {
        return filepath_M;
    }

    public String getSavePath() {//获取完整的保存名
        // The choice depends on the local path, not on the isEventVideo flag, and the match is
        // case-sensitive anywhere in the path. For example, "/sd/EVENT/MOV_0001.MP4" with title
        // "MOV_0001" gives eventVideoDir + "/MOV_0001.MP4", while "/sd/event/..." goes to
        // videoDir.
        if (getFilepath_M().contains("EVENT")) {
            return AppPaths.eventVideoDir+"/"+getVideoFullName();
        } else
            return AppPaths.videoDir+"/"+getVideoFullName();
    }

    public long getSize() {
        return size;
    }

    public String getThunbPath() {
        return thunbPath;
    }

    public String getTitle() {
        return title;
    }
    public String getVideoFormat() { //获取影片扩展名
        // Returns the extension with its dot, e.g. ".MP4"; a path with no dot makes substring(-1)
        // throw.
        return filepath_M.substring(filepath_M.lastIndexOf('.'));
    }

    public String getVideoFullName() {
        return title+getVideoFormat();
    }

    @Override
    public int hashCode() { //为基于散列的集实现对象获取Hash值的方法
        // Uses the same field as equals, keeping hash-based collections consistent.
        return title.hashCode();
    }

    public boolean isBad() {
        return isBad;
    }

    public boolean isEventVideo() {
        return isEventVideo;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBad(boolean bad) {
        isBad = bad;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setEventVideo(boolean eventVideo) {
        isEventVideo = eventVideo;
    }

    public void setFilepath_Dvr(String filepath_Dvr) {
        this.filepath_Dvr = filepath_Dvr;
    }

    public void setFilepath_M(String filepath_M) {
        this.filepath_M = filepath_M;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThunbPath(String thunbPath) {
        this.thunbPath = thunbPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "VideoEntity{" +
                "title='" + title + '\'' +
                ", isSelected=" + isSelected +
                ", isEventVideo=" + isEventVideo +
                ", bitmap=" + bitmap +
                ", thunbPath='" + thunbPath + '\'' +
                ", filepath_M='" + filepath_M + '\'' +
                ", filepath_Dvr='" + filepath_Dvr + '\'' +
                ", size=" + size +
                ", isBad=" + isBad +
                '}';
    }
}
