// Stand-in for the app's backend behind Global_Variables.BASE_URL, which cannot be had here: a small
// HTTP server on 127.0.0.1 that answers app/features/getmcsettings from settings.json beside this
// file and keeps the users posted to web/statics/addmcmedico.
// Run by itself: java -cp target/classes backend.BackendServer [port]
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class BackendServer {

    /** Posted users by id, each with the fields the app sent. */
    public final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Path settings;
    private final HttpServer server;

    public BackendServer(int port, Path settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/app/features/getmcsettings", exchange ->
                answer(exchange, "{\"data\":" + new String(Files.readAllBytes(this.settings), StandardCharsets.UTF_8).trim() + "}"));
        server.createContext("/api/web/statics/addmcmedico", exchange -> answer(exchange, addUser(form(exchange))));
        server.start();
    }

    /** The URL to give Global_Variables.BASE_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized String addUser(Map<String, String> user) {
        String id = null;
        for (Map.Entry<String, Map<String, String>> known : users.entrySet()) {
            if (known.getValue().get("email").equalsIgnoreCase(user.getOrDefault("email", ""))) id = known.getKey();
        }
        if (id == null) id = String.valueOf(users.size() + 1);
        users.put(id, user);
        return "{\"id\":\"" + id + "\"}";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                fields.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Paths.get("stubs/backend/settings.json"));
        System.out.println("Backend stand-in at " + server.baseUrl());
    }
}
