/*
 * Callbacks of a download run; every implementer must supply all four of them.
 */
package listener;

/**
 * Progress of a DownloadUtils run. onAllExist fires at the start, while no item is done yet;
 * onFailed on a failure.
 */
public interface OnDownloadListener {
    void onAllExist();

    void onFailed();

    void onComplete();

    void onCancel();
}
