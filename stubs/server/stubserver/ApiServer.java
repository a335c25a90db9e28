package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's API server (the real one can't be had): a JDK HttpServer on this machine
 * holding its data in memory ({@link Store}). It answers in the envelope the app parses,
 * {code, msg, data}: the gunApp endpoints succeed with code 1, the /api/ ones with code 0, and a
 * missing or unknown token gets code 401. Each area's endpoints are registered by its own class.
 */
public final class ApiServer {
    /** A request: its JSON (or form/query) parameters and the signed-in worker, if any. */
    public static final class Call {
        public final HttpExchange exchange;
        public final JsonObject body;
        public final Map<String, String> query;
        public final Store.Worker worker;
        public final byte[] raw;

        Call(HttpExchange exchange, byte[] raw, JsonObject body, Map<String, String> query, Store.Worker worker) {
            this.exchange = exchange;
            this.raw = raw;
            this.body = body;
            this.query = query;
            this.worker = worker;
        }

        public String param(String name) {
            JsonElement e = body.get(name);
            if (e != null && !e.isJsonNull()) {
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return query.get(name);
        }
    }

    /** An endpoint: returns the object to send as JSON. */
    public interface Handler {
        Object handle(Call call) throws IOException;
    }

    private static final Gson GSON = new Gson();
    public final Store store = new Store();
    public TrackApi track;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Boolean> open = new ConcurrentHashMap<>();
    private HttpServer server;

    /** Registers a path (without leading slash) that needs a signed-in worker. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** The endpoint registered at a path, or null (an area that answers more at a path wraps it). */
    public Handler handler(String path) {
        return routes.get(path);
    }

    /** Registers a path that answers without a token. */
    public void openRoute(String path, Handler handler) {
        routes.put(path, handler);
        open.put(path, true);
    }

    public static Map<String, Object> ok(int code, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", "success");
        m.put("data", data);
        return m;
    }

    /** gunApp success (code 1). */
    public static Map<String, Object> ok1(Object data) {
        return ok(1, data);
    }

    /** /api/ success (code 0). */
    public static Map<String, Object> ok0(Object data) {
        return ok(0, data);
    }

    public static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", null);
        return m;
    }

    /** Starts on this machine, on the port of the app's host setting fx.server (or any free port). */
    public ApiServer start() throws IOException {
        int port = java.net.URI.create(System.getProperty("fx.server", "http://127.0.0.1:0")).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Math.max(port, 0)), 0);
        server.createContext("/", this::serve);
        server.start();
        AccountApi.register(this);
        track = TrackApi.register(this);
        OrderApi.register(this);
        LimdApi.register(this);
        IosApi.register(this);
        DeviceApi.register(this);
        RewardApi.register(this);
        DetailApi.register(this);
        OrderV2Api.register(this);
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Handler handler = routes.get(path);
            if (handler == null) {
                send(ex, 404, fail(404, "no such endpoint: " + path));
                return;
            }
            byte[] raw = ex.getRequestBody().readAllBytes();
            String text = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            JsonObject body = new JsonObject();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && !text.isEmpty()) {
                JsonElement parsed = JsonParser.parseString(text);
                if (parsed.isJsonObject()) {
                    body = parsed.getAsJsonObject();
                }
            } else if (type != null && type.contains("x-www-form-urlencoded")) {
                parseForm(text).forEach(body::addProperty);
            }
            Store.Worker worker = store.workerByToken(ex.getRequestHeaders().getFirst("Authorization"));
            if (worker == null) {
                worker = store.workerByToken(ex.getRequestHeaders().getFirst("FX-Token"));
            }
            if (worker == null && !open.containsKey(path)) {
                send(ex, 200, fail(401, "登录已失效，请重新登录"));
                return;
            }
            send(ex, 200, handler.handle(new Call(ex, raw, body, query, worker)));
        } catch (RuntimeException e) {
            send(ex, 500, fail(500, String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return m;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, Object answer) throws IOException {
        byte[] out = (answer instanceof byte[]) ? (byte[]) answer
                : GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type",
                answer instanceof byte[] ? "application/octet-stream" : "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
