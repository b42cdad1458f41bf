package com.veldalin.retail.server;

import com.veldalin.retail.server.Data.Row;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement back-office server: purchase, return and sales documents and their lines.
 * A list holds the session's store's documents that pass the request's filters (Word in the
 * number, counterparty, operator or invoice number; StartDate..EndDate, "" = no bound; Status and
 * DocType, "不定义" / "未定义" / "" = any), newest first; a document's Amount is the sum of its
 * lines' Totals and the list's totals are the sums of its rows.
 */
final class DocumentApi {
    static void register(Map<String, BackOfficeServer.Api> routes) {
        routes.put("JhrkdDjbList", c -> list(c, "purchases", "purchaseLines", "JhrkdId", "Suppliers"));
        routes.put("JhrkdGetCplb", c -> lines(c, "purchaseLines", "JhrkdId", "Quantity1", "S_Price1", "Total"));
        routes.put("ThglDjbList", c -> list(c, "returns", "returnLines", "ThglId", "Client", "DocType"));
        routes.put("ThglGetCplb", c -> lines(c, "returnLines", "ThglId", "Quantity1", "Price", "S_Discount", "S_Discount_2",
                "S_Discount_3", "S_Discount_4", "Total"));
        routes.put("XschdDjbList", DocumentApi::sales);
        routes.put("XschdGetCplb", c -> lines(c, "salesLines", "XschdId", "Quantity1", "S_Price1", "S_Discount", "Total"));
    }

    /** Purchases and returns: {Amount, djb:[{id, Status, [DocType,] party, Operator, OperatingDate, Amount}]}. */
    private static Map<String, Object> list(Call c, String table, String lineTable, String id, String party, String... extra) {
        Map<String, Double> amounts = amounts(c, lineTable, id);
        List<Map<String, Object>> djb = new ArrayList<>();
        double total = 0;
        for (Row r : find(c, table, id, party)) {
            Map<String, Object> row = head(r, id, party, extra);
            double amount = amounts.getOrDefault(r.s(id), 0.0);
            row.put("Amount", Data.round2(amount));
            total += amount;
            djb.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Amount", Data.round2(total));
        data.put("djb", djb);
        return c.ok(data);
    }

    /**
     * Sales: {Amount, DocDiscount, ActualAmount, djb:[...]}; ClientId keeps one client's sales and
     * PayType "1" / "2" those paid (at least partly) by bank / in cash.
     */
    private static Map<String, Object> sales(Call c) {
        Map<String, Double> amounts = amounts(c, "salesLines", "XschdId");
        String client = c.p("ClientId"), pay = c.p("PayType").equals("1") ? "BankPay" : c.p("PayType").equals("2") ? "CashPay" : "";
        List<Map<String, Object>> djb = new ArrayList<>();
        double amount = 0, discount = 0;
        for (Row r : find(c, "sales", "XschdId", "Client", "FatturaId")) {
            if (!client.isEmpty() && !client.equals(r.s("H_Id_no")) || !pay.isEmpty() && r.d(pay) <= 0) {
                continue;
            }
            Map<String, Object> row = head(r, "XschdId", "Client", "DocType", "FatturaId");
            double a = amounts.getOrDefault(r.s("XschdId"), 0.0), d = r.d("DocDiscount");
            row.put("DocDiscount", Data.round2(d));
            row.put("Amount", Data.round2(a));
            row.put("ActualAmount", Data.round2(a - d));
            amount += a;
            discount += d;
            djb.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Amount", Data.round2(amount));
        data.put("DocDiscount", Data.round2(discount));
        data.put("ActualAmount", Data.round2(amount - discount));
        data.put("djb", djb);
        return c.ok(data);
    }

    /** The lines of document c.p(id), each with its product's names, barcode, code and image. */
    private static Map<String, Object> lines(Call c, String table, String id, String... cols) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row l : c.data.table(table)) {
            if (!l.s(id).equals(c.p(id))) {
                continue;
            }
            Row p = c.data.find("products", "id_no", l.s("id_no"));
            Map<String, Object> row = new LinkedHashMap<>();
            for (String col : new String[]{"NameIt", "NameCn", "Barcode", "Code", "Image"}) {
                row.put(col, p == null ? "" : p.s(col));
            }
            for (String col : cols) {
                row.put(col, l.get(col));
            }
            out.add(row);
        }
        return c.ok(out);
    }

    /** The session's documents that pass Word, StartDate, EndDate, Status and DocType, newest first. */
    private static List<Row> find(Call c, String table, String id, String... words) {
        String word = c.p("Word").toLowerCase(), start = c.p("StartDate"), end = c.p("EndDate");
        List<Row> out = new ArrayList<>();
        for (Row r : c.data.rows(table, c.session)) {
            String day = r.s("OperatingDate");
            boolean hit = word.isEmpty() || r.s(id).toLowerCase().contains(word) || r.s("Operator").toLowerCase().contains(word);
            for (String col : words) {
                hit |= r.s(col).toLowerCase().contains(word);
            }
            if (hit && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)
                    && any(c.p("Status"), r.s("Status")) && any(c.p("DocType"), r.s("DocType"))) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparing((Row r) -> r.s("OperatingDate") + r.s(id)).reversed());
        return out;
    }

    private static boolean any(String filter, String value) {
        return filter.isEmpty() || filter.equals("不定义") || filter.equals("未定义") || filter.equals(value);
    }

    /** Document id to the sum of its lines' Totals. */
    private static Map<String, Double> amounts(Call c, String lineTable, String id) {
        Map<String, Double> sums = new HashMap<>();
        for (Row l : c.data.table(lineTable)) {
            sums.merge(l.s(id), l.d("Total"), Double::sum);
        }
        return sums;
    }

    /** The row's id, Status, extra columns, party, Operator and OperatingDate (yyyy-MM-dd). */
    private static Map<String, Object> head(Row r, String id, String party, String... extra) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(id, r.s(id));
        row.put("Status", r.s("Status"));
        for (String col : extra) {
            row.put(col, r.s(col));
        }
        row.put(party, r.s(party));
        row.put("Operator", r.s("Operator"));
        row.put("OperatingDate", Data.show(r.s("OperatingDate")));
        return row;
    }
}
