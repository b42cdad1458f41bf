/*
 * Checks the sales list from menu cell 5, whose totals are actual amounts: the summed Total of a
 * document's salesLines less its DocDiscount. The test covers the month default, an advanced
 * search by type and status over 200 days, an exact number search with the row's subtraction text
 * and the detail lines, and a refresh. Footer totals are read from lbl_sAmount because lbl_amount
 * in a row holds the written-out subtraction.
 */
package com.veldalin.retail.sales;

import android.app.Activity;

import com.veldalin.retail.R;
import com.veldalin.retail.purchase.DocumentHarness;
import com.veldalin.retail.server.Data.Row;

import org.junit.Test;

import java.util.Collections;
import java.util.function.ToDoubleFunction;

import static org.junit.Assert.assertEquals;

/** Issue 12, job 3: the sales list with its actual amounts, the sales type filter and a document's lines. */
public class SalesListTest extends DocumentHarness {
    /**
     * For example lines totalling 120.00 with a DocDiscount of 20 give an actual amount of 100.00.
     */
    private static final ToDoubleFunction<Row> ACTUAL = r -> amount("salesLines", "XschdId", r.s("XschdId")) - r.d("DocDiscount");

    @Test
    public void listShowsActualAmountsFiltersBySalesTypeAndOpensLines() {
        SalesListActivity list = open(5, SalesListActivity.class);
        assertList(list, docs("sales", thisMonth()), "XschdId", R.id.lbl_sAmount, ACTUAL);

        // reviewed invoices of the last 200 days, shown with their invoice numbers
        reload(list, () -> advanced(list, "", 2, 2, 200));
        // Type position 2 is expected to pick "发票" and status position 2 "已审核".
        assertList(list, docs("sales", since(200).and(r -> r.s("DocType").equals("发票") && r.s("Status").equals("已审核"))),
                "XschdId", R.id.lbl_sAmount, ACTUAL);
        Row invoice = server.data().find("sales", "XschdId", text(row(list, 0), R.id.lbl_djidno));
        // An invoice's party reads as its Client followed by its FatturaId in parentheses.
        assertRow(row(list, 0), invoice, "XschdId", invoice.s("Client") + "(" + invoice.s("FatturaId") + ")");
        assertEquals("发票", text(row(list, 0), R.id.lbl_docType));

        reload(list, () -> enter(list, "XS00004"));
        Row sale = server.data().find("sales", "XschdId", "XS00004");
        assertList(list, Collections.singletonList(sale), "XschdId", R.id.lbl_sAmount, ACTUAL);
        double amount = amount("salesLines", "XschdId", "XS00004"), discount = sale.d("DocDiscount");
        // The row spells out the subtraction, e.g. "120.00 - 20.00 = 100.00".
        String actual = money(amount) + " - " + money(discount) + " = " + money(amount - discount);
        assertEquals(actual, text(row(list, 0), R.id.lbl_amount));
        Activity detail = assertLines(tap(list, 0), SalesDetailActivity.class, lines("salesLines", "XschdId", "XS00004"), "S_Price1");
        // The detail footer separates with " : ", unlike the list footer's ":".
        assertEquals(list.getString(R.string.orderTot) + " : " + actual, text(detail.getWindow().getDecorView(), R.id.lbl_amount));

        reload(list, list::onRefresh);
        assertList(list, docs("sales", thisMonth()), "XschdId", R.id.lbl_sAmount, ACTUAL);
    }
}
