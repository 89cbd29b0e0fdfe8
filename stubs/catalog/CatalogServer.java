/*
 * Serves a folder's files over HTTP on the loopback address and logs every requested path. The
 * app_name field of each form POST to /register is recorded as a registration. Port 0 gets a free
 * port, and url() reports the port the socket got.
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the catalog server, which can't be had here. It serves the files of a folder
 * (splash_33/&lt;suffix&gt;, exit_33/&lt;suffix&gt;, images/&lt;file&gt;) on this machine's
 * loopback address and records each registration posted to /register and each path asked for.
 * Run: java stubs/catalog/CatalogServer.java [folder] [port]
 */
public class CatalogServer {

    private final HttpServer server;
    private final File folder;
    private final List<String> registrations = Collections.synchronizedList(new ArrayList<String>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private CatalogServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static CatalogServer start(File folder, int port) throws IOException {
        return new CatalogServer(folder, port);
    }

    /** The address to give the app, ending in a slash. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The app names registered, in order. */
    public List<String> registrations() {
        return registrations;
    }

    /** The paths asked for, in order. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        if (path.equals("/register") && exchange.getRequestMethod().equals("POST")) {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String pair : body.split("&")) {
                if (pair.startsWith("app_name=")) {
                    String name = URLDecoder.decode(pair.substring(9), StandardCharsets.UTF_8);
                    registrations.add(name);
                    System.out.println("CatalogServer: registered " + name);
                }
            }
            send(exchange, 200, "text/plain", "registered".getBytes(StandardCharsets.UTF_8));
            return;
        }
        File file = new File(folder, path);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".png") ? "image/png" : "application/json";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/catalog/files");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        CatalogServer server = start(folder, port);
        System.out.println("CatalogServer: serving " + folder + " at " + server.url());
    }
}
