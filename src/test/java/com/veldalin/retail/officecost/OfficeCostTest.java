/*
 * Robolectric tests for the office-cost list screen and its new-cost form, run against the
 * harness's test server. Each test opens the list through openList, and those that add a cost go
 * on through openForm and save. shows checks the rows, the footer total and the count against rows
 * that costs() takes from the seed. shown renders each row in the same
 * project|payment|buyer|date|amount form that shows builds, so the two can be compared as plain
 * strings. The tests share the static server and Apis.API_PATH[0]; one test points the path at an
 * unreachable address and must set it back before saving.
 */
package com.veldalin.retail.officecost;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.giusy.component.ConfirmDialog;
import com.giusy.component.TipDialog;
import com.veldalin.retail.MainActivity;
import com.veldalin.retail.R;
import com.veldalin.retail.bank.BankListActivity;
import com.veldalin.retail.cash.MoneyListHarness;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Call;
import com.veldalin.retail.server.Data;
import com.veldalin.retail.server.Data.Row;
import com.veldalin.retail.utils.Apis;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13, jobs 1 and 2: office costs (menu cell 6) and a new office cost. */
public class OfficeCostTest extends MoneyListHarness {
    @Test
    public void listOpensOnThisMonthAndSearches() {
        OfficeCostActivity screen = openList(login());
        // The list opens on the current month, from its first day to today, with no keyword.
        shows(screen, costs(day(firstOfMonth()), day(0), ""));
        // An empty keyword starts no search and only shows the noSearch toast.
        enter(screen, "");
        assertEquals(screen.getString(R.string.noSearch), ShadowToast.getTextOfLatestToast());
        // A keyword-only search drops both date bounds, so the expected rows are built with empty
        // from and to.
        reload(screen, R.id.lbl_info, () -> enter(screen, "telefono"));
        shows(screen, costs("", "", "telefono"));
        // Date offsets -760 and -740 pick a past window far from the current month, so its rows
        // differ from the opening list.
        reload(screen, R.id.lbl_info, () -> dateSearch(screen, "Pulizie", -760, -740));
        shows(screen, costs(day(-760), day(-740), "Pulizie"));
        // The info label joins the keyword and both dates, each part after two spaces.
        assertEquals(screen.getString(R.string.searchCondition) + ":  " + screen.getString(R.string.keyword) + ":Pulizie  "
                        + screen.getString(R.string.startDate) + ":" + Data.show(day(-760)) + "  " + screen.getString(R.string.endDate) + ":" + Data.show(day(-740)),
                text(screen, R.id.lbl_info));
        // Pulling to refresh clears the search box and goes back to the current month's list.
        reload(screen, R.id.lbl_info, () -> pullToRefresh(screen));
        assertEquals("", text(screen, R.id.search));
        shows(screen, costs(day(firstOfMonth()), day(0), ""));
    }

    @Test
    public void newCostIsSavedListedAtTheTopAndLeavesTheBank() {
        MenuActivity menu = login();
        OfficeCostActivity screen = openList(menu);
        // Count and total are taken before the save so the checks below can add exactly one row of
        // 12.5.
        int count = rows(screen).size();
        double total = 0;
        for (Row r : costs(day(firstOfMonth()), day(0), "")) {
            total += r.d("BuyAmount");
        }
        InsertOfficeCostActivity form = openForm(screen);
        assertEquals(screen.getString(R.string.saveSuccess), save(form));
        // The OK of the reply's tip dialog closes the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertTrue(form.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // The payment text comes from spinner position 1, chosen in openForm; the name and amount
        // come from save's defaults.
        String added = "Toner|银行汇款|Giulia Bianchi|" + Data.show(day(0)) + "|" + money(12.5);
        assertEquals(added, shown(screen).get(0));
        // The new row is placed at the top at once, but the count label keeps the old count until
        // the list reloads.
        assertEquals(count + 1, rows(screen).size());
        assertEquals(screen.getString(R.string.countTotal) + ":" + count, text(screen, R.id.lbl_count));
        reload(screen, R.id.lbl_count, () -> pullToRefresh(screen));
        assertEquals(added, shown(screen).get(0));
        assertEquals(screen.getString(R.string.countTotal) + ":" + (count + 1), text(screen, R.id.lbl_count));
        // After the reload the footer total is the seed total plus the new 12.5.
        assertEquals(screen.getString(R.string.orderTot) + ":" + money(total + 12.5), total(screen));
        // Menu cell 8 opens the bank list, whose newest entry must be this cost as an expenditure
        // of -12.5.
        BankListActivity bank = open(menu, 8, BankListActivity.class);
        loaded(bank, R.id.lbl_sTotalIn);
        View top = rows(bank).get(0);
        assertEquals("Toner|办公费用|" + bank.getString(R.string.expenditure) + ":" + money(-12.5),
                text(top, R.id.lbl_project) + "|" + text(top, R.id.lbl_type) + "|" + text(top, R.id.lbl_amount));
    }

