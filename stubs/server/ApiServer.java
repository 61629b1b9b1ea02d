package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's server (api.php) on a free loopback port: decodes the Base64 JSON in
 * form field "data" and answers by method_name with {"TASKIE_APP": [...]} taken from
 * api-content.json beside it. Registrations are recorded.
 */
public class ApiServer {
    public final JsonObject content;
    public final List<JsonObject> registrations = Collections.synchronizedList(new ArrayList<>());
    public final HttpServer http;

    public ApiServer() throws IOException {
        content = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("api-content.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/api.php", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api.php";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The request's JSON, read from the url-encoded form field "data".
     */
    public static JsonObject decode(String form) {
        for (String field : form.split("&")) {
            if (field.startsWith("data=")) {
                String data = URLDecoder.decode(field.substring(5), StandardCharsets.UTF_8);
                return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no data field");
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String method = request.get("method_name").getAsString();
            JsonArray entries = content.getAsJsonArray(method);
            if (entries == null) {
                status = 404;
                answer.addProperty("error", "unknown method_name " + method);
            } else {
                if (method.equals("register_device")) {
                    registrations.add(request);
                }
                answer.add("TASKIE_APP", entries);
            }
        } catch (RuntimeException e) {
            status = 400;
            answer.addProperty("error", String.valueOf(e.getMessage()));
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
