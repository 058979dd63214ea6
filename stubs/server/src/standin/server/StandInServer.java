// Part of the stand-in server for the app's backend: HTTP front, request parsing and the one dispatcher.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loopback HTTP server answering the app's ApiService calls at {@code POST /<methodName>} with
 * {@code {"code","msg","data","status"}}, plus uploads ({@code /upload}, {@code /files/<key>}),
 * web pages ({@code /static/...}), the IM relay ({@code /im/send}, {@code /im/poll}), a billing
 * stand-in ({@code /billing/...}), place search for the AMap search stand-in ({@code /poi/search})
 * and, when the system property standin.admin is true (the test run), test hooks
 * ({@code /admin/...}, src/test). All answers come from {@link State}.
 */
public final class StandInServer {

    /** One API method: gets the request context, returns the {@code data} value. */
    interface Handler {
        Object handle(Ctx c) throws Exception;
    }

    private static final class Route {
        final boolean auth;
        final Handler handler;

        Route(boolean auth, Handler handler) {
            this.auth = auth;
            this.handler = handler;
        }
    }

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    final State state;
    private final Map<String, Route> routes = new HashMap<>();

    private StandInServer(int port) throws IOException {
        state = State.load();
        AccountApi.register(this);
        SocialApi.register(this);
        FeedApi.register(this);
        ImApi.register(this);
        PlaceApi.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static StandInServer start(int port) {
        try {
            return new StandInServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server could not start on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(System.getProperty("standin.port", "8765"));
        StandInServer server = start(port);
        System.out.println("stand-in server listening at " + server.baseUrl());
        try {
            // Runs until the process is killed.
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    /** Registers an API method; {@code auth} methods answer 10505 without a valid token. */
    void api(String name, boolean auth, Handler handler) {
        routes.put(name, new Route(auth, handler));
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveFile(ex, path.substring("/files/".length()));
            } else if (path.startsWith("/static/") || path.equals("/") || path.equals("/index.html")) {
                String html = Pages.page(path);
                send(ex, html == null ? 404 : 200, "text/html; charset=UTF-8",
                        (html == null ? Pages.notFound(path) : html).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/upload") || path.equals("/im/upload")) {
                byte[] body = readAll(ex.getRequestBody());
                Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
                // Chat files (HttpIMTransport) keep their name under a fresh folder.
                if (path.equals("/im/upload")) query.put("key", UUID.randomUUID().toString().replace("-", "") + "/" + query.getOrDefault("name", "file"));
                String key;
                synchronized (state) {
                    key = state.storeUpload(ex.getRequestHeaders().getFirst("Content-Type"), body, query);
                }
                JsonObject data = new JsonObject();
                data.addProperty("key", key);
                data.addProperty("url", base(ex) + "/files/" + key);
                sendJson(ex, envelope(200, "上传成功", data));
            } else {
                dispatch(ex, path.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(ex, envelope(500, "服务器内部错误: " + e, new JsonPrimitive("")));
        } finally {
            ex.close();
        }
    }

    private void dispatch(HttpExchange ex, String name) throws Exception {
        byte[] body = readAll(ex.getRequestBody());
        JsonObject params;
        try {
            params = params(ex, body);
        } catch (RuntimeException e) {
            sendJson(ex, envelope(ApiError.BAD_REQUEST, "请求体不是合法的 JSON 对象", new JsonPrimitive("")));
            return;
        }
        String token = ex.getRequestHeaders().getFirst("t");
        Ctx c = new Ctx(state, params, token == null ? "" : token.trim(), base(ex), name);
        // test hooks (which can grant VIP and diamonds) only when the test run turns them on
        Route route = name.startsWith("admin/") && Boolean.getBoolean("standin.admin")
                ? new Route(false, x -> Admin.handle(x, name.substring("admin/".length())))
                : routes.get(name);
        if (route == null) {
            sendJson(ex, envelope(ApiError.NOT_FOUND, "未知接口: " + name, new JsonPrimitive("")));
            return;
        }
        JsonObject answer;
        synchronized (state) {
            try {
                c.me = state.userByToken(c.token);
                if (c.me != null) c.me.lastActive = System.currentTimeMillis();
                if (route.auth && c.me == null) throw new ApiError(ApiError.AUTH_FAILED, "登录已失效，请重新登录");
                Object data = route.handler.handle(c);
                answer = envelope(200, c.msg, toJson(data));
            } catch (ApiError e) {
                answer = envelope(e.code, e.getMessage(), e.data == null ? new JsonPrimitive("") : toJson(e.data));
            }
        }
        sendJson(ex, answer);
    }

    /** Plaintext params from the query string, a form body or a JSON body; {@code data} (the RSA copy) is dropped. */
    private static JsonObject params(HttpExchange ex, byte[] body) {
        JsonObject p = new JsonObject();
        parseForm(ex.getRequestURI().getRawQuery()).forEach(p::addProperty);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            JsonElement json = JsonParser.parseString(text);
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                if (!(e.getValue() instanceof JsonNull)) p.add(e.getKey(), e.getValue());
            }
        } else if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text).forEach(p::addProperty);
        }
        p.remove("data");
        return p;
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private void serveFile(HttpExchange ex, String rawKey) throws IOException {
        String key = URLDecoder.decode(rawKey, StandardCharsets.UTF_8);
        State.StoredFile file;
        synchronized (state) {
            file = state.findFile(key);
        }
        if (file == null) {
            send(ex, 404, "text/plain; charset=UTF-8", ("no file " + key).getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, file.type, file.bytes);
        }
    }

    /** Base URL as the client sees it (Host header), so page links work from any loopback alias. */
    private String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? baseUrl() : "http://" + host;
    }

    private static JsonElement toJson(Object data) {
        if (data == null) return new JsonPrimitive("");
        if (data instanceof JsonElement) return (JsonElement) data;
        return GSON.toJsonTree(data);
    }

    static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        o.addProperty("status", code == 200 ? 1 : 0);
        return o;
    }

    private static void sendJson(HttpExchange ex, JsonObject o) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
