// Stand-in for the app's update server (not named anywhere in the app): a plain-Java HTTP server on
// loopback that serves the files of its folder (GET with Content-Length, HEAD for the size, 404 for a
// missing file): the update manifest read by app.media.AppUtils.checkUpdate, the APK and the firmware
// files. Run: java com.calvavio.updatestub.UpdateServerStub [folder] [port], then start the app with
// -Dupdate.url=http://127.0.0.1:<port>/<manifest file>.
package com.calvavio.updatestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServerStub {
    private final File folder;
    private HttpServer server;

    public UpdateServerStub(File folder) {
        this.folder = folder;
        folder.mkdirs();
    }

    public static void main(String[] args) throws IOException {
        UpdateServerStub stub = new UpdateServerStub(new File(args.length > 0 ? args[0] : "update-server"));
        stub.start(args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("update server stand-in on " + stub.url("") + ", folder " + stub.folder.getAbsolutePath());
    }

    /** Starts on the port, 0 for an ephemeral one. */
    public UpdateServerStub start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address of a file of the folder. */
    public String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** Writes a file into the folder. */
    public File addFile(String name, byte[] content) throws IOException {
        File file = new File(folder, name);
        Files.write(file.toPath(), content);
        return file;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            File file = new File(folder, exchange.getRequestURI().getPath());
            if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                exchange.sendResponseHeaders(404, -1);
            } else if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
                exchange.sendResponseHeaders(200, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            }
        } finally {
            exchange.close();
        }
    }
}
