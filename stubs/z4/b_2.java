// Stand-in for kotlin.internal.PlatformImplementationsKt (obfuscated as z4.b_2; kotlin-stdlib does
// not carry this name): IMPLEMENTATIONS and its defaultPlatformRandom.
package z4;

public class b_2 {
   /** IMPLEMENTATIONS */
   public static final b_2 a = new b_2();

   /** defaultPlatformRandom: a Random backed by one java.util.Random per thread. */
   public f5.c_2 a() {
      return new f5.b_2();
   }
}
