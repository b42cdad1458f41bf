package com.veldalin.retail.server;

import com.veldalin.retail.server.Data.Row;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement back-office server: the clients (members), their cards, points and stored value.
 * A member's sales and payments are those of the session's store (as the sales list shows them); the member, cards and ledgers
 * belong to the registration. A sale's Amount is the sum of its lines; returns give negative payments.
 */
final class ClientApi {
    static void register(Map<String, BackOfficeServer.Api> routes) {
        routes.put("HyglGetList", ClientApi::list);
        routes.put("HyglGetMapMark", ClientApi::mapMarks);
        routes.put("HyglGetInfo", ClientApi::info);
        routes.put("HyglGetPayList", c -> c.ok(payments(c, c.p("H_Id_no"), c.p("PayType"))));
        routes.put("HyglGetCards", ClientApi::cards);
        routes.put("HyglGetCardInt", c -> c.ok(ledger(c, "points", c.p("H_Id_no"))));
        routes.put("HyglGetCardMoney", c -> c.ok(ledger(c, "cardMoney", c.p("H_Id_no"))));
    }

    /** A member's sales: their total, and the date and amount of the last one ("" and 0 without sales). */
    private static final class Sales {
        double total, lastAmount;
        String lastDate = "";
    }

    private static Sales sales(Call c, String id) {
        Sales s = new Sales();
        for (Row sale : c.data.rows("sales", c.session)) {
            if (sale.s("H_Id_no").equals(id)) {
                double amount = 0;
                for (Row line : c.data.table("salesLines")) {
                    if (line.s("XschdId").equals(sale.s("XschdId"))) {
                        amount += line.d("Total");
                    }
                }
                s.total += amount;
                if (sale.s("OperatingDate").compareTo(s.lastDate) >= 0) {
                    s.lastDate = sale.s("OperatingDate");
                    s.lastAmount = amount;
                }
            }
        }
        return s;
    }

