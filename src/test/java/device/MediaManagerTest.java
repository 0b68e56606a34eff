package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvavio.camerastub.CameraStub;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaManagerTest {

    @Test
    public void pushedStatusTagsReachListenerOneDocumentEach() throws Exception {
        CameraStub camera = new CameraStub(Files.createTempDirectory("card").toFile()).start();
        System.setProperty("camera.host", camera.host());
        System.setProperty("camera.statusPort", String.valueOf(camera.statusPort()));
        List<String> messages = new CopyOnWriteArrayList<>();
        MediaManager manager = new MediaManager();
        manager.initialize();
        manager.attach(messages::add);
        for (int i = 0; i < 500 && camera.statusClientCount() == 0; i++) Thread.sleep(10);

        camera.setCarMoving(true);          // busy: 11
        camera.setCameraConnected(false);   // live view: 8
        for (int i = 0; i < 500 && messages.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        camera.stop();

        assertEquals(2, messages.size());
        assertTrue(messages.get(0).startsWith("<?xml") && messages.get(0).endsWith("</Function>"));
        assertTrue(messages.get(0).contains("<Status>11</Status>"));
        assertTrue(messages.get(1).contains("<Status>8</Status>"));
    }
}
