package app.cancel;

public interface CancellationKey extends w4.c_2.a_2 {

    void cancel(java.util.concurrent.CancellationException cause);

    /**
     * The single shared instance that cancelJob hands to the job.
     */
    final static public CancellationElement defaultKey = CancellationElement.INSTANCE;

    static final class CancellationElement implements  w4.c_2.b_2 {
        static public final CancellationElement INSTANCE = new CancellationElement();
    }
}
