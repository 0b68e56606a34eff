/*
 * Plays a list of video entries on a SurfaceView through an ijkplayer IMediaPlayer, with a
 * portrait layout and a landscape fullscreen overlay. onCreate binds views and listeners, chooses
 * the list from the intent's page and type, and registers for surface callbacks. Every surface
 * creation runs initPlayer, which tears down any earlier player and prepares the entry at
 * videoPosition. Next and previous only move videoPosition and cycle the surface's visibility. Two
 * Timers post to uiHandler, one refreshing progress every second and one hiding the fullscreen
 * overlay after seven seconds, so view updates stay on the main thread; bus events and the
 * playback controller can also close or reorient the screen.
 */
package com.calvavio.calvavio;

import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.entity.VideoEntity;

import base.BaseActivity;

import bus.EventDispatcher;

import app.databinding.VideoPlayerBaseBinding;

import app.dialog.CustomToast;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.media.FormatUtils;
import app.media.VideoPlaybackController;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import androidx.databinding.DataBindingUtil;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback {
    /**
     * Raw list whose elements are cast to VideoEntity in showVideoInfo; readIntentExtras chooses
     * it by page name, and videoPosition indexes into it.
     */
    public List videoList;
    public String videoPath;
    /**
     * Null until the first surface is created and again after releasePlayer; the progress handler,
     * pausePlayback and resumePlayback check for null before using it.
     */
    public IMediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public LinearLayout backButton;
    public LinearLayout menuBackButton;
    public TextView titleText;
    public TextView menuTitleText;
    public TextView currentTimeText;
    public TextView durationText;
    public TextView menuCurrentTimeText;
    public TextView menuDurationText;
    public ImageView playPauseButton;
    public ImageView nextButton;
    public ImageView prevButton;
    public ImageView menuPauseButton;
    public ProgressBar loadingBar;
    public SeekBar progressBar;
    public SeekBar menuProgressBar;
    public Timer progressTimer;
    public Timer hideControlsTimer;
    public LinearLayout fullscreenBottomBar;
    public LinearLayout fullscreenBottomBarExtra;
    public LinearLayout fullscreenTopBar;
    public LinearLayout fullscreenTopBarExtra;
    public LinearLayout portraitHeader;
    public LinearLayout portraitFooter;
    public LinearLayout portraitControls;
    /**
     * On the DVR page only the value 1 picks the app menus list; any other value picks the DVR
     * video list.
     */
    public int videoType;
    /**
     * Index of the current entry; playNext and playPrevious wrap it, so for a non-empty list it
     * stays within 0 to size minus 1.
     */
    public int videoPosition;
    public int resumePosition;
    public VideoPlaybackController controller;
    public VideoPlayerBaseBinding binding;
    /**
     * Starts true and is changed only by setPortraitMode; toggleControls and the back key both
     * behave differently when it is false.
     */
    public boolean isPortrait = true;

    // Message 0 refreshes the progress display, message 1 toggles (hides) the fullscreen menu.
    public Handler uiHandler = new Handler() {
        // Runs on the main thread that created the Handler, which lets the Timer threads hand work
        // here. For message 0 the position is scaled to the bar's max: with max 100, position
        // 30000 ms and duration 120000 ms, 100 * 30000 / 120000 = 25.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case 0:
                    if (VideoPlayerActivity.this.mediaPlayer != null) {
                        int currentPosition = (int)VideoPlayerActivity.this.mediaPlayer.getCurrentPosition();
                        int duration = (int)VideoPlayerActivity.this.mediaPlayer.getDuration();
                        int progressValue = 0;
                        // The duration is 0 before the stream reports it, so the bars stay at 0
                        // instead of dividing by zero.
                        if (duration != 0) {
                            progressValue = VideoPlayerActivity.this.progressBar.getMax() * currentPosition / duration;
                        }

                        VideoPlayerActivity.this.progressBar.setProgress(progressValue);
                        VideoPlayerActivity.this.menuProgressBar.setProgress(progressValue);
                        VideoPlayerActivity.this.currentTimeText.setText(FormatUtils.formatDuration(currentPosition));
                        VideoPlayerActivity.this.durationText.setText(FormatUtils.formatDuration(duration));
                        VideoPlayerActivity.this.menuCurrentTimeText.setText(FormatUtils.formatDuration(currentPosition));
                        VideoPlayerActivity.this.menuDurationText.setText(FormatUtils.formatDuration(duration));
                    }

                    return;
                case 1:
                    // Message 1 comes only from the hide timer, which toggleControls starts when
                    // it shows the overlay, so toggling again hides it.
                    VideoPlayerActivity.this.toggleControls();
                default:
            }
        }
    };
    public IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            // Playback starts as soon as the asynchronous prepare completes; the loading bar and
            // progress timer wait for the info callback instead.
            iMediaPlayer.start();
        }
    };
    public IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Completion always advances, and playNext wraps past the last entry, so the list
            // plays in a loop.
            CustomToast.showToast(VideoPlayerActivity.this.context,
                    VideoPlayerActivity.this.getString(R.string.auto_play_next), 2000);
            VideoPlayerActivity.this.playNext();
        }
    };
    public IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Reports carrying -38 or Integer.MIN_VALUE in either argument are ignored without
            // changing entry; any other error shows a toast and skips to the next entry. It
            // returns true in every case.
            if (what != -38 && what != Integer.MIN_VALUE && extra != -38 && extra != Integer.MIN_VALUE) {
                CustomToast.showToast(VideoPlayerActivity.this.context,
                        VideoPlayerActivity.this.getString(R.string.error_paly_next), 2000);
                VideoPlayerActivity.this.playNext();
            }

            return true;
        }
    };
    public IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            Log.i("VideoPlayerActivity", "onInfo: what = " + what);
            // Only info code 3 ends the loading state: the spinner hides, both buttons get the
            // playing icon and the progress timer starts. SeekListener ignores drags until the
            // spinner is gone.
            if (what == 3) {
                VideoPlayerActivity.this.loadingBar.setVisibility(View.GONE);
                VideoPlayerActivity.this.playPauseButton.setBackgroundResource(R.drawable.bongt_icon);
                VideoPlayerActivity.this.menuPauseButton.setBackgroundResource(R.drawable.bongt_icon);
                VideoPlayerActivity.this.startProgressTimer();
            }

            return true;
        }
    };
    public IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
            // The percent goes directly into the secondary progress of both bars, and only on the
            // DVR page, where the source is opened as a URI.
            if ("dvr_video_player".equals(VideoPlayerActivity.this.pageName)) {
                Log.i("VideoPlayerActivity", "onBufferingUpdate: " + percent);
                VideoPlayerActivity.this.progressBar.setSecondaryProgress(percent);
                VideoPlayerActivity.this.menuProgressBar.setSecondaryProgress(percent);
            }

        }
    };

    /**
     * Copies the binding's views into fields; bindListeners, setPortraitMode and the handlers all
     * dereference these, so this must run first.
     */
    private void bindViews() {
        this.surfaceView = this.binding.surVideoplayer;
        this.backButton = this.binding.btnVideoPlayerBack;
        this.menuBackButton = this.binding.videoMenuBack;
        this.titleText = this.binding.videoTitle;
        this.menuTitleText = this.binding.videoMenuTitle;
        this.currentTimeText = this.binding.positionTime;
        this.durationText = this.binding.durationTime;
        this.progressBar = this.binding.seekbar;
        this.menuProgressBar = this.binding.videoMenuSeekbar;
        this.menuCurrentTimeText = this.binding.videoMenuPosition;
        this.menuDurationText = this.binding.videoMenuDurtion;
        this.loadingBar = this.binding.refreshListFooterProgressbar;
        this.playPauseButton = this.binding.playPause;
        this.menuPauseButton = this.binding.videoMenuPause;
        this.nextButton = this.binding.playNext;
        this.prevButton = this.binding.playPrev;
        this.portraitControls = this.binding.layoutVideoPlayerTitle;
        this.portraitFooter = this.binding.layoutXiabanbufeng;
        this.portraitHeader = this.binding.layoutEmpty;
        this.fullscreenBottomBar = this.binding.videoPlayerMenuBottom1;
        this.fullscreenBottomBarExtra = this.binding.videoPlayerMenuBottom2;
        this.fullscreenTopBar = this.binding.videoPlayerMenuTop1;
        this.fullscreenTopBarExtra = this.binding.videoPlayerMenuTop2;
    }

    /**
     * The DVR page uses app menus for type 1 and the DVR list otherwise; the local page uses the
     * video entities. Any other page name leaves videoList null. A missing position extra means
     * entry 0.
     */
    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.pageName = intent.getStringExtra("page");
        this.videoPosition = intent.getIntExtra("position", 0);
        this.videoType = intent.getIntExtra("type", 0);
        // The "page" extra must be present, because a switch on a null String throws
        // NullPointerException.
        switch(this.pageName) {
            case "dvr_video_player":
                if (this.videoType == 1) {
                    this.videoList = this.appData.getAppMenus();
                } else {
                    this.videoList = this.appData.getDvrVideoList();
                }
                return;
            case "local_video_player":
                this.pageName = "local_video_player";
                this.videoList = this.appData.getVideoEntities();
        }

    }

    /**
     * Portrait clears FLAG_FULLSCREEN, shows the header, footer, controls and seek bar, and hides
     * every overlay bar and the menu pause button. Landscape sets the flag and hides the portrait
     * parts but leaves the overlay untouched, so it stays hidden until a surface tap runs
     * toggleControls.
     */
    private void setPortraitMode(boolean enablePortrait) {
        this.isPortrait = enablePortrait;
        WindowManager.LayoutParams windowParams;
        if (enablePortrait) {
            windowParams = this.getWindow().getAttributes();
            windowParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(windowParams);
            // Without this, a hide message arriving after a return to landscape would find the
            // bars gone and show them instead.
            this.cancelControlsHideTimer();
            this.portraitHeader.setVisibility(View.VISIBLE);
            this.portraitFooter.setVisibility(View.VISIBLE);
            this.portraitControls.setVisibility(View.VISIBLE);
            this.fullscreenBottomBar.setVisibility(View.GONE);
            this.fullscreenBottomBarExtra.setVisibility(View.GONE);
            this.fullscreenTopBar.setVisibility(View.GONE);
            this.fullscreenTopBarExtra.setVisibility(View.GONE);
            this.menuPauseButton.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            windowParams = this.getWindow().getAttributes();
            windowParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            this.getWindow().setAttributes(windowParams);
            this.portraitHeader.setVisibility(View.GONE);
            this.portraitFooter.setVisibility(View.GONE);
            this.portraitControls.setVisibility(View.GONE);
            this.progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * The activity handles every click by view id in onClick; each seek bar gets its own
     * SeekListener instance.
     */
    private void bindListeners() {
        this.surfaceView.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.menuBackButton.setOnClickListener(this);
        this.playPauseButton.setOnClickListener(this);
        this.menuPauseButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.prevButton.setOnClickListener(this);
        this.progressBar.setOnSeekBarChangeListener(new VideoPlayerActivity.SeekListener());
        this.menuProgressBar.setOnSeekBarChangeListener(new VideoPlayerActivity.SeekListener());
    }

    /**
     * Resets the screen for the entry at videoPosition before preparing: loading spinner on,
     * paused icon on both buttons, title set, progress and times zeroed. It also sets videoPath,
     * which setDataSourceAndPrepare reads, and it needs a non-null videoList with videoPosition in
     * range.
     */
    private void showVideoInfo() {
        this.loadingBar.setVisibility(View.VISIBLE);
        this.playPauseButton.setBackgroundResource(R.drawable.bongf_icon);
        this.menuPauseButton.setBackgroundResource(R.drawable.bongf_icon);
        this.titleText.setText(((VideoEntity) this.videoList.get(this.videoPosition)).getVideoFullName());
        this.menuTitleText.setText(((VideoEntity) this.videoList.get(this.videoPosition)).getVideoFullName());
        // The path from getFilepath_M is parsed as a URI on the DVR page and passed as a plain
        // path otherwise.
        this.videoPath = ((VideoEntity) this.videoList.get(this.videoPosition)).getFilepath_M();
        Log.i("VideoPlayerActivity", "videoPath: " + this.videoPath);
        this.progressBar.setProgress(0);
        this.menuProgressBar.setProgress(0);
        this.progressBar.setSecondaryProgress(0);
        this.menuProgressBar.setSecondaryProgress(0);
        this.currentTimeText.setText(FormatUtils.formatDuration(0));
        this.durationText.setText(FormatUtils.formatDuration(0));
        this.menuCurrentTimeText.setText(FormatUtils.formatDuration(0));
        this.menuDurationText.setText(FormatUtils.formatDuration(0));
    }

    /**
     * Each subscription goes to addDisposable and is delivered on the main thread, where finish is
     * called. Events 259, 2751 and 43530 close only the DVR player; event 267 closes any page, but
     * only when appData.isCarMoving() returns true.
     */
    @Override
    public void observeBusEvents() {
        this.addDisposable(EventDispatcher.getInstance().toObservable(259, Boolean.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            public void accept(Boolean x) {
                if ("dvr_video_player".equals(VideoPlayerActivity.this.pageName)) {
                    VideoPlayerActivity.this.finish();
                }

            }
        }));
        this.addDisposable(EventDispatcher.getInstance().toObservable(2751, Object.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            public void accept(Object x) {
                if ("dvr_video_player".equals(VideoPlayerActivity.this.pageName)) {
                    VideoPlayerActivity.this.finish();
                }

            }
        }));
        this.addDisposable(EventDispatcher.getInstance().toObservable(267, Object.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            public void accept(Object x) {
                if (VideoPlayerActivity.this.appData.isCarMoving()) {
                    VideoPlayerActivity.this.finish();
                }

            }
        }));
        this.addDisposable(EventDispatcher.getInstance().toObservable(43530, Object.class).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Object>() {
            public void accept(Object x) {
                if ("dvr_video_player".equals(VideoPlayerActivity.this.pageName)) {
                    VideoPlayerActivity.this.finish();
                }

            }
        }));
    }

    /**
     * Binds the controller on every start but marks it active only when the foreground page is
     * "main_page"; onStop undoes this on the same test.
     */
    public void onStart() {
        Log.i("VideoPlayerActivity", "onStart: ");
        super.onStart();
        this.controller.bindActivity(this);
        if ("main_page".equals(this.appData.getForegroundPage())) {
            this.controller.setActive(true);
        }

    }

    /**
     * Pausing stops the progress timer too; no lifecycle method in this class calls
     * resumePlayback.
     */
    public void onPause() {
        super.onPause();
        this.pausePlayback();
    }

    /**
     * Every creation, including the ones caused by hiding and showing the surface, builds a fresh
     * player for the current videoPosition. The changed and destroyed callbacks do nothing; the
     * player is released only by the next initPlayer or onDestroy.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.initPlayer();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Order matters: showVideoInfo sets videoPath first, and releasePlayer stops the previous
     * player and its timers before a new one takes the same surface and listeners.
     */
    public final void initPlayer() {
        this.showVideoInfo();
        this.releasePlayer();
        this.mediaPlayer = new IjkMediaPlayer();
        // The holder comes from setupSurface, which must have run in onCreate.
        this.mediaPlayer.setDisplay(this.surfaceHolder);
        this.mediaPlayer.setOnPreparedListener(this.preparedListener);
        this.mediaPlayer.setOnCompletionListener(this.completionListener);
        this.mediaPlayer.setOnErrorListener(this.errorListener);
        this.mediaPlayer.setOnInfoListener(this.infoListener);
        this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingListener);
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.setDataSourceAndPrepare();
    }

    public final void hideSurface() {
        this.surfaceView.setVisibility(View.GONE);
    }

    /**
     * Registers this activity for surface callbacks, which drive initPlayer, and keeps the screen
     * on while the surface is shown.
     */
    public final void setupSurface() {
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        this.surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.surfaceHolder.setKeepScreenOn(true);
    }

    // Hiding and showing the surface recreates it, which restarts playback in surfaceCreated.
    public void playNext() {
        // With 5 entries, position 4 becomes (4 + 1) % 5 = 0; the modulo needs a non-empty list.
        this.videoPosition = (this.videoPosition + 1) % this.videoList.size();
        this.resumePosition = 0;
        this.hideSurface();
        this.showSurface();
    }

    /**
     * The timer is cancelled first so the time labels freeze at the paused position.
     */
    public void pausePlayback() {
        if (this.mediaPlayer != null) {
            Log.i("VideoPlayerActivity", "pause: ");
            this.playPauseButton.setBackgroundResource(R.drawable.bongf_icon);
            this.menuPauseButton.setBackgroundResource(R.drawable.bongf_icon);
            this.cancelProgressTimer();
            this.mediaPlayer.pause();
        }

    }

    /**
     * The restarted timer has no initial delay, so the labels refresh immediately.
     */
    public void resumePlayback() {
        if (this.mediaPlayer != null) {
            Log.i("VideoPlayerActivity", "play: ");
            this.playPauseButton.setBackgroundResource(R.drawable.bongt_icon);
            this.menuPauseButton.setBackgroundResource(R.drawable.bongt_icon);
            this.startProgressTimer();
            this.mediaPlayer.start();
        }

    }

    /**
     * prepareAsync returns at once and preparedListener starts playback later. An exception from
     * setDataSource or prepareAsync is only printed: the player stays unprepared, the spinner
     * stays visible, and nothing advances.
     */
    public final void setDataSourceAndPrepare() {
        try {
            if ("dvr_video_player".equals(this.pageName)) {
                this.mediaPlayer.setDataSource(this.getApplicationContext(), Uri.parse(this.videoPath));
            } else {
                this.mediaPlayer.setDataSource(this.videoPath);
            }

            this.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing in portrait. If both the bottom and top bars are gone, all overlay parts
     * animate in and a 7000 ms hide timer starts; otherwise they all animate out and the timer is
     * cancelled, so a manual hide leaves no pending message that would reopen the overlay.
     */
    public final void toggleControls() {
        if (!this.isPortrait) {
            if (View.GONE == this.fullscreenBottomBar.getVisibility() && View.GONE == this.fullscreenTopBar.getVisibility()) {
                this.scheduleControlsHide();
                this.fullscreenBottomBar.setVisibility(View.VISIBLE);
                this.fullscreenBottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenubottom_in));
                this.fullscreenBottomBarExtra.setVisibility(View.VISIBLE);
                this.fullscreenBottomBarExtra.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenubottom_in));
                this.fullscreenTopBar.setVisibility(View.VISIBLE);
                this.fullscreenTopBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenutop_in));
                this.fullscreenTopBarExtra.setVisibility(View.VISIBLE);
                this.fullscreenTopBarExtra.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenutop_in));
                this.menuPauseButton.setVisibility(View.VISIBLE);
                this.menuPauseButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenu_pause_show));
            } else {
                this.cancelControlsHideTimer();
                this.fullscreenBottomBar.setVisibility(View.GONE);
                this.fullscreenBottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenubottom_out));
                this.fullscreenBottomBarExtra.setVisibility(View.GONE);
                this.fullscreenBottomBarExtra.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenubottom_out));
                this.fullscreenTopBar.setVisibility(View.GONE);
                this.fullscreenTopBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenutop_out));
                this.fullscreenTopBarExtra.setVisibility(View.GONE);
                this.fullscreenTopBarExtra.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenutop_out));
                this.menuPauseButton.setVisibility(View.GONE);
                this.menuPauseButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.videomenu_pause_hide));
            }
        }

    }

    public void playPrevious() {
        // Wraps backwards: with 5 entries, position 0 becomes 4; any other position just
        // decrements.
        if (this.videoPosition == 0) {
            this.videoPosition = this.videoList.size() - 1;
        } else {
            --this.videoPosition;
        }

        this.resumePosition = 0;
        this.hideSurface();
        this.showSurface();
    }

    /**
     * Cancels both timers first. stop can throw in some player states, so finally still releases
     * the player and sets the field to null, which the null checks elsewhere rely on. A second
     * call only cancels timers again.
     */
    public final void releasePlayer() {
        this.cancelProgressTimer();
        this.cancelControlsHideTimer();
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }

    }

    public final void showSurface() {
        this.surfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * TimerTask runs on the Timer's own thread, so it only posts message 0 and leaves view work to
     * uiHandler. It fires now and then every 1000 ms; cancelling first keeps at most one progress
     * timer running.
     */
    public final void startProgressTimer() {
        this.cancelProgressTimer();
        this.progressTimer = new Timer();
        this.progressTimer.schedule(new TimerTask() {
            public void run() {
                VideoPlayerActivity.this.uiHandler.sendEmptyMessage(0);
            }
        }, 0L, 1000L);
    }

    /**
     * One-shot: fires once after 7000 ms, and calling again replaces any earlier pending hide.
     */
    public final void scheduleControlsHide() {
        this.cancelControlsHideTimer();
        this.hideControlsTimer = new Timer();
        this.hideControlsTimer.schedule(new TimerTask() {
            public void run() {
                VideoPlayerActivity.this.uiHandler.sendEmptyMessage(1);
            }
        }, 7000L);
    }

    /**
     * Works when no timer exists. A cancelled Timer cannot schedule again, so the field is cleared
     * and startProgressTimer makes a new one.
     */
    public final void cancelProgressTimer() {
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }

        this.progressTimer = null;
    }

    public final void cancelControlsHideTimer() {
        if (this.hideControlsTimer != null) {
            this.hideControlsTimer.cancel();
        }

        this.hideControlsTimer = null;
    }

    /**
     * bindViews runs before bindListeners, which uses the fields. readIntentExtras runs before
     * setupSurface, because the surface callback leads to showVideoInfo reading videoList and
     * videoPosition.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_video_player);
        this.controller = VideoPlaybackController.getInstance(this.getApplicationContext());
        this.bindViews();
        this.bindListeners();
        this.readIntentExtras();
        this.setupSurface();
    }

    /**
     * Portrait and landscape map to setPortraitMode; any other orientation value leaves the layout
     * as it is.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("VideoPlayerActivity", "onConfigurationChanged: " + newConfig.orientation);
        System.gc();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setPortraitMode(true);
        }

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setPortraitMode(false);
        }

    }

    /**
     * Both pause buttons share one case, where isPlaying decides between pausing and resuming.
     * Tapping the surface toggles the overlay. The menu back button passes 7 to the controller's
     * setOrientation instead of finishing, as the back key does in landscape.
     */
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btn_video_player_back:
                this.finish();
                break;
            case R.id.play_next:
                this.playNext();
                break;
            case R.id.play_pause:
            case R.id.video_menu_pause:
                if (this.mediaPlayer.isPlaying()) {
                    this.pausePlayback();
                } else {
                    this.resumePlayback();
                }
                break;
            case R.id.play_prev:
                this.playPrevious();
                break;
            case R.id.sur_videoplayer:
                this.toggleControls();
                break;
            case R.id.video_menu_back:
                this.controller.setOrientation(7);
        }

    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In landscape the back key is consumed by returning true and passed on as
        // setOrientation(7); in portrait it gets default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !this.isPortrait) {
            this.controller.setOrientation(7);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Mirrors onStart: if the foreground page is not "main_page" the controller is unbound; if it
     * is, the controller is marked inactive unless the current page is "my_dvr_page".
     */
    public void onStop() {
        Log.i("VideoPlayerActivity", "onStop: ");
        super.onStop();
        if (!"main_page".equals(this.appData.getForegroundPage())) {
            this.controller.unbindActivity();
        } else if (!"my_dvr_page".equals(this.appData.getCurrentPage())) {
            this.controller.setActive(false);
        }

    }

    /**
     * Releases the player and cancels both timers, since the surface callbacks never do.
     */
    public void onDestroy() {
        super.onDestroy();
        this.releasePlayer();
    }

    /**
     * Seeks only when the finger lifts; progress changes and touch start are ignored.
     */
    public class SeekListener implements SeekBar.OnSeekBarChangeListener {
        public SeekListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Drags are ignored while the spinner shows, from showVideoInfo until info code 3.
            if (VideoPlayerActivity.this.loadingBar.getVisibility() != View.VISIBLE) {
                // Treats progress as a percentage: duration 120000 ms with progress 25 gives
                // 120000 * 25 / 100.0F = 30000 ms.
                long seekPosition = (long)(VideoPlayerActivity.this.mediaPlayer.getDuration() * seekBar.getProgress() / 100.0F);
                VideoPlayerActivity.this.mediaPlayer.seekTo(seekPosition);
            }
        }
    }
}
