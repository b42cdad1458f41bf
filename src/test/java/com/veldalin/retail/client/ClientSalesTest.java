/*
 * Walks from the detail screen of member HY0002 to that member's sales list and on to one sale's
 * detail. Expected rows come from ids, which filters the seed's S01 sales by a pay column and
 * orders them newest first; the footer, the pay-type spinner and the discount line of XS00004 are
 * checked against the same seed figures.
 */
package com.veldalin.retail.client;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.veldalin.retail.R;
import com.veldalin.retail.sales.SalesDetailActivity;
import com.veldalin.retail.server.Data;

import org.junit.Test;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;

/** Issue 8, job 5: a member's sales, the pay-type spinner and a discounted sale's detail. */
public class ClientSalesTest extends ClientHarness {
    /** 王丽: XS00004 has a document discount and is paid partly by bank, partly in cash. */
    private static final String WANG_LI = "HY0002";

    @Test
    public void salesTotalOpensTheMembersSalesFilteredByPayType() {
        ClientDetailActivity detail = openDetail(WANG_LI);
        // The detail screen's total text is reused verbatim as the expected footer amount.
        String total = text(detail.getWindow().getDecorView(), R.id.lbl_salesTotal);
        detail.findViewById(R.id.lbl_salesTotal).performClick();
        ClientToSalesActivity sales = open(detail, ClientToSalesActivity.class);
        ListView list = sales.findViewById(R.id.listview);
        waitForEquals(ids(""), () -> texts(list, R.id.lbl_djidno));
        // Taking lbl_amount from lbl_count's parent reads the footer's copy rather than a row's.
        View footer = (View) sales.findViewById(R.id.lbl_count).getParent(); // the rows have an lbl_amount too
        assertEquals(sales.getString(R.string.orderTot) + ":" + total, text(footer, R.id.lbl_amount));
        assertEquals(sales.getString(R.string.countTotal) + ":" + ids("").size(), text(footer, R.id.lbl_count));

        Spinner payType = sales.findViewById(R.id.spinner1);
        // Position 2 must be cash; position 1 is treated as bank in the next step.
        assertEquals(sales.getString(R.string.cash), payType.getAdapter().getItem(2));
        payType.setSelection(2);
        waitForEquals(ids("CashPay"), () -> texts(list, R.id.lbl_djidno));
        payType.setSelection(1);
        waitForEquals(ids("BankPay"), () -> texts(list, R.id.lbl_djidno));

        // XS00004 is paid partly by bank, so it is in this filtered list.
        int row = texts(list, R.id.lbl_djidno).indexOf("XS00004");
        list.performItemClick(rows(list).get(row), row, 0);
        SalesDetailActivity doc = open(sales, SalesDetailActivity.class);
        Data.Row sale = server.data().find("sales", "XschdId", "XS00004");
        double amount = amount(sale), discount = sale.d("DocDiscount");
        // Expected form "total : 120.00 - 20.00 = 100.00" for lines summing to 120.00 with a 20.00
        // document discount.
        assertEquals(doc.getString(R.string.orderTot) + " : " + money(amount) + " - " + money(discount) + " = " + money(amount - discount),
                text(doc.getWindow().getDecorView(), R.id.lbl_amount));
    }

    /** The member's sales, newest first; with a pay column, those paid that way. */
    private static List<String> ids(String pay) {
        // An empty column name keeps every sale; otherwise only sales with a positive amount in
        // that column stay. Sorting by date plus id, reversed, puts same-day sales in descending
        // id order, so XS00005 comes before XS00004.
        return sales(WANG_LI).stream().filter(s -> pay.isEmpty() || s.d(pay) > 0)
                .sorted(Comparator.comparing((Data.Row s) -> s.s("OperatingDate") + s.s("XschdId")).reversed())
                .map(s -> s.s("XschdId")).collect(Collectors.toList());
    }
}
