package com.veldalin.retail.server;

import com.veldalin.retail.server.Data.Row;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Part of the replacement back-office server: the client statistics (HyglGetChart, by Type), over
 * the registration's clients and cards, the session's store's sales (a sale's amount is its
 * BankPay + CashPay + CardPay; a member sale has an H_Id_no) and the points / stored-value ledgers.
 * A member is active in a month when it bought in the store that month, and lost in a month when
 * it bought the month before but not in it. Distributions (sex, age, cycle = membership length,
 * zip) have at most ten slices whose percentages add up to 100: the app's pie takes no more.
 */
final class ClientChartApi {
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");
    private static final String[] DIMS = {"sex", "age", "cycle", "zip"};
    private static final String[] AGES = {"<20", "20-29", "30-39", "40-49", "50-59", "60+"};

    static void register(Map<String, BackOfficeServer.Api> routes) {
        routes.put("HyglGetChart", ClientChartApi::chart);
    }

    private static Map<String, Object> chart(Call c) {
        switch (c.p("Type")) {
            case "JBXX":
                return c.ok(base(c));
            case "HYZB":
                return c.ok(ratio(c, c.p("Date").isEmpty() ? YearMonth.from(c.data.today).format(MONTH) : c.p("Date")));
            case "JFJE":
                Map<String, Object> data = new HashMap<>();
                data.put("jifen", ledger(c.data.table("points")));
                data.put("jine", ledger(c.data.table("cardMoney")));
                return c.ok(data);
            case "ZZL":
            case "KDJ":
            case "HYD":
            case "LSL":
                return c.ok(series(c, c.p("Type")));
            default:
                return c.fail("unknown");
        }
    }

    private static Map<String, Object> base(Call c) {
        List<Row> clients = c.data.table("clients"), cards = c.data.table("cards"), sales = c.data.rows("sales", c.session);
        Map<String, Object> jbxx = new LinkedHashMap<>();
        jbxx.put("CardQuantity", cards.size());
        jbxx.put("NonActivation", count(cards, "C_Status", "未激活"));
        jbxx.put("Activation", count(cards, "C_Status", "激活"));
        jbxx.put("Prohibited", count(cards, "C_Status", "禁用"));
        jbxx.put("MemberQuantity", clients.size());
        jbxx.put("SVIPQuantity", count(clients, "H_MemberType", "SVIP"));
        jbxx.put("Activity", Data.pct(spent(sales, YearMonth.from(c.data.today).format(MONTH)).size(), clients.size()));
        double all = 0, members = 0;
        for (Row s : sales) {
            all += amount(s);
            members += s.s("H_Id_no").isEmpty() ? 0 : amount(s);
        }
        jbxx.put("SalesRatio", Data.pct(members, all));
        jbxx.put("Average", Data.money(clients.isEmpty() ? 0 : members / clients.size()));
        return pies(c, jbxx, clients, null, 0);
    }

    /** HYZB: the month's turnover, its members' part and who bought, by the same distributions. */
    private static Map<String, Object> ratio(Call c, String month) {
        List<Row> sales = c.data.rows("sales", c.session);
        Map<String, Double> spent = spent(sales, month);
        List<Row> buyers = new ArrayList<>();
        for (Row client : c.data.table("clients")) {
            if (spent.containsKey(client.s("H_Id_no"))) {
                buyers.add(client);
            }
        }
        double all = 0, members = 0;
        for (Row s : sales) {
            all += s.s("OperatingDate").startsWith(month) ? amount(s) : 0;
        }
        for (Row b : buyers) {
            members += spent.get(b.s("H_Id_no"));
        }
        Map<String, Object> jbxx = new LinkedHashMap<>();
        jbxx.put("AllAmount", Data.money(all));
        jbxx.put("CardAmount", Data.money(members));
        jbxx.put("MemberQuantity", buyers.size());
        jbxx.put("Activity", Data.pct(members, all));
        return pies(c, jbxx, buyers, spent, members);
    }

