/*
 * Holds final references to the views of a video quality screen: back, Heigh and Lower rows, an
 * image for each of the two options, a title layout and a wait view. The constructor stores each
 * view once, and the fields are not changed afterwards.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract  class VideoQualityBaseBinding extends ViewDataBinding {

    public final android.widget.LinearLayout btnVideoQualityBack;

    public final android.widget.LinearLayout btnVideoQualityHeigh;

    public final android.widget.LinearLayout btnVideoQualityLower;

    public final android.widget.ImageView ivVideoQualityHeigh;

    public final android.widget.ImageView ivVideoQualityLower;

    public final android.widget.LinearLayout layoutMovieParkingTitle;

    public final View waitSetting;

    /**
     * Four LinearLayouts come in the order back, Heigh, Lower, then title layout, and the two
     * ImageViews in the order Heigh, then Lower. Swapping arguments of the same type compiles, but
     * it crosses the fields.
     */
    public VideoQualityBaseBinding(Object _bindingComponent,
                                      View _root,
                                      int _localFieldCount,
                                      android.widget.LinearLayout btnVideoQualityBack,
                                      android.widget.LinearLayout btnVideoQualityHeigh,
                                      android.widget.LinearLayout btnVideoQualityLower,
                                      android.widget.ImageView ivVideoQualityHeigh,
                                      android.widget.ImageView ivVideoQualityLower,
                                      android.widget.LinearLayout layoutMovieParkingTitle,
                                      View waitSetting) {
        // The super call comes first. The stores then keep the references as given, with no null
        // checks.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnVideoQualityBack = btnVideoQualityBack;
        this.btnVideoQualityHeigh = btnVideoQualityHeigh;
        this.btnVideoQualityLower = btnVideoQualityLower;
        this.ivVideoQualityHeigh = ivVideoQualityHeigh;
        this.ivVideoQualityLower = ivVideoQualityLower;
        this.layoutMovieParkingTitle = layoutMovieParkingTitle;
        this.waitSetting = waitSetting;
    }
}
