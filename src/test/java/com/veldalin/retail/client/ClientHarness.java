package com.veldalin.retail.client;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.retail.AppHarness;
import com.veldalin.retail.R;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Data;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;

/** The client tests' steps: the member list from the menu, a member's screens, list rows; the seed's member sales (store S01). */
public abstract class ClientHarness extends AppHarness {
    static ClientActivity openClients() {
        return clientScreen().get();
    }

    /** Logs in as admin, taps the menu's first cell and waits for the first rows; the screen's controller. */
    static ActivityController<ClientActivity> clientScreen() {
        MenuActivity menu = login();
        GridView grid = menu.findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        ActivityController<ClientActivity> clients = start(menu, ClientActivity.class);
        waitFor("the member list", () -> rows(clients.get().findViewById(R.id.listview)).size() > 0);
        return clients;
    }

    /** Opens the member list, taps the member's row and waits for the detail screen's figures. */
    static ClientDetailActivity openDetail(String id) {
        ClientDetailActivity detail = openDetail(openClients(), id);
        String type = server.data().find("clients", "H_Id_no", id).s("H_MemberType");
        waitForEquals(type, () -> text(detail.getWindow().getDecorView(), R.id.lbl_memberType));
        return detail;
    }

    /** Taps a label of the detail screen and waits for the list it opens (rows or the empty view). */
    static ListView openList(ClientDetailActivity detail, int label, Class<? extends Activity> screen) {
        detail.findViewById(label).performClick();
        Activity list = open(detail, screen);
        ListView view = list.findViewById(R.id.listview);
        waitFor("the list", () -> rows(view).size() > 0 || list.findViewById(R.id.empty_view) != null);
        return view;
    }

    /** Taps the member's row in the list and opens the detail screen. */
    static ClientDetailActivity openDetail(ClientActivity clients, String id) {
        ListView list = clients.findViewById(R.id.listview);
        List<View> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (text(rows.get(i), R.id.lbl_name).equals(server.data().find("clients", "H_Id_no", id).s("H_Name"))) {
                list.performItemClick(rows.get(i), i + list.getHeaderViewsCount(), 0);
                return open(clients, ClientDetailActivity.class);
            }
        }
        throw new AssertionError(id + " is not listed");
    }

    /** The list's rows (headers left out), as its adapter draws them. */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getView(i, null, list));
        }
        return rows;
    }

    static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            texts.add(text(row, id));
        }
        return texts;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits until actual gives expected; on time-out, fails showing both. */
    static void waitForEquals(Object expected, Supplier<Object> actual) {
        try {
            waitFor("" + expected, () -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            assertEquals(expected, actual.get());
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** The member's sales in store S01, in seed order. */
    static List<Data.Row> sales(String id) {
        List<Data.Row> out = new ArrayList<>();
        for (Data.Row sale : server.data().table("sales")) {
            if (sale.s("H_Id_no").equals(id) && sale.s("NodeId").equals("S01")) {
                out.add(sale);
            }
        }
        return out;
    }

    /** A sale's Amount: the sum of its lines. */
    static double amount(Data.Row sale) {
        double sum = 0;
        for (Data.Row line : server.data().table("salesLines")) {
            sum += line.s("XschdId").equals(sale.s("XschdId")) ? line.d("Total") : 0;
        }
        return sum;
    }

    /** The member's last sale (the latest date, the last in seed order that day). */
    static Data.Row lastSale(String id) {
        Data.Row last = null;
        for (Data.Row sale : sales(id)) {
            last = last == null || sale.s("OperatingDate").compareTo(last.s("OperatingDate")) >= 0 ? sale : last;
        }
        return last;
    }

    static double total(String id) {
        double sum = 0;
        for (Data.Row sale : sales(id)) {
            sum += amount(sale);
        }
        return sum;
    }
}
