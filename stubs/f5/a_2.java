// Stand-in for kotlin.random.AbstractPlatformRandom (obfuscated as f5.a_2; kotlin-stdlib does not
// carry this name): a Random whose bits come from a java.util.Random.
package f5;

import java.util.Random;

public abstract class a_2 extends c_2 {

   /** getImpl */
   public abstract Random c();

   /** nextBits: the upper bitCount bits of the next int, so the value is in [0, 2^bitCount). */
   @Override
   public int b(int bitCount) {
      return (c().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
   }
}
