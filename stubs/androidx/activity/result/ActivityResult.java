// Stand-in for androidx.activity.result.ActivityResult (AndroidX is served only as AARs here): the
// result code and data intent that g.StartActivityForResult wraps.
package androidx.activity.result;

import android.content.Intent;

public final class ActivityResult {
   /**
    * These are public fields here, while AndroidX keeps them private behind getters.
    */
   public final int resultCode;
   public final Intent data;

   public ActivityResult(int resultCode, Intent data) {
      this.resultCode = resultCode;
      this.data = data;
   }
}
