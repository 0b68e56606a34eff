// Stand-in for kotlin.internal.PlatformImplementationsKt's IMPLEMENTATIONS and its
// defaultPlatformRandom, for f5.Random (the stdlib's one returns a kotlin.random.Random).
package f5;

public class PlatformImplementations {
   public static final PlatformImplementations IMPLEMENTATIONS = new PlatformImplementations();

   /** A Random backed by one java.util.Random per thread. */
   public Random defaultPlatformRandom() {
      return new FallbackThreadLocalRandom();
   }
}
