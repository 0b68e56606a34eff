/*
 * Keeps public final references to one layout's back button, open and close images, title row,
 * title text and wait view. All are assigned once in the constructor from views that a subclass
 * finds in the inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MovieParkingBinding extends ViewDataBinding {
  public final LinearLayout backButton;

  public final ImageView closeButton;

  public final ImageView openButton;

  public final TextView titleText;

  public final LinearLayout titleLayout;

  public final View waitSettingView;

  public MovieParkingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backButton, ImageView closeButton, ImageView openButton,
      LinearLayout titleLayout, TextView titleText, View waitSettingView) {
    // _localFieldCount goes straight to ViewDataBinding; MovieParkingBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.openButton = openButton;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.waitSettingView = waitSettingView;
  }
}
