/*
 * Builds a fresh Retrofit instance on every create call from the address read at that moment. A
 * property change therefore affects only services created afterwards, while existing services keep
 * their old base URL. All services share one OkHttpClient and, with it, one connection pool.
 */
package network;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * Builds the Retrofit services that talk to the camera. The camera answers at 192.168.1.254 on
 * port 80 and pushes its status on TCP port 3333. The system properties camera.host, camera.port
 * and camera.statusPort point the app at another camera (for example a stand-in on loopback);
 * they are read on every call. String replies are kept as text, the others are parsed as XML.
 */
public class ServiceFactory {
    public static final String DEFAULT_HOST = "192.168.1.254";
    public static final int DEFAULT_PORT = 80;
    public static final int DEFAULT_STATUS_PORT = 3333;

    private static final ServiceFactory INSTANCE = new ServiceFactory();

    private final OkHttpClient okHttpClient = new OkHttpClient();

    public static ServiceFactory instance() {
        return INSTANCE;
    }

    public String getHost() {
        return System.getProperty("camera.host", DEFAULT_HOST);
    }

    public int getPort() {
        // Integer.getInteger falls back to the default when the property is missing or not a
        // number, so camera.port=abc still gives 80.
        return Integer.getInteger("camera.port", DEFAULT_PORT);
    }

    public int getStatusPort() {
        return Integer.getInteger("camera.statusPort", DEFAULT_STATUS_PORT);
    }

    /** host, or host:port when the port is not 80; the authority of every camera URL. */
    public String getAddress() {
        // http implies port 80, so it is left out: port 8080 gives host:8080, while port 80 gives
        // the bare host.
        return getPort() == DEFAULT_PORT ? getHost() : getHost() + ":" + getPort();
    }

    public <T> T create(Class<T> service) {
        // Retrofit asks converter factories in the order they were added. Scalars claims String
        // and primitive types first, so only other types reach the XML converter.
        return new Retrofit.Builder()
                .baseUrl("http://" + getAddress() + "/")
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
