/*
 * Lets the user pick one of three loop-recording time options and sends the choice to the camera
 * over HTTP. A check icon marks the selected option. A click goes through switchCyclicTime, which
 * checks the SD card, repeat-click and cooldown guards, shows a wait overlay and requests record
 * status "0". Its reply triggers setCyclicRecordTime, and every path after that ends in
 * startRecord, which requests status "1", hides the overlay and starts a 2-second cooldown.
 * selectedTime changes only on a successful reply, so failures restore the icons from it.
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
import app.databinding.VideoTimeBaseBinding;
import event.CommandCallback;
import event.EventDispatcher;
import app.dialog.CustomToast;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频时间页设置页面
 */

public class VideoTimeSettingActivity extends BaseActivity implements View.OnClickListener {

    public VideoTimeBaseBinding binding; // 视频时间设置页面布局绑定
    public AnimationDrawable waitAnimation; // 设置过程中等待动画

    // 界面组件
    public LinearLayout option1Layout; // 时间选项1
    public LinearLayout option2Layout; // 时间选项2
    public LinearLayout option3Layout; // 时间选项3
    public LinearLayout backLayout; // 返回按钮
    public LinearLayout waitSettingLayout; // 设置中等待布局

    // 状态指示图标 只有被选中才显示
    public ImageView option1Icon; // 选项1选中图标
    public ImageView option2Icon; // 选项2选中图标
    public ImageView option3Icon; // 选项3选中图标

    public TextView waitSettingText; // 设置中提示文字

