/*
 * Computes and creates the app's storage folders once and keeps their absolute paths in static
 * fields that other code reads directly. Several fields are assigned in pairs with the same path,
 * so either name of a pair gives the same folder. Until init runs, every field except DB_NAME is
 * null.
 */
package config;

import android.content.Context;

import java.io.File;

/**
 * Folders and files of the app. init must run first (WificamApplication.onCreate); it creates every
 * folder under the app's external files dir, or under the files dir when there is no external storage.
 * The media folders are dedicated: FileUtils.listLocalMediaFiles deletes anything but .mp4/.ts/.jpg in them.
 */
public class AppPaths {
    public static final String DB_NAME = "wificam.db";
    public static String logDir;
    public static String videoPath, videoDir;
    public static String localVideoPath, eventVideoDir;
    public static String photoPath, photoDir;
    public static String BEAUTY_PATH, BEAUTY_THUMB_PATH;
    public static String LUTS_SRC_PATH;

    public static void init(Context context) {
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        logDir = mkdir(root, "log");
        videoPath = videoDir = mkdir(root, "video");
        localVideoPath = eventVideoDir = mkdir(root, "event_video");
        photoPath = photoDir = mkdir(root, "photo");
        BEAUTY_PATH = mkdir(root, "beauty");
        BEAUTY_THUMB_PATH = mkdir(root, "beauty_thumb");
        // mkdir creates only luts; the luts_src child at the end of this path is not created here,
        // so code that writes there must create it first.
        LUTS_SRC_PATH = mkdir(root, "luts") + "/luts_src";
    }

    private static String mkdir(File root, String name) {
        File dir = new File(root, name);
        // The boolean from mkdirs is not checked, so the path is returned both when the folder
        // already exists and when creation failed.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
