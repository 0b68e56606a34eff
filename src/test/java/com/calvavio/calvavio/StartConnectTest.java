/*
 * Robolectric tests that drive the start screen and the home screen's connect button against a
 * CameraStub that is started fresh before each test and stopped after it. Each test sets up the
 * phone through CameraPhone helpers (saved preferences, database rows, Wi-Fi, location, active
 * network), clicks a view, then checks the next started activity, the toast, the connect label and
 * the WificamApplication state. Outcomes that arrive later are polled with waitFor, while
 * nextStarted is read straight after a click wherever the launch is expected to have happened
 * already.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.CameraPhone.app;
import static com.calvavio.calvavio.CameraPhone.joinWifi;
import static com.calvavio.calvavio.CameraPhone.nextStarted;
import static com.calvavio.calvavio.CameraPhone.toastIs;
import static com.calvavio.calvavio.CameraPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.widget.TextView;

import com.calvavio.calvavio.greendao.FileUrlInfo;
import com.calvavio.calvavio.greendao.FwInfo;
import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;

import app.media.DbManager;
import permissions.PermissionRequester;

@RunWith(RobolectricTestRunner.class)
public class StartConnectTest {
    /**
     * Camera the app talks to; a few tests stop it early to make it silent, and stopCamera still
     * runs after them.
     */
    private CameraStub camera;

    @Before
    public void startCamera() throws Exception {
        camera = CameraPhone.startCamera();
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    /**
     * Runs ConnectActivity through the full setup lifecycle; every call makes a new instance, so a
     * test that clicks several times keeps the returned one.
     */
    private static ConnectActivity home() {
        return Robolectric.buildActivity(ConnectActivity.class).setup().get();
    }

    /**
     * The connect button's label is how the tests read the state shown to the user: connect_sucess
     * after a session, connect_click_connect when idle or after a failure.
     */
    private static String connectText(ConnectActivity home) {
        return ((TextView) home.findViewById(R.id.dvr_setting_wifi)).getText().toString();
    }

    @Test
    public void launchLoadsTheSavedStateAndOpensHomeOnce() throws Exception {
        // Seeds what StartActivity loads at launch: a saved SSID, the auto-screen switch, a
        // non-media file in the photo folder and two firmware records whose files don't exist.
        app().getSharedPreferences("wifi_info", 0).edit().putString("WifiSSID", "CSM-1234").commit();
        app().getSharedPreferences("setting_info", 0).edit().putString("auto_screen", "ON").commit();
        File stray = new File(config.AppPaths.photoPath, "notes.txt");
        stray.getParentFile().mkdirs();
        assertTrue(stray.createNewFile());
        for (String model : new String[]{"CSM-D1", "CSM-D2"}) { // firmware whose file was deleted from the phone
            FwInfo fw = new FwInfo(null, model, "H01J1_V-1.0.2");
            // The firmware row is saved first so that fw.getId() holds the key that the file row
            // below points to.
            DbManager.getInstance().saveOrUpdate(fw);
            DbManager.getInstance().saveOrUpdate(new FileUrlInfo(null, "fw.bin", "x", "/gone/" + model + ".bin", fw.getId()));
        }
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // StartActivity hands over to ConnectActivity at once and finishes, so it is not left
        // under the home screen.
        assertEquals(ConnectActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(start.isFinishing());
        CameraPhone.idle(1000); // the other permissions start no second start-up task that opens it again
        // After queued work has run, nothing else may be queued; a start-up path that ran twice
        // would start ConnectActivity a second time here.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("CSM-1234", app().getWifiSsid());
        assertEquals("1.0", app().getAppVersion()); // the manifest's
        assertTrue(app().isCarTypeUnset());
        assertTrue(app().isAutoScreen()); // the screen-off switch as saved
        // Read with a default of true, so false proves that the launch wrote the flag.
        assertFalse(app().getSharedPreferences("app_info", 0).getBoolean("isFirstRun", true));
        assertFalse(stray.exists()); // not a video or photo
        // Both records point under /gone/, so both drop out of the in-memory map and out of the
        // database.
        assertTrue(app().getFirmwareMap().isEmpty());
        assertTrue(DbManager.getInstance().loadFwInfoMap().isEmpty());
    }

    @Test
    public void locationOffAsksForItBeforeConnecting() {
        joinWifi("CSM-1234", 3);
        LocationManager location = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off; the click must stop at the location toast and start no activity.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        home().findViewById(R.id.dvr_setting_wifi).performClick();
        waitFor(() -> "打開GPS定位再連接!".equals(CameraPhone.toast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aDeniedPermissionClosesTheApp() {
        // first start: nothing held yet; the user allows all but the camera
        shadowOf(app()).denyPermissions(CameraPhone.PERMISSIONS);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        PermissionRequester.PermissionFragment asked = (PermissionRequester.PermissionFragment)
                start.getFragmentManager().findFragmentByTag("PermissionRequester");
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every answer except the
        // last one grants.
        int[] answers = new int[CameraPhone.PERMISSIONS.length];
        answers[answers.length - 1] = PackageManager.PERMISSION_DENIED; // the camera
        // The request intent is checked first; the answers are then handed straight to the
        // fragment.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
        asked.onRequestPermissionsResult(42, CameraPhone.PERMISSIONS, answers);
        // A single denied answer finishes StartActivity, and after idling no activity follows, so
        // the home screen is never reached.
        assertTrue(start.isFinishing());
        CameraPhone.idle(800);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void connectRunsTheSessionChainAndOpensTheLivePage() {
        // The camera reports this firmware version and an SD status of 0 before the phone joins
        // its network.
        camera.setFwVersion("H01J1_V2.0.0");
        camera.setSdStatus(0);
        joinWifi("CSM-1234", 3);
        ConnectActivity home = home();
        home.findViewById(R.id.dvr_setting_wifi).performClick();
        // The click opens MainActivity on my_dvr_page right away, before the later replies checked
        // below.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("my_dvr_page", app().getCurrentPage());
        SharedPreferences fw = app().getSharedPreferences("fw_info", 0);
        // The test never sets a model, so CSM-D1 comes from the camera session; the version is the
        // one set on the camera above.
        assertEquals("CSM-D1", fw.getString("fw_model", null));
        assertEquals("H01J1_V2.0.0", fw.getString("fw_version", null));
        // settings (3014) and card state (3024) arrive after the page opened; the status channel is on
        waitFor(() -> "13".equals(app().getVideoResolution()) && !app().isSdCardReady()
                && camera.statusClientCount() > 0);
        // Only once the session is up does the label read connect_sucess, and btn_dvr then opens
        // MainActivity again.
        assertEquals(app().getString(R.string.connect_sucess), connectText(home));
        home.findViewById(R.id.btn_dvr).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // the phone leaves the camera's network: the receiver's event ends the session
        app().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        false, NetworkInfo.State.DISCONNECTED)));
        waitFor(() -> toastIs(R.string.disconnect_dvr));
        // After the disconnect the label returns to connect_click_connect, so a new connect can be
        // started.
        assertEquals(app().getString(R.string.connect_click_connect), connectText(home));
    }

    @Test
    public void firstSetupOpensTheCarTypePage() {
        // With first setup set, the same connect opens CarTypeActivity instead of MainActivity.
        app().setFirstSetup(true);
        joinWifi("CSM-1234", 3);
        home().findViewById(R.id.dvr_setting_wifi).performClick();
        assertEquals(CarTypeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void homeButtonsOpenTheTabPages() {
        // No Wi-Fi is needed here: each button opens MainActivity and stores its tab name as the
        // app's current page.
        ConnectActivity home = home();
        home.findViewById(R.id.btn_local_photos).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("local_photos", app().getCurrentPage());
        home.findViewById(R.id.general_setting).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("general_page", app().getCurrentPage());
    }

    @Test
    public void wifiOffIsTurnedOnAndTheConnectGoesOn() {
        joinWifi("CSM-1234", 3);
        // Wi-Fi is turned off after joining, so the click first turns it back on and shows
        // opening_wlan.
        CameraPhone.wifi().setWifiEnabled(false);
        ConnectActivity home = home();
        home.findViewById(R.id.dvr_setting_wifi).performClick();
        waitFor(() -> toastIs(R.string.opening_wlan));
        assertTrue(CameraPhone.wifi().isWifiEnabled());
        // the phone reports Wi-Fi on: the receiver's event resumes the connect
        app().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        // The connect goes on only after the state broadcast, and ends on MainActivity as a normal
        // connect does.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void anotherNetworkOpensWifiSettingsAndMobileDataIsRefused() {
        // HomeNet is not the camera's network, so the click sends the user to the system Wi-Fi
        // settings.
        joinWifi("HomeNet", 1);
        ConnectActivity home = home();
        home.findViewById(R.id.dvr_setting_wifi).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, nextStarted().getAction());
        // back from settings still without the camera: it is not nearby, the camera list opens
        home.onActivityResult(999, 0, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(WifiListActivity.class.getName(), nextStarted().getComponent().getClassName());

        joinWifi("CSM-1234", 3);
        // With mobile data as the active network even after joining the camera, the connect is
        // refused and no page opens.
        CameraPhone.activeNetwork(ConnectivityManager.TYPE_MOBILE);
        home.findViewById(R.id.dvr_setting_wifi).performClick();
        waitFor(() -> toastIs(R.string.please_turn_off_mobile_data));
        assertEquals(app().getString(R.string.connect_click_connect), connectText(home));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aSilentCameraEndsInANetworkError() {
        // The camera is stopped before the connect, so the session gets no replies and ends in
        // network_error_restart_app.
        camera.stop();
        joinWifi("CSM-1234", 3);
        ConnectActivity home = home();
        home.findViewById(R.id.dvr_setting_wifi).performClick();
        waitFor(() -> toastIs(R.string.network_error_restart_app));
        assertEquals(app().getString(R.string.connect_click_connect), connectText(home));
        assertFalse(app().isDvrConnected());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aMovingCarStopsTheConnectAndTheSession() {
        // The camera reports a moving car, so the connect stops at tipDialog with car_move and no
        // session is kept.
        camera.setCarMoving(true);
        joinWifi("CSM-1234", 3);
        ConnectActivity home = home();
        home.findViewById(R.id.dvr_setting_wifi).performClick();
        waitFor(() -> home.tipDialog.isShowing());
        assertEquals(app().getString(R.string.car_move), home.tipDialog.infoView.getText().toString());
        assertFalse(app().isDvrConnected());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // connected, then the car starts moving: the camera's -254 ends the session
        home.tipDialog.dismiss();
        camera.setCarMoving(false);
        // The app's own car-moving flag is cleared together with the camera's before the second
        // try.
        app().setCarMoving(false);
        home.findViewById(R.id.dvr_setting_wifi).performClick();
        // Takes MainActivity off the queue, confirming the session is up before the car starts
        // moving.
        nextStarted();
        camera.setCarMoving(true);
        // The camera's -254 then brings tipDialog back, ends the session and resets the label.
        waitFor(() -> home.tipDialog.isShowing() && !app().isDvrConnected());
        assertEquals(app().getString(R.string.connect_click_connect), connectText(home));
    }
}
