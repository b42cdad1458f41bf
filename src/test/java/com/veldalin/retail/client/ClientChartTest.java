/*
 * Exercises the member chart screen against the harness server's seed data. Each test logs in,
 * opens the screen, waits through settle for its chain of requests to end, then compares labels
 * and chart texts with figures recomputed here from the same tables. Charts are read through
 * drawn, which hands a view a Canvas that only records drawText strings, so pie legends and the
 * last points of line and bar charts become plain lists. Sales are filtered to store S01, buyers
 * are distinct non-empty member ids, and pct prints two decimals with 0 for an empty whole.
 */
package com.veldalin.retail.client;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.veldalin.retail.AppHarness;
import com.veldalin.retail.R;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Data.Row;
import com.veldalin.retail.utils.MonPickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 9: the seven tabs of ClientChartActivity on the replacement server (store S01 for admin). */
public class ClientChartTest extends AppHarness {
    /**
     * Months are yyyyMM strings, the prefix of the yyyyMMdd values in OperatingDate and H_RegDate,
     * so that sales and count can match them with startsWith.
     */
    private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    @Test
    public void baseDataFromTheChartButtonAndItsPies() {
        MenuActivity menu = login();
        GridView grid = menu.findViewById(R.id.gridview);
        // Menu cell 0 opens ClientActivity; its chart button must start ClientChartActivity, which
        // is checked by class name before the screen is built from that intent.
        grid.performItemClick(null, 0, 0);
        ClientActivity list = Robolectric.buildActivity(ClientActivity.class, nextActivity(menu)).setup().get();
        list.chart.performClick();
        Intent next = nextActivity(list);
        assertEquals(ClientChartActivity.class.getName(), next.getComponent().getClassName());
        ClientChartActivity a = loaded(Robolectric.buildActivity(ClientChartActivity.class, next).setup().get());

        // Both lists are whole tables with no store filter, while sales below are S01 only.
        List<Row> cards = table("cards"), clients = table("clients");
        double all = sales("").stream().mapToDouble(ClientChartTest::amount).sum();
        // all is every S01 sale's paid amount, and members is the part whose sale carries a member
        // id; salesRatio is members over all.
        double members = sales("").stream().filter(s -> !s.s("H_Id_no").isEmpty()).mapToDouble(ClientChartTest::amount).sum();
        // Each row holds the label's view id as text, its caption and the value, and the label
        // must read "caption : value". Activity is this month's distinct buyers over every client,
        // and average divides member sales by the client count.
        String[][] expected = {
                {R.id.lbl_cardQuantity + "", a.getString(R.string.cardQuantity), "" + cards.size()},
                {R.id.lbl_nonActivation + "", a.getString(R.string.nonActivation), "" + count(cards, "C_Status", "未激活")},
                {R.id.lbl_activation + "", a.getString(R.string.activation), "" + count(cards, "C_Status", "激活")},
                {R.id.lbl_prohibited + "", a.getString(R.string.prohibited), "" + count(cards, "C_Status", "禁用")},
                {R.id.lbl_memberQuantity + "", a.getString(R.string.memberQuantity), "" + clients.size()},
                {R.id.lbl_sVIPQuantity + "", a.getString(R.string.sVIPQuantity), "" + count(clients, "H_MemberType", "SVIP")},
                {R.id.lbl_activity + "", a.getString(R.string.activity), pct(buyers(thisMonth()).size(), clients.size())},
                {R.id.lbl_salesRatio + "", a.getString(R.string.salesRatio), pct(members, all)},
                {R.id.lbl_average + "", a.getString(R.string.average), String.format("%.2f", members / clients.size())}};
        for (String[] e : expected) {
            // The id was stored as a string only so that one array could hold it; it is parsed
            // back here.
            assertEquals(e[1] + " : " + e[2], text(a, Integer.parseInt(e[0])));
        }
        // Women are clients whose H_Sex starts with "F"; every other client is counted as male.
        int women = count(clients, "H_Sex", "F");
        // The legend gives the count and the share with two decimals, for example 3 women of 10
        // clients gives "Female : 3(30.00%)".
        assertEquals(Arrays.asList(String.format("Female : %d(%.2f%%)", women, 100.0 * women / clients.size()),
                String.format("Male : %d(%.2f%%)", clients.size() - women, 100.0 * (clients.size() - women) / clients.size())),
                drawn(a.findViewById(R.id.pieChart1)));

        int[] pies = {R.id.pieChart1, R.id.pieChart2, R.id.pieChart3, R.id.pieChart4};
        int[] buttons = {R.id.v1_btn_sex, R.id.v1_btn_age, R.id.v1_btn_cycle, R.id.v1_btn_zip};
        // Clicks the buttons from last to first, so that the final click comes back to the first
        // one. After each click only the matching pie is visible, only its button is selected, and
        // its legend counts add up to every client.
        for (int b = buttons.length - 1; b >= 0; b--) {
            a.findViewById(buttons[b]).performClick();
            for (int i = 0; i < pies.length; i++) {
                assertEquals(i == b ? View.VISIBLE : View.GONE, a.findViewById(pies[i]).getVisibility());
                assertSelected(a.findViewById(buttons[i]), i == b);
            }
            assertEquals(clients.size(), pieTotal(drawn(a.findViewById(pies[b])), " : "));
        }
    }

