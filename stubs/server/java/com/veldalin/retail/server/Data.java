package com.veldalin.retail.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement back-office server: its data, held in memory as tables of rows and
 * loaded from the seed files (class path seed/). A seed file is a JSON object of tables, each
 * {"cols":[...],"dates":[...],"rows":[[...],...]}; the columns named in "dates" hold day offsets
 * from the loading day (0 = today, -1 = yesterday) and are stored as yyyyMMdd text. Rows of the
 * tables with a NodeId column belong to that store; the others to the whole registration.
 * <p>The tables (their columns are in the seed files):
 * <ul>
 * <li>account.json: registration, stores, staff (also the login accounts: Pass md5, own NodeId,
 * Nodes the "|"-joined stores it may enter, UserLevel the "|"-joined permission codes).</li>
 * <li>clients.json: clients (H_Birthday yyyyMMdd), cards, points and cardMoney (the ledgers of
 * points and stored value, signed whole Values; Node is the store where it happened).</li>
 * <li>products.json: categories, products (stock is derived from the documents), suppliers.</li>
 * <li>documents.json: purchases, returns and sales with their purchaseLines, returnLines and
 * salesLines (line Total already net of its S_Discount; Cost the unit cost); sales Amount = sum
 * of its lines, ActualAmount = Amount - DocDiscount = BankPay + CashPay + CardPay (stored value);
 * a used coupon (coupons.XschdId) is inside its sale's DocDiscount; returns' BankPay/CashPay are
 * refunds (0 for 进货退货, whose Client is the supplier); adjustments (报损 / 报溢 quantities).</li>
 * <li>money.json: costs (office costs; 现金支付 / 银行汇款 ones also appear in cash / bank),
 * cash and bank movements (Amount signed: in > 0, out < 0).</li>
 * </ul>
 */
public final class Data {
    private static final String[] FILES = {"account.json", "clients.json", "products.json", "documents.json", "money.json"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** A table row: column to String, Long (whole numbers) or Double. */
    public static final class Row extends LinkedHashMap<String, Object> {
        public String s(String col) {
            Object v = get(col);
            return v == null ? "" : v.toString();
        }

        public double d(String col) {
            Object v = get(col);
            return v instanceof Number ? ((Number) v).doubleValue() : s(col).isEmpty() ? 0 : Double.parseDouble(s(col));
        }

        public int i(String col) {
            return (int) d(col);
        }
    }

    /** The day the seed was loaded. */
    public final LocalDate today = LocalDate.now();
    private final Map<String, List<Row>> tables = new HashMap<>();

    Data() {
        for (String file : FILES) {
            try (InputStream in = Data.class.getResourceAsStream("/seed/" + file)) {
                if (in == null) {
                    throw new IllegalStateException("seed/" + file + " is not on the class path");
                }
                Reader r = new InputStreamReader(in, StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> t : JsonParser.parseReader(r).getAsJsonObject().entrySet()) {
                    tables.put(t.getKey(), rows(t.getValue().getAsJsonObject()));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private List<Row> rows(JsonObject t) {
        JsonArray cols = t.getAsJsonArray("cols");
        Set<String> dates = new HashSet<>();
        if (t.has("dates")) {
            for (JsonElement d : t.getAsJsonArray("dates")) {
                dates.add(d.getAsString());
            }
        }
        List<Row> rows = new ArrayList<>();
        for (JsonElement e : t.getAsJsonArray("rows")) {
            JsonArray a = e.getAsJsonArray();
            Row row = new Row();
            for (int i = 0; i < cols.size(); i++) {
                String col = cols.get(i).getAsString();
                JsonElement v = a.get(i);
                Object o;
                if (v.isJsonNull()) {
                    o = "";
                } else if (dates.contains(col)) {
                    o = date(v.getAsInt());
                } else if (v.getAsJsonPrimitive().isNumber()) {
                    String n = v.getAsString();
                    o = n.contains(".") || n.contains("e") || n.contains("E") ? (Object) v.getAsDouble() : (Object) v.getAsLong();
                } else {
                    o = v.getAsString();
                }
                row.put(col, o);
            }
            rows.add(row);
        }
        return rows;
    }

    /** Every row of a table (the live list: writes go into it). */
    public List<Row> table(String name) {
        List<Row> t = tables.get(name);
        if (t == null) {
            throw new IllegalArgumentException("no table " + name);
        }
        return t;
    }

    /** The rows of a store-level table that belong to the session's store. */
    public List<Row> rows(String name, BackOfficeServer.Session s) {
        List<Row> out = new ArrayList<>();
        for (Row r : table(name)) {
            if (r.s("NodeId").equals(s.nodeId)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The first row whose col equals value, or null. */
    public Row find(String name, String col, String value) {
        for (Row r : table(name)) {
            if (r.s(col).equals(value)) {
                return r;
            }
        }
        return null;
    }

    /** yyyyMMdd of the day at offset days from the loading day. */
    public String date(int offset) {
        return today.plusDays(offset).format(DAY);
    }

    /** yyyyMMdd as yyyy-MM-dd, the form the app shows. */
    public static String show(String day) {
        return day.length() == 8 ? day.substring(0, 4) + "-" + day.substring(4, 6) + "-" + day.substring(6) : day;
    }

    /** Money to 2 decimals. */
    public static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Money as text with two decimals and a point. */
    public static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** part of whole as "x.xx%" (0 when whole is 0). */
    public static String pct(double part, double whole) {
        return String.format(Locale.ROOT, "%.2f%%", whole == 0 ? 0 : part / whole * 100);
    }
}
