/*
 * Joins a Wi-Fi network by SSID and password on a background thread and reports the outcome
 * through a Handler. connect picks a saved or a new configuration, then attemptConnect starts the
 * connection, launches a poller thread that checks every 500 ms whether that network is up, and
 * blocks on lock for at most 15 seconds. The poller or cancel wakes it through lock, and volatile
 * flags carry state between the caller, worker and poller threads. The worker posts 1 for success,
 * 3 when cancelled, and 2 or 4 for failure with a new or saved configuration, and the Handler
 * passes each code to both listeners.
 */
package app.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.List;

public class WifiConnector {
    /**
     * Monitor shared by attemptConnect, which waits on it, and by the poller and cancel, which
     * notify it.
     */
    public final Object lock = new Object();
    public WifiManager wifiManager;
    /**
     * Keeps the poller loop alive; it is cleared by the poller on success, by cancel, and by
     * attemptConnect once its wait ends.
     */
    public volatile boolean monitoring = false;
    /**
     * Set by connect before the worker starts and cleared only after the worker has posted its
     * result, so any connect call in between returns at once.
     */
    public volatile boolean connecting = false;
    public volatile boolean cancelled = false;
    /**
     * -1 means no network is tracked; attemptConnect sets it, while cancel and disconnectIfNeeded
     * remove that network and reset it.
     */
    public volatile int networkId = -1;
    public volatile boolean connected = false;
    public Context context;

    public ConnectionListener firstListener;
    public ConnectionListener secondListener;

