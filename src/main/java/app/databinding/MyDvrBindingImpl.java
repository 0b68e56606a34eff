/*
 * Builds a MyDvrBinding from an inflated layout by mapping eight view ids to array slots and
 * casting every slot, root included, into the parent's constructor. A single dirty bit tracks a
 * pending rebind; executeBindings() has no expressions and only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvavio.drive.camera.R;

import androidx.databinding.DataBindingComponent;

public class MyDvrBindingImpl extends MyDvrBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    // The table fills slots 1 to 8. Slot 0 is the root, so mapBindings is asked for 9 entries.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.my_dvr_bottom, 1);
    sViewsWithIds.put(R.id.btn_local_photos, 2);
    sViewsWithIds.put(R.id.photo_text, 3);
    sViewsWithIds.put(R.id.btn_dvr, 4);
    sViewsWithIds.put(R.id.dvr_text, 5);
    sViewsWithIds.put(R.id.dvr_general_setting, 6);
    sViewsWithIds.put(R.id.general_setting_text, 7);
    sViewsWithIds.put(R.id.content_frame, 8);
  }

  /**
   * -1 sets every bit. invalidateAll() in the constructor then leaves only bit 0 set.
   */
  public long mDirtyFlags = -1;

  public MyDvrBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
  }

  public MyDvrBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // bindings[0] goes to the parent as rootLayout, because this class declares no rootLayout of
    // its own.
    super(bindingComponent, root, 0, (RelativeLayout) bindings[0], (RelativeLayout) bindings[4], (RelativeLayout) bindings[2], (FrameLayout) bindings[8], (RelativeLayout) bindings[6], (TextView) bindings[5], (TextView) bindings[7], (LinearLayout) bindings[1], (TextView) bindings[3]);
    // rootLayout has already been set by super(), so its tag can be cleared here.
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    // Uses the same lock as the flag writes in invalidateAll() and executeBindings().
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  /**
   * Sets bit 0 under the lock, then calls requestRebind() outside it.
   */
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
