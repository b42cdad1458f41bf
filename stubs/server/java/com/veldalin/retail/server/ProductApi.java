package com.veldalin.retail.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldalin.retail.server.Data.Row;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

/**
 * Part of the replacement back-office server: the categories and products, their analysis and edit.
 * Products and categories belong to the registration; stock, history and figures come from the
 * documents of the session's store (all of them, whatever their status).
 */
final class ProductApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    static void register(Map<String, BackOfficeServer.Api> routes) {
        routes.put("CpdaGetFLList", ProductApi::categories);
        routes.put("CpdaGetList", ProductApi::list);
        routes.put("CpdaGetInfo", ProductApi::info);
        routes.put("CpdaGetMapMark", ProductApi::buyers);
        routes.put("CpdaGetDataAndChart", ProductApi::history);
        routes.put("CpdaGetCompared", c -> compared(c, lines(c, "sales", "XschdId", "salesLines")));
        routes.put("CpdaSave", ProductApi::save);
    }

    /** The category tree, ordered by code (a parent before its children; element 0 the first root). */
    private static Map<String, Object> categories(Call c) {
        List<Row> rows = new ArrayList<>(c.data.table("categories"));
        rows.sort((a, b) -> a.s("fl_code").compareTo(b.s("fl_code")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row r : rows) {
            out.add(copy(r, "fl_code", "fl_name", "it_name"));
        }
        return c.ok(out);
    }

    /** Type "1": the products of category Value and those below it; "2": those whose barcode, code or name contains Value. */
    private static Map<String, Object> list(Call c) {
        String value = c.p("Value"), word = value.toLowerCase();
        Map<String, Integer> stock = stock(c, "");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row p : c.data.table("products")) {
            boolean hit = "1".equals(c.p("Type")) ? p.s("fl_code").startsWith(value)
                    : (p.s("Barcode") + "\n" + p.s("Code") + "\n" + p.s("NameIt") + "\n" + p.s("NameCn")).toLowerCase().contains(word);
            if (hit) {
                Map<String, Object> m = copy(p, "id_no", "NameIt", "NameCn", "Barcode", "Image");
                m.put("Quantity", stock.getOrDefault(p.s("id_no"), 0));
                m.put("S_Price", p.d("S_Price"));
                m.put("S_Discount", p.d("S_Discount"));
                out.add(m);
            }
        }
        return c.ok(out);
    }

    /**
     * The product's fields with its quantities and totals purchased (J, less those returned to
     * suppliers) and sold (C, less those returned by clients), its stock and stock value.
     */
    private static Map<String, Object> info(Call c) {
        List<Object> out = new ArrayList<>();
        Row p = c.data.find("products", "id_no", c.p("id_no"));
        if (p != null) {
            Map<String, Object> m = copy(p, "NameIt", "NameCn", "Barcode", "Code");
            for (String col : new String[]{"S_Price", "S_Discount", "P_Price", "Iva"}) {
                m.put(col, p.d(col));
            }
            List<Row[]> returns = lines(c, "returns", "ThglId", "returnLines");
            sums(m, "J", lines(c, "purchases", "JhrkdId", "purchaseLines"), returns, true);
            sums(m, "C", lines(c, "sales", "XschdId", "salesLines"), returns, false);
            int stock = stock(c, "").getOrDefault(p.s("id_no"), 0);
            m.put("Quantity", stock);
            m.put("TotalPrice", Data.round2(stock * p.d("P_Price")));
            out.add(m);
        }
        return c.ok(out);
    }

    private static void sums(Map<String, Object> m, String prefix, List<Row[]> lines, List<Row[]> returns, boolean toSuppliers) {
        int quantity = 0;
        double total = 0;
        for (Row[] l : lines) {
            quantity += l[1].i("Quantity1");
            total += l[1].d("Total");
        }
        for (Row[] r : returns) {
            if (r[0].s("DocType").equals("进货退货") == toSuppliers) {
                quantity -= r[1].i("Quantity1");
                total -= r[1].d("Total");
            }
        }
        m.put(prefix + "Quantity", quantity);
        m.put(prefix + "Total", Data.round2(total));
    }

    /** The members who bought the product: their place, their spend on it and the day of their last purchase of it. */
    private static Map<String, Object> buyers(Call c) {
        Map<String, Map<String, Object>> byClient = new LinkedHashMap<>();
        for (Row[] l : lines(c, "sales", "XschdId", "salesLines")) {
            Row client = c.data.find("clients", "H_Id_no", l[0].s("H_Id_no"));
            if (client == null) {
                continue;
            }
            Map<String, Object> m = byClient.computeIfAbsent(client.s("H_Id_no"), k -> {
                Map<String, Object> n = copy(client, "H_Name", "H_Address", "H_Zip", "H_City");
                n.put("H_Latitude", client.d("H_Latitude"));
                n.put("H_Longitude", client.d("H_Longitude"));
                n.put("Amount", 0.0);
                return n;
            });
            m.put("Amount", Data.round2((Double) m.get("Amount") + l[1].d("Total")));
            m.put("H_ActivityDate", Data.show(l[0].s("OperatingDate")));
        }
        return c.ok(new ArrayList<>(byClient.values()));
    }

    /** Type JHData / XSData: the purchase / sales lines, newest first; JHChart / XSChart: their monthly sums; JHContrast: per supplier. */
    private static Map<String, Object> history(Call c) {
        String type = c.p("Type");
        boolean purchase = type.startsWith("JH");
        List<Row[]> lines = purchase ? lines(c, "purchases", "JhrkdId", "purchaseLines") : lines(c, "sales", "XschdId", "salesLines");
        List<Map<String, Object>> out = new ArrayList<>();
        if (type.endsWith("Data")) {
            for (Row[] l : lines) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("CLI", l[0].s(purchase ? "Suppliers" : "Client"));
                m.put("OperatingDate", Data.show(l[0].s("OperatingDate")));
                m.put("Price", l[1].d("S_Price1"));
                m.put("Quantity", l[1].i("Quantity1"));
                m.put("Total", l[1].d("Total"));
                m.put("S_Discount", l[1].d("S_Discount"));
                out.add(m);
            }
            Collections.reverse(out);
        } else if (type.endsWith("Chart")) {
            Map<String, double[]> months = new TreeMap<>();
            for (Row[] l : lines) {
                double[] s = months.computeIfAbsent(l[0].s("OperatingDate").substring(0, 6), k -> new double[2]);
                s[0] += l[1].d("Total");
                s[1] += l[1].i("Quantity1");
            }
            for (Map.Entry<String, double[]> e : months.entrySet()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("time", e.getKey());
                m.put("count", (int) e.getValue()[1]);
                m.put("Amount", Data.round2(e.getValue()[0]));
                out.add(m);
            }
        } else if (type.equals("JHContrast")) {
            Map<String, List<Row[]>> bySupplier = new TreeMap<>();
            for (Row[] l : lines) {
                bySupplier.computeIfAbsent(l[0].s("Suppliers"), k -> new ArrayList<>()).add(l);
            }
            for (Map.Entry<String, List<Row[]>> e : bySupplier.entrySet()) {
                out.add(contrast(e.getKey(), e.getValue()));
            }
        } else {
            return c.fail("unknown");
        }
        return c.ok(out);
    }

    private static Map<String, Object> contrast(String supplier, List<Row[]> lines) {
        int quantity = 0;
        double total = 0, prices = 0, min = Double.MAX_VALUE, max = 0;
        for (Row[] l : lines) {
            double price = l[1].d("S_Price1");
            quantity += l[1].i("Quantity1");
            total += l[1].d("Total");
            prices += price;
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Suppliers", supplier);
        m.put("MAXIntDate", Data.show(lines.get(lines.size() - 1)[0].s("OperatingDate")));
        m.put("ASCount", lines.size());
        m.put("Total", Data.round2(total));
        m.put("SUMQuantity", quantity);
        m.put("AVGPQ", Data.round2(total / quantity));
        m.put("MINPrice", min);
        m.put("AVGPrice", Data.round2(prices / lines.size()));
        m.put("MAXPrice", max);
        return m;
    }

    /**
     * The sales lines' totals in the last 12 months (Type "1", time yyyyMM) or 4 quarters (Type "2",
     * time yyyy-Qn), oldest first: RingRatio against the period before, YearOnYear against the same
     * period a year earlier (SAmount / SQuantity the earlier period).
     */
    static Map<String, Object> compared(Call c, List<Row[]> sales) {
        boolean months = "1".equals(c.p("Type"));
        Function<LocalDate, String> key = months ? d -> d.format(MONTH) : d -> d.getYear() + "-Q" + ((d.getMonthValue() + 2) / 3);
        Map<String, double[]> sums = new HashMap<>();
        for (Row[] l : sales) {
            double[] s = sums.computeIfAbsent(key.apply(LocalDate.parse(l[0].s("OperatingDate"), DAY)), k -> new double[2]);
            s[0] += l[1].d("Total");
            s[1] += l[1].i("Quantity1");
        }
        int step = months ? 1 : 3, n = months ? 12 : 4;
        LocalDate first = c.data.today.withDayOfMonth(1);
        first = first.minusMonths((first.getMonthValue() - 1) % step + (long) step * (n - 1));
        List<Map<String, Object>> ring = new ArrayList<>(), year = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            LocalDate d = first.plusMonths((long) step * i);
            ring.add(period(key.apply(d), sums.get(key.apply(d)), sums.get(key.apply(d.minusMonths(step)))));
            year.add(period(key.apply(d), sums.get(key.apply(d)), sums.get(key.apply(d.minusYears(1)))));
        }
        Map<String, Object> reply = c.ok(null);
        reply.put("RingRatio", ring);
        reply.put("YearOnYear", year);
        return reply;
    }

    private static Map<String, Object> period(String time, double[] now, double[] before) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("time", time);
        m.put("Quantity", now == null ? 0 : (int) now[1]);
        m.put("Amount", now == null ? 0 : Data.round2(now[0]));
        m.put("SQuantity", before == null ? 0 : (int) before[1]);
        m.put("SAmount", before == null ? 0 : Data.round2(before[0]));
        return m;
    }

    /** Stores the edit form (Json): names, barcode, code, and the prices, discount and IVA to 2 decimals. */
    private static Map<String, Object> save(Call c) {
        JsonObject json = JsonParser.parseString(c.p("Json")).getAsJsonObject();
        Row p = c.data.find("products", "id_no", json.get("id_no").getAsString());
        for (String col : new String[]{"Barcode", "NameIt", "NameCn", "Code"}) {
            p.put(col, json.get(col).getAsString());
        }
        for (String col : new String[]{"P_Price", "S_Price", "S_Discount", "Iva"}) {
            p.put(col, Data.round2(json.get(col).getAsDouble()));
        }
        return c.ok(new ArrayList<>());
    }

    /**
     * Stock by product in the session's store at the end of day to ("" = now): purchased - returned
     * to suppliers - sold + returned by clients - damaged + surplus.
     */
    static Map<String, Integer> stock(Call c, String to) {
        Map<String, Integer> stock = new HashMap<>();
        for (Row[] l : lines(c, "purchases", "JhrkdId", "purchaseLines", null)) {
            if (upTo(l[0], to)) {
                stock.merge(l[1].s("id_no"), l[1].i("Quantity1"), Integer::sum);
            }
        }
        for (Row[] l : lines(c, "sales", "XschdId", "salesLines", null)) {
            if (upTo(l[0], to)) {
                stock.merge(l[1].s("id_no"), -l[1].i("Quantity1"), Integer::sum);
            }
        }
        for (Row[] l : lines(c, "returns", "ThglId", "returnLines", null)) {
            if (upTo(l[0], to)) {
                stock.merge(l[1].s("id_no"), l[0].s("DocType").equals("进货退货") ? -l[1].i("Quantity1") : l[1].i("Quantity1"), Integer::sum);
            }
        }
        for (Row a : c.data.rows("adjustments", c.session)) {
            if (upTo(a, to)) {
                stock.merge(a.s("id_no"), a.s("Type").equals("报损") ? -a.i("Quantity") : a.i("Quantity"), Integer::sum);
            }
        }
        return stock;
    }

    private static boolean upTo(Row r, String to) {
        return to.isEmpty() || r.s("OperatingDate").compareTo(to) <= 0;
    }

    /** The request's product (id_no) lines of a document kind, oldest first. */
    private static List<Row[]> lines(Call c, String docs, String idCol, String lineTable) {
        return lines(c, docs, idCol, lineTable, c.p("id_no"));
    }

    /** {document, line} of the session's store's documents, for product id (null: every product), oldest first. */
    static List<Row[]> lines(Call c, String docs, String idCol, String lineTable, String id) {
        Map<String, Row> byId = new HashMap<>();
        for (Row d : c.data.rows(docs, c.session)) {
            byId.put(d.s(idCol), d);
        }
        List<Row[]> out = new ArrayList<>();
        for (Row l : c.data.table(lineTable)) {
            Row d = byId.get(l.s(idCol));
            if (d != null && (id == null || l.s("id_no").equals(id))) {
                out.add(new Row[]{d, l});
            }
        }
        out.sort((a, b) -> a[0].s("OperatingDate").compareTo(b[0].s("OperatingDate")));
        return out;
    }

    private static Map<String, Object> copy(Row r, String... cols) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String col : cols) {
            m.put(col, r.s(col));
        }
        return m;
    }
}
