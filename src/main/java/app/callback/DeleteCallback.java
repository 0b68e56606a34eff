/*
 * Stage callbacks of a delete run; none carries an argument or error detail.
 */
package app.callback;

/** Progress of a FileDeleter run. */
public interface DeleteCallback {
    void onStart();

    void onComplete();

    void onError();

    void onCancel();
}
