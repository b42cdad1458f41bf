package com.veldalin.retail.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldalin.retail.server.Data.Row;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement back-office server: office costs, cash and bank movements of the
 * session's store. The lists take Word (a piece of the row's text, any case; "" = all) and
 * StartDate / EndDate (yyyyMMdd, inclusive; "" = no bound) and give the rows newest first.
 */
final class CostApi {
    static void register(Map<String, BackOfficeServer.Api> routes) {
        routes.put("OfficeCostGetList", CostApi::costs);
        routes.put("OfficeCostAdd", CostApi::addCost);
        routes.put("CashAccounGetList", c -> movements(c, "cash"));
        routes.put("BankAccountGetList", c -> movements(c, "bank"));
    }

    /** Office costs: List of the matching rows and Total, the sum of their amounts. */
    private static Map<String, Object> costs(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        double total = 0;
        for (Row r : select(c, "costs", "EntryDate", "BuyProject", "Purchaser", "Payment", "Note")) {
            Map<String, Object> row = new LinkedHashMap<>();
            for (String col : new String[]{"BuyProject", "Payment", "Purchaser"}) {
                row.put(col, r.s(col));
            }
            row.put("EntryDate", Data.show(r.s("EntryDate")));
            row.put("BuyAmount", r.d("BuyAmount"));
            total += r.d("BuyAmount");
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("Total", Data.round2(total));
        data.put("List", list);
        return c.ok(data);
    }

    /**
     * Stores the cost in Json dated today; one paid in cash or by bank transfer also goes out of
     * that account, as the seed's do.
     */
    private static Map<String, Object> addCost(Call c) {
        JsonObject j = JsonParser.parseString(c.p("Json")).getAsJsonObject();
        List<Row> costs = c.data.table("costs");
        Row cost = new Row();
        cost.put("CostId", String.format("BG%05d", costs.size() + 1));
        for (String col : new String[]{"BuyProject", "Purchaser", "Payment", "Note"}) {
            cost.put(col, j.get(col).getAsString());
        }
        cost.put("BuyAmount", j.get("BuyAmount").getAsDouble());
        cost.put("EntryDate", c.data.date(0));
        cost.put("NodeId", c.session.nodeId);
        cost.put("Creator", c.session.user);
        costs.add(cost);
        String account = cost.s("Payment").equals("现金支付") ? "cash" : cost.s("Payment").equals("银行汇款") ? "bank" : null;
        if (account != null) {
            Row move = new Row();
            move.put("Objects", cost.s("BuyProject"));
            move.put("BType", "办公费用");
            move.put("OperatingDate", cost.s("EntryDate"));
            move.put("Amount", -cost.d("BuyAmount"));
            move.put("NodeId", cost.s("NodeId"));
            c.data.table(account).add(move);
        }
        return c.ok(new ArrayList<>());
    }

    /** Cash or bank: the matching movements, S-totals over them and totals over the account. */
    private static Map<String, Object> movements(Call c, String table) {
        List<Row> rows = select(c, table, "OperatingDate", "Objects", "BType");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Row r : rows) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Objects", r.s("Objects"));
            row.put("BType", r.s("BType"));
            row.put("OperatingDate", Data.show(r.s("OperatingDate")));
            row.put("Amount", r.d("Amount"));
            list.add(row);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        totals(data, "S", rows);
        totals(data, "", c.data.rows(table, c.session));
        data.put("List", list);
        return c.ok(data);
    }

    /** In (the amounts > 0), Out (the others, as a positive sum) and Balance = In - Out. */
    private static void totals(Map<String, Object> data, String prefix, List<Row> rows) {
        double in = 0, out = 0;
        for (Row r : rows) {
            if (r.d("Amount") > 0) {
                in += r.d("Amount");
            } else {
                out -= r.d("Amount");
            }
        }
        data.put(prefix + "TotalIn", Data.round2(in));
        data.put(prefix + "TotalOut", Data.round2(out));
        data.put(prefix + "TotalBalance", Data.round2(in - out));
    }

    /** The session's rows of table with the date column in range and Word in a text column. */
    private static List<Row> select(Call c, String table, String date, String... text) {
        String word = c.p("Word").toLowerCase(), from = c.p("StartDate"), to = c.p("EndDate");
        List<Row> rows = c.data.rows(table, c.session), out = new ArrayList<>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            Row r = rows.get(i);
            String day = r.s(date);
            boolean found = word.isEmpty();
            for (String col : text) {
                found |= r.s(col).toLowerCase().contains(word);
            }
            if (found && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                out.add(r);
            }
        }
        // stable: rows of one day keep the newest stored first
        out.sort((a, b) -> b.s(date).compareTo(a.s(date)));
        return out;
    }
}
