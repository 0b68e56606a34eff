/*
 * Routes onAllExist to onStart and onFailed to onError; implementers still supply onComplete and
 * onCancel.
 */
package listener;

/** The same listener as OnDownloadListener under the names DvrPhotosActivity implements. */
public interface DownloadCallback extends OnDownloadListener {
    void onStart();

    void onError();

    @Override
    default void onAllExist() {
        onStart();
    }

    @Override
    default void onFailed() {
        onError();
    }
}
