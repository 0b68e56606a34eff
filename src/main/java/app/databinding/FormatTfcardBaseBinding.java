/*
 * Holds the back layout, description text, title layout and loading view of a card format screen
 * as public final fields set once by the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FormatTfcardBaseBinding extends ViewDataBinding {

    public final android.widget.LinearLayout backLayout;
    public final TextView descriptionText;
    public final android.widget.LinearLayout titleLayout;
    public final View loadingView;

    /**
     * The two LinearLayout parameters are first and third, so swapping them compiles but puts each
     * view in the other field.
     */
    public FormatTfcardBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout backLayout, TextView descriptionText, android.widget.LinearLayout titleLayout,View loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.backLayout = backLayout;
        this.descriptionText = descriptionText;
        this.titleLayout = titleLayout;
        this.loadingView = loadingView;
    }

}
