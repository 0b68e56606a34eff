// Stand-in for the Wi-Fi dash camera (a device, not served here): a plain-Java camera on loopback that
// answers the app's HTTP commands (GET /?custom=1&cmd=N[&par=P][&str=S]) from its own state, serves the
// card's files (Content-Length, Range), makes thumbnails (?custom=1&cmd=4001), takes the firmware upload
// (multipart POST /, field "fileupload") and pushes <Status>n</Status> documents on its TCP status
// channel when its state changes. The card is a folder: CARDV/MOVIE (DRF_ clips), CARDV/EVENT (EVT_
// clips), CARDV/PHOTO (IMG_ photos); delete and format remove files in it. Command numbers are those of
// com.calvavio.calvavio.http.HttpClient. Run: java com.calvavio.camerastub.CameraStub [folder] [port]
// [statusPort], then start the app with -Dcamera.host=127.0.0.1 -Dcamera.port=<port>
// -Dcamera.statusPort=<statusPort>.
package com.calvavio.camerastub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

public class CameraStub {
    public static final String OK = "0";
    public static final String FAIL = "-1";
    public static final String CAR_MOVING = "-254";
    public static final String REPAIR_FAILED = "-21";
    public static final String UNKNOWN_COMMAND = "-256";

    /** Settings reported by 3014, in this order, with their factory values. */
    private static final String[][] FACTORY_SETTINGS = {
            {"2002", "13"}, {"2003", "1"}, {"2007", "1"}, {"2011", "2"}, {"3028", "7"},
            {"8050", "0"}, {"8052", "1"}, {"8076", "0"}, {"8077", "0"}, {"8079", "0"}};
    /** Commands that store their par as a setting. */
    private static final Set<String> SETTERS = new HashSet<>(Arrays.asList("2002", "2003", "2007", "2011", "3028", "8050", "8052"));

