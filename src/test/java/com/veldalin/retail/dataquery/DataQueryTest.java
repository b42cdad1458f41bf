/*
 * Logs in, taps menu cell 10, builds the data query activity from the intent the menu started and
 * lets its delayed load begin, then checks labels and chart data against figures rebuilt from the
 * seed tables. sums supplies the expected numbers: it filters a document table by store and day
 * range, counts documents and adds line totals and quantities under keys that each test chooses.
 * Chart contents are read through ReflectionHelpers from the chart views' private fields, so those
 * field names tie these tests to the chart classes. Each test opens the screen itself, and node
 * decides which store's rows sums counts.
 */
package com.veldalin.retail.dataquery;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.retail.AppHarness;
import com.veldalin.retail.R;
import com.veldalin.retail.chart.LineChartView;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Data.Row;
import com.veldalin.retail.tree.Node;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14, jobs 2 to 5: the data query screen (menu cell 10) on the replacement server. */
public class DataQueryTest extends AppHarness {
    /**
     * Taken once when the class loads and used for every date range the tests build.
     */
    private static final LocalDate TODAY = LocalDate.now();
    private DataQueryActivity screen;
    /**
     * JUnit builds a fresh instance for each test, so the test that switches to S02 leaves the
     * others on S01.
     */
    private String node = "S01";

