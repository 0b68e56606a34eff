/*
 * Builds the info screen binding from an inflated view tree. A static table maps view ids to array
 * slots, mapBindings fills a nine-slot array from the tree, and the constructor casts each slot
 * into the base class fields. No data is bound to the views. The single dirtyFlags field only
 * records whether a rebind is pending: invalidateAll sets it and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.calvavio.drive.camera.R;

public class DvrInfoBinding extends DvrInfoBaseBinding  {

    // views
    public static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        // Slots start at 1 because slot 0 holds the root, which mapBindings finds through the
        // root's tag rather than this table; every slot must stay below the array size 9 passed in
        // the first constructor.
        viewIndexMap.put(R.id.layout_dvr_info_title, 1);
        viewIndexMap.put(R.id.btn_dvr_info_back, 2);
        viewIndexMap.put(R.id.dvr_name, 3);
        viewIndexMap.put(R.id.dvr_model, 4);
        viewIndexMap.put(R.id.dvr_fw_ver, 5);
        viewIndexMap.put(R.id.dvr_updater_ver, 6);
        viewIndexMap.put(R.id.dvr_mcu_ver, 7);
        viewIndexMap.put(R.id.dvr_hw_ver, 8);

    }


    public final RelativeLayout rootLayout;
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 1; any
     * nonzero value counts as pending.
     */
    public long dirtyFlags = -1L;


    public DvrInfoBinding(DataBindingComponent bindingComponent, View root) {
        // The size 9 covers slots 0 through 8; adding a view at slot 9 without raising it would
        // index past the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, viewIndexMap));
    }
    public DvrInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to its parameter's type, so a view with the wrong class under that id
        // throws ClassCastException here; for example slot 2 (btn_dvr_info_back) must be a
        // LinearLayout.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[2], (TextView) bindings[5], (TextView) bindings[8], (TextView) bindings[7]
                , (TextView) bindings[3], (TextView) bindings[6], (TextView) bindings[4], (LinearLayout)bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag that mapBindings used to place the root in slot 0.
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
