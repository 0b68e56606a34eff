/*
 * Keeps the target behind a WeakReference so that a pending task does not keep it alive.
 * doInBackground reads the target once, on the worker thread, and passes it to runInit.
 */
package task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask that holds its target only weakly and hands it to runInit on the worker thread.
 */
public abstract class BaseAsyncTask<T, Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    public WeakReference<T> targetRef;

    public BaseAsyncTask(T target) {
        this.targetRef = new WeakReference<T>(target);
    }

    public abstract Result runInit(T target, Params... params);

    @Override
    protected Result doInBackground(Params... params) {
        // get returns null once the target has been collected, so runInit must accept null.
        return runInit(targetRef.get(), params);
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
    }
}
