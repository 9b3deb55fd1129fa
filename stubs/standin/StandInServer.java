/*
 * Stand-in for the app's own server. Its hosts in the code are placeholders (*.example, velvinor.cn)
 * and no such server can be had here. This small HTTP server runs on this machine's loopback; the
 * JVM's http.proxyHost/http.proxyPort point the app's HTTP traffic at it, so every request arrives
 * with its original host and path and is dispatched to the routes the areas register (*Routes.java
 * beside this file). Answers are computed from the request, from what earlier requests stored and
 * from the data folder it is given (stubs/standin/data): nothing is canned.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

public class StandInServer {

    /** One area's answer to one request. */
    public interface Route {
        Reply handle(Request request) throws Exception;
    }

    /** A request as the app sent it: host, path, and the query and form parameters together. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        public String param(String name) {
            return params.get(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    public static class Reply {
        public final int status;
        public final String type;
        public final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply text(String text) {
            return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", String.valueOf(json).getBytes(StandardCharsets.UTF_8));
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** What the app has stored here, by area: users, comments, notes, orders ... */
    public final Map<String, Object> store = new ConcurrentHashMap<String, Object>();
    /** Every request received, in order, so a caller can see what the app asked. */
    public final List<Request> received = Collections.synchronizedList(new ArrayList<Request>());
    public final File dataDir;
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private HttpServer http;

    public StandInServer(File dataDir) {
        this.dataDir = dataDir;
        AccountRoutes.register(this);
        BookRoutes.register(this);
        MemberRoutes.register(this);
        SyncRoutes.register(this);
        PayRoutes.register(this);
        UserRoutes.register(this);
        WebRoutes.register(this);
        ReaderRoutes.register(this);
    }

    /**
     * Registers a route by "host/path" (one host), by "/path" (any host), or by a prefix ending in
     * "*". The most specific one answers. Paths the app shares among many requests (the
     * .../serverx/android/5.8 endpoint) are told apart by their "tag" parameter: a key
     * "/path?tag=8" (or "host/path?tag=8") answers only that tag, before the plain path.
     */
    public void on(String key, Route route) {
        Route before = routes.get(key);
        routes.put(key, before == null ? route : request -> {
            Reply reply = route.handle(request);
            return reply != null ? reply : before.handle(request);
        });
    }

    /** Starts on a free loopback port and points the JVM's HTTP traffic at it. */
    public StandInServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        System.setProperty("standin.http", "true");
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
        System.clearProperty("standin.http");
        if (http != null) {
            http.stop(0);
        }
    }

    /** The data folder shipped beside this file, for a run from the project's root. */
    public static StandInServer startDefault() throws IOException {
        return new StandInServer(new File("stubs/standin/data")).start();
    }

    /** What an area keeps in the store under a key, made on first use. */
    @SuppressWarnings("unchecked")
    <T> T kept(String key, Supplier<T> make) {
        return (T) store.computeIfAbsent(key, k -> make.get());
    }

    /** The requests received for a path, newest last. */
    public List<Request> requests(String path) {
        List<Request> out = new ArrayList<Request>();
        synchronized (received) {
            for (Request r : received) {
                if (r.path.equals(path)) {
                    out.add(r);
                }
            }
        }
        return out;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        request.host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        request.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        parse(uri.getRawQuery(), request.params);
        request.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(request.bodyText(), request.params);
        }
        received.add(request);
        Reply reply;
        Route route = find(request);
        try {
            reply = route == null ? null : route.handle(request);
            reply = reply != null ? reply : new Reply(404, "text/plain", ("no route for " + request.host + request.path).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Route find(Request request) {
        String tag = "?tag=" + request.param("tag");
        Route route = routes.get(request.host + request.path + tag);
        if (route == null) {
            route = routes.get(request.path + tag);
        }
        if (route == null) {
            route = routes.get(request.host + request.path);
        }
        if (route == null) {
            route = routes.get(request.path);
        }
        if (route == null) {
            String best = null;
            for (String key : routes.keySet()) {
                if (key.endsWith("*")) {
                    String prefix = key.substring(0, key.length() - 1);
                    if (((request.host + request.path).startsWith(prefix) || request.path.startsWith(prefix))
                            && (best == null || prefix.length() > best.length() - 1)) {
                        best = key;
                    }
                }
            }
            route = best == null ? null : routes.get(best);
        }
        return route;
    }

    static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
