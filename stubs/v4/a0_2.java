// Stand-in for kotlin.collections.MapsKt (obfuscated as v4.a0_2; kotlin-stdlib does not carry this
// name): emptyMap and toMap over the pairs that v4.s_2.l makes.
package v4;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class a0_2 {
   private a0_2() {
   }

   /** emptyMap */
   public static <K, V> Map<K, V> d() {
      return Collections.emptyMap();
   }

   /** toMap: a later pair with the same key replaces the earlier one; order is kept. */
   public static <K, V> Map<K, V> g(Iterable<? extends Map.Entry<K, V>> pairs) {
      Map<K, V> map = new LinkedHashMap<>();
      for (Map.Entry<K, V> pair : pairs) {
         map.put(pair.getKey(), pair.getValue());
      }
      return map;
   }
}
