package f5;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public abstract class c_2 {
    public static final a_2 b = new a_2(null);
    /**
     * d is built once when the class loads, and a() always returns it.
     */
    public static final c_2 d = z4.b_2.a.a();

    public static final c_2 a() {
        return d;
    }

    public abstract int b(int bitCount);

    /**
     * Holds no state; every call goes through the shared instance d.
     */
    public static final class a_2 extends c_2 implements Serializable {
        public a_2(DefaultConstructorMarker marker) {
            this();
        }

        // delegates to the platform default instance
        @Override
        public int b(int i) {
            return c_2.a().b(i);
        }

        public a_2() {}
    }
}
