/*
 * Deletes a batch of photos or videos from the camera one file at a time over HTTP, while driving
 * an optional progress dialog and DeleteCallback. Each step takes the first entity of the pending
 * list and sends its DVR path through deleDvrFile. On a success response it removes that entity
 * from both the pending and the listed list, then calls itself again with the shorter list. The
 * cancelled field is shared between cancel() and the steps, so a cancel takes effect before the
 * next request, not during the one in flight.
 */
package app.media;

import android.util.Log;

import com.calvavio.calvavio.entity.PhotoEntity;
import com.calvavio.calvavio.entity.VideoEntity;
import com.calvavio.calvavio.http.HttpClient;

import app.base.BaseActivity;
import app.callback.DeleteCallback;
import app.dialog.DeleteProgressDialog;
import app.event.CommandCallback;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class FileDeleter {
    /**
     * Set by cancel() and overwritten by each step's parameter; the response handler passes the
     * field forward, so it is checked at the start of the next step.
     */
    public boolean cancelled;
    public DeleteProgressDialog progressDialog;

    public FileDeleter(DeleteProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Uses a new HttpClient when none is given; the callback receives the response text and the
     * request's Disposable.
     */
    public void deleDvrFile(String url, final HttpClient httpClient, CommandCallback callback) {
        HttpClient client = httpClient != null ? httpClient : new HttpClient();
        Log.i("DeleteUtils", "deleDvrFile: ");
        client.deleteUrlFile(callback, url);
    }

    /**
     * Callers start with photoEntities.size() == totalCount, and totalCount must be nonzero while
     * items remain because it divides the progress; both lists are changed in place.
     */
    public void deleUrlPhotoFile(final List<PhotoEntity> photoEntities, final List<PhotoEntity> listedPhotos, final int totalCount, final HttpClient client, boolean cancelled, final BaseActivity activity, final DeleteCallback deleteCallback) {
        // The argument overwrites the field, so a first call with false clears an earlier
        // cancel(); later steps pass the field itself, which keeps a cancel made in the meantime.
        this.cancelled = cancelled;
        if (this.cancelled) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (deleteCallback != null)
                deleteCallback.onCancel();
            return;
        }
        if (photoEntities == null || listedPhotos == null)
            return;
        // Size equals totalCount only before anything is deleted, so the dialog is shown and
        // onStart fires once; with an empty list and totalCount 0, onStart and then onComplete
        // both fire.
        if (photoEntities.size() == totalCount) {
            if (progressDialog != null) {
                progressDialog.setProgress(0);
                progressDialog.show();
            }
            if (deleteCallback != null)
                deleteCallback.onStart();
        }
        // An emptied list is the normal end of the recursion.
        if (photoEntities.size() == 0) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (deleteCallback != null)
                deleteCallback.onComplete();
            return;
        }
        final PhotoEntity photo = photoEntities.get(0);
        if (progressDialog != null) {
            // Progress counts the item about to be deleted: with totalCount 5 and 5 left it shows
            // (5-5+1)*100/5 = 20, and the last item shows 100.
            progressDialog.setProgress((totalCount - photoEntities.size() + 1) * 100 / totalCount);
            progressDialog.setDeleteTitle(photo.getTitle());
            // Receives the remaining count and the total.
            progressDialog.setIndex(photoEntities.size(), totalCount);
        }
        deleDvrFile(photo.getFilepath_Dvr(), client, new CommandCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                Log.i("DeleteUtils", "response: " + response);
                // Only a body containing this status marker counts as success; any other response
                // goes through onError, which stops the batch and leaves the item in both lists.
                if (response.contains("<Status>0</Status>")) {
                    photoEntities.remove(photo);
                    listedPhotos.remove(photo);
                    // The next request starts only from this callback, so deletions run strictly
                    // one after another, each after the previous one was confirmed.
                    deleUrlPhotoFile(photoEntities, listedPhotos, totalCount, client, FileDeleter.this.cancelled, activity, deleteCallback);
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable ex) {
                Log.i("DeleteUtils", "error: ");
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (deleteCallback != null) {
                    deleteCallback.onError();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registers the request with the activity's disposables.
                activity.addDisposable(d);
            }

        });
    }

    /**
     * Same flow as the photo method, over VideoEntity lists.
     */
    public void deleUrlVideoFile(final List<VideoEntity> videoEntities, final List<VideoEntity> listedVideos, final int totalCount, final HttpClient client, boolean cancelled, final BaseActivity activity, final DeleteCallback deleteCallback) {
        this.cancelled = cancelled;
        if (this.cancelled) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (deleteCallback != null)
                deleteCallback.onCancel();
            return;
        }
        if (videoEntities == null || listedVideos == null)
            return;
        if (videoEntities.size() == totalCount) {
            if (progressDialog != null) {
                progressDialog.setProgress(0);
                progressDialog.show();
            }
            if (deleteCallback != null)
                deleteCallback.onStart();
        }
        if (videoEntities.size() == 0) {
            if (progressDialog != null)
                progressDialog.dismiss();
            if (deleteCallback != null)
                deleteCallback.onComplete();
            return;
        }
        final VideoEntity video = videoEntities.get(0);
        if (progressDialog != null) {
            progressDialog.setProgress((totalCount - videoEntities.size() + 1) * 100 / totalCount);
            progressDialog.setDeleteTitle(video.getTitle());
            progressDialog.setIndex(videoEntities.size(), totalCount);
        }
        deleDvrFile(video.getFilepath_Dvr(), client, new CommandCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(String response) {
                Log.i("DeleteUtils", "response: " + response);
                if (response.contains("<Status>0</Status>")) {
                    videoEntities.remove(video);
                    listedVideos.remove(video);
                    deleUrlVideoFile(videoEntities, listedVideos, totalCount, client, FileDeleter.this.cancelled, activity, deleteCallback);
                } else {
                    onError(null);
                }
            }

            @Override
            public void onError(Throwable ex) {
                Log.i("DeleteUtils", "error: ");
                if (progressDialog != null)
                    progressDialog.dismiss();
                if (deleteCallback != null) {
                    deleteCallback.onError();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                activity.addDisposable(d);
            }

        });
    }
}
