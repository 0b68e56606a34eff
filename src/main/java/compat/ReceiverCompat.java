/*
 * Uses the three-argument Context.registerReceiver on API 33 (TIRAMISU) and later, and the
 * two-argument form on older releases, where the flags argument is ignored. In both branches it
 * returns what registerReceiver returns: the matching sticky intent, or null.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

/**
 * Registers a receiver with export flags (e.g. 4 = Context.RECEIVER_NOT_EXPORTED) from Android 13
 * on, where they are understood, and without them before.
 */
public class ReceiverCompat {

    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, filter, flags);
        }
        return context.registerReceiver(receiver, filter);
    }
}
