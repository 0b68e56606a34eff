/*
 * Builds the video time binding from an inflated view tree. The static map gives nine ids the
 * slots 1 to 9, and mapBindings fills a 10-slot array with the root at slot 0. The second
 * constructor casts the slots into the base fields. With no bound variables, the dirty flag
 * methods only set, read and clear mDirtyFlags under this object's lock.
 */
package app.databinding;

import android.view.View;

import com.calvavio.drive.camera.R;

public class VideoTimeBinding extends VideoTimeBaseBinding  {

    /**
     * Option k has its row at 2k+2 and its image at 2k+3. For example, k=1 gives 4 and 5, and k=3
     * gives 8 and 9. Slot 0 stays free for the root.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.wait_setting, 1);
        sViewsWithIds.put(R.id.layout_video_time_setting_title, 2);
        sViewsWithIds.put(R.id.btn_video_time_setting_back, 3);
        sViewsWithIds.put(R.id.btn_video_time_setting_1, 4);
        sViewsWithIds.put(R.id.iv_video_time_setting_1, 5);
        sViewsWithIds.put(R.id.btn_video_time_setting_2, 6);
        sViewsWithIds.put(R.id.iv_video_time_setting_2, 7);
        sViewsWithIds.put(R.id.btn_video_time_setting_3, 8);
        sViewsWithIds.put(R.id.iv_video_time_setting_3, 9);
    }
    // views
    public final android.widget.RelativeLayout mboundView0;

    /**
     * The size 10 is the highest slot, 9, plus one for the root. The null argument means no
     * included layouts.
     */
    public VideoTimeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // gathers the root and the views with ids into one array
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    /**
     * The casts follow base parameter order, not slot order: rows from 4, 6 and 8, the back row
     * from 3, then images from 5, 7 and 9. A type mismatch throws ClassCastException.
     */
    public VideoTimeBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[1]
            );
        // Slot 0 is the root RelativeLayout. Its tag is cleared once the views are mapped.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding, so the binding can be found from the view.
        setRootTag(root);
        // Sets the flags to 1 and requests a rebind that only clears them.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-bits-set initial value with 1. Any nonzero value counts as
                // pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * This is true until executeBindings() clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        // Takes the same lock that the writers of mDirtyFlags hold.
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
            // After this, hasPendingBindings() returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
