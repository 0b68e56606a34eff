/*
 * Tests WifiListActivity, which picks a camera network from the phone's scan or from a scanned QR
 * code, joins it with the password entered and saves both. Before each test the camera is started,
 * the scan is set to three networks, the phone sits on HomeNet with ConnectActivity underneath,
 * and the list waits for its two rows. Native graphics mode gives real Bitmap pixels, which the QR
 * tests need both to draw a code and to decode it. The WifiThatNeverJoins shadow replaces
 * WifiManager.connect for the one test whose join must fail, and scan drives the CaptureActivity
 * round trip that the QR tests share.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.CameraPhone.app;
import static com.calvavio.calvavio.CameraPhone.toastIs;
import static com.calvavio.calvavio.CameraPhone.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import app.dialog.InfoDialog;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WifiListTest {
    private CameraStub camera;
    private WifiListActivity list;

    @Before
    public void openList() throws Exception {
        camera = CameraPhone.startCamera();
        // the phone's scan: two cameras and a home network
        shadowOf(CameraPhone.wifi()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("CSM-AAA1", "00:00:00:00:00:01", "WPA2", -70, 2412),
                ShadowScanResult.newInstance("HomeNet", "00:00:00:00:00:02", "WPA2", -30, 2412),
                ShadowScanResult.newInstance("CSM-BBB2", "00:00:00:00:00:03", "WPA2", -40, 2412)));
        CameraPhone.joinWifi("HomeNet", 1);
        Robolectric.buildActivity(ConnectActivity.class).setup(); // the home screen under the list
        list = Robolectric.buildActivity(WifiListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.wifi_list_view);
        // Three networks give two rows, so HomeNet is left out of the list.
        waitFor(() -> rows.getChildCount() == 2);
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    /**
     * The title holds the chosen network's SSID, or not_check_dvr_nearly when no camera was found.
     */
    private String title() {
        return ((TextView) list.findViewById(R.id.wifi_title)).getText().toString();
    }

    private void password(String password) {
        ((EditText) list.findViewById(R.id.wifi_password)).setText(password);
    }

    @Test
    public void chooseTheCameraFromTheScanAndJoinIt() {
        // the strongest camera is chosen first, with the default password
        assertEquals("CSM-BBB2", title());
        // CSM-BBB2 at -40 dBm beats CSM-AAA1 at -70, so it is chosen first; row 1 is CSM-AAA1.
        assertEquals("12345678", ((EditText) list.findViewById(R.id.wifi_password)).getText().toString());
        ((RecyclerView) list.findViewById(R.id.wifi_list_view)).getChildAt(1).performClick();
        assertEquals("CSM-AAA1", title());

        password("camera-pass");
        list.findViewById(R.id.btn_add_wifi).performClick();
        // The join is completed only for CSM-AAA1, the network that was tapped.
        CameraPhone.completeJoin("CSM-AAA1");
        waitFor(() -> list.isFinishing());
        // The SSID and the typed password are saved only after the join, when the list finishes.
        assertEquals("CSM-AAA1", app().getSharedPreferences("wifi_info", 0).getString("WifiSSID", null));
        assertEquals("camera-pass", app().getSharedPreferences("wifi_info", 0).getString("WifiPW", null));
        // the home screen hears of the join too and runs the session with the camera
        assertEquals(MainActivity.class.getName(), CameraPhone.nextStarted().getComponent().getClassName());
        assertTrue(app().isDvrConnected());
    }

    @Test
    public void aTapOnARowNotYetLaidOutAfterARescanIsIgnored() {
        // While frames are paused, the rescanned list is bound but the rows on screen keep their
        // old layout.
        ShadowChoreographer.setPaused(true); // the rows are laid out again only on the next frame
        shadowOf(CameraPhone.wifi()).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("CSM-CCC3", "00:00:00:00:00:04", "WPA2", -20, 2412),
                ShadowScanResult.newInstance("CSM-AAA1", "00:00:00:00:00:01", "WPA2", -70, 2412)));
        list.findViewById(R.id.btn_refresh_wifi).performClick();
        waitFor(() -> "CSM-CCC3".equals(title()));
        ((RecyclerView) list.findViewById(R.id.wifi_list_view)).getChildAt(1).performClick();
        assertEquals("CSM-CCC3", title());
    }

    @Test
    public void aPasswordUnder8CharactersIsRefused() {
        // Seven characters is one short of the minimum of 8, so the toast shows and no network is
        // configured.
        password("1234567");
        list.findViewById(R.id.btn_add_wifi).performClick();
        assertTrue(toastIs(R.string.password_8_num));
        CameraPhone.idle(200);
        assertTrue(CameraPhone.wifi().getConfiguredNetworks().isEmpty());
    }

    /** The phone's Wi-Fi, whose join never succeeds (Robolectric's joins at once). */
    @Implements(WifiManager.class)
    public static class WifiThatNeverJoins extends ShadowWifiManager {
        /**
         * Calls neither onSuccess nor onFailure of the listener, so only the app's own timeout can
         * end the join.
         */
        @Implementation
        protected void connect(int networkId, WifiManager.ActionListener listener) {
        }
    }

    @Test
    @Config(shadows = WifiThatNeverJoins.class)
    public void aFailedJoinExplainsItselfAndAnEmptyScanSaysNoCameraIsNear() {
        list.findViewById(R.id.btn_add_wifi).performClick(); // 15 s, then a failure
        CameraPhone.idle(15000);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof InfoDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app().getString(R.string.connect_fail_check_other_connect),
                ((InfoDialog) ShadowDialog.getLatestDialog()).infoView.getText().toString());
        // The failed join leaves no configured network behind.
        assertTrue(CameraPhone.wifi().getConfiguredNetworks().isEmpty());

        // An empty scan puts not_check_dvr_nearly in the title, and the help link opens
        // WifiHelpActivity.
        shadowOf(CameraPhone.wifi()).setScanResults(Arrays.asList());
        list.findViewById(R.id.btn_refresh_wifi).performClick();
        waitFor(() -> app().getString(R.string.not_check_dvr_nearly).equals(title()));
        list.findViewById(R.id.wifi_help).performClick();
        assertEquals(WifiHelpActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the scan button, hands the stand-in scanner the picture file, returns its answer to the list. */
    private void scan(File picture) {
        // A null picture stands for a cancelled pick; the scanner has to finish, and its result
        // code and intent are handed back to the list.
        list.findViewById(R.id.btn_scan_wifi).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), asked.intent.getComponent().getClassName());
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, asked.intent).setup().get();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, picture == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                picture == null ? null : new Intent().setData(Uri.fromFile(picture)));
        assertTrue(scanner.isFinishing());
        shadowOf(list).receiveResult(asked.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private static File qrCode(String text) throws Exception {
        // Draws the code at 300 by 300, one pixel per module: opaque black where the matrix is
        // set, opaque white elsewhere.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect and the decoder reads the
            // pixels as drawn.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void joinTheCameraByItsQrCode() throws Exception {
        // The QR code's text is taken as the SSID to join.
        scan(qrCode("CSM-QR01"));
        CameraPhone.completeJoin("CSM-QR01");
        waitFor(() -> list.isFinishing());
        assertEquals("CSM-QR01", app().getSharedPreferences("wifi_info", 0).getString("WifiSSID", null));
    }

    @Test
    public void qrCodesWithoutACameraAndFailedOrCancelledScansJoinNothing() throws Exception {
        scan(qrCode("HELLO-WORLD"));
        // The code decodes, but its text is not a camera network.
        assertTrue(toastIs(R.string.er_wei_ma_not_ssid));
        File blank = File.createTempFile("blank", ".png");
        try (FileOutputStream out = new FileOutputStream(blank)) {
            // A new 50 by 50 bitmap is blank, so no code can be found in it.
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan(blank);
        assertTrue(toastIs(R.string.er_wei_ma_scan_fail));
        scan(null);
        // The toast is still the one from the blank picture, showing that the cancel added none.
        assertTrue(toastIs(R.string.er_wei_ma_scan_fail)); // a cancelled scan shows nothing new
        CameraPhone.idle(200);
        assertTrue(CameraPhone.wifi().getConfiguredNetworks().isEmpty());
        // Nothing was configured and the list stays open for another try.
        assertFalse(list.isFinishing());
    }
}
