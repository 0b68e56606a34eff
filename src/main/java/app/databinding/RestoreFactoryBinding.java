/*
 * Keeps public final references to a back button, a text view, a title row and a wait view. They
 * are assigned once in the constructor from views that a subclass maps out of the inflated layout.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RestoreFactoryBinding extends ViewDataBinding {
  public final LinearLayout backButton;

  public final TextView restoreFactoryText;

  public final LinearLayout titleLayout;

  public final View waitResetView;

  public RestoreFactoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backButton, TextView restoreFactoryText, LinearLayout titleLayout,
      View waitResetView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.restoreFactoryText = restoreFactoryText;
    this.titleLayout = titleLayout;
    this.waitResetView = waitResetView;
  }
}
