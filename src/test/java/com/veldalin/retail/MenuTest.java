/*
 * Checks the menu reached after login. A saved login skips the form, and each of the twelve grid
 * cells shows its label and opens a screen that stays open. An expired session met on the password
 * dialog shows the server's message and logs out to MainActivity. The test also checks
 * MyStoreActivity's home and back buttons. The setting helper, used by two tests, opens
 * SettingActivity from the grid's last cell.
 */
package com.veldalin.retail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.retail.bank.BankListActivity;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.cash.CashListActivity;
import com.veldalin.retail.client.ClientActivity;
import com.veldalin.retail.dataquery.DataQueryActivity;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.officecost.OfficeCostActivity;
import com.veldalin.retail.product.ProductActivity;
import com.veldalin.retail.purchase.PurchaseListActivity;
import com.veldalin.retail.restore.RestoreListActivity;
import com.veldalin.retail.sales.SalesListActivity;
import com.veldalin.retail.salesanalytics.SalesAnalyticsActivity;
import com.veldalin.retail.server.Call;
import com.veldalin.retail.setting.MyStoreActivity;
import com.veldalin.retail.setting.SettingActivity;
import com.veldalin.retail.staff.StaffActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6, jobs 2 to 5: auto-login, the menu's twelve screens, session expired, the title bar. */
public class MenuTest extends AppHarness {
    /**
     * SCREENS and LABELS are parallel and in grid order: the cell at index i shows LABELS[i] and
     * opens SCREENS[i]. Index 11 is settings, which the setting helper relies on.
     */
    private static final Class<?>[] SCREENS = {ClientActivity.class, StaffActivity.class, ProductActivity.class,
            PurchaseListActivity.class, RestoreListActivity.class, SalesListActivity.class, OfficeCostActivity.class,
            CashListActivity.class, BankListActivity.class, SalesAnalyticsActivity.class, DataQueryActivity.class,
            SettingActivity.class};
    private static final int[] LABELS = {R.string.member, R.string.staff, R.string.stock, R.string.buyList,
            R.string.withdraw, R.string.salesList, R.string.officeCost, R.string.cash, R.string.bank,
            R.string.analytics, R.string.dataQuery, R.string.setting};

    @Test
    public void savedLoginGoesStraightToTheMenu() {
        // The first login saves the user and pass in "userInfo". Clearing the in-memory token and
        // user then leaves only the saved values for the new MainActivity.
        login();
        String first = Account.token;
        Account.token = Account.user = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No field is typed and no button tapped: this intent comes from the automatic login.
        Intent next = nextActivity(main);
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ADMIN, Account.user);
        // A different token shows that a fresh login was answered, rather than the old token being
        // kept.
        assertNotEquals(first, Account.token);
    }

    @Test
    public void eachOfTheTwelveCellsOpensItsScreen() {
        MenuActivity menu = login();
        GridView grid = menu.findViewById(R.id.gridview);
        assertEquals(12, grid.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            // A null convertView makes the adapter build a new cell, so the label read is the one
            // it gives for position i.
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.menu_name);
            assertEquals(menu.getString(LABELS[i]), name.getText().toString());
            grid.performItemClick(name, i, i);
            // getNextStartedActivity also removes the intent, so each pass sees only the screen
            // its own click started.
            Intent next = shadowOf(menu).getNextStartedActivity();
            assertEquals(SCREENS[i].getName(), next.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(SCREENS[i].asSubclass(Activity.class), next).setup().get();
            // Lets the screen's start-up requests be answered; a screen that closes itself on its
            // answer fails the next line, which is named by its class.
            settle();
            assertFalse(SCREENS[i].getSimpleName(), screen.isFinishing());
        }
    }

    @Test
    public void expiredSessionShowsTheServersMsgAndLogsOut() {
        SettingActivity setting = setting(login());
        // Ends the sessions on the server side, so the next request the app makes meets an expired
        // session.
        server.expireSessions();
        ListView rows = setting.findViewById(R.id.listView);
        // Row 0 of the settings list opens the change-password dialog.
        rows.performItemClick(null, 0, 0);
        Dialog pass = ShadowDialog.getLatestDialog();
        ((EditText) pass.findViewById(R.id.oldPass)).setText(ADMIN_PASS);
        ((EditText) pass.findViewById(R.id.newPass)).setText("new1");
        ((EditText) pass.findViewById(R.id.againPass)).setText("new1");
        pass.findViewById(R.id.ok).performClick();
        // The password dialog stays the latest one until the answer opens the TipDialog, so
        // waiting for a different latest dialog waits for the server.
        waitFor("the TipDialog", () -> ShadowDialog.getLatestDialog() != pass);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(Call.msg("session", "English"), ((TextView) tip.findViewById(R.id.title)).getText().toString());
        // Confirming the tip logs out: the saved user and pass are removed, MainActivity is
        // started and the settings screen finishes.
        tip.findViewById(R.id.ok).performClick();
        SharedPreferences sp = setting.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertNull(sp.getString("user", null));
        assertNull(sp.getString("pass", null));
        assertEquals(MainActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void backClosesTheScreenAndHomeReturnsToTheMenu() {
        SettingActivity setting = setting(login());
        ((ListView) setting.findViewById(R.id.listView)).performItemClick(null, 2, 2);
        MyStoreActivity stores = Robolectric.buildActivity(MyStoreActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        stores.home.performClick();
        Intent home = shadowOf(stores).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), home.getComponent().getClassName());
        // With CLEAR_TOP the menu already in the stack comes forward and the screens above it
        // close, instead of a second menu being stacked.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Home only starts the intent; it does not finish the screen by itself.
        assertFalse(stores.isFinishing());
        stores.back.performClick();
        assertTrue(stores.isFinishing());
    }

    /** Taps the settings cell of the menu and launches the screen it starts. */
    public static SettingActivity setting(MenuActivity menu) {
        GridView grid = menu.findViewById(R.id.gridview);
        // Position and id 11 select the settings cell; no cell view is passed.
        grid.performItemClick(null, 11, 11);
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
    }
}
