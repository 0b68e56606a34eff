/*
 * Drives the live-view screen of a connected recording camera. It shows the camera stream in a
 * VideoViewer, along with a clock and status icons, and it sends HTTP commands for photos, the
 * microphone, event recording and picture-in-picture style. Timers post messages to DvrHandler,
 * which runs enterLive or refreshes the clock on the handler's thread. VideoViewer reports
 * playback start and stop through the same handler, which keeps isPlaying in step with the viewer.
 * Camera state lives on the shared app object, and each reply updates it before an update* method
 * redraws the matching icon, while lifecycle callbacks start and cancel the timers so playback
 * runs only while the fragment is shown.
 */
package app.dvr;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.callback.CommandCallback;
import app.dialog.CustomToast;
import app.dialog.TipsDialog;
import app.media.ClientManager;
import app.media.FormatUtils;
import app.media.MediaStoreUtil;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.DvrPhotosActivity;
import com.calvavio.calvavio.SettingListActivity;
import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.calvavio.widget.VideoViewer;
import com.calvavio.calvavio.xml.XmlLiveYInfo;
import com.calvavio.calvavio.xml.XmlRecordingTime;
import com.calvavio.calvavio.xml.XmlReturnValue;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import network.ServiceFactory;

/**
 * Each HTTP action creates httpClient lazily if it is null and passes its subscription's
 * Disposable to addDisposable. Most replies are judged successful by looking for the substring
 * <Status>0</Status> in the raw response text.
 */
public class DvrFragment extends BaseFragment implements View.OnClickListener {
    public final String TAG = "MyDvrFragment";
    public final String MSG_PLAYBACK_STOPS_RECORDING = "查看回放录像会停止录像";
    public final String MSG_EMERGENCY_RECORDING = "紧急录像中，请勿操作";
    public TextView cameraText;
    public LinearLayout titleLayout;
    public ConstraintLayout photoLayout;
    public ConstraintLayout audioLayout;
    public ConstraintLayout playbackLayout;
    public ConstraintLayout eventRecordLayout;
    public ConstraintLayout liveChangeLayout;
    public LinearLayout disconnectButton;
    public LinearLayout settingButton;
    public ImageView recordIcon;
    public ImageView micIcon;
    public ImageView emergencyIcon;
    public ImageView rearIcon;
    public ImageView audioIcon;
    public TextView dateText;
    public TextView timeText;
    public ImageView parkingIcon;

    /**
     * Each timer is replaced by its schedule or start method only after the old one is cancelled,
     * and its cancel method sets it to null, so at most one of each kind is pending.
     */
    public Timer clockTimer;
    public Timer liveTimer;
    public Timer recordingTimer;

    public Animation flickerAnimation;
    public VideoViewer videoViewer;
    public HttpClient httpClient;

    /**
     * Set true by enterLive before playback is asked for and again by the viewer's start event,
     * and cleared by stopVideo and the stop event; enterLive will not start a second playback
     * while it is true.
     */
    public boolean isPlaying;
    public boolean timeRequesting;
    /**
     * Set true in onCreateView and onResume and false in onPause; a stop event from the viewer
     * schedules a restart only while it is true.
     */
    public boolean isResumed;
    /**
     * photoBusy and audioBusy block a second tap until the pending photo or microphone request
     * answers, and each tap that is blocked shows a toast instead.
     */
    public boolean photoBusy;
    public boolean audioBusy;
    /**
     * Counts failed camera-status requests and is reset only in onCreateView, so later failures in
     * the same view keep adding to it.
     */
    public int retryCount;
    /**
     * Delay in milliseconds read by scheduleLiveStart; callers set it just before calling, to 1000
     * on resume, on show and after a mode switch, and to 3000 after a stop or a URL change.
     */
    public int liveDelay;
    /**
     * Non-null for 2000 ms after a picture-in-picture switch, and switchPipStyle refuses to run
     * while it is set.
     */
    public Timer busyTimer;
    public SoundPool soundPool;
    public int soundId;
    public ProgressBar waitProgress;
    public LinearLayout waitPhotoLayout;
    public TextView waitText;
    public AnimationDrawable waitAnimation;
    public TipsDialog playbackDialog;
    public LinearLayout bottomLayout;
    public LinearLayout fullScreenLayout;
    /**
     * Handler built with no looper argument, so it runs messages on the thread that constructs the
     * fragment; the timers post to it so that view changes run there instead of on Timer threads.
     */
    public Handler handler = new DvrHandler(this);


