/*
 * Prepares the camera file tests: start() makes a fresh temporary card folder, starts a CameraStub
 * on it, registers MediaStoreDouble under the media store authority and puts five files on the
 * card. openBrowser() then opens DvrPhotosActivity against that stub. The static card and
 * mediaStore fields hold one test's state and are replaced on the next start() call. waitFor,
 * click and idle run the main looper so that answers arriving on other threads reach the activity;
 * the toast helpers read text from the R.id.tv_msg view of each toast.
 */
package com.calvavio.calvavio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared set-up of the camera file tests: the camera stand-in on loopback with clips and photos on its card. */
public class CameraFixture {
    /**
     * Paths are relative to the card folder: two clips under MOVIE, one under EVENT and two photos
     * under PHOTO, so tests can tell the folders apart.
     */
    public static final String DRF1 = "CARDV/MOVIE/DRF_20240101_120000_0001.MP4";
    public static final String DRF2 = "CARDV/MOVIE/DRF_20240102_120000_0002.MP4";
    public static final String EVT1 = "CARDV/EVENT/EVT_20240101_120500_0001.MP4";
    public static final String IMG1 = "CARDV/PHOTO/IMG_20240101_120600_0001.JPG";
    public static final String IMG2 = "CARDV/PHOTO/IMG_20240102_120600_0002.JPG";

    /**
     * Set by every start() call to a new temporary folder, so it always points at the latest
     * test's card.
     */
    public static File card;
    /**
     * The provider instance Robolectric created in start(); tests read its rows and cursors after
     * the app has saved or looked up media.
     */
    public static MediaStoreDouble mediaStore;

    /**
     * The phone's media store. Robolectric's fake one refuses the wildcard MIME types ("image/*",
     * "video/*") the app stores, which the system one accepts; this one keeps the rows inserted.
     */
    public static class MediaStoreDouble extends ContentProvider {
        /**
         * Each entry is the insert URI, a slash and the DISPLAY_NAME value, in the order the
         * inserts arrived; the same name inserted twice appears twice.
         */
        public final List<String> rows = new ArrayList<>();
        public final List<Cursor> cursors = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            rows.add(uri + "/" + values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // The id is the row count after adding, so the first insert returns id 1 and the
            // second id 2; openFile later turns that id back into a cache file name.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        /** No stored row is looked up: an empty answer, kept to see that the app closes it. */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only an _ID column and no rows, so every lookup finds nothing.
            Cursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
            cursors.add(cursor);
            return cursor;
        }

        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The URI's last segment picks the file, so content written for the row with id 1
            // lands in cacheDir/media_1; opening a missing file for reading throws
            // FileNotFoundException.
            File file = new File(getContext().getCacheDir(), "media_" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        public String getType(Uri uri) {
            return null;
        }

        /**
         * Deletes and updates change no rows and report 0.
         */
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static CameraStub start() throws Exception {
        card = Files.createTempDirectory("card").toFile();
        CameraStub stub = startCamera(card);
        // Registering under MediaStore.AUTHORITY routes the app's media store calls in Robolectric
        // to this double instead of the built-in fake.
        mediaStore = Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
        for (String path : new String[]{DRF1, DRF2, EVT1, IMG1, IMG2}) {
            // Every file is 4096 bytes long, so size and progress checks can compare against that
            // number.
            stub.addFile(path, new byte[4096]);
        }
        return stub;
    }

    /** Starts the camera stand-in on its card folder and points the app at it (the camera.* settings). */
    public static CameraStub startCamera(File card) throws IOException {
        CameraStub stub = new CameraStub(card).start();
        // Host and ports are read only after start(), and the app reads these properties to find
        // the camera.
        System.setProperty("camera.host", stub.host());
        System.setProperty("camera.port", String.valueOf(stub.port()));
        System.setProperty("camera.statusPort", String.valueOf(stub.statusPort()));
        return stub;
    }

    /** Opens the file browser and waits until the camera is in playback mode and the lists are in. */
    public static DvrPhotosActivity openBrowser() {
        DvrPhotosActivity browser = Robolectric.buildActivity(DvrPhotosActivity.class).setup().get();
        // The loading view stops being visible once the lists have arrived; until then openBrowser
        // keeps running the looper.
        waitFor(() -> browser.waitLoadList.getVisibility() != View.VISIBLE);
        return browser;
    }

    /** Idles the main looper until the condition holds (the stand-in answers on the io threads). */
    public static void waitFor(BooleanSupplier condition) {
        // At most 250 rounds, each advancing the looper clock 20 ms and sleeping 20 ms in real
        // time, give other threads about 5 s; the condition is checked before every round.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs work posted during the final sleep before the condition is judged; on
        // failure the shown toasts go into the message to explain why.
        idle();
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out; toasts " + toasts());
        }
    }

    public static void click(View view) {
        view.performClick();
        // Runs what the click posted to the main looper before the test checks the result.
        idle();
    }

    /** Every toast text shown so far. */
    public static List<String> toasts() {
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // Expects every shown toast to use a layout with R.id.tv_msg.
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
        // Expects at least one toast to have been shown; toast() in CameraPhone is the variant
        // that returns null instead.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }
}