    /**
     * jbxx and the four distributions of the clients; with spent (HYZB: what each spent in the
     * month, members their sum) each slice also has its turnover.
     */
    private static Map<String, Object> pies(Call c, Map<String, Object> jbxx, List<Row> clients, Map<String, Double> spent, double members) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("jbxx", jbxx);
        for (String dim : DIMS) {
            List<Map<String, Object>> pie = new ArrayList<>();
            List<List<Row>> groups = groups(c, dim, clients);
            double[] shares = shares(groups);
            for (int i = 0; i < groups.size(); i++) {
                Map<String, Object> slice = slice(c, dim, groups.get(i));
                if (spent == null) {
                    slice.put("Percent", shares[i]);
                } else {
                    double amount = 0;
                    for (Row r : groups.get(i)) {
                        amount += spent.get(r.s("H_Id_no"));
                    }
                    slice.put("CPercent", shares[i]);
                    slice.put("Amount", Data.money(amount));
                    slice.put("APercent", Data.pct(amount, members));
                    slice.put("Avg", Data.money(amount / groups.get(i).size()));
                }
                pie.add(slice);
            }
            data.put(dim, pie);
        }
        return data;
    }

    /**
     * ZZL new members, KDJ the members' average ticket (PercentA its change on the month before),
     * HYD active members (PercentA of the members registered by then), LSL lost members (PercentA
     * of the month before's active ones): one row a month, from the first month with a member or
     * a sale up to this one.
     */
    private static List<Map<String, Object>> series(Call c, String type) {
        List<Row> clients = c.data.table("clients"), sales = c.data.rows("sales", c.session);
        YearMonth now = YearMonth.from(c.data.today), m = now;
        for (Row r : clients) {
            m = min(m, r.s("H_RegDate"));
        }
        for (Row s : sales) {
            m = min(m, s.s("OperatingDate"));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        Set<String> before = new HashSet<>();
        double ticketBefore = 0;
        for (; !m.isAfter(now); m = m.plusMonths(1)) {
            String month = m.format(MONTH);
            Map<String, Double> spent = spent(sales, month);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("time", month);
            if (type.equals("ZZL")) {
                int joined = 0;
                for (Row r : clients) {
                    joined += r.s("H_RegDate").startsWith(month) ? 1 : 0;
                }
                row.put("count", joined);
            } else if (type.equals("KDJ")) {
                double amount = 0;
                int tickets = 0;
                for (Row s : sales) {
                    if (s.s("OperatingDate").startsWith(month) && !s.s("H_Id_no").isEmpty()) {
                        amount += amount(s);
                        tickets++;
                    }
                }
                double ticket = tickets == 0 ? 0 : amount / tickets;
                row.put("count", (int) ticket);
                row.put("PercentA", ticketBefore == 0 ? "-" : String.format(Locale.ROOT, "%+.2f%%", 100 * (ticket - ticketBefore) / ticketBefore));
                ticketBefore = ticket;
            } else if (type.equals("HYD")) {
                int members = 0;
                for (Row r : clients) {
                    members += r.s("H_RegDate").compareTo(month + "99") < 0 ? 1 : 0;
                }
                row.put("count", spent.size());
                row.put("PercentA", Data.pct(spent.size(), members));
            } else {
                Set<String> lost = new HashSet<>(before);
                lost.removeAll(spent.keySet());
                row.put("count", lost.size());
                row.put("PercentA", Data.pct(lost.size(), before.size()));
            }
            before = spent.keySet();
            out.add(row);
        }
        return out;
    }

    /** JFJE: per month with entries, the sum of the ledger's positive values and of its negative ones (as a positive figure). */
    private static List<Map<String, Object>> ledger(List<Row> ledger) {
        Map<String, long[]> months = new TreeMap<>();
        for (Row r : ledger) {
            long v = Math.round(r.d("Value"));
            months.computeIfAbsent(r.s("OperatingDate").substring(0, 6), k -> new long[2])[v < 0 ? 1 : 0] += Math.abs(v);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, long[]> e : months.entrySet()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("time", e.getKey());
            row.put("InInteg", e.getValue()[0]);
            row.put("OutInteg", e.getValue()[1]);
            out.add(row);
        }
        return out;
    }

    /** What each member spent on the store's sales of the month (yyyyMM). */
    private static Map<String, Double> spent(List<Row> sales, String month) {
        Map<String, Double> spent = new HashMap<>();
        for (Row s : sales) {
            if (s.s("OperatingDate").startsWith(month) && !s.s("H_Id_no").isEmpty()) {
                spent.merge(s.s("H_Id_no"), amount(s), Double::sum);
            }
        }
        return spent;
    }

    /**
     * The clients grouped by a distribution's slice, in the slices' order (zip: the most frequent
     * first, the eleventh and later folded into one "other" slice); empty slices left out.
     */
    private static List<List<Row>> groups(Call c, String dim, List<Row> clients) {
        Map<String, List<Row>> groups = new LinkedHashMap<>();
        if (dim.equals("sex")) {
            groups.put("F", new ArrayList<>());
            groups.put("M", new ArrayList<>());
        } else if (!dim.equals("zip")) {
            for (int i = 0; i < (dim.equals("age") ? AGES.length : 4); i++) {
                groups.put(String.valueOf(i), new ArrayList<>());
            }
        }
        for (Row r : clients) {
            groups.computeIfAbsent(key(c, dim, r), k -> new ArrayList<>()).add(r);
        }
        List<List<Row>> out = new ArrayList<>();
        for (List<Row> g : groups.values()) {
            if (!g.isEmpty()) {
                out.add(g);
            }
        }
        if (dim.equals("zip")) {
            out.sort((a, b) -> b.size() - a.size());
            while (out.size() > 10) {
                out.get(9).addAll(out.remove(10));
            }
        }
        return out;
    }

    /** A client's slice: the sex, the index of its age bracket or membership length, or the zip; "" unknown. */
    private static String key(Call c, String dim, Row r) {
        switch (dim) {
            case "sex":
                return r.s("H_Sex");
            case "zip":
                return r.s("H_Zip");
            case "age":
                if (r.s("H_Birthday").length() != 8) {
                    return "";
                }
                long age = ChronoUnit.YEARS.between(LocalDate.parse(r.s("H_Birthday"), DateTimeFormatter.BASIC_ISO_DATE), c.data.today);
                return String.valueOf(Math.min(AGES.length - 1, Math.max(0, (age - 10) / 10)));
            default:
                if (r.s("H_RegDate").length() != 8) {
                    return "";
                }
                long months = ChronoUnit.MONTHS.between(LocalDate.parse(r.s("H_RegDate"), DateTimeFormatter.BASIC_ISO_DATE), c.data.today);
                return String.valueOf(months < 6 ? 0 : months < 12 ? 1 : months < 24 ? 2 : 3);
        }
    }

    /** A slice's Name (in the request's language) and Count. */
    private static Map<String, Object> slice(Call c, String dim, List<Row> group) {
        String key = key(c, dim, group.get(0)), lang = c.p("Lang");
        int t = "Chinese".equals(lang) ? 0 : "Italian".equals(lang) ? 1 : 2;
        String name;
        if (dim.equals("zip") && group.size() > 1 && !key.equals(key(c, dim, group.get(group.size() - 1)))) {
            name = new String[]{"其他", "Altri", "Other"}[t];
        } else if (key.isEmpty()) {
            name = new String[]{"未知", "Sconosciuto", "Unknown"}[t];
        } else if (dim.equals("sex")) {
            name = key.equals("F") ? new String[]{"女", "Donna", "Female"}[t] : key.equals("M") ? new String[]{"男", "Uomo", "Male"}[t] : key;
        } else if (dim.equals("age")) {
            name = AGES[Integer.parseInt(key)];
        } else if (dim.equals("cycle")) {
            name = new String[][]{{"0-6个月", "0-6 mesi", "0-6 months"}, {"6-12个月", "6-12 mesi", "6-12 months"},
                    {"1-2年", "1-2 anni", "1-2 years"}, {"2年以上", "oltre 2 anni", "over 2 years"}}[Integer.parseInt(key)][t];
        } else {
            name = key;
        }
        Map<String, Object> slice = new LinkedHashMap<>();
        slice.put("Name", name);
        slice.put("Count", group.size());
        return slice;
    }

    /** The groups' shares of their total in percent, to 2 decimals, the last one making them add up to 100. */
    private static double[] shares(List<List<Row>> groups) {
        int total = 0;
        for (List<Row> g : groups) {
            total += g.size();
        }
        double[] shares = new double[groups.size()];
        double sum = 0;
        for (int i = 0; i < shares.length; i++) {
            shares[i] = i == shares.length - 1 ? Data.round2(100 - sum) : Data.round2(100.0 * groups.get(i).size() / total);
            sum += shares[i];
        }
        return shares;
    }

    private static YearMonth min(YearMonth m, String day) {
        YearMonth d = day.length() < 6 ? m : YearMonth.parse(day.substring(0, 6), MONTH);
        return d.isBefore(m) ? d : m;
    }

    private static int count(List<Row> rows, String col, String value) {
        int n = 0;
        for (Row r : rows) {
            n += r.s(col).equals(value) ? 1 : 0;
        }
        return n;
    }

    private static double amount(Row sale) {
        return sale.d("BankPay") + sale.d("CashPay") + sale.d("CardPay");
    }

}
