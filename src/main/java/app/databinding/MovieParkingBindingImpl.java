/*
 * Builds a MovieParkingBinding from an inflated layout. The id table turns view ids into array
 * slots, and the three-argument constructor casts each slot to its view type. A one-bit dirty flag
 * records whether a rebind is pending, but executeBindings() has no expressions to apply and just
 * clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.calvavio.drive.camera.R;

import androidx.databinding.DataBindingComponent;

public class MovieParkingBindingImpl extends MovieParkingBinding {
  public static final SparseIntArray sViewsWithIds;

  static {
    // The table fills only slots 1 to 6, because slot 0 is kept for the root; that is why the
    // count passed to mapBindings is 7.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.wait_setting, 1);
    sViewsWithIds.put(R.id.layout_movie_parking_title, 2);
    sViewsWithIds.put(R.id.btn_movie_parking_back, 3);
    sViewsWithIds.put(R.id.textView, 4);
    sViewsWithIds.put(R.id.btn_movie_parking_open, 5);
    sViewsWithIds.put(R.id.btn_movie_parking_close, 6);
  }

  public final RelativeLayout rootLayout;

  /**
   * -1 sets every bit until invalidateAll() in the constructor leaves only bit 0.
   */
  public long mDirtyFlags = -1;

  public MovieParkingBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
  }

  public MovieParkingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // openButton takes slot 5 and closeButton takes slot 6, matching btn_movie_parking_open and
    // btn_movie_parking_close in the table. The parent's parameter order differs from the slot
    // order, so each position must be matched by hand.
    super(bindingComponent, root, 0, (LinearLayout) bindings[3], (ImageView) bindings[6], (ImageView) bindings[5], (LinearLayout) bindings[2], (TextView) bindings[4], (View) bindings[1]);
    this.rootLayout = (RelativeLayout) bindings[0];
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
    // Reads the flags under the same lock that invalidateAll() and executeBindings() use to write
    // them.
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
      return false;
    }
  }

  /**
   * Bit 0 is set under the lock. requestRebind() is called after the lock is released.
   */
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
