/*
 * Settings screen that sends camera-layout and rear-angle choices to a device through HttpClient
 * and keeps the accepted values in the app object and in the "car_info" preferences. Buttons 1–3
 * send fixed triples to applyFrontLiveY, which on success chains applyBackLiveY. Buttons 4 and 5
 * send a rear angle through applyRearAngle. Each reply is a string that counts as success only if
 * it contains "<Status>0</Status>". The wait indicator, together with a 500 ms waitTimer started
 * after every reply, blocks new front/back requests. On first setup, a successful change opens
 * MainActivity.
 */
package com.calvavio.calvavio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import base.BaseActivity;
import binding.BindingInflater;
import app.databinding.CarTypeSettingBaseBinding;
import app.dialog.CustomToast;
import event.EventDispatcher;
import app.media.MediaStoreUtil;
import text.FontUtil;

public class CarTypeActivity extends BaseActivity implements View.OnClickListener {
    public CarTypeSettingBaseBinding binding;
    /**
     * volatile because the timer thread clears it while the main thread reads it to decide whether
     * a request is allowed.
     */
    public volatile Timer waitTimer;
    public LinearLayout waitLayout;
    public TextView waitText;
    public AnimationDrawable waitAnimation;

    private void bindClickListeners() {
        binding.btnCarTypeSettingBack.setOnClickListener(this);
        binding.btnCarTypeSetting1.setOnClickListener(this);
        binding.btnCarTypeSetting2.setOnClickListener(this);
        binding.btnCarTypeSetting3.setOnClickListener(this);
        binding.btnCarTypeSetting4.setOnClickListener(this);
        binding.btnCarTypeSetting5.setOnClickListener(this);
    }