    private void open(String user, String pass) {
        MenuActivity menu = login(user, pass, 0);
        GridView grid = menu.findViewById(R.id.gridview);
        // The click passes the adapter's view for position 10, with 10 as the id.
        grid.performItemClick(grid.getAdapter().getView(10, null, grid), 10, 10);
        // setup() runs the whole start-up lifecycle before the screen is stored.
        screen = Robolectric.buildActivity(DataQueryActivity.class, nextActivity(menu)).setup().get();
        // the screen starts loading a second after it is built
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens the screen as admin and waits for the whole load chain (its last step: the comparisons). */
    private void openAndLoad() {
        open(ADMIN, ADMIN_PASS);
        waitFor("the comparison charts", () -> ((double[]) ReflectionHelpers.getField(screen.findViewById(R.id.mChart), "a")).length > 0);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String label(int name, Object value) {
        // Labels read "name : value", with spaces around the colon.
        return screen.getString(name) + " : " + value;
    }

    private static String day(LocalDate d) {
        // Dropping the dashes of the ISO form gives yyyyMMdd, the form of OperatingDate, so plain
        // string comparison orders days correctly.
        return d.toString().replace("-", "");
    }

    /** Taps a date field and sets the day in its picker. */
    private void pick(int field, LocalDate d) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from 0, hence the minus one.
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the picker's callback, so the field holds the date before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The x labels of a line chart. */
    private List<String> points(int chart) {
        List<String> out = new ArrayList<>();
        for (LineChartView.Data d : ReflectionHelpers.<List<LineChartView.Data>>getField(screen.findViewById(chart), "mData")) {
            // Each point's x label is collected in the chart's own order.
            out.add(ReflectionHelpers.getField(d, "xValue"));
        }
        return out;
    }

    /**
     * Σ [Total, Quantity1, documents] of the store's lines of purchases / sales / returns dated
     * from..to, by the key the function gives for each document and product.
     */
    private Map<String, double[]> sums(String table, String from, String to, Key key) {
        // The document id column of each table; any name other than purchases and sales is treated
        // as returns.
        String id = table.equals("purchases") ? "JhrkdId" : table.equals("sales") ? "XschdId" : "ThglId";
        Map<String, Row> docs = new HashMap<>();
        Map<String, double[]> out = new TreeMap<>();
        for (Row d : server.data().table(table)) {
            String day = d.s("OperatingDate");
            // yyyyMMdd strings compare like dates, and "" with "99999999" bound every day, which
            // the tests use for all time.
            if (d.s("NodeId").equals(node) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                docs.put(d.s(id), d);
                // Each document in range counts once, under the key it gets with a null product.
                out.computeIfAbsent(key.of(d, null), k -> new double[3])[2]++;
            }
        }
        // Lines of documents outside the store or range find no entry in docs and are skipped.
        for (Row l : server.data().table(table.equals("purchases") ? "purchaseLines" : table.equals("sales") ? "salesLines" : "returnLines")) {
            Row d = docs.get(l.s(id));
            if (d != null) {
                // When a key uses only document fields, counts and totals land on one key; when it
                // uses the product, the counts collect under the null-product key, which names
                // drops later.
                double[] s = out.computeIfAbsent(key.of(d, server.data().find("products", "id_no", l.s("id_no"))), k -> new double[3]);
                // A document with lines of 10.00 and 5.50 adds 15.50 to its key's total.
                s[0] += l.d("Total");
                s[1] += l.d("Quantity1");
            }
        }
        return out;
    }

    /**
     * Each test passes a lambda to set the grouping; a null product asks for the document's own
     * key.
     */
    private interface Key {
        /** The key of a document, or of one of its lines when product is not null. */
        String of(Row doc, Row product);
    }

    private void assertOverview(String from, String to) {
        // The constant key sums the whole store; a range without purchases gives zeros instead of
        // a missing entry.
        double[] jh = sums("purchases", from, to, (d, p) -> "").getOrDefault("", new double[3]);
        Map<String, double[]> xs = sums("sales", from, to, (d, p) -> d.s("DocType"));
        double[] sales = new double[3];
        // Sales totals and counts add over every document type; quantities are not needed here.
        for (double[] s : xs.values()) {
            sales[0] += s[0];
            sales[2] += s[2];
        }
        assertEquals(label(R.string.jhCount, (int) jh[2]), text(R.id.lbl_jhCount));
        assertEquals(label(R.string.jhTotal, String.format("%.2f", jh[0])), text(R.id.lbl_jhTotal));
        // Only one DocType value counts as invoices; other types appear only in the overall count.
        assertEquals(label(R.string.fpCount, (int) xs.getOrDefault("发票", new double[3])[2]), text(R.id.lbl_fpCount));
        assertEquals(label(R.string.dCount, (int) sales[2]), text(R.id.lbl_count));
        assertEquals(label(R.string.dTotal, String.format("%.2f", sales[0])), text(R.id.lbl_total));
        // returns from clients: at the counter, then on an invoice
        Map<String, double[]> th = sums("returns", from, to, (d, p) -> d.s("DocType"));
        // A return type with no documents in the range yields zeros.
        double[] counter = th.getOrDefault("销售退货", new double[3]), invoice = th.getOrDefault("退货发票", new double[3]);
        assertEquals(label(R.string.thCount, (int) counter[2]), text(R.id.lbl_thCount));
        assertEquals(label(R.string.thTotal, String.format("%.2f", counter[0])), text(R.id.lbl_thTotal));
        assertEquals(label(R.string.fpCount, (int) invoice[2]), text(R.id.lbl_th_fpCount));
        assertEquals(label(R.string.fpTotal, String.format("%.2f", invoice[0])), text(R.id.lbl_th_fpTotal));
    }

    @Test
    public void baseDataForAllTimeThenForTheChosenDates() {
        open(ADMIN, ADMIN_PASS);
        screen.findViewById(R.id.search).performClick();
        // With no dates chosen, Search only toasts, while the load begun at open fills the
        // overview.
        assertEquals(screen.getString(R.string.noDate), ShadowToast.getTextOfLatestToast());
        waitFor("the overview", () -> !text(R.id.lbl_jhCount).isEmpty());
        assertOverview("", "99999999");

        // The first and last day of the previous month.
        LocalDate from = TODAY.minusMonths(1).withDayOfMonth(1), to = from.plusMonths(1).minusDays(1);
        pick(R.id.startDate, from);
        // Clearing toasts lets the next check show that a start date alone still gets the toast.
        ShadowToast.reset();
        screen.findViewById(R.id.search).performClick();
        assertEquals(screen.getString(R.string.noDate), ShadowToast.getTextOfLatestToast());
        pick(R.id.endDate, to);
        screen.findViewById(R.id.search).performClick();
        // Last month's expected sales count is worked out first so the wait can tell that the
        // reload has arrived before every label is compared.
        String count = label(R.string.dCount, (int) sums("sales", day(from), day(to), (d, p) -> "").getOrDefault("", new double[3])[2]);
        waitFor("the overview of last month", () -> text(R.id.lbl_count).equals(count));
        assertOverview(day(from), day(to));
    }

    @Test
    public void anotherStoreSeesItsOwnFigures() {
        // Set before open so sums counts S02 rows, the store whose figures this user is expected
        // to see.
        node = "S02";
        open("mario", "mario123");
        waitFor("the overview", () -> !text(R.id.lbl_jhCount).isEmpty());
        assertOverview("", "99999999");
    }

    @Test
    public void categoryAndProductSalesForTheChosenDates() {
        openAndLoad();
        // From the first of the month to today; categories are keyed by the first two characters
        // of fl_code, products of category 01 by fl_code and id_no.
        String first = day(TODAY.withDayOfMonth(1)), today = day(TODAY);
        // this month: sales by top-level category, and by product of the first category
        assertEquals(names(sums("sales", first, today, (d, p) -> p == null ? "" : p.s("fl_code").substring(0, 2)), "categories"),
                points(R.id.cChartView));
        // Product keys join fl_code and id_no with a space, so the TreeMap orders them by category
        // code first and names can split at the space.
        assertEquals(names(sums("sales", first, today, (d, p) -> p == null ? "" : p.s("fl_code").startsWith("01") ? p.s("fl_code") + " " + p.s("id_no") : ""), "products"),
                points(R.id.pChartView));

        // category 04 picked in the tree, last month's dates, Search
        screen.findViewById(R.id.category).performClick();
        ListView tree = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
        int row = 0;
        // Walks the tree rows until one has code 04, so the tree must list it.
        while (!((Node) tree.getAdapter().getItem(row)).getCode().equals("04")) {
            row++;
        }
        tree.performItemClick(tree.getAdapter().getView(row, null, tree), row, row);
        // The field then shows the picked category's name.
        assertEquals("Casa", text(R.id.category));
        LocalDate from = TODAY.minusMonths(1).withDayOfMonth(1);
        // Both chart panels get last month's first day, and the expected sums run from that day to
        // today.
        pick(R.id.v3_startDate, from);
        pick(R.id.v2_startDate, from);
        screen.findViewById(R.id.v3_search).performClick();
        screen.findViewById(R.id.v2_search).performClick();
        List<String> products = names(sums("sales", day(from), today, (d, p) -> p == null ? "" : p.s("fl_code").startsWith("04") ? p.s("fl_code") + " " + p.s("id_no") : ""), "products");
        List<String> categories = names(sums("sales", day(from), today, (d, p) -> p == null ? "" : p.s("fl_code").substring(0, 2)), "categories");
        // One wait covers both charts, since the two searches may finish in either order.
        waitFor("the charts of the new dates", () -> points(R.id.pChartView).equals(products) && points(R.id.cChartView).equals(categories));
    }

    /** The Italian / English names of the keys with sales (category code, or category + product id). */
    private static List<String> names(Map<String, double[]> sums, String table) {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            // The empty key holds document counts, and zero quantity means nothing was sold, so
            // neither becomes a point; TreeMap order becomes the expected point order.
            if (!e.getKey().isEmpty() && e.getValue()[1] > 0) {
                // Categories are found by fl_code and shown by it_name; product keys are cut after
                // the first space to find the product by id_no.
                out.add(table.equals("categories") ? server.data().find("categories", "fl_code", e.getKey()).s("it_name")
                        : server.data().find("products", "id_no", e.getKey().substring(e.getKey().indexOf(' ') + 1)).s("NameIt"));
            }
        }
        return out;
    }

    @Test
    public void monthlyPurchaseSalesAndReturnTrends() {
        openAndLoad();
        int[] charts = {R.id.jChartView, R.id.sChartView, R.id.tChartView};
        String[] tables = {"purchases", "sales", "returns"};
        for (int i = 0; i < charts.length; i++) {
            // yyyy-MM keys sort chronologically in the TreeMap, matching the chart's months.
            Map<String, double[]> months = sums(tables[i], "", "99999999", (d, p) -> d.s("OperatingDate").substring(0, 4) + "-" + d.s("OperatingDate").substring(4, 6));
            assertEquals(new ArrayList<>(months.keySet()), points(charts[i]));
            List<Integer> amounts = new ArrayList<>(), shown = new ArrayList<>();
            for (double[] m : months.values()) {
                // The cast truncates, so a month totalling 1234.99 is expected as 1234 on the
                // chart.
                amounts.add((int) m[0]);
            }
            for (LineChartView.Data d : ReflectionHelpers.<List<LineChartView.Data>>getField(screen.findViewById(charts[i]), "mData")) {
                // The chart's y values are collected as Integers, so whole numbers are compared.
                shown.add(ReflectionHelpers.getField(d, "yValue"));
            }
            assertEquals(amounts, shown);
        }
    }

    @Test
    public void yearOnYearAndMonthOnMonthByMonthAndQuarter() {
        openAndLoad();
        YearMonth now = YearMonth.now();
        String[] months = new String[12];
        // From eleven months back up to this month, oldest first, in YearMonth's yyyy-MM text.
        for (int i = 0; i < 12; i++) {
            months[i] = now.minusMonths(11 - i).toString();
        }
        assertArrayEquals(months, ReflectionHelpers.getField(screen.findViewById(R.id.yChart), "x"));
        assertArrayEquals(months, ReflectionHelpers.getField(screen.findViewById(R.id.mChart), "x"));
        Map<String, double[]> sales = sums("sales", "", "99999999", (d, p) -> d.s("OperatingDate").substring(0, 4) + "-" + d.s("OperatingDate").substring(4, 6));
        // Year-on-year pairs this month with the same month a year earlier, month-on-month with
        // the previous month; months without sales count as 0.
        assertBars(R.id.yChart, get(sales, now.minusYears(1).toString()), get(sales, now.toString()));
        assertBars(R.id.mChart, get(sales, now.minusMonths(1).toString()), get(sales, now.toString()));

        screen.findViewById(R.id.v7_btn_sQuarter).performClick();
        // (month + 2) / 3 maps months 1 to 3 to Q1 and 10 to 12 to Q4; month 5 gives 7 / 3 = 2.
        String quarter = now.getYear() + "-Q" + ((now.getMonthValue() + 2) / 3);
        // The switch reloads the charts, so the wait holds until the fourth label shows the
        // current quarter.
        waitFor("the quarters", () -> ((String[]) ReflectionHelpers.getField(screen.findViewById(R.id.mChart), "x"))[3].equals(quarter));
        assertEquals(quarter, ((String[]) ReflectionHelpers.getField(screen.findViewById(R.id.yChart), "x"))[3]);
        assertEquals(screen.getString(R.string.lastQuarter), text(R.id.v8_lbl_mtitle1));
        assertEquals(screen.getString(R.string.quarter), text(R.id.v8_lbl_mtitle2));
        Map<String, double[]> quarters = sums("sales", "", "99999999", (d, p) -> d.s("OperatingDate").substring(0, 4) + "-Q"
                + ((Integer.parseInt(d.s("OperatingDate").substring(4, 6)) + 2) / 3));
        // substring(4) keeps "-Qn" after the four-digit year, and last year's number in front
        // gives the same quarter a year earlier.
        String lastYears = (now.getYear() - 1) + quarter.substring(4);
        assertBars(R.id.yChart, get(quarters, lastYears), get(quarters, quarter));
    }

    /** The sales total of a key, 0 without sales. */
    private static double get(Map<String, double[]> sums, String key) {
        // A missing key counts as 0, as for a period without sales.
        return sums.containsKey(key) ? sums.get(key)[0] : 0;
    }

    /** The last bar pair of a comparison chart: the earlier period, then the current one. */
    private void assertBars(int chart, double before, double current) {
        double[] a = ReflectionHelpers.getField(screen.findViewById(chart), "a"), b = ReflectionHelpers.getField(screen.findViewById(chart), "b");
        // A tolerance of 0.005 lets the chart's values differ from the sums by less than half a
        // cent.
        assertEquals(before, a[a.length - 1], 0.005);
        assertEquals(current, b[b.length - 1], 0.005);
    }
}
