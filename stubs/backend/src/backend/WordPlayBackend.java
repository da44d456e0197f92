// Stand-in for the WordPlay REST backend, for local runs and tests; not the real server.
// HTTP plumbing (JDK HttpServer), routing, sessions and the Java API used by tests and launchers.
// The routes themselves are in Handlers.java; all state lives in memory and is lost on stop().
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WordPlayBackend {

    static final String SESSION_COOKIE = "SESSION";

    final Store store = new Store();
    final Evaluation evaluation = new Evaluation();
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Long> sessions = new HashMap<>(); // session id -> user id
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer server;
    private final ExecutorService executor;

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private record Route(String method, String[] parts, boolean open, Handler handler) {
    }

    /** What a handler answers: status, optional body and Set-Cookie headers. */
    record Reply(int status, String contentType, byte[] body, List<String> cookies) {
        static Reply empty() {
            return new Reply(200, null, null, new ArrayList<>());
        }

        static Reply media(Store.Media m) {
            if (m == null) throw new HttpError(404, "no such file");
            return new Reply(200, m.contentType(), m.bytes(), new ArrayList<>());
        }
    }

    /** One incoming request, with its path variables, query and (for protected routes) the user. */
    final class Req {
        final Map<String, String> vars = new HashMap<>();
        final Map<String, String> query;
        final byte[] body;
        final String contentType;
        Store.User user;
        String sessionId;

        Req(Map<String, String> query, byte[] body, String contentType) {
            this.query = query;
            this.body = body;
            this.contentType = contentType;
        }

        long id(String name) {
            try {
                return Long.parseLong(vars.get(name));
            } catch (NumberFormatException e) {
                throw new HttpError(400, "not a number: " + name + "=" + vars.get(name));
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        JsonObject json() {
            JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e == null || !e.isJsonObject()) throw new HttpError(400, "expected a JSON object body");
            return e.getAsJsonObject();
        }

        /** The uploaded file: the first part with a filename, else the first part. */
        Multipart.Part file() {
            List<Multipart.Part> parts = Multipart.parse(contentType, body);
            for (Multipart.Part p : parts) if (p.filename() != null) return p;
            if (parts.isEmpty()) throw new HttpError(400, "no file part in the upload");
            return parts.get(0);
        }
    }

    private WordPlayBackend(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        new Handlers(this).register();
    }

    /** Starts a backend on 127.0.0.1; port 0 picks a free port. */
    public static WordPlayBackend start(int port) {
        System.setProperty("java.awt.headless", "true");
        WordPlayBackend b = new WordPlayBackend(port);
        b.server.start();
        return b;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last code (registration or password reset) issued for a username or e-mail, or null. */
    public String lastCode(String usernameOrEmail) {
        if (usernameOrEmail == null) return null;
        synchronized (store) {
            return store.lastCodes.get(usernameOrEmail.trim().toLowerCase(Locale.ROOT));
        }
    }

    /** Creates an account directly, e.g. addUser("t1", "pw", "ROLE_TEACHER", null) or (..., null, "PARENT"). */
    public void addUser(String username, String password, String role, String accountType) {
        synchronized (store) {
            try {
                store.addUser(username, password, role, accountType);
            } catch (HttpError e) {
                throw new IllegalArgumentException(e.getMessage());
            }
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        WordPlayBackend b = start(port);
        System.out.println("WordPlay stand-in backend on " + b.baseUrl());
        System.out.println("admin login: username admin, password admin");
    }

    // ---------- routing ----------

    void route(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern.split("/"), false, h));
    }

    /** A route that needs no session (login, registration, password reset). */
    void open(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern.split("/"), true, h));
    }

    Reply json(Object body) {
        return json(200, body);
    }

    Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8",
                gson.toJson(body).getBytes(StandardCharsets.UTF_8), new ArrayList<>());
    }

    String newSession(Store.User u) {
        byte[] raw = new byte[18];
        store.random.nextBytes(raw);
        String id = HexFormat.of().formatHex(raw);
        sessions.put(id, u.id);
        return id;
    }

    void endSession(String id) {
        sessions.remove(id);
    }

    void endSessionsOf(long userId) {
        sessions.values().removeIf(id -> id == userId);
    }

    private void handle(HttpExchange ex) {
        try (ex) {
            Reply reply;
            try {
                reply = dispatch(ex);
            } catch (HttpError e) {
                reply = json(e.status, Map.of("error", String.valueOf(e.getMessage())));
            } catch (JsonParseException | NumberFormatException e) {
                reply = json(400, Map.of("error", "bad request body: " + e.getMessage()));
            } catch (Exception e) {
                e.printStackTrace();
                reply = json(500, Map.of("error", String.valueOf(e)));
            }
            for (String c : reply.cookies()) ex.getResponseHeaders().add("Set-Cookie", c);
            if (reply.contentType() != null) ex.getResponseHeaders().set("Content-Type", reply.contentType());
            byte[] body = reply.body();
            ex.sendResponseHeaders(reply.status(), body == null || body.length == 0 ? -1 : body.length);
            if (body != null && body.length > 0) ex.getResponseBody().write(body);
        } catch (IOException e) {
            // client went away; nothing to do
        }
    }

    private Reply dispatch(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        String rawPath = ex.getRequestURI().getRawPath();
        String[] parts = rawPath.replaceAll("^/+|/+$", "").split("/");
        for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);

        Route found = null;
        Map<String, String> vars = null;
        boolean pathKnown = false;
        for (Route r : routes) {
            Map<String, String> v = match(r.parts(), parts);
            if (v == null) continue;
            pathKnown = true;
            if (r.method().equals(method)) {
                found = r;
                vars = v;
                break;
            }
        }
        if (found == null) throw new HttpError(pathKnown ? 405 : 404, "no route for " + method + " " + rawPath);

        byte[] body = ex.getRequestBody().readAllBytes();
        Req req = new Req(parseQuery(ex.getRequestURI().getRawQuery()), body,
                ex.getRequestHeaders().getFirst("Content-Type"));
        req.vars.putAll(vars);
        synchronized (store) {
            req.sessionId = sessionCookie(ex);
            Long userId = req.sessionId == null ? null : sessions.get(req.sessionId);
            req.user = userId == null ? null : store.users.get(userId);
            if (!found.open() && req.user == null) throw new HttpError(401, "not logged in");
            return found.handler().handle(req);
        }
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) return null;
        Map<String, String> vars = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("}")) vars.put(p.substring(1, p.length() - 1), path[i]);
            else if (!p.equals(path[i])) return null;
        }
        return vars;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static String sessionCookie(HttpExchange ex) {
        List<String> headers = ex.getRequestHeaders().get("Cookie");
        if (headers == null) return null;
        for (String h : headers) {
            for (String c : h.split(";")) {
                String t = c.trim();
                if (t.startsWith(SESSION_COOKIE + "=")) return t.substring(SESSION_COOKIE.length() + 1);
            }
        }
        return null;
    }
}
