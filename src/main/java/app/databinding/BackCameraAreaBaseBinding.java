/*
 * Holds final references to the views of a back-camera area selection screen. It covers nine
 * option rows, each with an image and a recommend text, plus a back row, a title layout, a title
 * text and a wait view. A subclass finds the views and passes all 31 of them through the one
 * constructor, which stores each in its field. The fields are final, so nothing changes them
 * afterwards. Dirty flags and rebinding are left to ViewDataBinding and the subclass.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so it is only used through a subclass that supplies the views. Every field is public
 * and final, so callers read the views directly but cannot reassign them.
 */
public abstract  class BackCameraAreaBaseBinding extends ViewDataBinding {

    /**
     * The nine setting rows, numbered 1 to 9, share one type with the back row and the title
     * layout. Only the constructor's argument order ties each row to its number.
     */
    public final android.widget.LinearLayout btnBackcameraAreaSetting1;

    public final android.widget.LinearLayout btnBackcameraAreaSetting2;

    public final android.widget.LinearLayout btnBackcameraAreaSetting3;

    public final android.widget.LinearLayout btnBackcameraAreaSetting4;

    public final android.widget.LinearLayout btnBackcameraAreaSetting5;

    public final android.widget.LinearLayout btnBackcameraAreaSetting6;

    public final android.widget.LinearLayout btnBackcameraAreaSetting7;

    public final android.widget.LinearLayout btnBackcameraAreaSetting8;

    public final android.widget.LinearLayout btnBackcameraAreaSetting9;

    /**
     * The back row is the tenth LinearLayout argument. It comes after row 9, not after the title
     * layout.
     */
    public final android.widget.LinearLayout btnBackcameraAreaSettingBack;

    /**
     * Images 1 to 9 pair by number with the rows above. In the subclass's id map, each image takes
     * the slot right after its recommend text.
     */
    public final android.widget.ImageView ivBackcameraAreaSetting1;

    public final android.widget.ImageView ivBackcameraAreaSetting2;

    public final android.widget.ImageView ivBackcameraAreaSetting3;

    public final android.widget.ImageView ivBackcameraAreaSetting4;

    public final android.widget.ImageView ivBackcameraAreaSetting5;

    public final android.widget.ImageView ivBackcameraAreaSetting6;

    public final android.widget.ImageView ivBackcameraAreaSetting7;

    public final android.widget.ImageView ivBackcameraAreaSetting8;

    public final android.widget.ImageView ivBackcameraAreaSetting9;

    /**
     * This is the title layout of this screen. The same field name is also used in
     * VideoTimeBaseBinding for that screen's title layout.
     */
    public final android.widget.LinearLayout layoutVideoTimeSettingTitle;

    /**
     * Recommend texts run 0 to 8 while rows and images run 1 to 9, so recommendN goes with row
     * N+1. For example, in the subclass map recommend_0 sits at slot 6, between row 1 at slot 5
     * and image 1 at slot 7.
     */
    public final android.widget.TextView recommend0;

    public final android.widget.TextView recommend1;

    public final android.widget.TextView recommend2;

    public final android.widget.TextView recommend3;

    public final android.widget.TextView recommend4;

    public final android.widget.TextView recommend5;

    public final android.widget.TextView recommend6;

    public final android.widget.TextView recommend7;

    public final android.widget.TextView recommend8;

    public final android.widget.TextView tvBackcameraAreaTitle;

    /**
     * Typed as a plain View rather than a widget subclass, so any view type under that id fits
     * without a cast failure.
     */
    public final View waitSetting;

