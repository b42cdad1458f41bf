package com.veldalin.retail.server;

import com.veldalin.retail.server.Data.Row;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Part of the replacement back-office server: sales analytics (YxcxGetChart) and the data query
 * (XscxGetOverView, XscxGetChart, XscxGetCompared), all over the session's store. A document's
 * amount and quantity are the sums of its lines' Total and Quantity1; 进货退货 returns go back to
 * suppliers, the other returns (销售退货, 退货发票) come from clients. Stock value is the quantity
 * derived from the documents and adjustments up to a day, at each product's P_Price.
 */
final class AnalyticsApi {
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");
    /** Upper bounds of the price bands (unit price); the last band has none. */
    private static final double[] BANDS = {10, 20, 50, 100, 200};

    static void register(Map<String, BackOfficeServer.Api> routes) {
        routes.put("YxcxGetChart", AnalyticsApi::salesChart);
        routes.put("XscxGetOverView", AnalyticsApi::overview);
        routes.put("XscxGetChart", AnalyticsApi::queryChart);
        routes.put("XscxGetCompared", c -> ProductApi.compared(c, ProductApi.lines(c, "sales", "XschdId", "salesLines", null)));
    }

    /** A document line with its document. */
    private static final class Line {
        final Row doc, line;

        Line(Row doc, Row line) {
            this.doc = doc;
            this.line = line;
        }

        String day() {
            return doc.s("OperatingDate");
        }

        double total() {
            return line.d("Total");
        }

        double quantity() {
            return line.d("Quantity1");
        }
    }

    /** The lines of the store's purchases, sales or returns dated from..to ("" = no bound). */
    private static List<Line> lines(Call c, String table, String from, String to) {
        String id = id(table);
        String lineTable = table.equals("purchases") ? "purchaseLines" : table.equals("sales") ? "salesLines" : "returnLines";
        Map<String, Row> docs = new HashMap<>();
        for (Row d : c.data.rows(table, c.session)) {
            if (in(d.s("OperatingDate"), from, to)) {
                docs.put(d.s(id), d);
            }
        }
        List<Line> out = new ArrayList<>();
        for (Row l : c.data.table(lineTable)) {
            Row d = docs.get(l.s(id));
            if (d != null) {
                out.add(new Line(d, l));
            }
        }
        return out;
    }

    private static String id(String table) {
        return table.equals("purchases") ? "JhrkdId" : table.equals("sales") ? "XschdId" : "ThglId";
    }

