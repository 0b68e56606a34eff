package g;

import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class c_2 extends g.a_2 {

   public static final a_2 a = new a_2(null);


   @Override
   public f.a_2 a(int resultCode, Intent intent) {
      // Wraps the result code and intent unchanged, whatever the code is.
      return new f.a_2(resultCode, intent);
   }

   public static final class a_2 {

      public a_2(DefaultConstructorMarker marker) {
         this();
      }

      public a_2() {
      }
   }
}
