/*
 * Sets up the phone side for the start, connect and Wi-Fi tests on top of CameraFixture.
 * startCamera starts the stub, grants PERMISSIONS and reports the app's own process as the only
 * foreground one. joinWifi and activeNetwork describe the phone's connection through Robolectric
 * shadows, and completeJoin waits for the app to pick a saved network before it marks the phone as
 * joined. waitFor, nextStarted and the toast helpers let tests check what the app did after work
 * on other threads.
 */
package com.calvavio.calvavio;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;
import android.widget.Toast;

import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Shared set-up of the start, connect and Wi-Fi list tests: the camera stand-in on loopback (the app
 * is pointed at it by the camera.* properties), the phone's Wi-Fi and network through Robolectric's
 * shadows, the runtime permissions, and bounded waits that run the main looper.
 */
final class CameraPhone {
    /**
     * Granted all at once in startCamera, so tests begin with location, Wi-Fi and camera
     * permissions already given.
     */
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
            Manifest.permission.CAMERA};

    /**
     * The camera.* properties are set by CameraFixture.startCamera; this adds the permissions and
     * process list.
     */
    static CameraStub startCamera(File card) throws IOException {
        CameraStub camera = CameraFixture.startCamera(card);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // the app's own process is the one in the foreground
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), Process.myPid(), null);
        // The shadowed activity manager then lists only this one process, marked foreground.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        return camera;
    }

    /**
     * Each call gets a new empty temporary card folder.
     */
    static CameraStub startCamera() throws IOException {
        return startCamera(Files.createTempDirectory("card").toFile());
    }

    static WificamApplication app() {
        return (WificamApplication) RuntimeEnvironment.getApplication();
    }

    static WifiManager wifi() {
        return (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
    }

    /** The phone is on the Wi-Fi network ssid (id networkId), and Wi-Fi is the active network. */
    static void joinWifi(String ssid, int networkId) {
        // The shadowed WifiInfo carries the given ssid and networkId and becomes the phone's
        // connection info; activeNetwork then makes Wi-Fi the active type.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(wifi()).setConnectionInfo(info);
        activeNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** type (TYPE_WIFI or TYPE_MOBILE) is connected and is the active network. */
    static void activeNetwork(int type) {
        // A connected and available NetworkInfo of the given type with subtype 0.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set both per type and as the active network, so lookups by type and of the active
        // network agree.
        shadowOf(manager).setNetworkInfo(type, info);
        shadowOf(manager).setActiveNetworkInfo(info);
    }

    /** Plays the phone's part of a join: once the app asked for a saved network, the phone is on it. */
    static void completeJoin(String ssid) {
        // Saved configurations hold the SSID in quotes, so ssid cam1 matches "\"cam1\""; the wait
        // also needs that configuration's networkId to equal the current connection info's
        // networkId.
        waitFor(() -> wifi().getConfiguredNetworks().stream().anyMatch(c -> c.SSID.equals("\"" + ssid + "\"")
                && c.networkId == wifi().getConnectionInfo().getNetworkId()));
        // The network id already in the connection info is reused, and the connection info gets
        // the ssid set.
        joinWifi(ssid, wifi().getConnectionInfo().getNetworkId());
    }

    /** Runs the main looper until done holds, for at most 15 s. */
    static void waitFor(BooleanSupplier done) {
        // Up to 750 rounds of a 20 ms sleep give the 15 s bound; the condition is checked before
        // every round.
        for (int i = 0; i < 750 && !done.getAsBoolean(); i++) {
            idle(20);
        }
        // A plain assertion without a message, unlike CameraFixture.waitFor, which adds the shown
        // toasts.
        assertTrue(done.getAsBoolean());
    }

    static void idle(long millis) {
        // Idling before and after the sleep runs both work already queued and work that other
        // threads posted during it.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started, waiting for it. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from Robolectric's queue, so the first one
        // found is kept in next[0], and the short-circuit stops further calls that would remove
        // later intents.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The text of the app's latest CustomToast, or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    static boolean toastIs(int stringId) {
        // equals on the expected string returns false when toast() gives null.
        return app().getString(stringId).equals(toast());
    }
}
