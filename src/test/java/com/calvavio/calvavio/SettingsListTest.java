/*
 * Robolectric tests of the settings list page, run against a CameraStub that is started before
 * each test and stopped after it. Each test sets values on the camera through HttpClient or
 * changes the app state, then opens SettingListActivity. It then checks the labels, the switch
 * states, the saved preferences, the wake lock, the camera's stored settings or the activity each
 * row starts. Camera replies arrive later, so their outcomes are awaited through the latest toast
 * or the view text.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.SettingsFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;

import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.calvavio.xml.XMLSettingStatus;
import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;

import io.reactivex.Observer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

/** The settings list: the camera's values, the two switches and the rows (jobs 21 to 23). */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {
    CameraStub camera;

    @Before
    public void setUp() throws Exception {
        // start also sets card-inserted and camera-connected, which every test here relies on
        // unless it clears them.
        camera = start();
    }

    @After
    public void tearDown() {
        // Because stopping happens in the After method, it runs even when a test fails, so a
        // timed-out wait never leaves the camera running into the next test.
        camera.stop();
    }

    @Test
    public void listShowsTheCamerasSettings() {
        get((Observer<String> o) -> new HttpClient().setCyclicRecordTime(o, "3"));
        get((Observer<String> o) -> new HttpClient().setMovieParking(o, "1"));
        // the connect chain reads the camera's settings and keeps them in the app state
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class).get();
        // The activity is only built, without setup, so onCreate has not run and its app field is
        // set by hand.
        connect.app = app();
        // The camera's real status reply, which carries the two values just set, goes into the app
        // state that the list reads when it opens.
        connect.applyDvrSettings(get((Observer<XMLSettingStatus> o) -> new HttpClient().getSettingStatus(o)));
        SettingListActivity list = open(SettingListActivity.class);
        // Cyclic record time 3 shows as video_time_3. The test never sets the impact level, so the
        // middle label comes from the camera's starting value.
        assertEquals(app().getString(R.string.video_time_3), text(list, R.id.tv_video_time_setting));
        assertEquals(app().getString(R.string.impact_setting_middle), text(list, R.id.tv_impact_setting));
        assertTrue(list.binding.parkMoveSwitch.isChecked());
    }

    @Test
    public void screenOffSwitchIsSaved() {
        // The flag is set to false twice before the list opens. After that, one click must give ON
        // with the lock released, and the next click OFF with the lock held again.
        app().setAutoScreen(false); // the start holds the lock
        app().setAutoScreen(false);
        SettingListActivity list = open(SettingListActivity.class);
        click(list, R.id.screen_close_switchCompat);
        // The switch stores the strings ON or OFF under auto_screen in setting_info; ON goes with
        // the wake lock being released.
        assertEquals("ON", app().getSharedPreferences("setting_info", 0).getString("auto_screen", null));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        click(list, R.id.screen_close_switchCompat);
        assertEquals("OFF", app().getSharedPreferences("setting_info", 0).getString("auto_screen", null));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void parkingSwitch() {
        SettingListActivity list = open(SettingListActivity.class);
        CompoundButton parking = list.binding.parkMoveSwitch;
        // The click only sends the request. Waiting for the success toast ensures the reply was
        // handled; after it the camera holds 1 under 8050 and the app marks parking enabled.
        parking.performClick();
        waitFor(() -> toastIs(R.string.set_sucess));
        assertEquals("1", camera.getSetting("8050"));
        assertTrue(app().isParkingEnabled());
        // a refusal keeps the old state
        camera.setCarMoving(true);
        parking.performClick();
        // With the car moving the camera refuses, and only the fail toast tells that the reply
        // arrived.
        waitFor(() -> toastIs(R.string.set_fail));
        assertTrue(app().isParkingEnabled());
        // without a card nothing is sent
        camera.setCarMoving(false);
        app().setSdCardInserted(false);
        parking.performClick();
        // No wait is needed: the card check shows its toast inside click. The camera value and the
        // switch both stay as they were.
        assertTrue(toastIs(R.string.check_sdcard));
        assertEquals("1", camera.getSetting("8050"));
        assertTrue(parking.isChecked());
    }

    @Test
    public void areaPushedByTheCameraRefreshesTheList() {
        SettingListActivity list = open(SettingListActivity.class);
        // initMediaManager opens the status connection. The test waits until the camera counts a
        // client, so later pushes have a receiver.
        app().initMediaManager();
        waitFor(() -> camera.statusClientCount() > 0);
        camera.push(17, null); // area pushes without a value, or with an empty one, are dropped
        camera.push(18, "");
        get((Observer<String> o) -> new HttpClient().setBackLiveYInfo(o, 2)); // the camera pushes 18 with 2
        // The value 2 on push 18 must reach the rear area row as the four_gear label, which
        // happens only through the pushed status and not through the set reply.
        waitFor(() -> app().getString(R.string.four_gear).equals(text(list, R.id.tv_backcamera_area)));
    }

    @Test
    public void rowsOpenTheirPages() {
        SettingListActivity list = open(SettingListActivity.class);
        // rows and pages are parallel arrays: the i-th click must start the i-th activity. Both
        // btn_car_type and tv_right lead to CarTypeActivity.
        int[] rows = {R.id.btn_change_wifi_password, R.id.btn_video_time_setting, R.id.btn_impact_setting,
                R.id.btn_format_sdcard, R.id.btn_local_sdcard_info, R.id.btn_dvr_info, R.id.btn_restore_settings,
                R.id.btn_car_type, R.id.tv_right, R.id.btn_backcamera_area, R.id.btn_movie_parking,
                R.id.btn_frontcamera_area};
        Class<?>[] pages = {ChangeWifiPasswordActivity.class, VideoTimeSettingActivity.class,
                ImpactSettingActivity.class, FormatSDCardActivity.class, DvrSdcardInfoActivity.class,
                DvrInfoActivity.class, RestoreFactoryActivity.class, CarTypeActivity.class, CarTypeActivity.class,
                BackCameraAreaActivity.class, MovieParkingActivity.class, FrontCameraAreaActivity.class};
        // The front area row opens its page only while live view is on; it is turned off below to
        // check the refusal.
        app().setLiveView(true);
        for (int i = 0; i < rows.length; i++) {
            click(list, rows[i]);
            // getNextStartedActivity also removes the intent from Robolectric's queue. Each round
            // therefore sees only its own click's page, and the final assertNull sees nothing left
            // over.
            Intent started = shadowOf(app()).getNextStartedActivity();
            assertEquals(pages[i].getName(), started.getComponent().getClassName());
        }
        // without a front camera the front area page does not open
        app().setLiveView(false);
        click(list, R.id.btn_frontcamera_area);
        assertTrue(toastIs(R.string.check_front_camera));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
