/*
 * Contract whose parseResult hands back the raw result code and data intent as an ActivityResult.
 * Interpreting them, such as checking for RESULT_OK, is left to the caller.
 */
package g;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class StartActivityForResult extends ActivityResultContract {

   public static final Companion Companion = new Companion(null);


   @Override
   public ActivityResult parseResult(int resultCode, Intent intent) {
      // Wraps the result code and intent unchanged, whatever the code is.
      return new ActivityResult(resultCode, intent);
   }

   /**
    * Empty companion; the marker-taking constructor forwards to the plain one.
    */
   public static final class Companion {

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public Companion() {
      }
   }
}
