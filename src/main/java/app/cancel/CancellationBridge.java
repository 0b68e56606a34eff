/*
 * Static entry points that hand job cancellation to CancellationJobKt; cancelJobDefault goes
 * through CancellationJobKt.cancelJobDefault, which then calls back into cancelJob here.
 */
package app.cancel;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public abstract class CancellationBridge {
    public final static void cancelJob(CoroutineContext context, CancellationException cause){
        CancellationJobKt.cancelJob(context, cause);
    }

    public static void cancelJobDefault(CoroutineContext context, CancellationException cause, int mask, Object ignored) {
        CancellationJobKt.cancelJobDefault(context,cause, mask,ignored);
    }
}
