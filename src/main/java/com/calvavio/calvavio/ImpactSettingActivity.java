/*
 * Lets the user pick one of four levels for the value that appState.getSensitivity stores, and
 * pushes each change to the device in three steps. A button click calls changeLevel, which shows a
 * waiting overlay, previews the new icon and sends record status "0". Its reply triggers
 * setSensitivity with the mapped string "0".."3". Every path then calls startRecord, which sends
 * status "1", hides the overlay and starts a 2-second timer during which further changes are
 * refused. currentLevel is the level the icons fall back to, and it and the stored value change
 * only when the device answers with a zero Status element.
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

import androidx.databinding.DataBindingUtil;

import base.BaseActivity;
import app.databinding.SettingsBaseBinding;
import app.dialog.CustomToast;
import event.EventDispatcher;
import event.ResponseCallback;
import app.media.MediaStoreUtil;
import util.FontUtil;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

public class ImpactSettingActivity extends BaseActivity implements View.OnClickListener {

    public SettingsBaseBinding binding;
    /**
     * Level 1..4 confirmed by the device. It starts at 0, which shows no icon, and
     * loadCurrentLevel leaves it unchanged for a stored value outside "0".."3".
     */
    public int currentLevel;

    public LinearLayout backLayout, closeLayout, highLayout, middleLayout, lowerLayout, waitLayout;
    public ImageView closeIcon, lowerIcon, middleIcon, highIcon;
    public TextView waitText;
    public AnimationDrawable waitAnimation;
    /**
     * Non-null from the end of a change until 2 s later. The Timer's own thread sets it back to
     * null while changeLevel reads it on the main thread, so it is volatile.
     */
    public volatile Timer dismissTimer;

    /**
     * Created lazily by whichever of setSensitivity, changeLevel or startRecord runs first, then
     * reused by the others.
     */
    public HttpClient httpClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "impact_setting_page";
        // binding has to be assigned before bindViews reads the views from it.
        binding= DataBindingUtil.setContentView(this,R.layout.activity_impact_setting);

        bindViews();
        bindClickListeners();
        initView();
    }

    private void bindViews() {
        backLayout = binding.backButton;
        closeLayout = binding.closeButton;
        highLayout = binding.heightButton;
        middleLayout = binding.middleButton;
        lowerLayout = binding.lowerButton;
        lowerIcon = binding.lowerIcon;
        middleIcon = binding.middleIcon;
        highIcon = binding.heightIcon;
        closeIcon = binding.closeIcon;

        waitLayout = findViewById(R.id.wait_setting);
        waitText = findViewById(R.id.tx_wait_setting);
        // The background of the wait text must be an AnimationDrawable, or this cast throws
        // ClassCastException; showWaiting and hideWaiting start and stop it.
        waitAnimation = (AnimationDrawable) waitText.getBackground();
        // The title's auto-size font is applied only when the system language is "en".
        if ("en".equals(MediaStoreUtil.getSystemLanguage())) {
            FontUtil.applyFont(findViewById(R.id.tv_impact_setting_title), TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    private void bindClickListeners() {
        backLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        highLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        lowerLayout.setOnClickListener(this);
    }

    private void initView() {
        // This runs after bindViews because showLevelIcon writes to the icon fields.
        loadCurrentLevel();
        waitText.setText(getString(R.string.wait_setting));
    }

    // stored sensitivity "0".."3" maps to levels 1..4
    public final void loadCurrentLevel() {
        // For example, a stored "2" gives currentLevel 3, and showLevelIcon then makes only
        // middleIcon visible.
        switch (appState.getSensitivity()) {
            case "0":
                currentLevel = 1;
                break;
            case "1":
                currentLevel = 2;
                break;
            case "2":
                currentLevel = 3;
                break;
            case "3":
                currentLevel = 4;
                break;
            default:
                break;
        }
        showLevelIcon(currentLevel);
    }

    /**
     * Exactly one of the four icons is shown for levels 1..4, and any other value leaves
     * visibility as it was. It previews a clicked level before the device answers and restores
     * currentLevel after a failure.
     */
    private void showLevelIcon(int level) {
        switch (level) {
            case 1:
                closeIcon.setVisibility(View.VISIBLE);
                lowerIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.GONE);
                break;
            case 2:
                closeIcon.setVisibility(View.GONE);
                lowerIcon.setVisibility(View.VISIBLE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.GONE);
                break;
            case 3:
                closeIcon.setVisibility(View.GONE);
                lowerIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.VISIBLE);
                highIcon.setVisibility(View.GONE);
                break;
            case 4:
                closeIcon.setVisibility(View.GONE);
                lowerIcon.setVisibility(View.GONE);
                middleIcon.setVisibility(View.GONE);
                highIcon.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public final void setSensitivity(final int level) {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        // The string sent is the level minus one as text, the same mapping loadCurrentLevel reads
        // back. A level outside 1..4 returns before any request, so startRecord is not reached
        // from here.
        String sensitivity = null;
        if (level == 1) {
            sensitivity = "0";
        } else if (level == 2) {
            sensitivity = "1";
        } else if (level == 3) {
            sensitivity = "2";
        } else if (level == 4) {
            sensitivity = "3";
        }
        if (sensitivity == null)
            return;
        httpClient.setGSensorSensitivity(new ResponseCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onSuccess(String response) {
                Log.i("ImpactSettingActivity","response: "+response);
                // Success is a substring match. Any reply without "<Status>0</Status>", such as a
                // non-zero status, takes the failure branch.
                if(response.contains("<Status>0</Status>")) {
                    // currentLevel changes only here, so it always names the last level the device
                    // accepted.
                    currentLevel = level;
                    CustomToast.showToast(ImpactSettingActivity.this,getString(R.string.set_sucess),2000);
                    // The saved string matches the mapping in loadCurrentLevel, so the next launch
                    // shows the same icon.
                    if (level == 1)
                        appState.saveSensitivity("0");
                    else if (level == 2)
                        appState.saveSensitivity("1");
                    else if (level == 3)
                        appState.saveSensitivity("2");
                    else if (level == 4)
                        appState.saveSensitivity("3");
                }else {
                    CustomToast.showToast(ImpactSettingActivity.this,getString(R.string.set_fail),2000);
                    // Undoes the preview icon that changeLevel showed before the request.
                    showLevelIcon(currentLevel);
                }
                // Recording is restarted on success and failure alike; onFailure does the same, so
                // each sensitivity request ends in startRecord.
                startRecord();
            }

            @Override
            public void onFailure(Throwable e) {
                showLevelIcon(currentLevel);
                CustomToast.showToast(ImpactSettingActivity.this,getString(R.string.network_error),2000);
                startRecord();
            }

            @Override
            public void onComplete() {

            }
        }, sensitivity);
    }

    // recording is stopped while the sensitivity is changed and started again afterwards
    public final void changeLevel(final int level) {
        // Checks run in this order: SD card, then same level or overlay already visible (ignored
        // silently), then a running dismiss timer.
        if (!appState.isSdCardReady()) {
            CustomToast.showToast(getApplicationContext(), getString(R.string.check_sdcard), 1000);
            return;
        }
        if (currentLevel == level || waitLayout.getVisibility() == View.VISIBLE)
            return;
        // A change finished less than 2 s ago is refused with a toast.
        if (dismissTimer != null) {
            CustomToast.showToast(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }
        appState.setMenuRequested(true);
        // The overlay and the preview icon appear before any reply. The error paths undo them
        // through showLevelIcon(currentLevel) and hideWaiting.
        showWaiting();
        showLevelIcon(level);
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("ImpactSettingActivity","stopRecord: ");
        // "0" stops recording and "1" in startRecord starts it again. onNext does not check the
        // reply, so the sensitivity is sent whatever the stop reply says.
        httpClient.changeRecordStatus(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                setSensitivity(level);
                appState.setRecording(false);
                // MainActivity subscribes to event 259 and refreshes its emergency icon through
                // DvrFragment.
                EventDispatcher.getInstance().post(259, false);
            }

            @Override
            public void onError(Throwable e) {
                // The sensitivity is never sent on this path, but startRecord still runs so its
                // callbacks hide the overlay.
                CustomToast.showToast(activityContext, getString(R.string.network_error), 2000);
                showLevelIcon(currentLevel);
                startRecord();
            }

            @Override
            public void onComplete() {

            }
        }, "0");
    }

    private void startRecord() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("ImpactSettingActivity","startRecord: ");
        // Both callbacks hide the overlay and start the dismiss timer, so the overlay is cleared
        // whether or not recording restarts.
        httpClient.changeRecordStatus(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                Log.i("ImpactSettingActivity","onNext: startRecord = " + response) ;
                // The recording flag is true only when the reply holds a zero Status element.
                appState.setRecording(response.contains("<Status>0</Status>"));
                hideWaiting();
                scheduleDismissTimer();
            }

            @Override
            public void onError(Throwable e) {
                Log.i("ImpactSettingActivity","onError: startRecord = " + e);
                hideWaiting();
                scheduleDismissTimer();
            }

            @Override
            public void onComplete() {

            }
        }, "1");
    }

    // while this timer runs, further level changes are refused
    private void scheduleDismissTimer() {
        // Any earlier timer is cancelled first, so at most one is pending.
        cancelDismissTimer();
        dismissTimer = new Timer();
        dismissTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread after 2000 ms; the volatile field makes the null
                // visible to changeLevel on the main thread.
                dismissTimer = null;
            }
        }, 2000);
    }

    private void showWaiting() {
        waitLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    private void hideWaiting() {
        waitAnimation.stop();
        waitLayout.setVisibility(View.GONE);
    }

    /**
     * Accepts a null field. Timer.cancel drops the pending task, so onDestroy leaves nothing
     * scheduled.
     */
    private void cancelDismissTimer() {
        if (dismissTimer != null)
            dismissTimer.cancel();
        dismissTimer = null;
    }

    @Override
    public void registerEvents() {

        // Event 2751 closes this screen unconditionally; event 267 closes it only when
        // appState.shouldFinish() is true.
        addDisposable(EventDispatcher.getInstance().observe(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(Object obj) {
                        finish();
                    }
                }));

        addDisposable(EventDispatcher.getInstance().observe(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(Object obj) {
                        if (appState.shouldFinish()) {
                            finish();
                        }
                    }
                }));

    }

    @Override
    public void onClick(View v) {
        // The four level buttons map to changeLevel(1) through changeLevel(4), from close to high.
        switch (v.getId()) {
            case R.id.btn_impact_back:
                // While the overlay is visible the back button only shows a toast, matching
                // onKeyUp, so a change cannot be abandoned halfway.
                if (waitLayout.getVisibility() == View.VISIBLE) {
                    CustomToast.showToast(activityContext, getString(R.string.wait_setting), 2000);
                } else {
                    finish();
                }
                break;
            case R.id.btn_impact_close:
                changeLevel(1);
                break;
            case R.id.btn_impact_lower:
                changeLevel(2);
                break;
            case R.id.btn_impact_middle:
                changeLevel(3);
                break;
            case R.id.btn_impact_height:
                changeLevel(4);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelDismissTimer();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is consumed, and only while the overlay is visible; returning true
        // skips the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && waitLayout.getVisibility() == View.VISIBLE) {
            CustomToast.showToast(activityContext, getString(R.string.wait_setting), 2000);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
