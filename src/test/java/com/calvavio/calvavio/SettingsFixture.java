/*
 * Static helpers shared by the settings tests. start brings up a CameraStub over a new temporary
 * card directory and sets the card-inserted and camera-connected flags; open, click, text and
 * shown then drive and read the pages. Answers arrive after the call returns, so get and waitFor
 * poll: each round drains the main looper and sleeps 20 ms. When a wait runs out it fails with the
 * latest toast text, which shows what the app last reported.
 */
package com.calvavio.calvavio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import io.reactivex.Observer;
import io.reactivex.observers.DisposableObserver;

/**
 * Shared set-up of the camera settings tests: the camera stand-in on loopback (the camera.* properties
 * point the app at it), the state a camera session leaves (card in, camera connected), bounded waits
 * that run the main looper while the stand-in answers on the io threads, and the latest toast.
 */
final class SettingsFixture {
    static CameraStub start() throws IOException {
        // createTempDirectory makes a new directory on every call, so files one test puts on the
        // card never show up in another test.
        CameraStub camera = CameraFixture.startCamera(Files.createTempDirectory("card").toFile());
        // The pages check these flags before they send anything, so tests that exercise those
        // refusals clear the flags again.
        app().setSdCardInserted(true);
        app().setDvrConnected(true);
        return camera;
    }

    static WificamApplication app() {
        return (WificamApplication) RuntimeEnvironment.getApplication();
    }

    static <T extends Activity> T open(Class<T> page) {
        return Robolectric.buildActivity(page).setup().get();
    }

    static void click(Activity page, int id) {
        page.findViewById(id).performClick();
        // Draining the looper after the click runs everything the click posted, so a toast shown
        // at once or a page start can be asserted straight away; camera replies may still need
        // waitFor.
        idle();
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The reply of one HttpClient request, e.g. get(o -> new HttpClient().getSettingStatus(o)). */
    @SuppressWarnings("unchecked")
    static <T> T get(Consumer<Observer<T>> request) {
        // The one-slot array lets the anonymous observer pass its result out of the lambda. An
        // error fills the same slot, so the wait ends on either outcome.
        Object[] reply = new Object[1];
        request.accept(new DisposableObserver<T>() {
            public void onNext(T t) { reply[0] = t; }
            public void onError(Throwable e) { reply[0] = e; }
            public void onComplete() { }
        });
        // A request that only completes without emitting a value leaves the slot empty, so the
        // call fails after the 10 s bound.
        waitFor(() -> reply[0] != null);
        return (T) reply[0];
    }

    /** Runs the main looper until done holds, for at most 10 s. */
    static void waitFor(BooleanSupplier done) {
        // 500 rounds of 20 ms sleeps make the 10 s bound. The condition is tested before each
        // round, so a condition that already holds costs no sleep.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Testing once more after the loop lets a condition that became true during the last sleep
        // still pass.
        assertTrue("timed out, last toast: " + toast(), done.getAsBoolean());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // The text comes from the tv_msg view inside the toast's own view, not from a toast text
        // property; the result is null when no toast has been shown.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    static boolean toastIs(int stringId) {
        // With no toast, equals(null) is false, so a missing toast never matches.
        return app().getString(stringId).equals(toast());
    }
}
