// Stand-in for kotlin.text.StringsKt__StringsKt (obfuscated as k5.l_2; kotlin-stdlib does not carry
// this name): only indexOf(CharSequence, String, int, boolean).
package k5;

public abstract class l_2 extends k_2 {

   /** indexOf: the first index at or after startIndex where other occurs, or -1. */
   public static final int e(CharSequence text, String other, int startIndex, boolean ignoreCase) {
      e5.i_2.e(text, "<this>");
      e5.i_2.e(other, "string");
      if (!ignoreCase && text instanceof String) {
         return ((String) text).indexOf(other, startIndex);
      }
      String string = text.toString();
      for (int index = h5.e_2.a(startIndex, 0); index <= string.length() - other.length(); index++) {
         if (a(string, index, other, 0, other.length(), ignoreCase)) {
            return index;
         }
      }
      return -1;
   }
}
