/*
 * Holds final references to the views of a video player screen. These are a title bar with back
 * row and title, an empty-state layout, a SurfaceView and a progress bar. There are also two
 * SeekBars with their position and duration texts, previous, pause and next images, a second pause
 * image, and four menu layouts. A subclass passes all 23 views through the one constructor, which
 * stores each in its field; the fields are final and never change afterwards.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Fields are public and final, so callers reach the views directly but cannot swap them.
 */
public abstract  class VideoPlayerBaseBinding extends ViewDataBinding {

    public final android.widget.LinearLayout btnVideoPlayerBack;

    /**
     * durationTime and positionTime form one time pair, and videoMenuDurtion and videoMenuPosition
     * form another. All four are TextViews, so a mix-up between them compiles.
     */
    public final android.widget.TextView durationTime;

    public final android.widget.LinearLayout layoutEmpty;

    public final android.widget.LinearLayout layoutVideoPlayerTitle;

    public final android.widget.LinearLayout layoutXiabanbufeng;

    /**
     * playNext, playPause and playPrev are ImageViews taken in that order. That is the reverse of
     * their slots in the subclass map, which are 23, 22 and 21.
     */
    public final android.widget.ImageView playNext;

    public final android.widget.ImageView playPause;

    public final android.widget.ImageView playPrev;

    public final android.widget.TextView positionTime;

    public final android.widget.ProgressBar refreshListFooterProgressbar;

    /**
     * One of two SeekBars; videoMenuSeekbar is the other. Only the parameter order tells them
     * apart.
     */
    public final android.widget.SeekBar seekbar;

    public final android.view.SurfaceView surVideoplayer;

    public final android.widget.LinearLayout videoMenuBack;

    /**
     * Paired with videoMenuPosition. In the subclass map they sit at slots 16 and 14, on either
     * side of videoMenuSeekbar at 15.
     */
    public final android.widget.TextView videoMenuDurtion;

    public final android.widget.ImageView videoMenuPause;

    public final android.widget.TextView videoMenuPosition;

    public final android.widget.SeekBar videoMenuSeekbar;

    public final android.widget.TextView videoMenuTitle;

    /**
     * The menu layouts come in the order Bottom1, Bottom2, Top1, Top2. All four share the
     * LinearLayout type with five other fields.
     */
    public final android.widget.LinearLayout videoPlayerMenuBottom1;

    public final android.widget.LinearLayout videoPlayerMenuBottom2;

    public final android.widget.LinearLayout videoPlayerMenuTop1;

    public final android.widget.LinearLayout videoPlayerMenuTop2;

    public final android.widget.TextView videoTitle;

    /**
     * Takes nine LinearLayouts, six TextViews, four ImageViews, two SeekBars, a ProgressBar and a
     * SurfaceView. Any swap among arguments of the same type compiles, but it crosses the fields.
     */
    public VideoPlayerBaseBinding(Object _bindingComponent,
                                     View _root,
                                     int _localFieldCount,
                                     android.widget.LinearLayout btnVideoPlayerBack,
                                     android.widget.TextView durationTime,
                                     android.widget.LinearLayout layoutEmpty,
                                     android.widget.LinearLayout layoutVideoPlayerTitle,
                                     android.widget.LinearLayout layoutXiabanbufeng,
                                     android.widget.ImageView playNext,
                                     android.widget.ImageView playPause,
                                     android.widget.ImageView playPrev,
                                     android.widget.TextView positionTime,
                                     android.widget.ProgressBar refreshListFooterProgressbar,
                                     android.widget.SeekBar seekbar,
                                     android.view.SurfaceView surVideoplayer,
                                     android.widget.LinearLayout videoMenuBack,
                                     android.widget.TextView videoMenuDurtion,
                                     android.widget.ImageView videoMenuPause,
                                     android.widget.TextView videoMenuPosition,
                                     android.widget.SeekBar videoMenuSeekbar,
                                     android.widget.TextView videoMenuTitle,
                                     android.widget.LinearLayout videoPlayerMenuBottom1,
                                     android.widget.LinearLayout videoPlayerMenuBottom2,
                                     android.widget.LinearLayout videoPlayerMenuTop1,
                                     android.widget.LinearLayout videoPlayerMenuTop2,
                                     android.widget.TextView videoTitle) {
        // The base state is set up first, as Java requires, before the 23 assignments.
        super(_bindingComponent, _root, _localFieldCount);
        // References are stored as given, with no null check.
        this.btnVideoPlayerBack = btnVideoPlayerBack;
        this.durationTime = durationTime;
        this.layoutEmpty = layoutEmpty;
        this.layoutVideoPlayerTitle = layoutVideoPlayerTitle;
        this.layoutXiabanbufeng = layoutXiabanbufeng;
        this.playNext = playNext;
        this.playPause = playPause;
        this.playPrev = playPrev;
        this.positionTime = positionTime;
        this.refreshListFooterProgressbar = refreshListFooterProgressbar;
        this.seekbar = seekbar;
        this.surVideoplayer = surVideoplayer;
        this.videoMenuBack = videoMenuBack;
        this.videoMenuDurtion = videoMenuDurtion;
        this.videoMenuPause = videoMenuPause;
        this.videoMenuPosition = videoMenuPosition;
        this.videoMenuSeekbar = videoMenuSeekbar;
        this.videoMenuTitle = videoMenuTitle;
        this.videoPlayerMenuBottom1 = videoPlayerMenuBottom1;
        this.videoPlayerMenuBottom2 = videoPlayerMenuBottom2;
        this.videoPlayerMenuTop1 = videoPlayerMenuTop1;
        this.videoPlayerMenuTop2 = videoPlayerMenuTop2;
        this.videoTitle = videoTitle;
    }
}
