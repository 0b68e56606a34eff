/*
 * Cancels the CancellationJob held in a coroutine context under CancellationJob.defaultKey, and
 * does nothing when the context holds none.
 */
package app.cancel;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public abstract class CancellationJobKt {
    public final static void cancelJob(CoroutineContext context, CancellationException cause){
        CancellationJob found = context.get(CancellationJob.defaultKey);
        if (found != null) found.cancel(cause);
    }

    public static void cancelJobDefault(CoroutineContext context, CancellationException cause, int mask, Object ignored) {
        // Bit 1 of mask discards the supplied cause.
        if ((mask & 1) != 0) {
            cause = null;
        }
        // This goes back through the bridge and lands in cancelJob above, so with that mask bit
        // set the job is cancelled with a null cause.
        CancellationBridge.cancelJob(context,cause);

    }
}
