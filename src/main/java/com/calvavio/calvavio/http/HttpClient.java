/*
 * Wraps the camera's HTTP command interface. Each public method picks a command number and calls
 * one HttpService request, and send runs it on an io thread and delivers the reply on the main
 * thread. Commands without a value go through command, those with a numeric or choice value
 * through commandPar, and those with text through commandStr. Requests with a structured reply
 * call the service directly with their own observer type. No method keeps state or returns
 * anything, so callers see results, errors and the Disposable only through the Observer they pass
 * in.
 */
package com.calvavio.calvavio.http;

import com.calvavio.calvavio.xml.XMLSettingStatus;
import com.calvavio.calvavio.xml.XmlDvrInfo;
import com.calvavio.calvavio.xml.XmlFileListInfo;
import com.calvavio.calvavio.xml.XmlLiveYInfo;
import com.calvavio.calvavio.xml.XmlPassWord;
import com.calvavio.calvavio.xml.XmlRecordingTime;
import com.calvavio.calvavio.xml.XmlReturnValue;
import com.calvavio.calvavio.xml.XmlSDCardInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import network.ServiceFactory;

/**
 * The camera's commands. Each one is a GET of /?custom=1&cmd=N (with par or str when it takes a
 * value), sent on an io thread; the observer gets the reply on the main thread.
 */
public class HttpClient {
    /**
     * Sent unchanged as the custom parameter of every request.
     */
    public static final String CUSTOM = "1";

    // Command numbers. Those the app reads back from the status list (2001-2011, 3028, 8050,
    // 8052) are the camera's own; 1001-4003 follow the Novatek car-DV convention. The 80xx
    // numbers from 8001 on are this project's choice: the code never names them, and the
    // camera stand-in (stubs/com/calvavio/camerastub) uses the same ones.
    public static final String CMD_CAPTURE = "1001";
    public static final String CMD_RECORD = "2001";
    public static final String CMD_RESOLUTION = "2002";
    public static final String CMD_CYCLIC_RECORD_TIME = "2003";
    public static final String CMD_AUDIO_RECORDING = "2007";
    public static final String CMD_G_SENSOR = "2011";
    public static final String CMD_RECORDING_TIME = "2016";
    /**
     * Shared by changeSystemMode, which takes any mode value, and enterMovieMode, which always
     * sends MODE_MOVIE.
     */
    public static final String CMD_MODE = "3001";
    public static final String CMD_WIFI_PASSPHRASE = "3004";
    public static final String CMD_DATE = "3005";
    public static final String CMD_TIME = "3006";
    /**
     * Sent only by formatSDCard, always with par 1.
     */
    public static final String CMD_FORMAT = "3010";
    public static final String CMD_RESET = "3011";
    public static final String CMD_FW_UPDATE = "3013";
    public static final String CMD_SETTING_STATUS = "3014";
    /**
     * Requested through getFileListCustomCmd and read back as XmlFileListInfo, a list of
     * ListInfo-style entries.
     */
    public static final String CMD_FILE_LIST = "3015";
    public static final String CMD_HEARTBEAT = "3016";
    public static final String CMD_RESET_WIFI = "3018";
    public static final String CMD_SAVE_MENU = "3021";
    /**
     * SD state comes back as a return value. Free space is a separate command, CMD_SD_SPACE, with
     * its own reply type.
     */
    public static final String CMD_SD_STATUS = "3024";
    public static final String CMD_PIP_STYLE = "3028";
    /**
     * Setting the passphrase uses CMD_WIFI_PASSPHRASE, but reading it back uses this command
     * through getPassword.
     */
    public static final String CMD_WIFI_INFO = "3029";
    public static final String CMD_DELETE = "4003";
    public static final String CMD_PARKING = "8050";
    public static final String CMD_VOICE = "8052";
    public static final String CMD_START_SESSION = "8001";
    public static final String CMD_DVR_INFO = "8002";
    public static final String CMD_EVENT_RECORD = "8003";
    public static final String CMD_EVENT_RECORD_STATUS = "8004";
    public static final String CMD_CAMERA_STATUS = "8005";
    public static final String CMD_LIVE_Y_INFO = "8006";
    public static final String CMD_FRONT_LIVE_Y = "8007";
    public static final String CMD_BACK_LIVE_Y = "8008";
    public static final String CMD_REAR_ANGLE = "8009";
    public static final String CMD_SD_SPACE = "8010";
    /**
     * Used only by repairBadVideo, the one command whose target file is passed to the service as a
     * path rather than as a query value.
     */
    public static final String CMD_REPAIR = "8011";

