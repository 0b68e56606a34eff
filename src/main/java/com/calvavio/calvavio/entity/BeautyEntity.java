/*
 * A Serializable value object that holds the settings for one image edit: the source bitmap path,
 * a filter state, a clip rectangle, and one text overlay with its size, colour, position, bounds
 * and style flags. It has no logic beyond accessors and toString. Objects built with the
 * no-argument constructor keep the field defaults shown, and the long constructor sets every
 * instance field at once.
 */
package com.calvavio.calvavio.entity;

import java.io.Serializable;

public class BeautyEntity implements Serializable {
    /**
     * TAG is static, so Java serialization does not write it.
     */
    private static final String TAG = "BeautyEntity";
    private boolean isLastText = false;
    private String bmpPath = "";
    /**
     * A new entity starts with filterState 13 unless a constructor or setFilterState sets another
     * value.
     */
    private int filterState = 13;
    /**
     * The clip rectangle defaults to x 0, y 0, width 0 and height 0.
     */
    private int clip_x = 0;
    private int clip_y = 0;
    private int clip_width = 0;
    private int clip_height = 0;
    private String text = "";
    /**
     * All text sizing, colour and position fields default to 0, and text defaults to "".
     */
    private int textSize = 0;
    private int textColor = 0;
    private int textLeft = 0;
    private int textTop = 0;
    private int textWidth = 0;
    private int textHeight = 0;
    private boolean isBold = false;
    private boolean isShadow = false;
    /**
     * max defaults to 1.0f and is only changed by the full constructor or setMax.
     */
    private float max = 1.0f;

    /**
     * Leaves every field at the initial values declared above.
     */
    public BeautyEntity() {

    }
    /**
     * The parameter order differs from the field order: bold, shadow and isLastText come near the
     * end and map to isBold, isShadow and isLastText. Callers passing positional arguments must
     * follow this signature, not the field list.
     */
    public BeautyEntity(String bmpPath, int filterState, int clip_x,
                        int clip_y, int clip_width, int clip_height, String text,
                        int textSize, int textColor, int textLeft, int textTop,
                        int textWidth, int textHeight, boolean bold, boolean shadow, boolean isLastText, float max) {
        this.bmpPath = bmpPath;
        this.filterState = filterState;
        this.clip_x = clip_x;
        this.clip_y = clip_y;
        this.clip_width = clip_width;
        this.clip_height = clip_height;
        this.text = text;
        this.textSize = textSize;
        this.textColor = textColor;
        this.textLeft = textLeft;
        this.textTop = textTop;
        this.textWidth = textWidth;
        this.textHeight = textHeight;
        this.isBold = bold;
        this.isShadow = shadow;
        this.isLastText = isLastText;
        this.max = max;
    }




    public String getBmpPath() {
        return bmpPath;
    }

    public int getFilterState() {
        return filterState;
    }

    public int getClip_x() {
        return clip_x;
    }

    public int getClip_y() {
        return clip_y;
    }

    public int getClip_width() {
        return clip_width;
    }

    public int getClip_height() {
        return clip_height;
    }

    public String getText() {
        return text;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextLeft() {
        return textLeft;
    }

    public int getTextTop() {
        return textTop;
    }

    public int getTextWidth() {
        return textWidth;
    }

    public int getTextHeight() {
        return textHeight;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isShadow() {
        return isShadow;
    }

    public boolean isLastText() {
        return isLastText;
    }

    /**
     * This is static, so it returns the same TAG string for every instance.
     */
    public static String getTAG() {
        return TAG;
    }

    public float getMax() {
        return max;
    }

    public void setBmpPath(String bmpPath) {
        this.bmpPath = bmpPath;
    }

    public void setFilterState(int filterState) {
        this.filterState = filterState;
    }

    public void setClip_x(int clip_x) {
        this.clip_x = clip_x;
    }

    public void setClip_y(int clip_y) {
        this.clip_y = clip_y;
    }

    public void setClip_width(int clip_width) {
        this.clip_width = clip_width;
    }

    public void setClip_height(int clip_height) {
        this.clip_height = clip_height;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextLeft(int textLeft) {
        this.textLeft = textLeft;
    }

    public void setTextTop(int textTop) {
        this.textTop = textTop;
    }

    public void setTextWidth(int textWidth) {
        this.textWidth = textWidth;
    }

    public void setTextHeight(int textHeight) {
        this.textHeight = textHeight;
    }

    /**
     * The setter is named setBold but writes the field isBold, matching the isBold getter.
     */
    public void setBold(boolean bold) {
        isBold = bold;
    }

    public void setShadow(boolean shadow) {
        isShadow = shadow;
    }

    public void setLastText(boolean lastText) {
        isLastText = lastText;
    }

    public void setMax(float max) {
        this.max = max;
    }

    /**
     * The text includes every instance field except TAG.
     */
    @Override
    public String toString() {
        return "BeautyEntity{" +
                "bmpPath='" + bmpPath + '\'' +
                ", filterState=" + filterState +
                ", clip_x=" + clip_x +
                ", clip_y=" + clip_y +
                ", clip_width=" + clip_width +
                ", clip_height=" + clip_height +
                ", text='" + text + '\'' +
                ", textSize=" + textSize +
                ", textColor=" + textColor +
                ", textLeft=" + textLeft +
                ", textTop=" + textTop +
                ", textWidth=" + textWidth +
                ", textHeight=" + textHeight +
                ", isBold=" + isBold +
                ", isShadow=" + isShadow +
                ", isLastText=" + isLastText +
                ", max=" + max +
                '}';
    }


}
