/*
 * Lets the user switch the camera's video quality between two levels, marked by which of two check
 * icons is visible, and sends the choice to the device over HTTP. A click runs a fixed chain.
 * switchResolution checks its guards, shows a wait overlay and requests record status "0". The
 * reply triggers setVideoResolution, and then startRecord requests "1", hides the overlay and
 * starts a 2-second cooldown. The resolution field changes only on a successful reply, so every
 * failure path restores the icons from it.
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

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;

import base.BaseActivity;
import app.databinding.VideoQualityBaseBinding;
import event.EventDispatcher;
import app.dialog.CustomToast;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频画质设置页面
 */

public class VideoQualityActivity extends BaseActivity implements View.OnClickListener {

    public VideoQualityBaseBinding binding;
    public AnimationDrawable waitAnimation;
    public LinearLayout backLayout;
    public LinearLayout highLayout;
    public LinearLayout lowerLayout;
    public LinearLayout waitSettingLayout;
    public ImageView lowerIcon, highIcon;
    public TextView waitSettingText;

    public HttpClient httpClient;
    /**
     * Committed quality level: 1 for standard, 2 for high. It stays 0 until loadResolution finds a
     * known saved code, and afterwards it changes only when the device answers a resolution
     * request with Status 0.
     */
    public int resolution;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "video_quality_page";
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_quality);
        bindViews();
        setClickListeners();
        showInitialState();
    }

    /**
     * 绑定视图控件
     */
    private void bindViews() {
        backLayout = binding.btnVideoQualityBack;
        highLayout = binding.btnVideoQualityHeigh;
        lowerLayout = binding.btnVideoQualityLower;
        highIcon = binding.ivVideoQualityHeigh;
        lowerIcon = binding.ivVideoQualityLower;
        waitSettingLayout = findViewById(R.id.wait_setting);
        waitSettingText = findViewById(R.id.tx_wait_setting);
        // The wait text's background must be an AnimationDrawable; any other drawable makes this
        // cast throw a ClassCastException during onCreate.
        waitAnimation = (AnimationDrawable) waitSettingText.getBackground();
    }

    /**
     * 设置点击监听
     */
    private void setClickListeners() {
        backLayout.setOnClickListener(this);
        highLayout.setOnClickListener(this);
        lowerLayout.setOnClickListener(this);
    }

    /**
     * 显示初始状态
     */
    private void showInitialState() {
        loadResolution();
        waitSettingText.setText(getString(R.string.wait_setting));
    }

    /**
     * 显示等待设置界面
     */
    private void showWaitSetting() {
        waitSettingLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    /**
     * 隐藏等待设置界面
     */
    private void hideWaitSetting() {
        waitAnimation.stop();
        waitSettingLayout.setVisibility(View.GONE);
    }

    /**
     * 更新分辨率图标
     */
    public void updateResolutionIcons(int i) {
        // Only 1 and 2 change the icons; any other value, such as 0 before a known code has been
        // loaded, leaves both icons as they are.
        switch (i){
            case 2: //高画质
                highIcon.setVisibility(View.VISIBLE);
                lowerIcon.setVisibility(View.GONE);
                break;
            case 1: //标准画质
                highIcon.setVisibility(View.GONE);
                lowerIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 加载保存的分辨率设置
     */
    public final void loadResolution() {
        String savedResolution = deviceSettings.getVideoResolution();
        // Two device codes map to each level: "14" or "8" give 1, and "13" or "5" give 2. An
        // unrecognised string leaves resolution unchanged.
        if (savedResolution.equals("14") || savedResolution.equals("8")) {
            resolution = 1;  // 标准画质
        } else  if (savedResolution.equals("13") || savedResolution.equals("5")) {
            resolution = 2;  // 高画质
        }
        updateResolutionIcons(resolution);
    }

    /**
     * Non-null while the post-change cooldown runs: scheduleTimeout sets it, and its task or
     * cancelTimeout clears it. It is volatile because the task writes it from the Timer's own
     * thread while clicks read it on the main thread.
     */
    public volatile Timer timeoutTimer;
    private static final long TIMEOUT_DELAY = 2000; // 2秒超时时间

    /**
     * 切换分辨率
     * @param newResolution 新分辨率
     */

    private void switchResolution(int newResolution) {


        // Each guard returns before any UI change or request, so a rejected click leaves the
        // screen untouched.
        if (!deviceSettings.isSdCardReady()) {
            CustomToast.showToast(getApplicationContext(), getString(R.string.check_sdcard),1000);
            return;
        }


        // A visible overlay means a change is still in flight, so a second click cannot start
        // another chain.
        if (resolution == newResolution || waitSettingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // The timer is only set after startRecord answers, so this rejects clicks during the 2
        // seconds after each finished change.
        if (timeoutTimer != null) {
            // 如果定时器存在，忽略当前操作并Toast提示
            CustomToast.showToast(getApplicationContext(), getString(R.string.not_control_most),1000);
            return;
        }

        deviceSettings.setMenuRequested (true);

        showWaitSetting();
        // Icons move to the new level at once, while resolution still holds the old level for the
        // failure paths to restore.
        updateResolutionIcons(newResolution);

        if (httpClient == null) {
            httpClient = new HttpClient();
        }

        Log.i("VideoQualityActivity", "stopRecord: ");
        // Argument "0" is the request logged as stopRecord; the resolution request is sent only
        // from its onNext, after this reply arrives.
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull String s) {
                setVideoResolution(newResolution);
                deviceSettings.setRecording(false);
                // Posts event 259 with false only after the local recording flag has been cleared.
                EventDispatcher.getInstance().post(259, false);
            }

            @Override
            public void onError(@NonNull  Throwable e) {
                CustomToast.showToast (context, getString(R.string.network_error),2000);
                updateResolutionIcons(resolution);
                // The start request is still sent on failure, since startRecord is what hides the
                // overlay and arms the cooldown.
                startRecord();
            }

            @Override
            public void onComplete() {
            }
        },"0");
    }


    /**
     * Last step of every path once a stop request has been sent: requests record status "1" and,
     * on reply or error, hides the wait overlay and starts the cooldown.
     */
    private void startRecord() {

        if (httpClient == null) {
            httpClient = new HttpClient();
        }

        Log.i("VideoQualityActivity", "startRecord: ");
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull String s) {
                Log.i("VideoQualityActivity", "onNext: " + s);
                // Recording counts as on only when the reply contains <Status>0</Status>; any
                // other text stores false.
                deviceSettings.setRecording(s.contains("<Status>0</Status>"));
                hideWaitSetting();

                // 启动2秒倒计时
                scheduleTimeout();
            }

            @Override
            public void onError(@NonNull  Throwable e) {
                hideWaitSetting();
                // 启动2秒倒计时
                scheduleTimeout();
            }

            @Override
            public void onComplete() {
            }
        },"1");

    }


    /**
     * 调度2秒超时
     */
    private void scheduleTimeout() {
        // Cancelling first keeps at most one Timer alive, so an older task cannot clear the field
        // set for the new one.
        cancelTimeout(); // 取消之前的定时器

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Runs on the Timer thread 2000 ms later; clearing the field lets switchResolution
                // accept the next click.
                timeoutTimer = null;

            }
        }, TIMEOUT_DELAY);
    }

    /**
     * 取消超时定时器
     */
    private void cancelTimeout() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        timeoutTimer = null;

    }

    /**
     * 设置设备的分辨率
     * @param newResolution 新分辨率值
     */
    public final void setVideoResolution(int newResolution) {
        // 创建HttpClient实例
        if (httpClient == null) {
            httpClient = new HttpClient();
        }

        // The code sent depends on the device's code family. Level 2 sends "13" when
        // usesNewResolutionCodes is true and "5" otherwise; level 1 sends "14" or "8". Any other
        // level leaves null and returns before a request.
        String requestValue = null;
        if (newResolution == 2) {
            if (deviceSettings.usesNewResolutionCodes()) {
                requestValue = "13";
            } else {
                requestValue = "5";
            }
        } else if (newResolution == 1) {
            if (deviceSettings.usesNewResolutionCodes()) {
                requestValue = "14";
            } else {
                requestValue = "8";
            }
        }

        if (requestValue == null) {
            return;
        }

        Log.i("VideoQualityActivity", "setVideores: " + requestValue);

        // 调用接口设置Videoresolution
        httpClient.setResolution(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull String s) {
                Log.i("VideoQualityActivity", "onNext: " + s);
                // 检查响应是否为状态0
                if (s.contains("<Status>0</Status>")) {
                    // The level is committed only here, on a reply containing Status 0.
                    resolution = newResolution;


                    // 保存新的分辨率值
                    if (resolution ==2) {
                        // "13" or "14" is saved for either code family; loadResolution maps both
                        // back to 2 and 1 on the next load.
                        deviceSettings.saveVideoResolution("13");
                    } else if (resolution ==1) {
                        deviceSettings.saveVideoResolution("14");
                    }

                    CustomToast.showToast(VideoQualityActivity.this, getString(R.string.set_sucess), 2000);
                } else {
                    CustomToast.showToast(VideoQualityActivity.this, getString(R.string.set_fail), 2000);
                    // resolution still holds the old level here, so this undoes the icon change
                    // made in switchResolution.
                    updateResolutionIcons(resolution);

                }

                // Called after both branches, so the start request is sent whether or not the
                // device accepted the new code.
                startRecord();
            }

            @Override
            public void onError(@NonNull  Throwable e) {
                CustomToast.showToast (context, getString(R.string.network_error),2000);
                updateResolutionIcons(resolution);
                startRecord();
            }

            @Override
            public void onComplete() {
                // 什么也不做
            }
        }, requestValue);
    }

    @Override
    public void subscribeEvents() {
        // Event 2751 closes this page whenever it arrives, while event 267 closes it only when
        // deviceSettings.shouldClosePage() is true. Both are observed on the main thread and
        // registered through addDisposable.
        addDisposable(EventDispatcher.getInstance()
                .toObservable(2751, Object.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // 处理接收到的数据
                    finish();
                }));

        addDisposable(EventDispatcher.getInstance()
                .toObservable(267, Object.class)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    // 处理接收到的数据
                    if (deviceSettings.shouldClosePage()) {
                        finish();
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_video_quality_back:
                if (waitSettingLayout.getVisibility() == View.VISIBLE) {
                    CustomToast.showToast(context, getString(R.string.wait_setting),2000);
                    return;
                }
                finish();
                break;
            case R.id.btn_video_quality_heigh:
                switchResolution(2);
                break;
            case R.id.btn_video_quality_lower:
                switchResolution(1);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 监听硬件返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the base class does not handle back while a
            // change is in flight; other keys fall through.
            if (waitSettingLayout.getVisibility() == View.VISIBLE) {
                CustomToast.showToast(context, getString(R.string.wait_setting),2000);
                return true;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Stops the cooldown Timer's thread once the page is destroyed.
        super.onDestroy();

        // 取消超时定时器
        cancelTimeout();

    }
}
