/*
 * Runs the home screen that joins a dashcam over Wi‑Fi and then sets up a session with it over
 * HTTP. A tap on the connect button first requests permissions, then connectWifi does one of three
 * things: it opens the main screen if already connected, starts a session if the current network
 * name contains "CSM-", or sends the user to the system Wi‑Fi settings. A session is a chain of
 * calls (startSession, setDvrDate, setDvrTime, getDvrInfo, getSettingStatus, getSdCardStatus) that
 * ends in a five‑second heartbeat timer. A "-254" status at a session, date, time or device‑info
 * step marks the car as moving and stops the chain. EventDispatcher events and a main‑thread
 * Handler feed in state changes, and the shared pendingAction field decides what the update
 * dialog's buttons download, install, upload or cancel.
 */
package com.calvavio.calvavio;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.entity.DvrInfo;
import com.calvavio.calvavio.greendao.FileUrlInfo;
import com.calvavio.calvavio.greendao.FwInfo;
import com.calvavio.calvavio.http.HttpClient;
import com.calvavio.calvavio.xml.XMLSettingStatus;
import com.calvavio.calvavio.xml.XmlDvrInfo;
import com.calvavio.calvavio.xml.XmlReturnValue;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import base.BaseActivity;
import compat.ReceiverCompat;
import event.CommandCallback;
import event.EventDispatcher;
import permissions.PermissionRequester;
import permissions.PermissionResult;
import receiver.WifiStatusReceiver;
import app.dialog.CustomToast;
import app.dialog.InfoDialog;
import app.dialog.UpdateProgressDialog;
import app.dialog.WifiConnector;
import app.media.AppUtils;
import app.media.DbManager;
import app.media.FileUtils;
import app.media.FormatUtils;
import app.media.FwDownloader;
import app.media.NetworkUtils;

/**
 * Wi‑Fi join results from the shared WifiConnector arrive in onStateChanged, because
 * initControllers registers this activity as its first listener.
 */
public class ConnectActivity extends BaseActivity implements View.OnClickListener, WifiConnector.ConnectionListener {
    public final String TAG = "ConnectActivity";

    public WifiManager wifiManager;
    public RelativeLayout btnDvr; //行车记录仪
    public RelativeLayout btnLocalPhotos;
    public TextView dvrText;
    public RelativeLayout generalSettingLayout; //设置
    public TextView dvrSettingWifi; //连接行车记录仪
    public LinearLayout waitConnectingLayout;
    public TextView waitSettingText;
    public AnimationDrawable waitAnimation;

    /**
     * A shared instance: it is registered in registerWifiReceiver and unregistered, then released,
     * in onDestroy.
     */
    public WifiStatusReceiver wifiStatusReceiver = WifiStatusReceiver.getInstance();
    /**
     * Update dialog built in initControllers; its listener reads pendingAction to choose between
     * app download, app install, firmware check and firmware upload.
     */
    public UpdateProgressDialog loadingDialog;

    /**
     * Heartbeat timer started once the SD card status arrives; cancelled on disconnect, on a
     * moving‑car reply and in onDestroy.
     */
    public Timer sessionTimer;
    /**
     * Polls while connected and drops the camera link when another app's process is in the
     * foreground; see startWifiCheckTimer.
     */
    public Timer wifiCheckTimer = null;

    /**
     * Set when the back key is released; while it is true, the handler's case 14 shows no failure
     * toast.
     */
    public boolean backPressed = false;

    public InfoDialog tipDialog;
    public FwDownloader upgradeManager;
    /**
     * True between onResume and onPause; the handler's case 17 opens the Wi‑Fi list only while
     * this is true.
     */
    public boolean resumed;
    /**
     * Set by a tap on the connect button and cleared inside connectWifi once Wi‑Fi is on, and by
     * resetConnectButton. Event 262 and permission grants call connectWifi only while it is set,
     * so one tap leads to at most one connect attempt.
     */
    public boolean wifiSettingRequested;

    /**
     * Created lazily by whichever request method runs first, then shared by all later requests.
     */
    public HttpClient httpClient;
    /**
     * The handler's case 14 acts only while this is true; resetConnectionState clears it at the
     * start of every session.
     */
    public boolean connectTimedOut = false;
    public boolean connectPending = false;
    /**
     * This field and the two below describe the firmware being uploaded; they are filled when the
     * dialog's update button runs under pendingAction 2750.
     */
    public FwInfo fwInfo;
    public List<FileUrlInfo> fileUrlInfos;
    public int fileIndex = 0;

