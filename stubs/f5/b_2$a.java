// Stand-in for kotlin.random.FallbackThreadLocalRandom's implStorage (obfuscated as f5.b_2$a;
// kotlin-stdlib does not carry this name): one java.util.Random per thread.
package f5;

import java.util.Random;

public final class b_2$a extends ThreadLocal<Random> {

   @Override
   protected Random initialValue() {
      return new Random();
   }
}
