/*
 * Static helpers for the local media and photo editor tests. placeMedia writes media files into
 * the AppPaths folders and adds a media store row for each. It then builds StartActivity and calls
 * loadMediaLists, so the application's video and photo lists are filled before a test opens its
 * screen. The other helpers write small files, run the main looper, click views and read back
 * toasts and media store rows.
 */
package com.calvavio.calvavio;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.calvavio.drive.camera.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import config.AppPaths;

/** Shared set-up of the local media and photo editor tests: media files in the app's folders. */
public class LocalMediaFixture {

    /** Two videos (one an event video) and two photos, listed the way StartActivity loads them. */
    public static void placeMedia() throws Exception {
        // Holds only 64 zero bytes; the tests rely on names and paths, not on playable video.
        write(AppPaths.videoPath + "/20240101_100000.mp4");
        write(AppPaths.localVideoPath + "/20240101_110000.mp4");
        // Both photos are real 200 by 100 JPEGs, so code that decodes them gets a valid bitmap.
        jpeg(AppPaths.photoPath + "/photo_a.jpg", 200, 100);
        jpeg(AppPaths.photoPath + "/photo_b.jpg", 200, 100);
        for (String dir : new String[]{AppPaths.videoPath, AppPaths.localVideoPath, AppPaths.photoPath}) {
            for (File file : new File(dir).listFiles()) {
                // Comparing string references is enough here, because dir is taken from the same
                // array that holds AppPaths.photoPath itself.
                boolean video = dir != AppPaths.photoPath; // each file also has its row in DCIM/E-Mirror+
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                row.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
                row.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/E-Mirror+");
                RuntimeEnvironment.getApplication().getContentResolver().insert(video
                        ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
            }
        }
        // create() alone rather than setup(), so only onCreate runs before loadMediaLists is
        // called directly.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).create().get();
        start.loadMediaLists();
        shadowOf(start).getNextStartedActivityForResult(); // its permission request stays unanswered
    }

    public static void write(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // A new byte array is all zeros; 64 bytes just make the file non-empty.
            out.write(new byte[64]);
        }
    }

    public static String jpeg(String path, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // One flat colour, red 90; PhotoEditorTest counts pixels brighter than it to find added
        // white text.
        bitmap.eraseColor(Color.rgb(90, 140, 200));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return path;
    }

    public static void idle() {
        // Runs only the tasks already due on the paused main looper, without moving its clock as
        // MainPageFixture.idle does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(View root, int id) {
        // Clicks and then idles, so the click's posted work has run when this returns.
        root.findViewById(id).performClick();
        idle();
    }

    public static boolean exists(String path) {
        return new File(path).exists();
    }

    public static String toastText() {
        // Needs a toast to have been shown already, since the latest toast is used without a null
        // check; the text comes from the custom layout's tv_msg.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_msg)).getText().toString();
    }

    /** Rows of that file name in the (Robolectric) media store. */
    public static int inMediaStore(boolean video, String name) {
        Uri uri = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Matches on DISPLAY_NAME only, so rows of that name in any folder count.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, null, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{name}, null)) {
            return c.getCount();
        }
    }
}
