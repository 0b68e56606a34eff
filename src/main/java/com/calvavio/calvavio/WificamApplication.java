/*
 * Keeps app-wide state for one connected recorder and turns the recorder's status messages into
 * fields and broadcast events. onStatusMessage looks for "<Status>N</Status>" tags built by
 * wrapStatusTag and updates the matching flag or camera area. When a message carries a number, it
 * reads that number from a <Value> element through parseStatusValue. It then dispatches a numeric
 * event through EventDispatcher; the notify helpers always pass false, so the new state lives in
 * the fields. onCreate initialises AppPaths, SettingsManager, xUtils, LibraryInitializer and
 * DbManager, then the Wi-Fi connector and a screen wake lock. Callers fill the media lists,
 * firmware maps and session data through the add, put and set methods, and resetState and
 * clearDvrData clear them between sessions.
 */
package com.calvavio.calvavio;

import android.app.Application;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.calvavio.calvavio.entity.DvrInfo;
import com.calvavio.calvavio.entity.PhotoEntity;
import com.calvavio.calvavio.entity.VideoEntity;
import com.calvavio.calvavio.greendao.AppInfo;
import com.calvavio.calvavio.greendao.FwInfo;
import com.calvavio.calvavio.http.HttpClient;

import config.AppPaths;
import settings.SettingsManager;
import event.EventDispatcher;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import device.MediaManager;
import device.StatusListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import app.media.DbManager;
import app.media.LocalMediaLoader;

import app.dialog.WifiConnector;

import startup.LibraryInitializer;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xutils.x;

/**
 * Every field is public, so callers can read or write it directly as well as through the
 * accessors, and a direct write sends none of the notify events. As a StatusListener, the instance
 * takes recorder messages in onStatusMessage.
 */
public class WificamApplication  extends  Application implements StatusListener {
    public WifiManager wifiManager;
    public String deviceIp;
    public String deviceName;
    public String deviceSerial;
    /**
     * The constructor sets the same "unknown" value again, so the page reads "unknown" until
     * setForegroundPage is called.
     */
    public String foregroundPage = "unknown";
    //当前UI page
    public String dvrPage = "my_dvr_page";
    /**
     * These raw lists are owned by the application instance. addVideoEntity and addPhotoEntity
     * keep them free of duplicates and sorted by the elements' natural ordering.
     */
    public List photoEntities = new ArrayList();
    public List videoEntities = new ArrayList();
    /**
     * clearDvrData sets this back to null at the start of a new recorder session.
     */
    public List fileUrlInfos;
    //camera回调的状态
    public boolean streaming, carMoving, storageReady, liveView,recording,playbackMode,configured,connectionReady
            ,sdCardInserted,menuRequested,autoScreen,parkingEnabled,audioRecording;
    /**
     * onStatusMessage writes backCameraArea from tag 18; volumeLevel, signalLevel and brightness
     * change only through their setters.
     */
    public int volumeLevel,signalLevel,brightness,backCameraArea;
    /**
     * onStatusMessage writes frontCameraArea from tag 17.
     */
    public int frontCameraArea, selectedIndex;

    public List getPhotoEntities() {
        return photoEntities;
    }

    public void setFileUrlInfos(List fileUrlInfos) {
        this.fileUrlInfos = fileUrlInfos;
    }

    public List getVideoEntities() {
        return videoEntities;
    }

    public void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public String getDvrPage() {
        return dvrPage;
    }

    public void setAppMenus(List appMenus) {
        this.appMenus = appMenus;
    }

    public List getFwInfoList() {
        return fwInfoList;
    }

    public void setStorageReady(boolean storageReady) {
        this.storageReady = storageReady;
    }

    public Map<String, FwInfo> getFirmwareMap() {
        return firmwareMap;
    }