    /**
     * The par value for CMD_MODE that enterMovieMode sends.
     */
    public static final String MODE_MOVIE = "1";

    /** The camera's address as host[:port], for file and thumbnail URLs. */
    public String getIpAddress() {
        // Asks ServiceFactory on every call, so it returns whatever address getAddress gives at
        // that moment.
        return ServiceFactory.instance().getAddress();
    }

    private static HttpService service() {
        // Looked up on every request rather than stored, so each command uses whatever service the
        // builder returns at that time.
        return HttpService.Builder.getCommandService();
    }

    private static <T> void send(Observable<T> request, Observer<T> observer) {
        // subscribeOn keeps the network call off the main thread, and observeOn brings onNext,
        // onError and onComplete back to it, so observers may touch views directly. Subscribing
        // here starts the request at once.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private static void command(Observer<String> observer, String cmd) {
        // For example, setHeartbeat arrives here and sends /?custom=1&cmd=3016 with no value.
        send(service().postCustomCmd(CUSTOM, cmd), observer);
    }

    private static void commandPar(Observer<String> observer, String cmd, String par) {
        // For example, setRearAngle(observer, 90) arrives here as cmd 8009 with par "90".
        send(service().postCustomCmdPar(CUSTOM, cmd, par), observer);
    }

    private static void commandStr(Observer<String> observer, String cmd, String str) {
        // Text values such as a date, a passphrase or a camera file path are sent this way as str.
        send(service().postCustomCmdStr(CUSTOM, cmd, str), observer);
    }

    // Session

    public void startSession(Observer<XmlReturnValue> observer) {
        // The reply is parsed as XmlReturnValue, the same type used by the SD, event-record and
        // camera status queries.
        send(service().getReturnValue(CUSTOM, CMD_START_SESSION), observer);
    }

    public void setDate(Observer<String> observer, String date) {
        commandStr(observer, CMD_DATE, date);
    }

    public void setTime(Observer<String> observer, String time) {
        commandStr(observer, CMD_TIME, time);
    }

    public void getDvrInfo(Observer<XmlDvrInfo> observer) {
        send(service().getDvrInfo(CUSTOM, CMD_DVR_INFO), observer);
    }

    public void getSettingStatus(Observer<XMLSettingStatus> observer) {
        send(service().getSettingStatus(CUSTOM, CMD_SETTING_STATUS), observer);
    }

    public void getSDCardStatus(Observer<XmlReturnValue> observer) {
        send(service().getReturnValue(CUSTOM, CMD_SD_STATUS), observer);
    }

    public void setHeartbeat(Observer<String> observer) {
        command(observer, CMD_HEARTBEAT);
    }

    public void saveMenuInfo(Observer<String> observer) {
        command(observer, CMD_SAVE_MENU);
    }

    // Recording, mode and live view

    public void changeRecordStatus(Observer<String> observer, String par) {
        commandPar(observer, CMD_RECORD, par);
    }

    public void changeSystemMode(Observer<String> observer, String mode) {
        commandPar(observer, CMD_MODE, mode);
    }

    public void enterMovieMode(Observer<String> observer) {
        commandPar(observer, CMD_MODE, MODE_MOVIE);
    }

    public void captureOneFrame(Observer<String> observer) {
        command(observer, CMD_CAPTURE);
    }

    public void setAudioRecording(Observer<String> observer, String par) {
        commandPar(observer, CMD_AUDIO_RECORDING, par);
    }

    public void enterEventRecord(Observer<String> observer) {
        command(observer, CMD_EVENT_RECORD);
    }

