package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Holds final references to the Wi-Fi password screen: the title layout with its text, the back and
 * save buttons, two password inputs, the tips text, the show-password row with its switch and a
 * wait view.
 */
public abstract  class SwitchSettingBaseBinding extends ViewDataBinding {

    public final android.widget.LinearLayout lookPasswordButton;

    public final android.widget.LinearLayout backButton;

    public final android.widget.LinearLayout titleLayout;

    /**
     * SwitchCompat from AppCompat, not the platform Switch, so the layout must declare the
     * AppCompat class for the subclass cast to work.
     */
    public final androidx.appcompat.widget.SwitchCompat lookPasswordSwitch;

    public final android.widget.LinearLayout saveButton;

    public final android.widget.TextView tipsText;

    public final android.widget.TextView titleText;

    public final android.widget.EditText passwordInput;

    public final android.widget.EditText confirmPasswordInput;

    /**
     * Plain View, so any view class fits here.
     */
    public final View waitSetting;

    /**
     * The four LinearLayouts come in the order lookPasswordButton, backButton, titleLayout, then
     * saveButton. The two EditTexts are also the same type. A swap among these compiles but
     * crosses the fields.
     */
    public SwitchSettingBaseBinding(Object _bindingComponent,
                                       View _root,
                                       int _localFieldCount,
                                       android.widget.LinearLayout lookPasswordButton,
                                       android.widget.LinearLayout backButton,
                                       android.widget.LinearLayout titleLayout,
                                       androidx.appcompat.widget.SwitchCompat lookPasswordSwitch,
                                       android.widget.LinearLayout saveButton,
                                       android.widget.TextView tipsText,
                                       android.widget.TextView titleText,
                                       android.widget.EditText passwordInput,
                                       android.widget.EditText confirmPasswordInput,
                                       View waitSetting) {
        super(_bindingComponent, _root, _localFieldCount);
        this.lookPasswordButton = lookPasswordButton;
        this.backButton = backButton;
        this.titleLayout = titleLayout;
        this.lookPasswordSwitch = lookPasswordSwitch;
        this.saveButton = saveButton;
        this.tipsText = tipsText;
        this.titleText = titleText;
        this.passwordInput = passwordInput;
        this.confirmPasswordInput = confirmPasswordInput;
        this.waitSetting = waitSetting;
    }
}
