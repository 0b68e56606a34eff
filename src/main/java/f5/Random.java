/*
 * Abstract random source whose subclasses implement nextBits. The static defaultRandom is obtained
 * from PlatformImplementations while the class initialises. The nested Default keeps no state of
 * its own and forwards each call to defaultRandom.
 */
package f5;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public abstract class Random {
    /**
     * Built through the marker constructor, which ignores its argument and runs the no-argument
     * one.
     */
    public static final Default Default = new Default(null);
    /**
     * defaultRandom is built once when the class loads, and getDefaultRandom() always returns it.
     */
    public static final Random defaultRandom = PlatformImplementations.IMPLEMENTATIONS.defaultPlatformRandom();

    public static final Random getDefaultRandom() {
        return defaultRandom;
    }

    /**
     * Default passes its argument straight to defaultRandom, so behaviour for any bit count is
     * whatever that instance does.
     */
    public abstract int nextBits(int bitCount);

    /**
     * Holds no state; every call goes through the shared instance defaultRandom.
     */
    public static final class Default extends Random implements Serializable {
        public Default(DefaultConstructorMarker marker) {
            this();
        }

        // delegates to the platform default instance
        @Override
        public int nextBits(int i) {
            return Random.getDefaultRandom().nextBits(i);
        }

        public Default() {}
    }
}
