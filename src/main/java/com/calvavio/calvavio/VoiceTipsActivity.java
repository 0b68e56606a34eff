/*
 * Lets the user switch voice tips on or off through HttpClient.changeVoiceStatus and copies a
 * successful result into appState. A tap goes from onClick to sendVoiceStatus, which shows a
 * blocking wait overlay, selects the chosen button at once and sends the request. The observer
 * then hides the overlay, starts a 500 ms cooldown timer, and either stores the new status or puts
 * the buttons back. Back presses and new taps are refused while the overlay is visible, and taps
 * are also refused while delayTimer is non-null. Two dispatcher events can close the page.
 */
package com.calvavio.calvavio;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;

import event.EventDispatcher;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import app.dialog.CustomToast;
import base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

// 语音提示设置页面
public class VoiceTipsActivity extends BaseActivity implements View.OnClickListener {

    public LinearLayout backButton;
    public ImageView openButton;
    public ImageView closeButton;
    public LinearLayout waitSettingLayout;
    public TextView waitSettingText;
    public AnimationDrawable waitAnimation;
    public HttpClient httpClient;

    // 语音提示
    // 1：开启；2：关闭
    public int voiceStatus;

    // 设置完成后的短时间内防抖
    public volatile Timer delayTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_tips);
        this.pageName = "movie_parking_page";

        // 初始化视图
        initViews();
        // 设置点击监听器
        bindClickListeners();
        // 初始化状态
        initState();
    }

    // 初始化视图
    private void initViews() {
        this.backButton = findViewById(R.id.btn_voice_tips_back);
        this.openButton = findViewById(R.id.btn_voice_tips_open);
        this.closeButton = findViewById(R.id.btn_voice_tips_close);
        this.waitSettingLayout = findViewById(R.id.wait_setting);
        this.waitSettingText = findViewById(R.id.tx_wait_setting);
        // The text view's background is cast here, so the layout must give tx_wait_setting an
        // AnimationDrawable background or this throws ClassCastException; showWaitState and
        // hideWaitState start and stop this same drawable.
        this.waitAnimation = (AnimationDrawable) this.waitSettingText.getBackground();
    }

    // 设置点击监听器
    private void bindClickListeners() {
        this.backButton.setOnClickListener(this);
        this.openButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
    }

    // 初始化状态
    private void initState() {
        // The first choice comes from appState rather than from the device, so the buttons show
        // the last state this app recorded.
        this.syncVoiceStatus();
        this.waitSettingText.setText(getString(R.string.wait_setting));
    }

    @Override
    public void subscribeEvents() {
        // Event 2751 closes the page in every case.
        this.addDisposable(EventDispatcher.getInstance()
                .observe(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) {
                        finish();
                    }
                }));

        this.addDisposable(EventDispatcher.getInstance()
                .observe(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object event) {
                        // Event 267 closes the page only when appState reports the car moving;
                        // otherwise it is ignored.
                        if (appState.isCarMoving()) {
                            // 关闭此界面
                            finish();
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_voice_tips_back:
                // While a request is pending, the back button only shows the waiting toast, so the
                // page cannot close before the observer has run.
                if (this.waitSettingLayout.getVisibility() == View.VISIBLE) {
                    CustomToast.showToast(this.hostContext, getString(R.string.wait_setting), 2000);
                } else {
                    finish();
                }
                break;
            case R.id.btn_voice_tips_open:
                sendVoiceStatus(1);
                break;
            case R.id.btn_voice_tips_close:
                sendVoiceStatus(2);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.waitSettingLayout.getVisibility() == View.VISIBLE) {
                CustomToast.showToast(this.hostContext, getString(R.string.wait_setting), 2000);
                // Returning true consumes the hardware back key, so the superclass never sees it
                // while the overlay is shown.
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending cooldown so its timer thread does not outlive the page.
        this.cancelDelayTimer();
    }

    // 发送语音状态
    // 参数 voiceStatus:
    //   1 打开
    //   2 关闭
    public final void sendVoiceStatus(final int voiceStatus) {
        // Stays null for any value other than 1 or 2, so after the two guards below the method
        // does nothing for such input.
        String voiceStatusParam = null;

        // 检查状态是否在显示等待界面
        if (this.waitSettingLayout.getVisibility() == View.VISIBLE) {
            // 如果状态正在显示等待界面
            // 不处理
            return;
        }

        // 检查计时器是否为空
        if (this.delayTimer != null) {
            // 如果计时器不为空
            // 提示请不要频繁操作
            CustomToast.showToast(this.getApplicationContext(), getString(R.string.not_control_most), 1000);
            // The cooldown is cleared only by the timer task, 500 ms after a response, so a second
            // tap within that window ends here.
            return;
        }

        // 检查选项
        if (voiceStatus == 2) {
            // 如果选择关闭
            voiceStatusParam = "0";
        } else if (voiceStatus == 1) {
            // 如果选择打开
            voiceStatusParam = "1";
        }

        // The overlay is made visible before the request goes out, so the visibility guard above
        // rejects repeated taps until a reply or error arrives.
        if (voiceStatusParam != null) {
            // 显示等待界面
            this.appState.setMenuRequested(true);
            showWaitState();
            // Selects the requested button before the reply; the failure and error paths restore
            // the stored voiceStatus. For example, with stored 1 and a tap on close, close shows
            // as selected, and on failure updateButtonImages(1) selects open again.
            this.updateButtonImages(voiceStatus);

            // 发送请求
            if (this.httpClient == null) {
                // Created on the first send and reused for later ones.
                this.httpClient = new HttpClient();
            }
            this.httpClient.changeVoiceStatus(new Observer<String>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // The subscription is handed to addDisposable so it joins the activity's
                    // disposables.
                    addDisposable(d);
                }

                // The reply path first hides the overlay and starts the cooldown, so back presses
                // work again at once but new taps wait another 500 ms.
                private void handleResponse(String response) {
                    // 隐藏等待界面
                    callHideWaitState(VoiceTipsActivity.this);
                    // 启动计时器
                    callStartDelayTimer(VoiceTipsActivity.this);

                    // 检查返回结果
                    if (response.contains("<Status>0</Status>")) {
                        // 如果成功
                        // 设置语音状态
                        setVoiceStatus(VoiceTipsActivity.this, voiceStatus);
                        // For example, tapping close sends "0"; on success voiceStatus becomes 2,
                        // so voice is disabled in appState.
                        if (getVoiceStatus(VoiceTipsActivity.this) == 1) {
                            // 打开
                            VoiceTipsActivity.this.appState.setVoiceEnabled(true);
                        } else {
                            // 关闭
                            VoiceTipsActivity.this.appState.setVoiceEnabled(false);
                        }
                        // 提示
                        CustomToast.showToast(VoiceTipsActivity.this, getString(R.string.set_sucess), 2000);
                    } else {
                        // 如果失败
                        // 提示
                        CustomToast.showToast(VoiceTipsActivity.this, getString(R.string.set_fail), 2000);
                        VoiceTipsActivity.this.updateButtonImages(getVoiceStatus(VoiceTipsActivity.this));
                    }
                }

                @Override
                public void onNext(String response) {
                    this.handleResponse(response);
                }

                // An error takes the same unlock path as a reply but leaves voiceStatus unchanged
                // and shows the network error toast.
                @Override
                public void onError(Throwable e) {
                    // 隐藏等待界面
                    callHideWaitState(VoiceTipsActivity.this);
                    // 启动计时器
                    callStartDelayTimer(VoiceTipsActivity.this);
                    // 提示网络错误信息
                    CustomToast.showToast(hostContext, getString(R.string.network_error), 2000);
                    // 恢复状态
                    updateButtonImages(getVoiceStatus(VoiceTipsActivity.this));
                }

                @Override
                public void onComplete() {
                    // 不处理
                }
            }, voiceStatusParam);
        }
    }

    // 隐藏等待界面
    private void hideWaitState() {
        // The frame animation is stopped together with hiding, so it does not keep running while
        // the overlay is gone.
        this.waitAnimation.stop();
        this.waitSettingLayout.setVisibility(View.GONE);
    }

    // 显示等待界面
    private void showWaitState() {
        this.waitSettingLayout.setVisibility(View.VISIBLE);
        this.waitAnimation.start();
    }

    // 启动防抖计时器
    private void startDelayTimer() {
        // Any earlier timer is cancelled first, so each activity keeps at most one Timer thread
        // alive.
        this.cancelDelayTimer();
        this.delayTimer = new Timer();
        // The task runs on the Timer's own thread, which is why delayTimer is volatile; once the
        // task sets it to null, the next tap is accepted.
        this.delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                delayTimer = null;
            }
        }, 500);
    }

    // 取消防抖计时器
    private void cancelDelayTimer() {
        // When no timer is running, this only clears the field.
        if (this.delayTimer != null) {
            this.delayTimer.cancel();
        }
        this.delayTimer = null;
    }

    // 同步语音状态
    public final void syncVoiceStatus() {
        // Maps an enabled flag to 1 and a disabled flag to 2, matching the codes used by
        // sendVoiceStatus.
        if (this.appState.isVoiceEnabled()) {
            this.voiceStatus = 1;
        } else {
            this.voiceStatus = 2;
        }
        // 更新选项图像
        this.updateButtonImages(this.voiceStatus);
    }

    public void updateButtonImages(int voiceStatus) {
        // Any value other than 1 or 2 leaves both backgrounds unchanged; xuanzhang_d marks the
        // selected button and xuanzhang_u the other.
        switch (voiceStatus) {
            case 1:
                // 打开，关闭未选中
                this.openButton.setBackgroundResource(R.mipmap.xuanzhang_d);
                this.closeButton.setBackgroundResource(R.mipmap.xuanzhang_u);
                break;
            case 2:
                // 打开未选中，关闭
                this.openButton.setBackgroundResource(R.mipmap.xuanzhang_u);
                this.closeButton.setBackgroundResource(R.mipmap.xuanzhang_d);
                break;
        }
    }

    /**
     * These static accessors let the anonymous Observer read and change the activity's state
     * through an explicit instance.
     */
    public static int getVoiceStatus(VoiceTipsActivity voiceTipsActivity) {
        return voiceTipsActivity.voiceStatus;
    }

    public static int setVoiceStatus(VoiceTipsActivity voiceTipsActivity, int voiceStatus) {
        return voiceTipsActivity.voiceStatus = voiceStatus;
    }

    public static Timer setDelayTimer(VoiceTipsActivity voiceTipsActivity, Timer timer) {
        return voiceTipsActivity.delayTimer = timer;
    }


    public static void callHideWaitState(VoiceTipsActivity voiceTipsActivity) {
        voiceTipsActivity.hideWaitState();
    }

    public static void callStartDelayTimer(VoiceTipsActivity voiceTipsActivity) {
        voiceTipsActivity.startDelayTimer();
    }
}