    private static boolean in(String day, String from, String to) {
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private static boolean toSupplier(Row ret) {
        return ret.s("DocType").equals("进货退货");
    }

    private static String month(YearMonth m) {
        return m.format(MONTH);
    }

    /** The n months ending with this month, oldest first. */
    private static List<YearMonth> lastMonths(Call c, int n) {
        List<YearMonth> out = new ArrayList<>();
        for (int i = n - 1; i >= 0; i--) {
            out.add(YearMonth.from(c.data.today).minusMonths(i));
        }
        return out;
    }

    private static void add(Map<String, double[]> sums, String key, double... v) {
        double[] s = sums.computeIfAbsent(key, k -> new double[v.length]);
        for (int i = 0; i < v.length; i++) {
            s[i] += v[i];
        }
    }

    private static double[] get(Map<String, double[]> sums, String key, int n) {
        double[] s = sums.get(key);
        return s == null ? new double[n] : s;
    }

    /** The stock value at the end of day to ("" = now), at purchase prices. */
    private static double stockValue(Call c, String to) {
        double value = 0;
        for (Map.Entry<String, Integer> e : ProductApi.stock(c, to).entrySet()) {
            value += e.getValue() * c.data.find("products", "id_no", e.getKey()).d("P_Price");
        }
        return Data.round2(value);
    }

    // ---- YxcxGetChart ----

    private static Map<String, Object> salesChart(Call c) {
        switch (c.p("Type")) {
            case "JBXX":
                return c.ok(list(baseInfo(c)));
            case "YHQ":
                return c.ok(coupons(c));
            case "YHB":
                return c.ok(offers(c));
            case "KDL":
            case "LRL":
                return ratios(c, monthly(c, c.p("Type").equals("KDL")));
            case "JGZB":
                return c.ok(priceShare(c, c.p("Date").isEmpty() ? month(YearMonth.from(c.data.today)) : c.p("Date")));
            case "NDBG":
                return c.ok(yearReport(c));
            default:
                return c.fail("unknown");
        }
    }

    private static List<Object> list(Object row) {
        List<Object> out = new ArrayList<>();
        out.add(row);
        return out;
    }

    /** Coupons by status; products ("single") and orders with and without offer or coupon. */
    private static Map<String, Object> baseInfo(Call c) {
        Map<String, Object> r = new LinkedHashMap<>();
        String[][] kinds = {{"Total", ""}, {"Used", "已使用"}, {"Unused", "未使用"}, {"Expired", "已过期"}};
        Set<String> withCoupon = new HashSet<>();
        for (Row coupon : c.data.rows("coupons", c.session)) {
            withCoupon.add(coupon.s("XschdId"));
        }
        for (String[] k : kinds) {
            int n = 0;
            double amount = 0;
            for (Row coupon : c.data.rows("coupons", c.session)) {
                if (k[1].isEmpty() || coupon.s("Status").equals(k[1])) {
                    n++;
                    amount += coupon.d("Amount");
                }
            }
            r.put("Coupon" + k[0] + "Count", n);
            r.put("Coupon" + k[0] + "Amount", Data.money(amount));
        }
        Set<String> sorts = new HashSet<>(), products = new HashSet<>();
        Set<String> yBatch = new HashSet<>(), nBatch = new HashSet<>(), yQuan = new HashSet<>(), nQuan = new HashSet<>();
        for (Line l : lines(c, "sales", "", "")) {
            String id = l.line.s("id_no");
            sorts.add(c.data.find("products", "id_no", id).s("fl_code"));
            products.add(id);
            (l.line.d("S_Discount") > 0 ? yBatch : nBatch).add(id);
            (withCoupon.contains(l.doc.s("XschdId")) ? yQuan : nQuan).add(id);
        }
        r.put("SingleSortCount", sorts.size());
        r.put("SingleProductCount", products.size());
        r.put("SingleYBatchCount", yBatch.size());
        r.put("SingleYQuanCount", yQuan.size());
        r.put("SingleNBatchCount", nBatch.size());
        r.put("SingleNQuanCount", nQuan.size());
        int orders = 0, yOrders = 0;
        for (Row sale : c.data.rows("sales", c.session)) {
            orders++;
            yOrders += withCoupon.contains(sale.s("XschdId")) ? 1 : 0;
        }
        r.put("OrderTotalCount", orders);
        r.put("OrderYCount", yOrders);
        r.put("OrderNCount", orders - yOrders);
        return r;
    }

    /** Per month of the last 12: coupon amounts issued (InInteg) and used (OutInteg). */
    private static List<Object> coupons(Call c) {
        Map<String, double[]> sums = new HashMap<>();
        for (Row coupon : c.data.rows("coupons", c.session)) {
            add(sums, coupon.s("IssueDate").substring(0, 6), coupon.d("Amount"), 0);
            if (coupon.s("UseDate").length() == 8) {
                add(sums, coupon.s("UseDate").substring(0, 6), 0, coupon.d("Amount"));
            }
        }
        List<Object> out = new ArrayList<>();
        for (YearMonth m : lastMonths(c, 12)) {
            double[] s = get(sums, month(m), 2);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("time", month(m));
            r.put("InInteg", Data.round2(s[0]));
            r.put("OutInteg", Data.round2(s[1]));
            out.add(r);
        }
        return out;
    }

    /**
     * Per month of the last 12: sales (InInteg) and document discounts (OutInteg); InPercent the
     * share of the sales made on discounted documents, OutPercent the discounts over the sales,
     * DocTotal the number of sales documents.
     */
    private static List<Object> offers(Call c) {
        Map<String, double[]> docAmount = new HashMap<>();
        for (Line l : lines(c, "sales", "", "")) {
            add(docAmount, l.doc.s("XschdId"), l.total());
        }
        Map<String, double[]> sums = new HashMap<>();
        for (Row sale : c.data.rows("sales", c.session)) {
            double amount = get(docAmount, sale.s("XschdId"), 1)[0], discount = sale.d("DocDiscount");
            add(sums, sale.s("OperatingDate").substring(0, 6), amount, discount, discount > 0 ? amount : 0, 1);
        }
        List<Object> out = new ArrayList<>();
        for (YearMonth m : lastMonths(c, 12)) {
            double[] s = get(sums, month(m), 4);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("time", month(m));
            r.put("InInteg", Data.round2(s[0]));
            r.put("OutInteg", Data.round2(s[1]));
            r.put("InPercent", Data.pct(s[2], s[0]));
            r.put("OutPercent", Data.pct(s[1], s[0]));
            r.put("DocTotal", (int) s[3]);
            out.add(r);
        }
        return out;
    }

    /**
     * Per month (yyyyMM) of the store's sales: the number of sales documents (guests) when guests,
     * else the profit rate in % of the sales lines (Total less Quantity1 x Cost).
     */
    private static Map<String, Number> monthly(Call c, boolean guests) {
        Map<String, Number> out = new HashMap<>();
        if (guests) {
            for (Row sale : c.data.rows("sales", c.session)) {
                out.merge(sale.s("OperatingDate").substring(0, 6), 1L, (a, b) -> a.longValue() + b.longValue());
            }
            return out;
        }
        Map<String, double[]> sums = new HashMap<>();
        for (Line l : lines(c, "sales", "", "")) {
            add(sums, l.day().substring(0, 6), l.total(), l.total() - l.quantity() * l.line.d("Cost"));
        }
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            out.put(e.getKey(), e.getValue()[0] == 0 ? 0 : Data.round2(e.getValue()[1] / e.getValue()[0] * 100));
        }
        return out;
    }

