/*
 * Two unrelated static helpers for local media: one makes a video thumbnail, the other empties a
 * folder.
 */
package app.media;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

public class BitmapLoader {

    /**
     * Frame of a local video file as a mini thumbnail, or null if it can't be decoded. Runs on the
     * caller's thread.
     */
    public static Bitmap loadThumbnail(String videoPath) {
        return ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
    }

    /**
     * Deletes every file in the folder; the folder itself stays.
     */
    public static void deleteFiles(String dir) {
        // listFiles gives null when the folder is missing or unreadable, and then nothing happens.
        // File.delete fails on a non-empty subfolder, so such a subfolder stays.
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
