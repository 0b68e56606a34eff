/*
 * Lets the user pick one of nine back-camera areas (modes 0–8) and sends the choice to the device
 * through HttpClient. A tap goes through changeMode, which shows a wait overlay and lights the new
 * icon at once. If the stored PIP style is not "6", it first sets the style to "6" and then sends
 * the area through sendBackLiveMode. Each reply or error hides the overlay, starts a 500 ms lock
 * on new changes and schedules a record-start request 15 s later. A failure restores the icon of
 * currentMode, which, along with appData's stored area, changes only on a reply with status 0.
 * Dispatcher events can close the page or reload the mode from appData.
 */
package com.calvavio.calvavio;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import app.databinding.BackCameraAreaBaseBinding;
import app.dialog.CustomToast;
import app.media.MediaStoreUtil;
import event.EventDispatcher;
import base.BaseActivity;

public class BackCameraAreaActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout backButton;
    public LinearLayout settingButton1;
    public LinearLayout settingButton2;
    public LinearLayout settingButton3;
    public LinearLayout settingButton4;
    public LinearLayout settingButton5;
    public LinearLayout settingButton6;
    public LinearLayout settingButton7;
    public LinearLayout settingButton8;
    public LinearLayout settingButton9;
    public ImageView extraIcon;
    public ImageView modeIcon0;
    public ImageView modeIcon1;
    public ImageView modeIcon2;
    public ImageView modeIcon3;
    public ImageView modeIcon4;
    public ImageView modeIcon5;
    public ImageView modeIcon6;
    public ImageView modeIcon7;
    public LinearLayout waitLayout;
    public TextView waitText;
    public AnimationDrawable waitAnimation;
    public HttpClient httpClient;
    public BackCameraAreaBaseBinding binding;

    /**
     * The mode last confirmed by the device or read from appData. The icons fall back to it when a
     * change fails.
     */
    public int currentMode;
    /**
     * Set to null from the Timer's own thread and read on the UI thread in changeMode, hence
     * volatile. While it is non-null, changeMode refuses new changes.
     */
    public volatile Timer delayTimer;
    /**
     * Holds the pending 15 s record-start task, or null when none is pending.
     */
    public Timer startRecordTimer;

    private void setListeners() {
        backButton.setOnClickListener(this);
        settingButton1.setOnClickListener(this);
        settingButton2.setOnClickListener(this);
        settingButton3.setOnClickListener(this);
        settingButton4.setOnClickListener(this);
        settingButton5.setOnClickListener(this);
        settingButton6.setOnClickListener(this);
        settingButton7.setOnClickListener(this);
        settingButton8.setOnClickListener(this);
        settingButton9.setOnClickListener(this);
    }

    public final void resetDisplay() {
    }

    /**
     * The overlay's visibility also serves as the busy flag checked by changeMode, the back button
     * and onKeyUp.
     */
    private void showWaitState() {
        waitLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    private void hideWaitState() {
        waitAnimation.stop();
        waitLayout.setVisibility(View.GONE);
    }

    /**
     * Shows one mode icon for modes 0–8; mode 5 lights extraIcon, the first row's icon. A value
     * outside 0–8 leaves the icons as they are.
     */
    public void updateModeIcons(int mode) {
        switch (mode) {
            case 0: {
                extraIcon.setVisibility(View.GONE);
                modeIcon0.setVisibility(View.VISIBLE);
                modeIcon1.setVisibility(View.GONE);
                modeIcon2.setVisibility(View.GONE);
                modeIcon3.setVisibility(View.GONE);
                modeIcon4.setVisibility(View.GONE);
                modeIcon5.setVisibility(View.GONE);
                modeIcon6.setVisibility(View.GONE);
                modeIcon7.setVisibility(View.GONE);
                break;
            }
            case 1: {
                extraIcon.setVisibility(View.GONE);
                modeIcon0.setVisibility(View.GONE);
                modeIcon1.setVisibility(View.VISIBLE);
                modeIcon2.setVisibility(View.GONE);
                modeIcon3.setVisibility(View.GONE);
                modeIcon4.setVisibility(View.GONE);
                modeIcon5.setVisibility(View.GONE);
                modeIcon6.setVisibility(View.GONE);
                modeIcon7.setVisibility(View.GONE);
                break;
            }
            case 2: {
                extraIcon.setVisibility(View.GONE);
                modeIcon0.setVisibility(View.GONE);
                modeIcon1.setVisibility(View.GONE);
                modeIcon2.setVisibility(View.VISIBLE);
                modeIcon3.setVisibility(View.GONE);
                modeIcon4.setVisibility(View.GONE);
                modeIcon5.setVisibility(View.GONE);
                modeIcon6.setVisibility(View.GONE);
                modeIcon7.setVisibility(View.GONE);
                break;
            }
            case 3: {
                extraIcon.setVisibility(View.GONE);
                modeIcon0.setVisibility(View.GONE);
                modeIcon1.setVisibility(View.GONE);
                modeIcon2.setVisibility(View.GONE);
                modeIcon3.setVisibility(View.VISIBLE);
                modeIcon4.setVisibility(View.GONE);
                modeIcon5.setVisibility(View.GONE);
                modeIcon6.setVisibility(View.GONE);
                modeIcon7.setVisibility(View.GONE);
                break;
            }
            case 4: {
                extraIcon.setVisibility(View.GONE);
                modeIcon0.setVisibility(View.GONE);
                modeIcon1.setVisibility(View.GONE);
                modeIcon2.setVisibility(View.GONE);
                modeIcon3.setVisibility(View.GONE);
                modeIcon4.setVisibility(View.VISIBLE);
                modeIcon5.setVisibility(View.GONE);
                modeIcon6.setVisibility(View.GONE);
                modeIcon7.setVisibility(View.GONE);
                break;
            }
            case 5: {
                extraIcon.setVisibility(View.VISIBLE);
                modeIcon0.setVisibility(View.GONE);
                modeIcon1.setVisibility(View.GONE);
                modeIcon2.setVisibility(View.GONE);
                modeIcon3.setVisibility(View.GONE);
                modeIcon4.setVisibility(View.GONE);
                modeIcon5.setVisibility(View.GONE);
                modeIcon6.setVisibility(View.GONE);
                modeIcon7.setVisibility(View.GONE);
                break;
            }
            case 6: {
                extraIcon.setVisibility(View.GONE);
                modeIcon0.setVisibility(View.GONE);
                modeIcon1.setVisibility(View.GONE);
                modeIcon2.setVisibility(View.GONE);
                modeIcon3.setVisibility(View.GONE);
                modeIcon4.setVisibility(View.GONE);
                modeIcon5.setVisibility(View.VISIBLE);
                modeIcon6.setVisibility(View.GONE);
                modeIcon7.setVisibility(View.GONE);
                break;
            }
            case 7: {
                extraIcon.setVisibility(View.GONE);
                modeIcon0.setVisibility(View.GONE);
                modeIcon1.setVisibility(View.GONE);
                modeIcon2.setVisibility(View.GONE);
                modeIcon3.setVisibility(View.GONE);
                modeIcon4.setVisibility(View.GONE);
                modeIcon5.setVisibility(View.GONE);
                modeIcon6.setVisibility(View.VISIBLE);
                modeIcon7.setVisibility(View.GONE);
                break;
            }
            case 8: {
                extraIcon.setVisibility(View.GONE);
                modeIcon0.setVisibility(View.GONE);
                modeIcon1.setVisibility(View.GONE);
                modeIcon2.setVisibility(View.GONE);
                modeIcon3.setVisibility(View.GONE);
                modeIcon4.setVisibility(View.GONE);
                modeIcon5.setVisibility(View.GONE);
                modeIcon6.setVisibility(View.GONE);
                modeIcon7.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Button k and icon k sit in the same row, which matches onClick's mapping. For example,
     * button 7 selects mode 6, and updateModeIcons lights modeIcon5, which is
     * ivBackcameraAreaSetting7.
     */
    private void bindViews() {
        backButton = binding.btnBackcameraAreaSettingBack;
        settingButton1 = binding.btnBackcameraAreaSetting1;
        settingButton2 = binding.btnBackcameraAreaSetting2;
        settingButton3 = binding.btnBackcameraAreaSetting3;
        settingButton4 = binding.btnBackcameraAreaSetting4;
        settingButton5 = binding.btnBackcameraAreaSetting5;
        settingButton6 = binding.btnBackcameraAreaSetting6;
        settingButton7 = binding.btnBackcameraAreaSetting7;
        settingButton8 = binding.btnBackcameraAreaSetting8;
        settingButton9 = binding.btnBackcameraAreaSetting9;
        extraIcon = binding.ivBackcameraAreaSetting1;
        modeIcon0 = binding.ivBackcameraAreaSetting2;
        modeIcon1 = binding.ivBackcameraAreaSetting3;
        modeIcon2 = binding.ivBackcameraAreaSetting4;
        modeIcon3 = binding.ivBackcameraAreaSetting5;
        modeIcon4 = binding.ivBackcameraAreaSetting6;
        modeIcon5 = binding.ivBackcameraAreaSetting7;
        modeIcon6 = binding.ivBackcameraAreaSetting8;
        modeIcon7 = binding.ivBackcameraAreaSetting9;

        // The wait views are looked up by id rather than taken from the binding.
        waitLayout = findViewById(R.id.wait_setting);
        waitText = findViewById(R.id.tx_wait_setting);
        // The cast needs the wait text's background to be an AnimationDrawable, or it throws
        // ClassCastException.
        waitAnimation = (AnimationDrawable) waitText.getBackground();

        // Only for the English system language does the title shrink its text uniformly to fit.
        if ("en".equals(MediaStoreUtil.getSystemLanguage())) {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(findViewById(R.id.tv_backcamera_area_title), TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTongjiName = "back_camera_page";
        // The binding must exist before bindViews reads it.
        binding = androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_backcamera_area);
        bindViews();
        setListeners();
        initModeState();
    }

    public final void refreshCurrentMode() {
        // The mode comes from appData, not from the device.
        currentMode = appData.getBackCameraArea();
        Log.e("BackCameraAreaActivity", "getBackCameraInfo: " + currentMode);
        resetDisplay();
        updateModeIcons(currentMode);
    }

    public final void sendBackLiveMode(int mode) {
        // The client is created lazily and then reused by every request on this page.
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        httpClient.setBackLiveYInfo(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                // These three steps run on both success and failure, ending the busy state and
                // starting the lock and the delayed record start.
                hideWaitState();
                startDelayTimer();
                scheduleRecordStart();
                // Success is detected only by the substring "<Status>0</Status>" in the reply. Any
                // other text counts as failure.
                if (s.contains("<Status>0</Status>")) {
                    currentMode = mode;
                    CustomToast.showToast(
                            BackCameraAreaActivity.this,
                            BackCameraAreaActivity.this.getString(R.string.set_sucess),
                            2000);
                    appData.setBackCameraArea(mode);
                } else {
                    CustomToast.showToast(
                            BackCameraAreaActivity.this,
                            BackCameraAreaActivity.this.getString(R.string.set_fail),
                            2000);
                    // changeMode already lit the requested icon, so on failure the icon of the
                    // last confirmed mode is restored.
                    updateModeIcons(currentMode);
                }
            }

            @Override
            public void onError(Throwable e) {
                hideWaitState();
                startDelayTimer();
                scheduleRecordStart();
                CustomToast.showToast(
                        BackCameraAreaActivity.this.mContext,
                        BackCameraAreaActivity.this.getString(R.string.network_error),
                        2000);
                updateModeIcons(currentMode);
            }

            @Override
            public void onComplete() {

            }
        }, mode);
    }

    public final void changeMode(final int mode) {
        // Tapping the current mode, or tapping while a change is still waiting, does nothing.
        if (currentMode == mode || waitLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // a change was made moments ago
        if (delayTimer != null) {
            // The toast here lasts 1000 ms. For example, a tap 300 ms after a reply is refused,
            // and a tap 600 ms after it goes through.
            CustomToast.showToast(
                    getApplicationContext(),
                    BackCameraAreaActivity.this.getString(R.string.not_control_most),
                    1000);
            return;
        }
        appData.setMenuRequested(true);
        showWaitState();
        // The pending record start is dropped so it cannot fire during the change. A new one is
        // scheduled once the reply or error arrives.
        cancelRecordStartTimer();
        // The requested icon is shown before the device answers, and it is reverted on failure.
        updateModeIcons(mode);
        if (httpClient == null)
            httpClient = new HttpClient();
        String pipStyle = appData.getPipStyle();
        // When the style is already "6", the PIP step is skipped and the area is sent directly.
        if ("6".equals(pipStyle)) {
            sendBackLiveMode(mode);
            return;
        }
        // switch the PIP style to "6" first, then send the area
        httpClient.setPIPStyle(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.i("BackCameraAreaActivity", "onNext: " + s);
                // On success the area is sent, and the style is stored as "6" so later changes
                // skip this step.
                if (s.contains("<Status>0</Status>")) {
                    sendBackLiveMode(mode);
                    appData.setPipStyle("6");
                } else {
                    // A PIP failure ends the change the same way an area failure does, and the
                    // area is not sent.
                    CustomToast.showToast(
                            BackCameraAreaActivity.this.mContext,
                            BackCameraAreaActivity.this.getString(R.string.cut_error),
                            2000);
                    hideWaitState();
                    startDelayTimer();
                    scheduleRecordStart();
                    updateModeIcons(currentMode);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i("BackCameraAreaActivity", "onError: " + e);
                hideWaitState();
                startDelayTimer();
                scheduleRecordStart();
                CustomToast.showToast(
                        BackCameraAreaActivity.this.mContext,
                        BackCameraAreaActivity.this.getString(R.string.network_error),
                        2000);
                updateModeIcons(currentMode);
            }

            @Override
            public void onComplete() {

            }
        }, "6");
    }

    /**
     * Cancelling first keeps at most one record start pending. The task runs startRecord on the
     * Timer's background thread after 15000 ms.
     */
    public final void scheduleRecordStart() {
        cancelRecordStartTimer();
        startRecordTimer = new Timer();
        startRecordTimer.schedule(new TimerTask() {
            public void run() {
                startRecord();
            }
        }, 15000);
    }

    /**
     * Sends "1" to changeRecordStatus. The reply is only logged, and errors are ignored.
     */
    public final void startRecord() {
        if (httpClient == null)
            httpClient = new HttpClient();
        Log.i("BackCameraAreaActivity", "startRecord: ");
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.i("BackCameraAreaActivity", "onNext: " + s);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        }, "1");
    }

    // blocks further changes for a short moment
    public final void startDelayTimer() {
        // Restarting replaces any running lock, so the 500 ms always counts from the latest reply
        // or error. Clearing the field to null in the task is what lets changeMode accept changes
        // again.
        cancelDelayTimer();
        delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {
            public void run() {
                delayTimer = null;
            }
        }, 500);
    }

    /**
     * Clears the field even when no timer was running, so a later null check stays accurate.
     */
    public final void cancelRecordStartTimer() {
        if (startRecordTimer != null) {
            startRecordTimer.cancel();
        }
        startRecordTimer = null;
    }

    public final void cancelDelayTimer() {
        if (delayTimer != null) {
            delayTimer.cancel();
        }
        delayTimer = null;
    }

    @Override
    public void registerEvents() {
        // Event 2751 always closes the page, 267 closes it only when appData's shouldClosePage is
        // true, and 4306 reloads the mode from appData.
        addDisposable(EventDispatcher.getDefault().toObservable(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> finish())
        );
        addDisposable(EventDispatcher.getDefault().toObservable(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (appData.shouldClosePage())
                        finish();
                }));
        addDisposable(EventDispatcher.getDefault().toObservable(4306, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    Log.e("BackCameraAreaActivity","REFLASH_BIHIND_AREA_UI: ");
                    refreshCurrentMode();
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Button 1 selects mode 5 and buttons 2 to 6 select modes 0 to 4. Buttons 7 to 9
            // select modes 6 to 8.
            case R.id.btn_backcamera_area_setting_1:
                changeMode(5);
                break;
            case R.id.btn_backcamera_area_setting_2:
                changeMode(0);
                break;
            case R.id.btn_backcamera_area_setting_3:
                changeMode(1);
                break;
            case R.id.btn_backcamera_area_setting_4:
                changeMode(2);
                break;
            case R.id.btn_backcamera_area_setting_5:
                changeMode(3);
                break;
            case R.id.btn_backcamera_area_setting_6:
                changeMode(4);
                break;
            case R.id.btn_backcamera_area_setting_7:
                changeMode(6);
                break;
            case R.id.btn_backcamera_area_setting_8:
                changeMode(7);
                break;
            case R.id.btn_backcamera_area_setting_9:
                changeMode(8);
                break;
            case R.id.btn_backcamera_area_setting_back:
                // While a change is waiting, back shows a wait toast instead of closing the page.
                if (waitLayout.getVisibility() == View.VISIBLE) {
                    CustomToast.showToast(mContext, getString(R.string.wait_setting), 2000);
                    return;
                }
                finish();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both timers keeps a pending lock or record-start request from running after
        // the page is destroyed.
        cancelDelayTimer();
        cancelRecordStartTimer();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        // The hardware back key is held back the same way while the wait overlay is shown.
        if (keyCode == KeyEvent.KEYCODE_BACK && waitLayout.getVisibility() == View.VISIBLE) {
            CustomToast.showToast(mContext, getString(R.string.wait_setting), 2000);
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    /**
     * Shows the stored mode and sets the text shown on the wait overlay.
     */
    public final void initModeState() {
        refreshCurrentMode();
        waitText.setText(getString(R.string.wait_setting));
    }
}
