/*
 * Shows the installed app version and the newest known version, and drives the update flow.
 * onCreate builds the progress dialog and the download-finished dialog before the FwDownloader,
 * which takes both. It then binds the views and fills them from appData through
 * refreshVersionInfo. registerEvents subscribes to two dispatcher events that refresh the same
 * views when new version data arrives. The update button opens the progress dialog, whose onUpdate
 * either installs the package already downloaded or starts a download.
 */
package com.calvavio.calvavio;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.greendao.AppInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;

import event.EventDispatcher;

import app.media.FileUtils;
import app.media.FwDownloader;
import app.media.NetworkUtils;

import app.dialog.InfoDialog;
import app.dialog.UpdateProgressDialog;
import app.dialog.CustomToast;

import base.BaseActivity;

public class AppInfoActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout backButton;
    public TextView newTip;
    public TextView nowVersionView;
    public TextView newVersionView;
    public TextView updateButton;
    public UpdateProgressDialog updateDialog;
    public InfoDialog downloadDialog;
    public FwDownloader downloader;

    /**
     * The dialog cannot be dismissed by touching outside it. Closing it both dismisses it and
     * cancels any download in progress through the downloader, which onCreate assigns right after
     * this method runs and before any button can be pressed.
     */
    private void initUpdateDialog(Context context) {
        updateDialog = new UpdateProgressDialog(context);
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setListener(new UpdateProgressDialog.UpdateListener() {
            @Override
            public void onClose() {
                updateDialog.dismiss();
                downloader.cancelDownload();
            }

            @Override
            public void onUpdate() {
                // A network type of 0 stops the update with a toast asking to check the network,
                // and nothing is installed or downloaded.
                if (NetworkUtils.getNetworkType(AppInfoActivity.this) == 0) {
                    CustomToast.showToast(
                            AppInfoActivity.this,
                            AppInfoActivity.this.getString(R.string.check_network),
                            2000);
                    return;
                }
                // the downloaded package is already the newest one, so install it directly
                if (appData.getNewAppInfo().getVercode() == appData.getRemoteAppInfo().getVercode()) {
                    FileUtils.installDownloadedApk(AppInfoActivity.this);
                } else {
                    // Downloads from the new info's URL to its phone path. 2746 is the same value
                    // this activity subscribes to below to refresh the new-version tip.
                    downloader.downloadFile(
                            appData.getNewAppInfo().getUrl(),
                            appData.getNewAppInfo().getPhone_path(),
                            2746
                    );
                }
            }
        });
    }

    private void initViews() {
        backButton = findViewById(R.id.btn_app_info_back);
        newTip = findViewById(R.id.tx_new);
        nowVersionView = findViewById(R.id.tx_now_version);
        newVersionView = findViewById(R.id.tx_new_version);
        updateButton = findViewById(R.id.updata_app);
    }

    private void setListeners() {
        backButton.setOnClickListener(this);
        updateButton.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        mTongjiName = "app_info_page";
        initUpdateDialog(this);
        initDownloadDialog(this);
        Log.i("AppInfoActivity", "onCreate: ");
        // Both dialogs must already exist here, which is why initUpdateDialog and
        // initDownloadDialog run first.
        downloader = new FwDownloader(this, updateDialog).setMessageDialog(downloadDialog);
        initViews();
        setListeners();
        // Needs the views from initViews, so it runs last.
        refreshVersionInfo();
    }

    /**
     * An exactly empty phone version shows the "not got" text. Otherwise every "E-Mirror+_" in the
     * string is removed, so "E-Mirror+_1.2.3" displays as "1.2.3". The tip is shown and the update
     * button is enabled only when appData reports a new version.
     */
    public final void refreshVersionInfo() {
        nowVersionView.setText(appData.getAppVersion());
        AppInfo newInfo = appData.getNewAppInfo();
        if ("".equals(newInfo.getPhone_ver())) {
            newVersionView.setText(getString(R.string.not_get));
        } else {
            newVersionView.setText(newInfo.getPhone_ver().replace("E-Mirror+_",""));
        }
        if (appData.hasNewVersion()) {
            newTip.setVisibility(View.VISIBLE);
            updateButton.setEnabled(true);
        }else {
            newTip.setVisibility(View.GONE);
            updateButton.setEnabled(false);
        }
    }

    /**
     * Shows the download-finished message, and its OK button only dismisses it.
     */
    public void initDownloadDialog(Context context) {
        downloadDialog = new InfoDialog(context, getString(R.string.download_finish));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setListener(new InfoDialog.InfoListener() {
            @Override
            public void onOk() {
                downloadDialog.dismiss();
            }
        });
    }

    @Override
    public void registerEvents() {
        subscribeVersionEvents();
    }

    private void subscribeVersionEvents() {
        // Event 2748 carries a Boolean that is ignored. observeOn moves the handler to the main
        // thread because it changes views.
        addDisposable(EventDispatcher.getDefault().toObservable(2748, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    // Skips the update when the views are not bound yet.
                    if (newVersionView != null) {
                        AppInfo newInfo = appData.getNewAppInfo();
                        // Unlike refreshVersionInfo, this check trims first, so a version made
                        // only of spaces also shows the "not got" text.
                        if ("".equals(newInfo.getPhone_ver().trim())) {
                            newVersionView.setText(getString(R.string.not_get));
                        } else {
                            newVersionView.setText(newInfo.getPhone_ver().replace("E-Mirror+_", ""));
                        }
                        // After new version info arrives, the progress dialog is asked to check
                        // the APK version again.
                        if (updateDialog != null)
                            updateDialog.checkApkVersion();
                    }
                }));
        // Event 2746 repeats the tip and button logic of refreshVersionInfo.
        addDisposable(EventDispatcher.getDefault().toObservable(2746, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (newTip != null && updateButton != null) {
                        if (appData.hasNewVersion()) {
                            newTip.setVisibility(View.VISIBLE);
                            updateButton.setEnabled(true);
                        }else {
                            newTip.setVisibility(View.GONE);
                            updateButton.setEnabled(false);
                        }
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_app_info_back:
                finish();
                break;
            case R.id.updata_app:
                // The button is enabled only while appData reports a new version, so the dialog
                // opens only in that state.
                updateDialog.show();
                break;
        }
    }
}