    /**
     * Takes 31 views after the three ViewDataBinding arguments: eleven LinearLayouts, nine
     * ImageViews, ten TextViews and one View. A swap between two arguments of the same type still
     * compiles, but it crosses the fields without any error.
     */
    public BackCameraAreaBaseBinding(Object _bindingComponent,
                                        View _root,
                                        int _localFieldCount,
                                        android.widget.LinearLayout btnBackcameraAreaSetting1,
                                        android.widget.LinearLayout btnBackcameraAreaSetting2,
                                        android.widget.LinearLayout btnBackcameraAreaSetting3,
                                        android.widget.LinearLayout btnBackcameraAreaSetting4,
                                        android.widget.LinearLayout btnBackcameraAreaSetting5,
                                        android.widget.LinearLayout btnBackcameraAreaSetting6,
                                        android.widget.LinearLayout btnBackcameraAreaSetting7,
                                        android.widget.LinearLayout btnBackcameraAreaSetting8,
                                        android.widget.LinearLayout btnBackcameraAreaSetting9,
                                        android.widget.LinearLayout btnBackcameraAreaSettingBack,
                                        android.widget.ImageView ivBackcameraAreaSetting1,
                                        android.widget.ImageView ivBackcameraAreaSetting2,
                                        android.widget.ImageView ivBackcameraAreaSetting3,
                                        android.widget.ImageView ivBackcameraAreaSetting4,
                                        android.widget.ImageView ivBackcameraAreaSetting5,
                                        android.widget.ImageView ivBackcameraAreaSetting6,
                                        android.widget.ImageView ivBackcameraAreaSetting7,
                                        android.widget.ImageView ivBackcameraAreaSetting8,
                                        android.widget.ImageView ivBackcameraAreaSetting9,
                                        android.widget.LinearLayout layoutVideoTimeSettingTitle,
                                        android.widget.TextView recommend0,
                                        android.widget.TextView recommend1,
                                        android.widget.TextView recommend2,
                                        android.widget.TextView recommend3,
                                        android.widget.TextView recommend4,
                                        android.widget.TextView recommend5,
                                        android.widget.TextView recommend6,
                                        android.widget.TextView recommend7,
                                        android.widget.TextView recommend8,
                                        android.widget.TextView tvBackcameraAreaTitle,
                                        View waitSetting) {
        // The base class must receive the binding component, root and local field count before any
        // field here is assigned, as Java requires the super call first.
        super(_bindingComponent, _root, _localFieldCount);
        // Each assignment stores the reference as given. A null argument leaves that field null,
        // and nothing here checks for it.
        this.btnBackcameraAreaSetting1 = btnBackcameraAreaSetting1;
        this.btnBackcameraAreaSetting2 = btnBackcameraAreaSetting2;
        this.btnBackcameraAreaSetting3 = btnBackcameraAreaSetting3;
        this.btnBackcameraAreaSetting4 = btnBackcameraAreaSetting4;
        this.btnBackcameraAreaSetting5 = btnBackcameraAreaSetting5;
        this.btnBackcameraAreaSetting6 = btnBackcameraAreaSetting6;
        this.btnBackcameraAreaSetting7 = btnBackcameraAreaSetting7;
        this.btnBackcameraAreaSetting8 = btnBackcameraAreaSetting8;
        this.btnBackcameraAreaSetting9 = btnBackcameraAreaSetting9;
        this.btnBackcameraAreaSettingBack = btnBackcameraAreaSettingBack;
        this.ivBackcameraAreaSetting1 = ivBackcameraAreaSetting1;
        this.ivBackcameraAreaSetting2 = ivBackcameraAreaSetting2;
        this.ivBackcameraAreaSetting3 = ivBackcameraAreaSetting3;
        this.ivBackcameraAreaSetting4 = ivBackcameraAreaSetting4;
        this.ivBackcameraAreaSetting5 = ivBackcameraAreaSetting5;
        this.ivBackcameraAreaSetting6 = ivBackcameraAreaSetting6;
        this.ivBackcameraAreaSetting7 = ivBackcameraAreaSetting7;
        this.ivBackcameraAreaSetting8 = ivBackcameraAreaSetting8;
        this.ivBackcameraAreaSetting9 = ivBackcameraAreaSetting9;
        this.layoutVideoTimeSettingTitle = layoutVideoTimeSettingTitle;
        this.recommend0 = recommend0;
        this.recommend1 = recommend1;
        this.recommend2 = recommend2;
        this.recommend3 = recommend3;
        this.recommend4 = recommend4;
        this.recommend5 = recommend5;
        this.recommend6 = recommend6;
        this.recommend7 = recommend7;
        this.recommend8 = recommend8;
        this.tvBackcameraAreaTitle = tvBackcameraAreaTitle;
        this.waitSetting = waitSetting;
    }
}
