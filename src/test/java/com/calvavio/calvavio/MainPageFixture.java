/*
 * Shared state for the tab screen tests. The constructor pauses Choreographer, makes a temporary
 * card directory, starts the CameraStub on it through CameraFixture, and marks the application as
 * connected with an SD card. open then builds MainActivity on a chosen page. close must run after
 * each test to destroy the activity and stop the stub. waitFor and idle drive the paused main
 * looper in steps of looper time while the stub answers on other threads.
 */
package com.calvavio.calvavio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared set-up of the tab screen tests: the camera stand-in on loopback, the state a connected session leaves, MainActivity. */
public class MainPageFixture {
    /**
     * Temporary directory the stub uses as the camera's SD card; taken photos land under it.
     */
    public final File card;
    public final CameraStub stub;
    public final WificamApplication app = (WificamApplication) RuntimeEnvironment.getApplication();
    public ActivityController<MainActivity> controller;
    public MainActivity main;

    public MainPageFixture() throws Exception {
        // Frames run only as idle() moves the clock, else the recording icon's endless flicker never lets idle() end.
        ShadowChoreographer.setPaused(true);
        card = Files.createTempDirectory("card").toFile();
        // The stub is started from card, so the two stay paired for the whole test.
        stub = CameraFixture.startCamera(card);
        app.setSdCardInserted(true);
        app.setDvrConnected(true);
    }

    public MainActivity open(String page) {
        app.setDvrPage(page);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(); // the first layout pass
        return main = controller.get();
    }

    public void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    public void close() {
        // controller is null when open never ran, and then only the stub is stopped.
        if (controller != null) controller.pause().stop().destroy();
        stub.stop();
    }

    public String text(int id) {
        return app.getString(id);
    }

    /** Idles the main looper until the condition holds (the stand-in answers on io threads). */
    public static void waitFor(BooleanSupplier condition) {
        // Up to 400 rounds of one 20 ms looper step and a 25 ms real sleep: about 10 s of wall
        // time and 8 s of looper time before giving up.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle and check, so a condition that became true during the final sleep still
        // passes.
        idle();
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    /** Runs the main looper 20 ms on: the due messages and the view frames (a pending layout pass holds plain messages back). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    public static String toastText() {
        // Null when no toast has been shown yet, which lets waitFor poll for the first one.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }
}