    @Test
    public void memberRatioShowsThisMonthAndReloadsForAPickedMonth() {
        ClientChartActivity a = open();
        assertRatio(a, thisMonth());
        // date(-400) is yyyyMMdd, and its first six characters give the month to pick.
        YearMonth month = YearMonth.parse(server.data().date(-400).substring(0, 6), MONTH);
        // The picker takes the month zero-based, hence the minus one.
        pick(a, month.getYear(), month.getMonthValue() - 1);
        // YearMonth prints as yyyy-MM, the form the month label shows.
        assertEquals(a.getString(R.string.monthYear) + " : " + month, text(a, R.id.lbl_month));
        assertRatio(a, month.format(MONTH));
    }

    @Test
    public void lineChartsShowMonthlySeries() {
        ClientChartActivity a = open();
        List<Row> clients = table("clients");
        // For example, now "202405" gives last "202404" and shown "2024-05", the form the charts
        // draw.
        String now = thisMonth(), last = YearMonth.parse(now, MONTH).minusMonths(1).format(MONTH), shown = show(now);
        Set<String> lost = new HashSet<>(buyers(last));
        // lost holds last month's buyers who bought nothing this month.
        lost.removeAll(buyers(now));
        List<Row> tickets = sales(now).stream().filter(s -> !s.s("H_Id_no").isEmpty()).collect(Collectors.toList());
        // The average member ticket is truncated to an int, and it is 0 when no member bought this
        // month, which avoids dividing by zero.
        int ticket = tickets.isEmpty() ? 0 : (int) (tickets.stream().mapToDouble(ClientChartTest::amount).sum() / tickets.size());
        // The last three texts of a chart are this month's point. For this chart they are the
        // month, this month's new registrations (an H_RegDate prefix match) and the client total
        // in parentheses.
        assertEquals(Arrays.asList(shown, "" + count(clients, "H_RegDate", now), "(" + clients.size() + ")"), tail(a, R.id.gChartView, 3));
        // Only the month and the ticket of this chart's last point are compared.
        assertEquals(Arrays.asList(shown, "" + ticket), tail(a, R.id.cChartView, 3).subList(0, 2));
        assertEquals(Arrays.asList(shown, "" + buyers(now).size(), pct(buyers(now).size(), clients.size())), tail(a, R.id.aChartView, 3));
        // The lost share is taken over last month's buyers.
        assertEquals(Arrays.asList(shown, "" + lost.size(), pct(lost.size(), buyers(last).size())), tail(a, R.id.lChartView, 3));
        // one point a month (month, count, total), from the first member or sale up to this month
        YearMonth first = YearMonth.parse(Stream.concat(clients.stream().map(r -> r.s("H_RegDate")),
                sales("").stream().map(s -> s.s("OperatingDate"))).min(String::compareTo).get().substring(0, 6), MONTH);
        // Counts months inclusively; for example, first 2023-01 and now 2024-03 give 14 + 1 = 15
        // points.
        int n = (int) first.until(YearMonth.parse(now, MONTH), ChronoUnit.MONTHS) + 1;
        List<String> points = tail(a, R.id.gChartView, 3 * n);
        for (int i = 0; i < n; i++) {
            // Every point takes three texts, and its month comes first.
            assertEquals(show(first.plusMonths(i).format(MONTH)), points.get(3 * i));
        }
    }

    @Test
    public void pointsAndAmountBarsSwitch() {
        ClientChartActivity a = open();
        // These ledgers are unfiltered by store, and the bar charts draw their last month as four
        // texts.
        assertEquals(lastMonthOf("points"), tail(a, R.id.pChartView, 4));
        assertEquals(lastMonthOf("cardMoney"), tail(a, R.id.jChartView, 4));
        int[] buttons = {R.id.v7_btn_jifen, R.id.v7_btn_jine}, charts = {R.id.pChartView, R.id.jChartView};
        // Clicks amount first, then points, so the switch is checked both ways, along with the
        // caption of each.
        for (int b : new int[]{1, 0}) {
            a.findViewById(buttons[b]).performClick();
            assertEquals(a.getString(b == 0 ? R.string.jifen : R.string.jine), text(a, R.id.v7_lbl));
            for (int i = 0; i < 2; i++) {
                assertEquals(i == b ? View.VISIBLE : View.GONE, a.findViewById(charts[i]).getVisibility());
                assertSelected(a.findViewById(buttons[i]), i == b);
            }
        }
    }