    /**
     * The no‑argument Handler binds to the looper of the thread that builds the activity, so its
     * messages run on the main thread, even when they are posted from enableWifi's worker thread.
     */
    public Handler handler = new ConnectHandler(this);
    // 2746 / 2747: app update, 2750: firmware upload
    public int pendingAction;
    /**
     * Taken from the application object rather than created here, so the same connector is used
     * outside this screen too.
     */
    public WifiConnector wifiConnector;
    /**
     * One counter is shared by the startSession and setDvrDate retries, and resetConnectionState
     * resets it to 0. For example, 3 session failures followed by 8 date failures reach 11, which
     * is above 10, so the date step gives up.
     */
    public int retryCount;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "----xue 2cutcurFragment... ");
        // Views must be bound before listeners are attached and before initControllers, which
        // writes to waitSettingText and builds dialogs that other steps use.
        setContentView(R.layout.activity_connect);
        pageName = "connect_page";
        bindViews();
        bindClickListeners();
        registerWifiReceiver();
        initControllers();
        AppUtils.checkUpdate(app);
        // Starting as disconnected and then refreshing makes the button read "click to connect"
        // and keeps the camera button disabled until a session succeeds.
        app.setDvrConnected(false);
        refreshButtonStatus();
    }

    /**
     * Each subscription is handed to addDisposable and observed on the main thread, so every
     * handler below can touch views and dialogs directly.
     */
    @Override public void onBaseReady() {
        // For events 2746 and 2747, the dialog opens only when the payload is true, but
        // pendingAction is recorded either way. The dialog's next button press then acts on
        // whichever of these events came last.
        addDisposable(EventDispatcher.getInstance().toObservable(2746, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean open) {
                        if (open) {
                            loadingDialog.show();
                        }
                        pendingAction = 2746;
                    }
                }));

        addDisposable(EventDispatcher.getInstance().toObservable(2747, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean open) {
                        if (open) {
                            loadingDialog.show();
                        }
                        pendingAction = 2747;
                    }
                }));

        // If the network APK's version code is above the installed one (for example 12 against
        // 11), the settings button gets the upgrade background. The next onResume sets the
        // background again from hasNewVersion.
        addDisposable(EventDispatcher.getInstance().toObservable(2748, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean open) {
                        if (loadingDialog != null) {
                            loadingDialog.checkApkVersion();
                        }
                        if (app.getNetApkInfo().getVercode() > app.getVersionCode()) {
                            generalSettingLayout.setBackground(
                                    getResources().getDrawable(R.drawable.btn_setting_upgrade_bg));
                        }
                    }
                }));

        addDisposable(EventDispatcher.getInstance().toObservable(2749, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean isConnected) {
                        if (loadingDialog != null) {
                            loadingDialog.checkFwVersion();
                        }
                    }
                }));

        // Closes both dialogs, restores the tip dialog's OK button, stops both timers and leaves
        // playback mode. The toast and the disconnect run only while the app still counts as
        // connected, so a repeated event does nothing more.
        addDisposable(EventDispatcher.getInstance().toObservable(2751, Context.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Context>() {
                    @Override public void accept(Context context) {
                        Log.i(TAG, "accept: NET_DISCONNECT");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                            tipDialog.setOkVisible(true);
                        }
                        cancelSessionTimer();
                        cancelWifiCheckTimer();
                        app.setPlaybackMode(false);

                        // Clearing the connected flag before refreshButtonStatus resets the
                        // connect button and disables the camera button.
                        if (app.isDvrConnected()) {
                            CustomToast.showToastStyled(getApplication(),
                                    getString(R.string.disconnect_dvr), 1 * 1000, false);
                            app.setDvrConnected(false);
                            app.disconnectDvr();

                            Log.i(TAG, "----xue 3cutcurFragment... ");
                            refreshButtonStatus();
                        }
                    }
                }));

        // Reloads the camera's settings, which also starts the SD card query and then restarts the
        // heartbeat.
        addDisposable(EventDispatcher.getInstance().toObservable(256, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean aBoolean) {
                        getSettingStatus();
                    }
                }));

        // A reply containing status 0 starts the stopRecord chain: stop recording, switch the
        // system mode to "2", and on success send the firmware update command.
        addDisposable(EventDispatcher.getInstance().toObservable(2752, String.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                    @Override public void accept(String response) {
                        if (response.contains("<Status>0</Status>")) {
                            stopRecord();
                        }
                    }
                }));

        // Drops any live camera link and cancels a join that is still in progress.
        addDisposable(EventDispatcher.getInstance().toObservable(2753, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean aBoolean) {
                        if (app.isDvrConnected()) {
                            app.disconnectDvr();
                        }
                        resetConnectButton();
                    }
                }));

        addDisposable(EventDispatcher.getInstance().toObservable(267, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean aBoolean) {
                        showCarMoveState();
                    }
                }));

        // Picks up a connect attempt that was waiting for Wi‑Fi to turn on, but only if the user
        // tapped connect; otherwise turning Wi‑Fi on from elsewhere starts nothing.
        addDisposable(EventDispatcher.getInstance().toObservable(262, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean aBoolean) {
                        Log.e(TAG, "MSG_WIFI_ENABLED: " + wifiSettingRequested);
                        if (wifiSettingRequested) {
                            connectWifi();
                        }
                    }
                }));

        addDisposable(EventDispatcher.getInstance().toObservable(264, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
                    @Override public void accept(Boolean aBoolean) {
                        resetConnectButton();
                    }
                }));
    }

    @Override public void onResume() {
        super.onResume();
        // Recomputed on every resume, so this also replaces any highlight set earlier by event
        // 2748.
        if (app.hasNewVersion()) {
            generalSettingLayout.setBackground(
                    getResources().getDrawable(R.drawable.btn_setting_upgrade_bg));
        } else {
            generalSettingLayout.setBackground(
                    getResources().getDrawable(R.drawable.btn_setting_bg));
        }

        resumed = true;
    }

    @Override public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Teardown order: drop the connector's network, stop the heartbeat, cancel any join still
     * showing "connecting", mark disconnected, then unregister the receiver before releasing the
     * shared instance.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        wifiConnector.disconnectIfNeeded();
        cancelSessionTimer();
        resetConnectButton();
        app.setDvrConnected(false);
        unregisterReceiver(wifiStatusReceiver);
        wifiStatusReceiver.release();
    }

    //控件ID都在此声明
    public final void bindViews() {
        btnDvr = findViewById(R.id.btn_dvr);
        // The camera button starts selected; its enabled state is set separately by
        // refreshButtonStatus.
        btnDvr.setSelected(true);
        btnLocalPhotos = findViewById(R.id.btn_local_photos);
        dvrSettingWifi = findViewById(R.id.dvr_setting_wifi);
        generalSettingLayout = findViewById(R.id.general_setting);
        dvrText = findViewById(R.id.dvr_text);
        dvrText.setTextColor(getResources().getColor(R.color.white));
        waitSettingText = findViewById(R.id.tx_wait_setting);
        waitConnectingLayout = findViewById(R.id.wait_connecting);
        // The cast requires the layout to give this text view an AnimationDrawable background; any
        // other drawable throws ClassCastException here.
        waitAnimation = (AnimationDrawable) waitSettingText.getBackground();
    }

    //在此添加点击事件
    public final void bindClickListeners() {
        btnDvr.setOnClickListener(this);
        btnLocalPhotos.setOnClickListener(this);
        dvrSettingWifi.setOnClickListener(this);
        generalSettingLayout.setOnClickListener(this);
    }

    public final void registerWifiReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);

        // With the not‑exported flag, other apps cannot send broadcasts to this receiver, while
        // system broadcasts such as the Wi‑Fi, connectivity and screen actions listed above are
        // still delivered.
        ReceiverCompat.registerReceiver(ConnectActivity.this, wifiStatusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        Log.i(TAG, "registerReceiver: wifiStatusReceiver");
    }

    /**
     * Must run after bindViews, because it writes the waiting text and the dialogs it creates are
     * passed into FwDownloader.
     */
    public final void initControllers() {
        wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifiConnector = app.getWifiConnector();
        wifiConnector.setFirstListener(this);

        createLoadingDialog(this);
        createTipDialog(this);

        // The downloader gets the loading dialog for progress and the tip dialog for messages, so
        // both must already exist at this point.
        upgradeManager = new FwDownloader(ConnectActivity.this, loadingDialog).setMessageDialog(
                tipDialog);
        app.setPlaybackMode(false);
        waitSettingText.setText(getString(R.string.wait));
    }

    // check if location is opened or not
    public static boolean isLocationEnabled(Context context) {
        LocationManager locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getting GPS status
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // getting network status
        boolean isNetworkEnabled =
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGPSEnabled || isNetworkEnabled;
    }

    /**
     * Runs on a worker thread and reports back through the handler: 19 if the switch request
     * fails, 20 if it is accepted. When Wi‑Fi is already on, nothing is posted. On Android 10 and
     * later, setWifiEnabled returns false for ordinary apps, so that path ends in case 19.
     */
    public final void enableWifi() {
        new Thread(new Runnable() {
            @Override public void run() {
                if (!wifiManager.isWifiEnabled()) {
                    if (!wifiManager.setWifiEnabled(true)) {
                        handler.sendEmptyMessage(19);
                    } else {
                        handler.sendEmptyMessage(20);
                    }
                }
            }
        }).start();
    }

    public final void connectWifi() {
        // The button's text serves as the connection state: while it shows "connecting", further
        // taps are ignored.
        if (dvrSettingWifi.getText().toString().equals(getString(R.string.connecting))) {
            return;
        }
        // wifiSettingRequested is left set here, so event 262 (Wi‑Fi enabled) can call this method
        // again once Wi‑Fi comes up.
        if (!wifiManager.isWifiEnabled()) {
            enableWifi();
            return;
        }
        wifiSettingRequested = false;
        Log.e(TAG, "connectWifi: 1");
        Log.i(TAG, "----xue1  网络类型: " + NetworkUtils.getNetworkType(ConnectActivity.this));
        // Once connected, the button works as a way in. A moving car shows the warning, an unset
        // car type opens CarTypeActivity, and otherwise the main screen opens on the camera page,
        // but only if Wi‑Fi is the active network type.
        if (dvrSettingWifi.getText().toString().equals(getString(R.string.connect_sucess))) {
            Log.i(TAG, "----xue2-0  网络类型: " + NetworkUtils.getNetworkType(ConnectActivity.this));
            if (!app.isCarMoving()) {
                if (app.isCarTypeUnset()) {
                    Intent intentCarModel = new Intent(ConnectActivity.this, CarTypeActivity.class);
                    startActivity(intentCarModel);
                } else {
                    app.setTargetPage("my_dvr_page");
                    Log.i(TAG, "----xue2-1  网络类型: "
                            + NetworkUtils.getNetworkType(ConnectActivity.this));
                    if (NetworkUtils.getNetworkType(ConnectActivity.this) != NetworkUtils.NETWORK_WIFI) {
                        CustomToast.showToastStyled(activityContext,
                                getString(R.string.please_turn_off_mobile_data), 2 * 1000, false);
                    } else {
                        Intent intent = new Intent(activityContext, MainActivity.class);
                        startActivity(intent);
                    }
                }
            } else {
                showCarMoveState();
            }
            return;
        }
        Log.e(TAG, "connectWifi: 2");
        // The network name from getConnectionInfo normally includes quotes, which does not affect
        // the contains test below. A network id of -1 means there is no current configured
        // network.
        String wifiName = wifiManager.getConnectionInfo().getSSID();
        int networkId = wifiManager.getConnectionInfo().getNetworkId();
        Log.i(TAG, "----xue3  网络类型: "
                + NetworkUtils.getNetworkType(ConnectActivity.this)
                + wifiName);
        Log.e(TAG, "connectWifi: 3");
        // From Android 9 on, the attempt stops with a toast asking the user to turn on location
        // when neither location provider is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (!isLocationEnabled(ConnectActivity.this)) {
                CustomToast.showToastStyled(activityContext, "打開GPS定位再連接!", 2 * 1000, false);
                return;
            }
        }

        // A current network whose name contains "CSM-", with an id of 0 or more, counts as the
        // camera. If mobile data is still the active network type, the user is told to turn it
        // off; otherwise a session starts right away.
        if (wifiName != null && networkId > -1 && wifiName.contains("CSM-")) {
            if (NetworkUtils.getNetworkType(ConnectActivity.this) != NetworkUtils.NETWORK_WIFI) {
                CustomToast.showToastStyled(activityContext, getString(R.string.please_turn_off_mobile_data), 2 * 1000, false);
                return;
            } else {
                // The button is set to success before the session starts; refreshButtonStatus
                // rewrites it later from app.isDvrConnected if the session fails for good.
                dvrSettingWifi.setText(getString(R.string.connect_sucess));
                Log.e(TAG, "initButtonStatus: 1");
                resetConnectionState();
            }
        } else {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            // A network joined in settings is noticed later through the receiver and event
            // callbacks; coming back without a camera network opens the camera list (17).
            startActivityForResult(intent, 999);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "requestCode: " + requestCode);
        // Only the settings request (999) is checked. If the user returns while the current
        // network name lacks "CSM-", message 17 opens the camera list.
        if (requestCode == 999 && !wifiManager.getConnectionInfo().getSSID().contains("CSM-")) {
            handler.sendEmptyMessage(17);
        }
    }

    @Override public void onClick(View view) {
        // While the waiting spinner is visible, every button tap is answered with a "please wait"
        // toast and does nothing else.
        if (waitConnectingLayout.getVisibility() == View.VISIBLE) {
            CustomToast.showToastStyled(activityContext, getString(R.string.wait), 2 * 1000, false);
            return;
        }
        Intent intent = new Intent();
        // CLEAR_TOP makes an existing MainActivity come back instead of a second one being
        // stacked; setTargetPage tells it which page to show.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        switch (view.getId()) {
            case R.id.btn_dvr:
                app.writeLog("R.id.btn_dvr");
                Log.i(TAG, "----xue2-2  网络类型: " + NetworkUtils.getNetworkType(ConnectActivity.this));
                // refreshButtonStatus enables this button only while connected. Even then, it
                // opens nothing unless Wi‑Fi is the active network type.
                if (NetworkUtils.getNetworkType(ConnectActivity.this) != NetworkUtils.NETWORK_WIFI) {
                    CustomToast.showToastStyled(activityContext, getString(R.string.please_turn_off_mobile_data), 2 * 1000, false);
                } else {
                    if (app.isCarTypeUnset()) {
                        intent.setClass(ConnectActivity.this, CarTypeActivity.class);
                        startActivity(intent);
                    } else {
                        app.setTargetPage("my_dvr_page");
                        intent.setClass(ConnectActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btn_local_photos:
                app.writeLog("R.id.btn_local_photos");
                app.setTargetPage("local_photos");
                intent.setClass(ConnectActivity.this, MainActivity.class);
                startActivity(intent);
                break;
            case R.id.dvr_setting_wifi:
                // requestEach emits one result per permission; this flag lets connectWifi run
                // once per tap.
                wifiSettingRequested = true;
                requestPermissions();
                break;

            case R.id.general_setting:
                app.writeLog("R.id.general_setting");
                app.setTargetPage("general_page");
                intent.setClass(ConnectActivity.this, MainActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * The listener's update action needs some network, and does nothing while the app is scanning
     * Wi‑Fi; it then acts on pendingAction. The close action dismisses the dialog and cancels the
     * matching download or upload.
     */
    public final void createLoadingDialog(Context context) {
        loadingDialog = new UpdateProgressDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setListener(new UpdateProgressDialog.UpdateListener() {
            @Override public void onUpdate() {
                if (NetworkUtils.getNetworkType(ConnectActivity.this) == NetworkUtils.NETWORK_NONE) {
                    CustomToast.showToastStyled(ConnectActivity.this, getString(R.string.check_network), 2*1000, false);
                    return;
                }

                if (app.isWifiScanning()) {
                    return;
                }
                switch (pendingAction) {
                    case 2747:
                        upgradeManager.checkFirmwareUpdate();
                        break;
                    case 2746:
                        // Equal version codes mean the APK on the phone already matches the
                        // network one, so it is installed directly; otherwise it is downloaded to
                        // the phone path and tagged with 2746.
                        boolean sameVersion =
                                (app.getNetApkInfo().getVercode() == app.getRemoteAppInfo().getVercode());
                        if (sameVersion) {
                            Log.i(TAG, "APK_NEET_UPATDA installApk");
                            FileUtils.installDownloadedApk(ConnectActivity.this);
                        } else {
                            Log.i(TAG, "APK_NEET_UPATDA");
                            upgradeManager.downloadFile(app.getNetApkInfo().getUrl(),
                                    app.getNetApkInfo().getPhone_path(), 2746);
                        }
                        break;
                    case 2750:
                        // Looks up the local firmware record for the connected model and uploads
                        // its first file; fileIndex starts again at 0 for each upload.
                        fwInfo = app.getLocalFwInfos().get(app.getDvrInfo().getModel());
                        fileUrlInfos = fwInfo.getFileUrlInfos();
                        fileIndex = 0;
                        String downloadFwFilePath = fileUrlInfos.get(fileIndex).getPhone_path();
                        upgradeManager.uploadFile(downloadFwFilePath);
                        break;
                }
            }

            @Override public void onClose() {
                loadingDialog.dismiss();
                // 2746 and 2747 both cancel a download and 2750 cancels an upload; any other value
                // only closes the dialog.
                switch (pendingAction) {
                    case 2747:
                    case 2746:
                        upgradeManager.cancelDownload();
                        break;
                    case 2750:
                        upgradeManager.cancelUpload();
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Pressing OK closes the dialog and makes its OK button visible again, so the next caller
     * starts from the default layout even if it hides the button.
     */
    public void createTipDialog(Context context) {
        tipDialog =
                new InfoDialog(context, getString(R.string.download_finish));
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.setListener(new InfoDialog.InfoListener() {
            @Override public void onOk() {
                tipDialog.dismiss();
                tipDialog.setOkVisible(true);
            }
        });
    }

    /**
     * Holds the activity through a weak reference and drops any message that arrives after the
     * reference has been cleared.
     */
    public class ConnectHandler extends Handler {
        public WeakReference<ConnectActivity> activity;

        public ConnectHandler(ConnectActivity activity) {
            this.activity = new WeakReference<ConnectActivity>(activity);
        }

        @Override public void handleMessage(Message msg) {
            ConnectActivity activity = this.activity.get();
            if (activity != null) {
                switch (msg.what) {
                    // Case 17 means the camera is not in range: reset the button, show a toast,
                    // and open WifiListActivity only if this screen is resumed.
                    case 17:
                        activity.dvrSettingWifi.setText(R.string.connect_click_connect);
                        CustomToast.showToastStyled(activity.getApplicationContext(),
                                getString(R.string.connect_dvr_not_nearly),
                                2*1000, false);
                        if (resumed) {
                            Intent intent =
                                    new Intent(activity, WifiListActivity.class);//跳转到 wifi 设备列表
                            activity.startActivity(intent);
                        }
                        break;
                    case 18:
                        app.setTargetPage("my_dvr_page");
                        Intent intent = new Intent(activity, MainActivity.class);//跳转到行车记录仪
                        startActivity(intent);
                        break;
                    // Case 16 joins the network name and password that the app object holds; the
                    // result comes back through onStateChanged.
                    case 16:
                        activity.wifiConnector.connect(activity.app.getWifiSsid(), activity.app.getWifiPassword());
                        break;
                    // Case 14 acts only if connectTimedOut is set and back was not pressed. It
                    // shows a failure toast, resets the button and, if the current network is a
                    // camera one, removes it by its network id.
                    case 14:
                        if (activity.connectTimedOut && !activity.backPressed) {
                            CustomToast.showToastStyled(activity.app,
                                    getString(R.string.connect_dvr_fail),
                                    2*1000, false);

                            activity.dvrSettingWifi.setText(R.string.connect_click_connect);

                            String wifiName = activity.wifiManager.getConnectionInfo().getSSID();
                            if (wifiName.contains("CSM-")) {
                                activity.wifiManager.removeNetwork(
                                        activity.wifiManager.getConnectionInfo().getNetworkId());
                            }
                        }
                        break;
                    case 19:
                        CustomToast.showToastStyled(activity.getApplicationContext(),
                                getString(R.string.not_wlan_permission),
                                2 * 1000, false);
                        break;
                    case 20:
                        CustomToast.showToastStyled(activity.getApplicationContext(),
                                getString(R.string.opening_wlan),
                                2*1000, false);
                        break;
                    // Case 12 fills the dialog's version fields from the connected device and the
                    // pending firmware map. It returns early, leaving the network fields as they
                    // were, when the map or the model's entry is missing.
                    case 12:
                        if (activity.loadingDialog == null) {
                            break;
                        }
                        DvrInfo dvrNowInfo = activity.app.getDvrInfo();
                        activity.loadingDialog.setDvrVersion(dvrNowInfo.getVersion());
                        activity.loadingDialog.setFwLoadVersion(dvrNowInfo.getVersion());

                        Map<String, FwInfo> fwInfoList = activity.app.getPendingFirmwareMap();
                        if (fwInfoList == null) {
                            return;
                        }
                        FwInfo fwInfoFromNet = fwInfoList.get(dvrNowInfo.getModel());
                        if (fwInfoFromNet == null) {
                            return;
                        }
                        activity.loadingDialog.setFwNetVersion(fwInfoFromNet.getDvr_ver());
                        activity.loadingDialog.setFwPhoneVersion(fwInfoFromNet.getDvr_ver());

                        // The upload bar shows 100 when compareVersions ranks the device version
                        // at or above the network version, and 0 otherwise.
                        boolean loaded = (AppUtils.compareVersions(dvrNowInfo.getVersion(),
                                fwInfoFromNet.getDvr_ver()) >= 0);
                        if (loaded) {
                            activity.loadingDialog.setFwUploadProgress(100);
                        } else {
                            activity.loadingDialog.setFwUploadProgress(0);
                        }
                        break;
                }
            }
        }
    }

    /**
     * requestEach emits one result per permission, so the five permissions produce five callbacks.
     * Every denied permission posts 19, which means two denials show two toasts.
     */
    public final void requestPermissions() {
        PermissionRequester rxPermissions = new PermissionRequester(ConnectActivity.this);
        rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)
                .subscribe(new Consumer<PermissionResult>() {
                    @Override public void accept(PermissionResult permission) {
                        if (permission.granted) {
                            // `permission.name` is granted !
                            Log.d(TAG, permission.name + " is granted.");
                            // Once per tap: connectWifi clears the flag, so the other granted permissions don't repeat it.
                            if (wifiSettingRequested) connectWifi();
                        } else if (permission.shouldShowRationale) {
                            // Denied permission without ask never again
                            handler.sendEmptyMessage(19);
                        } else {
                            handler.sendEmptyMessage(19);
                        }
                    }
                });
    }

    /**
     * Does nothing unless the app has flagged the car as moving. In that case it closes the
     * loading dialog and spinner, shows the car‑moving notice, and marks the link as disconnected.
     */
    public final void showCarMoveState() {
        if (app.isCarMoving()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            hideWaitingView();
            if (tipDialog != null) {
                tipDialog.setInfoText(getString(R.string.car_move));
                tipDialog.setOkVisible(true);
                tipDialog.show();
            }
            Log.i(TAG, "----xue 4cutcurFragment... ");
            app.setDvrConnected(false);
            refreshButtonStatus();
        }
    }

    /**
     * Closes both dialogs first, so the spinner layout is never covered while a session is
     * starting.
     */
    public final void showWaitingView() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        waitConnectingLayout.setVisibility(View.VISIBLE);
        waitAnimation.start();
    }

    /**
     * Third step of the session chain, reached from setDvrDate. A reply containing "-254" stops
     * the chain with the car‑moving notice; otherwise it goes on to getDvrInfo. Unlike the date
     * step, a failure here is not retried; it only hides the spinner.
     */
    public final void setDvrTime() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "setDvrTime: ");
        httpClient.setTime(new CommandCallback() {
            @Override public void onSuccess(String response) {
                Log.i(TAG, "setDvrTime: " + response);
                if (response.contains("-254")) {
                    app.setCarMoving(true);
                    showCarMoveState();
                    return;
                }
                getDvrInfo();
            }

            @Override public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override public void onFailure(Throwable error) {
                app.writeLog("onError: setDvrTime");
                Log.i(TAG, "error: " + error);
                hideWaitingView();
            }

            @Override public void onComplete() {

            }
        }, FormatUtils.currentTime());
    }

    /**
     * Second step of the session chain, reached from startSession. On failure it resends right
     * away until retryCount goes above 10; after that it hides the spinner and asks for an app
     * restart.
     */
    public final void setDvrDate() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "setDvrDate: ");
        httpClient.setDate(new CommandCallback() {
            @Override public void onSuccess(String response) {
                Log.i(TAG, "setDvrDate: " + response);
                if (response.contains("-254")) {
                    app.setCarMoving(true);
                    showCarMoveState();
                    return;
                }
                setDvrTime();
            }

            @Override public void onSubscribe(Disposable disposable) {
                addDisposable(disposable);
            }

            @Override public void onFailure(Throwable error) {
                app.writeLog("onError: setDvrDate");
                Log.i(TAG, "error: " + error);
                retryCount++;
                if (retryCount > 10) {
                    hideWaitingView();
                    CustomToast.showToastStyled(activityContext,
                            getString(R.string.network_error_restart_app),
                            2*1000, false);
                } else {
                    setDvrDate();
                }
            }

            @Override public void onComplete() {

            }
        }, FormatUtils.currentDate());
    }

    /**
     * Stores the model and firmware version under "fw_info"; commit writes them synchronously. It
     * then puts a new DvrInfo on the app object, which isFirmwareUpdateAvailable and case 12 read
     * afterwards.
     */
    public final void saveDvrInfo(XmlDvrInfo info) {
        SharedPreferences.Editor editor =
                activityContext.getSharedPreferences("fw_info", Context.MODE_PRIVATE).edit();
        String fwVersion = info.getFwVersion(); //设备固件版本
        String model = info.getDvrModel();
        Log.i(TAG, "saveDvrNowInfo: " + model + " " + fwVersion);
        editor.putString("fw_version", fwVersion);
        editor.putString("fw_model", model);
        editor.commit();
        DvrInfo dvrInfo = new DvrInfo();
        dvrInfo.setModel(model);
        dvrInfo.setVersion(fwVersion);
        loadingDialog.setFwLoadVersion(fwVersion);
        loadingDialog.setDvrVersion(fwVersion);
        app.setDvrInfo(dvrInfo);
    }

    /**
     * Last step that decides where the user goes next. It must follow saveDvrInfo, since the
     * firmware check reads the device info stored there.
     */
    public final void getDvrInfo() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "getDvrInfo: ");
        httpClient.getDvrInfo(new Observer<XmlDvrInfo>() {
            @Override public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override public void onNext(XmlDvrInfo info) {
                // Here the moving‑car check looks at the parsed status field, not at the whole
                // reply string.
                if (info.getStatus().contains("-254")) {
                    app.setCarMoving(true);
                    showCarMoveState();
                    return;
                }
                hideWaitingView();
                saveDvrInfo(info);
                // The settings request runs alongside the navigation below; its chain goes on to
                // the SD card query and the heartbeat, whichever branch is taken.
                getSettingStatus();

                // If newer firmware files are already on the phone, the dialog opens with
                // pendingAction 2750 and no page is opened, so the user can start the upload.
                if (isFirmwareUpdateAvailable()) {
                    loadingDialog.setApkDownloadSize(0L);
                    loadingDialog.show();
                    pendingAction = 2750;
                    return;
                }

                if (app.isCarTypeUnset()) {
                    Intent intentCarModel = new Intent(ConnectActivity.this, CarTypeActivity.class);
                    startActivity(intentCarModel);
                } else {
                    app.setTargetPage("my_dvr_page");
                    Intent intent = new Intent(ConnectActivity.this, MainActivity.class);
                    app.writeLog("Intent intent = new Intent(ConnectActivity.this, MainActivity.class)");
                    startActivity(intent);
                }
            }

            @Override public void onError(Throwable e) {
                app.writeLog("onError: getDvrInfo");
                Log.i(TAG, "onError: " + e);
                hideWaitingView();
            }

            @Override public void onComplete() {

            }
        });
    }

    /**
     * On success it applies every setting, then asks for the SD card status. A failure is only
     * logged, so in that case the SD card query and the heartbeat do not start.
     */
    public final void getSettingStatus() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "getSettingStatus: ");
        httpClient.getSettingStatus(new Observer<XMLSettingStatus>() {
            @Override public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override public void onNext(XMLSettingStatus xmlSettingStatus) {
                Log.i(TAG, "onNext: " + xmlSettingStatus);
                applyDvrSettings(xmlSettingStatus);
                getSdCardStatus();
            }

            @Override public void onError(Throwable e) {
                app.writeLog("onError: getSettingStatus");
            }

            @Override public void onComplete() {

            }
        });
    }

    public final void getSdCardStatus() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "getSDCardStatus: ");
        httpClient.getSDCardStatus(new Observer<XmlReturnValue>() {
            @Override public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override public void onNext(XmlReturnValue xmlSDCardStatus) {
                String status = xmlSDCardStatus.getVal();
                Log.i(TAG, "onNext: getSDCardStatus = " + xmlSDCardStatus);
                // A missing value is treated as "1" (card inserted). 3024 marks the card as
                // inserted but abnormal, 0 marks it as absent, and any other number leaves both
                // flags unchanged.
                if (status == null) {
                    status = "1";
                }
                int iStatus = Integer.parseInt(status);
                switch (iStatus) {
                    case 3024:
                        app.setSdCardInserted(true);
                        app.setSdCardAbnormal(true);
                        break;
                    case 1:
                        app.setSdCardInserted(true);
                        break;
                    case 0:
                        app.setSdCardInserted(false);
                        break;
                }
                // The heartbeat starts whatever the card status is; startHeartbeatTimer cancels
                // any earlier timer first, so only one runs.
                startHeartbeatTimer();
            }

            @Override public void onError(Throwable e) {
                app.writeLog("onError: getSDCardStatus");
            }

            @Override public void onComplete() {

            }
        });
    }

    /**
     * First step of the session chain; it shows the spinner. A value of "1" turns playback mode
     * on. On success the link counts as connected before the date and time are sent.
     */
    public final void startSession() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "startSession: ");
        showWaitingView();
        httpClient.startSession(new Observer<XmlReturnValue>() {
            @Override public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override public void onNext(XmlReturnValue xmlEnterPlayBack) {
                Log.i(TAG, "startSession: " + xmlEnterPlayBack);
                String response = xmlEnterPlayBack.getStatus();
                String currentStatus = xmlEnterPlayBack.getVal();
                if (response.contains("-254")) {
                    app.setCarMoving(true);
                    showCarMoveState();
                    return;
                }

                if ("1".equals(currentStatus)) {
                    app.setPlaybackMode(true);
                } else {
                    app.setPlaybackMode(false);
                }

                app.setDvrConnected(true);
                Log.i(TAG, "----xue 5cutcurFragment... ");
                refreshButtonStatus();
                setDvrDate();
            }

            // Retries recursively, sharing retryCount with setDvrDate. After the count goes above
            // 10, the link is marked disconnected and the buttons are reset.
            @Override public void onError(Throwable e) {
                app.writeLog("onError: startSession");
                Log.i(TAG, "error: " + e);
                retryCount++;
                if (retryCount > 10) {
                    hideWaitingView();
                    app.setDvrConnected(false);
                    refreshButtonStatus();
                    CustomToast.showToastStyled(activityContext,
                            getString(R.string.network_error_restart_app),
                            2*1000, false);
                } else {
                    startSession();
                }
            }

            @Override public void onComplete() {

            }
        });
    }

    /**
     * The connected flag drives both the connect button's text and whether the camera button and
     * its label are enabled.
     */
    public void refreshButtonStatus() {
        if (app.isDvrConnected()) {
            dvrSettingWifi.setText(getString(R.string.connect_sucess));
            Log.e(TAG, "initButtonStatus: 2");
            btnDvr.setEnabled(true);
            dvrText.setEnabled(true);
        } else {
            dvrSettingWifi.setText(R.string.connect_click_connect);
            btnDvr.setEnabled(false);
            dvrText.setEnabled(false);
        }
    }

    /**
     * Cancels the connector only while the button still says "connecting", so a finished or idle
     * connection is left alone. The request flag is cleared in every case.
     */
    public final void resetConnectButton() {
        if (dvrSettingWifi.getText().toString().equals(getString(R.string.connecting))) {
            wifiConnector.cancel();
            dvrSettingWifi.setText(R.string.connect_click_connect);
        }
        wifiSettingRequested = false;
    }

    /**
     * Entry point for a new session, called from connectWifi and after a successful join. It
     * clears the timeout flag and the retry counter, resets the app's camera data, makes sure a
     * media manager exists, starts the foreground watch and then startSession.
     */
    public final void resetConnectionState() {
        connectTimedOut = false;
        retryCount = 0;
        app.resetState();
        app.clearDvrData();
        if (app.mediaManager == null) app.initMediaManager();
        startWifiCheckTimer();
        startSession();
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    public final void hideWaitingView() {
        waitAnimation.stop();
        waitConnectingLayout.setVisibility(View.GONE);
    }

    /**
     * Join results: 1 is success and starts a session; 2 and 4 show failure dialogs unless the
     * Wi‑Fi list page is in the foreground; 3 shows a cancel toast. Any other value is ignored.
     */
    @Override public void onStateChanged(int state) {
        switch (state) {
            case 1:
                Log.i(TAG, "OnWifiConnectCompleted: 0");
                CustomToast.showToastStyled(this,
                        getString(R.string.connect_wifi_sucess),
                        2*1000, false);
                // The media manager is rebuilt here on each success, so the null check in
                // resetConnectionState does not skip it on this path.
                app.initMediaManager();
                app.writeLog("OnWifiConnectCompleted: 0");

                resetConnectionState();
                break;
            case 2:
                if (!app.getForegroundPage().equals("wifi_list_page")) {
                    Log.i(TAG, "OnWifiConnectCompleted: 1");
                    dvrSettingWifi.setText(R.string.connect_click_connect);
                    if (tipDialog != null) {
                        tipDialog.setInfoText(getString(R.string.connect_fail_check_other_connect));
                        tipDialog.setOkVisible(true);
                        tipDialog.show();
                    }
                }
                break;
            case 3:
                Log.i(TAG, "OnWifiConnectCompleted: 2");
                dvrSettingWifi.setText(R.string.connect_click_connect);
                CustomToast.showToastStyled(ConnectActivity.this,
                        getString(R.string.connect_wifi_cancel),
                        2*1000, false);
                break;
            case 4:
                if (!app.getForegroundPage().equals("wifi_list_page")) {
                    Log.i(TAG, "OnWifiConnectCompleted: 3");
                    dvrSettingWifi.setText(R.string.connect_click_connect);
                    if (tipDialog != null) {
                        tipDialog.setInfoText(getString(R.string.connect_fail_check_wlan_open));
                        tipDialog.setOkVisible(true);
                        tipDialog.show();
                    }
                }

                break;
        }
    }

    /**
     * First check after 1 second, then every 3 seconds, on the Timer's own thread. Checks are
     * skipped while disconnected; cancelling first keeps only one timer running.
     */
    public final void startWifiCheckTimer() {
        cancelWifiCheckTimer();
        wifiCheckTimer = new Timer();
        wifiCheckTimer.schedule(new TimerTask() {
            @Override public void run() {
                if (!app.isDvrConnected()) return;
                if (!isMainProcess()) {
                    app.disconnectDvr();
                }
            }
        }, 1000, 3000);
    }

    /**
     * A null process name counts as this app, so a failed foreground lookup does not drop the
     * camera link.
     */
    public boolean isMainProcess() {
        String name = AppUtils.getForegroundProcessName(ConnectActivity.this);
        return getPackageName().equals(name) || name == null;
    }

    public void applyDvrSettings(XMLSettingStatus xmlSettingStatus) {
        // Commands and statuses are paired by index, so the status list has to be at least as long
        // as the command list. Unknown command codes are skipped.
        for (int i = 0; i < xmlSettingStatus.getCmdList().size(); i++) {
            String cmd = xmlSettingStatus.getCmdList().get(i).getCmd();
            String status = xmlSettingStatus.getStatusList().get(i).getStatus();
            Log.e(TAG, "initDvrSettingStatus cmd: " + cmd + " ,status:" + status);

            switch (cmd) {
                case "2002":
                    Log.i(TAG, "CMD_SET_RESOLUTION: " + status);
                    app.setResolution(status);
                    break;
                case "3028":
                    Log.i(TAG, "CMD_SET_PIP_STYLE: " + status);
                    app.setPipStyle(status);
                    app.notifyPipStyleChanged();
                    break;
                case "2011":
                    Log.i(TAG, "CMD_G_SENSOR: " + status);
                    app.saveSensitivity(status);
                    break;
                case "8050":
                    Log.i(TAG, "CMD_PARKING_SETECT: " + status);
                    // Only "1" and "0" change the parking flag; any other value keeps the old
                    // setting, although listeners are still notified.
                    if ("1".equals(status)) {
                        app.setParkingEnabled(true);
                    } else if ("0".equals(status)) {
                        app.setParkingEnabled(false);
                    }
                    app.notifyParkingChanged();
                    break;
                case "2007":
                    Log.i(TAG, "CMD_AUDIO_RECORDING: " + status);
                    // Any value other than "0" counts as on, so an empty or unexpected status
                    // turns this option on.
                    if ("0".equals(status)) {
                        app.setAudioRecording(false);
                    } else {
                        app.setAudioRecording(true);
                    }
                    app.notifyAudioRecordingChanged();
                    break;
                case "2001":
                    Log.i(TAG, "CMD_RECORD_STAUTS: " + status);
                    if ("0".equals(status)) {
                        app.setRecording(false);
                    } else {
                        app.setRecording(true);
                    }
                    app.notifyRecordingChanged();
                    break;
                case "2003":
                    Log.i(TAG, "CMD_CYCLIC_RECORD_TIME: " + status);
                    app.saveCyclicRecordTime(status);
                    break;
                case "8052":
                    Log.i(TAG, "CMD_VOICE_STAUTS: " + status);
                    if ("1".equals(status)) {
                        app.setVoiceEnabled(true);
                    } else if ("0".equals(status)) {
                        app.setVoiceEnabled(false);
                    }
                    break;
                case "8079":
                    int timeZone;
                    // Numeric settings fall back to 0 when the status is not an integer; for
                    // example, "abc" or null becomes 0.
                    try {
                        timeZone = Integer.parseInt(status);
                    } catch (Exception e) {
                        timeZone = 0;
                    }
                    app.setTimeZone(timeZone);
                    break;
                case "8077":
                    int language;
                    try {
                        language = Integer.parseInt(status);
                    } catch (Exception e) {
                        language = 0;
                    }
                    app.setLanguage(language);
                    app.notifyLanguageChanged();
                    break;
                case "8076":
                    int frequency;
                    try {
                        frequency = Integer.parseInt(status);
                    } catch (Exception e) {
                        frequency = 0;
                    }
                    app.setFrequency(frequency);
                    app.notifyFrequencyChanged();
                    break;
            }
        }
    }

    /**
     * True only when all of these hold: a local firmware record exists for the connected model; if
     * network data lists it, the local version is not older than the network one and the device
     * is older than the network one; the local version is newer than the device; and every
     * firmware file is on the phone. Example: device 1.0, local 1.2, network 1.2 gives true. With
     * the device at 1.2, the network check already returns false. This method also sets the
     * dialog's firmware progress to 100 and its version labels, even when it returns false.
     */
    public boolean isFirmwareUpdateAvailable() {
        Map<String, FwInfo> fwInfoList = app.getLocalFwInfos();
        Map<String, FwInfo> fwInfoListFromNet = app.getPendingFirmwareMap();
        if (fwInfoList == null) {
            return false;
        }

        FwInfo fwInfo = fwInfoList.get(app.getDvrInfo().getModel());
        if (fwInfo == null) {
            return false;
        }

        if (loadingDialog != null) {
            loadingDialog.setFwProgress(100);
            loadingDialog.setFwNetVersion(fwInfo.getDvr_ver());
            loadingDialog.setFwPhoneVersion(fwInfo.getDvr_ver());
        }

        FwInfo fwInfoFromNet;
        // The network checks run only when the pending map has an entry for this model; without
        // one, only the local‑versus‑device comparison and the file check decide.
        if (fwInfoListFromNet != null && fwInfoListFromNet.get(app.getDvrInfo().getModel()) != null) {
            fwInfoFromNet = fwInfoListFromNet.get(app.getDvrInfo().getModel());
            if (AppUtils.compareVersions(fwInfo.getDvr_ver().trim(),
                    fwInfoFromNet.getDvr_ver().trim()) < 0) {
                return false;
            }

            if (AppUtils.compareVersions(app.getDvrInfo().getVersion().trim(),
                    fwInfoFromNet.getDvr_ver().trim()) >= 0) {
                return false;
            }
        }

        // Here only the local version is trimmed before the compare; the device version is passed
        // as stored.
        if (AppUtils.compareVersions(fwInfo.getDvr_ver().trim(), app.getDvrInfo().getVersion()) <= 0) {
            return false;
        }

        boolean fileDownloaded = hasDownloadedFirmware();
        if (!fileDownloaded) return false;

        return true;
    }

    /**
     * Every listed file must exist on the phone. The first missing file removes this model's
     * record from the in‑memory map and from the database, so later checks return false at the
     * lookup.
     */
    public boolean hasDownloadedFirmware() {
        Map<String, FwInfo> fwInfoList = app.getLocalFwInfos();
        if (fwInfoList == null) {
            return false;
        }
        FwInfo fwInfo = fwInfoList.get(app.getDvrInfo().getModel());
        List<FileUrlInfo> fileUrlInfos = fwInfo.getFileUrlInfos();

        // A record with no file list, or an empty one, counts as not downloaded.
        if (fileUrlInfos == null || fileUrlInfos.size() <= 0) {
            return false;
        }

        for (FileUrlInfo info : fileUrlInfos) {
            if (!FileUtils.fileExists(info.getPhone_path())) {
                fwInfoList.remove(app.getDvrInfo().getModel());
                try {
                    DbManager.getInstance().delete(fwInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Sends record status "0". Any reply, whatever its content, goes on to the mode change, clears
     * playback mode and posts event 259 with false. Errors are ignored.
     */
    public final void stopRecord() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "stopRecord: ");
        httpClient.changeRecordStatus(new Observer<String>() {
            @Override public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override public void onNext(String xmlReturnValue) {
                Log.i(TAG, "onNext: " + xmlReturnValue);
                enterPlaybackMode();
                app.setPlaybackMode(false);
                EventDispatcher.getInstance().post(259, false);
            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onComplete() {
            }
        }, "0");
    }

    /**
     * Requests system mode "2"; only a reply containing status 0 goes on to send the firmware
     * update command.
     */
    public final void enterPlaybackMode() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "enterPlayBackMode: ");
        httpClient.changeSystemMode(new Observer<String>() {
            @Override public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String xmlReturnValue) {
                Log.i(TAG, "onNext: " + xmlReturnValue);
                if (xmlReturnValue.contains("<Status>0</Status>")) {
                    updateFirmware();
                }
            }

            @Override public void onError(Throwable e) {

            }

            @Override public void onComplete() {

            }
        }, "2");
    }

    /**
     * End of the stop‑record chain: the reply and any error are only logged, and nothing else
     * changes here.
     */
    public final void updateFirmware() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "updateFirware: ");
        httpClient.updateFirmware(new Observer<String>() {
            @Override public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override public void onNext(String xmlReturnValue) {
                Log.i(TAG, "onNext: " + xmlReturnValue);
            }

            @Override public void onError(Throwable e) {
                Log.i(TAG, "onError: " + e);
            }

            @Override public void onComplete() {
            }
        });
    }

    /**
     * Cancelling first keeps a single heartbeat timer running. The first beat is sent at once,
     * then one every 5 seconds from the Timer's thread.
     */
    public final void startHeartbeatTimer() {
        cancelSessionTimer();
        sessionTimer = new Timer();
        sessionTimer.schedule(new TimerTask() {
            @Override public void run() {
                setHeartbeat();
            }
        }, 0, 5000);
    }

    /**
     * Setting the field to null lets cancel be called again and lets the start method create a
     * fresh timer, since a cancelled Timer cannot be scheduled again.
     */
    public final void cancelWifiCheckTimer() {
        if (wifiCheckTimer != null) {
            wifiCheckTimer.cancel();
        }
        wifiCheckTimer = null;
    }

    public final void cancelSessionTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        sessionTimer = null;
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backPressed = true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * A reply containing status -254 flags the car as moving, notifies listeners and stops the
     * heartbeat; nothing here restarts it. Errors are only logged, and the timer keeps running.
     */
    public final void setHeartbeat() {
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i(TAG, "setHearbeat: ");
        httpClient.setHeartbeat(new Observer<String>() {
            @Override public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override public void onNext(String heartBeatResponse) {
                Log.e(TAG, "onNext: " + heartBeatResponse);
                if (heartBeatResponse.contains("<Status>-254</Status>")) {
                    app.setCarMoving(true);
                    app.notifyCarMovingChanged();
                    cancelSessionTimer();
                }
            }

            @Override public void onError(Throwable e) {
                app.writeLog("onError: setHearbeat");
            }

            @Override public void onComplete() {

            }
        });
    }
}
