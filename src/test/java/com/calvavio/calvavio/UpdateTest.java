/*
 * Tests the app update, run from AppInfoActivity, and the firmware update, run from
 * ConnectActivity, against an UpdateServerStub that serves MANIFEST and its files from a temp
 * directory. The update.url system property points the app at the server; setUp loads the app
 * state as at launch, and tearDown stops the server and clears the property. ConnectActivity's
 * pendingAction and loadingDialog show which firmware step is waiting for the user, and uploads go
 * to a CameraStub started inside the test once the download is done. Results are read from
 * dialogs, database rows, the camera stub and file sizes.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.CameraFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.calvavio.calvavio.entity.DvrInfo;
import com.calvavio.calvavio.greendao.FileUrlInfo;
import com.calvavio.calvavio.greendao.FwInfo;
import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;
import com.calvavio.updatestub.UpdateServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import app.media.AppUtils;
import app.media.DbManager;
import event.EventDispatcher;

/** App update (AppInfoActivity) and firmware update (ConnectActivity) against the update-server and camera stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Offers app vercode 2 and one CSM-D1 firmware made of two files; tests change the model or
     * the apk name with String.replace.
     */
    static final String MANIFEST = "{\"app\":{\"ver\":\"E-Mirror+_2.0\",\"vercode\":2,\"url\":\"app.apk\"},\"firmware\":"
            + "[{\"model\":\"CSM-D1\",\"ver\":\"H01J1_V-1.0.2\",\"files\":[{\"url\":\"FW96658A.bin\",\"md5\":\"x\"},"
            + "{\"url\":\"FW96658B.bin\",\"md5\":\"y\"}]}]}";
    UpdateServerStub server;
    WificamApplication app;

    @Before
    public void setUp() throws Exception {
        // The server must be running before its url is written into update.url, which every update
        // check reads.
        server = new UpdateServerStub(Files.createTempDirectory("update").toFile()).start(0);
        server.addFile("manifest.json", MANIFEST.getBytes());
        server.addFile("app.apk", new byte[300000]);
        server.addFile("FW96658A.bin", new byte[70000]);
        server.addFile("FW96658B.bin", new byte[50000]);
        System.setProperty("update.url", server.url("manifest.json"));
        // What StartActivity loads: installed version 1, the camera last seen, no firmware on the phone.
        app = (WificamApplication) RuntimeEnvironment.getApplication();
        // Version code 1 is below the manifest's 2, so the app update is offered; firmware tests
        // raise it to 2.
        app.setVersionCode(1);
        DvrInfo dvr = new DvrInfo();
        dvr.setModel("CSM-D1");
        // The camera last seen runs H01J1_V-1.0.0, which differs from the manifest's
        // H01J1_V-1.0.2.
        dvr.setVersion("H01J1_V-1.0.0");
        app.setDvrInfo(dvr);
        app.setFirmwareMap(new HashMap<String, FwInfo>());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("update.url");
    }

    @Test
    public void appUpdateDownloadsTheNewerApkAndOpensTheInstaller() {
        AppInfoActivity screen = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        // Before any check the screen shows not_get and keeps the update button disabled.
        assertEquals(screen.getString(R.string.not_get), screen.newVersionView.getText().toString());
        assertFalse(screen.updateButton.isEnabled());
        AppUtils.checkUpdate(app);
        waitFor(() -> screen.updateButton.isEnabled());
        // 2.0 is the part of the manifest's ver after the underscore.
        assertEquals("2.0", screen.newVersionView.getText().toString());
        screen.updateButton.performClick();
        CameraFixture.idle();
        // The dialog's progress view has a width only after the queued layout has run.
        assertTrue(screen.updateDialog.apkVersionLoadView.getWidth() > 0);
        screen.updateDialog.updateButton.performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(100, screen.updateDialog.apkProgress);
        // The saved apk is as long as the served one, 300000 bytes, and the database's app row 1
        // holds vercode 2.
        assertEquals(300000, new File(app.getRemoteAppInfo().getPhone_path()).length());
        assertEquals(2, DbManager.getInstance().loadAppInfo(1L).getVercode());
    }

    @Test
    public void firmwareIsDownloadedRecordedAndUploadedToTheCamera() throws Exception {
        app.setVersionCode(2); // the app is up to date, so the check offers the firmware
        ConnectActivity home = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // With the app up to date, the home screen's check opens the firmware prompt without a
        // click.
        waitFor(() -> home.loadingDialog.isShowing() && home.pendingAction == 2747);
        home.loadingDialog.updateButton.performClick();
        waitFor(() -> home.tipDialog.isShowing());
        // The download ends at 100 and the record is stored under the camera's model.
        assertEquals(100, home.loadingDialog.fwProgress);
        FwInfo saved = DbManager.getInstance().getFwInfoByModel("CSM-D1");
        assertEquals("H01J1_V-1.0.2", saved.getDvr_ver());
        // Clears the cached file list so that the two file rows are reloaded from the database.
        saved.resetFileUrlInfos();
        assertEquals(2, saved.getFileUrlInfos().size());
        // Row 1 is the second file in the manifest, FW96658B.bin, served with 50000 bytes.
        assertEquals(50000, new File(saved.getFileUrlInfos().get(1).getPhone_path()).length());

        // The camera is started only now, so the download above ran with no camera, and getDvrInfo
        // then moves on to the upload prompt.
        CameraStub camera = CameraFixture.start();
        home.tipDialog.dismiss();
        home.getDvrInfo();
        waitFor(() -> home.loadingDialog.isShowing() && home.pendingAction == 2750);
        home.loadingDialog.updateButton.performClick();
        waitFor(() -> camera.getFlashedFirmware() != null);
        // The first file is flashed, and the camera is left in mode 2 and not recording.
        assertEquals("FW96658A.bin (70000 bytes)", camera.getFlashedFirmware());
        assertEquals(2, camera.getMode());
        assertFalse(camera.isRecording());
        camera.stop();

        // with the camera gone the upload fails, and says so
        home.loadingDialog.updateButton.performClick();
        waitFor(() -> home.tipDialog.isShowing());
        assertEquals(home.getString(R.string.updata_fail), home.tipDialog.infoView.getText().toString());
    }

    @Test
    public void firmwareOnThePhoneIsOfferedWhenTheNetworkListLacksTheCamera() throws Exception {
        // The server now lists only CSM-D2, so the CSM-D1 firmware offered must come from the
        // record put on the phone.
        server.addFile("manifest.json", MANIFEST.replace("CSM-D1", "CSM-D2").getBytes()); // another camera's only
        app.setVersionCode(2);
        FwInfo phone = new FwInfo(null, "CSM-D1", "H01J1_V-1.0.2"); // downloaded before
        phone.setFileUrlInfos(Collections.singletonList(new FileUrlInfo(null, "FW96658A.bin", "x",
                File.createTempFile("FW96658A", ".bin").getPath(), null)));
        app.putFirmware(phone);
        CameraStub camera = CameraFixture.start();
        ConnectActivity home = Robolectric.buildActivity(ConnectActivity.class).setup().get();
        // getDvrInfo is called only after the pending map exists, so the check has finished before
        // the camera is asked.
        waitFor(() -> app.getPendingFirmwareMap() != null);
        home.getDvrInfo();
        waitFor(() -> home.loadingDialog.isShowing() && home.pendingAction == 2750);
        camera.stop();
    }

    @Test
    public void appUpdateStopsWithoutNetworkAndReportsAFailedDownload() throws Exception {
        // The apk is renamed to a file the server never received, so the download has to fail.
        server.addFile("manifest.json", MANIFEST.replace("app.apk", "missing.apk").getBytes());
        AppInfoActivity screen = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
        AppUtils.checkUpdate(app);
        waitFor(() -> screen.updateButton.isEnabled());
        screen.updateButton.performClick();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the download button only shows check_network and starts no Wi-Fi
        // scan; the saved network is put back afterwards.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.updateDialog.updateButton.performClick();
        assertEquals(screen.getString(R.string.check_network), CameraFixture.toastText());
        assertFalse(app.isWifiScanning());

        shadowOf(cm).setActiveNetworkInfo(online);
        screen.updateDialog.updateButton.performClick();
        waitFor(() -> screen.downloadDialog.isShowing());
        // The failed download ends in download_error, and the installer is never started.
        assertEquals(screen.getString(R.string.download_error), screen.downloadDialog.infoView.getText().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void uploadReplyOtherThanStatus0StartsNoCameraCommands() throws Exception {
        CameraStub camera = CameraFixture.start();
        Robolectric.buildActivity(ConnectActivity.class).setup();
        // Posts a 3026 reply with Status -1 straight to the dispatcher, with no upload having run.
        EventDispatcher.getInstance().post(2752, "<Function>\n<Cmd>3026</Cmd>\n<Status>-1</Status>\n</Function>");
        // 25 rounds of idling plus a 20 ms sleep give about 500 ms for any command to reach the
        // camera.
        for (int i = 0; i < 25; i++) {
            CameraFixture.idle();
            Thread.sleep(20);
        }
        // The camera still records in mode 1, so no command was sent.
        assertTrue(camera.isRecording());
        assertEquals(1, camera.getMode());
        camera.stop();
    }
}
