/*
 * Holds a two-choice setting screen's views as public final fields set once by the constructor:
 * back and title layouts, an open icon and a close icon, a text view and a loading view.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class VoiceTipsBaseBinding extends ViewDataBinding {

    public final android.widget.LinearLayout backLayout;
    public final ImageView closeIcon;
    public final LinearLayout titleLayout;
    public final TextView tipsText;
    public final ImageView openIcon;
    public final android.view.View loadingView;

    /**
     * closeIcon is passed before openIcon though openIcon sits in slot order first; both are
     * ImageView, so swapping them compiles but reverses the two choices.
     */
    public VoiceTipsBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout backLayout, ImageView closeIcon, ImageView openIcon, android.widget.LinearLayout titleLayout,
            TextView tipsText, android.view.View loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.backLayout = backLayout;
        this.closeIcon = closeIcon;
        this.openIcon = openIcon;
        this.titleLayout = titleLayout;
        this.tipsText = tipsText;
        this.loadingView = loadingView;
    }

}
