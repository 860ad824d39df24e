// Stand-in for the servers the app talks to, which can't be had here: the company's booking API (WebService),
// the route server (PolyLineHelper), the 3-word-address server (What3WordsV3, class W3wApi) and the hosted web
// pages. One HTTP server on 127.0.0.1; the app reaches it through the "csandroidx.servers" system property
// (WebServiceConstants.serverUrl). The booking API answers an endpoint path of WebService at the end of the
// request path, whatever base path comes before it (/api/, /rest/).
package com.dravoria.csandroidx.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
    public static final String SERVERS_PROPERTY = "csandroidx.servers";
    private static StandInServer shared;

    final Store store = new Store();
    private final Dispatch dispatch = new Dispatch(store);
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<>());
    private final AtomicInteger answering = new AtomicInteger();
    private final Filter counting = new Filter() {
        @Override
        public void doFilter(HttpExchange ex, Chain chain) throws IOException {
            answering.incrementAndGet();
            try {
                chain.doFilter(ex);
            } finally {
                answering.decrementAndGet();
            }
        }

        @Override
        public String description() {
            return "counts the requests being answered";
        }
    };
    private HttpServer http;
    private ExecutorService executor;

    public StandInServer() {
        AccountApi.register(this, store);
        RideApi.register(this, store, dispatch);
        PaymentApi.register(this, store);
    }

    /** The server shared by the tests of this JVM (class loader): started once, and the app pointed at it. */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            StandInServer s = new StandInServer();
            IOException[] failure = new IOException[1];
            // Started from a daemon thread: the server's threads inherit it and never keep the JVM alive.
            Thread starter = new Thread(() -> {
                try {
                    s.start(0);
                } catch (IOException e) {
                    failure[0] = e;
                }
            }, "stand-in-server-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (failure[0] != null || s.http == null) {
                throw new IllegalStateException("stand-in server could not start", failure[0]);
            }
            shared = s;
        }
        System.setProperty(SERVERS_PROPERTY, shared.url());
        return shared;
    }

    /** Starts on 127.0.0.1 at the port (0: any free port). */
    public synchronized StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::api).getFilters().add(counting);
        http.createContext("/route", new RouteApi()).getFilters().add(counting);
        http.createContext("/v3/", new W3wApi()).getFilters().add(counting);
        http.createContext("/Payment/Addcard", ex -> Pages.addCard(ex, this)).getFilters().add(counting);
        http.createContext("/Trip/", ex -> Pages.trip(ex, this)).getFilters().add(counting);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
        store.baseUrl = url();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    // ---- for runs and tests

    /** Plays the taxi dispatch system and the driver's app for booked jobs. */
    public Dispatch dispatch() {
        return dispatch;
    }

    /** Back to the seed data: no riders, jobs or cards. */
    public void reset() {
        synchronized (store) {
            store.load();
            dispatch.written.clear();
        }
        requestLog.clear();
    }

    /** A rider registered directly, as one who signed up earlier. */
    public void addRider(String phone, String email, String password, String name) {
        synchronized (store) {
            Store.User u = new Store.User();
            u.id = store.nextUserId++;
            u.name = name;
            u.email = email;
            u.phone = phone;
            store.setPassword(u, password);
            store.users.put(Json.digits(phone), u);
        }
    }

    /** The last SMS text the server would have sent to the number (any formatting), or null. */
    public String lastSms(String phone) {
        synchronized (store) {
            return store.lastSms.get(Json.digits(phone));
        }
    }

    /** The last e-mail text the server would have sent to the address, or null. */
    public String lastEmail(String address) {
        synchronized (store) {
            return store.lastEmail.get(address.trim().toLowerCase());
        }
    }

    /** The push token the rider's last login or registration carried. */
    public String pushToken(String phone) {
        synchronized (store) {
            Store.User u = store.user(phone);
            return u == null ? null : u.fcmToken;
        }
    }

    /** A company setting such as CabSnapperPayment ("1" cash, "2" cards, "3" both) or PaymentType ("1" Stripe, "2" PG). */
    public void setSetting(String key, String value) {
        synchronized (store) {
            JsonObject s = store.settings.computeIfAbsent(key, k -> Json.obj("Key", k, "Name", k, "Description", ""));
            s.addProperty("Value", value);
        }
    }

    /** The company's phone number (any formatting), as its office would change it. */
    public void setCompanyPhone(String phone) {
        synchronized (store) {
            store.company.addProperty("PhoneNumber", phone);
        }
    }

    /** The Android app version GetAppVersionFromCompany answers. */
    public void setAppVersion(double version) {
        synchronized (store) {
            store.appVersion.addProperty("AndroidAppVersion", version);
        }
    }

    /** Every access token handed out so far stops working (401), as when they expire; refresh tokens still work. */
    public void expireAccessTokens() {
        synchronized (store) {
            store.sessions.values().forEach(s -> s.expiresAt = 0);
        }
    }

    /** Stores a card for the rider directly, as the gateway's own pages would (e.g. one that has since expired). */
    public int addCard(String phone, String gateway, String number, int month, int year) {
        synchronized (store) {
            return PaymentApi.keepCard(store, gateway, phone, "Card holder", number, month + "", year + "").id;
        }
    }

    /** Whether a request is being answered now. */
    public boolean busy() {
        return answering.get() > 0;
    }

    /** "METHOD path?query" of every request so far. */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    // ---- booking API dispatch

    interface Handler {
        JsonElement handle(Req r);
    }

    static class Req {
        String method;
        List<String> params = new ArrayList<>();
        Map<String, String> query = new LinkedHashMap<>();
        JsonObject body = new JsonObject();
        String authorization;
        Store.User user;
        boolean hasBody;
    }

    private static class Route {
        String method;
        String[] segments;
        boolean open;
        Handler handler;
    }

    /** Registers an endpoint; open ones answer without an Authorization header. */
    void route(String method, String path, boolean open, Handler handler) {
        Route r = new Route();
        r.method = method;
        r.segments = path.split("/");
        r.open = open;
        r.handler = handler;
        routes.add(r);
    }

    private void api(HttpExchange ex) throws IOException {
        String rawQuery = ex.getRequestURI().getRawQuery();
        requestLog.add(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (rawQuery == null ? "" : "?" + rawQuery));
        try {
            List<String> path = new ArrayList<>();
            for (String s : ex.getRequestURI().getPath().split("/")) {
                if (!s.isEmpty()) {
                    path.add(s);
                }
            }
            Req req = new Req();
            req.method = ex.getRequestMethod().toUpperCase();
            Route route = match(req, path);
            if (route == null) {
                send(ex, 404, Json.envelope("No HTTP resource was found that matches the request URI", null));
                return;
            }
            req.query = query(rawQuery);
            String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                JsonElement body = Store.parse(text);
                if (!body.isJsonObject()) {
                    throw new ApiError(400, "The request body must be a JSON object");
                }
                req.body = body.getAsJsonObject();
                req.hasBody = true;
            }
            req.authorization = ex.getRequestHeaders().getFirst("Authorization");
            JsonElement answer;
            synchronized (store) {
                req.user = store.authorised(req.authorization);
                if (!route.open && req.user == null) {
                    throw new ApiError(401, "Authorization has been denied for this request.");
                }
                answer = route.handler.handle(req);
            }
            send(ex, 200, answer);
        } catch (ApiError e) {
            send(ex, e.code, Json.envelope(e.getMessage(), null));
        } catch (RuntimeException e) {
            System.err.println("stand-in server: " + ex.getRequestURI() + ": " + e);
            send(ex, 400, Json.envelope("The request is invalid.", null));
        }
    }

    /** The route whose path is the longest tail of the request path, with its {params} taken. */
    private Route match(Req req, List<String> path) {
        Route best = null;
        for (Route r : routes) {
            int n = r.segments.length;
            if (!r.method.equals(req.method) || n > path.size() || (best != null && best.segments.length >= n)) {
                continue;
            }
            List<String> params = new ArrayList<>();
            boolean ok = true;
            for (int i = 0; i < n && ok; i++) {
                String want = r.segments[i], got = path.get(path.size() - n + i);
                if (want.startsWith("{")) {
                    params.add(got);
                } else {
                    ok = want.equalsIgnoreCase(got);
                }
            }
            if (ok) {
                best = r;
                req.params = params;
            }
        }
        return best;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
                q.putIfAbsent(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int code, JsonElement body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", Json.GSON.toJson(body));
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in alone: java ... StandInServer [port]. */
    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }
}
