/*
 * Builds the storage info binding. mapBindings fills a six-slot array using the id table, and the
 * constructor casts slots 1 to 5 into the base fields, keeping slot 0 as the root. No data is
 * bound. One dirtyFlags field records a pending rebind: the constructor's invalidateAll sets it,
 * and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.calvavio.drive.camera.R;

public class LocalSdcardInfoBinding extends LocalSdcardInfoBaseBinding  {

    // views
    public static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {

        // Slots begin at 1 because the root takes slot 0 through its tag; the highest slot, 5,
        // must stay below the size 6 passed to mapBindings.
        viewIndexMap.put(R.id.layout_local_sdcard_info_title, 1);
        viewIndexMap.put(R.id.btn_local_sdcard_info_back, 2);
        viewIndexMap.put(R.id.dvr_total_space, 3);
        viewIndexMap.put(R.id.dvr_used_space, 4);
        viewIndexMap.put(R.id.dvr_free_space, 5);
    }


    public final RelativeLayout rootLayout;
    /**
     * Holds all bits at first, then 1 after the constructor's invalidateAll; any nonzero value
     * counts as pending.
     */
    public long dirtyFlags = -1L;


    public LocalSdcardInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, viewIndexMap));
    }
    public LocalSdcardInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the back layout; slots 5, 3 and 4 become free, total and used space text,
        // matching dvr_free_space, dvr_total_space and dvr_used_space; slot 1 is the title layout.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[2], (TextView) bindings[5], (TextView) bindings[3], (TextView) bindings[4]
                , (LinearLayout)bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to put the root in slot 0.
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