    public WifiConnector(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    // 在创建线程上把连接结果分发给监听器的Handler
    public Handler handler = new Handler() {
        // The Handler is built during field initialization, so the thread that calls the
        // constructor must own a Looper.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (firstListener != null) {
                        firstListener.onStateChanged(1);
                    }
                    if (secondListener != null) {
                        secondListener.onStateChanged(1);
                    }
                    break;

                case 2:
                    // Failure with a new configuration and cancel tear down the attempted network
                    // before listeners hear of it; codes 1 and 4 leave the network as it is.
                    disconnectIfNeeded();
                    if (firstListener != null) {
                        firstListener.onStateChanged(2);
                    }
                    if (secondListener != null) {
                        secondListener.onStateChanged(2);
                    }
                    break;

                case 3:
                    disconnectIfNeeded();
                    if (firstListener != null) {
                        firstListener.onStateChanged(3);
                    }
                    if (secondListener != null) {
                        secondListener.onStateChanged(3);
                    }
                    break;
                case 4:
                    if (firstListener != null) {
                        firstListener.onStateChanged(4);
                    }
                    if (secondListener != null) {
                        secondListener.onStateChanged(4);
                    }
                    break;
            }
        }
    };

    /**
     * 取消Wifi连接
     */
    public void cancel() {
        wifiManager.disableNetwork(networkId);
        wifiManager.removeNetwork(networkId);
        wifiManager.disconnect();
        // Resetting networkId here means the worker's later disconnectIfNeeded for code 3 takes
        // its else branch.
        networkId = -1;

        monitoring = false;
        connected = false;
        // cancelled is set before the notify, so a waiter woken here, or one that has not yet
        // reached its wait, skips waiting and attemptConnect returns false; the worker then posts
        // 3.
        cancelled = true;

        synchronized (lock) {
            lock.notify();
        }
    }

    /**
     * 连接到指定Wifi
     */
    public void connect(String ssid, String password) {
        // 正在连接时忽略重复请求
        if (connecting) {
            return;
        }

        Log.i("WifiConnector", "connect: " + ssid);

        connecting = true;
        networkId = -1;
        cancelled = false;
        connected = false;
        monitoring = true;

        // The blocking wait in attemptConnect runs on this worker, not on the calling thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 检查本地是否已经保存过相对应的配置
                WifiConfiguration savedConfig = findSavedConfiguration(ssid);

                // 本地存在配置时先尝试删除：删除成功则使用新配置连接，否则使用存储配置连接；不存在则使用新配置连接
                if (savedConfig != null) {
                    if (wifiManager.removeNetwork(savedConfig.networkId)) {
                        Log.i("WifiConnector", "run: removeNetwork = true");
                        WifiConfiguration newConfig = createConfiguration(ssid, password);
                        // The new configuration goes through step 0 (addNetwork); a failure that
                        // is not a cancel posts 2.
                        if (attemptConnect(newConfig, 0)) {
                            handler.sendEmptyMessage(1);
                        } else {
                            if (cancelled) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(2);
                            }
                        }
                    } else {
                        Log.i("WifiConnector", "run: removeNetwork = false");
                        // Step 1 reuses the saved network id; a failure that is not a cancel posts
                        // 4, which, unlike 2, does not call disconnectIfNeeded.
                        if (attemptConnect(savedConfig, 1)) {
                            handler.sendEmptyMessage(1);
                        } else {
                            if (cancelled) {
                                handler.sendEmptyMessage(3);
                            } else {
                                handler.sendEmptyMessage(4);
                            }
                        }
                    }
                } else {
                    WifiConfiguration config = createConfiguration(ssid, password);
                    if (attemptConnect(config, 0)) {
                        handler.sendEmptyMessage(1);
                    } else {
                        if (cancelled) {
                            handler.sendEmptyMessage(3);
                        } else {
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
                connecting = false;
            }
        }).start();
    }

    // 通过反射调用WifiManager的connect(int, ...)方法，未找到或调用失败时返回null
    public final Method connectByReflection(int netId) {
        // Scans the declared methods of the manager's runtime class for one named connect, in any
        // case, whose first parameter is int; the last match wins.
        Method connectMethod = null;
        Log.i("WifiConnector", "connectWifiByReflectMethod road 1");
        Method[] methods = wifiManager.getClass().getDeclaredMethods();

        for (Method m : methods) {
            if ("connect".equalsIgnoreCase(m.getName())) {
                Class[] paramTypes = m.getParameterTypes();
                if (paramTypes != null && paramTypes.length > 0 && "int".equalsIgnoreCase(paramTypes[0].getName())) {
                    connectMethod = m;
                }
            }
        }

        if (connectMethod != null) {
            try {
                // Passes netId and null, which fits only a two-parameter overload; any other
                // parameter count, or an exception from the call, makes invoke throw and the
                // method return null.
                connectMethod.invoke(wifiManager, netId, null);
                Log.i("WifiConnector", "invoke: 0");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("WifiConnector", "connectWifiByReflectMethod Android " + Build.VERSION.SDK_INT + " error!");
                return null;
            }
        }
        // Non-null means invoke returned normally; null means no match or a failed call, which
        // makes attemptConnect fall back to enableNetwork.
        return connectMethod;
    }

    /**
     * 创建连接配置信息
     */
    public final WifiConfiguration createConfiguration(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        // Wraps the SSID in double quotes, so MyNet becomes "MyNet", the same form
        // findSavedConfiguration compares against.
        config.SSID = "\"" + ssid + "\"";
        // The password is quoted the same way, as WifiConfiguration expects for a text passphrase.
        config.preSharedKey = "\"" + password + "\"";
        config.status = WifiConfiguration.Status.ENABLED;
        return config;
    }

    /**
     * 如果需要,中断连接
     */
    public void disconnectIfNeeded() {
        // With a tracked network id that network is disconnected and removed; otherwise only a
        // current connection whose SSID contains "CSM-" is removed.
        if (networkId != -1) {
            wifiManager.disconnect();
            wifiManager.disableNetwork(networkId);
            wifiManager.removeNetwork(networkId);
            networkId = -1;
        } else {
            if (wifiManager.getConnectionInfo().getSSID() != null && wifiManager.getConnectionInfo().getSSID().contains("CSM-")) {
                int nwkId = wifiManager.getConnectionInfo().getNetworkId();
                wifiManager.disableNetwork(nwkId);
                wifiManager.removeNetwork(nwkId);
                wifiManager.disconnect();
            }
        }
    }

    /**
     * 查找是否已经有已存配置
     */
    public final WifiConfiguration findSavedConfiguration(String ssid) {
        // Returns the last configured network whose SSID equals the quoted ssid, or null when the
        // list is null or nothing matches.
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();

        WifiConfiguration config = null;
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (configuration.SSID != null && configuration.SSID.equals("\"" + ssid + "\"")) {
                    config = configuration;
                }
            }
        }
        return config;
    }

    /**
     * 使用指定配置发起连接并等待结果（最多15秒）
     */

    public boolean attemptConnect(WifiConfiguration config, int step) {
        // Step 0 adds the configuration and uses the id addNetwork returns; step 1 uses the saved
        // configuration's id; any other step keeps the current networkId.
        if (step == 0) {
            networkId = wifiManager.addNetwork(config);
        } else if (step == 1) {
            networkId = config.networkId;
        }

        Method connectMethod = connectByReflection(networkId);
        if (connectMethod == null) {
            // 通过enableNetwork(netId, true) 该方法触发wifi连接
            Log.i("WifiConnector", "connect wifi by enableNetwork method, Add by alex.wu");
            // If enableNetwork also fails, no poller starts and the connected flag that connect
            // cleared is returned, so the result is false.
            if (!wifiManager.enableNetwork(networkId, true)) {
                return connected;
            }
        }

        // The poller exits only when it matches the network or when monitoring turns false.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (monitoring) {
                    WifiInfo currentWifi = wifiManager.getConnectionInfo();
                    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("WifiConnector", "run: " + monitoring);
                    // 检测当前的网络连接是不是我们须检测的网络wifi
                    if (currentWifi.getNetworkId() == networkId && activeNetInfo.isConnected()) {
                        connected = true;
                        monitoring = false;

                        synchronized (lock) {
                            lock.notify();
                        }
                        return;
                    }
                }
            }
        }).start();

        // 同步15s
        synchronized (lock) {
            try {
                // The poller or cancel can end this wait early; otherwise it times out after 15000
                // ms. A cancel that came before the wait began skips it.
                if (!cancelled) lock.wait(15000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Stops the poller after a timeout or interrupt so it does not keep polling.
        monitoring = false;
        // For example, no match within 15000 ms leaves connected false, and the worker posts 2 or
        // 4, or 3 if cancel ran.
        return connected;
    }

    public void setFirstListener(ConnectionListener listener) {
        this.firstListener = listener;
    }

    public void setSecondListener(ConnectionListener listener) {
        this.secondListener = listener;
    }

    /**
     * Receives the state codes 1 to 4 posted by the worker, on the Handler's thread.
     */
    public interface ConnectionListener {
        void onStateChanged(int state);
    }
}
