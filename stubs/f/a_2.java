// Stand-in for androidx.activity.result.ActivityResult (obfuscated as f.a_2, not served here):
// the result code and data intent that g.c_2 wraps.
package f;

import android.content.Intent;

public final class a_2 {
   public final int resultCode;
   public final Intent data;

   public a_2(int resultCode, Intent data) {
      this.resultCode = resultCode;
      this.data = data;
   }
}
