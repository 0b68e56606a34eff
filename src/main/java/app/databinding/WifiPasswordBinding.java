/*
 * Builds a password change screen binding on top of SwitchSettingBaseBinding. mapBindings fills an
 * eleven-slot array using the id table, and the constructor casts slots 1 to 10 into the base
 * constructor's arguments, keeping slot 0 as the root. The root is a LinearLayout here rather than
 * a RelativeLayout. One dirtyFlags field tracks a pending rebind: invalidateAll sets it and
 * executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.calvavio.drive.camera.R;

public class WifiPasswordBinding extends SwitchSettingBaseBinding  {


    /**
     * Maps each view id to its slot in the array that mapBindings builds; slot 0 is left for the
     * root, which is found by its tag.
     */
    public static final SparseIntArray viewIndexMap = new SparseIntArray();


    static {

        // Slots 1 to 10 cover the wait view, title layout, back button, title text, save button,
        // two password fields, a tips text, the look-password button and its switch; all stay
        // below the size 11 passed to mapBindings.
        viewIndexMap.put(R.id.wait_change_password, 1);
        viewIndexMap.put(R.id.layout_chage_wifi_title, 2);
        viewIndexMap.put(R.id.btn_wifi_password_back, 3);
        viewIndexMap.put(R.id.tv_wifi_password_title, 4);
        viewIndexMap.put(R.id.save_wifi_password, 5);
        viewIndexMap.put(R.id.tx_wifi_password1, 6);
        viewIndexMap.put(R.id.tx_wifi_password2, 7);
        viewIndexMap.put(R.id.tv_display_tips, 8);
        viewIndexMap.put(R.id.btn_look_password, 9);
        viewIndexMap.put(R.id.look_password_switchCompat, 10);
    }


    public final android.widget.LinearLayout rootLayout;
    /**
     * All bits set at first, replaced with 1 by the constructor's invalidateAll; any nonzero value
     * means a rebind is pending.
     */
    public long dirtyFlags = -1L;


    public WifiPasswordBinding(DataBindingComponent bindingComponent, View root) {
        // Size 11 is the highest slot 10 (look_password_switchCompat) plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, viewIndexMap));
    }
    public WifiPasswordBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in the base constructor's order, not slot order: 9, 3, 2 as LinearLayout,
        // 10 as SwitchCompat, 5 as LinearLayout, 8 and 4 as TextView, 6 and 7 as EditText, then 1.
        // A view whose class differs from its cast throws ClassCastException here.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[9], (android.widget.LinearLayout) bindings[3], (android.widget.LinearLayout) bindings[2],
                (androidx.appcompat.widget.SwitchCompat)bindings[10], (android.widget.LinearLayout) bindings[5], (TextView)bindings[8],
                (TextView)bindings[4], (EditText)bindings[6], (EditText)bindings[7], (View)bindings[1]
        );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that placed the root in slot 0.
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
