// Stand-in for kotlin.ranges.RangesKt (obfuscated as h5.e_2; kotlin-stdlib does not carry this
// name): only coerceAtLeast(int, int).
package h5;

public final class e_2 {
   private e_2() {
   }

   /** coerceAtLeast */
   public static int a(int value, int minimumValue) {
      return value < minimumValue ? minimumValue : value;
   }
}
