// Stand-in for the type of kotlin.random.FallbackThreadLocalRandom's implStorage (package-private in
// the stdlib): one java.util.Random per thread.
package f5;

import java.util.Random;

public final class ImplStorage extends ThreadLocal<Random> {

   @Override
   protected Random initialValue() {
      return new Random();
   }
}
