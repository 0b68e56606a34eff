/*
 * Shows the device's settings menu: each row opens its own settings screen, and the labels and two
 * switches reflect the shared deviceState. refreshSettings maps deviceState codes to label strings
 * and runs on every resume and on events 4289, 4306 and 4307. The auto-screen switch changes only
 * local state and a saved preference. The parking switch goes through setMovieParking, which asks
 * the device over HTTP and puts the switch back when that fails. Closing the page asks deviceState
 * for the menu info again.
 */
package com.calvavio.calvavio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;

import app.databinding.SettingListBinding;

import app.dialog.CustomToast;
import app.media.AppUtils;

import event.EventDispatcher;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import androidx.databinding.DataBindingUtil;

import base.BaseActivity;

public class SettingListActivity extends BaseActivity implements
        View.OnClickListener {
    public SettingListBinding binding;
    /**
     * Created on the first parking change and reused after that.
     */
    public HttpClient httpClient;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before the listeners and switches below read it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting_list);
        this.pageName = "setting_list_page";
        this.initClickListeners();
        initSwitches();
    }

    private void initSwitches () {
        // The switch is set before its listener is attached, so the starting value does not
        // trigger a save.
        binding.screenCloseSwitch.setChecked(deviceState.isAutoScreen());
        binding.screenCloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                deviceState.setAutoScreen(isChecked);
                // Kept under the "setting_info" store with key "auto_screen" as the strings "ON"
                // or "OFF".
                AppUtils.saveStringPref(SettingListActivity.this, "setting_info", "auto_screen", isChecked ? "ON" : "OFF");
            }
        });

        // The same order applies here, so opening the page sends no parking request.
        this.binding.parkMoveSwitch.setChecked(this.deviceState.isParkingEnabled());
        //点击监听
        this.binding.parkMoveSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged (CompoundButton buttonView,
                                          final boolean isChecked) {
                setMovieParking(isChecked);
            }
        });
    }

    private void initClickListeners () {
        this.binding.settingListBackButton.setOnClickListener(this);
        this.binding.changeWifiPasswordButton.setOnClickListener(this);
        this.binding.videoTimeSettingButton.setOnClickListener(this);
        this.binding.impactSettingButton.setOnClickListener(this);
        this.binding.formatSdcardButton.setOnClickListener(this);
        this.binding.localSdcardInfoButton.setOnClickListener(this);
        this.binding.dvrInfoButton.setOnClickListener(this);
        this.binding.restoreSettingsButton.setOnClickListener(this);
        this.binding.backCameraAreaButton.setOnClickListener(this);
        this.binding.frontCameraAreaButton.setOnClickListener(this);
        this.binding.carTypeButton.setOnClickListener(this);
        // The right-hand header text opens the same car type screen as its row.
        this.binding.rightText.setOnClickListener(this);
        this.binding.movieParkingButton.setOnClickListener(this);
    }

    @Override
    public void onResume () {
        super.onResume();
        refreshSettings();
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        // Runs when the page is destroyed, so menu info is requested again after this screen
        // closes.
        deviceState.requestMenuInfo();
    }

    @Override
    public void registerEvents () {
        this.addDisposable(EventDispatcher.getInstance()
                .observe(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Object>() {
                            @Override
                            public void accept (Object arg) throws Exception {
                                SettingListActivity.this.finish();
                            }
                        }));
        this.addDisposable(EventDispatcher.getInstance()
                .observe(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Object>() {
                            @Override
                            public void accept (Object arg) throws Exception {
                                if (deviceState.shouldClosePage()) {
                                    SettingListActivity.this.finish();
                                }
                            }
                        }));
        // Events 4289, 4306 and 4307 each redraw every label and the parking switch from
        // deviceState; 4307 is also posted by RestoreFactoryActivity after recording stops.
        this.addDisposable(EventDispatcher.getInstance()
                .observe(4289, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Object>() {
                            @Override
                            public void accept (Object arg) throws Exception {
                                refreshSettings();
                            }
                        }));
        this.addDisposable(EventDispatcher.getInstance().
                observe(4306, Object.class).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Consumer<Object>() {
                    @Override
                    public void accept (Object arg) throws Exception {
                        refreshSettings();
                    }
                }));
        this.addDisposable(EventDispatcher.getInstance()
                .observe(4307, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Object>() {
                            @Override
                            public void accept (Object arg) throws Exception {
                                refreshSettings();
                            }
                        }));
    }

    @Override
    public void onClick (View v) {
        // A single Intent is built for each click, and each case sets only its target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_setting_list_back:
                finish();
                break;
            case R.id.btn_change_wifi_password:
                intent.setClass(this, ChangeWifiPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_video_time_setting:
                intent.setClass(this, VideoTimeSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_impact_setting:
                intent.setClass(this, ImpactSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_format_sdcard:
                intent.setClass(this, FormatSDCardActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_local_sdcard_info:
                intent.setClass(this, DvrSdcardInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_dvr_info:
                intent.setClass(this, DvrInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_restore_settings:
                intent.setClass(this, RestoreFactoryActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_car_type:
                intent.setClass(this, CarTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_movie_parking:
                intent.setClass(this, MovieParkingActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_backcamera_area:
                intent.setClass(this, BackCameraAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_frontcamera_area:
                // The front area screen opens only while live view is on; otherwise a toast is
                // shown and nothing starts.
                if (!this.deviceState.isLiveView()) {
                    CustomToast.showToast(getApplicationContext(),
                            getString(R.string.check_front_camera), 1000);
                    return;
                }
                intent.setClass(this, FrontCameraAreaActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_right:
                intent.setClass(this, CarTypeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    public final void refreshSettings () {
        // Codes "1" to "3" pick the video length label; any other value leaves the previous text
        // in place.
        if ("1".equals(deviceState.getVideoTime())) {
            binding.videoTimeSettingText.setText(R.string.video_time_1);
        } else if ("2".equals(deviceState.getVideoTime())) {
            binding.videoTimeSettingText.setText(R.string.video_time_2);
        } else if ("3".equals(deviceState.getVideoTime())) {
            binding.videoTimeSettingText.setText(R.string.video_time_3);
        }
        // Rear angle 0 shows broad and 1 shows normal; any other value blanks the label.
        if (deviceState.getRearAngle() == 0)
            binding.carTypeText.setText(R.string.rear_angle_broad);
        else if (deviceState.getRearAngle() == 1)
            binding.carTypeText.setText(R.string.rear_angle_normal);
        else
            binding.carTypeText.setText("");

        // Back area codes 0 to 4 map to two through six gears, and only code 1 gets the recommend
        // suffix appended. Example: code 1 shows the three-gear text followed by the recommend
        // text. Other codes keep the old label.
        if (0 == this.deviceState.getBackCameraArea()) {
            String s = this.getString(R.string.two_gear);
            binding.backCameraAreaText.setText(s);
        } else if (1 == this.deviceState.getBackCameraArea()) {
            String s = this.getString(R.string.three_gear);
            s = s + this.getString(R.string.recommend);
            binding.backCameraAreaText.setText(s);
        } else if (2 == this.deviceState.getBackCameraArea()) {
            String s = this.getString(R.string.four_gear);
            binding.backCameraAreaText.setText(s);
        } else if (3 == this.deviceState.getBackCameraArea()) {
            String s = this.getString(R.string.five_gear);
            binding.backCameraAreaText.setText(s);
        } else if (4 == this.deviceState.getBackCameraArea()) {
            String s = this.getString(R.string.six_gear);
            binding.backCameraAreaText.setText(s);
        }

        // The front area uses the same 0 to 4 mapping with its own strings, but here code 2 gets
        // the recommend suffix.
        if (0 == this.deviceState.getFrontCameraArea()) {
            String s = this.getString(R.string.fr_two_gear);
            binding.frontCameraAreaText.setText(s);
        } else if (1 == this.deviceState.getFrontCameraArea()) {
            String s = this.getString(R.string.fr_three_gear);
            binding.frontCameraAreaText.setText(s);
        } else if (2 == this.deviceState.getFrontCameraArea()) {
            String s = this.getString(R.string.fr_four_gear);
            s = s + this.getString(R.string.recommend);
            binding.frontCameraAreaText.setText(s);
        } else if (3 == this.deviceState.getFrontCameraArea()) {
            String s = this.getString(R.string.fr_five_gear);
            binding.frontCameraAreaText.setText(s);
        } else if (4 == this.deviceState.getFrontCameraArea()) {
            String s = this.getString(R.string.fr_six_gear);
            binding.frontCameraAreaText.setText(s);
        }

        // Impact codes "0" to "3" map to off, low, middle and high; other values keep the old
        // label.
        if ("0".equals(this.deviceState.getImpactLevel())) {
            binding.impactSettingText.setText(R.string.close);
        } else if ("1".equals(this.deviceState.getImpactLevel())) {
            binding.impactSettingText.setText(R.string.impact_setting_low);
        } else if ("2".equals(this.deviceState.getImpactLevel())) {
            binding.impactSettingText.setText(R.string.impact_setting_middle);
        } else if ("3".equals(this.deviceState.getImpactLevel())) {
            binding.impactSettingText.setText(R.string.impact_setting_heigh);
        }
        // The listener fires only when the switch differs from the state. setMovieParking then
        // gets the stored value and, with an SD card in, returns at its equality check without a
        // request; with no card it shows the SD card toast.
        this.binding.parkMoveSwitch.setChecked(deviceState.isParkingEnabled());
    }

    public final void setMovieParking (final boolean enabled) {

        // Without an SD card, no request is sent: a toast is shown and the switch goes back.
        if (!this.deviceState.isSdCardInserted()) {
            CustomToast.showToast(getApplicationContext(), getString(R.string.check_sdcard), 1000);
            // Setting the switch back to the stored state re-enters this method with that value;
            // with no card the toast shows again, but the switch no longer differs, so the
            // recursion stops there.
            this.binding.parkMoveSwitch.setChecked(this.deviceState.isParkingEnabled());
            return;
        }

        // A value equal to the stored state sends nothing, which also ends the re-entry caused by
        // the rollbacks below.
        if (this.deviceState.isParkingEnabled() == enabled) {
            return;
        }

        // Marked before the request is sent; the flag is not cleared anywhere in this class.
        this.deviceState.setMenuRequested(true);
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        // true is sent as "1" and false as "0".
        final String status = enabled ? "1" : "0";
        Log.i("SettingListActivity", "setMovieParking: " + status);
        httpClient.setMovieParking(new Observer<String>() {
            @Override
            public void onSubscribe (Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext (String s) {
                if (s.contains("<Status>0</Status>")) {
                    // Local state changes only on a status 0 reply; otherwise the switch is set
                    // back to the stored state.
                    deviceState.setParkingEnabled(enabled);
                    CustomToast.showToast(SettingListActivity.this, SettingListActivity.this.getString(R.string.set_sucess), 2000);
                } else {
                    CustomToast.showToast(SettingListActivity.this,
                            SettingListActivity.this.getString(R.string.set_fail), 2000);
                    binding.parkMoveSwitch.setChecked(deviceState.isParkingEnabled());
                }
                // Event 4156 is posted after any reply, success or not, but not on a network
                // error.
                EventDispatcher.getInstance().post(4156, false);
            }

            @Override
            public void onError (Throwable e) {
                CustomToast.showToast(SettingListActivity.this,
                        SettingListActivity.this.getString(R.string.network_error), 2000);
                // On a network error the switch is set back too, and the equality check stops the
                // listener from sending again.
                binding.parkMoveSwitch.setChecked(deviceState.isParkingEnabled());
            }

            @Override
            public void onComplete () {

            }
        }, status);
    }
}