    /**
     * SType "1" newest members, "4" buyers by last sale (its amount), "5" buyers by total spent, at most Limit rows ("" all);
     * "0" the members whose name, id or card number contains Word.
     */
    private static Map<String, Object> list(Call c) {
        String type = c.p("SType"), word = c.p("Word").toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row client : c.data.table("clients")) {
            String id = client.s("H_Id_no");
            Sales s = sales(c, id);
            boolean bySales = type.equals("4") || type.equals("5");
            if (type.equals("0") ? !matches(c, client, word) : bySales && s.lastDate.isEmpty()) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (String col : new String[]{"H_Id_no", "H_Name", "H_City", "H_Sex"}) {
                row.put(col, client.s(col));
            }
            LocalDate birth = LocalDate.parse(client.s("H_Birthday"), DateTimeFormatter.BASIC_ISO_DATE);
            row.put("H_Age", String.valueOf(Period.between(birth, c.data.today).getYears()));
            row.put("TypeAmount", Data.round2(type.equals("4") ? s.lastAmount : s.total));
            row.put("TypeDate", Data.show(bySales ? s.lastDate : client.s("H_RegDate")));
            out.add(row);
        }
        if (type.equals("0")) {
            return c.ok(out);
        }
        Comparator<Map<String, Object>> order = type.equals("5")
                ? Comparator.comparing(r -> (Double) r.get("TypeAmount")) : Comparator.comparing(r -> (String) r.get("TypeDate"));
        out.sort(order.reversed());
        int limit = c.p("Limit").isEmpty() ? out.size() : Math.min(out.size(), Integer.parseInt(c.p("Limit")));
        return c.ok(new ArrayList<>(out.subList(0, limit)));
    }

    private static boolean matches(Call c, Row client, String word) {
        if (client.s("H_Name").toLowerCase().contains(word) || client.s("H_Id_no").toLowerCase().contains(word)) {
            return true;
        }
        for (Row card : c.data.table("cards")) {
            if (card.s("H_Id_no").equals(client.s("H_Id_no")) && card.s("C_CardNumber").contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, Object> mapMarks(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row client : c.data.table("clients")) {
            Sales s = sales(c, client.s("H_Id_no"));
            Map<String, Object> row = new LinkedHashMap<>();
            for (String col : new String[]{"H_Name", "H_Address", "H_Zip", "H_City"}) {
                row.put(col, client.s(col));
            }
            row.put("Amount", Data.round2(s.total));
            row.put("H_Latitude", client.d("H_Latitude"));
            row.put("H_Longitude", client.d("H_Longitude"));
            row.put("H_ActivityDate", Data.show(s.lastDate));
            out.add(row);
        }
        return c.ok(out);
    }

    private static Map<String, Object> info(Call c) {
        String id = c.p("H_Id_no");
        Row client = c.data.find("clients", "H_Id_no", id);
        List<Object> data = new ArrayList<>();
        if (client != null) {
            Sales s = sales(c, id);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("H_RegDate", Data.show(client.s("H_RegDate")));
            row.put("H_ActivityDate", Data.show(s.lastDate));
            row.put("Amount", Data.round2(s.total));
            row.put("BankPay", sum(payments(c, id, "1"), "Amount"));
            row.put("CashPay", sum(payments(c, id, "2"), "Amount"));
            row.put("H_Integration", (int) sum(ledger(c, "points", id), "Value"));
            row.put("H_MemberEndDate", Data.show(client.s("H_MemberEndDate")));
            row.put("H_MemberType", client.s("H_MemberType"));
            row.put("H_Money", sum(ledger(c, "cardMoney", id), "Value"));
            row.put("HykQuan", cards(c, id).size());
            data.add(row);
        }
        return c.ok(data);
    }

    private static double sum(List<Map<String, Object>> rows, String col) {
        double sum = 0;
        for (Map<String, Object> r : rows) {
            sum += ((Number) r.get(col)).doubleValue();
        }
        return Data.round2(sum);
    }

    /** PayType "1" bank, "2" cash: the member's sales paid that way and the refunds of their returns (negative), newest first. */
    private static List<Map<String, Object>> payments(Call c, String id, String payType) {
        String col = payType.equals("1") ? "BankPay" : "CashPay";
        List<Map<String, Object>> out = new ArrayList<>();
        for (String table : new String[]{"sales", "returns"}) {
            for (Row doc : c.data.rows(table, c.session)) {
                if (doc.s("H_Id_no").equals(id) && doc.d(col) != 0) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("DocType", doc.s("DocType"));
                    row.put("Amount", table.equals("sales") ? doc.d(col) : -doc.d(col));
                    row.put("OperatingDate", Data.show(doc.s("OperatingDate")));
                    out.add(row);
                }
            }
        }
        return newestFirst(out);
    }

    private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing((Map<String, Object> r) -> r.get("OperatingDate").toString()).reversed());
        return rows;
    }

    private static Map<String, Object> cards(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row card : cards(c, c.p("H_Id_no"))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("C_CardNumber", card.s("C_CardNumber"));
            row.put("C_Status", card.s("C_Status"));
            row.put("GenerateDate", Data.show(card.s("GenerateDate")));
            out.add(row);
        }
        return c.ok(out);
    }

    private static List<Row> cards(Call c, String id) {
        List<Row> out = new ArrayList<>();
        for (Row card : c.data.table("cards")) {
            if (card.s("H_Id_no").equals(id)) {
                out.add(card);
            }
        }
        return out;
    }

    /** The member's rows of the points or cardMoney ledger, newest first, with the name of the store where each happened. */
    private static List<Map<String, Object>> ledger(Call c, String table, String id) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row r : c.data.table(table)) {
            if (r.s("H_Id_no").equals(id)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("CardNumber", r.s("CardNumber"));
                row.put("NodeName", c.data.find("stores", "NodeId", r.s("Node")).s("Name"));
                for (String col : new String[]{"Behavior", "BehaviorInfo", "Operator"}) {
                    row.put(col, r.s(col));
                }
                row.put("Value", r.i("Value"));
                row.put("OperatingDate", Data.show(r.s("OperatingDate")));
                out.add(row);
            }
        }
        return newestFirst(out);
    }
}