    private void showWaitIndicator() {
        waitLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    // Blocks further setting requests for 500 ms after a reply
    private void startWaitTimer() {
        // Any earlier timer is cancelled, so only the most recent reply's 500 ms window is
        // pending.
        cancelWaitTimer();
        waitTimer = new Timer();
        waitTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Clearing the field is how the blocking window ends; applyFrontLiveY treats null
                // as "allowed".
                waitTimer = null;
            }
        }, 500);
    }

    private void hideWaitIndicator() {
        waitAnimation.stop();
        waitLayout.setVisibility(View.GONE);
    }

    private void cancelWaitTimer() {
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        waitTimer = null;
    }

    private void initViews() {
        waitLayout = findViewById(R.id.wait_setting);
        waitText = findViewById(R.id.tx_wait_setting);
        // The text view's background must be an AnimationDrawable, otherwise this cast throws.
        waitAnimation = (AnimationDrawable) waitText.getBackground();
        // The font helper is applied to the title only when the system language is "en".
        if ("en".equals(MediaStoreUtil.getSystemLanguage())) {
            FontUtil.applyFont(findViewById(R.id.tv_car_type_title), TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    private void showWaitText() {

        waitText.setText(getString(R.string.wait_setting));
        showSelectedIcon();

    }

    public HttpClient httpClient;

    /**
     * Unlike applyFrontLiveY, this does not check the indicator or the timer; the pressed button
     * is disabled in onClick instead, and both buttons are enabled again on any reply or error.
     */
    public void applyRearAngle(final int angle) {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        httpClient.setRearAngle(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object result) {
                String reply = (String) result;

                hideWaitIndicator();
                startWaitTimer();

                if (reply.contains("<Status>0</Status>")) {
                    // The new angle is stored before showSelectedIcon so the check mark moves to
                    // the chosen button.
                    app.setRearAngle(angle);

                    showSelectedIcon();

                    CustomToast.showToast(CarTypeActivity.this, getString(R.string.set_sucess), 2000);

                    if (app.isFirstSetup()) {
                        app.setFirstSetup(false);

                        app.setCurrentPage("my_dvr_page");
                        Intent intent = new Intent(CarTypeActivity.this, MainActivity.class);
                        app.ignoreMessage("Intent intent = new Intent(CarTypeActivity.this, MainActivity.class)");
                        startActivity(intent);
                        finish();
                    }
                    // After a successful angle change the menu info is requested again; on first
                    // setup this also happens after finish().
                    app.setMenuRequested(true);

                    app.requestMenuInfo();
                } else {
                    CustomToast.showToast(CarTypeActivity.this, getString(R.string.set_fail), 2000);

                    showSelectedIcon();
                }

                binding.btnCarTypeSetting4.setEnabled(true);
                binding.btnCarTypeSetting5.setEnabled(true);
            }

            @Override
            public void onError(Throwable e) {
                hideWaitIndicator();
                startWaitTimer();

                CustomToast.showToast(context, getString(R.string.network_error), 2000);

                showSelectedIcon();

                binding.btnCarTypeSetting4.setEnabled(true);
                binding.btnCarTypeSetting5.setEnabled(true);
            }

            @Override
            public void onComplete() {
            }
        }, angle);
    }

    public final void applyFrontLiveY(final int frontCamera, final int behindCamera,
                                 final int carModel) {
        // A visible indicator means a request is still running, and a pending timer means a reply
        // came less than 500 ms ago; either one refuses the click.
        if (waitLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        if (waitTimer != null) {
            CustomToast.showToast(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }

        app.setMenuRequested(true);

        showWaitIndicator();
        // Hides all check marks while the request is running.
        resetSelection(frontCamera, behindCamera);

        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.e("CarTypeActivity", "setFrontLiveYInfo: ");
        httpClient.setFrontLiveYInfo(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object result) {
                String reply = (String) result;

                // Success stores front camera and car model, then chains the rear request. The
                // indicator stays up until that second reply, because only failures here hide it.
                if (reply.contains("<Status>0</Status>")) {
                    app.setFrontCamera(frontCamera);
                    app.setCarModel(carModel);

                    applyBackLiveY(behindCamera);
                    // Each value is written and committed with its own editor, so front_camera is
                    // saved even if the car_model write fails.
                    SharedPreferences carInfoSharedPreferences = context.getSharedPreferences(
                            "car_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor carInfoEditor
                            = carInfoSharedPreferences.edit();
                    carInfoEditor.putInt("front_camera", frontCamera);
                    carInfoEditor.commit();

                    carInfoEditor = carInfoSharedPreferences.edit();
                    carInfoEditor.putInt("car_model", carModel);
                    carInfoEditor.commit();
                } else {
                    hideWaitIndicator();
                    startWaitTimer();

                    // On failure the selection is reset using the values stored before this
                    // request.
                    resetSelection(app.getFrontCamera(), app.getBehindCamera());
                    CustomToast.showToast(CarTypeActivity.this, getString(R.string.set_fail), 2000);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("CarTypeActivity", "setFrontLiveYInfo e: " + e);
                hideWaitIndicator();
                startWaitTimer();

                resetSelection(app.getFrontCamera(), app.getBehindCamera());
                CustomToast.showToast(context, getString(R.string.network_error), 2000);
            }

            @Override
            public void onComplete() {
            }
        }, frontCamera);
    }

    public final void applyBackLiveY(final int behindCamera) {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        httpClient.setBackLiveYInfo(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(Object result) {
                String reply = (String) result;

                hideWaitIndicator();
                startWaitTimer();

                if (reply.contains("<Status>0</Status>")) {
                    CustomToast.showToast(CarTypeActivity.this, getString(R.string.set_sucess), 2000);
                    app.setBehindCamera(behindCamera);

                    SharedPreferences carInfoSharedPreferences = context.getSharedPreferences(
                            "car_info", Context.MODE_PRIVATE);
                    SharedPreferences.Editor carInfoEditor
                            = carInfoSharedPreferences.edit();
                    carInfoEditor.putInt("behind_camera", behindCamera);
                    carInfoEditor.commit();

                    // On first setup, success moves to the main page with the page name set first,
                    // and this screen is closed.
                    if (app.isFirstSetup()) {
                        app.setFirstSetup(false);

                        app.setCurrentPage("my_dvr_page");
                        Intent intent = new Intent(CarTypeActivity.this, MainActivity.class);
                        app.ignoreMessage("Intent intent = new Intent(CarTypeActivity.this, MainActivity.class)");
                        startActivity(intent);
                        finish();
                    }
                } else {
                    CustomToast.showToast(CarTypeActivity.this, getString(R.string.set_fail), 2000);

                    resetSelection(app.getFrontCamera(), app.getBehindCamera());
                }
            }

            @Override
            public void onError(Throwable e) {
                hideWaitIndicator();
                startWaitTimer();

                CustomToast.showToast(context, getString(R.string.network_error), 2000);

                resetSelection(app.getFrontCamera(), app.getBehindCamera());
            }

            @Override
            public void onComplete() {
            }
        }, behindCamera);
    }

    @Override
    public void registerEvents() {
        // Event 2751 always closes this screen. Event 267 closes it only when
        // app.isCarMoving() is true.
        addDisposable(EventDispatcher.getInstance().toObservable(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                }));

        addDisposable(EventDispatcher.getInstance().toObservable(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if (app.isCarMoving()) {
                            finish();
                        }
                    }
                }));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "car_type_page";
        binding = BindingInflater.setContent(this, R.layout.activity_car_type);

        initViews();
        bindClickListeners();
        showWaitText();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each preset is (front, behind, model): button 1 sends (5, 4, 0), button 2 sends (5,
            // 2, 1) and button 3 sends (5, 4, 2).
            case R.id.btn_car_type_setting_1:
                applyFrontLiveY(5, 4, 0);
                break;
            case R.id.btn_car_type_setting_2:
                applyFrontLiveY(5, 2, 1);
                break;
            case R.id.btn_car_type_setting_3:
                applyFrontLiveY(5, 4, 2);
                break;
            case R.id.btn_car_type_setting_4:
                // Sends only when the stored angle differs, so tapping the current choice does
                // nothing.
                if (app.getRearAngle() != 1) {
                    binding.btnCarTypeSetting4.setEnabled(false);
                    applyRearAngle(1);
                }
                break;
            case R.id.btn_car_type_setting_5:
                if (app.getRearAngle() != 0) {
                    binding.btnCarTypeSetting5.setEnabled(false);
                    applyRearAngle(0);
                }
                break;
            case R.id.btn_car_type_setting_back:
                // Leaving the screen, by this button or by back, ends first setup even when
                // nothing was chosen.
                if (app.isFirstSetup()) {
                    app.setFirstSetup(false);
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (app.isFirstSetup()) {
            app.setFirstSetup(false);
        }
        finish();
    }

    public final void hideAllSettingIcons() {
        binding.ivCarTypeSetting1.setVisibility(View.GONE);
        binding.ivCarTypeSetting2.setVisibility(View.GONE);
        binding.ivCarTypeSetting3.setVisibility(View.GONE);
        binding.ivCarTypeSetting4.setVisibility(View.GONE);
        binding.ivCarTypeSetting5.setVisibility(View.GONE);
    }

    /**
     * Hides every check mark; the two arguments are not read.
     */
    public final void resetSelection(final int frontCamera, final int behindCamera) {
        hideAllSettingIcons();
    }

    /**
     * Only the rear angle gets a mark: 0 shows icon 5 and 1 shows icon 4. Any other value leaves
     * all icons hidden.
     */
    public final void showSelectedIcon() {
        hideAllSettingIcons();
        if (app.getRearAngle() == 0) {
            binding.ivCarTypeSetting5.setVisibility(View.VISIBLE);
        } else if (app.getRearAngle() == 1) {
            binding.ivCarTypeSetting4.setVisibility(View.VISIBLE);
        }
    }
}
