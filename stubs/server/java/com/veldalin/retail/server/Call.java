package com.veldalin.retail.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the replacement back-office server: one request as an endpoint sees it (its form
 * fields, the caller's session, the data) and the replies it builds.
 */
public final class Call {
    /** Reply messages by key: Chinese, Italian, English (the request's Lang picks one). */
    private static final Map<String, String[]> MSG = new HashMap<>();

    static {
        MSG.put("ok", new String[]{"操作成功", "Operazione riuscita", "Done"});
        MSG.put("sign", new String[]{"请求签名错误", "Firma della richiesta non valida", "Invalid request signature"});
        MSG.put("unknown", new String[]{"未知接口", "Servizio sconosciuto", "Unknown service"});
        MSG.put("session", new String[]{"登录已过期，请重新登录", "Sessione scaduta, accedi di nuovo", "Session expired, please log in again"});
        MSG.put("login", new String[]{"用户名或密码错误", "Utente o password errati", "Wrong user or password"});
        MSG.put("node", new String[]{"该账号无权进入此门店", "L'utente non può accedere a questo negozio", "This account may not enter this store"});
        MSG.put("userExists", new String[]{"该账号已存在", "Questo utente esiste già", "This user already exists"});
        MSG.put("noStaff", new String[]{"员工不存在", "Dipendente non trovato", "No such staff member"});
        MSG.put("oldPass", new String[]{"原密码错误", "La vecchia password è errata", "The old password is wrong"});
    }

    public final BackOfficeServer server;
    public final Data data;
    public final Map<String, String> form;
    /** The caller's login; null only in Login. */
    public BackOfficeServer.Session session;

    Call(BackOfficeServer server, Data data, Map<String, String> form) {
        this.server = server;
        this.data = data;
        this.form = form;
    }

    /** A form field, "" when absent. */
    public String p(String name) {
        String v = form.get(name);
        return v == null ? "" : v;
    }

    /** The message for key in the request's language. */
    public String msg(String key) {
        return msg(key, p("Lang"));
    }

    public static String msg(String key, String lang) {
        String[] t = MSG.get(key);
        return t["Chinese".equals(lang) ? 0 : "Italian".equals(lang) ? 1 : 2];
    }

    /** Status "1". Build data from maps and ArrayLists: Gson 2.8 fails on some JDK collections (e.g. Collections.emptyList()) on Java 17. */
    public Map<String, Object> ok(Object data) {
        return reply("1", msg("ok"), data);
    }

    public Map<String, Object> fail(String key) {
        return reply("0", msg(key), null);
    }

    /** {"status","msg","data"}; data is left out when null. */
    public static Map<String, Object> reply(String status, String msg, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("msg", msg);
        if (data != null) {
            r.put("data", data);
        }
        return r;
    }

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