    /**
     * Holds the fragment only weakly, so queued timer or viewer messages don't keep a discarded
     * fragment alive; a message that arrives after the fragment has been collected is dropped.
     */
    public static class DvrHandler extends Handler {
        public WeakReference<DvrFragment> fragmentRef;
        public DvrHandler(DvrFragment fragment) {
            fragmentRef = new WeakReference<DvrFragment>(fragment);
        }
        @Override
        public void handleMessage(Message msg) {
            DvrFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // arg1 carries playback events reported by the VideoViewer
            if (msg.arg1 == 1001) {
                // Code 1001 is handled as the viewer's stop event, and clearing isPlaying lets the
                // next enterLive start playback again.
                fragment.isPlaying = false;
                Log.i("MyDvrFragment", "MSG_VIDEOVIEWER_STOP: ");
                fragment.app.ignoreMessage("MSG_VIDEOVIEWER_STOP: ");
                // When paused, isResumed is false, so a stop reported after onPause doesn't schedule a
                // restart. When resumed, playback is retried after 3000 ms.
                if (fragment.isResumed) {
                    fragment.stopVideo();
                    fragment.liveDelay = 3000;
                    fragment.scheduleLiveStart();
                }
            } else if (msg.arg1 == 1002) {
                Log.e("MyDvrFragment", "MSG_VIDEOVIEWER_START");
                fragment.isPlaying = true;
            } else if (msg.arg1 == 1006) {
                // For code 1006, an arg2 of 0 shows the progress bar and 100 hides it; any other
                // value leaves the bar as it is.
                if (msg.arg2 == 0) {
                    fragment.waitProgress.setVisibility(View.VISIBLE);
                }
                if (msg.arg2 == 100) {
                    fragment.waitProgress.setVisibility(View.GONE);
                }
            }
            switch (msg.what) {
                // Posted by scheduleLiveStart's timer once liveDelay ms have passed; this runs
                // enterLive on the handler's thread.
                case 179306497:
                    Log.e("MyDvrFragment", "handleMessage: HANDLER_MSG_DELAY_LIVE");
                    fragment.app.ignoreMessage("handleMessage: HANDLER_MSG_DELAY_LIVE");
                    fragment.enterLive();
                    break;
                // Posted every 1000 ms by startClockUpdates to refresh the date and time labels.
                case 179306498:
                    fragment.dateText.setText(FormatUtils.currentDate());
                    fragment.timeText.setText(FormatUtils.currentTime());
                    break;
            }

        }
    }

    /**
     * Shown by takePhoto and hidden when the capture reply, error or completion arrives; the null
     * checks allow a call before bindViews has set the views.
     */
    private void showWaitView() {
        if (waitPhotoLayout != null) {
            waitPhotoLayout.setVisibility(View.VISIBLE);
        }
        if (waitAnimation != null) {
            waitAnimation.start();
        }
    }

