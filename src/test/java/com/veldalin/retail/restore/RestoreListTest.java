/*
 * Checks the returns list from menu cell 4 against the seeded "returns" table for S01, each
 * document's amount being summed from returnLines by ThglId. The single test moves from the month
 * default through an advanced search by keyword and type over 400 days, the type spinner set back
 * to its first entry over 60 days, an exact number search with its detail lines, and a refresh.
 * Here the party shown in a row is the document's Client.
 */
package com.veldalin.retail.restore;

import android.app.Activity;

import com.veldalin.retail.R;
import com.veldalin.retail.purchase.DocumentHarness;
import com.veldalin.retail.server.Data.Row;

import org.junit.Test;

import java.util.Collections;
import java.util.function.ToDoubleFunction;

import static org.junit.Assert.assertEquals;

/** Issue 12, job 2: the return list, its type filter and a document's lines. */
public class RestoreListTest extends DocumentHarness {
    /**
     * A return's amount is the sum of Total over the returnLines rows with its ThglId.
     */
    private static final ToDoubleFunction<Row> AMOUNT = r -> amount("returnLines", "ThglId", r.s("ThglId"));

    @Test
    public void listOpensOnThisMonthFiltersByTypeAndOpensLines() {
        RestoreListActivity list = open(4, RestoreListActivity.class);
        assertList(list, docs("returns", thisMonth()), "ThglId", R.id.lbl_amount, AMOUNT);

        // purchase returns to a supplier named with the keyword, in the last 400 days
        reload(list, () -> advanced(list, "tessile", 1, -1, 400));
        // Type position 1 is expected to pick "进货退货" documents; the lowercase keyword must match
        // clients starting with "Tessile".
        assertList(list, docs("returns", since(400).and(r -> r.s("DocType").equals("进货退货")
                && r.s("Client").startsWith("Tessile"))), "ThglId", R.id.lbl_amount, AMOUNT);
        // The row's shown number locates the document, since row order is not asserted.
        Row doc = server.data().find("returns", "ThglId", text(row(list, 0), R.id.lbl_djidno));
        assertRow(row(list, 0), doc, "ThglId", doc.s("Client"));
        assertEquals("进货退货", text(row(list, 0), R.id.lbl_docType));

        // the type spinner put back on its first entry ("不定义"): every type, and none in the summary
        reload(list, () -> advanced(list, "", 0, -1, 60));
        assertList(list, docs("returns", since(60)), "ThglId", R.id.lbl_amount, AMOUNT);
        // With keyword, type and status all left out, the summary must hold only the start and end
        // dates.
        assertDatesOnly(list, 60);

        // An exact number must yield that one document, whatever its type.
        reload(list, () -> enter(list, "TH00043"));
        Row sale = server.data().find("returns", "ThglId", "TH00043");
        assertList(list, Collections.singletonList(sale), "ThglId", R.id.lbl_amount, AMOUNT);
        assertEquals(sale.s("DocType"), text(row(list, 0), R.id.lbl_docType));
        // Return lines are checked against their Price column, where purchases and sales use
        // S_Price1.
        Activity detail = assertLines(tap(list, 0), RestoreDetailActivity.class, lines("returnLines", "ThglId", "TH00043"), "Price");
        assertEquals(list.getString(R.string.orderTot) + ":" + money(AMOUNT.applyAsDouble(sale)),
                text(detail.getWindow().getDecorView(), R.id.lbl_amount));

        // The refresh returns to this month's documents after the number search.
        reload(list, list::onRefresh);
        assertList(list, docs("returns", thisMonth()), "ThglId", R.id.lbl_amount, AMOUNT);
    }
}
