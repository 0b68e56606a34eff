/*
 * Builds the photo list binding by having mapBindings fill a fourteen-slot array from the view
 * tree and casting each slot into the base class fields. The id table covers slots 2 through 13;
 * slots 0 and 1 come from view tags instead. Binding state is one dirtyFlags field that the
 * constructor sets through invalidateAll and executeBindings clears, with nothing bound to the
 * views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;

import com.calvavio.drive.camera.R;

public class DvrPhotosBinding extends DvrPhotosBaseBinding  {

    // views
    public static final SparseIntArray viewIndexMap = new SparseIntArray();

    static {
        // Numbering starts at 2 because slot 0 (root) and slot 1 (listLayout) reach the array
        // through their tags, not through this table.
        viewIndexMap.put(R.id.wait_load_list, 2);
        viewIndexMap.put(R.id.layout_dvr_photos_title, 3);
        viewIndexMap.put(R.id.btn_dvr_photos_back, 4);
        viewIndexMap.put(R.id.iv_bcak, 5);
        viewIndexMap.put(R.id.tv_all_selecte, 6);
        viewIndexMap.put(R.id.btn_dvr_photos_selected, 7);
        viewIndexMap.put(R.id.tv_dvr_photos_selected, 8);
        viewIndexMap.put(R.id.btn_dvr_video_control, 9);
        viewIndexMap.put(R.id.btn_dvr_photos_all_select, 10);
        viewIndexMap.put(R.id.btn_dvr_video_delete, 11);
        viewIndexMap.put(R.id.btn_dvr_video_download, 12);
        viewIndexMap.put(R.id.dvr_photos_page, 13);
    }


    public final RelativeLayout rootLayout;
    /**
     * Initialised to all bits set, then replaced with 1 by the constructor's invalidateAll;
     * hasPendingBindings treats any nonzero value as pending.
     */
    public long dirtyFlags = -1L;


    public DvrPhotosBinding(DataBindingComponent bindingComponent, View root) {
        // Size 14 matches the highest slot 13 (dvr_photos_page) plus one; a larger slot in the
        // table needs a larger size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, null, viewIndexMap));
    }
    public DvrPhotosBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's order, not in slot order: 10, 4, 7, 9, 11,
        // 12, 13, 5, 3, 1, 6, 8, 2; for example slot 10 (btn_dvr_photos_all_select) becomes
        // selectAllButton and slot 2 (wait_load_list) becomes loadingView.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[10], (LinearLayout) bindings[4], (LinearLayout) bindings[7], (RelativeLayout) bindings[9]
                , (LinearLayout) bindings[11], (LinearLayout) bindings[12], (ViewPager) bindings[13], (ImageView) bindings[5], (LinearLayout) bindings[3]
                , (LinearLayout) bindings[1], (TextView) bindings[6], (TextView) bindings[8], (View) bindings[2]
        );
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // listLayout was found by its tag, like the root, so that tag is cleared here too.
        this.listLayout.setTag(null);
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
