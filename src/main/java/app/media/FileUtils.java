/*
 * Static file helpers for local media, remote deletion and installing a downloaded update. Local
 * paths are plain strings, and an empty path is treated as no file. installDownloadedApk and
 * launchInstaller both read the APK path from the application's remote app info, and each checks
 * that the file exists before going on.
 */
package app.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.content.FileProvider;

import app.command.CommandCallback;

import com.calvavio.calvavio.WificamApplication;
import com.calvavio.calvavio.http.HttpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class FileUtils {
    public static void deleteFile(String path) {
        // Missing files and null or empty paths are ignored, and a failed delete is not reported.
        if (path != null && !path.equals("")) {
            File f = new File(path);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    public static void deleteRemoteFile(String path, HttpClient httpClient, CommandCallback cmdCallback) {
        if(httpClient == null) {
            // A null client is replaced by a new HttpClient, so the request still goes out.
            httpClient = new HttpClient();
        }
        httpClient.deleteUrlFile(cmdCallback, path);
    }

    public static boolean fileExists(String path) {
        boolean ret = false;
        // path must not be null; an empty path gives false without touching the file system.
        if (!path.equals("")) {
            File f = new File(path);
            if (f.exists()) {
                ret = true;
            }
        }
        return ret;
    }


    // Collects the .mp4, .ts and .jpg files of the folder and deletes every other file in it.
    public static List listLocalMediaFiles(String dir) {
        List currFileList = new ArrayList();

        File folder = new File(dir);
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {

                } else {
                    String name = file.getName();
                    // Matching ignores case, so "CLIP.MP4" is kept while "notes.txt" is deleted.
                    // Subfolders are skipped, neither listed nor searched.
                    if (name.toLowerCase().endsWith(".mp4") || name.toLowerCase().endsWith(".ts") || name.toLowerCase().endsWith(".jpg")) {
                        // Full paths are collected in the order listFiles returns them.
                        currFileList.add(dir + "/" + name);
                    } else {
                        Log.i("WificamFileUtils","getLocalFileList: "+ name);
                        deleteFile(dir + "/" + name);
                    }
                }
            }
        }
        return currFileList;
    }

    public static void installDownloadedApk(Context context) {
        WificamApplication application = (WificamApplication) context.getApplicationContext();
        File apkFile = new File(application.getRemoteAppInfo().getPhone_path());
        Log.i("WificamFileUtils","installApk: ");
        if(!apkFile.exists()) {
            return ;
        }
        Log.i("WificamFileUtils","installApk 1: "+ apkFile.getAbsolutePath());
        launchInstaller(context);
    }

    public static void launchInstaller(Context context) {
        WificamApplication application = (WificamApplication) context.getApplicationContext();
        File apkFile = new File(application.getRemoteAppInfo().getPhone_path());
        if(!apkFile.exists()) {
            return ;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, "com.calvavio.calvavio.fileprovider", apkFile);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(contentUri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because context may be a non-activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://"+apkFile.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