    public HttpClient httpClient; // HTTP客户端接口
    /**
     * Holds 0 until loadSelectedTime reads "1", "2" or "3"; after that it changes only in
     * setCyclicRecordTime on a Status 0 reply.
     */
    public int selectedTime; // 当前选中的时间设置(1/2/3)

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = "video_time_page";
        // 初始化数据绑定
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_time_setting);
        bindViews(); // 绑定视图
        setClickListeners(); // 设置点击监听
        showInitialState(); // 显示初始状态
    }

    /**
     * 绑定界面视图组件
     * 作用：将XML布局中的视图组件关联到Java代码中的对象
     * 原理：通过findViewById和DataBinding获取视图引用
     */
    private void bindViews() {
        // 使用DataBinding绑定视图
        option1Layout = binding.btnVideoTimeSetting1;
        option2Layout = binding.btnVideoTimeSetting2;
        option3Layout = binding.btnVideoTimeSetting3;
        backLayout = binding.btnVideoTimeSettingBack;

        // 状态图标用于显示当前选中状态
        option1Icon = binding.ivVideoTimeSetting1;
        option2Icon = binding.ivVideoTimeSetting2;
        option3Icon = binding.ivVideoTimeSetting3;

        // 等待设置界面及动画
        waitSettingLayout = findViewById(R.id.wait_setting);
        waitSettingText = findViewById(R.id.tx_wait_setting);
        // The wait text's background must be an AnimationDrawable; any other drawable makes this
        // cast throw a ClassCastException during onCreate.
        waitAnimation = (AnimationDrawable) waitSettingText.getBackground();
    }

    /**
     * 设置点击监听器
     * 作用：为界面控件添加点击事件处理
     * 原理：通过OnClickListener接口实现点击回调
     */
    private void setClickListeners() {
        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
        option3Layout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    /**
     * 显示初始状态
     * 作用：加载设置并显示相应的界面状态（支持多语言）
     * 作用：初始化加载保存的时间设置
     */
    private void showInitialState() {
        // 加载已保存的时间设置
        loadSelectedTime();
        // 设置提示文字（使用字符串资源支持多语言）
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
     * Non-null during the cooldown after a finished change. It is volatile because the TimerTask
     * clears it on the Timer's thread while clicks read it on the main thread.
     */
    public volatile Timer timeoutTimer;
    private static final long TIMEOUT_DELAY = 2000; // 2秒超时时间

    /**
     * 切换循环时间设置
     * 作用：处理时间选项的切换逻辑
     * 原理：通过定时器实现操作防抖，防止快速连续操作
     * @param newTime 新选中的时间(1/2/3)
     */
    private void switchCyclicTime(int newTime) {

        // Each guard returns before the overlay is shown or a request is sent, so a rejected click
        // changes nothing on screen.
        if (!deviceSettings.isSdCardReady()) {
            CustomToast.showToast(getApplicationContext(), getString(R.string.check_sdcard),1000);
            return;
        }

        // 如果点击的是当前已选中的时间，直接返回
        if (selectedTime == newTime || waitSettingLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // Set only once startRecord has answered, so this blocks clicks for the 2 seconds after
        // each completed change.
        if (timeoutTimer != null) {
            // 如果定时器存在，忽略当前操作并Toast提示
            CustomToast.showToast(getApplicationContext(), getString(R.string.not_control_most),1000);
            return;
        }

        // The menu-requested flag is raised on the shared device settings before any request goes
        // out.
        deviceSettings.setMenuRequested(true);

        // 显示等待设置界面和动画
        showWaitSetting();

        // 更新UI状态图标（临时更新）
        updateTimeIcons(newTime);

        // 创建HTTP客户端 向设备发送指令
        if (httpClient == null) {
            httpClient = new HttpClient();
        }

        Log.i("VideoTimeSettingActivity", "stopRecord: ");
        // Argument "0" is the request logged as stopRecord; the time request is sent only from its
        // onNext, after this reply arrives.
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull String s) {
                setCyclicRecordTime(newTime);

                deviceSettings.setRecording(false);
                // Posts event 259 with false only after the local recording flag has been cleared.
                EventDispatcher.getInstance().post(259, false);
            }

            @Override
            public void onError(@NonNull  Throwable e) {
                CustomToast.showToast (context, getString(R.string.network_error),2000);
                // selectedTime still holds the old option here, so this undoes the icon change
                // made just before the request.
                updateTimeIcons(selectedTime);
                // The start request is still sent after a failed stop, since startRecord is what
                // hides the overlay and arms the cooldown.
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

        Log.i("VideoTimeSettingActivity", "startRecord: ");
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(@NonNull String s) {
                Log.i("VideoTimeSettingActivity", "onNext: " + s);
                // Recording counts as on only when the reply contains <Status>0</Status>; any
                // other reply stores false.
                deviceSettings.setRecording(s.contains("<Status>0</Status>"));
                hideWaitSetting();

                // 启动2秒倒计时
                scheduleTimeout();
            }

            @Override
            public void onError(@NonNull  Throwable e) {
                // The error path also hides the overlay and arms the cooldown, so a failed start
                // request still ends the wait.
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

                // Runs on the Timer thread 2000 ms after scheduling; clearing the field lets
                // switchCyclicTime accept the next click.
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

        // Cleared even when no timer existed, so the cooldown is over after this call.
        timeoutTimer = null;

    }

    /**
     * 加载已保存的时间设置并更新图标
     */
    public final void loadSelectedTime() {
        String savedTime = deviceSettings.getCyclicRecordTime();
        // A switch on a String throws NullPointerException if getCyclicRecordTime returns null;
        // any value other than "1", "2" or "3" leaves selectedTime unchanged.
        switch (savedTime) {
            case "1":
                selectedTime = 1;
                break;
            case "2":
                selectedTime = 2;
                break;
            case "3":
                selectedTime = 3;
                break;
            default:
                break;
        }
        // With selectedTime still 0, updateTimeIcons matches no case and the icons keep their
        // layout state.
        updateTimeIcons(selectedTime);
    }

    /**
     * 更新时间选项的状态图标
     * 作用：根据当前选中的时间更新界面状态指示
     */
    public void updateTimeIcons(int time) {
        // 显示当前选中时间对应的图标
        switch (time) {
            // Each case shows exactly one of the three icons; values outside 1 to 3 leave all
            // three unchanged.
            case 1:
                option1Icon.setVisibility(View.VISIBLE);
                option2Icon.setVisibility(View.GONE);
                option3Icon.setVisibility(View.GONE);
                break;
            case 2:
                option1Icon.setVisibility(View.GONE);
                option2Icon.setVisibility(View.VISIBLE);
                option3Icon.setVisibility(View.GONE);
                break;
            case 3:
                option1Icon.setVisibility(View.GONE);
                option2Icon.setVisibility(View.GONE);
                option3Icon.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 设置摄像头的循环录制时间
     * 作用：通过HTTP接口将时间设置同步到摄像头设备
     * 原理：调用setCyclicRecordTime API设置\使摄像头同步（摄像头的选中状态统一）
     */
    public final void setCyclicRecordTime(int newTime) {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }

        // 将时间选项转换为API参数值
        String requestValue = null;
        // Options map one to one onto the strings "1", "2" and "3"; any other number leaves
        // requestValue null and returns before a request.
        if (newTime == 1) {
            requestValue = "1";
        } else if (newTime == 2) {
            requestValue = "2";
        } else if (newTime == 3) {
            requestValue = "3";
        }

        // 异常检查
        if (requestValue == null) {
            return;
        }

        Log.i("VideoTimeSettingActivity", "setCyclicRecordTime: " + requestValue);

        // The reply arrives through CommandCallback.onResponse and failures through onError.
        httpClient.setCyclicRecordTime(new CommandCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onResponse(String response) {
                Log.i("VideoTimeSettingActivity", "response: " + response);
                // 检查响应是否为状态0(成功)
                if (response.contains("<Status>0</Status>")) {
                    // Committed only on Status 0. For example, choosing option 3 with a Status 0
                    // reply sets selectedTime to 3 and saves "3", so loadSelectedTime shows option
                    // 3 on the next visit.
                    selectedTime = newTime;
                    // 设置成功，显示成功消息
                    CustomToast.showToast(VideoTimeSettingActivity.this, getString(R.string.set_sucess), 2000);
                    // 保存设置
                    if (selectedTime == 1) {
                        deviceSettings.saveCyclicRecordTime("1");
                    } else if (selectedTime == 2) {
                        deviceSettings.saveCyclicRecordTime("2");
                    } else if (selectedTime == 3) {
                        deviceSettings.saveCyclicRecordTime("3");
                    }
                } else {
                    // 设置失败，恢复原状态并显示错误消息
                    CustomToast.showToast(VideoTimeSettingActivity.this, getString(R.string.set_fail), 2000);
                    // selectedTime was not changed on this path, so the icons return to the
                    // previous option.
                    updateTimeIcons(selectedTime);
                }

                // Runs after both branches, so recording is requested again whether or not the
                // camera accepted the time.
                startRecord();
            }

            @Override
            public void onError(Throwable error) {
                // 网络错误，显示错误消息并恢复状态
                updateTimeIcons(selectedTime);
                CustomToast.showToast (VideoTimeSettingActivity.this, getString(R.string.network_error),2000);
                // Restoring the icons first and then calling startRecord means the overlay is
                // still hidden and the cooldown armed after a network failure.
                startRecord();
            }
        }, requestValue);
    }

    @Override
    public void subscribeEvents() {
        // Event 2751 closes the page whenever it arrives, while event 267 closes it only when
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
        switch (v.getId()) {
            case R.id.btn_video_time_setting_1:
                switchCyclicTime(1);
                break;
            case R.id.btn_video_time_setting_2:
                switchCyclicTime(2);
                break;
            case R.id.btn_video_time_setting_3:
                switchCyclicTime(3);
                break;
            case R.id.btn_video_time_setting_back:
                if (waitSettingLayout.getVisibility() == View.VISIBLE) {
                    CustomToast.showToast(context, getString(R.string.wait_setting),2000);
                    return;
                }
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 监听硬件返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the base class does not handle back while a
            // change is in flight; other keys fall through to super.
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
