/*
 * Fixes BaseAsyncTask's type parameters to Object, with no progress type, and forwards runInit to
 * runInBackground unchanged.
 */
package task;

/**
 * Untyped BaseAsyncTask: the work is done by runInBackground with the target and the raw
 * parameter array passed to execute.
 */
public abstract class BackgroundTask extends BaseAsyncTask<Object, Object, Void, Object> {

    public BackgroundTask(Object target) {
        super(target);
    }

    public abstract Object runInBackground(Object context, Object[] params);

    @Override
    public Object runInit(Object target, Object... params) {
        // target is null here if it was collected before the task ran.
        return runInBackground(target, params);
    }
}
