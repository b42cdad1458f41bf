package com.veldalin.retail.cash;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.retail.AppHarness;
import com.veldalin.retail.R;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Data;
import com.veldalin.retail.server.Data.Row;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the office cost, cash and bank tests (admin, store S01): opening a screen from the menu,
 * its searches as a person makes them, the rows it shows, and the seed rows expected; plus the
 * cash / bank job, the same on both screens.
 */
public abstract class MoneyListHarness extends AppHarness {
    protected static final int GREEN = Color.parseColor("#006835");

    /** Taps the menu cell and launches the screen it starts. */
    protected static <T extends Activity> T open(MenuActivity menu, int cell, Class<T> type) {
        ((GridView) menu.findViewById(R.id.gridview)).performItemClick(null, cell, cell);
        return next(menu, type);
    }

    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent next = nextActivity(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Waits until the screen's first reply has filled the label. */
    protected static void loaded(Activity screen, int label) {
        waitFor("the first reply", () -> text(screen, label).length() > 0);
    }

    /** Runs action and waits until the reply has changed the label. */
    protected static void reload(Activity screen, int label, Runnable action) {
        String before = text(screen, label);
        action.run();
        waitFor("the reply", () -> !text(screen, label).equals(before));
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types text in the search box and presses Enter. */
    protected static void enter(Activity screen, String text) {
        EditText box = screen.findViewById(R.id.search);
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    /** The date search dialog: keyword, start and end days (offsets from today), Search. */
    protected static void dateSearch(Activity screen, String keyword, int from, int to) {
        screen.findViewById(R.id.advancedSearch).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.filter)).setText(keyword);
        pick(dialog.findViewById(R.id.startDate), from);
        pick(dialog.findViewById(R.id.endDate), to);
        dialog.findViewById(R.id.search).performClick();
    }

    private static void pick(View field, int offset) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = server.data().today.plusDays(offset);
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pull to refresh: the listener the swipe layout calls. */
    protected static void pullToRefresh(Activity screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /** The list's data rows (after its header), as its adapter draws them. */
    protected static List<View> rows(Activity screen) {
        ListView list = screen.findViewById(R.id.listview);
        List<View> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.add(list.getAdapter().getView(i, null, list));
        }
        return out;
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    protected static String money(double v) {
        return String.format("%.2f", v);
    }

    /** yyyyMMdd of the day at offset from today; the first of this month is 1 - dayOfMonth. */
    protected static String day(int offset) {
        return server.data().date(offset);
    }

    protected static int firstOfMonth() {
        return 1 - server.data().today.getDayOfMonth();
    }

    /**
     * The S01 rows of table dated from..to (yyyyMMdd, "" = open) with word in one of cols (any
     * case), newest first (on one day, the last stored first).
     */
    protected static List<Row> seed(String table, String date, String from, String to, String word, String... cols) {
        List<Row> out = new ArrayList<>();
        for (Row r : server.data().table(table)) {
            String d = r.s(date);
            boolean has = false;
            for (String col : cols) {
                has |= r.s(col).toLowerCase().contains(word.toLowerCase());
            }
            if (r.s("NodeId").equals("S01") && has && (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.compareTo(to) <= 0)) {
                out.add(0, r);
            }
        }
        out.sort((a, b) -> b.s(date).compareTo(a.s(date)));
        return out;
    }

    protected static List<Row> movements(String table, String from, String to, String word) {
        return seed(table, "OperatingDate", from, to, word, "Objects", "BType");
    }

    /** The cash / bank job: this month, Enter, the date search and pull to refresh. */
    protected static void movementsJob(int cell, Class<? extends Activity> type, String table) {
        Activity screen = open(login(), cell, type);
        loaded(screen, R.id.lbl_sTotalIn);
        String month = day(firstOfMonth());
        shows(screen, table, movements(table, month, day(0), ""));
        reload(screen, R.id.lbl_info, () -> enter(screen, "办公费用"));
        shows(screen, table, movements(table, "", "", "办公费用"));
        reload(screen, R.id.lbl_info, () -> dateSearch(screen, "pulizie", -800, -500));
        shows(screen, table, movements(table, day(-800), day(-500), "pulizie"));
        reload(screen, R.id.lbl_info, () -> pullToRefresh(screen));
        assertEquals("", text(screen, R.id.search));
        shows(screen, table, movements(table, month, day(0), ""));
    }

    /** The rows (income green, spending red) and the six totals: of the rows and of the account. */
    protected static void shows(Activity screen, String table, List<Row> expected) {
        List<String> want = new ArrayList<>(), got = new ArrayList<>();
        for (Row r : expected) {
            double a = r.d("Amount");
            want.add(r.s("Objects") + "|" + Data.show(r.s("OperatingDate")) + "|" + r.s("BType") + "|"
                    + screen.getString(a > 0 ? R.string.income : R.string.expenditure) + ":" + money(a) + "|" + (a > 0 ? GREEN : Color.RED));
        }
        for (View row : rows(screen)) {
            got.add(text(row, R.id.lbl_project) + "|" + text(row, R.id.lbl_entryDate) + "|" + text(row, R.id.lbl_type) + "|"
                    + text(row, R.id.lbl_amount) + "|" + ((TextView) row.findViewById(R.id.lbl_amount)).getCurrentTextColor());
        }
        assertEquals(want, got);
        totals(screen, expected, R.string.sTotalIn, R.id.lbl_sTotalIn, R.string.sTotalOut, R.id.lbl_sTotalOut, R.string.sTotalBalance, R.id.lbl_sTotalBalance);
        totals(screen, movements(table, "", "", ""), R.string.totalIn, R.id.lbl_totalIn, R.string.totalOut, R.id.lbl_totalOut, R.string.totalBalance, R.id.lbl_totalBalance);
    }

    /** In, out and balance labels (name, view pairs) of rows; the balance green only above 0. */
    private static void totals(Activity screen, List<Row> rows, int... labels) {
        double in = rows.stream().mapToDouble(r -> Math.max(r.d("Amount"), 0)).sum();
        double out = rows.stream().mapToDouble(r -> Math.max(-r.d("Amount"), 0)).sum();
        double[] values = {in, out, in - out};
        List<String> want = new ArrayList<>(), got = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            want.add(screen.getString(labels[2 * i]) + ":" + money(values[i]));
            got.add(text(screen, labels[2 * i + 1]));
        }
        assertEquals(want, got);
        assertEquals(in - out > 0 ? GREEN : Color.RED, ((TextView) screen.findViewById(labels[5])).getCurrentTextColor());
    }
}
