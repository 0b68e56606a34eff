/*
 * Holds direct references to a screen's views: back and title layouts plus six text views for
 * name, model and version strings. Each field is public and final, so callers read views straight
 * off the binding and the subclass constructor fixes them once.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DvrInfoBaseBinding extends ViewDataBinding {

    public final android.widget.LinearLayout titleLayout;
    public final android.widget.LinearLayout backLayout;
    public final TextView fwVersionText;
    public final TextView hwVersionText;
    public final TextView mcuVersionText;
    public final TextView nameText;
    public final TextView updaterVersionText;
    public final TextView modelText;

    /**
     * Five TextView parameters sit in a row with one type, so passing two in swapped order still
     * compiles and silently fills the wrong fields; titleLayout comes last here though it is
     * declared first.
     */
    public DvrInfoBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout backLayout, TextView fwVersionText, TextView hwVersionText, TextView mcuVersionText,
            TextView nameText, TextView updaterVersionText, TextView modelText,android.widget.LinearLayout titleLayout) {
        super(bindingComponent, root, localFieldCount);
        this.backLayout = backLayout;
        this.fwVersionText = fwVersionText;
        this.hwVersionText = hwVersionText;
        this.mcuVersionText = mcuVersionText;
        this.nameText = nameText;
        this.updaterVersionText = updaterVersionText;
        this.modelText = modelText;
        this.titleLayout = titleLayout;
    }

}
