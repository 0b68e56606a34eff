/*
 * Builds the car type binding from an inflated view tree. The static map assigns each id a slot,
 * and mapBindings fills a 15-slot array with the root at slot 0. The second constructor then casts
 * the slots into the base fields. With no bound variables, the dirty flag methods only set, read
 * and clear mDirtyFlags under this object's lock.
 */
package app.databinding;

import android.view.View;

import com.calvavio.drive.camera.R;

public class CarTypeSettingBinding extends CarTypeSettingBaseBinding  {

    /**
     * Slots 1 to 14 are used and slot 0 is the root. Option k has its row at 2k+3 and its image at
     * 2k+4. For example, k=1 gives 5 and 6, and k=5 gives 13 and 14.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.wait_setting, 1);
        sViewsWithIds.put(R.id.layout_car_type_setting_title, 2);
        sViewsWithIds.put(R.id.btn_car_type_setting_back, 3);
        sViewsWithIds.put(R.id.tv_car_type_title, 4);
        sViewsWithIds.put(R.id.btn_car_type_setting_1, 5);
        sViewsWithIds.put(R.id.iv_car_type_setting_1, 6);
        sViewsWithIds.put(R.id.btn_car_type_setting_2, 7);
        sViewsWithIds.put(R.id.iv_car_type_setting_2, 8);
        sViewsWithIds.put(R.id.btn_car_type_setting_3, 9);
        sViewsWithIds.put(R.id.iv_car_type_setting_3, 10);
        sViewsWithIds.put(R.id.btn_car_type_setting_4, 11);
        sViewsWithIds.put(R.id.iv_car_type_setting_4, 12);
        sViewsWithIds.put(R.id.btn_car_type_setting_5, 13);
        sViewsWithIds.put(R.id.iv_car_type_setting_5, 14);
    }
    // views
    public final android.widget.RelativeLayout mboundView0;

    /**
     * The size 15 is the highest slot, 14, plus one for the root. The null argument means no
     * included layouts.
     */
    public CarTypeSettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // gathers the root and the views with ids into one array
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, null, sViewsWithIds));
    }
    /**
     * Each cast must match the view type under its id, or ClassCastException is thrown. The casts
     * follow the base constructor's parameters: rows from 5, 7, 9, 11, 13, then the back row from
     * 3, not the slot order.
     */
    public CarTypeSettingBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[1]
            );
        // Slot 0 holds the root RelativeLayout. Its tag is cleared once the views are mapped.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties the root view to this binding, so the binding can be found from the view.
        setRootTag(root);
        // Sets the flags to 1 and requests a rebind. That rebind's executeBindings only clears the
        // flags.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-bits-set initial value of mDirtyFlags with 1. Any nonzero value
                // reads as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Takes the same lock as the methods that write mDirtyFlags, so a read never overlaps
        // invalidateAll or executeBindings.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void executeBindings() {
        // nothing to bind, the dirty flags are only cleared
        synchronized(this) {
            // After this, hasPendingBindings() returns false until invalidateAll is called again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
