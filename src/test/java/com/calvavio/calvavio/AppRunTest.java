/*
 * Follows the chain of activities the app starts by itself, one after another, until none starts
 * within 5 seconds, and takes the last one as the screen reached. Each activity goes through
 * Robolectric's full create-start-resume setup from the very intent the app sent, so its extras
 * arrive as in a real start.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.CameraPhone.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as its host does (README, "Run the app"): the camera stand-in on loopback with its card
 * folder (-Dcamera.card, default target/camera-card) and the camera.* settings pointing the app at it,
 * the phone on the camera's Wi-Fi, the manifest's launcher activity started with the Application, and
 * every activity the app starts opened in turn; on the home screen "connect" is tapped. The screen the
 * run reaches is drawn to target/app-screen.png (-Dapp.screen) and its visible text printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunTest {

    @Test
    public void runTheApp() throws Exception {
        CameraStub camera = CameraPhone.startCamera(new File(System.getProperty("camera.card", "target/camera-card")));
        CameraPhone.joinWifi("CSM-STUB", 1);
        // The launcher intent comes from the manifest, so the run starts wherever the manifest
        // points.
        Intent next = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        List<String> path = new ArrayList<>();
        Activity screen = null;
        ConnectActivity home = null;
        // The loop ends when startedWithin finds no further explicit intent; screen then holds the
        // last activity opened.
        while (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            path.add(screen.getClass().getSimpleName());
            // Connect is tapped each time ConnectActivity opens, and home keeps the latest one for
            // clean-up.
            if (screen instanceof ConnectActivity) {
                home = (ConnectActivity) screen;
                home.findViewById(R.id.dvr_setting_wifi).performClick();
            }
            next = startedWithin(5000);
        }

        View decor = screen.getWindow().getDecorView();
        // The bitmap takes the size of the decor view as laid out by setup; native graphics mode
        // makes the PNG hold real pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("app.screen", "target/app-screen.png"));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> text = new ArrayList<>();
        visibleText(decor, text);
        System.out.println("== screens: " + String.join(" -> ", path) + "\n== drawn to " + png.getAbsolutePath()
                + "\n== visible text:\n" + String.join("\n", text));
        home.cancelWifiCheckTimer(); // the home screen's 3 s check would outlive the run
        camera.stop();
        // The manifest's launcher must be StartActivity, whatever screens follow it.
        assertEquals(StartActivity.class.getSimpleName(), path.get(0));
        assertTrue(png.length() > 0 && !text.isEmpty());
    }

    /** The next activity the app starts, or null when it starts none within millis. */
    private static Intent startedWithin(long millis) {
        // Polls every 20 ms of looper time, so a limit of 5000 ms allows at most 250 polls.
        for (long waited = 0; waited < millis; waited += 20) {
            Intent next = shadowOf(app()).getNextStartedActivity();
            // getNextStartedActivity removes what it returns, so an intent without a component,
            // such as an implicit one, is dropped and polling goes on.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            CameraPhone.idle(20);
        }
        return null;
    }

    private static void visibleText(View view, List<String> text) {
        // isShown is false when this view or any ancestor is hidden, so the whole subtree is
        // skipped.
        if (!view.isShown()) {
            return;
        }
        // The walk is depth-first in child order, so the text lines follow the layout's order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
