/*
 * Lets the user pick one of nine front-camera areas, marks the pick by showing one icon, and sends
 * it to the device over HTTP. A click goes through switchCameraArea, which ignores repeats and
 * busy states, shows the wait overlay, redraws the icons at once and sends the area, first
 * switching the PIP style to "7" when the stored style differs. Every end of that request chain,
 * success or failure, hides the overlay, opens a 500 ms window that refuses further clicks, and
 * arms a 15 s timer that asks the device to resume recording. The overlay's visibility is the busy
 * flag for clicks, the back button and the back key.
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

import app.base.BaseActivity;
import app.databinding.FrontCameraAreaBaseBinding;
import app.dialog.CustomToast;
import app.event.EventDispatcher;
import app.media.MediaStoreUtil;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import androidx.core.widget.TextViewCompat;

public class FrontCameraAreaActivity extends BaseActivity implements android.view.View.OnClickListener{
    /**
     * Last area confirmed by the device or read from settings. Icons are drawn ahead of the reply,
     * but this field changes only on a status-0 reply, so failure paths redraw from it.
     */
    public int cameraArea;
    /**
     * Button N does not send area N; onClick holds the pairing.
     */
    public LinearLayout backButton, area1Button, area2Button, area3Button, area4Button, area5Button, area6Button, area7Button, area8Button, area9Button;

    /**
     * iconN is the icon updateAreaView shows for the area that areaN button sends.
     */
    public ImageView areaIcon1, areaIcon2, areaIcon3, areaIcon4, areaIcon5, areaIcon6, areaIcon7, areaIcon8, areaIcon9;
    /**
     * Visible from showWaitIndicator until hideWaitIndicator; onKeyUp, onClick and
     * switchCameraArea read this visibility to tell whether a request is in flight.
     */
    public LinearLayout waitSettingLayout;
    public TextView waitSettingText;
    /**
     * Cast in bindViews from the text view's background, so that background must be an
     * AnimationDrawable.
     */
    public AnimationDrawable waitAnimation;
    /**
     * Created lazily by whichever of switchCameraArea, startRecord or sendFrontLiveY runs first,
     * then reused.
     */
    public HttpClient httpClient;
    public FrontCameraAreaBaseBinding binding;
    // Blocks further area changes for a short time after a request finished
    public volatile Timer delayTimer;
    // Restarts recording some time after a request finished
    public Timer recordStartTimer;
    /**
     * The binding must exist before bindViews reads it, and listeners attach only after the views
     * are bound. initWaitState runs last because it reads settings and redraws icons.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.pageName = "front_camera_page";
        this.binding = androidx.databinding.DataBindingUtil.setContentView(this, R.layout.activity_frontcamera_area);

        this.bindViews();
        this.bindClickListeners();
        this.initWaitState();
    }

    /**
     * Cancelling both timers keeps a pending recording restart from firing after the screen is
     * destroyed.
     */
    public void onDestroy() {
        super.onDestroy();
        this.cancelDelayTimer();
        this.cancelRecordStartTimer();
    }

    /**
     * Returning true consumes the back key while a request is in flight, so the screen stays open
     * and only a toast appears.
     */
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (this.waitSettingLayout.getVisibility() == View.VISIBLE)) {
            CustomToast.showToast(this.context, this.getString(R.string.wait_setting), 2000);
            return true;
        }
        return super.onKeyUp(keyCode, keyEvent);
    }

    @Override
    public void registerEvents() {
        // Each subscription goes through addDisposable and is observed on the main thread, since
        // the handlers finish the activity or redraw views. This first event closes the screen
        // with no condition.
        this.addDisposable(EventDispatcher.getInstance().observe(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object message) {
                        finish();
                    }
                })
        );
        // Closes only when settings.isCarMoving() agrees.
        this.addDisposable(EventDispatcher.getInstance().observe(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object message) {
                        if (settings.isCarMoving()) {
                            finish();
                        }
                    }
                })
        );
        // Re-reads the stored area and redraws the icons.
        this.addDisposable(EventDispatcher.getInstance().observe(4289, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object message) {
                        loadCameraInfo();
                    }
                })
        );
    }

    /**
     * Pairing: button 1 sends 5, button 2 sends 0, buttons 3 to 6 send 1 to 4, buttons 7 to 9 send
     * 6 to 8. updateAreaView uses the same pairing, so the tapped button's icon is the one shown.
     */
    public void onClick(View v) {
        int id = v.getId();
        // Same busy check as onKeyUp: while the overlay is visible, the back button only shows a
        // toast.
        if (id == R.id.btn_frontcamera_area_setting_back) {
            if (waitSettingLayout.getVisibility() == View.VISIBLE) {
                CustomToast.showToast(this.context, this.getString(R.string.wait_setting), 2000);
            } else {
                this.finish();
            }
        } else if (id == R.id.btn_frontcamera_area_setting_1) {
            switchCameraArea(5);
        } else if (id == R.id.btn_frontcamera_area_setting_2) {
            switchCameraArea(0);
        } else if (id == R.id.btn_frontcamera_area_setting_3) {
            switchCameraArea(1);
        } else if (id == R.id.btn_frontcamera_area_setting_4) {
            switchCameraArea(2);
        } else if (id == R.id.btn_frontcamera_area_setting_5) {
            switchCameraArea(3);
        } else if (id == R.id.btn_frontcamera_area_setting_6) {
            switchCameraArea(4);
        } else if (id == R.id.btn_frontcamera_area_setting_7) {
            switchCameraArea(6);
        } else if (id == R.id.btn_frontcamera_area_setting_8) {
            switchCameraArea(7);
        } else if (id == R.id.btn_frontcamera_area_setting_9) {
            switchCameraArea(8);
        }
    }

    private void bindClickListeners() {
        this.backButton.setOnClickListener(this);
        this.area1Button.setOnClickListener(this);
        this.area2Button.setOnClickListener(this);
        this.area3Button.setOnClickListener(this);
        this.area4Button.setOnClickListener(this);
        this.area5Button.setOnClickListener(this);
        this.area6Button.setOnClickListener(this);
        this.area7Button.setOnClickListener(this);
        this.area8Button.setOnClickListener(this);
        this.area9Button.setOnClickListener(this);
    }

    /**
     * Area buttons and icons come from the data binding; the wait overlay and its text are looked
     * up by id.
     */
    private void bindViews() {
        this.backButton = this.binding.backButton;
        this.area1Button = this.binding.area1Button;
        this.area2Button = this.binding.area2Button;
        this.area3Button = this.binding.area3Button;
        this.area4Button = this.binding.area4Button;
        this.area5Button = this.binding.area5Button;
        this.area6Button = this.binding.area6Button;
        this.area7Button = this.binding.area7Button;
        this.area8Button = this.binding.area8Button;
        this.area9Button = this.binding.area9Button;
        this.areaIcon1 = this.binding.icon1;
        this.areaIcon2 = this.binding.icon2;
        this.areaIcon3 = this.binding.icon3;
        this.areaIcon4 = this.binding.icon4;
        this.areaIcon5 = this.binding.icon5;
        this.areaIcon6 = this.binding.icon6;
        this.areaIcon7 = this.binding.icon7;
        this.areaIcon8 = this.binding.icon8;
        this.areaIcon9 = this.binding.icon9;

        this.waitSettingLayout = this.findViewById(R.id.wait_setting);
        this.waitSettingText = this.findViewById(R.id.tx_wait_setting);
        // The overlay text's background doubles as the wait animation that showWaitIndicator
        // starts.
        this.waitAnimation = (AnimationDrawable) this.waitSettingText.getBackground();

        // Uniform auto-sizing is turned on for the title only when the system language is "en".
        if ("en".equals(MediaStoreUtil.getSystemLanguage())) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(this.findViewById(R.id.tv_frontcamera_area_title), TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    /**
     * Overlay text is set here, but the overlay stays hidden until a request starts.
     */
    private void initWaitState() {
        this.loadCameraInfo();
        this.waitSettingText.setText(this.getString(R.string.wait_setting));
    }

    /**
     * Source of truth on open and on event 4289: the stored area is read into cameraArea and the
     * icons are redrawn from it.
     */
    public final void loadCameraInfo() {
        this.cameraArea = this.settings.getFrontCameraArea();
        Log.i("FrontCameraAreaActivity", "getFrontCameraInfo: " + this.cameraArea);
        this.onCameraInfoLoaded();
        this.updateAreaView(this.cameraArea);
    }

    private void onCameraInfoLoaded() {
    }

    /**
     * For areas 0 to 8, shows exactly one icon and hides the other eight; for example, area 3
     * shows areaIcon5.
     */
    public void updateAreaView(int area) {
        switch (area) {
            case 0:
                this.areaIcon1.setVisibility(View.GONE);
                this.areaIcon2.setVisibility(View.VISIBLE);
                this.areaIcon3.setVisibility(View.GONE);
                this.areaIcon4.setVisibility(View.GONE);
                this.areaIcon5.setVisibility(View.GONE);
                this.areaIcon6.setVisibility(View.GONE);
                this.areaIcon7.setVisibility(View.GONE);
                this.areaIcon8.setVisibility(View.GONE);
                this.areaIcon9.setVisibility(View.GONE);
                break;
            case 1:
                this.areaIcon1.setVisibility(View.GONE);
                this.areaIcon2.setVisibility(View.GONE);
                this.areaIcon3.setVisibility(View.VISIBLE);
                this.areaIcon4.setVisibility(View.GONE);
                this.areaIcon5.setVisibility(View.GONE);
                this.areaIcon6.setVisibility(View.GONE);
                this.areaIcon7.setVisibility(View.GONE);
                this.areaIcon8.setVisibility(View.GONE);
                this.areaIcon9.setVisibility(View.GONE);
                break;
            case 2:
                this.areaIcon1.setVisibility(View.GONE);
                this.areaIcon2.setVisibility(View.GONE);
                this.areaIcon3.setVisibility(View.GONE);
                this.areaIcon4.setVisibility(View.VISIBLE);
                this.areaIcon5.setVisibility(View.GONE);
                this.areaIcon6.setVisibility(View.GONE);
                this.areaIcon7.setVisibility(View.GONE);
                this.areaIcon8.setVisibility(View.GONE);
                this.areaIcon9.setVisibility(View.GONE);
                break;
            case 3:
                this.areaIcon1.setVisibility(View.GONE);
                this.areaIcon2.setVisibility(View.GONE);
                this.areaIcon3.setVisibility(View.GONE);
                this.areaIcon4.setVisibility(View.GONE);
                this.areaIcon5.setVisibility(View.VISIBLE);
                this.areaIcon6.setVisibility(View.GONE);
                this.areaIcon7.setVisibility(View.GONE);
                this.areaIcon8.setVisibility(View.GONE);
                this.areaIcon9.setVisibility(View.GONE);
                break;
            case 4:
                this.areaIcon1.setVisibility(View.GONE);
                this.areaIcon2.setVisibility(View.GONE);
                this.areaIcon3.setVisibility(View.GONE);
                this.areaIcon4.setVisibility(View.GONE);
                this.areaIcon5.setVisibility(View.GONE);
                this.areaIcon6.setVisibility(View.VISIBLE);
                this.areaIcon7.setVisibility(View.GONE);
                this.areaIcon8.setVisibility(View.GONE);
                this.areaIcon9.setVisibility(View.GONE);
                break;
            case 5:
                this.areaIcon1.setVisibility(View.VISIBLE);
                this.areaIcon2.setVisibility(View.GONE);
                this.areaIcon3.setVisibility(View.GONE);
                this.areaIcon4.setVisibility(View.GONE);
                this.areaIcon5.setVisibility(View.GONE);
                this.areaIcon6.setVisibility(View.GONE);
                this.areaIcon7.setVisibility(View.GONE);
                this.areaIcon8.setVisibility(View.GONE);
                this.areaIcon9.setVisibility(View.GONE);
                break;
            case 6:
                this.areaIcon1.setVisibility(View.GONE);
                this.areaIcon2.setVisibility(View.GONE);
                this.areaIcon3.setVisibility(View.GONE);
                this.areaIcon4.setVisibility(View.GONE);
                this.areaIcon5.setVisibility(View.GONE);
                this.areaIcon6.setVisibility(View.GONE);
                this.areaIcon7.setVisibility(View.VISIBLE);
                this.areaIcon8.setVisibility(View.GONE);
                this.areaIcon9.setVisibility(View.GONE);
                break;
            case 7:
                this.areaIcon1.setVisibility(View.GONE);
                this.areaIcon2.setVisibility(View.GONE);
                this.areaIcon3.setVisibility(View.GONE);
                this.areaIcon4.setVisibility(View.GONE);
                this.areaIcon5.setVisibility(View.GONE);
                this.areaIcon6.setVisibility(View.GONE);
                this.areaIcon7.setVisibility(View.GONE);
                this.areaIcon8.setVisibility(View.VISIBLE);
                this.areaIcon9.setVisibility(View.GONE);
                break;
            case 8:
                this.areaIcon1.setVisibility(View.GONE);
                this.areaIcon2.setVisibility(View.GONE);
                this.areaIcon3.setVisibility(View.GONE);
                this.areaIcon4.setVisibility(View.GONE);
                this.areaIcon5.setVisibility(View.GONE);
                this.areaIcon6.setVisibility(View.GONE);
                this.areaIcon7.setVisibility(View.GONE);
                this.areaIcon8.setVisibility(View.GONE);
                this.areaIcon9.setVisibility(View.VISIBLE);
                break;
            // Any other value leaves every icon as it was.
            default:
                break;
        }
    }

    /**
     * Guard order: same area or busy returns silently, then the 500 ms window after a request
     * returns with a toast. Only after both checks does the request start.
     */
    private void switchCameraArea(int area) {
        if (this.cameraArea == area || this.waitSettingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // delayTimer is non-null for 500 ms after a request ends, so clicks in that window only
        // get a toast.
        if (this.delayTimer != null) {
            CustomToast.showToast(this.getApplicationContext(), this.getString(R.string.not_control_most), 1000);
            return;
        }

        this.settings.setMenuRequested(true);
        this.showWaitIndicator();
        // Drops any recording restart still pending from an earlier request, so it cannot fire
        // during this one.
        this.cancelRecordStartTimer();
        // Icons show the new area before any reply. Every failure path therefore redraws from
        // cameraArea, which still holds the old value.
        this.updateAreaView(area);
        if (this.httpClient == null) {
            this.httpClient = new HttpClient();
        }

        // With PIP style "7" already stored, the area is sent directly. Otherwise the style is set
        // to "7" first, and the area is sent only after a status-0 reply.
        if ("7".equals(this.settings.getPipStyle())) {
            this.sendFrontLiveY(area);
        } else {
            this.httpClient.setPIPStyle(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Registered through addDisposable, as the event subscriptions are.
                    addDisposable(d);
                }

                @Override
                public void onError(Throwable e) {
                    // Network failure on the style step: hide the overlay, open the click window,
                    // re-arm recording, show a toast and restore the old icons.
                    Log.i("FrontCameraAreaActivity", "onError: " + e);
                    stopWaitAnimation(FrontCameraAreaActivity.this);
                    restartDelayTimer(FrontCameraAreaActivity.this);
                    restartRecordSchedule(FrontCameraAreaActivity.this);
                    CustomToast.showToast(context, getString(R.string.network_error), 2000);
                    updateAreaView(getCameraArea(FrontCameraAreaActivity.this));
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onNext(String response) {
                    Log.i("FrontCameraAreaActivity", "onNext: " + response);
                    // Success is a substring match on "<Status>0</Status>"; any other reply counts
                    // as a failure.
                    if (response.contains("<Status>0</Status>")) {
                        // The overlay stays up here because sendFrontLiveY ends the chain. The
                        // style is stored as "7" so the next switch skips this step.
                        applyFrontLiveY(FrontCameraAreaActivity.this, area);
                        settings.setPipStyle("7");
                    } else {
                        CustomToast.showToast(context, getString(R.string.cut_error), 2000);
                        hideWaitIndicator();
                        restartDelayTimer(FrontCameraAreaActivity.this);
                        restartRecordSchedule(FrontCameraAreaActivity.this);
                        // Reads the field directly, the same value getCameraArea returns.
                        updateAreaView(cameraArea);
                    }
                }
            }, "7");
        }
    }

    /**
     * Both the overlay and its animation are shown; hideWaitIndicator reverses both.
     */
    private void showWaitIndicator() {
        this.waitSettingLayout.setVisibility(View.VISIBLE);
        this.waitAnimation.start();
    }

    private void hideWaitIndicator() {
        this.waitAnimation.stop();
        this.waitSettingLayout.setVisibility(View.GONE);
    }

    /**
     * Replaces any pending window. The task clears delayTimer from the Timer's own thread, and the
     * field is volatile so switchCameraArea on the main thread sees the null. Example: a request
     * ends at t; a click at t+300 ms gets the toast, while a click at t+600 ms goes through.
     */
    private void startDelayTimer() {
        this.cancelDelayTimer();
        this.delayTimer = new Timer();
        this.delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                delayTimer = null;
            }
        }, 500L);
    }

    /**
     * Any pending restart is replaced, so only the last request end counts. Example: requests
     * ending at 0 s and 10 s lead to a single startRecord call at 25 s.
     */
    private void scheduleRecordStart() {
        this.cancelRecordStartTimer();
        this.recordStartTimer = new Timer();
        this.recordStartTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startRecord();
            }
        }, 15000L);
    }

    /**
     * Called from the Timer thread. Sends record status "1"; the reply is only logged and errors
     * are ignored.
     */
    private void startRecord() {
        if (this.httpClient == null) {
            this.httpClient = new HttpClient();
        }
        Log.i("FrontCameraAreaActivity", "startRecord: ");
        this.httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(String response) {
                Log.i("FrontCameraAreaActivity", "onNext: " + response);
            }
        }, "1");
    }

    /**
     * Final step of every successful chain. Both onError and onNext end the busy state, so the
     * overlay can never stay up after a reply.
     */
    private void sendFrontLiveY(int area) {
        if (this.httpClient == null) {
            this.httpClient = new HttpClient();
        }
        Log.e("FrontCameraAreaActivity", "setFrontLiveYInfo: ");
        this.httpClient.setFrontLiveYInfo(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("FrontCameraAreaActivity", "setFrontLiveYInfo e: " + e);
                stopWaitAnimation(FrontCameraAreaActivity.this);
                restartDelayTimer(FrontCameraAreaActivity.this);
                restartRecordSchedule(FrontCameraAreaActivity.this);
                CustomToast.showToast(context, getString(R.string.network_error), 2000);
                updateAreaView(getCameraArea(FrontCameraAreaActivity.this));
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(String response) {
                // Cleanup runs before the status check, so any reply, good or bad, ends the busy
                // state.
                stopWaitAnimation(FrontCameraAreaActivity.this);
                restartDelayTimer(FrontCameraAreaActivity.this);
                restartRecordSchedule(FrontCameraAreaActivity.this);
                Log.e("FrontCameraAreaActivity", "setFrontLiveYInfo s: " + response);
                // On success, the field and the stored setting both take the new area. The icons
                // already show it from switchCameraArea.
                if (response.contains("<Status>0</Status>")) {
                    setCameraArea(FrontCameraAreaActivity.this, area);
                    CustomToast.showToast(FrontCameraAreaActivity.this, getString(R.string.set_sucess), 2000);
                    settings.setFrontCameraArea(area);
                } else {
                    CustomToast.showToast(FrontCameraAreaActivity.this, getString(R.string.set_fail), 2000);
                    // Rejected by the device: icons return to the unchanged cameraArea.
                    updateAreaView(getCameraArea(FrontCameraAreaActivity.this));
                }
            }
        }, area);
    }

    /**
     * Does nothing but clear the field when no timer is pending.
     */
    private void cancelDelayTimer() {
        if (this.delayTimer != null) {
            this.delayTimer.cancel();
        }
        this.delayTimer = null;
    }

    private void cancelRecordStartTimer() {
        if (this.recordStartTimer != null) {
            this.recordStartTimer.cancel();
        }
        this.recordStartTimer = null;
    }

    /**
     * Stores the given timer without cancelling the one it replaces, and returns the same timer.
     */
    public static Timer setDelayTimer(FrontCameraAreaActivity activity, Timer timer) {
        activity.delayTimer = timer;
        return timer;
    }

    public static void runStartRecord(FrontCameraAreaActivity activity) {
        activity.startRecord();
    }

    /**
     * This and the static methods below forward to private members of the given activity. The
     * anonymous observers in this class call several of them.
     */
    public static void stopWaitAnimation(FrontCameraAreaActivity activity) {
        activity.hideWaitIndicator();
    }

    public static void restartDelayTimer(FrontCameraAreaActivity activity) {
        activity.startDelayTimer();
    }

    public static void restartRecordSchedule(FrontCameraAreaActivity activity) {
        activity.scheduleRecordStart();
    }

    public static int getCameraArea(FrontCameraAreaActivity activity) {
        return activity.cameraArea;
    }

    /**
     * Returns the area it stored.
     */
    public static int setCameraArea(FrontCameraAreaActivity activity, int area) {
        activity.cameraArea = area;
        return area;
    }

    public static void applyFrontLiveY(FrontCameraAreaActivity activity, int area) {
        activity.sendFrontLiveY(area);
    }

    public static void reloadCameraInfo(FrontCameraAreaActivity activity) {
        activity.loadCameraInfo();
    }
}
