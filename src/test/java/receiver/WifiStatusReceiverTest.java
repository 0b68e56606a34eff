package receiver;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import event.EventDispatcher;
import io.reactivex.observers.TestObserver;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WifiStatusReceiverTest {

    @Test
    public void wifiBroadcastsBecomeBusEvents() {
        Context context = RuntimeEnvironment.getApplication();
        TestObserver<Boolean> enabled = EventDispatcher.getInstance().observe(262, Boolean.class).test();
        TestObserver<Boolean> dropped = EventDispatcher.getInstance().observe(2753, Boolean.class).test();

        WifiStatusReceiver receiver = WifiStatusReceiver.getInstance();
        receiver.onReceive(context, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
        receiver.onReceive(context, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLING));
        receiver.onReceive(context, new Intent(Intent.ACTION_SCREEN_OFF));

        enabled.assertValues(true);
        dropped.assertValues(true);
    }
}