    public void getEventRecordStatus(Observer<XmlReturnValue> observer) {
        // Read-only counterpart of enterEventRecord, with a typed reply instead of a string.
        send(service().getReturnValue(CUSTOM, CMD_EVENT_RECORD_STATUS), observer);
    }

    public void getRecordingTime(Observer<XmlRecordingTime> observer) {
        send(service().getRecordingTime(CUSTOM, CMD_RECORDING_TIME), observer);
    }

    public void getCameraStatus(Observer<XmlReturnValue> observer) {
        send(service().getReturnValue(CUSTOM, CMD_CAMERA_STATUS), observer);
    }

    public void getLiveYInfo(Observer<XmlLiveYInfo> observer) {
        send(service().getLiveYInfo(CUSTOM, CMD_LIVE_Y_INFO), observer);
    }

    public void setPIPStyle(Observer<String> observer, String style) {
        commandPar(observer, CMD_PIP_STYLE, style);
    }

    // Settings

    public void setResolution(Observer<String> observer, String par) {
        commandPar(observer, CMD_RESOLUTION, par);
    }

    public void setCyclicRecordTime(Observer<String> observer, String par) {
        commandPar(observer, CMD_CYCLIC_RECORD_TIME, par);
    }

    public void setGSensorSensitivity(Observer<String> observer, String par) {
        commandPar(observer, CMD_G_SENSOR, par);
    }

    public void setMovieParking(Observer<String> observer, String par) {
        commandPar(observer, CMD_PARKING, par);
    }

    public void changeVoiceStatus(Observer<String> observer, String par) {
        commandPar(observer, CMD_VOICE, par);
    }

    public void setFrontLiveYInfo(Observer<String> observer, int area) {
        // The int becomes text through String.valueOf; for example, area 3 is sent as par "3".
        // setBackLiveYInfo and setRearAngle do the same.
        commandPar(observer, CMD_FRONT_LIVE_Y, String.valueOf(area));
    }

    public void setBackLiveYInfo(Observer<String> observer, int area) {
        commandPar(observer, CMD_BACK_LIVE_Y, String.valueOf(area));
    }

    public void setRearAngle(Observer<String> observer, int angle) {
        commandPar(observer, CMD_REAR_ANGLE, String.valueOf(angle));
    }

    public void formatSDCard(Observer<String> observer) {
        // par is fixed at 1, so the caller cannot pass any other value.
        commandPar(observer, CMD_FORMAT, "1");
    }

    public void systemReset(Observer<String> observer) {
        command(observer, CMD_RESET);
    }

    public void getSDCardSpace(Observer<XmlSDCardInfo> observer) {
        send(service().getSDCardInfo(CUSTOM, CMD_SD_SPACE), observer);
    }

    public void getPassword(Observer<XmlPassWord> observer) {
        send(service().getPassword(CUSTOM, CMD_WIFI_INFO), observer);
    }

    public void setWifiPassphrase(Observer<String> observer, String passphrase) {
        commandStr(observer, CMD_WIFI_PASSPHRASE, passphrase);
    }

    public void resetWifi(Observer<String> observer) {
        command(observer, CMD_RESET_WIFI);
    }

    public void updateFirmware(Observer<String> observer) {
        // Sends the command only; this method uploads no file.
        command(observer, CMD_FW_UPDATE);
    }

    // Files

    public void getFileListInfo(Observer<XmlFileListInfo> observer) {
        send(service().getFileListCustomCmd(CUSTOM, CMD_FILE_LIST), observer);
    }

    /** path is the camera's own form, e.g. A:\CARDV\MOVIE\x.MP4. */
    public void deleteUrlFile(Observer<String> observer, String path) {
        commandStr(observer, CMD_DELETE, path);
    }

    /** path is the file's URL path, e.g. /CARDV/MOVIE/x.MP4. */
    public void repairBadVideo(Observer<String> observer, String path) {
        // Unlike every other method, the path goes to postPathCustomCmd as its own argument ahead
        // of custom and cmd, rather than as a par or str value.
        send(service().postPathCustomCmd(path, CUSTOM, CMD_REPAIR), observer);
    }
}
