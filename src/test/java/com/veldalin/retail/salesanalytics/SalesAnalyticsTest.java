/*
 * Opens the sales analytics screen from menu cell 9 and checks its labels, chart data and tab
 * switching against figures recomputed from the seeded S01 tables. open stores the activity in the
 * screen field that text, label and the assertions read, so each test calls it first. Chart
 * contents are read from private fields by reflection, and pickMonth drives the calendar and then
 * calls settle before anything is asserted. One test walks the coupon and order counts, the month
 * axes, the guest counts, every tab, the month-on-month switch, two months of price share and two
 * years of the annual report; the other picks a month with no sales.
 */
package com.veldalin.retail.salesanalytics;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldalin.retail.AppHarness;
import com.veldalin.retail.R;
import com.veldalin.retail.chart.PieData;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Data.Row;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 14, job 1: the sales analytics screen (menu cell 9) on the replacement server. */
public class SalesAnalyticsTest extends AppHarness {
    /**
     * Set by open and shared by the helpers; each test must call open before reading it.
     */
    private SalesAnalyticsActivity screen;

    private SalesAnalyticsActivity open() {
        MenuActivity menu = login();
        GridView grid = menu.findViewById(R.id.gridview);
        // The cell's own view is passed with position and id 9.
        grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
        Intent next = nextActivity(menu);
        screen = Robolectric.buildActivity(SalesAnalyticsActivity.class, next).setup().get();
        // The wait ends once the year spinner has an adapter, taken as the sign that the annual
        // report has arrived.
        waitFor("the annual report", () -> ((Spinner) screen.findViewById(R.id.spinner1)).getAdapter() != null);
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Builds the "name : value" form the screen's labels are expected to use.
     */
    private String label(int name, Object value) {
        return screen.getString(name) + " : " + value;
    }

    /** The S01 rows of a table. */
    private static List<Row> rows(String table) {
        List<Row> out = new ArrayList<>();
        for (Row r : server.data().table(table)) {
            if (r.s("NodeId").equals("S01")) {
                out.add(r);
            }
        }
        return out;
    }

    /**
     * Turns an ISO date yyyy-MM-dd into yyyyMMdd, the form compared against OperatingDate.
     */
    private static String day(LocalDate d) {
        return d.toString().replace("-", "");
    }

    /** Σ Total (or Quantity1) of the S01 sales lines dated from..to. */
    private static double sales(String col, String from, String to) {
        // First pass: ids of S01 sales whose OperatingDate lies between from and to, both ends
        // included, by string comparison.
        Set<String> ids = new HashSet<>();
        for (Row sale : rows("sales")) {
            String day = sale.s("OperatingDate");
            if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                ids.add(sale.s("XschdId"));
            }
        }
        double sum = 0;
        // Second pass over every sales line: only lines of a collected sale add col, others add 0,
        // so a range with no sales sums to 0.
        for (Row line : server.data().table("salesLines")) {
            sum += ids.contains(line.s("XschdId")) ? line.d(col) : 0;
        }
        return sum;
    }