    private final File card;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<Socket> statusClients = new CopyOnWriteArrayList<>();
    private final Set<String> badFiles = new HashSet<>();
    private final Set<String> failures = Collections.synchronizedSet(new HashSet<>());
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "CameraStub-timer");
        t.setDaemon(true);
        return t;
    });

    private HttpServer server;
    private ServerSocket statusServer;

    private int mode = 1;
    private boolean recording = true;
    private long recordStart = System.currentTimeMillis();
    private boolean eventRecording;
    private ScheduledFuture<?> eventEnd;
    private long eventSeconds = 10;
    private boolean carMoving;
    private int sdStatus = 1;
    /**
     * Capacity is this fixed 32 GB figure, whatever the folder's disk holds, and 8010 gives free
     * space as it minus the bytes of files under CARDV, where a real card reports its own capacity
     * and use.
     */
    private long totalSpace = 32L * 1000 * 1000 * 1000;
    private boolean cameraConnected = true;
    private int liveHeight = 720;
    private int frontArea = 5;
    private int backArea = 4;
    private int rearAngle = 0;
    private long clockOffset;
    private String ssid = "CSM-STUB";
    private String passphrase = "12345678";
    private String model = "CSM-D1";
    private String fwVersion = "H01J1_V-1.0.0";
    private String uploadedFirmware;
    private String flashedFirmware;
    private int fileCounter;

    public CameraStub(File card) {
        this.card = card;
        resetSettings();
        new File(card, "CARDV/MOVIE").mkdirs();
        new File(card, "CARDV/EVENT").mkdirs();
        new File(card, "CARDV/PHOTO").mkdirs();
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "camera-card");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        int statusPort = args.length > 2 ? Integer.parseInt(args[2]) : 3333;
        CameraStub stub = new CameraStub(folder);
        stub.start(port, statusPort);
        System.out.println("camera stand-in on http://127.0.0.1:" + stub.port() + " (status channel "
                + stub.statusPort() + "), card " + folder.getAbsolutePath());
        System.out.println("app: -Dcamera.host=127.0.0.1 -Dcamera.port=" + stub.port()
                + " -Dcamera.statusPort=" + stub.statusPort());
    }

    // ---- life cycle ----

    /** Starts on ephemeral ports. */
    public CameraStub start() throws IOException {
        return start(0, 0);
    }

    public CameraStub start(int port, int statusPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        server.createContext("/", this::handle);
        server.start();
        statusServer = new ServerSocket(statusPort, 5, loopback);
        Thread acceptor = new Thread(this::acceptStatusClients, "CameraStub-status");
        acceptor.setDaemon(true);
        acceptor.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            statusServer.close();
            for (Socket s : statusClients) {
                s.close();
            }
        } catch (IOException ignored) {
        }
        timer.shutdownNow();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public int statusPort() {
        return statusServer.getLocalPort();
    }

    public String host() {
        return "127.0.0.1";
    }

    // ---- knobs and state for tests ----

    public synchronized void setCarMoving(boolean moving) {
        if (carMoving != moving) {
            carMoving = moving;
            push(moving ? 11 : 12, null);
        }
    }

    /** 1 card in, 0 no card, 3024 card in but abnormal. */
    public synchronized void setSdStatus(int status) {
        sdStatus = status;
    }

    public synchronized void setCameraConnected(boolean connected) {
        if (cameraConnected != connected) {
            cameraConnected = connected;
            push(8, null);
        }
    }

    /** A bad file has no thumbnail until it is repaired. */
    public synchronized void setBad(String urlPath, boolean bad) {
        if (bad) {
            badFiles.add(urlPath);
        } else {
            badFiles.remove(urlPath);
        }
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized int getMode() {
        return mode;
    }

    public synchronized String getSetting(String cmd) {
        return settings.get(cmd);
    }

    public synchronized String getPassphrase() {
        return passphrase;
    }

    /** Front area, rear area and rear view angle as last set by 8007 / 8008 / 8009. */
    public synchronized int[] getAreas() {
        return new int[]{frontArea, backArea, rearAngle};
    }

    /** The model getDvrInfo reports. */
    public synchronized void setModel(String model) {
        this.model = model;
    }

    /** The next request of this command fails with HTTP 500 and is not carried out. */
    public void failNext(String cmd) {
        failures.add(cmd);
    }

    /** The firmware version getDvrInfo reports. */
    public synchronized void setFwVersion(String version) {
        fwVersion = version;
    }

    /** "name (n bytes)" of the firmware the last 3013 flashed, or null. */
    public synchronized String getFlashedFirmware() {
        return flashedFirmware;
    }

    /** How many clients are on the status channel. */
    public int statusClientCount() {
        return statusClients.size();
    }

    /** Writes a file onto the card, e.g. addFile("CARDV/MOVIE/DRF_20240101_120000_0001.MP4", bytes). */
    public synchronized File addFile(String relativePath, byte[] content) throws IOException {
        File file = new File(card, relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    // ---- status channel ----

    private void acceptStatusClients() {
        while (!statusServer.isClosed()) {
            try {
                statusClients.add(statusServer.accept());
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Pushes <Status>status</Status>, with <Value>value</Value> unless value is null, to the status clients. */
    public void push(int status, String value) {
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>3020</Cmd>\n<Status>" + status
                + "</Status>\n" + (value == null ? "" : "<Value>" + value + "</Value>\n") + "</Function>\n";
        for (Socket client : statusClients) {
            try {
                OutputStream out = client.getOutputStream();
                out.write(doc.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                statusClients.remove(client);
            }
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 200, "text/xml", envelope("3026", upload(exchange), null).getBytes(StandardCharsets.UTF_8));
            } else if (query.get("cmd") == null) {
                serveFile(exchange, path);
            } else if (failures.remove(query.get("cmd"))) {
                reply(exchange, 500, "text/plain", new byte[0]);
            } else if ("/".equals(path)) {
                reply(exchange, 200, "text/xml", command(query.get("cmd"), query.get("par"), query.get("str")).getBytes(StandardCharsets.UTF_8));
            } else if ("4001".equals(query.get("cmd"))) {
                thumbnail(exchange, path);
            } else if ("8011".equals(query.get("cmd"))) {
                reply(exchange, 200, "text/xml", envelope("8011", repair(path), null).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 200, "text/xml", envelope(query.get("cmd"), UNKNOWN_COMMAND, null).getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static String envelope(String cmd, String status, String value) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>" + cmd + "</Cmd>\n<Status>" + status
                + "</Status>\n" + (value == null ? "" : "<Value>" + value + "</Value>\n") + "</Function>\n";
    }

    /** One command of GET /?custom=1&cmd=N. */
    private synchronized String command(String cmd, String par, String str) throws IOException {
        if (carMoving) {
            return envelope(cmd, CAR_MOVING, null);
        }
        if (SETTERS.contains(cmd)) {
            if (par == null) {
                return envelope(cmd, FAIL, null);
            }
            settings.put(cmd, par);
            if ("3028".equals(cmd)) {
                push("7".equals(par) ? 8076 : 8077, null);
            }
            return envelope(cmd, OK, null);
        }
        switch (cmd) {
            case "8001": // start session
                return envelope(cmd, OK, mode == 2 ? "1" : "0");
            case "3005": // date yyyy-MM-dd
            case "3006": // time HH:mm:ss
                return envelope(cmd, setClock(cmd, str) ? OK : FAIL, null);
            case "8002":
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>8002</Cmd>\n<Status>0</Status>\n<Model>"
                        + model + "</Model>\n<FwVersion>" + fwVersion + "</FwVersion>\n<SnVersion>SN" + model
                        + "0001</SnVersion>\n<McuVersion>MCU_1.0</McuVersion>\n<HwVersion>HW_1.0</HwVersion>\n</Function>\n";
            case "3014":
                return settingStatus();
            case "3024":
                return envelope(cmd, OK, String.valueOf(sdStatus));
            case "3016": // heartbeat
            case "3021": // save menu
            case "3018": // reset Wi-Fi
                return envelope(cmd, OK, null);
            case "2001":
                return envelope(cmd, setRecording("1".equals(par)) ? OK : FAIL, null);
            case "3001":
                if (!"1".equals(par) && !"2".equals(par)) {
                    return envelope(cmd, FAIL, null);
                }
                if ("2".equals(par)) {
                    setRecording(false);
                }
                mode = Integer.parseInt(par);
                return envelope(cmd, OK, null);
            case "1001":
                if (sdStatus != 1) {
                    return envelope(cmd, FAIL, null);
                }
                // Taking a photo writes a generated 160x90 picture with a black top band, not a
                // captured frame.
                writeJpeg(new File(card, "CARDV/PHOTO/" + fileName("IMG", ".JPG")));
                return envelope(cmd, OK, null);
            case "8003":
                startEventRecord();
                return envelope(cmd, OK, null);
            case "8004":
                return envelope(cmd, OK, eventRecording ? "1" : "0");
            case "2016":
                return envelope(cmd, OK, recording ? String.valueOf((System.currentTimeMillis() - recordStart) / 1000) : "0");
            case "8005":
                return envelope(cmd, OK, cameraConnected ? "1" : "0");
            case "8006":
                return envelope(cmd, OK, String.valueOf(liveHeight));
            case "8007":
            case "8008":
            case "8009":
                return envelope(cmd, setArea(cmd, par) ? OK : FAIL, null);
            case "3010": // format
                if (sdStatus == 0) {
                    return envelope(cmd, FAIL, null);
                }
                for (File f : cardFiles()) {
                    f.delete();
                }
                return envelope(cmd, OK, null);
            case "3011": // factory reset
                resetSettings();
                return envelope(cmd, OK, null);
            case "8010":
                if (sdStatus == 0) {
                    return envelope(cmd, FAIL, null);
                }
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n<Cmd>8010</Cmd>\n<Status>0</Status>\n<TotalSpace>"
                        + totalSpace + "</TotalSpace>\n<FreeSpace>" + (totalSpace - usedSpace()) + "</FreeSpace>\n</Function>\n";
            case "3029":
                return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n<SSID>" + ssid + "</SSID>\n<PASSPHRASE>"
                        + passphrase + "</PASSPHRASE>\n</LIST>\n";
            case "3004":
                if (str == null || str.length() < 8) {
                    return envelope(cmd, FAIL, null);
                }
                passphrase = str;
                return envelope(cmd, OK, null);
            case "3013":
                if (uploadedFirmware == null) {
                    return envelope(cmd, FAIL, null);
                }
                flashedFirmware = uploadedFirmware;
                uploadedFirmware = null;
                return envelope(cmd, OK, null);
            case "3015":
                return fileList();
            case "4003":
                File target = cardFile(str == null ? null : str.replace("A:", "").replace("\\", "/"));
                return envelope(cmd, target != null && target.isFile() && target.delete() ? OK : FAIL, null);
            default:
                return envelope(cmd, UNKNOWN_COMMAND, null);
        }
    }

    private void resetSettings() {
        for (String[] setting : FACTORY_SETTINGS) {
            settings.put(setting[0], setting[1]);
        }
    }

    private String settingStatus() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<Function>\n");
        xml.append("<Cmd>2001</Cmd>\n<Status>").append(recording ? "1" : "0").append("</Status>\n");
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            xml.append("<Cmd>").append(setting.getKey()).append("</Cmd>\n<Status>").append(setting.getValue()).append("</Status>\n");
        }
        return xml.append("</Function>\n").toString();
    }

    private boolean setClock(String cmd, String value) {
        if (value == null) {
            return false;
        }
        SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String now = full.format(new Date(System.currentTimeMillis() + clockOffset));
        String wanted = "3005".equals(cmd) ? value + now.substring(10) : now.substring(0, 11) + value;
        try {
            clockOffset = full.parse(wanted).getTime() - System.currentTimeMillis();
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Recording runs in movie mode with a working card; stopping closes the clip onto the card. */
    private boolean setRecording(boolean on) throws IOException {
        if (on == recording) {
            return true;
        }
        if (on && (mode != 1 || sdStatus != 1)) {
            return false;
        }
        if (!on) {
            writeClip(new File(card, "CARDV/MOVIE/" + fileName("DRF", ".MP4")));
        }
        recording = on;
        recordStart = System.currentTimeMillis();
        push(on ? 1 : 2, null);
        return true;
    }

    private void startEventRecord() {
        if (eventRecording) {
            return;
        }
        eventRecording = true;
        push(13, null);
        eventEnd = timer.schedule(this::finishEventRecord, eventSeconds, TimeUnit.SECONDS);
    }

    /** Ends the emergency recording now: writes its clip and pushes 14. */
    public synchronized void finishEventRecord() {
        if (!eventRecording) {
            return;
        }
        eventRecording = false;
        eventEnd.cancel(false);
        try {
            writeClip(new File(card, "CARDV/EVENT/" + fileName("EVT", ".MP4")));
        } catch (IOException ignored) {
        }
        push(14, null);
    }

    private boolean setArea(String cmd, String par) {
        int value;
        try {
            value = Integer.parseInt(par);
        } catch (NumberFormatException e) {
            return false;
        }
        if ("8007".equals(cmd)) {
            frontArea = value;
            push(17, par);
        } else if ("8008".equals(cmd)) {
            backArea = value;
            push(18, par);
        } else {
            rearAngle = value;
        }
        return true;
    }

    // ---- card ----

    private String fileName(String prefix, String ext) {
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(System.currentTimeMillis() + clockOffset));
        return prefix + "_" + stamp + "_" + String.format("%04d", ++fileCounter) + ext;
    }

    private static void writeClip(File file) throws IOException {
        // A clip is 64 KiB of patterned bytes, not a playable MP4 as a dash camera records.
        byte[] clip = new byte[64 * 1024];
        for (int i = 0; i < clip.length; i++) {
            clip[i] = (byte) (i * 31 + file.getName().hashCode());
        }
        Files.write(file.toPath(), clip);
    }

    private static void writeJpeg(File file) throws IOException {
        Files.write(file.toPath(), jpeg(file.getName()));
    }

    /** A small picture whose colour follows the name. */
    private static byte[] jpeg(String name) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, y < 10 ? 0 : rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private List<File> cardFiles() {
        List<File> files = new ArrayList<>();
        collect(new File(card, "CARDV"), files);
        Collections.sort(files);
        return files;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                files.add(child);
            }
        }
    }

    private long usedSpace() {
        long used = 0;
        for (File f : cardFiles()) {
            used += f.length();
        }
        return used;
    }

    /** The card file of a URL path such as /CARDV/MOVIE/x.MP4, or null outside the card. */
    private File cardFile(String urlPath) throws IOException {
        if (urlPath == null) {
            return null;
        }
        File file = new File(card, urlPath).getCanonicalFile();
        return file.getPath().startsWith(card.getCanonicalPath() + File.separator) ? file : null;
    }

    private String fileList() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<LIST>\n");
        if (sdStatus == 1) {
            SimpleDateFormat time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String root = card.getAbsolutePath();
            for (File f : cardFiles()) {
                String fpath = "A:" + f.getAbsolutePath().substring(root.length()).replace(File.separatorChar, '\\');
                xml.append("<ALLFile><File>\n<NAME>").append(f.getName()).append("</NAME>\n<FPATH>").append(fpath)
                        .append("</FPATH>\n<SIZE>").append(f.length()).append("</SIZE>\n<TIMECODE>")
                        .append(f.lastModified() / 1000).append("</TIMECODE>\n<TIME>")
                        .append(time.format(new Date(f.lastModified()))).append("</TIME>\n<ATTR>32</ATTR>\n</File>\n</ALLFile>\n");
            }
        }
        return xml.append("</LIST>\n").toString();
    }

    private synchronized String repair(String urlPath) throws IOException {
        if (carMoving) {
            return CAR_MOVING;
        }
        File file = cardFile(urlPath);
        if (file == null || !file.isFile()) {
            return REPAIR_FAILED;
        }
        badFiles.remove(urlPath);
        return OK;
    }

    private void thumbnail(HttpExchange exchange, String urlPath) throws IOException {
        File file;
        synchronized (this) {
            file = badFiles.contains(urlPath) ? null : cardFile(urlPath);
        }
        if (file == null || !file.isFile()) {
            reply(exchange, 404, "text/plain", new byte[0]);
        } else if (file.getName().toUpperCase().endsWith(".JPG")) {
            reply(exchange, 200, "image/jpeg", Files.readAllBytes(file.toPath()));
        } else {
            // A clip's thumbnail is a picture generated from its name, not a frame of the video.
            reply(exchange, 200, "image/jpeg", jpeg(file.getName()));
        }
    }

    private void serveFile(HttpExchange exchange, String urlPath) throws IOException {
        File file = cardFile(urlPath);
        if (file == null || !file.isFile()) {
            reply(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", 2);
            if (!bounds[0].isEmpty()) {
                from = Long.parseLong(bounds[0]);
            }
            if (bounds.length > 1 && !bounds[1].isEmpty()) {
                to = Math.min(Long.parseLong(bounds[1]), length - 1);
            }
            if (from > to) {
                reply(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        String type = file.getName().toUpperCase().endsWith(".JPG") ? "image/jpeg" : "video/mp4";
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        long count = to - from + 1;
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(count));
            exchange.sendResponseHeaders(range != null ? 206 : 200, -1);
            return;
        }
        exchange.sendResponseHeaders(range != null ? 206 : 200, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            byte[] buffer = new byte[16 * 1024];
            OutputStream out = exchange.getResponseBody();
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    /** Keeps the "fileupload" part of a multipart POST as the firmware to flash on 3013. */
    private String upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return FAIL;
        }
        byte[] body = readAll(exchange.getRequestBody());
        byte[] boundary = ("--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"fileupload\"")) {
                int f = headers.indexOf("filename=\"");
                String name = f < 0 ? "firmware.bin" : headers.substring(f + 10, headers.indexOf('"', f + 10));
                synchronized (this) {
                    // Only the part's file name and byte count are kept; the data ends two bytes
                    // (CRLF) before the next boundary, so a 5-byte body between headers ending at
                    // 100 and a boundary at 111 gives 111 - 2 - 104 = 5. No firmware is stored,
                    // and 3013 only moves this text to flashedFirmware.
                    uploadedFirmware = name + " (" + (next - 2 - headersEnd - 4) + " bytes)";
                }
                return OK;
            }
            start = next;
        }
        return FAIL;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
