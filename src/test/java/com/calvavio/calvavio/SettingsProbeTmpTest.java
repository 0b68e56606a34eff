package com.calvavio.calvavio;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsProbeTmpTest {
    @Test
    public void startAll() {
        System.setProperty("camera.host", "127.0.0.1");
        System.setProperty("camera.port", "9");
        Class[] cs = {SettingListActivity.class, ChangeWifiPasswordActivity.class, VideoTimeSettingActivity.class,
            ImpactSettingActivity.class, FormatSDCardActivity.class, DvrSdcardInfoActivity.class, DvrInfoActivity.class,
            RestoreFactoryActivity.class, CarTypeActivity.class, BackCameraAreaActivity.class, FrontCameraAreaActivity.class,
            VideoQualityActivity.class, VoiceTipsActivity.class, MovieParkingActivity.class};
        for (Class c : cs) {
            try { Robolectric.buildActivity(c).setup(); System.out.println("OK " + c.getSimpleName()); }
            catch (Throwable t) { System.out.println("FAIL " + c.getSimpleName() + " " + t); t.printStackTrace(System.out); }
        }
    }
}
