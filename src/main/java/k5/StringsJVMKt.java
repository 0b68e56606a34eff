/*
 * Kotlin-style string helpers: a region comparison with optional case folding, and a replace-all
 * that scans with StringsKt.indexOf from left to right, copying untouched stretches and each
 * replacement into one StringBuilder. replaceDefault fills in ignoreCase from a bit mask and then
 * delegates to replace.
 */
package k5;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public abstract class StringsJVMKt extends StringNumberConversionsKt {
   public static final boolean regionMatches(String text, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
      Intrinsics.checkNotNullParameter(text, "<this>");
      Intrinsics.checkNotNullParameter(other, "other");
      // Either overload returns false, rather than throwing, for a negative offset or a region
      // running past the end of either string.
      return !ignoreCase ? text.regionMatches(thisOffset, other, otherOffset, length) : text.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
   }

   public static final String replace(String text, String oldValue, String newValue, boolean ignoreCase) {
      Intrinsics.checkNotNullParameter(text, "<this>");
      Intrinsics.checkNotNullParameter(oldValue, "oldValue");
      Intrinsics.checkNotNullParameter(newValue, "newValue");

      int copyStart = 0;
      // get the location of the oldValue in the text
      int index = StringsKt.indexOf(text, oldValue, 0, ignoreCase);
      if (index < 0) {
         return text;
      } else {
         // prep to replace all occurrence of old value
         int oldValLength = oldValue.length();
         // Each search resumes past the match, but at least 1 further on so an empty oldValue
         // still advances: replacing "" with "-" in "ab" gives "-a-b-".
         int nextStringStart = RangesKt.coerceAtLeast(oldValLength, 1);
         // Capacity for exactly one replacement; the builder grows if there are more matches.
         int newLength = text.length() - oldValLength + newValue.length();
         // A negative sum means the int arithmetic overflowed, which is reported as
         // OutOfMemoryError.
         if (newLength < 0) {
            throw new OutOfMemoryError();
         } else {
            StringBuilder builder;
            for (builder = new StringBuilder(newLength); index >= 0; index = StringsKt.indexOf(text, oldValue, index + nextStringStart, ignoreCase)) {
               // append the current text up to where the old value appears and the new Value
               builder = builder.append(text, copyStart, index).append(newValue);

               // next time we want to start from after the old value location in the text
               copyStart = index + oldValLength;
               // quit the loop once the end of the text has been reached
               if (index >= text.length()) {
                  // An empty oldValue also matches at text.length(); stopping there keeps the next
                  // search from starting past the end.
                  break;
               }
            }

            // append whatever is left after the last old value
            builder.append(text, copyStart, text.length());
            String s = builder.toString();
            Intrinsics.checkNotNullExpressionValue(s, "stringBuilder.append(this, i, length).toString()");
            return s;
         }
      }
   }

   public static String replaceDefault(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
      // Bit 4 of mask marks ignoreCase as not supplied, so it falls back to false: mask 4 with
      // ignoreCase true still replaces case-sensitively.
      if ((mask & 4) != 0) {
         ignoreCase = false;
      }
      return replace(text, oldValue, newValue, ignoreCase);
   }
}
