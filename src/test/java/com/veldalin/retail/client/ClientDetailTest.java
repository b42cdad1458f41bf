/*
 * Checks the member detail screen for one seeded member against figures recomputed from the
 * server's sales, returns, points and stored-value tables, then opens the list behind each arrow
 * and checks that its rows add back up to the figure shown. A member with no sales or stored value
 * must show zeros and lists with an empty view. Figures are compared as shown text, with money
 * formatted to two decimals.
 */
package com.veldalin.retail.client;

import android.widget.ListView;

import com.veldalin.retail.R;
import com.veldalin.retail.server.Data;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Issue 8, jobs 4 and 6: the member detail's figures and the lists behind its arrows. */
public class ClientDetailTest extends ClientHarness {
    /** 李娜: sales paid by bank and in cash, a bank and a cash refund, two cards (one disabled), points and stored value. */
    private static final String LI_NA = "HY0004";

    @Test
    public void detailShowsTheMembersFigures() {
        ClientDetailActivity d = openDetail(LI_NA);
        Data.Row m = server.data().find("clients", "H_Id_no", LI_NA);
        assertEquals(m.s("H_Name") + "(" + LI_NA + ")", text(d, R.id.clientName));
        assertEquals(Data.show(m.s("H_RegDate")), text(d, R.id.lbl_intDate));
        assertEquals(Data.show(lastSale(LI_NA).s("OperatingDate")), text(d, R.id.lbl_salesDate));
        assertEquals(money(total(LI_NA)), text(d, R.id.lbl_salesTotal));
        // Bank and cash figures are sales minus refunds in the same payment column.
        assertEquals(money(sum("sales", LI_NA, "BankPay") - sum("returns", LI_NA, "BankPay")), text(d, R.id.lbl_bankPay));
        assertEquals(money(sum("sales", LI_NA, "CashPay") - sum("returns", LI_NA, "CashPay")), text(d, R.id.lbl_cashPay));
        assertEquals(Data.show(m.s("H_MemberEndDate")), text(d, R.id.lbl_memberEndDate));
        assertEquals("2", text(d, R.id.lbl_hykQuan));
        // Points are shown as an int, so the sum is truncated.
        assertEquals("" + (int) sum("points", LI_NA, "Value"), text(d, R.id.lbl_integration));
        assertEquals(money(sum("cardMoney", LI_NA, "Value")), text(d, R.id.lbl_money));
    }

    @Test
    public void eachArrowListsRowsThatAddUpToItsFigure() {
        ClientDetailActivity d = openDetail(LI_NA);
        ListView bank = openList(d, R.id.lbl_bankPay, ClientPayListActivity.class);
        // Adds up the money texts of the rows and reformats the total, which must equal the detail
        // label's text.
        assertEquals(text(d, R.id.lbl_bankPay), money(sum(texts(bank, R.id.lbl_money))));
        // Each sale or return with a nonzero amount in that column gives one row.
        assertEquals(count("sales", "BankPay") + count("returns", "BankPay"), rows(bank).size());
        ListView cash = openList(d, R.id.lbl_cashPay, ClientPayListActivity.class);
        assertEquals(text(d, R.id.lbl_cashPay), money(sum(texts(cash, R.id.lbl_money))));
        assertEquals(count("sales", "CashPay") + count("returns", "CashPay"), rows(cash).size());
        ListView cards = openList(d, R.id.lbl_hykQuan, ClientCardListActivity.class);
        // The cards come in this order, with the first active and the second not.
        assertEquals(Arrays.asList("8800000141", "8800000142"), texts(cards, R.id.lbl_cardNum));
        assertEquals(Arrays.asList(d.getString(R.string.activate), d.getString(R.string.noactivate)), texts(cards, R.id.lbl_status));
        ListView points = openList(d, R.id.lbl_integration, ClientIntegralListActivity.class);
        assertEquals(text(d, R.id.lbl_integration), "" + (int) sum(texts(points, R.id.lbl_number)));
        ListView stored = openList(d, R.id.lbl_money, ClientCardMoneyActivity.class);
        assertEquals(text(d, R.id.lbl_money), money(sum(texts(stored, R.id.lbl_number))));
        // The first stored-value row names store S01.
        assertEquals(server.data().find("stores", "NodeId", "S01").s("Name"), texts(stored, R.id.lbl_shopName).get(0));
    }

    @Test
    public void memberWithoutSalesOrStoredValueShowsZerosAndEmptyLists() {
        ClientDetailActivity d = openDetail("HY0025");
        // Without sales the last sale date is left empty.
        assertEquals("", text(d, R.id.lbl_salesDate));
        assertEquals(money(0), text(d, R.id.lbl_salesTotal));
        assertEquals(money(0), text(d, R.id.lbl_money));
        for (int label : new int[]{R.id.lbl_bankPay, R.id.lbl_cashPay, R.id.lbl_money}) {
            // Only stored value opens the card money list; the two payment labels open the payment
            // list.
            ListView list = openList(d, label, label == R.id.lbl_money ? ClientCardMoneyActivity.class : ClientPayListActivity.class);
            assertNotNull(list.getRootView().findViewById(R.id.empty_view));
        }
    }

    private static String text(ClientDetailActivity d, int id) {
        // Reads through the decor view so that the harness's View-based text helper can be used.
        return text(d.getWindow().getDecorView(), id);
    }

    /** Σ col over the table's rows of the member (all in store S01). */
    private static double sum(String table, String id, String col) {
        double sum = 0;
        for (Data.Row r : server.data().table(table)) {
            // Rows of other members add 0, and no store filter is applied.
            sum += r.s("H_Id_no").equals(id) ? r.d(col) : 0;
        }
        return sum;
    }

    private static int count(String table, String col) {
        // Counts only this member's rows where the column is nonzero.
        return (int) server.data().table(table).stream().filter(r -> r.s("H_Id_no").equals(LI_NA) && r.d(col) != 0).count();
    }

    /** Σ of shown numbers ("12.50", "-3", "+ 5"). */
    private static double sum(List<String> shown) {
        // Strips "+ " before parsing; for example, "12.50", "-3" and "+ 5" add up to 14.5.
        return shown.stream().mapToDouble(t -> Double.parseDouble(t.replace("+ ", ""))).sum();
    }
}
