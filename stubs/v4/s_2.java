// Stand-in for kotlin.collections.CollectionsKt (obfuscated as v4.s_2; kotlin-stdlib does not carry
// this name): only zip, whose pairs are Map entries here (kotlin.Pair is not served).
package v4;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class s_2 {
   private s_2() {
   }

   /** zip: pairs items by position and stops at the end of the shorter one. */
   public static <T, R> List<Map.Entry<T, R>> l(Iterable<T> first, Iterable<R> other) {
      Iterator<T> a = first.iterator();
      Iterator<R> b = other.iterator();
      List<Map.Entry<T, R>> list = new ArrayList<>();
      while (a.hasNext() && b.hasNext()) {
         list.add(new AbstractMap.SimpleImmutableEntry<>(a.next(), b.next()));
      }
      return list;
   }
}
