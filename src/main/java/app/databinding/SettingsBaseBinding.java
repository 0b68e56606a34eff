package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Holds the impact setting screen's back button, four level rows with their check icons, the title
 * layout with its text and a loading view. Each field is set once in the constructor.
 */
public abstract class SettingsBaseBinding extends ViewDataBinding {

    public final LinearLayout backButton;
    public final LinearLayout closeButton;
    public final LinearLayout heightButton;
    public final LinearLayout lowerButton;
    public final LinearLayout middleButton;
    public final ImageView closeIcon;
    public final ImageView heightIcon;
    public final ImageView lowerIcon;
    public final ImageView middleIcon;
    public final LinearLayout titleLayout;
    public final TextView titleText;
    public final View loadingView;

    /**
     * All the LinearLayout parameters share one type, so a subclass must pass them in this exact
     * order. backButton has no matching icon parameter.
     */
    public SettingsBaseBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout backButton, LinearLayout closeButton, LinearLayout heightButton, LinearLayout lowerButton,
            LinearLayout middleButton, ImageView closeIcon, ImageView heightIcon, ImageView lowerIcon, ImageView middleIcon,
            LinearLayout titleLayout, TextView titleText, View loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.heightButton = heightButton;
        this.lowerButton = lowerButton;
        this.middleButton = middleButton;
        this.closeIcon = closeIcon;
        this.heightIcon = heightIcon;
        this.lowerIcon = lowerIcon;
        this.middleIcon = middleIcon;
        this.titleLayout = titleLayout;
        this.titleText = titleText;
        this.loadingView = loadingView;
    }

}
