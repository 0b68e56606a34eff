/*
 * Builds the video player binding from an inflated view tree. The static map gives 23 ids their
 * slots, and mapBindings fills a 24-slot array with the root at slot 0. The second constructor
 * casts each slot to the type the base constructor expects, in an order that jumps around the slot
 * numbers. The layout has no bound variables, so the dirty flag methods only set, read and clear
 * mDirtyFlags under this object's lock.
 */
package app.databinding;

import android.view.View;

import com.calvavio.drive.camera.R;

public class VideoPlayerBinding extends VideoPlayerBaseBinding  {

    /**
     * Keys ids to slots 1 to 23, in an order that differs from the base field order. For example,
     * video_title is slot 3 but is the last constructor argument.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_video_player_title, 1);
        sViewsWithIds.put(R.id.btn_video_player_back, 2);
        sViewsWithIds.put(R.id.video_title, 3);
        sViewsWithIds.put(R.id.layout_empty, 4);
        sViewsWithIds.put(R.id.sur_videoplayer, 5);
        sViewsWithIds.put(R.id.refresh_list_footer_progressbar, 6);
        sViewsWithIds.put(R.id.video_player_menuTop_1, 7);
        sViewsWithIds.put(R.id.video_player_menuTop_2, 8);
        sViewsWithIds.put(R.id.video_menu_back, 9);
        sViewsWithIds.put(R.id.video_menu_title, 10);
        sViewsWithIds.put(R.id.video_player_menuBottom_1, 11);
        sViewsWithIds.put(R.id.video_menu_pause, 12);
        sViewsWithIds.put(R.id.video_player_menuBottom_2, 13);
        sViewsWithIds.put(R.id.video_menu_position, 14);
        sViewsWithIds.put(R.id.video_menu_seekbar, 15);
        sViewsWithIds.put(R.id.video_menu_durtion, 16);
        sViewsWithIds.put(R.id.seekbar, 17);
        sViewsWithIds.put(R.id.layout_xiabanbufeng, 18);
        sViewsWithIds.put(R.id.positionTime, 19);
        sViewsWithIds.put(R.id.durationTime, 20);
        sViewsWithIds.put(R.id.play_prev, 21);
        sViewsWithIds.put(R.id.play_pause, 22);
        sViewsWithIds.put(R.id.play_next, 23);
    }
    // views
    public final android.widget.RelativeLayout mboundView0;

    /**
     * The size 24 is the highest slot, 23, plus one for the root. The null argument means no
     * included layouts.
     */
    public VideoPlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // gathers the root and the views with ids into one array
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, null, sViewsWithIds));
    }
    /**
     * Slot order and argument order differ here. btnVideoPlayerBack comes first, from slot 2;
     * durationTime comes next, from slot 20; videoTitle comes last, from slot 3. Moving an id in
     * the map means updating its index here too. Otherwise a cast fails, or a view of the same
     * type lands in the wrong field.
     */
    public VideoPlayerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[20]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[22]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.SeekBar) bindings[17]
            , (android.view.SurfaceView) bindings[5]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.SeekBar) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[3]
            );
        // Slot 0 is the root RelativeLayout. Its tag is cleared once the views are mapped.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Links the root view to this binding for later lookup.
        setRootTag(root);
        // Leaves mDirtyFlags at 1 and requests a rebind that only clears it.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-bits-set initial value with 1. Any nonzero value counts as
                // pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Reports pending work while any flag bit is set. It stays true until executeBindings() clears the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        // Uses the same lock that invalidateAll and executeBindings hold when writing the flags.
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
