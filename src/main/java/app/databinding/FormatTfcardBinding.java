/*
 * Builds the format screen binding: mapBindings fills a five-slot array using the id table, and
 * the constructor casts slots 1 to 4 into the base fields and keeps slot 0 as the root. Binding
 * state is one dirtyFlags field that invalidateAll sets and executeBindings clears, with no data
 * bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.calvavio.drive.camera.R;

public class FormatTfcardBinding extends FormatTfcardBaseBinding  {

    // view
    public static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        // Slot 0 is left out because the root reaches it through its tag; the table uses slots 1
        // to 4, all below the size 5 given to mapBindings.
        viewIndexMap.put(R.id.wait_formatSD, 1);
        viewIndexMap.put(R.id.format_tfcard_title, 2);
        viewIndexMap.put(R.id.format_tfcard_back, 3);
        viewIndexMap.put(R.id.format_tfcard_text, 4);
    }


    public final android.widget.RelativeLayout rootLayout;
    /**
     * Set to all bits, then to 1 by the constructor's invalidateAll; any nonzero value means a
     * rebind is pending.
     */
    public long dirtyFlags = -1L;


    public FormatTfcardBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, viewIndexMap));
    }
    public FormatTfcardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor: slot 3 is the back layout, 4 the description text, 2
        // the title layout and 1 (wait_formatSD) the loading view.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[3], (TextView) bindings[4], (android.widget.LinearLayout)bindings[2], (View)bindings[1]
        );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag used to locate the root in slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }


    /**
     * @return true if any dirty flags are still set.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }

    /**
     * Marks the binding dirty and requests a rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 1L;
        }
        requestRebind();
    }

}
