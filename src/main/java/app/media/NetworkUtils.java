/*
 * Two independent network checks: a connectivity type code from the system, and a remote file size
 * from a HEAD request.
 */
package app.media;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_MOBILE = 1;
    public static final int NETWORK_WIFI = 4;

    /** The type of the active network: 0 none, 4 Wi-Fi, 1 any other (mobile). */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one still connecting, gives 0. Every connected type other than
        // Wi-Fi, Ethernet included, gives 1.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        return NETWORK_MOBILE;
    }

    /** Content-Length of url from a HEAD request, -1 when the server gives none. Blocks. */
    public static long getRemoteFileSize(String url) throws IOException {
        // Must run off the main thread, where Android throws NetworkOnMainThreadException.
        // disconnect runs in finally, so the connection is released even when the request fails.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("HEAD");
            return connection.getContentLengthLong();
        } finally {
            connection.disconnect();
        }
    }
}
