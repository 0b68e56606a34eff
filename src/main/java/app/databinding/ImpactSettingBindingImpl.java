/*
 * Binds the impact-setting layout's views to typed fields but binds no expressions. The static id
 * table tells mapBindings which array slot each view goes into. The second constructor hands those
 * slots to SettingsBaseBinding, and mDirtyFlags holds a single bit that invalidateAll() sets and
 * executeBindings() clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

import com.calvavio.drive.camera.R;

import androidx.databinding.DataBindingComponent;

public class ImpactSettingBindingImpl extends SettingsBaseBinding {

	/**
	 * Maps each view id to its slot in the array built by mapBindings. The numbers run from 1 to
	 * 12 because slot 0 holds the root view.
	 */
	public static final SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.wait_setting, 1);
		sViewsWithIds.put(R.id.layout_impact_setting_title, 2);
		sViewsWithIds.put(R.id.btn_impact_back, 3);
		sViewsWithIds.put(R.id.tv_impact_setting_title, 4);
		sViewsWithIds.put(R.id.btn_impact_height, 5);
		sViewsWithIds.put(R.id.iv_impact_height, 6);
		sViewsWithIds.put(R.id.btn_impact_middle, 7);
		sViewsWithIds.put(R.id.iv_impact_middle, 8);
		sViewsWithIds.put(R.id.btn_impact_lower, 9);
		sViewsWithIds.put(R.id.iv_impact_lower, 10);
		sViewsWithIds.put(R.id.btn_impact_close, 11);
		sViewsWithIds.put(R.id.iv_impact_close, 12);
	}

	public final RelativeLayout rootLayout;

	public ImpactSettingBindingImpl(
	        DataBindingComponent bindingComponent, View root
			) {
		// The count 13 is one more than the highest slot, 12, so every id in sViewsWithIds has
		// room in the array.
		this(
			bindingComponent,
				root,
				ViewDataBinding.mapBindings(
					bindingComponent, root, 13, null, sViewsWithIds));
	}

	public ImpactSettingBindingImpl(
	        DataBindingComponent bindingComponent, View root, Object[] bindings
			) {
		// Views are passed in the parent constructor's parameter order, not in slot order, so slot
		// 3 comes first. The 0 says no observable local fields are tracked.
		super(bindingComponent, root, 0
			, (android.widget.LinearLayout) bindings[3]
			, (android.widget.LinearLayout) bindings[11]
			, (android.widget.LinearLayout) bindings[5]
			, (android.widget.LinearLayout) bindings[9]
			, (android.widget.LinearLayout) bindings[7]
			, (android.widget.ImageView) bindings[12]
			, (android.widget.ImageView) bindings[6]
			, (android.widget.ImageView) bindings[10]
			, (android.widget.ImageView) bindings[8]
			, (android.widget.LinearLayout) bindings[2]
			, (android.widget.TextView) bindings[4]
			, (android.view.View) bindings[1]
			);
		// Slot 0 is the root view, found through its layout tag rather than by an id; once mapping
		// is done, the tag is cleared.
		this.rootLayout = (android.widget.RelativeLayout) bindings[0];
		this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
	}

	/**
	 * -1 sets every bit. The constructor's invalidateAll() call then narrows it to 1.
	 */
	public long mDirtyFlags = -1L;

	@Override
	public void executeBindings() {
		// With nothing to bind, a rebind only resets the flags, which turns hasPendingBindings()
		// false.
		synchronized(this) {
				mDirtyFlags = 0L;
		}
	}

	/**
	 * True while any flag bit is set. Only executeBindings() clears them all.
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

	/**
	 * The flag is written under the lock, but requestRebind() runs after the lock is released.
	 */
	public void invalidateAll() {
		synchronized(this) {
				mDirtyFlags = 0x1L;
		}
		requestRebind();
	}

}
