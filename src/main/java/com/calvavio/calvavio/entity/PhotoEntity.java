/*
 * Holds one photo's file name, selection flag, thumbnail path, local path, device path and size,
 * and builds the local save path from the title plus the extension of the local path. Equality,
 * hashing and ordering all use only the title, so two entries with the same title count as one in
 * sets and maps. equals compares titles case-sensitively, while compareTo ignores case and sorts
 * titles in descending order.
 */
package com.calvavio.calvavio.entity;

import config.AppPaths;

import java.io.Serializable;

/**
 * Comparable is raw, so compareTo takes Object and casts it; passing anything other than a
 * PhotoEntity throws ClassCastException.
 */
public class PhotoEntity implements Serializable,Comparable {
    /**
     * 照片文件名
     */
    private String title;
    /**
     * 照片是否选中
     */
    private boolean isSelected;
    /**
     * 本地预览图地址
     */
    private String thunbPath; //缩列图完整地址
    /**
     * 照片地址
     */
    private String filepath_M; //主的照片完整地址
    /**
     * 设备上的照片
     */
    private String filepath_Dvr; //DVR中的照片
    /**
     * 文件的大小
     */
    private long size; //单位Byte

    public PhotoEntity(String title, boolean isSelected, String thunbPath, String filepath_M, String filepath_Dvr, long size) {
        this.title = title;
        this.isSelected = isSelected;
        this.thunbPath = thunbPath;
        this.filepath_M = filepath_M;
        this.filepath_Dvr = filepath_Dvr;
        this.size = size;
    }

    @Override
    public int compareTo(Object obj) { //比较的重写
        // Compares the other title against this one, which reverses the natural order; for this
        // "IMG_2" and other "img_10", "img_10" vs "img_2" gives a negative value, so IMG_2 sorts
        // first.
        return ((PhotoEntity)obj).getTitle().compareToIgnoreCase(title);
    }

    public PhotoEntity copy() { //复制一份实例对象并返回
        // The copy has its own selection flag, so changing selection on the copy leaves the
        // original as it was.
        return new PhotoEntity(title,isSelected,thunbPath,filepath_M,filepath_Dvr,size);
    }

    @Override
    public boolean equals(Object obj) { //判断是否相等的重写
        if (!(obj instanceof PhotoEntity))
            return false;
        PhotoEntity o = (PhotoEntity) obj;
        // title must be non-null or this throws NullPointerException; matching here is
        // case-sensitive.
        return this.title.equals(o.title);//使用文件名区分文件
    }
    public String getFilepath_Dvr() {
        return filepath_Dvr;
    }

    public String getFilepath_M() {
        return filepath_M;
    }

    public String getPhotoFormat() { //获取图片扩展名
        // Returns the extension with its dot, e.g. "/dcim/IMG_0001.JPG" gives ".JPG"; a path
        // without a dot makes lastIndexOf return -1 and substring throw.
        return filepath_M.substring(filepath_M.lastIndexOf('.'));
    }
    public String getPhotoFullName() {
        // title "IMG_0001" with extension ".JPG" gives "IMG_0001.JPG".
        return title+getPhotoFormat();
    }

    public String getSavePath() {//获取完整的保存名
        return AppPaths.photoDir+"/"+getPhotoFullName();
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

    @Override
    public int hashCode() { //为基于散列的集实现对象获取Hash值的方法
        // Hashes the same field equals uses, so equal entities get equal hash codes.
        return title.hashCode();
    }

    public boolean isSelected() {
        return isSelected;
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
        return "PhotoEntity{" +
                "title='" + title + '\'' +
                ", isSelected=" + isSelected +
                ", thunbPath='" + thunbPath + '\'' +
                ", filepath_M='" + filepath_M + '\'' +
                ", filepath_Dvr='" + filepath_Dvr + '\'' +
                ", size=" + size +
                '}';
    }
}
