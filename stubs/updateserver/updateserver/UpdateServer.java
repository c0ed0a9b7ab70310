// Stand-in for the publisher's update server, which can't be reached here. Built with the tests
// only: it listens on 127.0.0.1 (a port the system chooses) and answers the update check with JSON
// computed from the request and the latest versions it was started with.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateServer implements AutoCloseable {
    private final HttpServer server;
    private final Map<String, Integer> latestVersions;

    /** latestVersions: the newest version code of each package id. */
    public UpdateServer(Map<String, Integer> latestVersions) throws IOException {
        this.latestVersions = latestVersions;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/interface/game/update/", this::answerUpdateCheck);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answerUpdateCheck(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String id = query.get("id");
        Integer latest = latestVersions.get(id);
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            int asked = Integer.parseInt(query.get("version"));
            if (latest != null && asked < latest) {
                answer.put("result", 1);
                answer.put("desc", "Version " + latest + " of " + id + " is available.");
                answer.put("download_url", "https://studio.example/download/" + id + "-" + latest + ".apk");
            } else {
                answer.put("result", 0);
            }
        } catch (NumberFormatException | JSONException e) {
            status = 400;
        }
        byte[] body = status == 200 ? answer.toString().getBytes(StandardCharsets.UTF_8) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
