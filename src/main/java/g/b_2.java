package g;

import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class b_2 extends g.a_2 {

   public static final a_2 a = new a_2(null);


   @Override
   public Map a(int resultCode, Intent intent) {
      // -1 is Activity.RESULT_OK. Any other code, or a missing intent, yields an empty map.
      if(resultCode != -1) {
         return MapsKt.emptyMap();
      } else if(intent == null) {
         return MapsKt.emptyMap();
      } else {
         String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
         int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
         // If either array is missing, the result is an empty map rather than a partial one.
         if(grantResults != null && permissions != null) {
            Collection granted = new ArrayList<>(grantResults.length);
            int count = grantResults.length;

            boolean isGranted;
            for(int index = 0; index < count; ++index) {
               // 0 is PackageManager.PERMISSION_GRANTED; any other value counts as denied.
               if(grantResults[index] == 0) {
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

   public static final class a_2 {

      public a_2(DefaultConstructorMarker marker) {
         this();
      }

      public a_2() {
      }
   }
}
