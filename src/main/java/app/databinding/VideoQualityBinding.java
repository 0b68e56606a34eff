/*
 * Builds the video quality binding from an inflated view tree. The static map gives seven ids the
 * slots 1 to 7, and mapBindings fills an 8-slot array with the root at slot 0. The second
 * constructor casts the slots into the base fields. No variables are bound, so the dirty flag
 * methods only set, read and clear mDirtyFlags under this object's lock.
 */
package app.databinding;

import android.view.View;

import com.calvavio.drive.camera.R;

public class VideoQualityBinding extends VideoQualityBaseBinding  {

    /**
     * Each option row sits just before its image: Heigh at slots 4 and 5, Lower at slots 6 and 7.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.wait_setting, 1);
        sViewsWithIds.put(R.id.layout_movie_parking_title, 2);
        sViewsWithIds.put(R.id.btn_video_quality_back, 3);
        sViewsWithIds.put(R.id.btn_video_quality_heigh, 4);
        sViewsWithIds.put(R.id.iv_video_quality_heigh, 5);
        sViewsWithIds.put(R.id.btn_video_quality_lower, 6);
        sViewsWithIds.put(R.id.iv_video_quality_lower, 7);
    }
    // views
    public final android.widget.RelativeLayout mboundView0;

    /**
     * The size 8 is the highest slot, 7, plus one for the root. The null argument means no
     * included layouts.
     */
    public VideoQualityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // gathers the root and the views with ids into one array
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    /**
     * The casts run in base parameter order: rows from slots 3, 4 and 6, then images from 5 and 7.
     * A cast that doesn't match the view under that id throws ClassCastException.
     */
    public VideoQualityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[1]
            );
        // Slot 0 is the root RelativeLayout. Its tag is cleared once mapping is done.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flags to 1 and asks for a rebind that only clears them.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value counts as pending. The value 1 replaces the all-bits-set
                // initial value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * This is true until executeBindings() clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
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
            // After this, hasPendingBindings() returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
