// Stand-in for androidx.activity.result.contract.ActivityResultContract (AndroidX is served only as
// AARs here): only the parseResult member its subclasses g.RequestMultiplePermissions and
// g.StartActivityForResult override.
package androidx.activity.result.contract;

import android.content.Intent;

public abstract class ActivityResultContract<I, O> {

   /** Turns an activity's result code and data into the contract's output. */
   public abstract O parseResult(int resultCode, Intent intent);
}
