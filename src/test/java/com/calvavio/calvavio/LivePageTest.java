/*
 * Robolectric tests of the live DVR page, which MainActivity hosts as its dvrFragment, run against
 * the CameraStub that MainPageFixture starts on loopback. Each test gets a fresh MainPageFixture
 * in setUp. tearDown closes it, so the activity is destroyed and the stub stopped even when an
 * assertion fails. Tests first set stub or application state, then open the page through openLive,
 * click views and poll with waitFor. They poll because the stub answers on io threads and only
 * idle moves the main looper. The stub's settings are read back by key to check what the page
 * sent.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.MainPageFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import app.dvr.DvrFragment;
import app.media.FormatUtils;
import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.drive.camera.R;

import io.reactivex.observers.TestObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LivePageTest {
    /**
     * Rebuilt for every test in setUp; holds the stub, the temporary card directory and the
     * activity controller.
     */
    MainPageFixture f;
    /**
     * Set by openLive, or directly by tests that also need the MainActivity; null until one of
     * them runs.
     */
    DvrFragment dvr;

    @Before
    public void setUp() throws Exception {
        f = new MainPageFixture();
    }

    @After
    public void tearDown() {
        f.close();
    }

    /**
     * Opens MainActivity on the "my_dvr_page" page and keeps its dvrFragment in dvr, so it must
     * run before any test touches dvr.
     */
    private DvrFragment openLive() {
        return dvr = f.open("my_dvr_page").dvrFragment;
    }

    /**
     * Counts the files the stub wrote under CARDV/PHOTO on the temporary card; that folder must
     * already exist, since File.list gives null for a missing directory.
     */
    private int photos() {
        return new File(f.card, "CARDV/PHOTO").list().length;
    }

    @Test
    public void liveViewPlaysTheCameraStreamUnderTheTickingClockAndRestartsAfterADrop() {
        // Playback mode is switched on first so the assertion below can show that opening the live
        // view leaves it.
        f.app.setPlaybackMode(true);
        // Gives ShadowMediaPlayer a one hour (3,600,000 ms) duration for the loopback stream URL;
        // without registered info the shadow player cannot prepare that data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8192"), new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        openLive();
        // Robolectric creates no real surface, so the holder callback is called by hand to let the
        // viewer start its player.
        dvr.videoViewer.surfaceCreated(dvr.videoViewer.getHolder());
        // A started stream shows as three things together: the playing flag, a player, and the
        // progress view gone.
        waitFor(() -> dvr.isPlaying && dvr.videoViewer.player != null && dvr.waitProgress.getVisibility() == View.GONE);
        assertEquals("http://127.0.0.1:8192", dvr.videoViewer.url);
        assertFalse(f.app.isPlaybackMode()); // movie mode entered
        assertEquals(View.GONE, dvr.rearIcon.getVisibility());
        assertEquals(FormatUtils.currentDate(), dvr.dateText.getText().toString());
        String time = dvr.timeText.getText().toString();
        // The clock text must change by itself, which proves a running timer rather than a value
        // set once.
        waitFor(() -> !time.equals(dvr.timeText.getText().toString()));

        MediaPlayer dropped = dvr.videoViewer.player;
        // Simulates the server dying mid-stream; the shadow calls the player's registered error
        // listener.
        shadowOf(dropped).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        // One idle lets the error handler run, so isPlaying can be seen false before the restart.
        idle();
        assertFalse(dvr.isPlaying);
        // A restart must build a new MediaPlayer, so comparing with the dropped instance tells a
        // restart from the old player carrying on.
        waitFor(() -> dvr.isPlaying && dvr.videoViewer.player != null && dvr.videoViewer.player != dropped);
    }

    @Test
    public void withoutFrontCameraThePageWarnsShowsTheRearIconAndRefusesTheSwitch() {
        // The stub reports no front camera before the page opens, so the page's first status check
        // already sees it missing.
        f.stub.setCameraConnected(false);
        openLive();
        waitFor(() -> toastText() != null);
        assertEquals(f.text(R.string.check_front_camera), toastText());
        assertEquals(View.VISIBLE, dvr.rearIcon.getVisibility());
        f.click(R.id.live_change_layout);
        idle();
        // A null busyTimer shows the switch never started its two-second lock.
        assertNull(dvr.busyTimer);
        // The "3028" setting keeps "7", the value frontRearSwitchIsLockedForTwoSeconds shows for
        // the front view, so no switch was sent.
        assertEquals("7", f.stub.getSetting("3028"));
    }

    @Test
    public void cameraStatusIsAskedAtMostFiveTimes() {
        // With the stub stopped, every status request fails, and each failure raises retryCount.
        f.stub.stop();
        openLive();
        // Waits for the fifth attempt; the live-view flag must still be off after it.
        waitFor(() -> dvr.retryCount == 5);
        assertFalse(f.app.isLiveView());
    }

    @Test
    public void rotatingGoesFullScreenAndBackInLandscapeAsksForPortrait() {
        MainActivity main = f.open("my_dvr_page");
        dvr = main.dvrFragment;
        // A copy of the current configuration with only the orientation changed, handed to the
        // controller as a rotation.
        Configuration config = new Configuration(main.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        f.controller.configurationChange(config);
        assertEquals(View.GONE, main.bottomBar.getVisibility());
        assertEquals(View.GONE, dvr.titleLayout.getVisibility());
        assertEquals(View.GONE, dvr.bottomLayout.getVisibility());
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // In landscape, Back is consumed: onKeyUp returns true, the activity keeps running, and
        // the page requests orientation value 7 instead.
        assertTrue(main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(7, main.getRequestedOrientation());
        assertFalse(main.isFinishing());

        // Rotating back to portrait must restore the bottom bar and title and clear
        // FLAG_FULLSCREEN.
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        f.controller.configurationChange(config);
        assertEquals(View.VISIBLE, main.bottomBar.getVisibility());
        assertEquals(View.VISIBLE, dvr.titleLayout.getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void snapshotTakesOnePhotoAtATime() {
        openLive();
        int before = photos();
        View photo = f.main.findViewById(R.id.photo_layout);
        // Two clicks with no idle between them, so the second arrives while the first request is
        // still pending; the file count below shows only one photo was taken.
        photo.performClick();
        photo.performClick(); // before the camera answers
        // The latest toast is still the taking-photo one right after both clicks.
        assertEquals(f.text(R.string.taking_photo), toastText());
        waitFor(() -> f.text(R.string.taking_photo_sucess).equals(toastText()));
        // Exactly one more file than before under CARDV/PHOTO, and the busy flag and wait overlay
        // are cleared afterwards.
        assertEquals(before + 1, photos());
        assertFalse(dvr.photoBusy);
        assertEquals(View.GONE, dvr.waitPhotoLayout.getVisibility());
    }

    @Test
    public void snapshotWithoutSdCardOrAnswerFails() {
        openLive();
        // The app's own SD flag is checked before any request, so the toast is there without
        // idling the looper.
        f.app.setSdCardInserted(false);
        f.click(R.id.photo_layout);
        assertEquals(f.text(R.string.check_sdcard), toastText());
        assertFalse(dvr.photoBusy);

        f.app.setSdCardInserted(true);
        // The app flag says a card is in, but the stub's SD status makes the camera refuse, giving
        // taking_photo_fail rather than check_sdcard.
        f.stub.setSdStatus(0); // the camera's card went missing
        f.click(R.id.photo_layout);
        waitFor(() -> f.text(R.string.taking_photo_fail).equals(toastText()));

        // A stopped stub gives no answer at all, which produces the separate taking_photo_error
        // toast, and the busy flag is cleared again.
        f.stub.stop();
        f.click(R.id.photo_layout);
        waitFor(() -> f.text(R.string.taking_photo_error).equals(toastText()));
        assertFalse(dvr.photoBusy);
    }

    @Test
    public void microphoneSwitchesTheCameraAndItsIcons() {
        f.app.setAudioRecording(true); // the camera records sound (2007 = 1)
        openLive();
        // With recording on, the toggle sets "2007" to "0" and both icons switch to their _u
        // backgrounds.
        f.click(R.id.audio_layout);
        waitFor(() -> f.text(R.string.close_mic_phone).equals(toastText()));
        assertEquals("0", f.stub.getSetting("2007"));
        assertEquals(R.mipmap.xiaoluying_u, shadowOf(dvr.micIcon.getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.luying_u, shadowOf(dvr.audioIcon.getBackground()).getCreatedFromResId());

        View audio = f.main.findViewById(R.id.audio_layout);
        // As with the snapshot, a second click before the reply gets not_control_most at once
        // instead of a second request.
        audio.performClick();
        audio.performClick(); // before the camera answers
        assertEquals(f.text(R.string.not_control_most), toastText());
        waitFor(() -> f.text(R.string.open_mic_phone).equals(toastText()));
        assertEquals("1", f.stub.getSetting("2007"));
        assertEquals(R.mipmap.xiaoluying_d, shadowOf(dvr.micIcon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void microphoneRefusedOrUnansweredLeavesTheIcons() {
        openLive();
        // With the car moving the stub refuses the change; the page shows network_error and the
        // app's recording flag stays off.
        f.stub.setCarMoving(true);
        f.click(R.id.audio_layout);
        waitFor(() -> f.text(R.string.network_error).equals(toastText()));
        assertFalse(f.app.isAudioRecording());

        // No answer at all gives contorl_error, and the mic icon keeps its _u background.
        f.stub.stop();
        f.click(R.id.audio_layout);
        waitFor(() -> f.text(R.string.contorl_error).equals(toastText()));
        assertFalse(f.app.isAudioRecording());
        assertEquals(R.mipmap.xiaoluying_u, shadowOf(dvr.micIcon.getBackground()).getCreatedFromResId());
    }

    @Test
    public void emergencyRecordingShowsItsIconUntilTheCameraPushesItsEnd() {
        openLive();
        // The click starts an event recording; the icon shows once the stub has accepted it.
        f.click(R.id.event_record_layout);
        waitFor(() -> dvr.emergencyIcon.getVisibility() == View.VISIBLE);
        int clients = f.stub.statusClientCount(); // listen only now, so the camera's 13 can't overtake its reply
        // Re-initialising the media manager opens a new status connection, and waiting for the
        // client count to rise makes sure the end push has a listener.
        f.app.initMediaManager();
        waitFor(() -> f.stub.statusClientCount() > clients);
        f.stub.finishEventRecord(); // the camera pushes 14
        waitFor(() -> dvr.emergencyIcon.getVisibility() == View.GONE);

        // Without a card the click is refused at once with check_sdcard, and no stream starts.
        f.app.setSdCardInserted(false);
        f.click(R.id.event_record_layout);
        assertEquals(f.text(R.string.check_sdcard), toastText());
        assertFalse(f.app.isStreaming());
    }

    @Test
    public void frontRearSwitchIsLockedForTwoSeconds() throws Exception {
        openLive();
        // Waits until the app reports live view before the first switch.
        waitFor(() -> f.app.isLiveView());
        assertEquals(f.text(R.string.fr_camera), dvr.cameraText.getText().toString());
        f.click(R.id.live_change_layout);
        waitFor(() -> f.text(R.string.rr_camera).equals(dvr.cameraText.getText().toString()));
        // "6" is what the stub holds after switching to the rear view, and "7" after switching
        // back to the front.
        assertEquals("6", f.stub.getSetting("3028"));
        f.click(R.id.live_change_layout);
        // A second click inside the lock gets not_control_most at once, and the label and setting
        // stay on the rear view.
        assertEquals(f.text(R.string.not_control_most), toastText());
        // Real time passes the two-second lock; 2100 ms leaves a 100 ms margin.
        Thread.sleep(2100);
        f.click(R.id.live_change_layout);
        waitFor(() -> f.text(R.string.fr_camera).equals(dvr.cameraText.getText().toString()));
        assertEquals("7", f.stub.getSetting("3028"));
    }

    @Test
    public void playbackAfterConfirmingAndSettingsOpenTheirScreens() {
        openLive();
        f.app.setSdCardInserted(false);
        // playback_layout checks the card first; with a card, it opens a confirmation dialog, and
        // only the dialog's confirm starts DvrPhotosActivity.
        f.click(R.id.playback_layout);
        assertEquals(f.text(R.string.check_sdcard), toastText());
        f.app.setSdCardInserted(true);
        f.click(R.id.playback_layout);
        assertTrue(dvr.playbackDialog.isShowing());
        dvr.playbackDialog.confirmView.performClick();
        assertEquals(DvrPhotosActivity.class.getName(), shadowOf(f.app).getNextStartedActivity().getComponent().getClassName());
        // The settings button starts SettingListActivity directly, with no dialog.
        f.click(R.id.btn_setting);
        assertEquals(SettingListActivity.class.getName(), shadowOf(f.app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parkingSwitchedInTheSettingsListUpdatesTheParkingIcon() {
        openLive();
        assertFalse(dvr.parkingIcon.isSelected());
        // A separate SettingListActivity is built and its parking switch clicked; the live page
        // itself is not touched, yet its parking icon must become selected and "8050" become "1".
        Robolectric.buildActivity(SettingListActivity.class).setup().get().binding.parkMoveSwitch.performClick();
        waitFor(() -> dvr.parkingIcon.isSelected());
        assertEquals("1", f.stub.getSetting("8050"));
    }

    @Test
    public void disconnectDropsTheCameraNetworkAndClosesThePage() {
        // Adds a configured network and makes it the current connection, so the disconnect button
        // has a camera network to remove.
        WifiManager wifi = (WifiManager) f.app.getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"CSM-STUB\"";
        int id = wifi.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("CSM-STUB");
        shadowOf(info).setNetworkId(id);
        shadowOf(wifi).setConnectionInfo(info);
        MainActivity main = f.open("my_dvr_page");
        f.click(R.id.btn_disconnect);
        // The configured-network list must be empty after the click, and the activity must be
        // finishing.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());
        assertTrue(main.isFinishing());
    }

    @Test
    public void cameraStatusPushesReachThePageIcons() {
        openLive();
        // Status pushes only reach the page over a fresh status connection, hence counting clients
        // before and after initMediaManager.
        int clients = f.stub.statusClientCount();
        f.app.initMediaManager();
        waitFor(() -> f.stub.statusClientCount() > clients && f.app.isLiveView());
        waitFor(() -> dvr.recordIcon.getVisibility() == View.VISIBLE); // recording time asked after 3 s
        // A second HttpClient changes camera state the way another page would, so each change
        // reaches the live page only through the stub's status push.
        HttpClient otherPage = new HttpClient();
        otherPage.changeRecordStatus(new TestObserver<>(), "0"); // the camera pushes 2
        waitFor(() -> dvr.recordIcon.getVisibility() == View.GONE);
        otherPage.changeRecordStatus(new TestObserver<>(), "1"); // pushes 1
        waitFor(() -> dvr.recordIcon.getVisibility() == View.VISIBLE);
        otherPage.setPIPStyle(new TestObserver<>(), "6"); // pushes 8077
        waitFor(() -> f.text(R.string.rr_camera).equals(dvr.cameraText.getText().toString()));
        f.stub.setCameraConnected(false); // pushes 8: the front camera is gone
        waitFor(() -> dvr.rearIcon.getVisibility() == View.VISIBLE);
        // With the front camera gone, the viewer also moves to the rtsp loopback URL.
        waitFor(() -> "rtsp://127.0.0.1".equals(dvr.videoViewer.url));
    }
}
