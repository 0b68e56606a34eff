/*
 * Downloads files from the camera over HTTP with xUtils and walks lists of photos or videos one
 * entry at a time. Each pass first drops the leading entries that the application already holds.
 * It then downloads the next entry and, on success, removes it and calls itself again with the
 * shortened list until the list is empty. The isCancel field and the last Cancelable are shared
 * between these passes and cancel(), which lets a user stop the chain between two files. A
 * downloaded entry is copied with its paths pointing at the local file, then registered with the
 * application and the media store.
 */
package com.calvavio.calvavio.utils;

import android.content.Context;
import android.util.Log;

import com.calvavio.drive.camera.R;
import com.calvavio.calvavio.WificamApplication;
import com.calvavio.calvavio.entity.PhotoEntity;
import com.calvavio.calvavio.entity.VideoEntity;

import listener.OnDownloadListener;

import java.io.File;
import java.util.List;

import app.media.MediaStoreUtil;
import app.media.BitmapLoader;

import app.dialog.CustomToast;
import app.dialog.DownloadProgressDialog;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadUtils {
    private static final String TAG = "DownloadUtils";

    private Context mContext;

    /**
     * Holds the handle of the most recent request started by either download overload, so cancel()
     * can only abort the request currently in flight.
     */
    private Callback.Cancelable cancelable;

    /**
     * Each photosDownload or videosDownload pass reads this flag back through
     * DownloadUtils.this.isCancel, so setting it in cancel() stops the chain before the next file
     * starts.
     */
    private boolean isCancel;

    /**
     * Stays null when the one-argument constructor is used, in which case every dialog update
     * below is skipped.
     */
    private DownloadProgressDialog mDownloadDialog;
    protected WificamApplication wificam;

    public DownloadUtils(Context context) {
        this.mContext = context;
        // The application context must be a WificamApplication, otherwise this cast throws a
        // ClassCastException.
        this.wificam = (WificamApplication) mContext.getApplicationContext();
    }

    public DownloadUtils(Context mContext, DownloadProgressDialog mDownloadDialog) {
        this.mDownloadDialog = mDownloadDialog;
        this.mContext = mContext;
        this.wificam = (WificamApplication) mContext.getApplicationContext();
    }

    /**
     * Aborting the current request makes xUtils call onCancelled. The flag also covers the gap
     * between two files, when no request is running.
     */
    public void cancel() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        isCancel = true;
    }

    /**
     * Starts a download whose callbacks all do nothing, so the result can only be seen through the
     * saved file or the stored Cancelable.
     */
    public void download(String url, String savePath) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(savePath);
        cancelable = x.http().get(requestParams, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void download(String url, String savePath, Callback.ProgressCallback<File> progressCallback) {
        RequestParams requestParams = new RequestParams(url);
        requestParams.setSaveFilePath(savePath);
        cancelable = x.http().get(requestParams, progressCallback);
    }


    /**
     * The caller passes the full selection, and count stays fixed at that original total for the
     * progress display. Entries leave the list as they are skipped or downloaded, so list size
     * over count gives remaining over total, for example 3 of 5 after two files. The call returns
     * after starting at most one request; the rest of the chain continues from onSuccess.
     */
    public void photosDownload(final List<PhotoEntity> photos, final int count, boolean isCancel, final OnDownloadListener downloadListener) {
        this.isCancel = isCancel;

        if (isCancel) {
            if (downloadListener != null) {
                downloadListener.onCancel();
            }
            return;
        } else if (photos != null) {

            // This is true only while nothing has been removed from the list yet, which is
            // normally the first pass.
            if (photos.size() == count) {
                if (downloadListener != null) {
                    downloadListener.onAllExist();
                }
            }
            // skip photos that are already stored locally
            while (photos.size() > 0) {
                PhotoEntity entity = photos.get(0);
                Log.i(TAG, "photos.size(): " + photos.size() + " ,count:" + count);
                if (mDownloadDialog != null) {
                    mDownloadDialog.setDownloadTitle(entity.getPhotoFullName());
                    mDownloadDialog.setIndex(photos.size(), count);
                }
                // Membership is decided by PhotoEntity's equals against the application's list.
                // The loop stops at the first entry that is not stored locally, so later
                // duplicates are checked on later passes.
                if (wificam.getPhotoEntities().contains(entity)) {
                    photos.remove(entity);
                    CustomToast.showToast(mContext, entity.getPhotoFullName() + "\n" + mContext.getString(R.string.photo_is_exist), 2000);
                } else {
                    break;
                }
            }

        } else {
            if (downloadListener != null) {
                downloadListener.onFailed();
            }
            return;
        }
        // An empty list is reached either because every remaining entry was already present or
        // because the last download has finished. Both cases close the dialog and report
        // completion.
        if (photos.size() == 0) {
            if (mDownloadDialog != null) {
                mDownloadDialog.dismiss();
            }
            if (downloadListener != null) {
                downloadListener.onComplete();
            }
            return;
        } else {
            final PhotoEntity photo = photos.get(0);
            Log.i(TAG, "url: " + photo.getFilepath_M() + ", savePath:" + photo.getSavePath());
            download(photo.getFilepath_M(), photo.getSavePath(), new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // The downloaded entry is removed before the recursive call, so each pass
                    // starts one file shorter. If the download fails, the entry stays in the list,
                    // the listener is told, and the chain stops.
                    photos.remove(photo);
                    // The copy's remote path is replaced with the local save path, and its
                    // thumbnail path is then set to that same local path, because setThunbPath
                    // reads the already-updated value.
                    PhotoEntity temp = photo.copy();
                    temp.setFilepath_M(temp.getSavePath());
                    temp.setThunbPath(temp.getFilepath_M());
                    wificam.addPhotoEntity(temp);
                    MediaStoreUtil.addToMediaStore(mContext, new File(temp.getSavePath()), temp.getSavePath());
                    // Passes the current field value instead of the original argument, so a
                    // cancel() that ran during this download ends the chain on the next pass.
                    photosDownload(photos, count, DownloadUtils.this.isCancel, downloadListener);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (downloadListener != null) {
                        downloadListener.onFailed();
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    if (downloadListener != null) {
                        downloadListener.onCancel();
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                    // This calls setIndex with the same remaining count as the skip loop, because
                    // the entry is removed only in onSuccess.
                    Log.i(TAG, "onStarted photo.size(): " + photos.size());
                    if (mDownloadDialog != null) {
                        mDownloadDialog.setDownloadTitle(photo.getPhotoFullName());
                        mDownloadDialog.setIndex(photos.size(), count);
                        mDownloadDialog.show();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    if (mDownloadDialog != null) {
                        Log.i(TAG, "onLoading total: " + total + " ,current:" + current);
                        // The multiplication is done in long before the division. For example,
                        // total 2,000,000 and current 500,000 give 50,000,000 / 2,000,000 = 25
                        // percent.
                        mDownloadDialog.setProgress((int) (current * 100 / total));
                    }
                }
            });
        }
    }

    /**
     * Follows the same chain as photosDownload, but for videos. A downloaded video also gets a
     * thumbnail bitmap and an event flag.
     */
    public void videosDownload(final List<VideoEntity> videos, final int count, boolean isCancel, final OnDownloadListener downloadListener) {
        this.isCancel = isCancel;

        if (isCancel) {
            if (downloadListener != null) {
                downloadListener.onCancel();
            }
            return;
        } else if (videos != null) {

            if (videos.size() == count) {
                if (downloadListener != null) {
                    downloadListener.onAllExist();
                }
            }
            // skip videos that are already stored locally
            while (videos.size() > 0) {
                VideoEntity entity = videos.get(0);
                Log.i(TAG, "videos.size(): " + videos.size() + " ,count:" + count);
                if (mDownloadDialog != null) {
                    mDownloadDialog.setDownloadTitle(entity.getVideoFullName());
                    mDownloadDialog.setIndex(videos.size(), count);
                }
                // Compares the entry with the application's video list using VideoEntity's equals,
                // and stops at the first video that is not stored locally.
                if (wificam.getVideoEntities().contains(entity)) {
                    videos.remove(entity);
                    CustomToast.showToast(mContext, entity.getVideoFullName() + "\n" + mContext.getString(R.string.video_is_exist), 2000);
                } else {
                    break;
                }
            }

        } else {
            if (downloadListener != null) {
                downloadListener.onFailed();
            }
            return;
        }
        if (videos.size() == 0) {
            if (mDownloadDialog != null) {
                mDownloadDialog.dismiss();
            }
            if (downloadListener != null) {
                downloadListener.onComplete();
            }
            return;
        } else {
            final VideoEntity video = videos.get(0);
            Log.i(TAG, "url: " + video.getFilepath_M() + ", savePath:" + video.getSavePath());
            download(video.getFilepath_M(), video.getSavePath(), new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    videos.remove(video);
                    VideoEntity temp = video.copy();
                    temp.setFilepath_M(temp.getSavePath());
                    temp.setThunbPath(temp.getFilepath_M());
                    // The thumbnail is loaded from the local file that was just saved, because the
                    // paths were rewritten on the line before.
                    temp.setBitmap(BitmapLoader.loadThumbnail(temp.getFilepath_M()));
                    // A video is marked as an event video only when its local path contains "EVT"
                    // (this check is case-sensitive).
                    if (temp.getFilepath_M().contains("EVT")) {
                        temp.setEventVideo(true);
                    }
                    wificam.addVideoEntity(temp);
                    MediaStoreUtil.insertIntoMediaStore(mContext, true, new File(temp.getFilepath_M()), 0L);
                    // Re-reads the shared cancel flag, so a cancel() issued while this file was
                    // loading ends the chain with onCancel before the next video starts.
                    videosDownload(videos, count, DownloadUtils.this.isCancel, downloadListener);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (downloadListener != null) {
                        downloadListener.onFailed();
                    }
                }

                @Override
                public void onCancelled(CancelledException cex) {
                    if (downloadListener != null) {
                        downloadListener.onCancel();
                    }
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                    Log.i(TAG, "onStarted videos.size(): " + videos.size());
                    if (mDownloadDialog != null) {
                        mDownloadDialog.setDownloadTitle(video.getVideoFullName());
                        mDownloadDialog.setIndex(videos.size(), count);
                        mDownloadDialog.show();
                    }
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    if (mDownloadDialog != null) {
                        Log.i(TAG, "onLoading total: " + total + " ,current:" + current);
                        mDownloadDialog.setProgress((int) (current * 100 / total));
                    }
                }
            });
        }
    }
}
