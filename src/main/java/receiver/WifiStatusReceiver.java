/*
 * Maps each broadcast it receives to at most one EventDispatcher post; unlisted actions, and
 * states other than those checked, post nothing. getInstance and release share one lazily created
 * instance under the class lock, so registering and unregistering go through the same object.
 */
package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import event.EventDispatcher;

/**
 * Turns the Wi-Fi, network and screen broadcasts ConnectActivity registers it for into bus events:
 * 262 Wi-Fi switched on; 264 reset the connect button (Wi-Fi switched off, screen on, user
 * present); 2751 the Wi-Fi network was lost (payload: the receiving Context); 2753 drop the
 * recorder link (screen off, home key).
 */
public class WifiStatusReceiver extends BroadcastReceiver {
    private static WifiStatusReceiver instance;

    public static synchronized WifiStatusReceiver getInstance() {
        if (instance == null) {
            instance = new WifiStatusReceiver();
        }
        return instance;
    }

    // Drops the shared instance; call after unregisterReceiver.
    public void release() {
        synchronized (WifiStatusReceiver.class) {
            // The field is cleared only if it still holds this receiver, so releasing an old
            // receiver after a new one was created keeps the new one.
            if (instance == this) {
                instance = null;
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        EventDispatcher bus = EventDispatcher.getInstance();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // A missing extra reads as WIFI_STATE_UNKNOWN, which posts nothing, as do the enabling
            // and disabling states.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                bus.post(262, true);
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                bus.post(264, true);
            }
        } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)
                || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // Both carry the changed network under the same "networkInfo" extra.
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // Only a Wi-Fi network that has reached DISCONNECTED counts; mobile network changes
            // and intermediate Wi-Fi states pass without a post.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI
                    && info.getState() == NetworkInfo.State.DISCONNECTED) {
                bus.post(2751, context);
            }
        } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
            // Any other reason, or none at all, posts nothing.
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                bus.post(2753, true);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            bus.post(2753, true);
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_USER_PRESENT.equals(action)) {
            bus.post(264, true);
        }
    }
}
