package f5;

import e5.i_2;

import java.util.Random;

public final class b_2 extends f5.a_2 {
    public final b_2$a e = new b_2$a();

    /**
     * Returns the Random held in e, cast from its stored Object.
     */
    @Override
    public Random c() {
        Object stored = e.get();
        i_2.d(stored, "implStorage.get()");
        return (Random) stored;
    }
}