    @Test
    public void everyTabShowsTheStoresFigures() {
        open();
        // base data: coupons by status and orders with and without a coupon
        int coupons = 0, expired = 0;
        Set<String> used = new HashSet<>();
        for (Row c : rows("coupons")) {
            coupons++;
            // Counts coupons with status "已过期"; used collects the sales each coupon points to,
            // with repeats collapsing in the set.
            expired += c.s("Status").equals("已过期") ? 1 : 0;
            used.add(c.s("XschdId"));
        }
        // Orders without a coupon are all S01 sales less those some coupon points to, e.g. 10
        // orders with 3 referenced give 7.
        int orders = rows("sales").size(), withCoupon = 0;
        for (Row s : rows("sales")) {
            withCoupon += used.contains(s.s("XschdId")) ? 1 : 0;
        }
        assertEquals(label(R.string.couponTotalCount, coupons), text(R.id.lbl_couponTotalCount));
        assertEquals(label(R.string.couponExpiredCount, expired), text(R.id.lbl_couponExpiredCount));
        assertEquals(label(R.string.orderTotalCount, orders), text(R.id.lbl_orderTotalCount));
        assertEquals(label(R.string.orderNCount, orders - withCoupon), text(R.id.lbl_orderNCount));

        // coupons and offer ratio: one bar pair per month of the last twelve
        String[] months = new String[12];
        for (int i = 0; i < 12; i++) {
            // Index 0 is eleven months back and index 11 this month, so the expected axis runs
            // oldest first in yyyy-MM form.
            months[i] = YearMonth.now().minusMonths(11 - i).toString();
        }
        assertArrayEquals(months, ReflectionHelpers.getField(screen.findViewById(R.id.uChartView), "x"));
        assertArrayEquals(months, ReflectionHelpers.getField(screen.findViewById(R.id.cChartView), "x"));

        // guests: this month's sales documents against last year's and last month's
        double[] year = ReflectionHelpers.getField(screen.findViewById(R.id.qtChartView), "b");
        double[] ring = ReflectionHelpers.getField(screen.findViewById(R.id.qhChartView), "a");
        String thisMonth = YearMonth.now().toString().replace("-", "");
        String lastMonth = YearMonth.now().minusMonths(1).toString().replace("-", "");
        // Slot 11 is the current month: the year chart's "b" must hold this month's document count
        // and the ring chart's "a" last month's.
        assertEquals(count(thisMonth), year[11], 0);
        assertEquals(count(lastMonth), ring[11], 0);

        // each tab shows its panel; the month-on-month button switches chart and titles
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        int[] panels = {R.id.v1, R.id.v2, R.id.v3, R.id.v4, R.id.v5, R.id.v6, R.id.v7};
        // Going from the last tab to the first makes every select a change of tab, including the
        // first tab, which is selected at start.
        for (int t = panels.length - 1; t >= 0; t--) {
            tabs.getTabAt(t).select();
            for (int p = 0; p < panels.length; p++) {
                assertEquals(p == t ? View.VISIBLE : View.GONE, screen.findViewById(panels[p]).getVisibility());
            }
        }
        // The month-on-month button must swap phChartView in for ptChartView and retitle the
        // panel.
        screen.findViewById(R.id.v5_btn_huanbi).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.phChartView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ptChartView).getVisibility());
        assertEquals(screen.getString(R.string.huanbi1), text(R.id.v5_lbl));
        assertEquals(screen.getString(R.string.lastMonth), text(R.id.v5_title1));

        // price share of this month, then of last month through the calendar
        assertPriceShare(YearMonth.now());
        YearMonth before = YearMonth.now().minusMonths(1);
        // The previous month goes through the calendar; the month label must then show it.
        pickMonth(before);
        assertEquals(label(R.string.monthYear, before), text(R.id.lbl_month));
        assertPriceShare(before);

        // annual report: this year's row shown, then the first year's
        Spinner spinner = screen.findViewById(R.id.spinner1);
        String thisYear = String.valueOf(LocalDate.now().getYear());
        assertEquals(thisYear, spinner.getSelectedItem());
        assertEquals(yearSales(thisYear), text(R.id.lbl_sales));
        // Position 0 is the first year the spinner offers.
        spinner.setSelection(0);
        // the spinner tells its listener after a layout pass
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(yearSales((String) spinner.getItemAtPosition(0)), text(R.id.lbl_sales));
    }

    @Test
    public void priceShareOfAMonthWithoutSales() {
        open();
        // Five years back is expected to hold no seeded sales.
        YearMonth empty = YearMonth.now().minusYears(5);
        pickMonth(empty);
        assertEquals(label(R.string.monthQuantity, 0), text(R.id.lbl_monthQuantity));
        assertEquals(label(R.string.monthAmount, String.format("%.2f", 0.0)), text(R.id.lbl_monthAmount));
        // With no sales the pie must get no slices at all.
        assertEquals(0, ReflectionHelpers.<List<PieData>>getField(screen.findViewById(R.id.pieChart1), "mData").size());
    }

    /** Taps the calendar, picks the month in MonPickerDialog and waits for its reloads (price share, then annual report). */
    private void pickMonth(YearMonth month) {
        screen.findViewById(R.id.btn_selectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The DatePickerDialog month is zero-based, hence the minus one; the day is fixed at 1
        // since only the month counts.
        picker.updateDate(month.getYear(), month.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Counts S01 sales whose OperatingDate starts with the yyyyMM prefix.
     */
    private static int count(String month) {
        int n = 0;
        for (Row s : rows("sales")) {
            n += s.s("OperatingDate").startsWith(month) ? 1 : 0;
        }
        return n;
    }

    private String yearSales(String year) {
        // The year's total is shown in units of 10000 with the wan string appended, e.g. a total
        // of 123456.0 gives "12.35" then the unit.
        return label(R.string.aSales, String.format("%.2f", sales("Total", year + "0101", year + "1231") / 10000)
                + screen.getString(R.string.wan));
    }

    /** The month's amount and quantity in the labels, and pie slices that add up to 100. */
    private void assertPriceShare(YearMonth month) {
        String from = day(month.atDay(1)), to = day(month.atEndOfMonth());
        assertEquals(label(R.string.monthAmount, String.format("%.2f", sales("Total", from, to))), text(R.id.lbl_monthAmount));
        // Quantity is cast to long, so the label is expected to show a whole number.
        assertEquals(label(R.string.monthQuantity, (long) sales("Quantity1", from, to)), text(R.id.lbl_monthQuantity));
        List<PieData> slices = ReflectionHelpers.getField(screen.findViewById(R.id.pieChart1), "mData");
        // Each slice is rounded to hundredths and the sum must be exactly 10000, e.g. 33.33, 33.33
        // and 33.34 give 3333, 3333 and 3334.
        long hundredths = 0;
        for (PieData slice : slices) {
            hundredths += Math.round(slice.getValue() * 100);
        }
        assertEquals(10000, hundredths);
    }
}
