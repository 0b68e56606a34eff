/*
 * Overlays a FloatChoiceView on a ClipImageView, both filling this layout, and copies each
 * rectangle the choice view reports into the image view's clip values. The last reported values
 * are also kept here for the getters.
 */
package com.calvavio.calvavio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import app.dialog.ClipImageView;

public class ClipImageLayout extends RelativeLayout implements
        FloatChoiceView.DetailsSizeListener {

    private static final String TAG = ClipImageLayout.class.getSimpleName();

    private ClipImageView clipImageView;
    private FloatChoiceView choiceView;
    private int clip_x, clip_y, clip_width, clip_height;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        clipImageView = new ClipImageView(context);
        choiceView = new FloatChoiceView(context);

        choiceView.setDetailsSizeListener(this);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        addView(clipImageView, lp);
        // Added second, so it is drawn above the image and receives touches first.
        addView(choiceView, lp);
    }

    public ClipImageView getClipImageView() {
        return clipImageView;
    }

    public int getClip_width() {
        return clip_width;
    }

    public int getClip_x() {
        return clip_x;
    }

    public int getClip_y() {
        return clip_y;
    }

    public int getClip_height() {
        return clip_height;
    }

    @Override
    public void onDetailsChanged(int left, int top, int right, int bottom) {
        Log.i(TAG, "onBorderSizeChangged: "+left+","+top+","+right+","+bottom);
        // The third and fourth values are stored as clip width and height exactly as received,
        // without subtracting left or top.
        clip_x = left;
        clip_y = top;
        clip_width = right;
        clip_height = bottom;
        clipImageView.setClip_X(clip_x);
        clipImageView.setClip_Y(clip_y);
        clipImageView.setClip_width(clip_width);
        clipImageView.setClip_height(clip_height);
    }

    public void setScaleState(int state) {
        // Only forwards the state to the choice view; the clip values are not touched here.
        choiceView.setScaleState(state);
    }
}
