package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend (POST form fields to <host>/mobileapp/<action>): a JDK HTTP
 * server on 127.0.0.1 that serves the actions the app calls, each reply computed from the
 * request and the Store. start() sets the system property api.base, which ApiRequester uses
 * in place of the scheme and host of every request URL.
 */
public final class BackendServer {
    private static HttpServer server;
    private static Store store;
    private static final Map<String, Action> ACTIONS = new HashMap<>();

    private BackendServer() {
    }

    /** Starts the server once; returns its base address (also put in api.base). */
    public static synchronized String start() throws Exception {
        if (server == null) {
            store = new Store(Store.dataFile());
            register(ACTIONS);
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/mobileapp/", BackendServer::serve);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("api.base", base);
        return base;
    }

    /** Starts the server if needed, then forgets every table and reloads the data file. */
    public static synchronized void reset() throws Exception {
        start();
        store = new Store(Store.dataFile());
    }

    public static synchronized Store store() {
        return store;
    }

    private static void register(Map<String, Action> actions) {
        QuizActions.register(actions);
        ExamActions.register(actions);
        MockActions.register(actions);
        DiscussActions.register(actions);
        HomeActions.register(actions);
        AccountActions.register(actions);
        ContentActions.register(actions);
        ProfileActions.register(actions);
        NotificationActions.register(actions);
    }

    private static void serve(HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring("/mobileapp/".length());
        Action action = ACTIONS.get(name);
        int status = 200;
        String body;
        try {
            if (action == null) {
                status = 404;
                body = "No action " + name;
            } else {
                Map<String, String> params = parse(readAll(exchange.getRequestBody()));
                synchronized (BackendServer.class) {
                    body = action.handle(params, store);
                }
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    static Map<String, String> parse(String form) throws java.io.UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }
}
