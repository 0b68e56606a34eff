/*
 * Routes onError to onFail, so implementers supply only onFail for failures.
 */
package listener;

/** The same callback as app.callback.DeleteCallback, with the failure named onFail. */
public interface DeleteCallback extends app.callback.DeleteCallback {
    void onFail();

    @Override
    default void onError() {
        onFail();
    }
}
