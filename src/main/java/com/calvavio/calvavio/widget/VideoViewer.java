/*
 * Plays a stream on this SurfaceView with MediaPlayer and reports progress to a Handler.
 * startPlayback records the URL and opens a player at once if the surface exists; otherwise
 * surfaceCreated opens it later. stopPlayback and any self-stop clear the URL, so the surface
 * coming back does not restart playback. A delayed Runnable turns long buffering into a spinner
 * signal, and the reported video size drives onMeasure, which shrinks one side to keep the aspect
 * ratio.
 */
package com.calvavio.calvavio.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Live view: plays a stream URL with MediaPlayer on this surface, fitted to the video's aspect
 * ratio. Reports to the handler through Message.arg1: 1001 playback stopped by itself (error, end
 * of stream, surface gone), 1002 started, 1006 buffering with arg2 0 (begins) or 100 (done).
 */
public class VideoViewer extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "VideoViewer";

    public Handler handler;
    public MediaPlayer player;
    public String url;
    public boolean live;
    public int cacheMs;
    /**
     * Set and cleared by the surface callbacks; startPlayback opens a player right away only while
     * this is true.
     */
    public boolean surfaceReady;
    /**
     * Stays 0 until the player reports a size; until then onMeasure keeps the size the parent
     * gives.
     */
    public int videoWidth;
    public int videoHeight;

    // Posted after cacheMs of buffering, so short stalls don't bring up the spinner.
    private final Runnable showBuffering = new Runnable() {
        @Override
        public void run() {
            report(1006, 0);
        }
    };

    public VideoViewer(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public VideoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Plays url once the surface exists. live marks a stream without an end: buffering percent
     * updates are then not reported. cacheMs is how long buffering may last before 1006/0 is sent.
     */
    public void startPlayback(String url, boolean live, int cacheMs) {
        // Releasing first drops any earlier player and its pending buffering signal, so at most
        // one player and one showBuffering post exist at a time.
        release();
        this.url = url;
        this.live = live;
        this.cacheMs = cacheMs;
        // The delay counts from now, so a prepare longer than cacheMs sends 1006 with 0 before
        // playback starts. For example, with cacheMs 500 and a 2-second prepare, the spinner
        // signal goes out after half a second.
        postDelayed(showBuffering, cacheMs);
        if (surfaceReady) {
            open();
        }
    }

    public void stopPlayback() {
        // Clearing url first keeps surfaceCreated from reopening. Unlike a self-stop, nothing is
        // reported.
        url = null;
        release();
    }

    // Lays the view out again for its new container size, keeping the video's aspect ratio.
    public void refreshLayout() {
        requestLayout();
        invalidate();
    }

    private void open() {
        // All listeners are set before prepareAsync, so no early callback is missed.
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // bufferingDone cancels the pending signal and sends 1006 with 100 before 1002, so
                // the spinner is gone when the start is reported.
                mp.start();
                bufferingDone();
                report(1002, 0);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    // A new stall starts the delay again. If the stall ends first, bufferingDone
                    // cancels the signal and 1006 with 0 never goes out for it.
                    postDelayed(showBuffering, cacheMs);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    bufferingDone();
                }
                return false;
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                // For files, the percent goes out as arg2 with event 1006, so 1006 with 100 can
                // also mean fully buffered.
                if (!live) {
                    report(1006, percent);
                }
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                videoWidth = width;
                videoHeight = height;
                // Only the stored size changes here; onMeasure applies it on the next layout pass.
                refreshLayout();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, "onError: " + what + ", " + extra);
                stopByItself();
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion, and the stop and 1001 are sent only once.
                return true;
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stopByItself();
            }
        });
        try {
            player.setDataSource(url);
            player.setDisplay(getHolder());
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "open: " + url, e);
            // A failure in setDataSource, setDisplay or prepareAsync ends the same way as a
            // playback error: the player is released and 1001 is reported.
            stopByItself();
        }
    }

    private void bufferingDone() {
        removeCallbacks(showBuffering);
        // Sent even when 1006 with 0 never went out, so the handler must accept a done without a
        // begin.
        report(1006, 100);
    }

    private void stopByItself() {
        url = null;
        release();
        report(1001, 0);
    }

    private void release() {
        removeCallbacks(showBuffering);
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void report(int event, int value) {
        if (handler != null) {
            // what is always 0; the event goes in arg1 and its value in arg2.
            handler.obtainMessage(0, event, value).sendToTarget();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // Opens only for a playback that is still wanted and not already running, for example when
        // startPlayback was called before the surface existed.
        if (url != null && player == null) {
            open();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        // Without a surface the player can't go on; a running stream counts as stopped.
        if (player != null) {
            stopByItself();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a video size, this is the size the parent allows, or 0 when the parent sets no
        // limit.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            // Compares aspect ratios without division. For example, a 1920x1080 video in a
            // 1000x1000 space gives 1920000 > 1080000, so height becomes 1000*1080/1920 = 562 and
            // width stays 1000.
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }
}
