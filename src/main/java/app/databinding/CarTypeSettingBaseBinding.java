/*
 * Holds final references to the views of a car type selection screen. It covers five option rows,
 * each with an image, plus a back row, a title layout, a title text and a wait view. A subclass
 * supplies all fourteen views through the constructor, which stores each one once. No other code
 * here touches them.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so it is used only through a subclass that fills the fields from its own slot array.
 * The fields are public and final.
 */
public abstract  class CarTypeSettingBaseBinding extends ViewDataBinding {

    /**
     * Rows 1 to 5 share the LinearLayout type with the back row and the title layout, so which
     * view means what rests only on the constructor's argument order.
     */
    public final android.widget.LinearLayout btnCarTypeSetting1;

    public final android.widget.LinearLayout btnCarTypeSetting2;

    public final android.widget.LinearLayout btnCarTypeSetting3;

    public final android.widget.LinearLayout btnCarTypeSetting4;

    public final android.widget.LinearLayout btnCarTypeSetting5;

    public final android.widget.LinearLayout btnCarTypeSettingBack;

    /**
     * Images 1 to 5 pair by number with the rows. The subclass takes each image from the slot just
     * after its row.
     */
    public final android.widget.ImageView ivCarTypeSetting1;

    public final android.widget.ImageView ivCarTypeSetting2;

    public final android.widget.ImageView ivCarTypeSetting3;

    public final android.widget.ImageView ivCarTypeSetting4;

    public final android.widget.ImageView ivCarTypeSetting5;

    public final android.widget.LinearLayout layoutCarTypeSettingTitle;

    public final android.widget.TextView tvCarTypeTitle;

    /**
     * Typed as a plain View, so any view type under that id fits.
     */
    public final View waitSetting;

    /**
     * Seven LinearLayouts and five ImageViews arrive in a fixed order. A swap among arguments of
     * the same type compiles, but it crosses the fields.
     */
    public CarTypeSettingBaseBinding(Object _bindingComponent,
                                        View _root,
                                        int _localFieldCount,
                                        android.widget.LinearLayout btnCarTypeSetting1,
                                        android.widget.LinearLayout btnCarTypeSetting2,
                                        android.widget.LinearLayout btnCarTypeSetting3,
                                        android.widget.LinearLayout btnCarTypeSetting4,
                                        android.widget.LinearLayout btnCarTypeSetting5,
                                        android.widget.LinearLayout btnCarTypeSettingBack,
                                        android.widget.ImageView ivCarTypeSetting1,
                                        android.widget.ImageView ivCarTypeSetting2,
                                        android.widget.ImageView ivCarTypeSetting3,
                                        android.widget.ImageView ivCarTypeSetting4,
                                        android.widget.ImageView ivCarTypeSetting5,
                                        android.widget.LinearLayout layoutCarTypeSettingTitle,
                                        android.widget.TextView tvCarTypeTitle,
                                        View waitSetting) {
        // Must run before the assignments. The 0 the subclass passes means there are no local
        // observable fields.
        super(_bindingComponent, _root, _localFieldCount);
        // Arguments are stored as given. Null is not checked, so a null argument leaves its field
        // null.
        this.btnCarTypeSetting1 = btnCarTypeSetting1;
        this.btnCarTypeSetting2 = btnCarTypeSetting2;
        this.btnCarTypeSetting3 = btnCarTypeSetting3;
        this.btnCarTypeSetting4 = btnCarTypeSetting4;
        this.btnCarTypeSetting5 = btnCarTypeSetting5;
        this.btnCarTypeSettingBack = btnCarTypeSettingBack;
        this.ivCarTypeSetting1 = ivCarTypeSetting1;
        this.ivCarTypeSetting2 = ivCarTypeSetting2;
        this.ivCarTypeSetting3 = ivCarTypeSetting3;
        this.ivCarTypeSetting4 = ivCarTypeSetting4;
        this.ivCarTypeSetting5 = ivCarTypeSetting5;
        this.layoutCarTypeSettingTitle = layoutCarTypeSettingTitle;
        this.tvCarTypeTitle = tvCarTypeTitle;
        this.waitSetting = waitSetting;
    }
}
