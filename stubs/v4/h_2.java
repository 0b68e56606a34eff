// Stand-in for kotlin.collections.ArraysKt (obfuscated as v4.h_2; kotlin-stdlib does not carry this
// name): only filterNotNull.
package v4;

import java.util.ArrayList;
import java.util.List;

public final class h_2 {
   private h_2() {
   }

   /** filterNotNull */
   public static <T> List<T> k(T[] array) {
      List<T> list = new ArrayList<>();
      for (T item : array) {
         if (item != null) {
            list.add(item);
         }
      }
      return list;
   }
}