    public void setFrontCameraArea(int frontCameraArea) {
        this.frontCameraArea = frontCameraArea;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setPipStyle(String pipStyle) {
        this.pipStyle = pipStyle;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getDeviceIp() {
        return deviceIp;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public WifiConnector getWifiConnector() {
        return wifiConnector;
    }

    public void setDvrPage(String dvrPage) {
        this.dvrPage = dvrPage;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setAudioRecording(boolean audioRecording) {
        this.audioRecording = audioRecording;
    }

    /**
     * This only dispatches event 256 with false and changes no field here; any answer comes back
     * through other code.
     */
    public void requestSettingStatus(){
        EventDispatcher.getInstance().dispatch(256, false);
    }

    public void setParkingEnabled(boolean parkingEnabled) {
        this.parkingEnabled = parkingEnabled;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setFwInfoList(List fwInfoList) {
        this.fwInfoList = fwInfoList;
    }

    public boolean isLiveView() {
        return liveView;
    }

    public void setFirmwareMap(Map firmwareMap) {
        this.firmwareMap = firmwareMap;
    }

    public boolean isCarMoving() {
        return carMoving;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public boolean isPlaybackMode() {
        return playbackMode;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public boolean isStorageReady() {
        return storageReady;
    }

    public boolean isUpdating() {
        return updating;
    }

    public boolean autoRecord;

    public List appMenus;
    public List fwInfoList=null;
    /**
     * putFirmware keys this map by FwInfo.getModel() and creates it on first use, so it is null
     * until then unless setFirmwareMap assigns one.
     */
    public Map<String, FwInfo> firmwareMap;
    public AppInfo remoteAppInfo;
    /**
     * hasNewVersion compares this entry's version code with versionCode.
     */
    public AppInfo netApkInfo;
    public boolean dvrConnected;
    public String appVersion;
    public String dvrName, dvrAddress;
    public boolean permissionsGranted;
    public boolean debugMode;
    public WifiConnector wifiConnector;

    /**
     * The branches are tested in order and the first matching tag wins, so a message holding two
     * tags acts only on the earlier branch. Matching uses contains on the full tag, closing part
     * included, so tag 1 ("<Status>1</Status>") does not match inside "<Status>13</Status>".
     * Messages with no known tag change nothing.
     */
    @Override
    public void onStatusMessage(String message) {
            // Tags 13 and 14 set streaming to true and false and pass the new value with event
            // 259.
            if (message.contains(wrapStatusTag(13))) {
                setStreaming(true);
                EventDispatcher.getInstance().dispatch(259, true);
            } else if (message.contains(wrapStatusTag(14))) {
                setStreaming(false);
                EventDispatcher.getInstance().dispatch(259, false);
            } else if (message.contains(wrapStatusTag(8))) {
                // Tag 8 toggles liveView instead of setting it, so two tag-8 messages in a row
                // bring it back to where it was. Event 260 carries the value after the flip.
                setLiveView(!liveView);
                EventDispatcher.getInstance().dispatch(260, liveView);
            } else if (message.contains(wrapStatusTag(1))) {
                setRecording(true);
                notifyRecordingChanged();
            } else if (message.contains(wrapStatusTag(2))) {
                // Event 257 fires twice for tag 2: first while recording is still true, then again
                // after it is set to false.
                notifyRecordingChanged();
                setRecording(false);
                notifyRecordingChanged();
            } else if (message.contains(wrapStatusTag(11))) {
                setCarMoving(true);
                notifyCarMovingChanged();
            } else if (message.contains(wrapStatusTag(12))) {
                setCarMoving(false);
                notifyCarMovingChanged();
            }  else if (message.contains(wrapStatusTag(8076))) {
                // Tag 8076 stores pipStyle "7" and tag 8077 stores "6", both as strings, and each
                // then fires event 4157.
                setPipStyle("7");
                notifyPipStyleChanged();
            }else if (message.contains(wrapStatusTag(8077))) {
                setPipStyle("6");
                notifyPipStyleChanged();
            }else if (message.contains(wrapStatusTag(17))) {
                // parseStatusValue returns "" when there is no <Value> text or parsing fails, and
                // the empty check then keeps the old area. A non-numeric value makes
                // Integer.parseInt throw NumberFormatException out of onStatusMessage.
                String value = parseStatusValue(message);
                if (!("").equals(value)) {
                    setFrontCameraArea(Integer.parseInt(value));
                    notifyFrontCameraAreaChanged();
                }
            } else if (message.contains(wrapStatusTag(18))) {
                String value = parseStatusValue(message);
                //通道切换
                Log.e("WificamApplication", "onChannelEvent value: "+value );
                // The value is logged before this check, so empty values show up in the log too.
                if (!("").equals(value)) {
                    setBackCameraArea(Integer.parseInt(value));
                    notifyBackCameraAreaChanged();
                }
            }

    }

    /**
     * This runs before onCreate, so nothing here may use a Context. A selectedIndex of -1 means no
     * selection. The AppInfo placeholders keep getNetApkInfo and getRemoteAppInfo non-null until
     * they are replaced. fwInfoList, appMenus and fileUrlInfos stay null until set.
     */
    public WificamApplication() {
        foregroundPage = "unknown";
        fwInfoList = null;
        appMenus = null;
        fileUrlInfos = null;
        remoteAppInfo = new AppInfo(null,"",-1,"","");
        netApkInfo = new AppInfo(null,"",-1,"","");
        dvrConnected = false;
        dvrName = "";
        dvrAddress = "";
        permissionsGranted = false;
        debugMode = false;
        wifiScanning = false;
        selectedIndex = -1;
    }

    public void setSdCardInserted(boolean sdCardInserted) {
        this.sdCardInserted = sdCardInserted;
    }

    public void setMenuRequested(boolean menuRequested) {
        this.menuRequested = menuRequested;
    }

    public boolean isAudioRecording() {
        return audioRecording;
    }

    /**
     * The lock is not reference counted (see onCreate), so several calls with false followed by
     * one call with true leave it released.
     */
    public void setAutoScreen(boolean autoScreen) {
        this.autoScreen = autoScreen;
        // The wake lock is held while autoScreen is false
        if(autoScreen == false){
            wakeLock.acquire();
        }else {
            // The isHeld check skips release when the lock was never acquired, for example when
            // the first call passes true.
            if(wakeLock.isHeld()){
                wakeLock.release();
            }
        }
    }

    public boolean isParkingEnabled() {
        return parkingEnabled;
    }

    public void setConnectionReady(boolean connectionReady) {
        this.connectionReady = connectionReady;
    }

    public boolean isRecording() {
        return recording;
    }

    public void setDvrConnected(boolean dvrConnected) {
        this.dvrConnected = dvrConnected;
    }

    public boolean isSdCardInserted() {
        return sdCardInserted;
    }

    public void setWifiScanning(boolean wifiScanning) {
        this.wifiScanning = wifiScanning;
    }

    public boolean isAutoScreen() {
        return autoScreen;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isConnectionReady() {
        return connectionReady;
    }

    public void setDeviceIp(String deviceIp) {
        this.deviceIp = deviceIp;
    }

    public boolean isDvrConnected() {
        return dvrConnected;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }

    public boolean isWifiScanning() {
        return wifiScanning;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public boolean isConfigured() {
        return configured;
    }



    public boolean updating;
    public String pipStyle;
    public String authToken;
    public int channelIndex;
    public boolean wifiScanning;
    public PowerManager.WakeLock wakeLock;
    public Map<String, FwInfo> pendingFirmwareMap;
    public DvrInfo dvrInfo;

    //字符拼接
    public String  wrapStatusTag(int value){
        return "<Status>" + value + "</Status>";
    }
    public MediaManager mediaManager;
    public HttpClient httpClient;

    public int getChannelIndex() {
        return channelIndex;
    }

    /**
     * Resets the per-connection flags. sdCardInserted is set to true, so isSdCardReady reports a
     * card until something sets it otherwise. The auth token is cleared to null, and the entity
     * lists and firmware maps are left as they are.
     */
    public void resetState(){
        setMenuRequested(false);
        setSdCardInserted(true);
        setConnectionReady(false);
        setPlaybackMode(false);
        setAuthToken(null);
        setCarMoving(false);
    }


    public void setCarMoving(boolean carMoving) {
        this.carMoving = carMoving;
    }

    public void setPlaybackMode(boolean playbackMode) {
        this.playbackMode = playbackMode;
    }

    public void setAutoRecord(boolean autoRecord) {
        this.autoRecord = autoRecord;
    }

    /**
     * One-shot: menuRequested is cleared before the request goes out, so a second call returns
     * early until setMenuRequested(true) is called again. The HttpClient is created on first use
     * and then reused.
     */
    public void requestMenuInfo() {
        // Only sends the menu info while a menu request is flagged
        if(!menuRequested){
            return;
        }
        if (httpClient == null) {
            httpClient = new HttpClient();
        }
        Log.i("WificamApplication", "saveMenuInfo: ");
        setMenuRequested(false);
        httpClient.saveMenuInfo(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(Object o) {
                // The item is cast to String, so any other type would throw ClassCastException
                // here. The result is only logged, and onError drops failures silently.
                String entity =(String) o;
                Log.i("WificamApplication", "onNext: "+entity);
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onComplete() {

            }
        });


    }


    /**
     * Each notify helper dispatches a fixed event code with false and sets no field, so listeners
     * have to read the changed value from this object.
     */
    public void notifyPipStyleChanged(){
        EventDispatcher.getInstance().dispatch(4157, false);
    }


    public void notifyFrontCameraAreaChanged(){ EventDispatcher.getInstance().dispatch(4289, false);}
    public void notifyBackCameraAreaChanged(){ EventDispatcher.getInstance().dispatch(4306, false);}
    public void notifyCarMovingChanged() {
        EventDispatcher.getInstance().dispatch(267, false);
    }
public void notifyAudioRecordingChanged(){
    EventDispatcher.getInstance().dispatch(258, false);
}
    public void notifyRecordingChanged() {
        EventDispatcher.getInstance().dispatch(257, false);
    }
public void notifyParkingChanged(){
    EventDispatcher.getInstance().dispatch(4156, false);
}
    public void setPermissionsGranted(boolean permissionsGranted) {
        this.permissionsGranted = permissionsGranted;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    public int getBackCameraArea() {
        return backCameraArea;
    }

    public void setRemoteAppInfo(AppInfo appInfo) {
        this.remoteAppInfo = appInfo;
    }

    public int getVolumeLevel() {
        return volumeLevel;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public int getSignalLevel() {
        return signalLevel;
    }


    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBackCameraArea(int backCameraArea) {
        this.backCameraArea = backCameraArea;
    }

    public String getDvrAddress() {
        return dvrAddress;
    }


    public void setLiveView(boolean liveView) {
        this.liveView = liveView;
    }

    public String getDvrName() {
        return dvrName;
    }

    public void setVolumeLevel(int volumeLevel) {
        this.volumeLevel = volumeLevel;
    }

    public String getForegroundPage() {
        return foregroundPage;
    }

    public void setSignalLevel(int signalLevel) {
        this.signalLevel = signalLevel;
    }

    public DvrInfo getDvrInfo() {
        return dvrInfo;
    }


    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public List getFileUrlInfos() {
        return fileUrlInfos;
    }

    public List getAppMenus() {
        return appMenus;
    }

    public int getFrontCameraArea() {
        return frontCameraArea;
    }

    public void setDvrAddress(String dvrAddress) {
        this.dvrAddress = dvrAddress;
    }

    public Map<String, FwInfo> getPendingFirmwareMap() {
        return pendingFirmwareMap;
    }

    public void setDvrName(String dvrName) {
        this.dvrName = dvrName;
    }

    public String getPipStyle() {
        return pipStyle;
    }

    public void setForegroundPage(String foregroundPage) {
        this.foregroundPage = foregroundPage;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setDvrInfo(DvrInfo dvrInfo) {
        this.dvrInfo = dvrInfo;
    }

    /**
     * Discards the message; writeLog forwards here, so log text written through writeLog goes
     * nowhere.
     */
    public void ignoreMessage(String message) {

    }

    /**
     * wifiConnector and wakeLock are first assigned here. releaseSocket is a no-op before this
     * runs, and setAutoScreen fails before this runs. The lock is created but not acquired; only
     * setAutoScreen acquires it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("WificamApplication", "onCreate: ");
        AppPaths.init(this);
        SettingsManager.getInstance().register(this);
        // The xUtils library is set up with this application context and its debug logging turned
        // off.
        x.Ext.init(this);
        x.Ext.setDebug(false);
        LibraryInitializer.init(this);
        DbManager.getInstance().init(this);
        wifiConnector = new WifiConnector(this);
        wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // Android 6.0 and above
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            setPermissionsGranted(true);

        }else {
            setPermissionsGranted(false);
        }

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while the lock is held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyTag");
        // With reference counting off, one release undoes any number of acquire calls, which
        // setAutoScreen relies on.
        wakeLock.setReferenceCounted(false);
        LocalMediaLoader.start(this);
    }
    /**
     * Each call creates a new MediaManager and replaces any earlier one, then passes this
     * instance, a StatusListener, to attach.
     */
    public void initMediaManager(){
        mediaManager = new MediaManager();
        mediaManager.initialize();
        mediaManager.attach(this);
    }

    /**
     * contains uses the entities' equals, so an equal entity is ignored. Every insert re-sorts the
     * whole list, and the elements must be mutually Comparable or Collections.sort throws
     * ClassCastException.
     */
    public void addVideoEntity(VideoEntity videoEntity) {
        if (videoEntities.contains(videoEntity)) {
            return;
        }
        videoEntities.add(videoEntity);
        Collections.sort(WificamApplication.this.videoEntities);
    }
    /**
     * Same rule as addVideoEntity: equal entries are skipped and the list is re-sorted after each
     * add.
     */
    public void addPhotoEntity(PhotoEntity photoEntity) {
        if(photoEntities.contains(photoEntity)){
            return;
        }else {
            photoEntities.add(photoEntity);
            Collections.sort(WificamApplication.this.photoEntities);
        }
    }


    /**
     * The map is created on first use. A second FwInfo with the same model replaces the first one,
     * so the map holds at most one entry per model.
     */
    public void putFirmware(FwInfo fwInfo){
        if (firmwareMap==null){
            firmwareMap = new HashMap<>();
        }
        firmwareMap.put(fwInfo.getModel(),fwInfo);


    }
    /**
     * This is a separate map from firmwareMap, with the same lazy creation and the same
     * replace-by-model rule.
     */
    public void putPendingFirmware(FwInfo fwInfo){
        if (pendingFirmwareMap ==null){
            pendingFirmwareMap = new HashMap<>();
        }
        pendingFirmwareMap.put(fwInfo.getModel(), fwInfo);
    }
    /**
     * Returns the text of the first <Value> element. For
     * "<Msg><Status>17</Status><Value>3</Value></Msg>" it returns "3". It returns "" for null
     * input, for no <Value>, for an empty <Value>, and for any parse error, which is only printed.
     * Input with two top-level elements is not well-formed XML, so it also gives "".
     */
    public String parseStatusValue(String socketValue) {
        String result = "";
        Log.e("WificamApplication", "socketValue: "+socketValue );
        if (socketValue != null) {
            try {
                //创建解析xml实例
                DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                try {
                    // With this feature on, any DOCTYPE makes parse throw SAXException, which ends
                    // in "". Parsers that lack the feature skip this setting.
                    documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // not every parser supports this feature
                }
                DocumentBuilder doc = documentBuilderFactory.newDocumentBuilder();
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                Document document =doc.parse(new ByteArrayInputStream(socketValue.getBytes()));
                NodeList valueList = document.getElementsByTagName("Value");
                if (valueList.getLength() > 0 && valueList.item(0).getFirstChild() != null) {
                    result =valueList.item(0).getFirstChild().getNodeValue();
                }
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Deletes log.txt under AppPaths.logDir if it exists. The result of delete is ignored, and any
     * exception is printed, not thrown.
     */
    public void deleteLogFile(){
        try {
            File logFile = new File(AppPaths.logDir+"/log.txt");
            if (logFile.exists()){
                logFile.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * The null guard covers calls made before onCreate has created wifiConnector.
     */
    public void releaseSocket(){
        if (wifiConnector!=null){
            wifiConnector.disconnectIfNeeded();
        }
    }

    public AppInfo getNetApkInfo() {
        return netApkInfo;
    }


    public AppInfo getRemoteAppInfo() {
        return remoteAppInfo;
    }

    // Names the screens use for the state above: each one reads or writes the same field.
    public String getCurrentPage() { return dvrPage; }
    public void setCurrentPage(String page) { setDvrPage(page); }
    public void setTargetPage(String page) { setDvrPage(page); }
    public boolean shouldClosePage() { return carMoving; }
    public boolean shouldFinish() { return carMoving; }
    public boolean shouldFinishPage() { return carMoving; }
    /**
     * This returns sdCardInserted, which resetState sets to true.
     */
    public boolean isSdCardReady() { return sdCardInserted; }
    public void disconnectDvr() { releaseSocket(); }
    // netApkInfo holds the newest app version known from the network
    public AppInfo getNewAppInfo() { return netApkInfo; }
    /**
     * This is the live firmwareMap, so it is null until putFirmware or setFirmwareMap runs.
     */
    public Map<String, FwInfo> getLocalFwInfos() { return firmwareMap; }
    public void writeLog(String message) { ignoreMessage(message); }

    // State read from the recorder and the saved settings
    public int liveHeight;
    public boolean sdCardAbnormal;
    public boolean firstSetup;
    public int frontCamera, behindCamera, carModel, rearAngle;
    /**
     * These strings start as "", so their getters return non-null values until a caller stores
     * null.
     */
    public String cyclicRecordTime = "", videoResolution = "", sensitivity = "";
    public boolean newResolutionCodes;
    public boolean voiceEnabled;
    public int timeZone, language, frequency;
    public String wifiSsid = "", wifiPassword = "";
    public boolean showWifiPassword;
    public int versionCode;
    public List dvrVideoList;
    public boolean vtrDevice;

    public void setLiveHeight(int liveHeight) { this.liveHeight = liveHeight; }
    public void setSdCardAbnormal(boolean sdCardAbnormal) { this.sdCardAbnormal = sdCardAbnormal; }
    /**
     * This returns the same flag that setSdCardAbnormal writes and that clearDvrData resets to
     * false.
     */
    public boolean isSdcardError() { return sdCardAbnormal; }
    public boolean isFirstSetup() { return firstSetup; }
    /**
     * This returns the same firstSetup field as isFirstSetup.
     */
    public boolean isCarTypeUnset() { return firstSetup; }
    public void setFirstSetup(boolean firstSetup) { this.firstSetup = firstSetup; }
    public int getFrontCamera() { return frontCamera; }
    public void setFrontCamera(int frontCamera) { this.frontCamera = frontCamera; }
    public int getBehindCamera() { return behindCamera; }
    public void setBehindCamera(int behindCamera) { this.behindCamera = behindCamera; }
    public int getCarModel() { return carModel; }
    public void setCarModel(int carModel) { this.carModel = carModel; }
    public int getRearAngle() { return rearAngle; }
    public void setRearAngle(int rearAngle) { this.rearAngle = rearAngle; }
    public String getCyclicRecordTime() { return cyclicRecordTime; }
    /**
     * getVideoTime and getCyclicRecordTime both return cyclicRecordTime.
     */
    public String getVideoTime() { return cyclicRecordTime; }
    public void saveCyclicRecordTime(String time) { this.cyclicRecordTime = time; }
    /** The code the recorder reports also tells which code set it uses: "13"/"14" new, "5"/"8" old. */
    public void setResolution(String resolution) {
        this.videoResolution = resolution;
        // For example, "14" gives true and "5" gives false. Any code other than "13" or "14", null
        // included, gives false.
        this.newResolutionCodes = "13".equals(resolution) || "14".equals(resolution);
    }
    /**
     * This stores the code without updating newResolutionCodes, so the flag keeps whatever the
     * last setResolution call gave it.
     */
    public void saveVideoResolution(String resolution) { this.videoResolution = resolution; }
    public String getVideoResolution() { return videoResolution; }
    public boolean usesNewResolutionCodes() { return newResolutionCodes; }
    public String getSensitivity() { return sensitivity; }
    /**
     * getImpactLevel and getSensitivity both return sensitivity.
     */
    public String getImpactLevel() { return sensitivity; }
    public void saveSensitivity(String sensitivity) { this.sensitivity = sensitivity; }
    public boolean isVoiceEnabled() { return voiceEnabled; }
    public void setVoiceEnabled(boolean voiceEnabled) { this.voiceEnabled = voiceEnabled; }
    public void setTimeZone(int timeZone) { this.timeZone = timeZone; }
    public void setLanguage(int language) { this.language = language; }
    public void setFrequency(int frequency) { this.frequency = frequency; }
    // Nothing in the app shows the language or the frequency.
    public void notifyLanguageChanged() { }
    public void notifyFrequencyChanged() { }
    public String getWifiSsid() { return wifiSsid; }
    public void setWifiSsid(String wifiSsid) { this.wifiSsid = wifiSsid; }
    public String getWifiPassword() { return wifiPassword; }
    public void setWifiPassword(String wifiPassword) { this.wifiPassword = wifiPassword; }
    public boolean isShowWifiPassword() { return showWifiPassword; }
    public void setShowWifiPassword(boolean showWifiPassword) { this.showWifiPassword = showWifiPassword; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    /**
     * The comparison is strict: a network code of 12 against an installed 11 gives true, and equal
     * codes give false.
     */
    public boolean hasNewVersion() { return netApkInfo.getVercode() > versionCode; }
    public void setVideoList(List dvrVideoList) { this.dvrVideoList = dvrVideoList; }
    public List getDvrVideoList() { return dvrVideoList; }
    public void setVtrDevice(boolean vtrDevice) { this.vtrDevice = vtrDevice; }

    /** A new recorder session starts without the previous session's lists and SD card error. */
    public void clearDvrData() {
        setSdCardAbnormal(false);
        setFileUrlInfos(null);
        setAppMenus(null);
        setVideoList(null);
    }

}
