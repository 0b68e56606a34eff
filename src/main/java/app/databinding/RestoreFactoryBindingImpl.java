/*
 * Builds a RestoreFactoryBinding from an inflated layout. Four view ids map to array slots 1 to 4,
 * the constructor casts those slots into the parent, and slot 0 becomes the local rootLayout.
 * mDirtyFlags carries one bit for a pending rebind, which executeBindings() simply clears.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvavio.drive.camera.R;

import androidx.databinding.DataBindingComponent;

public class RestoreFactoryBindingImpl extends RestoreFactoryBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.wait_reset_system, 1);
    sViewsWithIds.put(R.id.restore_factory_title, 2);
    sViewsWithIds.put(R.id.restore_factory_back, 3);
    sViewsWithIds.put(R.id.restore_factory_text, 4);
  }

  public final RelativeLayout rootLayout;

  /**
   * -1 sets every bit. The constructor's invalidateAll() call then leaves only bit 0.
   */
  public long mDirtyFlags = -1;

  public RestoreFactoryBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The count 5 is the four mapped ids plus the root in slot 0.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
  }

  public RestoreFactoryBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order: slot 3 is the back button and slot 1 is the
    // wait view.
    super(bindingComponent, root, 0, (LinearLayout) bindings[3], (TextView) bindings[4], (LinearLayout) bindings[2], (View) bindings[1]);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    invalidateAll();
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // No expressions are bound, so clearing the flags is the whole rebind.
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  /**
   * Flag write is guarded by the instance lock, but requestRebind() runs outside it.
   */
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
