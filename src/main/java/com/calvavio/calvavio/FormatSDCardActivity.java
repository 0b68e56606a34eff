/*
 * Formats the SD card with a fixed sequence of requests. Tapping the format text opens a confirm
 * dialog if a card is inserted. Confirming calls stopRecord, which shows a wait animation and asks
 * the device to stop recording. On success it sends the format command, and then startRecord asks
 * the device to record again. startRecord hides the wait view and starts a 2-second timer, during
 * which stopRecord refuses another round. The visible wait layout also blocks both back paths.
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

import app.databinding.FormatTfcardBaseBinding;

import app.dialog.CustomToast;
import app.dialog.HintDialog;

import event.CommandCallback;
import event.EventDispatcher;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

import androidx.databinding.DataBindingUtil;

import base.BaseActivity;

public class FormatSDCardActivity extends BaseActivity implements View.OnClickListener {

    public TextView formatButton;
    public FormatTfcardBaseBinding binding;
    public LinearLayout backButton;
    public HttpClient httpClient;

    public LinearLayout waitLayout;
    public AnimationDrawable waitAnimation;
    public HintDialog confirmDialog;
    /**
     * A non-null timer means the 2-second cooldown is still running. It is volatile because the
     * TimerTask clears it on the Timer's own thread.
     */
    public volatile Timer timer;
    public TextView waitText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "format_sdcard_page";
        binding = DataBindingUtil.setContentView(this, R.layout.activity_format_sdcard);

        bindViews();
        setupListeners();
        initFormatDialog();
    }

    private void bindViews() {
        formatButton = binding.descriptionText;
        backButton = binding.backLayout;
        waitLayout = findViewById(R.id.wait_formatSD);
        waitText = findViewById(R.id.tv_wait_format_sd);
        // The wait text's background must be an AnimationDrawable, or this cast throws and
        // onCreate fails.
        waitAnimation = (AnimationDrawable) waitText.getBackground();
    }

    private void setupListeners() {
        backButton.setOnClickListener(this);
        formatButton.setOnClickListener(this);
    }

    private void initFormatDialog() {
        createFormatDialog(this);
    }

    @Override
    public void registerEvents() {
        addDisposable(EventDispatcher.getInstance().toObservable(
                2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> finish())
        );

        addDisposable(EventDispatcher.getInstance().toObservable(
                267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    if(deviceStatus.shouldFinishPage()){
                        finish();
                    }
                })
        );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.format_tfcard_back:
                // Back is refused while the wait layout is visible, that is, between stopRecord
                // and the end of startRecord.
                if (waitLayout.getVisibility() != View.VISIBLE) {
                    finish();
                }else {
                    CustomToast.showToast(context, getString(R.string.formating_sd), 2000);
                }
                break;
            case R.id.format_tfcard_text:
                // With no card inserted the dialog never opens, so no record or format request is
                // sent.
                if (!deviceStatus.isSdCardInserted()) {
                    CustomToast.showToast(getApplicationContext(), getString(R.string.check_sdcard), 1000);
                } else {
                    confirmDialog.show();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending cooldown so its task does not run after the activity is destroyed.
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
         // A hardware back key released while the wait view shows is consumed. Returning true
         // keeps the default back handling from running.
         if (keyCode == KeyEvent.KEYCODE_BACK &&
                    waitLayout.getVisibility() == View.VISIBLE) {
                CustomToast.showToast(context, getString(R.string.formating_sd), 2000);
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    public void formatSdcard() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }

        httpClient.formatSDCard(new CommandCallback() {
            @Override
            public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override
            public void onResponse(String response) {
                Log.i("FormatSDCardActivity", "response: "+response);
                // Success is judged by the raw response text containing "<Status>0</Status>". Any
                // other content shows the failure toast.
                if(response.contains("<Status>0</Status>")){
                    CustomToast.showToast(FormatSDCardActivity.this, getString(R.string.format_sd_sucess), 2000);
                }else {
                    CustomToast.showToast(FormatSDCardActivity.this, getString(R.string.format_sd_fail), 2000);
                }
                // Recording is restarted whether the format succeeded or failed. That restart is
                // what hides the wait view afterwards.
                startRecord();
            }

            @Override
            public void onFailure(Throwable e) {
                // A network failure on the format request still restarts recording, so the wait
                // view is not left showing.
                CustomToast.showToast(FormatSDCardActivity.this, getString(R.string.network_error), 2000);
                startRecord();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    // While the timer is set, another format request is refused.
    private void startWaitTimer() {
        // Cancelling first leaves at most one cooldown task pending.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // After 2000 ms the cooldown ends and stopRecord accepts a new request.
                timer = null;
            }
        }, 2000);
    }

    private void hideWaitView() {
        waitAnimation.stop();
        waitLayout.setVisibility(View.GONE);
    }

    private void stopRecord() {
        // A visible wait layout means a round is already in progress, so repeated confirms do
        // nothing.
        if (waitLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        if (timer != null) {
            CustomToast.showToast(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }
        // The wait view is shown before the request, so the guards above block re-entry at once.
        showWaitLayout();
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("FormatSDCardActivity", "stopRecord: ");
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                // Any response value starts the format. The response text is not checked here.
                handleResult(response);
            }

            private void handleResult(String response) {
                // The format request is sent before the local recording flag is cleared and the
                // 259 event is posted with FALSE.
                formatSdcard();
                deviceStatus.setRecording(false);
                EventDispatcher.getInstance().post(259, Boolean.FALSE);
            }

            @Override
            public void onError(Throwable e) {
                CustomToast.showToast(FormatSDCardActivity.this, getString(R.string.network_error), 2000);
                // If stopping fails, startRecord still runs, which hides the wait view and starts
                // the cooldown.
                startRecord();
            }

            @Override
            public void onComplete() {
            }
        }, "0");
    }

    private void showWaitLayout() {
        waitLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    /**
     * Also the last step of every path after stopRecord's request. Both outcomes hide the wait
     * view and start the cooldown.
     */
    private void startRecord() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("FormatSDCardActivity", "startRecord: ");
        // The status argument here is "1", while stopRecord passes "0".
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                Log.i("FormatSDCardActivity", "onNext: " + response);
                // The recording flag is true only when the response contains "<Status>0</Status>".
                deviceStatus.setRecording(response.contains("<Status>0</Status>"));
                hideWaitView();
                startWaitTimer();
            }

            @Override
            public void onError(Throwable e) {
                // On error the recording flag is left as it was, but the wait view still closes
                // and the cooldown starts.
                hideWaitView();
                startWaitTimer();
            }

            @Override
            public void onComplete() {
            }
        }, "1");
    }

    public void createFormatDialog(Context context) {
        confirmDialog = new HintDialog(context);
        confirmDialog.setConfirmText(getString(R.string.sdcard_is_not_format));
        confirmDialog.setListener(new HintDialog.HintDialogListener() {
            @Override
            public void onConfirm() {
                // The dialog is dismissed after stopRecord returns. stopRecord's guards can make
                // it show a toast or do nothing.
                stopRecord();
                confirmDialog.dismiss();

            }

            @Override
            public void onCancel() {
                confirmDialog.dismiss();
            }
        });
    }
}
