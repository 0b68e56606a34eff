// Stand-in for androidx.activity.result.contract.ActivityResultContract (obfuscated as g.a_2 in
// this app, not served here): only the parseResult member its subclasses g.b_2 and g.c_2 override.
package g;

import android.content.Intent;

public abstract class a_2<O> {

   /** parseResult: turns an activity's result code and data into the contract's output. */
   public abstract O a(int resultCode, Intent intent);
}
