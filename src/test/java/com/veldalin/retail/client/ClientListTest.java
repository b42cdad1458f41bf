/*
 * Drives the member list through the harness steps and checks each screen state against figures
 * rebuilt from the seed tables: the default first page and its row labels, the limit and type
 * popups, Enter-key search and barcode scans. Expected orders come from Java sorts on the same
 * rows the screen loads, and List.sort is stable, so ties keep the order the list had before that
 * sort. Each popup choice and search is followed by a wait, because the rows change after the tap
 * rather than during it.
 */
package com.veldalin.retail.client;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.veldalin.retail.R;
import com.veldalin.retail.server.Data;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, jobs 1-3: the member list, its type and limit popups, search and scan. */
public class ClientListTest extends ClientHarness {
    @Test
    public void listShowsNewestMembersAndThePopupsSwitchLimitAndType() {
        List<Data.Row> clients = server.data().table("clients");
        // The rows are appended to the list that table("clients") returns, and the screen's load
        // is expected to see them, so the member count passes the default page of 50 that the
        // first check expects.
        for (int i = 1; i <= 30; i++) { // 55 members, older than the seed's
            Data.Row extra = new Data.Row();
            extra.putAll(clients.get(0));
            // Distinct ids HX101 to HX130 and distinct names keep each extra row findable by name.
            extra.put("H_Id_no", "HX" + (100 + i));
            extra.put("H_Name", "Extra " + i);
            // Each extra gets its own offset, -1001 to -1030, so no two extras share a
            // registration date.
            extra.put("H_RegDate", server.data().date(-1000 - i));
            clients.add(extra);
        }
        ClientActivity screen = openClients();
        ListView list = screen.findViewById(R.id.listview);
        List<Data.Row> newest = new ArrayList<>(clients);
        // The reversed comparator on the H_RegDate text puts the newest first, and the screen's
        // order must match it exactly.
        newest.sort(Comparator.comparing((Data.Row r) -> r.s("H_RegDate")).reversed());
        // Only the first 50 names are shown until the limit popup is used.
        assertEquals(names(newest.subList(0, 50)), texts(list, R.id.lbl_name));
        Data.Row first = newest.get(0);
        View row = rows(list).get(0);
        assertEquals(first.s("H_City"), text(row, R.id.lbl_address));
        // Age in completed years from the yyyyMMdd birthday to the seed's today: a birthday one
        // day short of its 34th anniversary yields 33.
        int age = Period.between(LocalDate.parse(first.s("H_Birthday"), DateTimeFormatter.BASIC_ISO_DATE), server.data().today).getYears();
        // The sex label is the localized F or M string followed by the age in parentheses.
        assertEquals(screen.getString(first.s("H_Sex").equals("F") ? R.string.F : R.string.M) + "(" + age + ")", text(row, R.id.lbl_sex));
        assertEquals(screen.getString(R.string.createDate) + ":" + Data.show(first.s("H_RegDate")), text(row, R.id.lbl_typetime));

        // Choosing allInfo in the limit popup lifts the 50-row cap, so all 55 names are expected.
        pick(screen, R.id.limit, screen.getString(R.string.allInfo));
        waitForEquals(names(newest), () -> texts(list, R.id.lbl_name));

        // Members with no S01 sale have no last sale and drop out of this view.
        List<Data.Row> buyers = clients.stream().filter(c -> lastSale(c.s("H_Id_no")) != null).collect(Collectors.toList());
        // Newest last-sale date first; equal dates keep the all-members table order.
        buyers.sort(Comparator.comparing((Data.Row c) -> lastSale(c.s("H_Id_no")).s("OperatingDate")).reversed());
        pick(screen, R.id.advanced, screen.getString(R.string.recentTransactions));
        waitForEquals(names(buyers), () -> texts(list, R.id.lbl_name));
        Data.Row last = lastSale(buyers.get(0).s("H_Id_no"));
        // In this view the amount label shows the last sale's line total with two decimals.
        assertEquals(screen.getString(R.string.salesAmount) + ":" + money(amount(last)), text(rows(list).get(0), R.id.lbl_typeAmount));
        assertEquals(screen.getString(R.string.salesTime) + ":" + Data.show(last.s("OperatingDate")), text(rows(list).get(0), R.id.lbl_typetime));

        // Re-sorting the already date-ordered buyers keeps members with equal totals in last-sale
        // order.
        buyers.sort(Comparator.comparing((Data.Row c) -> total(c.s("H_Id_no"))).reversed());
        pick(screen, R.id.advanced, screen.getString(R.string.maximumPurchase));
        waitForEquals(names(buyers), () -> texts(list, R.id.lbl_name));
        assertEquals(screen.getString(R.string.salesAmount) + ":" + money(total(buyers.get(0).s("H_Id_no"))), text(rows(list).get(0), R.id.lbl_typeAmount));
    }

