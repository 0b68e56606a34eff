// Stand-in for androidx.core.content.ContextCompat (AndroidX is served only as AARs here): only the members this app calls.
package androidx.core.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ContextCompat {

    public static final int RECEIVER_VISIBLE_TO_INSTANT_APPS = 0x1;

    protected ContextCompat() {
    }

    /**
     * flags: RECEIVER_EXPORTED (0x2) or RECEIVER_NOT_EXPORTED (0x4), optionally with
     * RECEIVER_VISIBLE_TO_INSTANT_APPS. The platform honours the export flag from API 33; before
     * that the receiver is registered without it (AndroidX would guard a not-exported receiver with
     * a signature permission there).
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (Build.VERSION.SDK_INT >= 33) {
            return context.registerReceiver(receiver, filter, flags);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            return context.registerReceiver(receiver, filter, flags & RECEIVER_VISIBLE_TO_INSTANT_APPS);
        }
        return context.registerReceiver(receiver, filter);
    }
}
