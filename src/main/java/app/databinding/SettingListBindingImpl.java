/*
 * Builds a SettingListBinding from an inflated settings layout. The static table maps 27 view ids
 * to slots 1 to 27, and mapBindings fills a 28-entry array with the root in slot 0. The
 * three-argument constructor casts each slot into the parent's type-grouped parameter list. One
 * dirty bit tracks a pending rebind; executeBindings() has no expressions and only clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

import com.calvavio.drive.camera.R;

import androidx.databinding.DataBindingComponent;

public class SettingListBindingImpl extends SettingListBinding {
  /**
   * Slot numbers follow the id order listed here, not the parent's parameter order, so the
   * constructor below has to translate between the two.
   */
  public static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.wait_setting, 1);
    sViewsWithIds.put(R.id.layout_setting_list_title, 2);
    sViewsWithIds.put(R.id.btn_setting_list_back, 3);
    sViewsWithIds.put(R.id.tv_right, 4);
    sViewsWithIds.put(R.id.btn_close_screen, 5);
    sViewsWithIds.put(R.id.screen_close_switchCompat, 6);
    sViewsWithIds.put(R.id.btn_change_wifi_password, 7);
    sViewsWithIds.put(R.id.btn_video_time_setting, 8);
    sViewsWithIds.put(R.id.tv_video_time_item, 9);
    sViewsWithIds.put(R.id.tv_video_time_setting, 10);
    sViewsWithIds.put(R.id.btn_car_type, 11);
    sViewsWithIds.put(R.id.tv_car_type, 12);
    sViewsWithIds.put(R.id.btn_frontcamera_area, 13);
    sViewsWithIds.put(R.id.tv_frontcamera_area_item, 14);
    sViewsWithIds.put(R.id.tv_frontcamera_area, 15);
    sViewsWithIds.put(R.id.btn_backcamera_area, 16);
    sViewsWithIds.put(R.id.tv_backcamera_area_item, 17);
    sViewsWithIds.put(R.id.tv_backcamera_area, 18);
    sViewsWithIds.put(R.id.btn_impact_setting, 19);
    sViewsWithIds.put(R.id.tv_impact_item, 20);
    sViewsWithIds.put(R.id.tv_impact_setting, 21);
    sViewsWithIds.put(R.id.btn_movie_parking, 22);
    sViewsWithIds.put(R.id.scParkMove, 23);
    sViewsWithIds.put(R.id.btn_format_sdcard, 24);
    sViewsWithIds.put(R.id.btn_local_sdcard_info, 25);
    sViewsWithIds.put(R.id.btn_dvr_info, 26);
    sViewsWithIds.put(R.id.btn_restore_settings, 27);
  }

  public final RelativeLayout rootLayout;

  /**
   * -1 sets every bit. invalidateAll() in the constructor then leaves only bit 0.
   */
  public long mDirtyFlags = -1;

  public SettingListBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The count 28 is one more than the top slot, 27, which leaves room for every id plus the
    // root.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, null, sViewsWithIds));
  }

  public SettingListBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Each cast pairs a slot with the parent parameter in the same position. For example, the
    // first argument, backCameraAreaButton, comes from slot 16 (btn_backcamera_area),
    // parkMoveSwitch from slot 23 (scParkMove) and screenCloseSwitch from slot 6
    // (screen_close_switchCompat). A view whose actual class differs from its cast fails here with
    // a ClassCastException.
    super(bindingComponent, root, 0, (LinearLayout) bindings[16], (LinearLayout) bindings[11], (LinearLayout) bindings[7], (LinearLayout) bindings[5], (LinearLayout) bindings[26], (LinearLayout) bindings[24], (LinearLayout) bindings[13], (LinearLayout) bindings[19], (LinearLayout) bindings[25], (LinearLayout) bindings[22], (LinearLayout) bindings[27], (LinearLayout) bindings[3], (LinearLayout) bindings[8], (LinearLayout) bindings[2], (SwitchCompat) bindings[23], (SwitchCompat) bindings[6], (TextView) bindings[18], (TextView) bindings[17], (TextView) bindings[12], (TextView) bindings[15], (TextView) bindings[14], (TextView) bindings[20], (TextView) bindings[21], (TextView) bindings[4], (TextView) bindings[9], (TextView) bindings[10], (View) bindings[1]);
    // Slot 0 is the root, matched by its layout tag; the tag is cleared once mapping is done.
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.setRootTag(root);
    // invalidateAll() runs last, after every field and the root tag are set, so any rebind it
    // schedules sees a fully built binding.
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
   * Sets bit 0 under the lock, then calls requestRebind() after releasing it.
   */
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }
}
