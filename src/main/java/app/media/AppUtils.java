/*
 * Static helpers for an Android app: a loose version comparison, lookup of the foreground process,
 * plain-text download of a URL, reading the installed version, saving a string preference, and a
 * background update check. The update check ties the others together. It downloads the manifest
 * text with fetchUrlText, names local files with localPath, and uses compareVersions to decide
 * whether the camera firmware event is posted. All the methods are static and keep no state of
 * their own. Results go into the WificamApplication passed in and out through EventDispatcher.
 */
package app.media;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.calvavio.calvavio.WificamApplication;
import com.calvavio.calvavio.greendao.AppInfo;
import com.calvavio.calvavio.greendao.FileUrlInfo;
import com.calvavio.calvavio.greendao.FwInfo;

import event.EventDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public abstract class AppUtils {
    public static String logTag = "Version";

    // Compares the "x.y.z" parts after the last '-'; only the first digit of the third part counts.
    public static int compareVersions(String srcVersion, String dstVersion) {
        Log.e(logTag, "srcVersion: " + srcVersion + ",dstVersion:" + dstVersion);
        // trim() makes whitespace-only strings count as empty, and any non-empty version ranks
        // above an empty one.
        if (srcVersion.trim().equals("") && dstVersion.trim().equals("")) {
            return 0;
        } else if (!srcVersion.trim().equals("") && dstVersion.trim().equals("")) {
            return 1;
        } else if (srcVersion.trim().equals("") && !dstVersion.trim().equals("")) {
            return -1;
        }
        // With no '-' in the string, lastIndexOf gives -1, so the index becomes 0 and the whole
        // string is compared.
        int src = srcVersion.lastIndexOf('-')+1;
        int dst = dstVersion.lastIndexOf('-')+1;
        String sV = srcVersion.length()==src ? "" : srcVersion.substring(src);
        String dV = dstVersion.length()==dst ? "" : dstVersion.substring(dst);

        Log.e(logTag, "srcVersion: " + sV + ",dstVersion: " + dV);
        try {
            int sIndex1 = sV.indexOf('.');
            int sIndex2 = sV.lastIndexOf('.');
            // Only the source string is checked for a dot; a source with no dot skips to the final
            // return 0. A destination without dots makes substring throw, and the catch returns
            // -1.
            if (sIndex1 >= 0 && sIndex2 >= 0) {
                int sV1 = Integer.parseInt(sV.substring(0, sIndex1));
                // With exactly one dot, both indexes are equal, so "1.2" calls substring(2, 1),
                // which throws. Two-part versions therefore end in the catch and return -1.
                int sV2 = Integer.parseInt(sV.substring(sIndex1 + 1, sIndex2));
                // Only the first character after the last dot is parsed, so "1.0.12" yields 1 and
                // "1.0.2b" yields 2.
                int sV3 = Integer.parseInt(sV.substring(sIndex2 + 1).substring(0, 1));
                int dIndex1 = dV.indexOf('.');
                int dIndex2 = dV.lastIndexOf('.');
                int dV1 = Integer.parseInt(dV.substring(0, dIndex1));
                int dV2 = Integer.parseInt(dV.substring(dIndex1 + 1, dIndex2));
                int dV3 = Integer.parseInt(dV.substring(dIndex2 + 1).substring(0, 1));
                // Parts are compared in order, and the first unequal part decides: 2.0.0 against
                // 1.9.9 returns 1 at the first part.
                if (sV1 > dV1) {
                    Log.e(logTag, "srcOne > dstOne: " + sV1 + " > " + dV1);
                    return 1;
                } else if (sV1 < dV1) {
                    Log.e(logTag, "srcOne < dstOne: " + sV1 + " < " + dV1);
                    return -1;
                }
                if (sV2 > dV2) {
                    Log.e(logTag, "srcTwo > dstTwo: " + sV2 + " > " + dV2);
                    return 1;
                } else if (sV2 < dV2) {
                    Log.e(logTag, "srcTwo < dstTwo: " + sV2 + " < " + dV2);
                    return -1;
                }
                if (sV3 > dV3) {
                    Log.e(logTag, "srcThree > dstThree: " + sV3 + " > " + dV3);
                    return 1;
                } else if (sV3 < dV3) {
                    Log.e(logTag, "srcThree < dstThree: " + sV3 + " < " + dV3);
                    return -1;
                }
                Log.e(logTag, "----");
                return 0;
            }
        } catch (Exception e) {
            Log.e(logTag, "e: " + e);
            // A parse failure in either string returns -1, whichever side was malformed.
            return -1;
        }
        return 0;
    }

    public static String getForegroundProcessName(Context context) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = null;
        // On LOLLIPOP_MR1 and later, foreground processes are scanned and the hidden processState
        // field is read by reflection.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            Field processStateField = null;
            try {
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
                // If the field cannot be found it stays null, and getInt below then throws; that
                // is caught, so state stays null and no process matches.
                e.printStackTrace();
            }
            List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo currentInfo = null;
            for(ActivityManager.RunningAppProcessInfo app : processes){
                if(app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                    Integer state = null;
                    try {
                        state = processStateField.getInt(app);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only a foreground process whose processState equals 2 is taken, and the
                    // first such process wins. If none matches, the method returns null.
                    if(state != null && state == 2){
                        currentInfo = app;
                        break;
                    }
                }
            }
            if(currentInfo != null){
                packageName = currentInfo.processName;
            }
        }else {
            // Older releases read the package of the base activity of the top task; this assumes
            // at least one running task.
            packageName = mActivityManager.getRunningTasks(1).get(0).baseActivity.getPackageName();
        }
        return packageName;
    }

    public static String fetchUrlText(String url) {
        // readLine drops line terminators, so the returned text is all lines joined with no
        // newlines. On an error, whatever was read so far is returned, which may be "".
        StringBuffer stringBuffer = new StringBuffer();
        try {
            URL webpageUrl = new URL(url);
            URLConnection con = webpageUrl.openConnection();
            InputStream in = con.getInputStream();
            InputStreamReader isr = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line = null;
            while((line = bufferedReader.readLine())!= null){
                stringBuffer.append(line);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    public static String getVersionName(Context context) {
        // Returns "" if the package lookup fails.
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, e.getMessage());
        }
        return version;
    }

    public static int getVersionCode(Context context) {
        // Returns -1 if the package lookup fails, a value no installed build reports.
        int version = -1;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(logTag, e.getMessage());
        }
        return version;
    }

    public static void saveStringPref(Context context, String sharePrefName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(sharePrefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning, and its boolean result is ignored.
        editor.commit();
    }

    /**
     * The update check. The app names no update server: the system property update.url gives the
     * manifest, and nothing runs when it is unset. The manifest is JSON, its urls may be relative to it:
     * {"app":{"ver":"E-Mirror+_1.1","vercode":2,"url":"app.apk"},
     *  "firmware":[{"model":"H01J1","ver":"H01J1-1.0.2","files":[{"url":"fw.bin","md5":"..."}]}]}
     * On its own thread it fills the latest app info (id 1, the one APK record) and the network firmware
     * map, each file to be saved in the app's files folder, then posts 2748 and 2749, 2747 when the
     * camera model's firmware is newer than the phone's copy (as FwDownloader.checkFirmwareUpdate
     * judges) and 2746 when the app is newer than the installed one. An unreadable manifest posts nothing.
     */
    public static void checkUpdate(final WificamApplication app) {
        final String manifest = System.getProperty("update.url");
        if (manifest == null) {
            return;
        }
        // Network and JSON work run off the calling thread; events are the only signal that the
        // check finished.
        new Thread(() -> {
            try {
                URL base = new URL(manifest);
                JSONObject json = new JSONObject(fetchUrlText(manifest));
                JSONObject apk = json.getJSONObject("app");
                // Relative urls resolve against the manifest URL: a manifest at .../u/m.json with
                // url app.apk gives .../u/app.apk.
                String apkUrl = new URL(base, apk.getString("url")).toString();
                AppInfo appInfo = new AppInfo(1L, apk.getString("ver"), apk.getInt("vercode"), apkUrl, localPath(app, apkUrl));
                JSONArray fws = json.getJSONArray("firmware");
                for (int i = 0; i < fws.length(); i++) {
                    JSONObject fw = fws.getJSONObject(i);
                    JSONArray files = fw.getJSONArray("files");
                    List<FileUrlInfo> fileUrlInfos = new ArrayList<FileUrlInfo>();
                    for (int j = 0; j < files.length(); j++) {
                        JSONObject file = files.getJSONObject(j);
                        String url = new URL(base, file.getString("url")).toString();
                        // Files get a null id and a null last field; the md5 is copied as given,
                        // and the local path comes from the file's name.
                        fileUrlInfos.add(new FileUrlInfo(null, url, file.getString("md5"), localPath(app, url), null));
                    }
                    FwInfo fwInfo = new FwInfo(null, fw.getString("model"), fw.getString("ver"));
                    fwInfo.setFileUrlInfos(fileUrlInfos);
                    // Each manifest entry is handed to the app as it is parsed, so if a later
                    // entry fails, earlier entries may already have been stored.
                    app.putPendingFirmware(fwInfo);
                }
                // netApkInfo is set only after every firmware entry has parsed, so any error above
                // leaves it unchanged and posts no events.
                app.netApkInfo = appInfo;
                EventDispatcher.getInstance().post(2748, true);
                EventDispatcher.getInstance().post(2749, true);
                // The pending map is checked for null before lookup, but the phone's map is used
                // directly.
                FwInfo net = app.getPendingFirmwareMap() == null ? null : app.getPendingFirmwareMap().get(app.getDvrInfo().getModel());
                FwInfo phone = app.getFirmwareMap().get(app.getDvrInfo().getModel());
                // For example, net "H01J1-1.0.2" against phone "H01J1-1.0.1" compares 1.0.2 with
                // 1.0.1 and gets 1 at the third part, so 2747 is posted. With no phone copy, any
                // network entry for the model posts it.
                if (net != null && (phone == null || compareVersions(net.getDvr_ver(), phone.getDvr_ver()) > 0)) {
                    EventDispatcher.getInstance().post(2747, true);
                }
                if (app.hasNewVersion()) {
                    EventDispatcher.getInstance().post(2746, true);
                }
            } catch (Exception e) {
                // Any failure, including a missing JSON key, is only logged, and the thread ends.
                Log.e(logTag, "checkUpdate: " + e);
            }
        }).start();
    }

    private static String localPath(Context context, String url) {
        // Keeps the text after the last '/', so .../fw/fw.bin becomes fw.bin in the files folder.
        // With no '/', index 0 keeps the whole url. Urls with the same file name map to the same
        // path.
        return new File(context.getFilesDir(), url.substring(url.lastIndexOf('/') + 1)).getPath();
    }
}
