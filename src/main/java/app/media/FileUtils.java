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
    public static void deleteFile(String szFile) {
        if (szFile != null && !szFile.equals("")) {
            File f = new File(szFile);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    public static void deleteRemoteFile(String szFile, HttpClient httpClient, CommandCallback cmdCallback) {
        if(httpClient == null) {
            httpClient = new HttpClient();
        }
        httpClient.deleteUrlFile(cmdCallback, szFile);
    }

    public static boolean fileExists(String szFile) {
        boolean ret = false;
        if (!szFile.equals("")) {
            File f = new File(szFile);
            if (f.exists()) {
                ret = true;
            }
        }
        return ret;
    }


    // Collects the .mp4, .ts and .jpg files of the folder and deletes every other file in it.
    public static List listLocalMediaFiles(String dir) {
        List currFileList = new ArrayList();

        File fdir = new File(dir);
        File[] ffiles = fdir.listFiles();
        if (ffiles != null) {
            for (File file : ffiles) {
                if (file.isDirectory()) {

                } else {
                    String mfname = file.getName();
                    if (mfname.toLowerCase().endsWith(".mp4") || mfname.toLowerCase().endsWith(".ts") || mfname.toLowerCase().endsWith(".jpg")) {
                        currFileList.add(dir + "/" + mfname);
                    } else {
                        Log.i("WificamFileUtils","getLocalFileList: "+ mfname);
                        deleteFile(dir + "/" + mfname);
                    }
                }
            }
        }
        return currFileList;
    }

    public static void installDownloadedApk(Context context) {
        WificamApplication application = (WificamApplication) context.getApplicationContext();
        File cFile = new File(application.getRemoteAppInfo().getPhone_path());
        Log.i("WificamFileUtils","installApk: ");
        if(!cFile.exists()) {
            return ;
        }
        Log.i("WificamFileUtils","installApk 1: "+ cFile.getAbsolutePath());
        launchInstaller(context);
    }

    public static void launchInstaller(Context context) {
        WificamApplication application = (WificamApplication) context.getApplicationContext();
        File cFile = new File(application.getRemoteAppInfo().getPhone_path());
        if(!cFile.exists()) {
            return ;
        }
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri contentUri = FileProvider.getUriForFile(context, "com.calvavio.calvavio.fileprovider", cFile);
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(contentUri, "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } else {
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://"+cFile.toString()), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }
}