    @Test
    public void eachTabShowsItsPanel() {
        ClientChartActivity a = open();
        int[] panels = {R.id.v1, R.id.v2, R.id.v3, R.id.v4, R.id.v5, R.id.v6, R.id.v7};
        // Child 0 of the tab layout is the strip that holds one view per tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.tab_layout)).getChildAt(0);
        // Clicks the tabs from last to first; each click must leave only its own panel visible.
        for (int t : new int[]{6, 5, 4, 3, 2, 1, 0}) {
            tabs.getChildAt(t).performClick();
            for (int i = 0; i < panels.length; i++) {
                assertEquals(i == t ? View.VISIBLE : View.GONE, a.findViewById(panels[i]).getVisibility());
            }
        }
    }

    @Test
    public void zipPieFoldsPastTenSlicesAndAMonthWithoutSalesShowsZeros() {
        List<Row> clients = table("clients");
        // Adds twelve copies of the first client with new ids and distinct zips to the data list
        // before the screen opens, so that there are more zips than the pie can show.
        for (int i = 0; i < 12; i++) {
            Row r = new Row();
            r.putAll(clients.get(0));
            r.put("H_Id_no", "HY9" + i);
            r.put("H_Zip", "1000" + i);
            clients.add(r);
        }
        ClientChartActivity a = open();
        List<String> zips = drawn(a.findViewById(R.id.pieChart4));
        // The legend stops at ten slices, the tenth labelled "Other", and the counts still add up
        // to every client, the added ones included.
        assertEquals(10, zips.size());
        assertTrue(zips.get(9), zips.get(9).startsWith("Other : "));
        assertEquals(clients.size(), pieTotal(zips, " : "));

        // January five years before the system clock's year, a month the zero figures expect to be
        // without sales.
        pick(a, YearMonth.now().getYear() - 5, 0);
        assertEquals(a.getString(R.string.allAmount) + " : 0.00", text(a, R.id.lbl_allAmount));
        assertEquals(a.getString(R.string.memberRatio) + " : 0.00%", text(a, R.id.lbl_v2_activity));
        // A month without buyers draws nothing in the sex pie.
        assertEquals(new ArrayList<String>(), drawn(a.findViewById(R.id.pieChart5)));
    }

    /** The member-ratio labels and the sex pie's buyers for month (yyyyMM), from S01's sales. */
    private void assertRatio(ClientChartActivity a, String month) {
        // month "" would match every sale; here it is always a full yyyyMM.
        double all = sales(month).stream().mapToDouble(ClientChartTest::amount).sum();
        double members = sales(month).stream().filter(s -> !s.s("H_Id_no").isEmpty()).mapToDouble(ClientChartTest::amount).sum();
        assertEquals(a.getString(R.string.allAmount) + " : " + String.format("%.2f", all), text(a, R.id.lbl_allAmount));
        assertEquals(a.getString(R.string.cardAmount) + " : " + String.format("%.2f", members), text(a, R.id.lbl_cardAmount));
        assertEquals(a.getString(R.string.memberCount) + " : " + buyers(month).size(), text(a, R.id.lbl_v2_memberQuantity));
        assertEquals(a.getString(R.string.memberRatio) + " : " + pct(members, all), text(a, R.id.lbl_v2_activity));
        // This pie's legend separates name and count with two spaces rather than " : ".
        assertEquals(buyers(month).size(), pieTotal(drawn(a.findViewById(R.id.pieChart5)), "  "));
    }

