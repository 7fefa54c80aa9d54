/*
 * Stand-in for the app's backend servers, which cannot be had here (New_ServerApi, ServerApi,
 * New_JP5APi, New_FileServerApi, JP3Api and the update server). One small HTTP server on
 * 127.0.0.1 answers the paths the app calls from its own state, kept in memory and seeded from
 * seed.json beside this file (made-up content). The app is pointed at it by the system property
 * xsj.backend=127.0.0.1:PORT, which makes ApiModel send every request here with the original host
 * in the X-Original-Host header.
 *
 * This file holds the server itself (routing, the ApiResponse envelope, accounts and sessions);
 * each area of the app has its routes and state in its own file beside it (Accounts, Library,
 * ...), seeded from that area's section of seed.json.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class Backend {

    /** The header that carries the host the app meant to call. */
    public static final String ORIGINAL_HOST = "X-Original-Host";
    /** Codes the app handles: 200 success; 1000102 token invalid; 1000103 account problem; 9 no data. */
    public static final int OK = 200;
    public static final int TOKEN_INVALID = 1000102;
    public static final int BAD_REQUEST = 400;
    public static final int NOT_FOUND = 404;
    static final long TOKEN_LIFETIME_SECONDS = 7 * 24 * 3600;

    /** One handler a route: the request in, the ApiResponse data (or an Error, or a Raw answer) out. */
    interface Handler {
        Object handle(Request request);
    }

    /** An answer sent as it is, outside the ApiResponse envelope (files, plain JSON documents). */
    static class Raw {
        final int status;
        final String contentType;
        final byte[] bytes;

        Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A request as the handlers see it. */
    public static class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;
        /** The values of the route's {name} segments. */
        final Map<String, String> params = new HashMap<>();

        Request(String method, String host, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        /** The value of a {name} segment of the route. */
        String param(String name) {
            return params.get(name);
        }

        /** A parameter of the query string, decoded, or null. */
        String queryParam(String name) {
            if (query == null) return null;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                if (decode(key).equals(name)) return eq < 0 ? "" : decode(pair.substring(eq + 1));
            }
            return null;
        }

        private static String decode(String s) {
            try {
                return java.net.URLDecoder.decode(s, "UTF-8");
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }

        JsonObject json() {
            JsonElement e = body == null || body.isEmpty() ? null : new JsonParser().parse(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        String field(String name) {
            JsonElement e = json().get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public String header(String name) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                if (h.getKey().equalsIgnoreCase(name)) return h.getValue();
            }
            return null;
        }
    }

    /** A failed answer: the app's ApiResponse with this code and message. */
    static class Error {
        final int code;
        final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    /** Accounts and sessions, as the seed file shapes them. An account has a user name, a phone, or both. */
    static class Account {
        long id;
        String userName;
        String phone;
        String password;
        String name;
        int gender;
        String idcard;
        long createTime;
        /** The WeChat account bound to it: the code the WeChat app hands the app for it, or null. */
        String wechat;
        /** A student of the JP3 timing platform (its logins and password checks). */
        boolean jp3;
    }

    static class Session {
        String token;
        String user;
        long expires;
    }

    static class Seed {
        List<Account> accounts = new ArrayList<>();
        List<Session> sessions = new ArrayList<>();
        Map<String, Long> adInterval = new HashMap<>();
    }

    final Gson gson = new Gson();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final List<Request> received = Collections.synchronizedList(new ArrayList<>());
    private final JsonObject seed;
    final Seed state;
    private HttpServer server;

    // The areas, each with its routes and state in its own file.
    final Accounts accounts;
    final Library library;
    final Home home;
    final Videos videos;
    final Questions questions;
    final Training training;
    final CarFeel carFeel;
    final Clues clues;
    final Timing timing;
    final Reservations reservations;
    final Mine mine;
    final Around around;

    public Backend() {
        try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        state = gson.fromJson(seed, Seed.class);
        // The routing table: method and path (without the leading slash; a {name} segment takes
        // any value), for every host.
        route("POST", "User/Token/Renewal", this::tokenRenewal);
        route("POST", "app/adsinternal/data", this::adInterval);
        accounts = new Accounts(this);
        library = new Library(this);
        home = new Home(this);
        videos = new Videos(this);
        questions = new Questions(this);
        training = new Training(this);
        carFeel = new CarFeel(this);
        clues = new Clues(this);
        timing = new Timing(this);
        reservations = new Reservations(this);
        mine = new Mine(this);
        around = new Around(this);
    }

    void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** An area's section of seed.json read into its state type (a new instance when the section is absent). */
    <T> T seed(String area, Class<T> type) {
        JsonElement section = seed.get(area);
        try {
            return section == null ? type.getDeclaredConstructor().newInstance() : gson.fromJson(section, type);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(type + " needs a no-argument constructor", e);
        }
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The requests received so far, oldest first. */
    public List<Request> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The session of a token, or null when none is live. */
    public String userOfToken(String token) {
        Session s = session(token);
        return s == null ? null : s.user;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k, v.isEmpty() ? "" : v.get(0)));
        java.net.URI uri = exchange.getRequestURI();
        // A target that starts with "//" (the OSS client's, for an IP endpoint) is all path, not an authority.
        String path = ((uri.getScheme() == null && uri.getAuthority() != null ? uri.getAuthority() : "") + uri.getPath()).replaceFirst("^/+", "");
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestHeaders().getFirst(ORIGINAL_HOST),
                path, exchange.getRequestURI().getRawQuery(), headers, readBody(exchange.getRequestBody()));
        received.add(request);
        Handler handler = match(request);
        int status = 200;
        Map<String, Object> response = new LinkedHashMap<>();
        Object result = null;
        if (handler != null) {
            synchronized (this) {
                result = handler.handle(request);
            }
        }
        if (result instanceof Raw) {
            Raw raw = (Raw) result;
            exchange.getResponseHeaders().set("Content-Type", raw.contentType);
            exchange.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(raw.bytes);
            }
            return;
        }
        if (handler == null) {
            status = 404;
            response.put("code", NOT_FOUND);
            response.put("message", "no such path: " + path);
            response.put("success", false);
        } else {
            if (result instanceof Error) {
                response.put("code", ((Error) result).code);
                response.put("message", ((Error) result).message);
                response.put("success", false);
            } else {
                response.put("code", OK);
                response.put("message", "ok");
                response.put("data", result);
                response.put("success", true);
            }
        }
        byte[] bytes = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The handler of the request's method and path: an exact route first, else one whose {name} segments take the rest. */
    private Handler match(Request request) {
        Handler exact = routes.get(request.method + " " + request.path);
        if (exact != null) return exact;
        String[] parts = request.path.split("/");
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String[] key = route.getKey().split(" ", 2);
            String[] pattern = key[1].split("/");
            if (!key[0].equals(request.method) || pattern.length != parts.length) continue;
            Map<String, String> params = new HashMap<>();
            boolean same = true;
            for (int i = 0; i < parts.length && same; i++) {
                if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                    params.put(pattern[i].substring(1, pattern[i].length() - 1), parts[i]);
                } else {
                    same = pattern[i].equals(parts[i]);
                }
            }
            if (same) {
                request.params.putAll(params);
                return route.getValue();
            }
        }
        return null;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    Session session(String token) {
        if (token == null || token.isEmpty()) return null;
        long now = System.currentTimeMillis() / 1000;
        for (Session s : state.sessions) {
            if (s.token.equals(token) && s.expires > now) return s;
        }
        return null;
    }

    Session newSession(String user) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.user = user;
        s.expires = System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS;
        state.sessions.add(s);
        return s;
    }

    Account account(String userFlag) {
        if (userFlag == null) return null;
        for (Account a : state.accounts) {
            if (userFlag.equals(a.phone) || userFlag.equals(a.userName)) return a;
        }
        return null;
    }

    /** The account of the live token the request carries (YXC-Token), or null. */
    Account user(Request r) {
        Session s = session(r.header(TOKEN_HEADER));
        return s == null ? null : account(s.user);
    }

    /** The SMS code the stand-in last issued to this phone (what the student reads on the phone), or null. */
    public String smsCode(String phone) {
        synchronized (this) {
            return accounts.code(phone);
        }
    }

    /** User/Token/Renewal {Client, UserFlag}: a live token of that user gives a new one; the old one lasts until it expires. */
    private Object tokenRenewal(Request r) {
        Session old = session(r.header(TOKEN_HEADER));
        Account account = account(String.valueOf(r.field("UserFlag")));
        if (old == null || account == null || !(old.user.equals(account.phone) || old.user.equals(account.userName))) {
            return new Error(TOKEN_INVALID, "登录已失效，请重新登录");
        }
        Session s = newSession(old.user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", s.token);
        data.put("expires", s.expires);
        return data;
    }

    /** app/adsinternal/data: the seconds away after which the app shows the splash ad again. */
    private Object adInterval(Request r) {
        return state.adInterval;
    }

    /** The request header that carries the new API's token, as JP5ApiRequestInterceptor sends it. */
    static final String TOKEN_HEADER = "YXC-Token";
}
