package k5;

public abstract class k_2 extends j_2 {
   public static final boolean a(String $this$regionMatches, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
      e5.i_2.e($this$regionMatches, "<this>");
      e5.i_2.e(other, "other");
      return !ignoreCase ? $this$regionMatches.regionMatches(thisOffset, other, otherOffset, length) : $this$regionMatches.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
   }

   public static final String b(String text, String oldValue, String newValue, boolean ignoreCase) {
      e5.i_2.e(text, "<this>");
      e5.i_2.e(oldValue, "oldValue");
      e5.i_2.e(newValue, "newValue");

      int copyStart = 0;
      // get the location of the oldValue in the text
      int index = l_2.e(text, oldValue, 0, ignoreCase);
      if (index < 0) {
         return text;
      } else {
         // prep to replace all occurrence of old value
         int oldValLength = oldValue.length();
         int nextStringStart = h5.e_2.a(oldValLength, 1);
         int newLength = text.length() - oldValLength + newValue.length();
         if (newLength < 0) {
            throw new OutOfMemoryError();
         } else {
            StringBuilder builder;
            for (builder = new StringBuilder(newLength); index >= 0; index = l_2.e(text, oldValue, index + nextStringStart, ignoreCase)) {
               // append the current text up to where the old value appears and the new Value
               builder = builder.append(text, copyStart, index).append(newValue);

               // next time we want to start from after the old value location in the text
               copyStart = index + oldValLength;
               // quit the loop once the end of the text has been reached
               if (index >= text.length()) {
                  break;
               }
            }

            // append whatever is left after the last old value
            builder.append(text, copyStart, text.length());
            String s = builder.toString();
            e5.i_2.d(s, "stringBuilder.append(this, i, length).toString()");
            return s;
         }
      }
   }

   public static String c(String text, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
      if ((mask & 4) != 0) {
         ignoreCase = false;
      }
      return b(text, oldValue, newValue, ignoreCase);
   }
}
