package com.calvavio.calvavio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calvavio.camerastub.CameraStub;
import com.calvavio.drive.camera.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up of the camera file tests: the camera stand-in on loopback with clips and photos on its card. */
public class CameraFixture {
    public static final String DRF1 = "CARDV/MOVIE/DRF_20240101_120000_0001.MP4";
    public static final String DRF2 = "CARDV/MOVIE/DRF_20240102_120000_0002.MP4";
    public static final String EVT1 = "CARDV/EVENT/EVT_20240101_120500_0001.MP4";
    public static final String IMG1 = "CARDV/PHOTO/IMG_20240101_120600_0001.JPG";
    public static final String IMG2 = "CARDV/PHOTO/IMG_20240102_120600_0002.JPG";

    public static File card;

    public static CameraStub start() throws Exception {
        card = Files.createTempDirectory("card").toFile();
        CameraStub stub = new CameraStub(card).start();
        System.setProperty("camera.host", stub.host());
        System.setProperty("camera.port", String.valueOf(stub.port()));
        System.setProperty("camera.statusPort", String.valueOf(stub.statusPort()));
        for (String path : new String[]{DRF1, DRF2, EVT1, IMG1, IMG2}) {
            stub.addFile(path, new byte[4096]);
        }
        return stub;
    }

    /** Opens the file browser and waits until the camera is in playback mode and the lists are in. */
    public static DvrPhotosActivity openBrowser() {
        DvrPhotosActivity browser = Robolectric.buildActivity(DvrPhotosActivity.class).setup().get();
        waitFor(() -> browser.waitLoadList.getVisibility() != View.VISIBLE);
        return browser;
    }

    /** Idles the main looper until the condition holds (the stand-in answers on the io threads). */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out; toasts " + toasts());
        }
    }

    /** Taps a row of a grid and idles. */
    public static void tap(ViewGroup grid, int row) {
        grid.getChildAt(row).performClick();
        idle();
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Every toast text shown so far. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(((TextView) toast.getView().findViewById(R.id.tv_msg)).getText().toString());
        }
        return texts;
    }

    public static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }
}
