/*
 * Holds final references to the views of a video time selection screen: three option rows, each
 * with an image, plus a back row, a title layout and a wait view. A subclass supplies the nine
 * views through the constructor, which stores each one once.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract  class VideoTimeBaseBinding extends ViewDataBinding {

    /**
     * Rows 1 to 3, the back row and the title layout are all LinearLayouts, so only the argument
     * order fixes which is which.
     */
    public final android.widget.LinearLayout btnVideoTimeSetting1;

    public final android.widget.LinearLayout btnVideoTimeSetting2;

    public final android.widget.LinearLayout btnVideoTimeSetting3;

    public final android.widget.LinearLayout btnVideoTimeSettingBack;

    /**
     * Images 1 to 3 pair by number with the rows. The subclass takes each image from the slot
     * right after its row.
     */
    public final android.widget.ImageView ivVideoTimeSetting1;

    public final android.widget.ImageView ivVideoTimeSetting2;

    public final android.widget.ImageView ivVideoTimeSetting3;

    public final android.widget.LinearLayout layoutVideoTimeSettingTitle;

    /**
     * Typed as a plain View, so any view type under that id fits.
     */
    public final View waitSetting;

    public VideoTimeBaseBinding(Object _bindingComponent,
                                   View _root,
                                   int _localFieldCount,
                                   android.widget.LinearLayout btnVideoTimeSetting1,
                                   android.widget.LinearLayout btnVideoTimeSetting2,
                                   android.widget.LinearLayout btnVideoTimeSetting3,
                                   android.widget.LinearLayout btnVideoTimeSettingBack,
                                   android.widget.ImageView ivVideoTimeSetting1,
                                   android.widget.ImageView ivVideoTimeSetting2,
                                   android.widget.ImageView ivVideoTimeSetting3,
                                   android.widget.LinearLayout layoutVideoTimeSettingTitle,
                                   View waitSetting) {
        // Runs first, before the nine stores. The stores keep the references as given, without
        // null checks.
        super(_bindingComponent, _root, _localFieldCount);
        this.btnVideoTimeSetting1 = btnVideoTimeSetting1;
        this.btnVideoTimeSetting2 = btnVideoTimeSetting2;
        this.btnVideoTimeSetting3 = btnVideoTimeSetting3;
        this.btnVideoTimeSettingBack = btnVideoTimeSettingBack;
        this.ivVideoTimeSetting1 = ivVideoTimeSetting1;
        this.ivVideoTimeSetting2 = ivVideoTimeSetting2;
        this.ivVideoTimeSetting3 = ivVideoTimeSetting3;
        this.layoutVideoTimeSettingTitle = layoutVideoTimeSettingTitle;
        this.waitSetting = waitSetting;
    }
}
