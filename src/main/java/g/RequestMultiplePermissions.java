/*
 * Turns the activity result of a permission request into a map from each permission name to a
 * Boolean grant flag. The names and the grant codes come from two intent extras under fixed keys,
 * and the two are paired by position.
 */
package g;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.contract.ActivityResultContract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class RequestMultiplePermissions extends ActivityResultContract {

   public static final Companion Companion = new Companion(null);


   @Override
   public Map parseResult(int resultCode, Intent intent) {
      // Any code but RESULT_OK, or a missing intent, yields an empty map.
      if(resultCode != Activity.RESULT_OK) {
         return MapsKt.emptyMap();
      } else if(intent == null) {
         return MapsKt.emptyMap();
      } else {
         String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
         int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
         // If either array is missing, the result is an empty map rather than a partial one.
         if(grantResults != null && permissions != null) {
            // Holds one Boolean per grant code, in the same order. E.g. names [CAMERA,
            // RECORD_AUDIO] with codes [0, -1] end as {CAMERA=true, RECORD_AUDIO=false}. zip stops
            // at the shorter list, so surplus names or codes are dropped. toMap keeps the last
            // flag when a name repeats.
            Collection granted = new ArrayList<>(grantResults.length);
            int count = grantResults.length;

            boolean isGranted;
            for(int index = 0; index < count; ++index) {
               // Any value but PERMISSION_GRANTED counts as denied.
               if(grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                  isGranted = true;
               } else {
                  isGranted = false;
               }

               granted.add(isGranted);
            }

            // pairs each permission with whether it was granted
            return MapsKt.toMap(CollectionsKt.zip(ArraysKt.filterNotNull(permissions), granted));
         } else {
            return MapsKt.emptyMap();
         }
      }
   }

   /**
    * Holds nothing; the marker constructor only forwards to the no-argument one.
    */
   public static final class Companion {

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      public Companion() {
      }
   }
}
