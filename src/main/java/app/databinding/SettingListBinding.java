/*
 * Keeps public final references to every view of a settings list layout: fourteen LinearLayouts,
 * including the title row and the back button, two SwitchCompat toggles, ten TextViews and a wait
 * view. All are assigned once in the constructor and never changed. The class adds no behaviour
 * beyond what ViewDataBinding provides.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class SettingListBinding extends ViewDataBinding {
  /**
   * Several rows come as a button plus two TextViews, as this one does with backCameraAreaItemText
   * and backCameraAreaText. The front camera area, impact and video time rows have the same shape.
   */
  public final LinearLayout backCameraAreaButton;

  public final TextView backCameraAreaItemText;

  public final TextView backCameraAreaText;

  public final LinearLayout carTypeButton;

  public final TextView carTypeText;

  public final LinearLayout changeWifiPasswordButton;

  public final LinearLayout closeScreenButton;

  public final LinearLayout dvrInfoButton;

  public final LinearLayout formatSdcardButton;

  public final LinearLayout frontCameraAreaButton;

  public final TextView frontCameraAreaItemText;

  public final TextView frontCameraAreaText;

  public final LinearLayout impactSettingButton;

  public final TextView impactItemText;

  public final TextView impactSettingText;

  public final LinearLayout localSdcardInfoButton;

  public final LinearLayout movieParkingButton;

  /**
   * parkMoveSwitch and screenCloseSwitch are the only SwitchCompat fields. They are held as plain
   * references, and nothing here reads their state.
   */
  public final SwitchCompat parkMoveSwitch;

  public final TextView rightText;

  public final LinearLayout restoreSettingsButton;

  public final LinearLayout settingListBackButton;

  public final LinearLayout settingListTitleLayout;

  public final SwitchCompat screenCloseSwitch;

  public final LinearLayout videoTimeSettingButton;

  public final TextView videoTimeItemText;

  public final TextView videoTimeSettingText;

  /**
   * Typed as a plain View, so a view of any class in the layout can fill it.
   */
  public final View waitSettingView;

  /**
   * Parameters are grouped by type rather than following the field order: the fourteen
   * LinearLayouts come first, then the two switches, then the ten TextViews, with the wait view
   * last. Many neighbours share a type, so a swapped argument still compiles but binds the wrong
   * view.
   */
  public SettingListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout backCameraAreaButton, LinearLayout carTypeButton,
      LinearLayout changeWifiPasswordButton, LinearLayout closeScreenButton,
      LinearLayout dvrInfoButton, LinearLayout formatSdcardButton,
      LinearLayout frontCameraAreaButton, LinearLayout impactSettingButton,
      LinearLayout localSdcardInfoButton, LinearLayout movieParkingButton,
      LinearLayout restoreSettingsButton, LinearLayout settingListBackButton,
      LinearLayout videoTimeSettingButton, LinearLayout settingListTitleLayout,
      SwitchCompat parkMoveSwitch, SwitchCompat screenCloseSwitch, TextView backCameraAreaText,
      TextView backCameraAreaItemText, TextView carTypeText, TextView frontCameraAreaText,
      TextView frontCameraAreaItemText, TextView impactItemText, TextView impactSettingText,
      TextView rightText, TextView videoTimeItemText, TextView videoTimeSettingText,
      View waitSettingView) {
    // _localFieldCount is handed to ViewDataBinding unchanged; SettingListBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.backCameraAreaButton = backCameraAreaButton;
    this.carTypeButton = carTypeButton;
    this.changeWifiPasswordButton = changeWifiPasswordButton;
    this.closeScreenButton = closeScreenButton;
    this.dvrInfoButton = dvrInfoButton;
    this.formatSdcardButton = formatSdcardButton;
    this.frontCameraAreaButton = frontCameraAreaButton;
    this.impactSettingButton = impactSettingButton;
    this.localSdcardInfoButton = localSdcardInfoButton;
    this.movieParkingButton = movieParkingButton;
    this.restoreSettingsButton = restoreSettingsButton;
    this.settingListBackButton = settingListBackButton;
    this.videoTimeSettingButton = videoTimeSettingButton;
    this.settingListTitleLayout = settingListTitleLayout;
    this.parkMoveSwitch = parkMoveSwitch;
    this.screenCloseSwitch = screenCloseSwitch;
    this.backCameraAreaText = backCameraAreaText;
    this.backCameraAreaItemText = backCameraAreaItemText;
    this.carTypeText = carTypeText;
    this.frontCameraAreaText = frontCameraAreaText;
    this.frontCameraAreaItemText = frontCameraAreaItemText;
    this.impactItemText = impactItemText;
    this.impactSettingText = impactSettingText;
    this.rightText = rightText;
    this.videoTimeItemText = videoTimeItemText;
    this.videoTimeSettingText = videoTimeSettingText;
    this.waitSettingView = waitSettingView;
  }
}
