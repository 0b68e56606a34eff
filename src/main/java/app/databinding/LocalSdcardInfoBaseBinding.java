/*
 * Holds a storage info screen's back and title layouts and three text views for free, total and
 * used space, as public final fields set once by the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class LocalSdcardInfoBaseBinding extends ViewDataBinding {

    public final android.widget.LinearLayout titleLayout;
    public final android.widget.LinearLayout backLayout;
    public final TextView freeSpaceText;
    public final TextView totalSpaceText;
    public final TextView usedSpaceText;

    /**
     * The three TextView parameters share a type and come in the order free, total, used, unlike
     * the slot order; swapping them compiles but shows values in the wrong field.
     */
    public LocalSdcardInfoBaseBinding(Object bindingComponent, View root, int localFieldCount
        , android.widget.LinearLayout backLayout, TextView freeSpaceText, TextView totalSpaceText, TextView usedSpaceText,android.widget.LinearLayout titleLayout) {
        super(bindingComponent, root, localFieldCount);
        this.backLayout = backLayout;
        this.freeSpaceText = freeSpaceText;
        this.totalSpaceText = totalSpaceText;
        this.usedSpaceText = usedSpaceText;
        this.titleLayout = titleLayout;
    }

}
