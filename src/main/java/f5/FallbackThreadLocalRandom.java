/*
 * Supplies the Random that AbstractPlatformRandom works with by reading it from implStorage on
 * every call, so nothing is cached here.
 */
package f5;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class FallbackThreadLocalRandom extends AbstractPlatformRandom {
    public final ImplStorage implStorage = new ImplStorage();

    /**
     * Returns the Random held in implStorage, cast from its stored Object.
     */
    @Override
    public Random getImpl() {
        Object stored = implStorage.get();
        // Throws if implStorage yields null, instead of returning a null Random.
        Intrinsics.checkNotNullExpressionValue(stored, "implStorage.get()");
        return (Random) stored;
    }
}
