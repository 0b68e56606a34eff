package com.calvavio.calvavio;

import static com.calvavio.calvavio.CameraFixture.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.LinearLayout;

import app.dvr.DvrFragment;
import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class I8ProbeTmpTest {
    @Test
    public void probe() throws Exception {
        CameraStub stub = start();
        WificamApplication app = (WificamApplication) RuntimeEnvironment.getApplication();
        app.setDvrPage("my_dvr_page");
        app.setLoggedIn(true);
        app.setConnected(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DvrFragment dvr = main.dvrFragment;
        waitFor(() -> dvr.videoViewer.url != null);
        System.out.println("url=" + dvr.videoViewer.url + " date=" + dvr.dateText.getText() + " time=" + dvr.timeText.getText() + " live=" + app.isLiveView());
        dvr.videoViewer.surfaceCreated(dvr.videoViewer.getHolder());
        idle();
        System.out.println("after surface: url=" + dvr.videoViewer.url + " player=" + dvr.videoViewer.player + " playing=" + dvr.isPlaying);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        LinearLayout pdf = (LinearLayout) ((android.view.ViewGroup) ((android.view.ViewGroup) help.findViewById(R.id.pdf_help)).getChildAt(0)).getChildAt(0);
        System.out.println("pages=" + pdf.getChildCount());
        stub.stop();
    }
}
