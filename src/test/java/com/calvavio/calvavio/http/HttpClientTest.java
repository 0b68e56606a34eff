package com.calvavio.calvavio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvavio.calvavio.xml.ListInfo;
import com.calvavio.calvavio.xml.XMLSettingStatus;
import com.calvavio.calvavio.xml.XmlReturnValue;
import com.calvavio.camerastub.CameraStub;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** HttpClient against the camera stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpClientTest {
    private CameraStub camera;
    private final HttpClient client = new HttpClient();

    @Before
    public void startCamera() throws Exception {
        camera = new CameraStub(Files.createTempDirectory("card").toFile()).start();
        System.setProperty("camera.host", camera.host());
        System.setProperty("camera.port", String.valueOf(camera.port()));
    }

    @After
    public void stopCamera() {
        camera.stop();
    }

    /** Sends one request and waits (bounded) for its reply on the main thread. */
    static <T> T call(Consumer<Observer<T>> request) {
        AtomicReference<Object> result = new AtomicReference<>();
        request.accept(new Observer<T>() {
            public void onSubscribe(Disposable d) {
            }

            public void onNext(T t) {
                result.set(t);
            }

            public void onError(Throwable e) {
                result.set(e);
            }

            public void onComplete() {
            }
        });
        return await(result);
    }

    @SuppressWarnings("unchecked")
    static <T> T await(AtomicReference<?> result) {
        for (int i = 0; i < 500 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        return (T) result.get();
    }

    @Test
    public void sessionChainReachesCameraAndRepliesParse() {
        XmlReturnValue session = call(client::startSession);
        assertEquals("0", session.getStatus());
        assertEquals("0", session.getVal()); // movie mode, not playback
        assertTrue(HttpClientTest.<String>call(o -> client.setDate(o, "2024-01-02")).contains("<Status>0</Status>"));
        AtomicReference<String> timeReply = new AtomicReference<>();
        client.setTime(new event.CommandCallback() {
            @Override
            public void onSuccess(String response) {
                timeReply.set(response);
            }
        }, "12:30:00");
        assertTrue(HttpClientTest.<String>await(timeReply).contains("<Status>0</Status>"));
        assertTrue(call(client::getDvrInfo).getDvrModel().length() >= 5);
        assertEquals("1", call(client::getSDCardStatus).getVal());
        assertTrue(call(client::setHearbeat).contains("<Status>0</Status>"));
        camera.setCarMoving(true);
        assertTrue(call(client::setHearbeat).contains("<Status>-254</Status>"));
    }

    @Test
    public void settingSetReadsBackThroughSettingStatus() {
        assertTrue(HttpClientTest.<String>call(o -> client.setResolution(o, "14")).contains("<Status>0</Status>"));
        assertTrue(HttpClientTest.<String>call(o -> client.changeRecordStatus(o, "0")).contains("<Status>0</Status>"));
        XMLSettingStatus status = call(client::getSettingStatus);
        String resolution = null;
        String recording = null;
        for (int i = 0; i < status.getCmdList().size(); i++) {
            String cmd = status.getCmdList().get(i).getCmd();
            if (cmd.equals(HttpClient.CMD_RESOLUTION)) resolution = status.getStatusList().get(i).getStatus();
            if (cmd.equals(HttpClient.CMD_RECORD)) recording = status.getStatusList().get(i).getStatus();
        }
        assertEquals("14", resolution);
        assertEquals("0", recording);
    }

    @Test
    public void fileListParsesIntoListInfoAndFileUrlServes() throws Exception {
        camera.addFile("CARDV/EVENT/EVT_20240101_120500_0001.MP4", new byte[1234]);
        List<ListInfo> files = call(client::getFileListInfo).getListInfos();
        assertEquals(1, files.size());
        ListInfo file = files.get(0);
        assertEquals("EVT_20240101_120500_0001.MP4", file.getName());
        assertEquals("A:\\CARDV\\EVENT\\EVT_20240101_120500_0001.MP4", file.getPath());
        assertEquals("1234", file.getSize());
        // the URL the list pages build from getIpAddress and FPATH
        URL url = new URL("http://" + client.getIpAddress() + file.getPath().replace("A:", "").replace("\\", "/"));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        assertEquals(1234, connection.getContentLengthLong());
        connection.disconnect();
    }
}
