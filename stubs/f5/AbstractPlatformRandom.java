// Stand-in for kotlin.random.AbstractPlatformRandom, on top of f5.Random (the stdlib's one extends
// kotlin.random.Random): a Random whose bits come from a java.util.Random.
package f5;

public abstract class AbstractPlatformRandom extends Random {

   public abstract java.util.Random getImpl();

   /** The upper bitCount bits of the next int, so the value is in [0, 2^bitCount). */
   @Override
   public int nextBits(int bitCount) {
      return (getImpl().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
   }
}
