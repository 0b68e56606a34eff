/*
 * Builds the back-camera area binding from an inflated view tree. The static map gives each view
 * id a fixed slot. The two-argument constructor has mapBindings fill a 32-slot array with the root
 * at slot 0, and the three-argument constructor casts each slot into the base fields. The layout
 * binds no variables, so invalidateAll, hasPendingBindings and executeBindings only set, read and
 * clear mDirtyFlags while holding the lock on this object.
 */
package app.databinding;

import android.view.View;

import com.calvavio.drive.camera.R;

public class BackCameraAreaBinding extends BackCameraAreaBaseBinding  {

    /**
     * Maps each view id to an array slot, using slots 1 to 31 and leaving slot 0 for the root. For
     * option k, the row is at 3k+2, its recommend text at 3k+3 and its image at 3k+4. For example,
     * k=1 gives 5, 6, 7 and k=9 gives 29, 30, 31.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.wait_setting, 1);
        sViewsWithIds.put(R.id.layout_video_time_setting_title, 2);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_back, 3);
        sViewsWithIds.put(R.id.tv_backcamera_area_title, 4);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_1, 5);
        sViewsWithIds.put(R.id.recommend_0, 6);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_1, 7);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_2, 8);
        sViewsWithIds.put(R.id.recommend_1, 9);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_2, 10);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_3, 11);
        sViewsWithIds.put(R.id.recommend_2, 12);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_3, 13);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_4, 14);
        sViewsWithIds.put(R.id.recommend_3, 15);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_4, 16);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_5, 17);
        sViewsWithIds.put(R.id.recommend_4, 18);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_5, 19);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_6, 20);
        sViewsWithIds.put(R.id.recommend_5, 21);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_6, 22);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_7, 23);
        sViewsWithIds.put(R.id.recommend_6, 24);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_7, 25);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_8, 26);
        sViewsWithIds.put(R.id.recommend_7, 27);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_8, 28);
        sViewsWithIds.put(R.id.btn_backcamera_area_setting_9, 29);
        sViewsWithIds.put(R.id.recommend_8, 30);
        sViewsWithIds.put(R.id.iv_backcamera_area_setting_9, 31);
    }
    // views
    public final android.widget.RelativeLayout mboundView0;

    /**
     * The size 32 is the highest slot, 31, plus one for the root at slot 0. The null argument
     * means the layout has no included layouts.
     */
    public BackCameraAreaBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // gathers the root and the views with ids into one array
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, null, sViewsWithIds));
    }
    /**
     * Expects an array laid out by sViewsWithIds. A view whose type doesn't match its cast throws
     * ClassCastException here. The 0 passed up is the local field count, since the layout tracks
     * no observable variables. The casts follow the base constructor's parameter order, so the
     * rows come from slots 5, 8, ... 29 and the back row from slot 3.
     */
    public BackCameraAreaBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[29]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[25]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[1]
            );
        // Slot 0 holds the root RelativeLayout. Its tag is cleared once mapBindings has mapped the
        // views.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding, so the binding can be found from the view later.
        setRootTag(root);
        // Sets the dirty flags to 1 and requests a rebind. Because nothing is bound, that rebind
        // only clears the flags again.
        invalidateAll();
    }

    /**
     * mDirtyFlags starts with all 64 bits set when the field is initialized. This method replaces
     * that with 1, which is still nonzero, so the binding stays pending until executeBindings
     * runs.
     */
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind runs only after the synchronized block ends, so the monitor is not held
        // while the rebind is scheduled.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings hold while
        // writing them. Any nonzero value, 1 or all bits set, counts as pending.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when a rebind runs. Since the layout has no variables, no view is touched. Afterwards
     * mDirtyFlags is zero.
     */
    @Override
    public void executeBindings() {
        // nothing to bind, the dirty flags are only cleared
        synchronized(this) {
            // Once cleared, hasPendingBindings() stays false until invalidateAll is called.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
