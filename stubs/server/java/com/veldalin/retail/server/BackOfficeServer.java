package com.veldalin.retail.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The replacement back-office server (the real one cannot be had): it answers the app's POST form
 * requests at {@code <base><Name>.php} with a JSON object, from data held in memory (see Data).
 * Each module's endpoints are registered by its own class (AccountApi, ClientApi, ...).
 */
public final class BackOfficeServer {
    /** One endpoint: the whole JSON reply, computed from the data and the request's fields. */
    public interface Api {
        Map<String, Object> answer(Call c);
    }

    /** A login: the account and the store and registration it entered. */
    public static final class Session {
        public final String user, regId, nodeId, terminal;

        Session(String user, String regId, String nodeId, String terminal) {
            this.user = user;
            this.regId = regId;
            this.nodeId = nodeId;
            this.terminal = terminal;
        }
    }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Api> routes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private Data data = new Data();
    private HttpServer http;

    public BackOfficeServer() {
        AccountApi.register(routes);
        ClientApi.register(routes);
        ClientChartApi.register(routes);
        StaffApi.register(routes);
        ProductApi.register(routes);
        DocumentApi.register(routes);
        CostApi.register(routes);
        AnalyticsApi.register(routes);
    }

    /** Listens on 127.0.0.1 at a free port. */
    public BackOfficeServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/apis/LaoBanTong/", this::exchange);
        http.start();
        return this;
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/apis/LaoBanTong/";
    }

    /** Reloads the seed and closes every session. */
    public synchronized void reset() {
        data = new Data();
        sessions.clear();
    }

    /** Ends every session: the next call but Login answers status "-1". */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    public synchronized Data data() {
        return data;
    }

    /** Opens a session and returns its token, the PassToken of the later calls. */
    synchronized String open(String user, String regId, String nodeId, String terminal) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, new Session(user, regId, nodeId, terminal));
        return token;
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replaceFirst("\\.php$", "");
        Map<String, Object> reply;
        try {
            reply = answer(name, form(ex.getRequestBody()));
        } catch (RuntimeException e) {
            // an endpoint's fault: printed, and answered so that the app shows it
            e.printStackTrace();
            reply = Call.reply("0", e.toString(), null);
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized Map<String, Object> answer(String name, Map<String, String> form) {
        Call c = new Call(this, data, form);
        String time = c.p("TimeStamp"), key = c.p("Key");
        if (!key.equalsIgnoreCase(Call.md5(time)) || !c.p("Token").equalsIgnoreCase(Call.md5(key + time))) {
            return c.fail("sign");
        }
        Api api = routes.get(name);
        if (api == null) {
            return c.fail("unknown");
        }
        if (!name.equals("Login")) {
            Session s = sessions.get(c.p("PassToken"));
            if (s == null || !s.user.equals(c.p("User"))) {
                return Call.reply("-1", c.msg("session"), null);
            }
            c.session = s;
        }
        return api.answer(c);
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
