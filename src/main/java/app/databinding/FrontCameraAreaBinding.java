/*
 * Builds the area picker binding from an inflated tree: mapBindings fills a 32-slot array using
 * the id table, and the constructor casts slots 1 to 31 into the base fields in the base
 * constructor's order, keeping slot 0 as the root. The table lists each area's views as three
 * consecutive slots. Binding state is one dirtyFlags field that invalidateAll sets and
 * executeBindings clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.calvavio.drive.camera.R;

public class FrontCameraAreaBinding extends FrontCameraAreaBaseBinding  {

    // views
    public static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        // Slot 0 is absent because the root is found through its tag; slots 1 to 4 hold the
        // loading view, title layout, back button and title text.
        viewIndexMap.put(R.id.wait_setting, 1);
        viewIndexMap.put(R.id.layout_frontcamera_title, 2);
        viewIndexMap.put(R.id.btn_frontcamera_area_setting_back, 3);
        viewIndexMap.put(R.id.tv_frontcamera_area_title, 4);
        // From here each area k (1 to 9) takes three slots in order button, recommend text, icon,
        // at 3k+2, 3k+3 and 3k+4; area 1 uses 5, 6, 7 and area 9 uses 29, 30, 31, with
        // recommend_(k-1) in the middle.
        viewIndexMap.put(R.id.btn_frontcamera_area_setting_1,5);
        viewIndexMap.put(R.id.recommend_0,6);
        viewIndexMap.put(R.id.iv_frontcamera_area_setting_1,7);
        viewIndexMap.put(R.id.btn_frontcamera_area_setting_2,8);
        viewIndexMap.put(R.id.recommend_1,9);
        viewIndexMap.put(R.id.iv_frontcamera_area_setting_2,10);
        viewIndexMap.put(R.id.btn_frontcamera_area_setting_3,11);
        viewIndexMap.put(R.id.recommend_2,12);
        viewIndexMap.put(R.id.iv_frontcamera_area_setting_3,13);
        viewIndexMap.put(R.id.btn_frontcamera_area_setting_4,14);
        viewIndexMap.put(R.id.recommend_3,15);
        viewIndexMap.put(R.id.iv_frontcamera_area_setting_4,16);
        viewIndexMap.put(R.id.btn_frontcamera_area_setting_5,17);
        viewIndexMap.put(R.id.recommend_4,18);
        viewIndexMap.put(R.id.iv_frontcamera_area_setting_5,19);
        viewIndexMap.put(R.id.btn_frontcamera_area_setting_6,20);
        viewIndexMap.put(R.id.recommend_5,21);
        viewIndexMap.put(R.id.iv_frontcamera_area_setting_6,22);
        viewIndexMap.put(R.id.btn_frontcamera_area_setting_7,23);
        viewIndexMap.put(R.id.recommend_6,24);
        viewIndexMap.put(R.id.iv_frontcamera_area_setting_7,25);
        viewIndexMap.put(R.id.btn_frontcamera_area_setting_8,26);
        viewIndexMap.put(R.id.recommend_7,27);
        viewIndexMap.put(R.id.iv_frontcamera_area_setting_8,28);
        viewIndexMap.put(R.id.btn_frontcamera_area_setting_9,29);
        viewIndexMap.put(R.id.recommend_8,30);
        viewIndexMap.put(R.id.iv_frontcamera_area_setting_9,31);
    }


    public final RelativeLayout rootLayout;
    /**
     * All bits set at first, replaced with 1 by invalidateAll in the constructor;
     * hasPendingBindings treats any nonzero value as pending.
     */
    public long dirtyFlags = -1L;


    public FrontCameraAreaBinding(DataBindingComponent bindingComponent, View root) {
        // Size 32 is the highest slot 31 (iv_frontcamera_area_setting_9) plus one; a tenth area
        // would need slots 32 to 34 and a size of 35.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, null, viewIndexMap));
    }
    public FrontCameraAreaBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Regroups the interleaved slots by type: buttons are every third slot from 5 (5, 8, ...
        // 29), icons every third from 7 (7, 10, ... 31), recommend texts every third from 6 (6, 9,
        // ... 30). Slot 3 becomes the back button, 2 the title layout, 4 the title text and 1 the
        // loading view.
        super(bindingComponent, root, 0
                , (android.widget.LinearLayout) bindings[5], (android.widget.LinearLayout) bindings[8], (android.widget.LinearLayout) bindings[11],
                (android.widget.LinearLayout) bindings[14], (android.widget.LinearLayout) bindings[17], (android.widget.LinearLayout) bindings[20],
                (android.widget.LinearLayout) bindings[23], (android.widget.LinearLayout) bindings[26], (android.widget.LinearLayout) bindings[29],
                (android.widget.LinearLayout) bindings[3], (ImageView) bindings[7], (ImageView) bindings[10], (ImageView) bindings[13],
                (ImageView) bindings[16], (ImageView) bindings[19], (ImageView) bindings[22], (ImageView) bindings[25],
                (ImageView) bindings[28], (ImageView) bindings[31],  (android.widget.LinearLayout) bindings[2], (TextView) bindings[6],
                (TextView) bindings[9], (TextView) bindings[12], (TextView) bindings[15], (TextView) bindings[18],
                (TextView) bindings[21], (TextView) bindings[24], (TextView) bindings[27], (TextView) bindings[30],
                (TextView) bindings[4], (View) bindings[1]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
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