    @Test
    public void enterSearchesNameIdOrCardNumber() {
        ClientActivity screen = openClients();
        ListView list = screen.findViewById(R.id.listview);
        // The input is a card number rather than an id, so this hit can only come from the card
        // lookup; it is the fourth seed member.
        search(screen, "8800000142"); // 李娜's second card
        waitForEquals(names(server.data().table("clients").subList(3, 4)), () -> texts(list, R.id.lbl_name));
        // Search hits hide the time label that the browsing views show.
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.lbl_typetime).getVisibility());
        // Lowercase input is expected to match six seed members, indexes 19 to 24, so the id match
        // ignores case.
        search(screen, "hy002");
        waitForEquals(names(server.data().table("clients").subList(19, 25)), () -> texts(list, R.id.lbl_name));
        // Also lowercase; only the first seed member is expected.
        search(screen, "colombo");
        waitForEquals(names(server.data().table("clients").subList(0, 1)), () -> texts(list, R.id.lbl_name));
    }

    @Test
    public void emptySearchToastsAndNoMatchShowsTheEmptyView() {
        ClientActivity screen = openClients();
        // An empty box only raises a toast, which is read at once without waiting.
        search(screen, "");
        assertEquals(screen.getString(R.string.noSearch), ShadowToast.getTextOfLatestToast());
        search(screen, "zzz");
        // A search with no match adds the empty view and leaves zero rows.
        waitFor("the empty view", () -> screen.findViewById(R.id.empty_view) != null);
        assertEquals(0, rows(screen.findViewById(R.id.listview)).size());
    }

    @Test
    public void scanFillsTheSearchBoxAndListsTheMember() {
        // clientScreen is used instead of openClients because scan takes the activity's
        // controller.
        ActivityController<ClientActivity> controller = clientScreen();
        ClientActivity screen = controller.get();
        scan(controller, screen.findViewById(R.id.btn_search), "8800000111");
        ListView list = screen.findViewById(R.id.listview);
        waitForEquals(names(server.data().table("clients").subList(0, 1)), () -> texts(list, R.id.lbl_name));
        // The scanned code is written into the search box as if typed.
        assertEquals("8800000111", ((EditText) screen.findViewById(R.id.search)).getText().toString());
        assertEquals(View.GONE, rows(list).get(0).findViewById(R.id.lbl_typetime).getVisibility());
        // a second scan in the same visit
        scan(controller, screen.findViewById(R.id.btn_search), "8800000121");
        // The second scan replaces the first result within the same activity.
        waitForEquals(names(server.data().table("clients").subList(1, 2)), () -> texts(list, R.id.lbl_name));
    }

    private static List<String> names(List<Data.Row> clients) {
        return clients.stream().map(c -> c.s("H_Name")).collect(Collectors.toList());
    }

    /** Taps a header button and the popup row with that label. */
    private static void pick(ClientActivity screen, int button, String label) {
        screen.findViewById(button).performClick();
        // The popup is the latest one the application shadow recorded, so the button tap must show
        // it synchronously.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        ListView choices = popup.getContentView().findViewById(R.id.listView);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (choices.getAdapter().getItem(i).equals(label)) {
                // The click passes no view and uses the position as the id; the first row whose
                // item equals the label wins.
                choices.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(label + " is not in the popup");
    }

    private static void search(ClientActivity screen, String text) {
        EditText box = screen.findViewById(R.id.search);
        box.setText(text);
        // Both halves of the Enter press are sent, so the search runs whichever key action the box
        // listens for.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
