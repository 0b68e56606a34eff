/*
 * Declares the Retrofit endpoints for sending commands to the device's HTTP server and reading its
 * replies. Every method sends a GET with "custom" and "cmd" query parameters, and some methods add
 * "str" or "par". The plain variants return the raw body as a String. The typed variants return
 * response objects whose conversion is left to the converter configured by ServiceFactory. Builder
 * reads the host and port from the ServiceFactory singleton and asks that factory for an
 * implementation of this interface.
 */
package com.calvavio.calvavio.http;

import com.calvavio.calvavio.xml.XMLSettingStatus;
import com.calvavio.calvavio.xml.XmlDvrInfo;
import com.calvavio.calvavio.xml.XmlFileListInfo;
import com.calvavio.calvavio.xml.XmlLiveYInfo;
import com.calvavio.calvavio.xml.XmlMCUVersion;
import com.calvavio.calvavio.xml.XmlPassWord;
import com.calvavio.calvavio.xml.XmlRecordingTime;
import com.calvavio.calvavio.xml.XmlReturnValue;
import com.calvavio.calvavio.xml.XmlSDCardInfo;
import com.calvavio.calvavio.xml.XmlSerialNum;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

import network.ServiceFactory;

public interface HttpService {

    @GET("/")
    Observable<String> postCustomCmd(@Query("custom") String custom, @Query("cmd") String cmd);


    @GET("/")
    Observable<String> postCustomCmdStr(@Query("custom") String custom, @Query("cmd") String cmd, @Query("str") String str);

    @GET("/")
    Observable<String> postCustomCmdPar(@Query("custom") String custom, @Query("cmd") String cmd, @Query("par") String par);


    /**
     * With encoded set to true, the path value is inserted into the URL as given and not escaped,
     * so a caller can pass a multi-segment path with its slashes intact.
     */
    @GET("{path}")
    Observable<String> postPathCustomCmd(@Path(value = "path", encoded = true) String path, @Query("custom") String custom, @Query("cmd") String cmd);


    @GET("/")
    Observable<XmlSDCardInfo> getSDCardInfo(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlReturnValue> getReturnValue(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlRecordingTime> getRecordingTime(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlMCUVersion> getMCUVersion(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlSerialNum> getSerialNum(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlDvrInfo> getDvrInfo(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlFileListInfo> getFileListCustomCmd(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlLiveYInfo> getLiveYInfo(@Query("custom") String custom, @Query("cmd") String cmd);

    @GET("/")
    Observable<XmlPassWord> getPassword(@Query("custom") String custom, @Query("cmd") String cmd);
    @GET("/")
    Observable<XMLSettingStatus> getSettingStatus(@Query("custom") String custom, @Query("cmd") String cmd);
    class Builder {
        /**
         * Static initializers run once, when Builder is first touched, so IP and Port keep the
         * host and port ServiceFactory reported at that moment, even if the factory's settings
         * change later.
         */
        public static String IP = ServiceFactory.instance().getHost();

        public static int Port = ServiceFactory.instance().getPort();

        /**
         * Callers should go through this method rather than build their own Retrofit instance, so
         * that requests use the factory's base URL and converters.
         */
        public static HttpService getCommandService() {
            return ServiceFactory.instance().create(HttpService.class);
        }
    }

}