    /** Taps the calendar, picks a month (0 = January) in the MonPickerDialog it opens and waits for the reloaded chain. */
    private static void pick(ClientChartActivity a, int year, int month) {
        a.findViewById(R.id.btn_selectDate).performClick();
        MonPickerDialog picker = (MonPickerDialog) ShadowDialog.getLatestDialog();
        // The day is fixed at 1 because only the year and month matter.
        picker.getDatePicker().updateDate(year, month, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // settle waits for the reload that the new month starts.
        settle();
    }

    /** Logs in and opens the screen straight away; waits for the last tab (points) of its chain. */
    private static ClientChartActivity open() {
        login();
        // Builds the screen with no intent, skipping the menu.
        return loaded(Robolectric.buildActivity(ClientChartActivity.class).setup().get());
    }

    /** Waits for the screen's chain of requests to end and checks that it reached the last tab. */
    private static ClientChartActivity loaded(ClientChartActivity a) {
        settle();
        // The amount bar chart is the last to get data, so text drawn there shows that the chain
        // reached its end.
        assertFalse(drawn(a.findViewById(R.id.jChartView)).isEmpty());
        return a;
    }

    /** The texts a view draws, in order. */
    private static List<String> drawn(View v) {
        List<String> texts = new ArrayList<>();
        // Only the String overload of drawText is recorded; texts drawn through other overloads
        // are not caught.
        v.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    private static List<String> tail(ClientChartActivity a, int chart, int n) {
        List<String> texts = drawn(a.findViewById(chart));
        // Fails with an index error when the chart drew fewer than n texts.
        return texts.subList(texts.size() - n, texts.size());
    }

    /** The sum of the counts of a pie's legend ("Name" sep "Count(P%)..."); checks the percents add up to 100. */
    private static int pieTotal(List<String> legend, String sep) {
        int count = 0;
        double percent = 0;
        for (String slice : legend) {
            // Reads the count and the percent after the separator; for example, "Female :
            // 3(30.00%)" gives 3 and 30.00.
            Matcher m = Pattern.compile(Pattern.quote(sep) + "(\\d+)\\(([\\d.]+)%\\)").matcher(slice);
            assertTrue(slice, m.find());
            count += Integer.parseInt(m.group(1));
            percent += Double.parseDouble(m.group(2));
        }
        assertTrue(legend.size() <= 10);
        // An empty pie has no percents to add up, so the 100 check runs only when something was
        // counted.
        if (count > 0) {
            assertEquals(100, percent, 0.001);
        }
        return count;
    }

    /** The last month of a ledger as its bar chart draws it: month, caption, in, out. */
    private static List<String> lastMonthOf(String ledger) {
        // The latest yyyyMM in the ledger; get throws on an empty table.
        String month = table(ledger).stream().map(r -> r.s("OperatingDate").substring(0, 6)).max(String::compareTo).get();
        long in = 0, out = 0;
        for (Row r : table(ledger)) {
            // Positive values add to in and negative ones to out by their size; for example, 50,
            // -20 and 30 give in 80 and out 20.
            if (r.s("OperatingDate").startsWith(month)) {
                in += Math.max(0, r.i("Value"));
                out -= Math.min(0, r.i("Value"));
            }
        }
        // The caption is drawn as an empty text, and the sums are whole numbers.
        return Arrays.asList(show(month), "", "" + in, "" + out);
    }

    private static void assertSelected(View button, boolean selected) {
        // Selected means the main colour as background with white text; unselected means the
        // unselected colour as background with main-coloured text. The background must be a
        // ColorDrawable.
        int main = ContextCompat.getColor(button.getContext(), R.color.main);
        assertEquals(selected ? main : ContextCompat.getColor(button.getContext(), R.color.btn_unselected),
                ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(selected ? Color.WHITE : main, ((TextView) button).getCurrentTextColor());
    }

    private static String text(ClientChartActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<Row> table(String name) {
        return server.data().table(name);
    }

    /** S01's sales of a month (yyyyMM; "" every one). */
    private static List<Row> sales(String month) {
        // Every string starts with "", so an empty month keeps all S01 sales.
        return table("sales").stream().filter(s -> s.s("NodeId").equals("S01") && s.s("OperatingDate").startsWith(month))
                .collect(Collectors.toList());
    }

    private static Set<String> buyers(String month) {
        // The set counts a member who bought several times only once.
        return sales(month).stream().map(s -> s.s("H_Id_no")).filter(id -> !id.isEmpty()).collect(Collectors.toSet());
    }

    private static double amount(Row sale) {
        // A sale's amount is its bank, cash and card payments together.
        return sale.d("BankPay") + sale.d("CashPay") + sale.d("CardPay");
    }

    /** Rows whose col equals value, or (for a month) starts with it. */
    private static int count(List<Row> rows, String col, String value) {
        // Matches by prefix, so a yyyyMM value counts every yyyyMMdd date in that month.
        return (int) rows.stream().filter(r -> r.s(col).startsWith(value)).count();
    }

    private static String pct(double part, double whole) {
        // A zero whole prints "0.00%" instead of NaN.
        return String.format("%.2f%%", whole == 0 ? 0 : 100 * part / whole);
    }

    private static String thisMonth() {
        // Uses the seed data's today, not the system clock.
        return YearMonth.from(server.data().today).format(MONTH);
    }

    private static String show(String month) {
        return month.substring(0, 4) + "-" + month.substring(4);
    }
}
