/*
 * Builds the on/off screen binding: mapBindings fills a seven-slot array using the id table, and
 * the constructor casts slots 1 to 6 into the base fields, keeping slot 0 as the root. Binding
 * state is a single dirtyFlags field set by invalidateAll and cleared by executeBindings. No data
 * is bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.calvavio.drive.camera.R;

public class VoiceTipsBinding extends VoiceTipsBaseBinding  {

    // views
    public static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        // Slot 0 is omitted because the root is found by its tag; slots 5 and 6 are the open and
        // close buttons, which the constructor casts to ImageView.
        viewIndexMap.put(R.id.wait_setting, 1);
        viewIndexMap.put(R.id.layout_movie_parking_title, 2);
        viewIndexMap.put(R.id.btn_voice_tips_back, 3);
        viewIndexMap.put(R.id.textView, 4);
        viewIndexMap.put(R.id.btn_voice_tips_open, 5);
        viewIndexMap.put(R.id.btn_voice_tips_close, 6);

    }


    public final RelativeLayout rootLayout;
    /**
     * Set to all bits, then to 1 by invalidateAll in the constructor; hasPendingBindings treats
     * any nonzero value as pending.
     */
    public long dirtyFlags = -1L;


    public VoiceTipsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, viewIndexMap));
    }
    public VoiceTipsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 is the back layout, 6 (btn_voice_tips_close) the close icon, 5
        // (btn_voice_tips_open) the open icon, 2 the title layout, 4 (textView) the tips text and
        // 1 (wait_setting) the loading view.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[3], (ImageView) bindings[6], (ImageView) bindings[5], (android.widget.LinearLayout) bindings[2]
                , (TextView) bindings[4], (View) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        // Clears the tag used to place the root in slot 0.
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
