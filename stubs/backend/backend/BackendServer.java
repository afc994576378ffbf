// Stand-in for the app's backend, which cannot be had here. It serves the files of a data folder
// by URL path, counts the download pings that POST {"aId": ...} to .../setdownload, and logs each
// request. Run: java stubs/backend/backend/BackendServer.java <data folder> <port>
// The app reaches it through the JVM's HTTP proxy settings (http.proxyHost=127.0.0.1,
// http.proxyPort=<port>), so the URLs in the code stay as they are.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    private static final Pattern AID = Pattern.compile("\"aId\"\\s*:\\s*\"([^\"]*)\"");

    public final Map<String, Integer> pings = new ConcurrentHashMap<>();
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final File dataDir;
    private final HttpServer server;

    public BackendServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        if (path.endsWith("/setdownload")) {
            String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = AID.matcher(request);
            String aId = m.find() ? m.group(1) : "";
            pings.merge(aId, 1, Integer::sum);
            body = "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(dataDir, path);
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
            } else {
                status = 404;
                body = "{}".getBytes(StandardCharsets.UTF_8);
            }
        }
        String line = exchange.getRequestMethod() + " " + path + " -> " + status;
        log.add(line);
        System.out.println("backend: " + line);
        exchange.getResponseHeaders().set("Content-Type",
                path.endsWith(".zip") || path.endsWith(".jpg") || path.endsWith(".png") ? "application/octet-stream"
                        : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("backend: serving " + args[0] + " on 127.0.0.1:" + server.getPort());
    }
}
