package app.cancel;

import java.util.concurrent.CancellationException;

import w4.c_2;

/**
 * Forwards unchanged to CancellationJobKt, whose cancelJobDefault calls back into cancelJob here.
 */
public abstract class CancellationBridge {
    public final static void cancelJob(c_2 job, CancellationException cause){
        CancellationJobKt.cancelJob(job, cause);
    }

    public static void cancelJobDefault(c_2 job, CancellationException cause, int mask, Object ignored) {
        CancellationJobKt.cancelJobDefault(job,cause, mask,ignored);
    }
}
