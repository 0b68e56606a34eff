/*
 * Lets the user turn parking recording on or off through HttpClient, and keeps the choice in
 * mSettings. A tap on open or close runs a fixed chain: the guards in stopRecord, a waiting
 * overlay, a recording-stop request ("0"), setMovieParking with "1" or "0", then a recording-start
 * request ("1") that hides the overlay and starts a 2-second lockout. mParkingState holds the last
 * confirmed state (1 on, 2 off), while the buttons may show a pending choice until a reply
 * arrives. Back is blocked while the overlay shows, and events 2751 and 267 close the screen.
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

import app.dialog.CustomToast;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.http.HttpClient;

import event.EventDispatcher;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Timer;
import java.util.TimerTask;
import base.BaseActivity;

public class MovieParkingActivity extends BaseActivity implements View.OnClickListener {
    public AnimationDrawable mAnimationDrawable;
    /**
     * Volatile because the timer thread clears it while the main thread reads it. Non-null means
     * the 2-second lockout after the last change is still running.
     */
    public volatile Timer mTimer;
    public LinearLayout mBackButton;
    public ImageView mOpenButton;
    public ImageView mCloseButton;
    public LinearLayout mWaitLayout;
    public TextView mWaitText;
    /**
     * Changed only by loadState or a successful setMovieParking reply; setImage uses it to put the
     * buttons back after a failure.
     */
    public int mParkingState; //1--开  2--关
    public HttpClient mHttpClient;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_parking);
        mPageName  = "movie_parking_page";
        Log.i("MovieParkingActivity", "onCreate: ");
        // Order matters: the click listeners and initData dereference the views that findView
        // looks up.
        findView();
        setOnClickListener();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops a pending lockout task from running after the screen is gone.
        if (mTimer != null){
            mTimer.cancel();
        }
        mTimer = null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the screen stays open while a request chain is
            // still in flight.
            if(mWaitLayout.getVisibility() == View.VISIBLE){
                CustomToast.showToast(mContext
                        , getString(R.string.wait_setting)
                        , 2000);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    private void initData() {
        loadState();
        mWaitText.setText(this.getString(R.string.wait_setting));
    }

    //加载状态
    public final void loadState() {
        // For example, a stored enabled flag gives state 1, so the open button gets the pressed
        // image.
        if (mSettings.isParkingEnabled()) { //开
            mParkingState = 1;
        }else {
            mParkingState = 2;
        }
        setImage(mParkingState);
    }

    private void findView() {
        //返回按钮
        mBackButton = findViewById(R.id.btn_movie_parking_back);

        mOpenButton = findViewById(R.id.btn_movie_parking_open);
        mCloseButton = findViewById(R.id.btn_movie_parking_close);

        mWaitLayout = findViewById(R.id.wait_setting);
        mWaitText = findViewById(R.id.tx_wait_setting);

        // The layout must give this text view an AnimationDrawable background, or the cast throws
        // on startup.
        mAnimationDrawable = (AnimationDrawable) mWaitText.getBackground();
    }

    private void setOnClickListener() {
        mBackButton.setOnClickListener(this);
        mOpenButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
    }

    @Override
    public void registerEvents() {
        // Both subscriptions switch to the main thread because finish() must run there. Event 2751
        // always closes the screen; event 267 closes it only while mSettings reports the car
        // moving.
        addDisposable(EventDispatcher.getInstance()
                .observe(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        finish();
                    }
                }));
        addDisposable(EventDispatcher.getInstance()
                .observe(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if(mSettings.isCarMoving()) {
                            finish();
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case  R.id.btn_movie_parking_open:  //开
                // Despite its name, stopRecord runs the whole stop, set and restart chain for the
                // target state.
                stopRecord(1);
                break;
            case R.id.btn_movie_parking_close:  //关
                stopRecord(2);
                break;
            case R.id.btn_movie_parking_back:
                if(mWaitLayout.getVisibility() == View.VISIBLE){
                    CustomToast.showToast(mContext
                            , getString(R.string.wait_setting)
                            , 2000);
                    return;
                }
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * 发送录像命令：0--stop  1--start
     */
    private void stopRecord(int state) {
        // The guards run in this order: SD card, same state, request in flight, lockout. Only the
        // first and last show a toast.
        if (!mSettings.isSdCardReady()) {
            CustomToast.showToast(getApplicationContext()
                    , getString(R.string.check_sdcard), 1000);
            return;
        }

        // Example: parking is already on (1) and the user taps open (1), so nothing is sent.
        if (mParkingState == state){
            return;
        } else if (mWaitLayout.getVisibility() == View.VISIBLE){
            return;
        } else if (mTimer != null) {
            CustomToast.showToast(getApplicationContext(), getString(R.string.not_control_most), 1000);
            return;
        }
        mSettings.setMenuRequested(true);
        showWaitView();
        //根据当前选择置灰
        setImage(state);

        if(mHttpClient == null){
            mHttpClient = new HttpClient();
        }

        Log.i("MovieParkingActivity", "stopRecord: ");
        //1、停车监控录像关
        mHttpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            // Any reply moves on to the parking command; its content is not checked here.
            @Override
            public void onNext(String s) {
                //发送命令
                sendParkingCommand(state);
            }

            @Override
            public void onError(Throwable e) {
                CustomToast.showToast(mContext
                        , getString(R.string.network_error),2000);
                // On a network error the parking command is skipped, yet recording is still
                // restarted and the buttons show the confirmed state again.
                setImage(mParkingState);
                restartRecord();

                mSettings.setRecording(false);
                // Event 259 with FALSE is posted after the recording flag is cleared.
                EventDispatcher.getInstance().post(259, Boolean.FALSE);
            }

            @Override
            public void onComplete() {

            }
        }, "0");

    }

    public final void sendParkingCommand(int state) {
        if(mHttpClient == null){
            mHttpClient = new HttpClient();
        }
        //参数 1--打开 0--关闭
        String isEnable = null;
        // State 2 maps to "0" and state 1 maps to "1"; any other value sends nothing.
        if (state == 2) { //关
            isEnable = "0";
        }else if(state == 1){
            isEnable = "1";
        }

        if(isEnable == null){
            return;
        }

        Log.i("MovieParkingActivity", "setMovieParking: "+isEnable);
        mHttpClient.setMovieParking(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                // Success is found by a substring match on the reply. Only then do mParkingState
                // and the stored flag take the new value.
                if (s.contains("<Status>0</Status>")) {
                    mParkingState = state;

                    if (mParkingState == 1){
                        mSettings.setParkingEnabled(true);
                    }
                    else if (mParkingState == 2) {
                        mSettings.setParkingEnabled(false);
                    }
                    CustomToast.showToast(MovieParkingActivity.this,
                            MovieParkingActivity.this.getString(R.string.set_sucess), 2000);
                }else {
                    //恢复
                    CustomToast.showToast(MovieParkingActivity.this,
                            MovieParkingActivity.this.getString(R.string.set_fail), 2000);
                    // Puts back the image for the state that was confirmed before the tap.
                    setImage(mParkingState);
                }
                //恢复
                restartRecord();
            }

            @Override
            public void onError(Throwable e) {
                CustomToast.showToast(MovieParkingActivity.this
                        , MovieParkingActivity.this.getString(R.string.network_error),2000);
                setImage(mParkingState);
                //恢复
                restartRecord();
            }

            @Override
            public void onComplete() {

            }
        },isEnable);
    }

    private void restartRecord() {
        Log.i("MovieParkingActivity", "startRecord: ");
        if(mHttpClient == null){
            mHttpClient = new HttpClient();
        }
        mHttpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.i("MovieParkingActivity", "onNext: "+s);
                // Recording counts as on only when the start reply contains status 0; any other
                // reply stores false.
                mSettings.setRecording(s.contains("<Status>0</Status>"));
                //取消
                hideWaitView();
                // Both callbacks hide the overlay and then start the lockout, so the chain always
                // ends by unblocking the UI and blocking a new change for 2 seconds.
                startControlTimer();
            }

            @Override
            public void onError(Throwable e) {
                //取消
                hideWaitView();
                startControlTimer();
            }

            @Override
            public void onComplete() {

            }
        }, "1");
    }

    //2秒内禁止再次设置
    private void startControlTimer() {
        // Any earlier timer is cancelled first, so at most one lockout task is pending.
        cancelTimer();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread after 2000 ms. Clearing the field ends the
                // lockout that stopRecord checks.
                mTimer = null;
            }
        }, 2000);
    }

    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    private void showWaitView() {
        //显示
        mWaitLayout.setVisibility(View.VISIBLE);
        //开始动画
        mAnimationDrawable.start();
    }

    private void hideWaitView() {
        //停止动画
        mAnimationDrawable.stop();
        //隐藏
        mWaitLayout.setVisibility(View.GONE);
    }

    /**
     * States 1 and 2 swap the pressed and normal images between the two buttons; other values
     * change nothing.
     */
    public void setImage(int state) {
        switch (state) {
            case 1: //on
                mOpenButton.setBackgroundResource(R.mipmap.xuanzhang_d);
                mCloseButton.setBackgroundResource(R.mipmap.xuanzhang_u);
                break;
            case 2: //off
                mOpenButton.setBackgroundResource(R.mipmap.xuanzhang_u);
                mCloseButton.setBackgroundResource(R.mipmap.xuanzhang_d);
                break;
            default:
                break;
        }
    }
}
