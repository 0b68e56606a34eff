/*
 * Runs a factory reset of the connected device over HTTP, behind a confirmation dialog and a
 * blocking wait view. Confirming calls stopRecord, which sends a record-status request with "0". A
 * reply to it triggers resetSystem. Every reset outcome, and a failure of the stop request, ends
 * in startRecord, which sends "1", hides the wait view and arms a two-second timer. While the wait
 * view shows, the back button and back key only show a toast, and while the timer field is
 * non-null a new attempt is refused.
 */
package com.calvavio.calvavio;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;

import app.databinding.RestoreFactoryBinding;

import app.dialog.CustomToast;
import app.dialog.HintDialog;

import event.EventDispatcher;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;

import androidx.core.widget.TextViewCompat;

import app.media.MediaStoreUtil;

import androidx.databinding.DataBindingUtil;

import base.BaseActivity;

/**
 * 恢复出厂设置
 */

public class RestoreFactoryActivity extends BaseActivity implements
        View.OnClickListener {

    public LinearLayout backButton;
    public TextView restoreFactoryText;
    public HintDialog confirmDialog;
    public RestoreFactoryBinding binding;
    public LinearLayout waitLayout;
    public TextView waitText;
    /**
     * Taken from the wait text's background, so that background must be an AnimationDrawable or
     * the cast in initViews throws.
     */
    public AnimationDrawable waitAnimation;
    public HttpClient httpClient;
    /**
     * Volatile because the TimerTask clears it on the timer's own thread while the main thread
     * reads it in stopRecord.
     */
    public volatile Timer timer;

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageName = "restore_factory_page";
        // The binding has to exist before initViews, which reads its views.
        binding = DataBindingUtil.setContentView( this, R.layout.activity_restore_factory);
        initViews();
        initClickListeners();
        this.initDialog();
    }

    private void initViews () {
        backButton = binding.backButton;
        restoreFactoryText = binding.restoreFactoryText;
        waitLayout = findViewById(R.id.wait_reset_system);
        waitText = findViewById(R.id.tx_wait_setting);
        // The animation is only started and stopped by showWaitView and hideWaitView, never here.
        waitAnimation = (AnimationDrawable) waitText.getBackground();
        // Uniform auto-sizing is applied only when the system language is "en"; other languages
        // keep the layout's fixed text size.
        if ("en".equals(MediaStoreUtil.getSystemLanguage())) {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(restoreFactoryText, TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    private void initClickListeners () {
        this.backButton.setOnClickListener(this);
        this.restoreFactoryText.setOnClickListener(this);
    }

    private void initDialog () {
        // One dialog is built here and reused for every tap on the restore text.
        this.createResetDialog(this);
        waitText.setText(R.string.wait_reset_system);
    }

    private void showWaitView () {
        waitLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    private void hideWaitView () {
        waitAnimation.stop();
        waitLayout.setVisibility(View.GONE);
    }

    private void stopRecord () {
        // A visible wait view means a stop, reset and start chain is already running, so a second
        // confirm is ignored.
        if (waitLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        // A non-null timer means the last chain ended less than two seconds ago, so the user is
        // told to wait instead.
        if (timer != null) {
            CustomToast.showToast(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }
        showWaitView();
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("RestoreFactoryActivity", "stopRecord: ");
        // The observer's onSubscribe hands the subscription to addDisposable, as every request in
        // this class does.
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe (Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext (String s) {
                // Any reply starts the reset, since its content is not checked. The local state is
                // then marked as not recording and not parking, and events 259 and 4307 are posted
                // with false; SettingListActivity refreshes its labels on 4307.
                resetSystem();
                deviceState.setRecording(false);
                deviceState.setParkingEnabled(false);
                EventDispatcher.getInstance().post(259, false);
                EventDispatcher.getInstance().post(4307, false);
            }

            @Override
            public void onError (Throwable e) {
                CustomToast.showToast(RestoreFactoryActivity.this,
                        RestoreFactoryActivity.this.getString(R.string.network_error), 2000);
                // Even when stopping fails, a start request is sent, so the chain still ends by
                // hiding the wait view and arming the timer.
                startRecord();
            }

            @Override
            public void onComplete () {

            }
        }, "0");
    }

    //正在控制命令
    private void startWaitTimer () {
        // Any earlier timer is cancelled first, so only one two-second window is ever pending.
        cancelWaitTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run () {
                // Runs on the Timer thread 2000 ms later; clearing the field is what lets
                // stopRecord accept a new attempt.
                timer = null;
            }
        }, 2000);
    }

    private void cancelWaitTimer () {
        // Also called from onDestroy, so no timer stays pending after the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    public final void resetSystem () {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        httpClient.systemReset(new Observer<String>() {
            @Override
            public void onSubscribe (Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext (String s) {
                Log.i("RestoreFactoryActivity", "onNext: " + s);
                // Success is judged only by the reply text containing the literal status element
                // with 0; any other reply shows the failure toast.
                if (s.contains("<Status>0</Status>")) {
                    CustomToast.showToast(RestoreFactoryActivity.this,
                            RestoreFactoryActivity.this.getString(R.string.reset_system_sucess), 2000);
                } else {
                    CustomToast.showToast(RestoreFactoryActivity.this,
                            RestoreFactoryActivity.this.getString(R.string.reset_system_fail), 2000);
                }
                // Recording is restarted whatever the reset result was.
                startRecord();
            }

            @Override
            public void onError (Throwable e) {
                CustomToast.showToast(RestoreFactoryActivity.this,
                        RestoreFactoryActivity.this.getString(R.string.network_error), 2000);
                startRecord();
            }

            @Override
            public void onComplete () {

            }
        });
    }

    private void startRecord () {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("RestoreFactoryActivity", "startRecord: ");
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe (Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext (String s) {
                Log.i("RestoreFactoryActivity", "onNext: " + s);
                // The wait view is hidden only here and in onError below. It therefore stays up across
                // the whole stop, reset and start chain, and the back paths stay blocked for that
                // time.
                hideWaitView();
                // The local recording flag becomes true only when the reply carries status 0.
                deviceState.setRecording(s.contains("<Status>0</Status>"));
                // Both outcomes arm the timer, so stopRecord refuses a new attempt for two
                // seconds.
                startWaitTimer();
            }

            @Override
            public void onError (Throwable e) {
                hideWaitView();
                startWaitTimer();
            }

            @Override
            public void onComplete () {

            }
        }, "1");
    }

    public void createResetDialog (Context context) {
        confirmDialog = new HintDialog(context);
        this.confirmDialog.setConfirmText(this.getString(R.string.reset_is_not));
        confirmDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onConfirm () {
                // The dialog is dismissed before the chain starts, leaving only the wait view on
                // screen.
                confirmDialog.dismiss();
                stopRecord();
            }

            @Override
            public void onCancel () {
                confirmDialog.dismiss();
            }
        });
    }

    @Override
    public void registerEvents () {
        // Event 2751 closes this page unconditionally; event 267 closes it only when deviceState
        // says pages should close.
        this.addDisposable(EventDispatcher.getInstance()
                .observe(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Object>() {
                            @Override
                            public void accept (Object arg) throws Exception {
                                RestoreFactoryActivity.this.finish();
                            }
                        }));
        this.addDisposable(EventDispatcher.getInstance()
                .observe(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Consumer<Object>() {
                            @Override
                            public void accept (Object object) throws Exception {
                                if (deviceState.shouldClosePage()) {
                                    finish();
                                }
                            }
                        }));
    }

    @Override
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.restore_factory_text:
                confirmDialog.show();
                break;
            case R.id.restore_factory_back:
                // Leaving is blocked while the chain runs; otherwise the activity finishes.
                if (waitLayout.getVisibility() == View.VISIBLE) {
                    CustomToast.showToast(activityContext, getString(R.string.wait_reset_system), 2000);
                    return;
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        cancelWaitTimer();
    }

    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event) {
        // Returning true consumes the back key while the wait view is up; every other key goes to
        // the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && waitLayout.getVisibility() == View.VISIBLE) {
            CustomToast.showToast(activityContext, getString(R.string.wait_reset_system), 2000);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onResume () {
        super.onResume();
        // The page is closed on every resume where the recorder is not connected.
        if (!deviceState.isDvrConnected()) {
            finish();
        }
    }
}
