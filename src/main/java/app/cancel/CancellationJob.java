/*
 * A cancellable coroutine-context element, looked up by Key.INSTANCE. Key keeps Object's equals,
 * so a lookup matches only that one instance.
 */
package app.cancel;

import kotlin.coroutines.CoroutineContext;

public interface CancellationJob extends CoroutineContext.Element {

    void cancel(java.util.concurrent.CancellationException cause);

    /**
     * The single shared instance that cancelJob hands to the context.
     */
    final static public Key defaultKey = Key.INSTANCE;

    static final class Key implements CoroutineContext.Key<CancellationJob> {
        static public final Key INSTANCE = new Key();
    }
}