    private void hideWaitView() {
        if (waitAnimation != null) {
            waitAnimation.stop();
        }
        if (waitPhotoLayout != null) {
            waitPhotoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ticks at once and then every 1000 ms. Cancelling first matters because both onResume and
     * onHiddenChanged(false) call this method, and without the cancel two clocks would run.
     */
    public final void startClockUpdates() {
        cancelClockTimer();
            clockTimer = new Timer();
            clockTimer.schedule(new TimerTask() {
                public void run() {
                    handler.sendEmptyMessage(179306498);
                }
            }, 0L, 1000L);
    }

    /**
     * Arms a one-shot 2000 ms timer whose task clears busyTimer itself, which ends the
     * switchPipStyle lockout.
     */
    public final void startBusyTimer() {
        cancelBusyTimer();
        busyTimer = new Timer();
        busyTimer.schedule(new TimerTask() {
            public void run() {
                busyTimer = null;
            }
        }, 2000L);
    }

    /**
     * Shows the progress bar, then replaces any pending live start with a one-shot timer; for
     * example, with liveDelay = 3000, enterLive runs about 3 s later unless a cancel or another
     * schedule comes first.
     */
    public final void scheduleLiveStart() {
        waitProgress.setVisibility(View.VISIBLE);
        cancelLiveTimer();
        liveTimer = new Timer();
        liveTimer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(179306497);
            }
        }, liveDelay);
    }

    /**
     * One-shot request 3000 ms after setup; requestRecordingTime then runs on the Timer's thread.
     */
    public final void scheduleRecordingTimeRequest() {
        cancelRecordingTimer();
        recordingTimer = new Timer();
        recordingTimer.schedule(new TimerTask() {
            public void run() {
                requestRecordingTime();
            }
        }, 3000L);
    }

    /**
     * Each cancel method can be called when nothing is pending; it just leaves its field null.
     */
    public final void cancelBusyTimer() {
        if (busyTimer != null) {
            busyTimer.cancel();
        }
        busyTimer = null;
    }

    public final void cancelClockTimer() {
        if (clockTimer != null) {
            clockTimer.cancel();
        }
        clockTimer = null;
    }

    public final void cancelLiveTimer() {
        if (liveTimer != null) {
            liveTimer.cancel();
        }
        liveTimer = null;
    }

    public final void cancelRecordingTimer() {
        if (recordingTimer != null) {
            recordingTimer.cancel();
        }
        recordingTimer = null;
    }

    /**
     * Builds the confirmation dialog once; confirming opens DvrPhotosActivity and dismisses the
     * dialog, and cancelling only dismisses it.
     */
    private void initPlaybackDialog(Context context) {
        playbackDialog = new TipsDialog(context, getString(R.string.chakanhuifang), getString(R.string.ok), getString(R.string.cancel));
        playbackDialog.setListener(new TipsDialog.TipsListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(DvrFragment.this.context, DvrPhotosActivity.class);
                startActivity(intent);
                playbackDialog.dismiss();
            }

            @Override
            public void onCancel() {
                playbackDialog.dismiss();
            }
        });
    }

    /**
     * Must run first in onCreateView because every later step reads these fields. setHandler
     * routes viewer events into DvrHandler, and the cast requires waitText's background to be an
     * AnimationDrawable.
     */
    private void bindViews(View view) {
        settingButton = view.findViewById(R.id.btn_setting);
        disconnectButton = view.findViewById(R.id.btn_disconnect);
        photoLayout = view.findViewById(R.id.photo_layout);
        audioLayout = view.findViewById(R.id.audio_layout);
        playbackLayout = view.findViewById(R.id.playback_layout);
        eventRecordLayout = view.findViewById(R.id.event_record_layout);
        liveChangeLayout = view.findViewById(R.id.live_change_layout);
        recordIcon = view.findViewById(R.id.iv_lu);
        micIcon = view.findViewById(R.id.iv_luyin);
        emergencyIcon = view.findViewById(R.id.iv_jinjiluxiang);
        rearIcon = view.findViewById(R.id.iv_behind);
        audioIcon = view.findViewById(R.id.audio_img);
        titleLayout = view.findViewById(R.id.my_dvr_title);
        bottomLayout = view.findViewById(R.id.my_dvr_xiabanbufeng);
        fullScreenLayout = view.findViewById(R.id.layout_full_screen_btn);
        videoViewer = view.findViewById(R.id.vlive);
        videoViewer.setHandler(this.handler);
        waitProgress = view.findViewById(R.id.wait_live_play_anim);
        waitPhotoLayout = view.findViewById(R.id.wait_photo);
        waitText = view.findViewById(R.id.tv_wait);
        waitAnimation = (AnimationDrawable) waitText.getBackground();
        dateText = view.findViewById(R.id.tv_sys_data);
        timeText = view.findViewById(R.id.tv_sys_time);
        parkingIcon = view.findViewById(R.id.iv_tingcejiance);
        cameraText = view.findViewById(R.id.tv_camera);
        // Auto-sizing is turned on for the disconnect label only when the system language is "en".
        if ("en".equals(MediaStoreUtil.getSystemLanguage())) {
            androidx.core.widget.TextViewCompat.setAutoSizeTextTypeWithDefaults(view.findViewById(R.id.tv_disconnect), TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }
    }

    /**
     * Draws the icons from the app's current state right away, while the recording-time and
     * event-status replies update them later.
     */
    private void setupViews() {
        scheduleRecordingTimeRequest();
        fetchEventRecordStatus();
        updateRecordIndicator();
        updateAudioIcons();
        updateEmergencyIcon();
        updateParkingIcon();
        updateCameraText();
    }

    private void setClickListeners() {
        settingButton.setOnClickListener(this);
        disconnectButton.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        playbackLayout.setOnClickListener(this);
        eventRecordLayout.setOnClickListener(this);
        liveChangeLayout.setOnClickListener(this);
    }

    /**
     * Creates the pool and loads the shutter sound only once, allowing up to 10 streams on the
     * system stream. takePhoto relies on soundPool being set.
     */
    public final void initSound() {
        if (soundPool == null) {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
            soundId= soundPool.load(context, R.raw.photo, 1);
        }
    }

    /**
     * Sets the default live URL, the http scheme on port 8192 of the service host, then asks for
     * the camera status, whose reply sets the live-view flag and the rear icon.
     */
    public final void initLiveView() {
        videoViewer.setVisibility(View.VISIBLE);
        isPlaying = false;
        app.setAuthToken("http://" + ServiceFactory.instance().getHost() + ":8192");
        fetchCameraStatus();
    }

    /**
     * Clears isPlaying before stopping, so even a stop that throws, whose exception is only
     * printed, leaves enterLive free to start again.
     */
    private void stopVideo() {
        if (videoViewer != null) {
            try {
                isPlaying = false;
                videoViewer.stopPlayback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        videoViewer.setVisibility(View.GONE);
    }

    /**
     * Requires an inserted SD card and no capture already pending; it shows the wait view and
     * plays the shutter sound before the request is sent.
     */
    public final void takePhoto() {
        if (!app.isSdCardInserted()) {
            CustomToast.showToastStyled(getActivity(), getString(R.string.check_sdcard), 1000, false);
            return;
        }
        if (photoBusy) {
            CustomToast.showToastStyled(getActivity(), getString(R.string.taking_photo), 1000, false);
            return;
        }
        photoBusy = true;
        showWaitView();
        // Plays at full left and right volume with priority 0, no loop and normal rate.
        soundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1.0f);
        if (httpClient == null) {
            this.httpClient = new HttpClient();
        }
        httpClient.captureOneFrame(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                Log.i(TAG, "onNext: " + response);
                if (response.contains("<Status>0</Status>")) {
                    CustomToast.showToastStyled(getActivity(), getString(R.string.taking_photo_sucess), 1000, false);
                } else {
                    CustomToast.showToastStyled(getActivity(), getString(R.string.taking_photo_fail), 1000, false);
                }
                // onNext, onError and onComplete each clear photoBusy and hide the wait view, so
                // the lock ends on whichever of them runs.
                photoBusy = false;
                hideWaitView();
            }
            @Override
            public void onError(Throwable e) {
                photoBusy = false;
                CustomToast.showToastStyled(getActivity(), getString(R.string.taking_photo_error), 1000, false);
                hideWaitView();
            }

            @Override
            public void onComplete() {
                photoBusy = false;
                hideWaitView();
            }
        });
    }

    /**
     * Sends the opposite of the current microphone state. For example, if isAudioRecording is
     * true, "0" is sent, and a success reply flips the flag to false and shows the close-mic
     * toast.
     */
    public final void toggleAudio() {
        if (audioBusy) {
            CustomToast.showToastStyled(getActivity(), getString(R.string.not_control_most), 1000, false);
            return;
        }
        audioBusy = true;
        boolean isAudioRecording = app.isAudioRecording();
        final String soundOnOff = isAudioRecording ? "0" : "1";
        if (httpClient == null) {
            this.httpClient = new HttpClient();
        }
        Log.i(TAG, "soundOnOff: " + soundOnOff);
        httpClient.setAudioRecording(new CommandCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                Log.i(TAG, "response: " + response);
                if (response.contains("<Status>0</Status>")) {
                    // The flag is flipped only after the device confirms, so a failed reply leaves
                    // the icons unchanged.
                    app.setAudioRecording(!app.isAudioRecording());
                    if (app.isAudioRecording()) {
                        CustomToast.showToastStyled(getActivity(), getString(R.string.open_mic_phone), 2000, false);
                    } else {
                        CustomToast.showToastStyled(getActivity(), getString(R.string.close_mic_phone), 2000, false);
                    }
                    updateAudioIcons();
                    app.setMenuRequested(true);
                    app.requestMenuInfo();
                } else {
                    CustomToast.showToastStyled(getActivity(), getString(R.string.network_error), 2000, false);
                }
                // audioBusy is cleared in onNext and onError only; onComplete leaves it alone.
                audioBusy = false;
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "error: ");
                CustomToast.showToastStyled(getActivity(), getString(R.string.contorl_error), 2000, false);
                audioBusy = false;
            }

            @Override
            public void onComplete() {
            }
        }, soundOnOff);
    }

    /**
     * Requires an SD card. Any reply at all, whatever its body, marks streaming as true and shows
     * the emergency icon.
     */
    public final void startEventRecord() {
        if (!app.isSdCardInserted()) {
            CustomToast.showToastStyled(getActivity(), getString(R.string.check_sdcard), 1000, false);
            return;
        }
        if (httpClient == null) {
            this.httpClient = new HttpClient();
        }
        Log.e(TAG, "enterEventRecord: ");
        httpClient.enterEventRecord(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                Log.e(TAG, "onNext: " + response);
                app.setStreaming(true);
                updateEmergencyIcon();
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "onError: " + e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    // Builds the view and starts querying the camera
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(this.TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_my_dvr, container, false);
        bindViews(view);
        setClickListeners();
        initSound();
        initLiveView();
        initFlickerAnimation();
        setupViews();
        initPlaybackDialog(this.context);
        this.isResumed = true;
        this.retryCount = 0;
        return view;
    }

    /**
     * Uses flickerAnimation, so initFlickerAnimation must run before the first call; in
     * onCreateView it runs before setupViews.
     */
    public void updateRecordIndicator() {
        if (app == null) {
            return;
        }
        if (app.isRecording()) {
            recordIcon.setVisibility(View.VISIBLE);
            recordIcon.startAnimation(flickerAnimation);
        } else {
            recordIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the pressed or unpressed microphone artwork for both icons from app.isAudioRecording.
     */
    public void updateAudioIcons() {
        if (app == null) {
            return;
        }
        if (app.isAudioRecording()) {
            micIcon.setBackgroundResource(R.mipmap.xiaoluying_d);
            audioIcon.setBackgroundResource(R.mipmap.luying_d);
        } else {
            micIcon.setBackgroundResource(R.mipmap.xiaoluying_u);
            audioIcon.setBackgroundResource(R.mipmap.luying_u);
        }
    }

    public void updateEmergencyIcon() {
        if (app == null) {
            return;
        }
        if (app.isStreaming()) {
            emergencyIcon.setVisibility(View.VISIBLE);
        } else {
            emergencyIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The rear icon shows only when live view is off.
     */
    public void updateRearIcon() {
        if (app == null) {
            return;
        }
        if (app.isLiveView()) {
            rearIcon.setVisibility(View.GONE);
        } else {
            rearIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A value of 1 sets streaming true; other numbers leave it unchanged, and a null or
     * non-numeric value is caught and logged.
     */
    public final void fetchEventRecordStatus() {
        if (httpClient == null) {
            this.httpClient = new HttpClient();
        }
        Log.i(TAG, "getEventRecordStatus: ");
        httpClient.getEventRecordStatus(new Observer<XmlReturnValue>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlReturnValue response) {
                String val = response.getVal();
                Log.i(TAG, "onNext: getEventRecordStatus = " + response);
                try {
                    int i = Integer.parseInt(val);
                    if (i == 1) {
                        app.setStreaming(true);
                        updateEmergencyIcon();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getEventRecordStatus Exception: " + e);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * The timeRequesting flag prevents overlapping requests. A reply whose status is not "0", or
     * an error, clears it; a reply with status "0" leaves it set.
     */
    public final void requestRecordingTime() {
        if (timeRequesting) {
            return;
        }
        timeRequesting = true;
        if(httpClient == null) {
            this.httpClient = new HttpClient();
        }
        Log.i(TAG, "getRecordingTime: ");
        httpClient.getRecordingTime(new Observer<XmlRecordingTime>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlRecordingTime response) {
                Log.e(TAG, "xmlRecordingTime: " + response);
                if (!"0".equals(response.getStatus())) {
                    timeRequesting = false;
                }
                // Any time other than "0" counts as recording; for example, "0" hides the record
                // icon and any other value shows it flashing.
                if (!response.getTime().equals("0")) {
                    app.setRecording(true);
                } else {
                    app.setRecording(false);
                }
                updateRecordIndicator();
            }

            @Override
            public void onError(Throwable e) {
                app.ignoreMessage("onError: getRecordingTime");
                Log.i(TAG, "error: " + e);
                timeRequesting = false;
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Stores the reported live height on the app as an int parsed from the reply.
     */
    private void requestLiveYInfo() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        httpClient.getLiveYInfo(new Observer<XmlLiveYInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }
            @Override
            public void onNext(XmlLiveYInfo response) {
                Log.i(TAG, "onNext: getLiveYInfo = " + response);
                app.setLiveHeight(Integer.parseInt(response.getHeight()));
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "onError: ");
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Style "6" shows the rr_camera label, and any other value, including null, shows fr_camera.
     */
    public void updateCameraText() {
        if (app == null) {
            return;
        }
        if ("6".equals(app.getPipStyle())) {
            cameraText.setText(R.string.rr_camera);
        } else {
            cameraText.setText(R.string.fr_camera);
        }
    }

    /**
     * Returns early with no context. Each button goes to its action, and checks on SD card or live
     * view come first where needed.
     */
    @Override
    public void onClick(View v) {
        if (this.context == null) {
            return;
        }
        Intent intent = new Intent();
        // The intent and its clear-top flag are used only by the settings button.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (v.getId()) {
            case R.id.audio_layout:
                toggleAudio();
                break;
            case R.id.btn_disconnect:
                // Releases the app's socket before the client manager disconnects.
                app.releaseSocket();
                ClientManager.getInstance().disconnect(app);
                break;
            case R.id.btn_setting:
                intent.setClass(this.context, SettingListActivity.class);
                startActivity(intent);
                break;
            case R.id.event_record_layout:
                startEventRecord();
                break;
            case R.id.live_change_layout:
                // Switching styles is offered only while live view is on; otherwise a toast asks
                // for the front camera.
                if (!app.isLiveView()) {
                    CustomToast.showToastStyled(app.getApplicationContext(), getString(R.string.check_front_camera),
                            1000, false);
                } else {
                    switchPipStyle();
                }
                break;
            case R.id.photo_layout:
                takePhoto();
                break;
            case R.id.playback_layout:
                if (!app.isSdCardInserted()) {
                    CustomToast.showToastStyled(getActivity(), getString(R.string.check_sdcard),
                            1000, false);
                } else {
                    playbackDialog.show();
                }
                break;
        }
    }

    // Hidden state changed: stop the live view when hidden, restart it when shown
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(this.TAG, "onHiddenChanged: " + hidden);
        // Hiding leaves isResumed unchanged, so a stop event while hidden but resumed still
        // schedules a retry; enterLive then plays only if isOnDvrPage holds.
        if (hidden) {
            cancelLiveTimer();
            stopVideo();
            cancelClockTimer();
        } else {
            this.liveDelay = 1000;
            scheduleLiveStart();
            startClockUpdates();
        }
    }

    /**
     * True only when the foreground page is "main_page" and the DVR page is "my_dvr_page", and it
     * gates both enterLive and changeLiveUrl.
     */
    public final boolean isOnDvrPage() {
        return "main_page".equals(this.app.getForegroundPage())
                && "my_dvr_page".equals(this.app.getDvrPage());
    }

    /**
     * Despite the parameter name, true shows the title and bottom bars and hides fullScreenLayout,
     * while false does the reverse. In both cases the viewer's layout is refreshed 100 ms later,
     * after the visibility changes are posted.
     */
    public void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.titleLayout.setVisibility(View.VISIBLE);
            this.fullScreenLayout.setVisibility(View.GONE);
            if (this.videoViewer != null) {
                this.videoViewer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DvrFragment.this.videoViewer.refreshLayout();
                    }
                }, 100L);
                return;
            }
            return;
        }
        this.bottomLayout.setVisibility(View.GONE);
        this.titleLayout.setVisibility(View.GONE);
        this.fullScreenLayout.setVisibility(View.VISIBLE);
        if (this.videoViewer != null) {
            this.videoViewer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DvrFragment.this.videoViewer.refreshLayout();
                }
            }, 100L);
        }
    }

    /**
     * Chooses the URL from the live-view flag: the http scheme on port 8192 of the host when on,
     * or rtsp to the host when off. Playback restarts after 3000 ms only when isOnDvrPage holds.
     */
    public void changeLiveUrl() {
        Log.i(TAG, "changeLiveUrl: ");
        if (app.isLiveView()) {
            app.setAuthToken("http://" + ServiceFactory.instance().getHost() + ":8192");
        } else {
            app.setAuthToken("rtsp://" + ServiceFactory.instance().getHost());
        }
        if (isOnDvrPage()) {
            stopVideo();
            liveDelay = 3000;
            scheduleLiveStart();
        }
    }


    /**
     * Hides the progress bar instead of playing when off the DVR page, when no URL is set or when
     * already playing. Setting isPlaying before startLivePlay stops a second timer tick from
     * starting a duplicate stream.
     */
    public final void enterLive() {
        app.ignoreMessage("enterLive: " + app.getAuthToken() + " isPlaying = " + isPlaying);
        Log.e(TAG, "enterLive: " + app.getAuthToken() + " isPlaying = " + isPlaying);
        if (!isOnDvrPage() || app.getAuthToken() == null || isPlaying) {
            waitProgress.setVisibility(View.GONE);
        } else {
            isPlaying = true;
            startLivePlay();
        }
    }

    /**
     * Plays the URL stored through setAuthToken and read back with getAuthToken.
     */
    public final void startLivePlay() {
        Log.e(TAG, "startLive: live_url = " + app.getAuthToken());
        app.ignoreMessage("startLive: live_url = " + app.getAuthToken());
        videoViewer.setVisibility(View.VISIBLE);
        videoViewer.startPlayback(app.getAuthToken(), true, 300);
    }

    /**
     * The reply body is not checked; any onNext counts as entering movie mode.
     */
    public final void switchToMovieMode() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "enterMovieMode: ");
        httpClient.enterMovieMode(new CommandCallback() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                Log.i(TAG, "response: " + response);
                // Cleared so the next onResume takes the direct live-start path instead of switching
                // mode again.
                app.setPlaybackMode(false);
                // startRecord returns at once if recording is already on, so this does not start a
                // second recording.
                startRecord();
                liveDelay = 1000;
                scheduleLiveStart();
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "error: " + e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Retries on its own until the camera answers "0" or "1".
     */
    public final void fetchCameraStatus() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "getCameraStatus: ");
        httpClient.getCameraStatus(new Observer<XmlReturnValue>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlReturnValue response) {
                String val = response.getVal();
                Log.i(DvrFragment.this.TAG, "getCameraStatus: value = " + val);
                app.ignoreMessage("getCameraStatus: value = " + val);
                // A null value becomes "" and so takes the re-request branch below.
                if (val == null) {
                    val = "";
                }
                // "1" turns live view on and requests the live height; "0" turns it off and shows
                // a toast; any other value sends a new request at once with no limit. Every reply
                // redraws the rear icon.
                if (!val.equals("0")) {
                    if (!val.equals("1")) {
                        fetchCameraStatus();
                    } else {
                        app.setLiveView(true);
                        requestLiveYInfo();
                    }
                } else {
                    app.setLiveView(false);
                    CustomToast.showToastStyled(context, getString(R.string.check_front_camera), 2000, false);
                }
                updateRearIcon();
            }

            @Override
            public void onError(Throwable e) {
                // Each error adds one; errors 1 to 4 retry, and the fifth stops, so at most five
                // failed requests are made per created view.
                retryCount++;
                if (retryCount < 5) {
                    fetchCameraStatus();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Sends "1" to change the recording status only when the app is not already recording, and
     * marks recording only on a success reply.
     */
    private void startRecord() {
        if (app.isRecording()) {
            return;
        }
        if (httpClient == null) {
            this.httpClient = new HttpClient();
        }
        Log.i(TAG, "startRecord: ");
        httpClient.changeRecordStatus(new Observer<String>() {
                                          @Override
                                          public void onSubscribe(Disposable d) {
                                              addDisposable(d);
                                          }

                                          @Override
                                          public void onNext(String response) {
                                              Log.i(TAG, "onNext: " + response);
                                              if (response.contains("<Status>0</Status>")) {
                                                  app.setRecording(true);
                                                  updateRecordIndicator();
                                              }
                                          }

                                          @Override
                                          public void onError(Throwable e) {
                                          }

                                          @Override
                                          public void onComplete() {
                                          }
                                      },
                "1");
    }

    /**
     * Rejects taps within 2000 ms of the last switch, then toggles between styles "6" and "7". For
     * example, "6" sends "7", and a null style is treated as "7" and sends "6".
     */
    public final void switchPipStyle() {
        if (busyTimer != null) {
            CustomToast.showToastStyled(getActivity(), getString(R.string.not_control_most), 1000, false);
            return;
        }
        startBusyTimer();
        if(httpClient == null) {
            this.httpClient = new HttpClient();
        }
        final String pipStyle;
        String style = app.getPipStyle();
        if (style == null) {
            style = "7";
        }
        if (style.equals("6")) {
            pipStyle = "7";
        } else if (!style.equals("7")) {
            // A style other than "6" or "7" gives a null pipStyle, which is sent as is.
            pipStyle = null;
        } else {
            pipStyle = "6";
        }
        Log.i(TAG, "setPIPStyle: " + pipStyle);
        httpClient.setPIPStyle(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String response) {
                Log.e(TAG, "onNext: " + response);
                if (response.contains("<Status>0</Status>")) {
                    // The new style is stored only after the device confirms, then the camera
                    // label is redrawn.
                    app.setPipStyle(pipStyle);
                    updateCameraText();
                } else {
                    CustomToast.showToastStyled(context, getString(R.string.cut_error), 2000, false);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG, "onError: " + e);
            }

            @Override
            public void onComplete() {
            }
        }, pipStyle);
    }

    // Resumed: restart the clock and the live view
    @Override
    public void onResume() {
        super.onResume();
        startClockUpdates();
        this.isResumed = true;
        // Shows the progress bar at once, because in playback mode the live start is scheduled
        // only after the mode switch replies.
        waitProgress.setVisibility(View.VISIBLE);
        Log.i(this.TAG, "onResume: ");
        // In playback mode, movie mode is entered first, and its reply schedules the live start.
        // Otherwise the live start is scheduled after 1000 ms.
        if (this.app.isPlaybackMode()) {
            Log.e(this.TAG, "onResume: 1");
            switchToMovieMode();
            return;
        }
        Log.e(this.TAG, "onResume: 2");
        this.liveDelay = 1000;
        scheduleLiveStart();
    }

    // Paused: stop timers and the live view
    @Override
    public void onPause() {
        super.onPause();
        Log.i(this.TAG, "onPause: ");
        // Clearing isResumed before stopVideo means the viewer's later stop event does not
        // schedule a restart.
        this.isResumed = false;
        cancelLiveTimer();
        cancelClockTimer();
        stopVideo();
    }

    // Releases the shutter sound
    @Override
    public void onDestroy() {
        // Unloads the sound before releasing the pool, and nulling it lets initSound build a new
        // pool if it runs again.
        if (soundPool != null) {
            soundPool.unload(soundId);
            soundPool.release();
            soundPool = null;
        }
        super.onDestroy();
    }

    /**
     * Restarts the flicker each time it ends while recording is on, so the record icon keeps
     * flashing. Once recording stops, the next end hides the icon.
     */
    public void initFlickerAnimation() {
        this.flickerAnimation = AnimationUtils.loadAnimation(this.context, R.anim.flicker);
        this.flickerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (app.isRecording()) {
                    System.gc();
                    recordIcon.startAnimation(animation);
                } else {
                    recordIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Marks the parking icon as selected when parking detection is enabled.
     */
    public void updateParkingIcon() {
        Log.e(TAG, "reflashParkUI: " + app.isParkingEnabled());
        parkingIcon.setSelected(app.isParkingEnabled());
    }

}
