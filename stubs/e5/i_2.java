// Stand-in for kotlin.jvm.internal.Intrinsics (obfuscated as e5.i_2; kotlin-stdlib does not carry
// this name): only the two null checks the library fragments call.
package e5;

public final class i_2 {
   private i_2() {
   }

   /** checkNotNullExpressionValue: a Java call that returned null where a value was expected. */
   public static void d(Object value, String expression) {
      if (value == null) {
         throw new NullPointerException(expression + " must not be null");
      }
   }

   /** checkNotNullParameter: a null passed for a non-null parameter. */
   public static void e(Object value, String paramName) {
      if (value == null) {
         throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
      }
   }
}
