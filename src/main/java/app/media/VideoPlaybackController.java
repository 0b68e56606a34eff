/*
 * A process-wide orientation listener. Sensor readings arrive in onOrientationChanged and are
 * mapped to one of three orientations; when that differs from the last request, it is applied to
 * the bound activity and reported to the listener. The sensor runs only while active is true and
 * an activity is bound, and every setter calls update to enforce that. The activity is held
 * strongly until unbindActivity, so screens should unbind when they go away.
 */
package app.media;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the bound activity with the phone: while active, holding the phone sideways requests
 * landscape and holding it upright requests portrait. An orientation set with setOrientation (the
 * back key in landscape sends 7, sensor portrait) is kept until the phone is held upright.
 */
public class VideoPlaybackController extends OrientationEventListener {

    public interface ClientConnectionStateListener {
        // Called after the controller has requested a new orientation.
        void onStateChanged();
    }

    private static VideoPlaybackController instance;

    public Activity activity;
    public ClientConnectionStateListener listener;
    public boolean active;
    public boolean held;
    public int requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    private VideoPlaybackController(Context context) {
        super(context);
    }

    public static synchronized VideoPlaybackController getInstance(Context context) {
        if (instance == null) {
            instance = new VideoPlaybackController(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(ClientConnectionStateListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
        update();
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
        update();
    }

    public void unbindActivity() {
        this.activity = null;
        update();
    }

    public void setOrientation(int orientation) {
        held = true;
        apply(orientation);
    }

    private void update() {
        if (active && activity != null) {
            enable();
        } else {
            disable();
        }
    }

    private void apply(int orientation) {
        // requested is recorded even with no activity bound, so the next reading is compared
        // against it.
        requested = orientation;
        if (activity != null) {
            activity.setRequestedOrientation(orientation);
        }
        if (listener != null) {
            listener.onStateChanged();
        }
    }

    @Override
    public void onOrientationChanged(int degrees) {
        int wanted;
        // Angles between the ranges, such as 45 degrees, are ignored. The screen then does not
        // flip near the boundaries, and the last orientation stays.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        } else if (degrees > 340 || degrees < 20) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (degrees > 70 && degrees < 110) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (degrees > 250 && degrees < 290) {
            wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        // Example: after setOrientation(7), readings of 90 are dropped. A reading of 5 clears held
        // and, since portrait (1) differs from 7, requests portrait.
        if (held) {
            if (wanted != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                return;
            }
            held = false;
        }
        if (wanted != requested) {
            apply(wanted);
        }
    }
}
