/*
 * Drives the purchase list opened from menu cell 3 and checks each state of it against the seeded
 * "purchases" table for store S01. The first test walks the default month view, a keyword search,
 * one row and its detail lines, an advanced search by status over 120 days, and a refresh back to
 * the default. The second covers an empty keyword, a search with no hits, the status spinner set
 * back to its first entry, and an expired session that ends on MainActivity. Every list check
 * passes AMOUNT, so the footer total is recomputed from purchaseLines.
 */
package com.veldalin.retail.purchase;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.veldalin.retail.MainActivity;
import com.veldalin.retail.R;
import com.veldalin.retail.server.Call;
import com.veldalin.retail.server.Data.Row;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.ToDoubleFunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Issue 12, job 1: the purchase list, its searches and a document's lines. */
public class PurchaseListTest extends DocumentHarness {
    /**
     * A purchase's amount is the sum of Total over the purchaseLines rows that share its JhrkdId;
     * assertList sums it over the expected documents for the footer total.
     */
    private static final ToDoubleFunction<Row> AMOUNT = r -> amount("purchaseLines", "JhrkdId", r.s("JhrkdId"));

    @Test
    public void listOpensOnThisMonthSearchesAndOpensLines() {
        // Cell 3 must start PurchaseListActivity, or open fails its class-name assertion before
        // the list is built.
        PurchaseListActivity list = open(3, PurchaseListActivity.class);
        assertList(list, docs("purchases", thisMonth()), "JhrkdId", R.id.lbl_amount, AMOUNT);

        // The keyword is lowercase while the expected suppliers start with "Calzaturificio", so
        // the test expects the search to ignore case.
        reload(list, () -> enter(list, "calzaturificio"));
        assertList(list, docs("purchases", r -> r.s("Suppliers").startsWith("Calzaturificio")), "JhrkdId", R.id.lbl_amount, AMOUNT);
        // The document is found by the number shown in the first row, not assumed, because
        // assertList compares sets and fixes no row order.
        Row doc = server.data().find("purchases", "JhrkdId", text(row(list, 0), R.id.lbl_djidno));
        assertRow(row(list, 0), doc, "JhrkdId", doc.s("Suppliers"));
        assertEquals(money(AMOUNT.applyAsDouble(doc)), text(row(list, 0), R.id.lbl_amount));
        // S_Price1 is the line column the purchase detail screen is expected to show as the price.
        Activity detail = assertLines(tap(list, 0), PurchaseDetailActivity.class,
                lines("purchaseLines", "JhrkdId", doc.s("JhrkdId")), "S_Price1");
        assertEquals(list.getString(R.string.orderTot) + ":" + money(AMOUNT.applyAsDouble(doc)),
                text(detail.getWindow().getDecorView(), R.id.lbl_amount));

        // Status position 1, type untouched, start 120 days back: the expected set is the "未审核"
        // documents of that range.
        reload(list, () -> advanced(list, "", -1, 1, 120));
        assertList(list, docs("purchases", since(120).and(r -> r.s("Status").equals("未审核"))), "JhrkdId", R.id.lbl_amount, AMOUNT);

        // The refresh must empty the search box and bring back this month's documents, whatever
        // search came before.
        reload(list, list::onRefresh);
        assertEquals("", ((EditText) list.findViewById(R.id.search)).getText().toString());
        assertList(list, docs("purchases", thisMonth()), "JhrkdId", R.id.lbl_amount, AMOUNT);
    }

    @Test
    public void emptyOrUnmatchedSearchNotDefinedStatusAndExpiredSession() {
        PurchaseListActivity list = open(3, PurchaseListActivity.class);
        // An empty keyword sends no request and only shows a toast, so no reload wait is used
        // here.
        enter(list, "");
        assertEquals(list.getString(R.string.noSearch), ShadowToast.getTextOfLatestToast());

        reload(list, () -> enter(list, "no such document"));
        // With no hits the footer must read a count of 0 and a total of 0.00.
        assertList(list, new ArrayList<>(), "JhrkdId", R.id.lbl_amount, AMOUNT);
        assertNotNull(list.findViewById(R.id.empty_view));

        // the status spinner touched and put back on its first entry sends "不定义": no filter, none in the summary
        reload(list, () -> advanced(list, "", -1, 0, 120));
        assertList(list, docs("purchases", since(120)), "JhrkdId", R.id.lbl_amount, AMOUNT);
        assertDatesOnly(list, 120);

        // Once the server drops the sessions, the refresh's answer is expected to raise a logout
        // dialog; the wait looks for its ok button because until then the latest dialog may still
        // be an earlier one.
        server.expireSessions();
        list.onRefresh();
        waitFor("the logout dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(Call.msg("session", "English"), text(tip.getWindow().getDecorView(), R.id.title));
        tip.findViewById(R.id.ok).performClick();
        // Pressing ok on the tip must lead back to MainActivity.
        assertEquals(MainActivity.class.getName(), nextActivity(list).getComponent().getClassName());
    }
}
