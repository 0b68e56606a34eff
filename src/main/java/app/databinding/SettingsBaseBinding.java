package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds five option rows, four option icons, a footer with its text and a loading view. Each field
 * is set once in the constructor.
 */
public abstract class SettingsBaseBinding extends ViewDataBinding {

    public final LinearLayout optionLayout1;
    public final LinearLayout optionLayout2;
    public final LinearLayout optionLayout3;
    public final LinearLayout optionLayout4;
    public final LinearLayout optionLayout5;
    public final ImageView optionIcon1;
    public final ImageView optionIcon2;
    public final ImageView optionIcon3;
    public final ImageView optionIcon4;
    public final LinearLayout footerLayout;
    public final TextView footerText;
    public final View loadingView;

    /**
     * All the LinearLayout parameters share one type, so a subclass must pass them in this exact
     * order. optionLayout5 has no matching icon parameter.
     */
    public SettingsBaseBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout optionLayout1, LinearLayout optionLayout2, LinearLayout optionLayout3, LinearLayout optionLayout4,
            LinearLayout optionLayout5, ImageView optionIcon1, ImageView optionIcon2, ImageView optionIcon3, ImageView optionIcon4,
            LinearLayout footerLayout, TextView footerText, View loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.optionLayout1 = optionLayout1;
        this.optionLayout2 = optionLayout2;
        this.optionLayout3 = optionLayout3;
        this.optionLayout4 = optionLayout4;
        this.optionLayout5 = optionLayout5;
        this.optionIcon1 = optionIcon1;
        this.optionIcon2 = optionIcon2;
        this.optionIcon3 = optionIcon3;
        this.optionIcon4 = optionIcon4;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        this.loadingView = loadingView;
    }

}
