/*
 * Saves a bitmap as a full-quality JPEG file and reports success as a boolean.
 */
package media;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveBitmap {

    /**
     * Writes the bitmap as a JPEG to path, creating its folder. Returns false if it can't be written.
     */
    public static boolean save(Bitmap bitmap, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 100 is the highest JPEG quality; a false from compress is passed straight back, and
            // the try block closes the stream on success and on failure.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
