/*
 * Holds public final references to a root RelativeLayout, three RelativeLayout buttons, three
 * TextViews, a bottom LinearLayout and a FrameLayout content area. Unlike the other abstract
 * bindings here, this class declares the root layout as its own field, so the subclass passes it
 * in instead of keeping one itself.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MyDvrBinding extends ViewDataBinding {
  public final FrameLayout contentFrame;

  public final RelativeLayout dvrButton;

  public final TextView dvrText;

  public final LinearLayout myDvrBottomLayout;

  public final RelativeLayout generalSettingButton;

  public final TextView generalSettingText;

  public final RelativeLayout localPhotosButton;

  public final TextView photoText;

  public final RelativeLayout rootLayout;

  /**
   * Parameters come in a different order from the field declarations. Several share the type
   * RelativeLayout or TextView, so a swapped argument still compiles but binds the wrong view.
   */
  public MyDvrBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout, RelativeLayout dvrButton, RelativeLayout localPhotosButton,
      FrameLayout contentFrame, RelativeLayout generalSettingButton, TextView dvrText,
      TextView generalSettingText, LinearLayout myDvrBottomLayout, TextView photoText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.dvrButton = dvrButton;
    this.localPhotosButton = localPhotosButton;
    this.contentFrame = contentFrame;
    this.generalSettingButton = generalSettingButton;
    this.dvrText = dvrText;
    this.generalSettingText = generalSettingText;
    this.myDvrBottomLayout = myDvrBottomLayout;
    this.photoText = photoText;
  }
}