    /**
     * Top-level YearOnYear and RingRatio rows {time, SAmount, Amount} for the last 12 months:
     * Amount the month's value, SAmount the same month a year before or the month before.
     */
    private static Map<String, Object> ratios(Call c, Map<String, Number> values) {
        List<Object> year = new ArrayList<>(), ring = new ArrayList<>();
        for (YearMonth m : lastMonths(c, 12)) {
            year.add(ratio(month(m), values, month(m.minusYears(1))));
            ring.add(ratio(month(m), values, month(m.minusMonths(1))));
        }
        Map<String, Object> r = c.ok(null);
        r.put("YearOnYear", year);
        r.put("RingRatio", ring);
        return r;
    }

    private static Map<String, Object> ratio(String time, Map<String, Number> values, String before) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("time", time);
        r.put("SAmount", values.getOrDefault(before, 0));
        r.put("Amount", values.getOrDefault(time, 0));
        return r;
    }

    /**
     * The month's sales (jbxx) and their split over unit-price bands: per band with sales its
     * share of the turnover (Count, % in hundredths adding up to 100), Amount and Quantity.
     */
    private static Map<String, Object> priceShare(Call c, String month) {
        double[][] bands = new double[BANDS.length + 1][2];
        double total = 0, quantity = 0;
        for (Line l : lines(c, "sales", month + "01", month + "31")) {
            int b = 0;
            while (b < BANDS.length && l.line.d("S_Price1") >= BANDS[b]) {
                b++;
            }
            bands[b][0] += l.total();
            bands[b][1] += l.quantity();
            total += l.total();
            quantity += l.quantity();
        }
        // largest remainder: the shares in hundredths of a percent add up to exactly 10000
        long[] share = new long[bands.length];
        long left = total == 0 ? 0 : 10000;
        for (int b = 0; b < bands.length; b++) {
            share[b] = total == 0 ? 0 : (long) Math.floor(bands[b][0] / total * 10000);
            left -= share[b];
        }
        for (; left > 0; left--) {
            int best = -1;
            for (int b = 0; b < bands.length; b++) {
                double rest = bands[b][0] / total * 10000 - share[b];
                if (bands[b][0] > 0 && (best < 0 || rest > bands[best][0] / total * 10000 - share[best])) {
                    best = b;
                }
            }
            share[best]++;
        }
        List<Object> price = new ArrayList<>();
        for (int b = 0; b < bands.length; b++) {
            if (bands[b][1] > 0) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("Name", b == 0 ? "0-" + (int) BANDS[0] : b == BANDS.length ? (int) BANDS[b - 1] + "+" : (int) BANDS[b - 1] + "-" + (int) BANDS[b]);
                r.put("Count", share[b] / 100.0);
                r.put("Amount", Data.money(bands[b][0]));
                r.put("Quantity", (long) bands[b][1]);
                price.add(r);
            }
        }
        Map<String, Object> jbxx = new LinkedHashMap<>();
        jbxx.put("TotalAmount", Data.round2(total));
        jbxx.put("TotalQuantity", (long) quantity);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("jbxx", jbxx);
        out.put("price", price);
        return out;
    }

    /**
     * One row per year, from the store's first document (at least last year) to this one. Damaged
     * and Overflow are valued at P_Price, Stock at the year's end; DayTurnover the sales over the
     * year's days (so far); Multiple the cost of the goods sold over the stock. The score Fraction
     * is 0.6 x the profit margin plus 10 x the multiple (at most 4), at most 100: below 40 is low
     * (Evaluation 1), below 70 normal (2), else good (3).
     */
    private static List<Object> yearReport(Call c) {
        int now = c.data.today.getYear(), first = now - 1;
        for (String t : new String[]{"purchases", "sales", "returns"}) {
            for (Row d : c.data.rows(t, c.session)) {
                first = Math.min(first, Integer.parseInt(d.s("OperatingDate").substring(0, 4)));
            }
        }
        List<Object> out = new ArrayList<>();
        for (int y = first; y <= now; y++) {
            String from = y + "0101", to = y + "1231";
            double purchase = 0, purchaseReturn = 0, sales = 0, salesReturn = 0, damaged = 0, overflow = 0, cost = 0;
            for (Line l : lines(c, "purchases", from, to)) {
                purchase += l.total();
            }
            for (Line l : lines(c, "returns", from, to)) {
                if (toSupplier(l.doc)) {
                    purchaseReturn += l.total();
                } else {
                    salesReturn += l.total();
                }
            }
            for (Line l : lines(c, "sales", from, to)) {
                sales += l.total();
                cost += l.quantity() * l.line.d("Cost");
            }
            for (Row a : c.data.rows("adjustments", c.session)) {
                if (in(a.s("OperatingDate"), from, to)) {
                    double v = a.d("Quantity") * c.data.find("products", "id_no", a.s("id_no")).d("P_Price");
                    damaged += a.s("Type").equals("报损") ? v : 0;
                    overflow += a.s("Type").equals("报溢") ? v : 0;
                }
            }
            double stock = stockValue(c, to);
            int days = y == now ? c.data.today.getDayOfYear() : LocalDate.of(y, 12, 31).getDayOfYear();
            double margin = sales == 0 ? 0 : (sales - cost) / sales * 100;
            double multiple = stock <= 0 ? 0 : cost / stock;
            double fraction = Math.max(0, Math.min(100, 0.6 * margin + 10 * Math.min(multiple, 4)));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("Year", String.valueOf(y));
            r.put("Purchase", Data.round2(purchase));
            r.put("PurchaseReturn", Data.round2(purchaseReturn));
            r.put("Sales", Data.round2(sales));
            r.put("SalesReturn", Data.round2(salesReturn));
            r.put("Damaged", Data.round2(damaged));
            r.put("Overflow", Data.round2(overflow));
            r.put("Stock", stock);
            r.put("DayTurnover", Data.round2(sales / days));
            r.put("ProfitAmount", Data.round2(sales - cost));
            r.put("ProfitMargin", Data.round2(margin));
            r.put("Multiple", Data.round2(multiple));
            r.put("Fraction", Data.round2(fraction));
            r.put("Evaluation", fraction < 40 ? "1" : fraction < 70 ? "2" : "3");
            out.add(r);
        }
        return out;
    }

    // ---- data query ----

    /** Stock value and document counts and amounts between StartDate and EndDate ("" = no bound). */
    private static Map<String, Object> overview(Call c) {
        String from = c.p("StartDate"), to = c.p("EndDate");
        Map<String, double[]> sums = new HashMap<>();
        Map<String, Set<String>> docs = new HashMap<>();
        for (String t : new String[]{"purchases", "sales", "returns"}) {
            for (Line l : lines(c, t, from, to)) {
                String kind = "JH", all = kind;
                if (t.equals("sales")) {
                    kind = l.doc.s("DocType").equals("发票") ? "FP" : "LD";
                    all = "XS";
                } else if (t.equals("returns")) {
                    kind = toSupplier(l.doc) ? "JHT" : l.doc.s("DocType").equals("退货发票") ? "FPT" : "LDT";
                    all = toSupplier(l.doc) ? kind : "XST";
                }
                for (String k : kind.equals(all) ? new String[]{kind} : new String[]{kind, all}) {
                    add(sums, k, l.total());
                    docs.computeIfAbsent(k, x -> new HashSet<>()).add(l.doc.s(id(t)));
                }
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("LastSync", Data.show(c.data.find("registration", "RegId", c.session.regId).s("LastSync")));
        r.put("Inventory", stockValue(c, to));
        for (String k : new String[]{"JH", "JHT", "LD", "FP", "XS", "FPT", "LDT", "XST"}) {
            r.put(k + "count", docs.getOrDefault(k, new HashSet<>()).size());
            r.put(k + "Amount", Data.round2(get(sums, k, 1)[0]));
        }
        return c.ok(list(r));
    }

    /**
     * FL: sales per top-level category, CP: per product of category CpflCode ("" = all), between
     * the dates; JH, XS, TH: purchases, sales and returns per month (yyyyMM) with documents.
     * Amount the lines' Total, count their quantity.
     */
    private static Map<String, Object> queryChart(Call c) {
        String type = c.p("Type"), code = c.p("CpflCode");
        boolean chinese = c.p("Lang").equals("Chinese");
        String table = type.equals("JH") ? "purchases" : type.equals("TH") ? "returns" : "sales";
        Map<String, double[]> sums = new TreeMap<>();
        for (Line l : lines(c, table, c.p("StartDate"), c.p("EndDate"))) {
            String key = l.day().substring(0, 6);
            if (type.equals("FL") || type.equals("CP")) {
                Row product = c.data.find("products", "id_no", l.line.s("id_no"));
                key = type.equals("FL") ? product.s("fl_code").substring(0, 2) : product.s("fl_code") + " " + product.s("id_no");
                if (type.equals("CP") && !product.s("fl_code").startsWith(code)) {
                    continue;
                }
            }
            add(sums, key, l.total(), l.quantity());
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            String time = e.getKey();
            if (type.equals("FL")) {
                time = c.data.find("categories", "fl_code", time).s(chinese ? "fl_name" : "it_name");
            } else if (type.equals("CP")) {
                time = c.data.find("products", "id_no", time.substring(time.indexOf(' ') + 1)).s(chinese ? "NameCn" : "NameIt");
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("time", time);
            r.put("Amount", Data.round2(e.getValue()[0]));
            r.put("count", (long) e.getValue()[1]);
            out.add(r);
        }
        return c.ok(out);
    }
}
