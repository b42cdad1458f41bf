package com.veldalin.retail.purchase;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldalin.retail.AppHarness;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Data;
import com.veldalin.retail.server.Data.Row;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the document tests (purchases, returns, sales): opening a list from the menu as admin
 * (store S01), searching it, reading its rows and footer, and the seed's documents to expect.
 */
public abstract class DocumentHarness extends AppHarness {
    /** Logs in, taps the menu cell and returns the list screen it opens, once loaded. */
    protected static <T extends Activity> T open(int cell, Class<T> type) {
        MenuActivity menu = login();
        GridView grid = menu.findViewById(R.id.gridview);
        grid.performItemClick(null, cell, cell);
        Intent next = nextActivity(menu);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T list = Robolectric.buildActivity(type, next).setup().get();
        // the first answer may come while setup() idles the looper
        waitFor("the list", () -> ((TextView) list.findViewById(R.id.lbl_count)).length() > 0);
        return list;
    }

    /** Runs action and waits for the list's new answer (the count label is set again). */
    protected static void reload(Activity list, Runnable action) {
        TextView count = list.findViewById(R.id.lbl_count);
        count.setText("");
        action.run();
        waitFor("the list", () -> count.length() > 0);
    }

    /** Types word in the search box and presses Enter. */
    protected static void enter(Activity list, String word) {
        EditText box = list.findViewById(R.id.search);
        box.setText(word);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /**
     * Opens the advanced search, picks the type (when there is a type row) and status spinner
     * positions (-1: untouched), a start date days back from today (0: the default), and searches.
     */
    protected static void advanced(Activity list, String word, int type, int status, int daysBack) {
        list.findViewById(R.id.advancedSearch).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.filter)).setText(word);
        select(d.findViewById(R.id.spinner1), type);
        select(d.findViewById(R.id.spinner2), status);
        if (daysBack > 0) {
            d.findViewById(R.id.startDate).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            LocalDate start = LocalDate.now().minusDays(daysBack);
            picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        d.findViewById(R.id.search).performClick();
    }

    private static void select(Spinner spinner, int position) {
        if (position >= 0) {
            // through another entry, so that the listener also hears position 0
            spinner.setSelection(position == 0 ? 1 : 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            spinner.setSelection(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The view of data row i (below the list's header). */
    protected static View row(Activity a, int i) {
        ListView lv = a.findViewById(R.id.listview);
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps data row i and returns the intent it starts. */
    protected static Intent tap(Activity a, int i) {
        ListView lv = a.findViewById(R.id.listview);
        lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
        return nextActivity(a);
    }

    /** The S01 documents of table that pass the filter. */
    protected static List<Row> docs(String table, Predicate<Row> filter) {
        return server.data().table(table).stream().filter(r -> r.s("NodeId").equals("S01") && filter.test(r))
                .collect(Collectors.toList());
    }

    /** Documents dated this month up to today (the lists' default range). */
    protected static Predicate<Row> thisMonth() {
        String first = server.data().date(1 - LocalDate.now().getDayOfMonth());
        return r -> r.s("OperatingDate").compareTo(first) >= 0;
    }

    protected static Predicate<Row> since(int daysBack) {
        return r -> r.s("OperatingDate").compareTo(server.data().date(-daysBack)) >= 0;
    }

    /** The lines of a document. */
    protected static List<Row> lines(String lineTable, String id, String value) {
        return server.data().table(lineTable).stream().filter(l -> l.s(id).equals(value)).collect(Collectors.toList());
    }

    /** A document's amount: the sum of its lines' totals. */
    protected static double amount(String lineTable, String id, String value) {
        return lines(lineTable, id, value).stream().mapToDouble(l -> l.d("Total")).sum();
    }

    /** Asserts the footer (count, total of amount in the label total) and that the rows are docs. */
    protected static void assertList(Activity a, List<Row> docs, String id, int total, ToDoubleFunction<Row> amount) {
        View footer = (View) a.findViewById(R.id.lbl_count).getParent();
        assertEquals(a.getString(R.string.countTotal) + ":" + docs.size(), text(footer, R.id.lbl_count));
        assertEquals(a.getString(R.string.orderTot) + ":" + money(docs.stream().mapToDouble(amount).sum()), text(footer, total));
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < docs.size(); i++) {
            shown.add(text(row(a, i), R.id.lbl_djidno));
        }
        assertEquals(docs.stream().map(r -> r.s(id)).collect(Collectors.toSet()), shown);
    }

    /** Asserts the search summary of a search from daysBack to today with no keyword, type or status. */
    protected static void assertDatesOnly(Activity a, int daysBack) {
        assertEquals(a.getString(R.string.searchCondition) + ":  " + a.getString(R.string.startDate) + ":" + Data.show(server.data().date(-daysBack))
                + "  " + a.getString(R.string.endDate) + ":" + Data.show(server.data().date(0)), text(a.getWindow().getDecorView(), R.id.lbl_info));
    }

    /** Asserts a row's number, status (green only when reviewed), party, operator and date. */
    protected static void assertRow(View row, Row doc, String id, String party) {
        assertEquals(doc.s(id), text(row, R.id.lbl_djidno));
        assertEquals(doc.s("Status"), text(row, R.id.lbl_status));
        assertEquals(doc.s("Status").equals("已审核") ? 0xFF006835 : 0xFFFF0000,
                ((TextView) row.findViewById(R.id.lbl_status)).getCurrentTextColor());
        assertEquals(party, text(row, R.id.lbl_suppliers));
        assertEquals(doc.s("Operator"), text(row, R.id.lbl_operator));
        assertEquals(Data.show(doc.s("OperatingDate")), text(row, R.id.lbl_operatorDate));
    }

    /**
     * Opens a detail screen from its intent and asserts the title's line count and each line: the
     * product's names, barcode, price, quantity, discount (when shown) and total.
     */
    protected static Activity assertLines(Intent intent, Class<? extends Activity> type, List<Row> lines, String price) {
        Activity detail = Robolectric.buildActivity(type, intent).setup().get();
        String title = detail.getString(R.string.documentDetails) + "（" + lines.size() + "）";
        waitFor("the lines", () -> ((BaseActivity) detail).title.getText().toString().equals(title));
        List<String> want = new ArrayList<>(), got = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            Row l = lines.get(i), p = server.data().find("products", "id_no", l.s("id_no"));
            double sc = l.d("S_Discount");
            want.add(p.s("NameIt") + "(" + p.s("NameCn") + ") " + p.s("Barcode") + " " + money(l.d(price)) + " X "
                    + l.i("Quantity1") + (sc > 0 ? " -" + sc + "%" : "") + " " + money(l.d("Total")));
            View v = row(detail, i);
            got.add(text(v, R.id.lbl_name) + " " + text(v, R.id.lbl_barcode) + " " + text(v, R.id.lbl_price) + " "
                    + text(v, R.id.lbl_quantity) + text(v, R.id.lbl_sc) + " " + text(v, R.id.lbl_total));
        }
        assertEquals(want, got);
        return detail;
    }

    protected static String money(double v) {
        return String.format("%.2f", v);
    }
}
