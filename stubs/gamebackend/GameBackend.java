/*
 * Stand-in for the game's backend server (a game's server is not rebuilt here): a small HTTP
 * server on loopback that answers only the requests the SDK's own code sends. Each request is a
 * JSON object posted to a path; each answer is computed from the request and from what the
 * server was sent before. The routes of each area stand in the *Routes classes beside this one.
 * Files (GET) are served from the files map.
 */
package gamebackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class GameBackend {
    public interface Route {
        JSONObject answer(JSONObject request) throws Exception;
    }

    private static GameBackend sRunning;
    private final HttpServer server;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Files served to GET requests, by path. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Shared state of the routes (privacy setting, options, upgrade, ...), by name. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private GameBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // Each request on its own thread: a download may hold one connection while it opens another.
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "game-backend");
            thread.setDaemon(true);
            return thread;
        }));
        AccountRoutes.register(this);
        ServiceRoutes.register(this);
        UpgradeRoutes.register(this);
        OptionRoutes.register(this);
        AdRoutes.register(this);
        server.start();
    }

    /**
     * Starts the server (once) and points the SDK's setting server_url at it.
     */
    public static synchronized GameBackend start() throws IOException {
        if (sRunning == null) {
            sRunning = new GameBackend();
            System.setProperty("allin.server_url", sRunning.url());
        }
        return sRunning;
    }

    public static GameBackend get() {
        return sRunning;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        byte[] body;
        try {
            if ("GET".equals(exchange.getRequestMethod()) && files.containsKey(path)) {
                body = files.get(path);
                exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
            } else if (routes.containsKey(path)) {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                body = routes.get(path).answer(request).toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            } else {
                status = 404;
                body = ("no route " + path).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** An answer with result 1 (done) and the given pairs. */
    public static JSONObject ok(Object... pairs) throws Exception {
        JSONObject answer = new JSONObject().put("result", 1);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            answer.put((String) pairs[i], pairs[i + 1]);
        }
        return answer;
    }

    /** An answer with a result other than 1 and its message. */
    public static JSONObject fail(int result, String message) throws Exception {
        return new JSONObject().put("result", result).put("error_msg", message);
    }
}
