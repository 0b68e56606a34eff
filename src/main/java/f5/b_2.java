package f5;

import java.util.Random;

import kotlin.jvm.internal.Intrinsics;

public final class b_2 extends f5.a_2 {
    public final b_2$a e = new b_2$a();

    /**
     * Returns the Random held in e, cast from its stored Object.
     */
    @Override
    public Random c() {
        Object stored = e.get();
        Intrinsics.checkNotNullExpressionValue(stored, "implStorage.get()");
        return (Random) stored;
    }
}
