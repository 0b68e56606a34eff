/*
 * Delivers a font request's outcome to a FontCallback on a given Executor: dispatchResult picks
 * success or failure from the FontResult and posts the matching callback call, so the callback
 * runs on whatever thread the executor uses.
 */
package app.typeface;

import android.graphics.Typeface;

import java.util.concurrent.Executor;

public class CallbackDispatcher {
    public final TypefaceLoader.FontCallback callback;
    public final Executor executor;

    public CallbackDispatcher(TypefaceLoader.FontCallback callback, Executor executor) {
        this.callback = callback;
        this.executor = executor;
    }

    public void dispatchResult(TypefaceRequest.FontResult result) {
        if (result.isSuccess()) {
            dispatchSuccess(result.typeface);
        } else {
            // On failure only the resultCode is passed on, as the failure reason.
            dispatchError(result.resultCode);
        }
    }

    public final void dispatchError(final int reason) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onTypefaceRequestFailed(reason);
            }
        });
    }

    public final void dispatchSuccess(final Typeface typeface) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.onTypefaceRetrieved(typeface);
            }
        });
    }
}
