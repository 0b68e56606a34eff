/*
 * Splash screen that asks for runtime permissions and, once the first one is granted, runs
 * start-up loading before opening ConnectActivity. InitTask calls initAppData, which copies saved
 * preferences and database records into the shared appData, drops firmware records whose files are
 * gone, and clears an outdated app-update record. It then calls loadMediaLists, which adds local
 * videos and photos to appData. A denied permission closes the splash instead.
 */
package com.calvavio.calvavio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.entity.DvrInfo;
import com.calvavio.calvavio.entity.PhotoEntity;
import com.calvavio.calvavio.entity.VideoEntity;
import com.calvavio.calvavio.greendao.AppInfo;
import com.calvavio.calvavio.greendao.FileUrlInfo;
import com.calvavio.calvavio.greendao.FwInfo;

import base.BaseActivity;
import config.AppPaths;
import permissions.PermissionRequester;
import permissions.PermissionResult;
import task.BaseAsyncTask;
import app.media.AppUtils;
import app.media.BitmapLoader;
import app.media.DbManager;
import app.media.FileUtils;
import app.media.MediaStoreUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartActivity extends BaseActivity {

    public final String TAG = "StartActivity";
    // Set once the start-up task runs; requestEach reports every permission on its own.
    private boolean initStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        pageName = "start_page";
        // onCreate loads nothing itself; all start-up work begins in the permission callback.
        requestPermissions();
    }

    /**
     * Reads the "app_info", "setting_info", "fw_info", "wifi_info" and "car_info" preferences,
     * then checks the firmware and app-update records in the database against the files on disk.
     */
    public final void initAppData() {
        SharedPreferences share = this.getSharedPreferences("app_info", Context.MODE_PRIVATE); //实例化SharedPreferences对象
        //判断isFirstRun字段的值，默认情况下为true，即第一次运行程序
        boolean isFirstRun = share.getBoolean("isFirstRun", true);
        SharedPreferences.Editor editor = share.edit();
        // Only the stored flag is flipped; the value is not used again in this method.
        if (isFirstRun) {
            //改变SharedPreferencesxml文件中的isFirstRun字段的值
            editor.putBoolean("isFirstRun", false);
            editor.commit();
        }

        // Playback mode is reset on every start and never restored from a
        // previous run.
        appData.setPlaybackMode(false);
        // Kept here for the comparison with the stored app-update version further down.
        int verCode = AppUtils.getVersionCode(this);
        Log.i(TAG, "initAppData: vercode = " + verCode);
        appData.setVersionCode(verCode);
        appData.setAppVersion(AppUtils.getVersionName(this));


        SharedPreferences shareScreen = this.getSharedPreferences("setting_info", Context.MODE_PRIVATE);
        String auto_screen = shareScreen.getString("auto_screen", "OFF");
        // Only the exact string "ON" turns auto screen on; a missing key gives "OFF", and any
        // other value also counts as off.
        if ("ON".equals(auto_screen)) {
            appData.setAutoScreen(true);
        } else {
            appData.setAutoScreen(false);
        }

        SharedPreferences shareFw = this.getSharedPreferences(
                "fw_info", Context.MODE_PRIVATE);
        DvrInfo dvrInfo = new DvrInfo();
        // Both fields are empty strings when no firmware info was ever saved.
        dvrInfo.setModel(shareFw.getString("fw_model", ""));
        dvrInfo.setVersion(shareFw.getString("fw_version", ""));
        appData.setDvrInfo(dvrInfo);
        Log.i(TAG, "initAppData: " + dvrInfo);

        SharedPreferences wifiShare = this.getSharedPreferences(
                "wifi_info", Context.MODE_PRIVATE);
        String ssid = wifiShare.getString("WifiSSID", "");
        String pw = wifiShare.getString("WifiPW", "");
        Log.i(TAG, "WifiSSID: " + ssid);
        appData.setWifiSsid(ssid);
        appData.setWifiPassword(pw);

        //---------car-info------------
        SharedPreferences carShare = this.getSharedPreferences(
                "car_info", Context.MODE_PRIVATE);
        // -1 marks a value that was never saved.
        int carFront = carShare.getInt("front_camera", -1);
        int carBack = carShare.getInt("behind_camera", -1);
        int carModel = carShare.getInt("car_model", -1);
        appData.setFrontCamera(carFront);
        appData.setBehindCamera(carBack);
        appData.setCarModel(carModel);
        // No car model saved yet: the DVR page first opens the car type page.
        appData.setFirstSetup(carModel == -1);
        Log.i(TAG, "carFront: " + appData.getFrontCamera());
        Log.i(TAG, "carBack: " + appData.getBehindCamera());
        Log.i(TAG, "carModel: " + appData.getCarModel());

        Map<String, FwInfo> fwInfoMap = DbManager.getInstance().loadFwInfoMap();
        // A null result becomes an empty map, so appData never holds a null firmware map.
        if (fwInfoMap == null) {
            fwInfoMap = new HashMap<>();
        } else {
            // The loop runs over a copy because entries are removed from fwInfoMap inside it;
            // removing them while iterating the map's own entry set would throw
            // ConcurrentModificationException.
            for (Map.Entry<String, FwInfo> entry : new HashMap<>(fwInfoMap).entrySet()) {
                FwInfo fwInfo = entry.getValue();
                List<FileUrlInfo> fileUrlInfos = fwInfo.getFileUrlInfos();
                if (fileUrlInfos != null) {
                    boolean deleteFw = false;
                    // One missing file is enough to drop the whole record from the map and the
                    // database. Records with a null file list are kept as they are.
                    for (FileUrlInfo info : fileUrlInfos) {
                        boolean fileExists = FileUtils.fileExists(info.getPhone_path());
                        if (!fileExists) {
                            deleteFw = true;
                            break;
                        }
                    }
                    if (deleteFw) {
                        fwInfoMap.remove(fwInfo.getModel());
                        Log.e(TAG, "delete fwInfo: " + fwInfo);
                        DbManager.getInstance().delete(fwInfo);
                    }
                }
            }
        }
        appData.setFirmwareMap(fwInfoMap);
        Log.e(TAG, "PhoFwInfos: " + appData.getFirmwareMap());

        // Only the app-update record with id 1 is read.
        AppInfo appInfo = DbManager.getInstance().loadAppInfo(1L);
        String path;
        int appVerCode;
        // No record gives an empty placeholder with version -1. When both versions are known, a
        // stored version at or below the installed one (12 vs 12) deletes the file and resets the
        // record. A newer one (13 vs 12) is reset only when its file is gone. If either version is
        // -1, the record is kept.
        if (appInfo == null) {
            appInfo = new AppInfo(null, "", -1, "", "");
        } else {
            appVerCode = appInfo.getVercode();
            path = appInfo.getPhone_path();
            if (appVerCode != -1 && verCode != -1) {
                if (appVerCode <= verCode) {
                    FileUtils.deleteFile(path);
                    appInfo = new AppInfo(null, "", -1, "", "");
                } else {
                    if (!FileUtils.fileExists(path)) {
                        appInfo = new AppInfo(null, "", -1, "", "");
                    }
                }
            }
        }
        appData.setRemoteAppInfo(appInfo);
        // The record is written back even when it was replaced by the placeholder.
        DbManager.getInstance().saveOrUpdate(appInfo);
        appData.setWifiScanning(false);
        boolean isVtr = isVtrDevice();
        if (isVtr) {
            appData.setVtrDevice(true);
        } else {
            appData.setVtrDevice(false);
        }
    }

    /**
     * runInit does the loading and onPostExecute opens the next screen.
     */
    public class InitTask extends BaseAsyncTask<StartActivity, Void, Void, Integer> {

        public InitTask(StartActivity activity) {
            super(activity);
        }

        @Override
        public Integer runInit(StartActivity object, Void... params) {
            try {
                runInitAppData(StartActivity.this);
                runInitFiles(StartActivity.this);
                // Adds a 300 ms pause before navigating. Any exception is only printed, so a
                // failed load still leads on to ConnectActivity.
                Thread.sleep(300);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A permission denied after the task started closes the splash: ConnectActivity is not opened.
            if (StartActivity.this.isFinishing()) return;
            Intent intent = new Intent(StartActivity.this, ConnectActivity.class);
            StartActivity.this.startActivity(intent);
            StartActivity.this.finish();
            // Called right after startActivity and finish, this replaces the default transition
            // with fades.
            StartActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    }

    public static void runInitAppData(StartActivity object) {
        object.initAppData();
    }

    public static void runInitFiles(StartActivity object) {
        object.loadMediaLists();
    }

    /**
     * Videos from videoPath are added with isLoc false and those from localVideoPath with isLoc
     * true; photos get no such flag.
     */
    public final void loadMediaLists() {

        List<String> videoLists = FileUtils.listLocalMediaFiles(AppPaths.videoPath);
        List<String> locVideoLists = FileUtils.listLocalMediaFiles(AppPaths.localVideoPath);
        List<String> pictureLists = FileUtils.listLocalMediaFiles(AppPaths.photoPath);

        addVideos(videoLists, false);
        addVideos(locVideoLists, true);
        addPhotos(pictureLists);
    }

    /**
     * Each path must contain a '.' after its last '/'. The name is the text between them; for
     * example "/d/IMG_01.jpg" gives "IMG_01".
     */
    public final void addPhotos(List<String> pictureLists) {
        for (String path : pictureLists) {
            int index = path.lastIndexOf('.');
            String name = path.substring(path.lastIndexOf('/') + 1, index);

            File file = new File(path);
            long size = 0;
            // Size stays 0 when the file does not exist.
            if (file.exists()) {
                Log.e(TAG, "path size: " + file.length());
                size = file.length();
            }
            PhotoEntity entity = new PhotoEntity(name, false, path, path, "", size);
            appData.addPhotoEntity(entity);
        }

    }

    public final void addVideos(List<String> videoLists, boolean isLoc) {
        for (String path : videoLists) {
            // One thumbnail is decoded per video during start-up, so loading time grows with the
            // number of local videos.
            Bitmap bitmap = BitmapLoader.loadThumbnail(path);
            int index = path.lastIndexOf('.');
            String name = path.substring(path.lastIndexOf('/') + 1, index);
            File file = new File(path);
            long size = 0;
            if (file.exists()) {
                Log.e(TAG, "path size: " + file.length());
                size = file.length();
            }
            VideoEntity entity = new VideoEntity(name, false, isLoc, bitmap, path, path, "", size, false);
            appData.addVideoEntity(entity);
        }
    }

    public final boolean isVtrDevice() {
        String deviceModel = MediaStoreUtil.getDeviceModel();
        // Only an exact match of the model string counts.
        if ("VTR-AL00".equals(deviceModel)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Q and later omit the two external-storage permissions; older versions also request READ and
     * WRITE_EXTERNAL_STORAGE.
     */
    public final void requestPermissions() {


        PermissionRequester rxPermission = new PermissionRequester(this);

        String[] needsPermissions = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            needsPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                    Manifest.permission.CAMERA,
            };
        } else {
            needsPermissions = new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_STATE,
                    Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                    Manifest.permission.CAMERA,
            };
        }
        rxPermission.requestEach(needsPermissions)
                .subscribe(new Consumer<PermissionResult>() {
                    @Override
                    public void accept(PermissionResult permission) {
                        // This runs once per PermissionResult. The first granted one starts the
                        // InitTask, and any denied one closes the splash.
                        if (permission.granted) {
                            // `permission.name` is granted !
                            Log.d(TAG, permission.name + " is granted.");
                            if (!initStarted) {
                                initStarted = true;
                                // The initStarted guard stops later grants from starting a second
                                // task.
                                new InitTask(StartActivity.this).execute();
                            }
                        } else if (permission.shouldShowRationale) {
                            // Denied permission without ask never again
                            Log.d(TAG, permission.name + " is denied. More info should be provided.");
                            StartActivity.this.finish();
                        } else {
                            // Denied permission with ask never again
                            Log.d(TAG, permission.name + " is denied.");
                            StartActivity.this.finish();
                        }
                    }
                });
    }

    public void initData() {

    }

}
