package app.cancel;

import java.util.concurrent.CancellationException;

import w4.c_2;

public abstract class CancellationJobKt {
    public final static void cancelJob(c_2 job, CancellationException cause){
        CancellationKey found = (CancellationKey) job.a(CancellationKey.defaultKey);
        if (found != null) found.cancel(cause);
    }

    public static void cancelJobDefault(c_2 job, CancellationException cause, int mask, Object ignored) {
        // Bit 1 of mask discards the supplied cause.
        if ((mask & 1) != 0) {
            cause = null;
        }
        CancellationBridge.cancelJob(job,cause);

    }
}
