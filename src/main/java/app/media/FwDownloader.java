/*
 * Downloads the pending firmware files for the connected camera's model, downloads the app update
 * package, and uploads a firmware file to the camera. checkFirmwareUpdate chooses the pending
 * FwInfo, measures its files on a background thread, and then calls downloadFile with code 2747.
 * Each finished file advances index and downloadedLength and starts the next; after the last one
 * the firmware and its file records are saved through DbManager. The application's wifi-scanning
 * flag acts as a busy lock: downloadFile returns at once while it is set, onStarted sets it, and
 * completion, error or cancel clear it.
 */
package app.media;

import android.content.Context;
import android.util.Log;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.WificamApplication;
import com.calvavio.calvavio.greendao.FileUrlInfo;
import com.calvavio.calvavio.greendao.FwInfo;

import app.dialog.InfoDialog;
import app.dialog.UpdateProgressDialog;
import app.event.EventDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

import network.ServiceFactory;

public class FwDownloader {
    /**
     * Files of the firmware being downloaded; index is the file in progress and downloadedLength
     * the summed size of files already finished.
     */
    public List<FileUrlInfo> fileUrlInfos;
    public int index = 0;
    public long downloadedLength = 0;
    public FwInfo fwInfo;
    public Context context;
    /**
     * Holds only the latest request, replaced for every file, and is what cancelDownload stops.
     */
    public Callback.Cancelable downloadCall;
    public Callback.Cancelable uploadCall;

    public InfoDialog messageDialog;
    public UpdateProgressDialog progressDialog;
    public WificamApplication app;

    public FwDownloader(Context context, UpdateProgressDialog progressDialog) {
        this.context = context;
        app = (WificamApplication) context.getApplicationContext();
        this.progressDialog = progressDialog;
    }

    public void cancelDownload() {
        if (downloadCall != null && !downloadCall.isCancelled())
            downloadCall.cancel();
    }

    public void cancelUpload() {
        if (uploadCall != null && !uploadCall.isCancelled())
            uploadCall.cancel();
    }


    // requestCode 2746: single file download, 2747: next file of the firmware file list
    public void downloadFile(String url, String filePath, final int requestCode) {
        // While another transfer holds the flag the request is dropped with no callback.
        if(app.isWifiScanning()){
            return;
        }
        RequestParams params = new RequestParams(url);
        params.setSaveFilePath(filePath);
        Log.i("AllDownloadUtils", "download: 1");
        downloadCall = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                app.setWifiScanning(true);
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                Log.i("AllDownloadUtils", "onLoading: " + total + " " + current);
                if (progressDialog != null) {
                    // The app package reports progress against this request's own total.
                    if (requestCode == 2746) {
                        int progress = (int) (100 * current / total);
                        progressDialog.setApkProgress(progress);
                        progressDialog.setApkTotalSize(total);
                        progressDialog.setApkDownloadSize(current);
                    } else if (requestCode == 2747) {
                        // Adds the finished files' sizes so the bar spans the whole set: with 400
                        // bytes done before, 250 of the current file and a total of 2000, it shows
                        // (400+250)*100/2000 = 32. A stored total of 0 is replaced by this
                        // request's total.
                        current = downloadedLength + current;
                        if (fwInfo.getTotalLenth() == 0) {
                            fwInfo.setTotalLenth(total);
                        }
                        int progress = (int) (100 * current / fwInfo.getTotalLenth());
                        progressDialog.setFwProgress(progress);
                        progressDialog.setFwTotalSize(fwInfo.getTotalLenth());
                        progressDialog.setFwDownloadSize(current);
                    }
                }
            }

