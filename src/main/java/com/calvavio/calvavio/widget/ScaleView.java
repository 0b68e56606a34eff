/*
 * A plain ImageView with the two constructors used by code and by layout inflation; it adds no
 * drawing, scaling or touch handling of its own.
 */
package com.calvavio.calvavio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of one page of the photo browser (layout "item").
 */
public class ScaleView extends ImageView {

    public ScaleView(Context context) {
        super(context);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
