/*
 * Robolectric tests of the pages reached from the settings list and of a few other setting pages,
 * each run against a fresh CameraStub. A typical test opens a page, taps an option and waits until
 * the camera holds the new value and the page's wait view is hidden. It then checks the toast, the
 * recording state on the camera and in the app, and the labels on a newly opened settings list.
 * The camera's controls, setCarMoving and failNext, and a camera.port with no camera behind it
 * drive the refusal, lost-reply and unreachable paths. Those paths must still hide the wait view
 * and restart recording.
 */
package com.calvavio.calvavio;

import static com.calvavio.calvavio.SettingsFixture.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import io.reactivex.Observer;

/** The pages the settings list opens, and the three nothing opens (jobs 24 to 34). */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    CameraStub camera;

    @Before
    public void setUp() throws Exception {
        camera = start();
    }

    @After
    public void tearDown() {
        camera.stop();
    }

    /**
     * The page checks the pair before sending, so a refused pair shows its toast within click and
     * needs no waitFor.
     */
    static void typePasswords(Activity page, String first, String second) {
        ((EditText) page.findViewById(R.id.tx_wifi_password1)).setText(first);
        ((EditText) page.findViewById(R.id.tx_wifi_password2)).setText(second);
        click(page, R.id.save_wifi_password);
    }

    @Test
    public void changeWifiPassword() {
        ChangeWifiPasswordActivity page = open(ChangeWifiPasswordActivity.class);
        // On open the page asks the camera for its current passphrase and fills both fields; the
        // camera starts with 12345678.
        waitFor(() -> "12345678".equals(text(page, R.id.tx_wifi_password1)));
        assertEquals("12345678", text(page, R.id.tx_wifi_password2));
        // mismatch, empty, 7 characters: refused before anything is sent
        String[][] refused = {{"abcdefgh", "abcdefgi"}, {"", ""}, {"abcdefg", "abcdefg"}};
        int[] toasts = {R.string.two_password_defferent, R.string.password_not_null, R.string.password_8_num};
        for (int i = 0; i < refused.length; i++) {
            typePasswords(page, refused[i][0], refused[i][1]);
            assertTrue(toastIs(toasts[i]));
        }
        // None of the refused attempts reached the camera, so it is still recording.
        assertTrue(camera.isRecording());
        typePasswords(page, "abcdefgh", "abcdefgh");
        waitFor(() -> toastIs(R.string.updata_sucess));
        // A success writes the new passphrase both to the camera and to WifiPW in the app's
        // wifi_info preferences.
        assertEquals("abcdefgh", camera.getPassphrase());
        assertEquals("abcdefgh", app().getSharedPreferences("wifi_info", 0).getString("WifiPW", null));
        assertFalse(shown(page, R.id.wait_change_password));
    }

    @Test
    public void loopRecordingLengthAndTheTwoSecondLock() {
        // The test starts from 1, so choosing 2 is a change the list must then show.
        app().saveCyclicRecordTime("1");
        VideoTimeSettingActivity page = open(VideoTimeSettingActivity.class);
        click(page, R.id.btn_video_time_setting_2);
        // The test waits for both the stored value and the hidden wait view, so the whole reply
        // chain has run before the toast and the recording state on both sides are checked.
        waitFor(() -> "2".equals(camera.getSetting("2003")) && !shown(page, R.id.wait_setting));
        assertTrue(toastIs(R.string.set_sucess));
        assertTrue(camera.isRecording());
        assertTrue(app().isRecording());
        assertTrue(shown(page, R.id.iv_video_time_setting_2));
        assertFalse(shown(page, R.id.iv_video_time_setting_1));
        // another change within 2 s is refused
        click(page, R.id.btn_video_time_setting_3);
        // The refusal shows its toast at once and nothing is sent, so the camera keeps 2.
        assertTrue(toastIs(R.string.not_control_most));
        assertEquals("2", camera.getSetting("2003"));
        assertEquals(app().getString(R.string.video_time_2), text(open(SettingListActivity.class), R.id.tv_video_time_setting));
        // closing the list saves the changed settings, once
        Robolectric.buildActivity(SettingListActivity.class).setup().destroy();
        // A second list instance is built, set up and destroyed here, and the app's menuRequested
        // flag must be false afterwards.
        assertFalse(app().menuRequested);
    }

    @Test
    public void collisionSensitivity() {
        ImpactSettingActivity page = open(ImpactSettingActivity.class);
        click(page, R.id.btn_impact_height);
        // The high button stores 3 under 2011 on the camera, and a newly opened list then shows
        // impact_setting_heigh.
        waitFor(() -> "3".equals(camera.getSetting("2011")) && !shown(page, R.id.wait_setting));
        assertTrue(toastIs(R.string.set_sucess));
        assertTrue(camera.isRecording());
        assertTrue(app().isRecording());
        assertEquals(app().getString(R.string.impact_setting_heigh), text(open(SettingListActivity.class), R.id.tv_impact_setting));
    }

    @Test
    public void failureReplyRevertsTheChoice() {
        // The starting level 1 is shown by the iv_impact_lower tick. The moving car makes the
        // camera refuse middle, so the page must put the tick back and keep the saved level at 1.
        app().saveSensitivity("1");
        camera.setCarMoving(true);
        ImpactSettingActivity page = open(ImpactSettingActivity.class);
        click(page, R.id.btn_impact_middle);
        waitFor(() -> !shown(page, R.id.wait_setting));
        assertTrue(toastIs(R.string.set_fail));
        assertTrue(shown(page, R.id.iv_impact_lower));
        assertFalse(shown(page, R.id.iv_impact_middle));
        assertEquals("1", app().getImpactLevel());
    }

    @Test
    public void formatSdCard() throws Exception {
        // The 1 KB clip lets the wait detect the format: its file is gone once the camera has
        // wiped the card.
        File clip = camera.addFile("CARDV/MOVIE/DRF_20240101_120000_0001.MP4", new byte[1024]);
        FormatSDCardActivity page = open(FormatSDCardActivity.class);
        click(page, R.id.format_tfcard_text);
        // Formatting starts only through the confirm dialog, so the back tap that follows comes
        // while it runs.
        page.confirmDialog.confirmButton.performClick();
        click(page, R.id.format_tfcard_back); // refused while formatting
        assertTrue(toastIs(R.string.formating_sd));
        // The refused back tap leaves the page open until the format reply arrives.
        assertFalse(page.isFinishing());
        waitFor(() -> !clip.exists() && !shown(page, R.id.wait_formatSD));
        assertTrue(toastIs(R.string.format_sd_sucess));
        assertTrue(camera.isRecording());
    }

    @Test
    public void sdCardSpace() {
        DvrSdcardInfoActivity page = open(DvrSdcardInfoActivity.class);
        // The space fields stay empty until the reply, so the GB suffix marks its arrival. An
        // empty card gives 0.00GB used and a free space equal to the total.
        waitFor(() -> text(page, R.id.dvr_total_space).endsWith("GB"));
        assertEquals("29.80GB", text(page, R.id.dvr_total_space));
        assertEquals("0.00GB", text(page, R.id.dvr_used_space));
        assertEquals("29.80GB", text(page, R.id.dvr_free_space));
        // a card in error shows "error" without asking the camera
        app().setSdCardAbnormal(true);
        DvrSdcardInfoActivity broken = open(DvrSdcardInfoActivity.class);
        // No wait is needed: with the abnormal flag set, the page fills in error and shows the
        // toast while it opens.
        assertEquals("error", text(broken, R.id.dvr_used_space));
        assertTrue(toastIs(R.string.sdcard_error));
    }

    @Test
    public void cameraInformation() {
        DvrInfoActivity page = open(DvrInfoActivity.class);
        // The test waits on the hardware version field and then expects every other field filled
        // from the same reply.
        waitFor(() -> !text(page, R.id.dvr_hw_ver).isEmpty());
        assertEquals("E-Mirror+", text(page, R.id.dvr_name));
        assertEquals("CSM-D", text(page, R.id.dvr_model));
        assertEquals("_V-1.0.0", text(page, R.id.dvr_fw_ver));
        assertEquals("SNCSM-D10001", text(page, R.id.dvr_updater_ver));
        assertEquals("MCU_1.0", text(page, R.id.dvr_mcu_ver));
        assertEquals("HW_1.0", text(page, R.id.dvr_hw_ver));
        // With a model name of just CSM, the page must show it unchanged.
        camera.setModel("CSM");
        DvrInfoActivity shortModel = open(DvrInfoActivity.class);
        waitFor(() -> !text(shortModel, R.id.dvr_hw_ver).isEmpty());
        assertEquals("CSM", text(shortModel, R.id.dvr_model));
    }

    @Test
    public void factoryReset() {
        get((Observer<String> o) -> new HttpClient().setCyclicRecordTime(o, "3"));
        app().setParkingEnabled(true);
        // The list is opened before the reset, so the test checks that a list already on screen
        // updates its switch.
        SettingListActivity list = open(SettingListActivity.class);
        RestoreFactoryActivity page = open(RestoreFactoryActivity.class);
        click(page, R.id.restore_factory_text);
        page.confirmDialog.confirmButton.performClick();
        waitFor(() -> "1".equals(camera.getSetting("2003")) && !shown(page, R.id.wait_reset_system));
        assertTrue(toastIs(R.string.reset_system_sucess));
        assertTrue(camera.isRecording());
        assertFalse(list.binding.parkMoveSwitch.isChecked());
    }

    @Test
    public void carTypeAndRearViewAngle() {
        CarTypeActivity page = open(CarTypeActivity.class);
        // Car type 2 sets the camera's first two areas to 5 and 2 and stores them in car_info
        // together with car_model 1.
        click(page, R.id.btn_car_type_setting_2);
        waitFor(() -> camera.getAreas()[1] == 2 && !shown(page, R.id.wait_setting));
        assertEquals(5, camera.getAreas()[0]);
        assertTrue(toastIs(R.string.set_sucess));
        SharedPreferences car = app().getSharedPreferences("car_info", 0);
        assertEquals(5, car.getInt("front_camera", -1));
        assertEquals(2, car.getInt("behind_camera", -1));
        assertEquals(1, car.getInt("car_model", -1));
        // within 500 ms of the reply another car type is refused
        click(page, R.id.btn_car_type_setting_3);
        assertTrue(toastIs(R.string.not_control_most));
        // After the refusal, type 4 is tapped. The wait covers its reply, which sets the camera's
        // third area to 1 and ticks row 4.
        click(page, R.id.btn_car_type_setting_4);
        waitFor(() -> camera.getAreas()[2] == 1 && shown(page, R.id.iv_car_type_setting_4));
        assertEquals(app().getString(R.string.rear_angle_normal), text(open(SettingListActivity.class), R.id.tv_car_type));
    }

    @Test
    public void firstSetupOpensTheLivePage() {
        // With first setup on, choosing a car type finishes the page and starts MainActivity, with
        // my_dvr_page as the current page.
        app().setFirstSetup(true);
        CarTypeActivity page = open(CarTypeActivity.class);
        click(page, R.id.btn_car_type_setting_1);
        waitFor(page::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("my_dvr_page", app().getCurrentPage());
    }

    @Test
    public void rearAndFrontDisplayArea() {
        // The pip style starts at 7. The rear change leaves 6 under 3028, and the front change
        // leaves 7 again.
        app().setPipStyle("7");
        BackCameraAreaActivity back = open(BackCameraAreaActivity.class);
        click(back, R.id.btn_backcamera_area_setting_4);
        waitFor(() -> camera.getAreas()[1] == 2 && !shown(back, R.id.wait_setting));
        assertEquals("6", camera.getSetting("3028"));
        assertTrue(toastIs(R.string.set_sucess));
        FrontCameraAreaActivity front = open(FrontCameraAreaActivity.class);
        click(front, R.id.btn_frontcamera_area_setting_3);
        waitFor(() -> camera.getAreas()[0] == 1 && !shown(front, R.id.wait_setting));
        assertEquals("7", camera.getSetting("3028"));
        for (View first : new View[]{back.findViewById(R.id.btn_backcamera_area_setting_1), front.findViewById(R.id.btn_frontcamera_area_setting_1)}) {
            ViewGroup rows = (ViewGroup) first.getParent();
            // Separators sit between the rows, so i steps by 2, and each row's first child is its
            // label TextView.
            for (int i = 0; i < rows.getChildCount(); i += 2) { // each row (between separators) shows its level
                assertFalse(((TextView) ((ViewGroup) rows.getChildAt(i)).getChildAt(0)).getText().toString().isEmpty());
            }
        }
        SettingListActivity list = open(SettingListActivity.class);
        assertEquals(app().getString(R.string.four_gear), text(list, R.id.tv_backcamera_area));
        assertEquals(app().getString(R.string.fr_three_gear), text(list, R.id.tv_frontcamera_area));
        // the first row is area 5
        waitFor(() -> back.delayTimer == null && front.delayTimer == null);
        click(back, R.id.btn_backcamera_area_setting_1);
        waitFor(() -> camera.getAreas()[1] == 5 && !shown(back, R.id.wait_setting));
        assertTrue(shown(back, R.id.iv_backcamera_area_setting_1));
        click(front, R.id.btn_frontcamera_area_setting_1);
        waitFor(() -> camera.getAreas()[0] == 5 && !shown(front, R.id.wait_setting));
        assertTrue(shown(front, R.id.iv_frontcamera_area_setting_1));
    }

    @Test
    public void refusalsClearTheWait() {
        // With the car moving, the two area pages and the password change all get refusals. Each
        // page must hide its wait view and leave the chosen tick unset.
        camera.setCarMoving(true);
        BackCameraAreaActivity back = open(BackCameraAreaActivity.class);
        click(back, R.id.btn_backcamera_area_setting_4);
        waitFor(() -> toastIs(R.string.cut_error));
        assertFalse(shown(back, R.id.wait_setting));
        assertFalse(shown(back, R.id.iv_backcamera_area_setting_4));
        assertNotNull(back.startRecordTimer); // recording restarts as after any other reply
        FrontCameraAreaActivity front = open(FrontCameraAreaActivity.class);
        click(front, R.id.btn_frontcamera_area_setting_3);
        waitFor(() -> !shown(front, R.id.wait_setting));
        assertTrue(toastIs(R.string.cut_error));
        // This page keeps its timer in recordStartTimer; a value that is not null shows that the
        // restart was scheduled after the refusal too.
        assertNotNull(front.recordStartTimer);
        ChangeWifiPasswordActivity password = open(ChangeWifiPasswordActivity.class);
        typePasswords(password, "abcdefgh", "abcdefgh");
        waitFor(() -> toastIs(R.string.updata_fail) && !shown(password, R.id.wait_change_password));
    }

    @Test
    public void failedRequestsStillRestartRecording() {
        VideoTimeSettingActivity time = open(VideoTimeSettingActivity.class);
        // failNext makes the next 2003 request fail. The page must show network_error, restart
        // recording and hide its wait view.
        camera.failNext("2003");
        click(time, R.id.btn_video_time_setting_2);
        waitFor(() -> camera.isRecording() && !shown(time, R.id.wait_setting));
        assertTrue(toastIs(R.string.network_error));
        // the camera stopped recording, but the reply to the stop request is lost
        get((Observer<String> o) -> new HttpClient().changeRecordStatus(o, "0"));
        FormatSDCardActivity format = open(FormatSDCardActivity.class);
        camera.failNext("2001");
        click(format, R.id.format_tfcard_text);
        format.confirmDialog.confirmButton.performClick();
        waitFor(() -> camera.isRecording() && !shown(format, R.id.wait_formatSD));
        get((Observer<String> o) -> new HttpClient().changeRecordStatus(o, "0"));
        RestoreFactoryActivity reset = open(RestoreFactoryActivity.class);
        camera.failNext("2001");
        click(reset, R.id.restore_factory_text);
        reset.confirmDialog.confirmButton.performClick();
        waitFor(() -> camera.isRecording() && !shown(reset, R.id.wait_reset_system));
        get((Observer<String> o) -> new HttpClient().changeRecordStatus(o, "0"));
        ChangeWifiPasswordActivity password = open(ChangeWifiPasswordActivity.class);
        camera.failNext("2001");
        typePasswords(password, "abcdefgh", "abcdefgh");
        waitFor(() -> camera.isRecording() && !shown(password, R.id.wait_change_password));
        // The failed request stopped the change, so the camera keeps the passphrase it started
        // with.
        assertEquals("12345678", camera.getPassphrase());
    }

    @Test
    public void videoQualityVoicePromptsAndParkingRecording() {
        // Resolution starts at 14, and the high button stores 13 under 2002.
        app().setResolution("14");
        VideoQualityActivity quality = open(VideoQualityActivity.class);
        click(quality, R.id.btn_video_quality_heigh);
        waitFor(() -> "13".equals(camera.getSetting("2002")) && !shown(quality, R.id.wait_setting));
        assertTrue(camera.isRecording());
        assertTrue(app().isRecording());
        app().setVoiceEnabled(true);
        VoiceTipsActivity voice = open(VoiceTipsActivity.class);
        click(voice, R.id.btn_voice_tips_close);
        // The test waits on both camera key 8052 and the app flag, because both change only after
        // the reply.
        waitFor(() -> "0".equals(camera.getSetting("8052")) && !app().isVoiceEnabled());
        MovieParkingActivity parking = open(MovieParkingActivity.class);
        click(parking, R.id.btn_movie_parking_open);
        waitFor(() -> "1".equals(camera.getSetting("8050")) && !shown(parking, R.id.wait_setting));
        assertTrue(app().isParkingEnabled());
        assertTrue(camera.isRecording());
    }

    @Test
    public void withoutSdCardNothingIsSent() {
        app().setSdCardInserted(false);
        // Each pair holds a page class and the view to tap, and every tap must show check_sdcard.
        Object[][] taps = {{VideoTimeSettingActivity.class, R.id.btn_video_time_setting_2},
                {ImpactSettingActivity.class, R.id.btn_impact_height}, {FormatSDCardActivity.class, R.id.format_tfcard_text},
                {VideoQualityActivity.class, R.id.btn_video_quality_lower}, {MovieParkingActivity.class, R.id.btn_movie_parking_open}};
        for (Object[] tap : taps) {
            // click drains the looper, so the toast that the card check shows at once can be read
            // straight after.
            click(open((Class<? extends Activity>) tap[0]), (Integer) tap[1]);
            assertTrue(toastIs(R.string.check_sdcard));
        }
        open(DvrSdcardInfoActivity.class);
        assertTrue(toastIs(R.string.check_sdcard));
        // The camera is still recording and 2003 keeps its starting 1, so none of the taps reached
        // it.
        assertTrue(camera.isRecording());
        assertEquals("1", camera.getSetting("2003"));
    }

    @Test
    public void unreachableCameraClearsTheWait() {
        // With camera.port set to 1 no request reaches the camera, so every page here gets an
        // error reply.
        System.setProperty("camera.port", "1");
        ChangeWifiPasswordActivity password = open(ChangeWifiPasswordActivity.class);
        // Loading the current passphrase fails first with get_password_fail, before the save
        // attempt.
        waitFor(() -> toastIs(R.string.get_password_fail));
        typePasswords(password, "abcdefgh", "abcdefgh");
        waitFor(() -> !shown(password, R.id.wait_change_password));
        assertTrue(toastIs(R.string.updata_fail));
        FormatSDCardActivity format = open(FormatSDCardActivity.class);
        click(format, R.id.format_tfcard_text);
        format.confirmDialog.confirmButton.performClick();
        waitFor(() -> !shown(format, R.id.wait_formatSD));
        RestoreFactoryActivity reset = open(RestoreFactoryActivity.class);
        click(reset, R.id.restore_factory_text);
        reset.confirmDialog.confirmButton.performClick();
        waitFor(() -> !shown(reset, R.id.wait_reset_system));
        assertTrue(toastIs(R.string.network_error));
    }
}
