/*
 * Tests WificamApplication's accessors on an instance built directly, with a plain Application set
 * for the run so that the app's own start-up code is left out. Differently named setters and
 * getters are paired to show that they read and write the same value, and the resolution test
 * shows which value decides the resolution code set.
 */
package com.calvavio.calvavio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WificamApplicationTest {
    /**
     * JUnit makes a new test instance for each test, so every test starts from a new
     * WificamApplication.
     */
    private final WificamApplication state = new WificamApplication();

    @Test
    public void screenNamesShareOneValue() {
        // Each pair below writes through one name and reads through another, so a split in the
        // shared value would show here.
        state.setTargetPage("general_page");
        assertEquals("general_page", state.getCurrentPage());
        state.setCurrentPage("local_photos");
        assertEquals("local_photos", state.getDvrPage());
        state.setDvrConnected(true);
        assertTrue(state.isDvrConnected());
        state.setPlaybackMode(true);
        assertTrue(state.isPlaybackMode());
        state.setCarMoving(true);
        // One car-moving flag drives all three close checks.
        assertTrue(state.shouldClosePage() && state.shouldFinish() && state.shouldFinishPage() && state.isCarMoving());
        state.setRecording(true);
        assertTrue(state.isRecording());
        state.setPipStyle("7");
        assertEquals("7", state.getPipStyle());
        state.setSdCardInserted(true);
        assertTrue(state.isSdCardReady() && state.isSdCardInserted());
        state.setFrontCameraArea(3);
        state.setBackCameraArea(2);
        assertEquals(3, state.getFrontCameraArea());
        assertEquals(2, state.getBackCameraArea());
        state.setParkingEnabled(true);
        assertTrue(state.isParkingEnabled());
        state.saveCyclicRecordTime("2");
        assertEquals("2", state.getVideoTime());
        state.saveSensitivity("1");
        assertEquals("1", state.getImpactLevel());
        // Both getters hand out the same object, and it is the same on every call.
        assertSame(state.getNetApkInfo(), state.getNetApkInfo());
        assertSame(state.getNetApkInfo(), state.getNewAppInfo());
        state.setFirmwareMap(new HashMap());
        // The firmware map and the local firmware list are the same object.
        assertSame(state.getFirmwareMap(), state.getLocalFwInfos());
    }

    @Test
    public void codeSetFollowsTheRecorderReportNotTheSavedValue() {
        // The code set follows the camera's reported resolution: "8" keeps the old codes and "13"
        // switches to the new ones, while the saved "14" never decides it.
        state.setResolution("8");
        state.saveVideoResolution("14");
        assertEquals("14", state.getVideoResolution());
        assertFalse(state.usesNewResolutionCodes());
        state.setResolution("13");
        assertTrue(state.usesNewResolutionCodes());
    }
}
