package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds final references to a settings layout with three sections, a switch, a title, a second
 * title, two text inputs and a wait view.
 */
public abstract  class SwitchSettingBaseBinding extends ViewDataBinding {

    public final android.widget.LinearLayout bottomLayout;

    public final android.widget.LinearLayout middleLayout;

    public final android.widget.LinearLayout topLayout;

    /**
     * SwitchCompat from AppCompat, not the platform Switch, so the layout must declare the
     * AppCompat class for the subclass cast to work.
     */
    public final androidx.appcompat.widget.SwitchCompat swb;

    public final android.widget.LinearLayout layoutSwitch;

    public final android.widget.TextView tvTitle1;

    public final android.widget.TextView txtTitle2;

    public final android.widget.EditText txtInput2;

    public final android.widget.EditText txtInput3;

    /**
     * Plain View, so any view class fits here.
     */
    public final View waitSetting;

    /**
     * The first four views are all LinearLayouts, in the order bottom, middle, top, then
     * layoutSwitch. The two EditTexts are also the same type. A swap among these compiles but
     * crosses the fields.
     */
    public SwitchSettingBaseBinding(Object _bindingComponent,
                                       View _root,
                                       int _localFieldCount,
                                       android.widget.LinearLayout bottomLayout,
                                       android.widget.LinearLayout middleLayout,
                                       android.widget.LinearLayout topLayout,
                                       androidx.appcompat.widget.SwitchCompat swb,
                                       android.widget.LinearLayout layoutSwitch,
                                       android.widget.TextView tvTitle1,
                                       android.widget.TextView txtTitle2,
                                       android.widget.EditText txtInput2,
                                       android.widget.EditText txtInput3,
                                       View waitSetting) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayout = bottomLayout;
        this.middleLayout = middleLayout;
        this.topLayout = topLayout;
        this.swb = swb;
        this.layoutSwitch = layoutSwitch;
        this.tvTitle1 = tvTitle1;
        this.txtTitle2 = txtTitle2;
        this.txtInput2 = txtInput2;
        this.txtInput3 = txtInput3;
        this.waitSetting = waitSetting;
    }
}