            @Override
            public void onSuccess(File result) {
                if (requestCode == 2746) {
                    try {
                        Log.e("AllDownloadUtils", "download onSuccess: ");
                        // The package info is recorded as the remote app info and stored before
                        // the install is launched.
                        app.setRemoteAppInfo(app.getNetApkInfo());
                        DbManager.getInstance().saveOrUpdate(app.getNetApkInfo());
                        FileUtils.installDownloadedApk(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 2747) {
                    // Advances by the size measured before download, not by the bytes received.
                    downloadedLength = downloadedLength + fileUrlInfos.get(index).getLength();
                    index++;
                    if (index < fileUrlInfos.size()) {
                        Log.i("AllDownloadUtils", "onSuccess: " + index);
                        // The flag must be cleared first, or the next downloadFile call would
                        // return at once; the next request's onStarted sets it again.
                        app.setWifiScanning(false);
                        FwDownloader.this.downloadFile(fileUrlInfos.get(index).getUrl(), fileUrlInfos.get(index).getPhone_path(), requestCode);
                    } else {
                        try {
                            //下载完成
                            Log.i("AllDownloadUtils", "下载完成！");
                            app.putFirmware(fwInfo);
                            Log.i("AllDownloadUtils", "onSuccess: fwInfo = " + fwInfo.getDvr_ver());
                            boolean isInitVersion = true;
                            // Saves up to three times, stopping early once the record read back
                            // for the model has a non-empty device version.
                            int n = 3;
                            FwInfo savedFwInfo;
                            do {
                                DbManager.getInstance().saveOrUpdate(fwInfo);
                                for (FileUrlInfo fileUrlInfo : fileUrlInfos) {
                                    // Links each file record to the firmware through its id, read
                                    // after the firmware row is saved.
                                    fileUrlInfo.setFw_id(fwInfo.getId());
                                    DbManager.getInstance().saveOrUpdate(fileUrlInfo);
                                }
                                Log.i("AllDownloadUtils", "onSuccess: " + fwInfo);
                                savedFwInfo = DbManager.getInstance().getFwInfoByModel(fwInfo.getModel());
                                Log.i("AllDownloadUtils", "fwInfo: " + fwInfo);
                                n--;
                                if (!"".equals(savedFwInfo.getDvr_ver()))
                                    isInitVersion = false;
                            } while (isInitVersion && n != 0);
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            if (messageDialog != null) {
                                messageDialog.setInfoText(context.getString(R.string.download_finish));
                                messageDialog.setOkVisible(true);
                                messageDialog.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AllDownloadUtils", "onError: " + ex);
                if (messageDialog != null) {
                    messageDialog.setInfoText(context.getString(R.string.download_error));
                    messageDialog.setOkVisible(true);
                    messageDialog.show();
                }
                app.setWifiScanning(false);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i("AllDownloadUtils", "onCancelled: ");
                if (progressDialog != null)
                    progressDialog.dismiss();
                // Also clears the busy flag so later transfers can start.
                cancelDownload();
                app.setWifiScanning(false);
            }

            @Override
            public void onFinished() {
                Log.i("AllDownloadUtils", "onFinished: ");
                if (requestCode == 2746) {
                    app.setWifiScanning(false);
                } else if (requestCode == 2747) {
                    // Between files the flag is left to the next request, which onSuccess has
                    // already started; it is cleared only after the last file.
                    if (index >= fileUrlInfos.size()) {
                        app.setWifiScanning(false);
                    }
                }
            }
        });
    }

    public void checkFirmwareUpdate() {
        // Pending firmware for the connected camera's model; nothing happens without it and its
        // file list.
        fwInfo = app.getPendingFirmwareMap().get(app.getDvrInfo().getModel());
        if (fwInfo == null) {
            return;
        }
        fileUrlInfos = fwInfo.getFileUrlInfos();
        if (fileUrlInfos == null) {
            return;
        }
        final FwInfo fw = app.getFirmwareMap().get(app.getDvrInfo().getModel());
        // Downloads only when no firmware is recorded for the model or the pending version
        // compares greater under AppUtils.compareVersions.
        if (fw == null || AppUtils.compareVersions(fwInfo.getDvr_ver(), fw.getDvr_ver()) > 0) {
            // Runs on a new thread because the size lookups are network calls; index and
            // downloadedLength are reset so each check starts from the first file.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (fileUrlInfos.size() > 0) {
                            index = 0;
                            downloadedLength = 0;
                            //下载文件之前获取到所有文件和所有文件的大小
                            if (fwInfo.getTotalLenth() == 0) {
                                long totallength = 0;
                                for (FileUrlInfo fileUrlInfo : fileUrlInfos) {
                                    long length = NetworkUtils.getRemoteFileSize(fileUrlInfo.getUrl());
                                    fileUrlInfo.setLength(length);
                                    totallength += length;
                                }
                                fwInfo.setTotalLenth(totallength);
                            }
                            downloadFile(fileUrlInfos.get(index).getUrl(), fileUrlInfos.get(index).getPhone_path(), 2747);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            ).start();
        }
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public FwDownloader setMessageDialog(InfoDialog messageDialog) {
        this.messageDialog = messageDialog;
        return this;
    }

    public void uploadFile(String filePath) {//传参为文件所在的路径
        RequestParams params = new RequestParams("http://" + ServiceFactory.instance().getAddress());
        // 由任意类型的文件创建上传任务
        File uploadFile = new File(filePath);//文件
        if (!uploadFile.exists())
            return;
        List<KeyValue> keyVal = new ArrayList<KeyValue>();
        // Sent as a UTF-8 multipart POST with the file under the form field "fileupload".
        keyVal.add(new KeyValue("fileupload", uploadFile));
        params.setRequestBody(new MultipartBody(keyVal, "UTF-8"));
        params.setMethod(HttpMethod.POST);
        params.setMultipart(true);
        uploadCall = x.http().post(params, new Callback.ProgressCallback<String>() {

            public long totalSize = 0;
            public long currentSize = 0;

            @Override
            public void onWaiting() {
                Log.i("AllDownloadUtils", "onWaiting: ");
            }

            @Override
            public void onStarted() {
                Log.i("AllDownloadUtils", "onStarted: ");
            }


            @Override
            public void onFinished() {
                Log.i("AllDownloadUtils", "onFinished: ");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Log.i("AllDownloadUtils", "onCancelled: " + cex);
                // Cancels the stored upload handle if it is not already cancelled.
                FwDownloader.this.cancelUpload();
            }

            @Override
            public void onSuccess(String result) {
                Log.i("AllDownloadUtils", "onSuccess: " + result);
                // The camera's reply is posted on EventDispatcher under event id 2752.
                EventDispatcher.getInstance().post(2752, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("AllDownloadUtils", "onError: " + ex + " ,isCallback:" + isOnCallback);
                if (messageDialog != null) {
                    messageDialog.setInfoText(context.getString(R.string.updata_fail));
                    messageDialog.setOkVisible(true);
                    messageDialog.show();
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                this.currentSize = current;
                this.totalSize = total;
                Log.i("AllDownloadUtils", "current: " + current + " ,total:" + total);
                // Percent of this upload's total, with the byte counts shown beside it.
                int progress = (int) (100 * current / total);
                progressDialog.setFwUploadProgress(progress);
                progressDialog.setFwUploadTotalSize(total);
                progressDialog.setFwUploadSize(current);
            }

        });

    }
}