    @Test
    public void emptyFieldsStopTheSaveAndAnExpiredSessionLogsOut() {
        InsertOfficeCostActivity form = openForm(openList(login()));
        int[] fields = {R.id.buyProject, R.id.buyAmount, R.id.purchaser};
        int[] warnings = {R.string.nobuyProject, R.string.nobuyAmount, R.string.noPurchaser};
        // Each submit stops on the first empty field, in the order project, amount, purchaser;
        // after its warning is checked that field is filled so the next press reaches the next
        // field, with "3" for the amount.
        for (int i = 0; i < 3; i++) {
            form.findViewById(R.id.sumbit).performClick();
            assertEquals(form.getString(warnings[i]), ShadowToast.getTextOfLatestToast());
            ((EditText) form.findViewById(fields[i])).setText(i == 1 ? "3" : "x");
        }
        // a lone point is no amount
        ((EditText) form.findViewById(R.id.buyAmount)).setText(".");
        form.findViewById(R.id.sumbit).performClick();
        assertEquals(form.getString(R.string.nobuyAmount), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.buyAmount)).setText("3");
        // No confirm dialog has opened yet, because every submit so far stopped on a warning.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        server.expireSessions();
        // save keeps "x", "3" and "x", since it fills only empty fields, and the reply carries the
        // session message.
        assertEquals(Call.msg("session", "English"), save(form));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(form).getComponent().getClassName());
        // Logging out clears the stored user.
        assertNull(form.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("user", null));
    }

    @Test
    public void aSearchWithNoMatchShowsTheEmptyView() {
        OfficeCostActivity screen = openList(login());
        // A range from yesterday to today with "Pulizie" matches no cost.
        reload(screen, R.id.lbl_info, () -> dateSearch(screen, "Pulizie", -1, 0));
        shows(screen, new ArrayList<>());
        assertEquals(screen.getString(R.string.noData), text(screen, R.id.empty_view));
        reload(screen, R.id.lbl_info, () -> pullToRefresh(screen));
        // After the refresh the empty view is gone from the layout, not only hidden.
        assertNull(screen.findViewById(R.id.empty_view));
    }

    @Test
    public void aCostSavedWhenTheListFailedIsListedAndClosingTheListReleasesItsReceiver() {
        MenuActivity menu = login();
        Apis.API_PATH[0] = "http://127.0.0.1:1/"; // no server: the list's request fails
        ((GridView) menu.findViewById(R.id.gridview)).performItemClick(null, 6, 6);
        ActivityController<OfficeCostActivity> screen = start(menu, OfficeCostActivity.class);
        settle();
        // The real address is restored before the form saves, so only the list's load failed.
        Apis.API_PATH[0] = server.base();
        assertEquals(screen.get().getString(R.string.saveSuccess), save(openForm(screen.get())));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved cost still shows at the top of a list that never loaded.
        assertEquals("Toner|银行汇款|Giulia Bianchi|" + Data.show(day(0)) + "|" + money(12.5), shown(screen.get()).get(0));
        screen.pause().stop().destroy();
        // Destroying the list must unregister its receiver for InsertOfficeCostActivity.action.
        assertFalse(shadowOf(screen.get().getApplication()).hasReceiverForIntent(new Intent(InsertOfficeCostActivity.action)));
    }

    private static OfficeCostActivity openList(MenuActivity menu) {
        OfficeCostActivity screen = open(menu, 6, OfficeCostActivity.class);
        // The list counts as loaded once lbl_count is filled.
        loaded(screen, R.id.lbl_count);
        return screen;
    }

    /** The action bar's add button; the form filled in, paid by bank transfer. */
    private static InsertOfficeCostActivity openForm(OfficeCostActivity screen) {
        screen.add.performClick();
        InsertOfficeCostActivity form = next(screen, InsertOfficeCostActivity.class);
        ((Spinner) form.findViewById(R.id.cPayment)).setSelection(1);
        // Lets 100 ms of main-looper time pass after the payment is chosen, before the form is
        // handed back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return form;
    }

    /** Fills the form where empty, taps save, confirms and returns the message of the reply. */
    private static String save(InsertOfficeCostActivity form) {
        String[] values = {"Toner", "12.5", "Giulia Bianchi"};
        int[] fields = {R.id.buyProject, R.id.buyAmount, R.id.purchaser};
        for (int i = 0; i < 3; i++) {
            EditText field = form.findViewById(fields[i]);
            // Only empty fields are filled, so values a test typed before calling save are kept.
            if (field.getText().length() == 0) {
                field.setText(values[i]);
            }
        }
        form.findViewById(R.id.sumbit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The first dialog must be the confirmation, titled isSave.
        assertEquals(form.getString(R.string.isSave), ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.ok).performClick();
        // The wait ends only on a tip dialog that is not the confirmation, meaning the server's
        // reply.
        waitFor("the reply", () -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog() instanceof TipDialog);
        assertFalse(confirm.isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }

    /** The footer's total (the rows have a lbl_amount too). */
    private static String total(OfficeCostActivity screen) {
        // Searching from lbl_count's parent keeps the lookup inside the footer.
        return ((TextView) ((View) screen.findViewById(R.id.lbl_count).getParent()).findViewById(R.id.lbl_amount)).getText().toString();
    }

    private static List<Row> costs(String from, String to, String word) {
        // Expected rows are built from the seeded costs table, filtered by EntryDate range and
        // keyword.
        return seed("costs", "EntryDate", from, to, word, "BuyProject", "Purchaser", "Payment", "Note");
    }

    /** The rows as project|payment|buyer|date|amount. */
    private static List<String> shown(OfficeCostActivity screen) {
        List<String> out = new ArrayList<>();
        for (View row : rows(screen)) {
            out.add(text(row, R.id.lbl_project) + "|" + text(row, R.id.lbl_payment) + "|" + text(row, R.id.lbl_purchaser)
                    + "|" + text(row, R.id.lbl_entryDate) + "|" + text(row, R.id.lbl_amount));
        }
        return out;
    }

    /** The rows, the total of their amounts and their count. */
    private static void shows(OfficeCostActivity screen, List<Row> expected) {
        List<String> want = new ArrayList<>();
        double total = 0;
        for (Row r : expected) {
            // Dates go through Data.show and amounts through money, so the expected text matches
            // what the rows display.
            want.add(r.s("BuyProject") + "|" + r.s("Payment") + "|" + r.s("Purchaser") + "|" + Data.show(r.s("EntryDate")) + "|" + money(r.d("BuyAmount")));
            total += r.d("BuyAmount");
        }
        assertEquals(want, shown(screen));
        assertEquals(screen.getString(R.string.orderTot) + ":" + money(total), total(screen));
        assertEquals(screen.getString(R.string.countTotal) + ":" + expected.size(), text(screen, R.id.lbl_count));
    }
}
