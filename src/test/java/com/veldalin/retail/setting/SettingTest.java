/*
 * Drives the settings screen, and the store and account screens it opens, through the same taps a
 * user makes. It checks what the screens show and what ends up in the test server's data, the
 * Account statics and the "userInfo" preferences. Each test starts from login() and reaches
 * SettingActivity through MenuTest.setting. The private helpers then tap list rows, fill dialog
 * fields and tap OK. Results appear after the click returns, so the helpers wait for the next
 * dialog or started activity. Store and account rows are compared as "name|badge" strings, so one
 * list assertion covers order, labels and badges.
 */
package com.veldalin.retail.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldalin.retail.AppHarness;
import com.veldalin.retail.MainActivity;
import com.veldalin.retail.MenuTest;
import com.veldalin.retail.R;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Call;
import com.veldalin.retail.server.Data;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: the settings screen, own password, language, my stores, my accounts, logout. */
public class SettingTest extends AppHarness {
    /**
     * Second staff login and its password. Logging in with them puts the session in store S02, as
     * the refused-store test shows, so they serve as the second store's user and as the added
     * account.
     */
    private static final String MARIO = "mario", MARIO_PASS = "mario123";

    @Test
    public void settingsScreenShowsTheLoginAndFourRows() {
        SettingActivity setting = MenuTest.setting(login());
        // The info block describes the registration of the admin's store: the S01 store row
        // supplies the RegId that is looked up in the registration table.
        Data.Row reg = server.data().find("registration", "RegId", server.data().find("stores", "NodeId", "S01").s("RegId"));
        assertEquals("1.0", text(setting, R.id.version));
        // The expected text must match character for character, including the space before the
        // first line break and the two spaces before the second.
        assertEquals(setting.getString(R.string.regNameIt) + " : " + reg.s("RegItName") + " \n"
                + setting.getString(R.string.regEndDate) + " : " + Data.show(reg.s("RegEndDate")) + "  \n"
                + setting.getString(R.string.yUser) + " : " + ADMIN, text(setting, R.id.info));
        ListView rows = setting.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        // Rows are built through the adapter with no recycled view, so the check does not depend
        // on the ListView having laid its children out.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(text(rows.getAdapter().getView(i, null, rows), R.id.setting_name));
        }
        // This order fixes the row positions that tapRow uses in this file: 0 password, 1
        // language, 2 my stores, 3 my accounts.
        assertEquals(Arrays.asList(setting.getString(R.string.updatePass), setting.getString(R.string.language),
                setting.getString(R.string.myStore), setting.getString(R.string.myAccount)), names);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.logoutButton).getVisibility());
        assertEquals(setting.getString(R.string.setting), setting.title.getText().toString());
    }

    @Test
    public void changeOwnPasswordChecksThenStoresTheNewOne() {
        SettingActivity setting = MenuTest.setting(login());
        tapRow(setting, R.id.listView, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(setting.getString(R.string.updatePass), text(d, R.id.title));
        // Each step is old pass, new pass, repeat, and the name of the expected string resource.
        // The checks run in this order, so each step fills one more field than the one before and
        // trips the next check.
        String[][] steps = {{"", "", "", "oldPass"}, {"wrong", "", "", "oldPassError"}, {ADMIN_PASS, "", "", "newPass"},
                {ADMIN_PASS, "new123", "", "againPass"}, {ADMIN_PASS, "new123", "new124", "passDifferent"}};
        for (String[] s : steps) {
            type(d, R.id.oldPass, s[0], R.id.newPass, s[1], R.id.againPass, s[2]);
            // The resource name doubles as the assertion message, so a failure names the step.
            assertEquals(s[3], string(setting, s[3]), ShadowToast.getTextOfLatestToast());
        }
        type(d, R.id.oldPass, ADMIN_PASS, R.id.newPass, "new123", R.id.againPass, "new123");
        // On success the form dialog is replaced by a tip, which is why the wait is for a dialog
        // other than d.
        Dialog tip = waitForDialog(d);
        assertEquals(setting.getString(R.string.updateSuccess), text(tip, R.id.title));
        tip.findViewById(R.id.ok).performClick();
        // Confirming the tip clears the saved credentials and returns to MainActivity.
        assertLoggedOut(setting);
        // The server keeps the MD5 of the new password, not the text.
        assertEquals(Call.md5("new123"), server.data().find("staff", "YUser", ADMIN).s("Pass"));
        tapLogin(ADMIN, ADMIN_PASS, 0);
        // The old password is now refused with the server's English "login" message.
        waitFor("the refusal", () -> Call.msg("login", "English").equals(ShadowToast.getTextOfLatestToast()));
        login(ADMIN, "new123", 0);
        assertEquals(ADMIN, Account.user);
    }

    @Test
    public void languageSwitchRestartsInItalian() {
        SettingActivity setting = MenuTest.setting(login());
        tapRow(setting, R.id.listView, 1);
        Dialog select = ShadowDialog.getLatestDialog();
        ListView choices = select.findViewById(R.id.listView);
        // Three language choices, with Italian at position 1.
        assertEquals(3, choices.getAdapter().getCount());
        assertEquals("Italiano", choices.getAdapter().getItem(1));
        choices.performItemClick(null, 1, 1);
        Intent restart = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // CLEAR_TASK together with NEW_TASK makes the restart replace the whole task, not stack on
        // top of it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        // With the token cleared, the restarted MainActivity has only what was saved to go on, and
        // it still lands on the menu as the admin.
        Account.token = null;
        Intent next = nextActivity(Robolectric.buildActivity(MainActivity.class, restart).setup().get());
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ADMIN, Account.user);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        // Expected strings come from the app's resources under an Italian configuration, so no
        // Italian text is written into the test.
        Context it = italian(menu);
        GridView grid = menu.findViewById(R.id.gridview);
        // The first and twelfth menu tiles, checked for the member and setting labels.
        View first = grid.getAdapter().getView(0, null, grid), last = grid.getAdapter().getView(11, null, grid);
        assertEquals(it.getString(R.string.member), ((TextView) first.findViewById(R.id.menu_name)).getText().toString());
        assertEquals(it.getString(R.string.setting), ((TextView) last.findViewById(R.id.menu_name)).getText().toString());
        SettingActivity again = MenuTest.setting(menu);
        assertEquals(it.getString(R.string.setting), again.title.getText().toString());
        ListView rows = again.findViewById(R.id.listView);
        assertEquals(it.getString(R.string.myStore), rows.getAdapter().getItem(2));
    }

    @Test
    public void myStoresBadgesAndSwitchingStore() {
        // The admin's store S01 shows its user in parentheses and the logining badge. S02 has no
        // saved user, so it carries noSaveUser.
        MyStoreActivity stores = stores(login());
        String s01 = server.data().find("stores", "NodeId", "S01").s("Name");
        String s02 = server.data().find("stores", "NodeId", "S02").s("Name");
        assertEquals(Arrays.asList(s01 + "(" + ADMIN + ")|" + stores.getString(R.string.logining),
                s02 + "|" + stores.getString(R.string.noSaveUser)), rows(stores));
        // Tapping a store with no saved user opens a login dialog whose server spinner is hidden.
        tapRow(stores, R.id.listview, 1);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.spinner1).getVisibility());
        type(d, R.id.userName, MARIO, R.id.passWord, MARIO_PASS);
        // A successful login opens the menu, now on S02.
        MenuActivity menu = menu(stores);
        assertEquals("S02", Account.nodeID);

        stores = stores(menu);
        // After the switch S01 keeps its saved user and shows alreadySave, while S02 becomes the
        // current store.
        assertEquals(Arrays.asList(s01 + "|" + stores.getString(R.string.alreadySave),
                s02 + "(" + MARIO + ")|" + stores.getString(R.string.logining)), rows(stores));
        // A store with a saved user asks for confirmation instead of a password.
        tapRow(stores, R.id.listview, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(stores.getString(R.string.isChangeAccount), text(confirm, R.id.title));
        confirm.findViewById(R.id.ok).performClick();
        menu(stores);
        assertEquals(ADMIN, Account.user);
        assertEquals("S01", Account.nodeID);
    }

    @Test
    public void refusedStoreLoginShowsTheMsgAndAsksAgain() {
        // Logged in on S02, so row 0 (S01) has no saved user and asks for a login.
        MyStoreActivity stores = stores(login(MARIO, MARIO_PASS, 0));
        tapRow(stores, R.id.listview, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        // The S02 user does not belong to S01: the server answers with its "node" message and a
        // fresh login dialog appears.
        type(d, R.id.userName, MARIO, R.id.passWord, MARIO_PASS);
        Dialog again = waitForDialog(d);
        assertEquals(Call.msg("node", "English"), ShadowToast.getTextOfLatestToast());
        // A wrong admin password is refused with the "login" message.
        type(again, R.id.userName, ADMIN, R.id.passWord, "wrong");
        waitForDialog(again);
        assertEquals(Call.msg("login", "English"), ShadowToast.getTextOfLatestToast());
        // Neither refusal starts an activity or changes the current store.
        assertNull(shadowOf(stores).getNextStartedActivity());
        assertEquals("S02", Account.nodeID);
    }

    @Test
    public void myAccountsAddChecksAndSwitch() {
        MyAccountActivity accounts = accounts(login());
        // Account rows are labelled by registration name, and both accounts here share
        // registration R1001.
        String reg = server.data().find("registration", "RegId", "R1001").s("RegItName");
        assertEquals(Arrays.asList(reg + "(" + ADMIN + ")|" + accounts.getString(R.string.logining)), rows(accounts));
        accounts.add.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.spinner1).getVisibility());
        // Each step is user, pass, and expected resource name. Re-adding the account already
        // logged in gives sameUser.
        String[][] steps = {{"", "", "noUser"}, {MARIO, "", "noPass"}, {ADMIN, ADMIN_PASS, "sameUser"}};
        for (String[] s : steps) {
            type(d, R.id.userName, s[0], R.id.passWord, s[1]);
            assertEquals(s[2], string(accounts, s[2]), ShadowToast.getTextOfLatestToast());
        }
        // V4 with a wrong password: the retry, without the server spinner, logs in on V4 too
        addAccount(accounts, d, "wrong");
        // The retry dialog comes without the spinner, so the server choice made in addAccount is
        // kept.
        Dialog retry = waitForDialog(d);
        assertEquals(View.GONE, retry.findViewById(R.id.spinner1).getVisibility());
        type(retry, R.id.userName, MARIO, R.id.passWord, MARIO_PASS);

        accounts = accounts(menu(accounts));
        // Version 1 matches spinner position 1, which addAccount selects.
        assertEquals(1, Account.version);
        // The earlier account stays listed without a badge, and the new one is current.
        assertEquals(Arrays.asList(reg + "(" + ADMIN + ")|", reg + "(" + MARIO + ")|" + accounts.getString(R.string.logining)),
                rows(accounts));
        // Switching to a listed account needs only a confirmation.
        tapRow(accounts, R.id.listview, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        menu(accounts);
        assertEquals(ADMIN, Account.user);
        // Switching back restores version 0 and keeps both entries in the account list.
        assertEquals(0, Account.version);
        assertEquals(2, Account.accountList.size());
    }

    @Test
    public void logoutForgetsOnlyTheCurrentAccount() {
        MyAccountActivity accounts = accounts(login());
        accounts.add.performClick();
        // The added account is current when logout is tapped.
        SettingActivity setting = MenuTest.setting(menu(addAccount(accounts, ShadowDialog.getLatestDialog(), MARIO_PASS)));
        setting.findViewById(R.id.logoutButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(setting.getString(R.string.isLogout), text(confirm, R.id.title));
        confirm.findViewById(R.id.ok).performClick();
        SharedPreferences sp = assertLoggedOut(setting);
        // Only the admin entry remains in each saved list. userList keeps its version as null,
        // while accountList keeps "0".
        assertEquals(Arrays.asList(ADMIN + " null"), saved(sp, "userList"));
        assertEquals(Arrays.asList(ADMIN + " 0"), saved(sp, "accountList"));
        // With the saved user and pass gone, a fresh MainActivity starts nothing.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Types mario and pass into the account-mode LoginDialog d, picks V4 and taps OK. */
    private static Activity addAccount(Activity accounts, Dialog d, String pass) {
        ((Spinner) d.findViewById(R.id.spinner1)).setSelection(1);
        // The spinner's selection is delivered through the main looper, so the clock is advanced
        // before the fields are filled and OK is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        type(d, R.id.userName, MARIO, R.id.passWord, pass);
        return accounts;
    }

    /** "user version" of each entry of a saved JSON list. */
    private static List<String> saved(SharedPreferences sp, String key) {
        List<String> out = new ArrayList<>();
        // The preference holds a JSON array of objects, each read as a string map. A numeric
        // version therefore comes back as text, and a missing field prints as "null".
        for (Map<String, String> m : new Gson().<List<Map<String, String>>>fromJson(sp.getString(key, null),
                new TypeToken<List<Map<String, String>>>() {}.getType())) {
            out.add(m.get("user") + " " + m.get("version"));
        }
        return out;
    }

    private static MyStoreActivity stores(MenuActivity menu) {
        SettingActivity setting = MenuTest.setting(menu);
        // Row 2 opens the store list, whose rows fill only after loading, hence the wait below.
        tapRow(setting, R.id.listView, 2);
        MyStoreActivity stores = open(setting, MyStoreActivity.class);
        ListView list = stores.findViewById(R.id.listview);
        waitFor("the stores", () -> list.getAdapter().getCount() > 0);
        return stores;
    }

    private static MyAccountActivity accounts(MenuActivity menu) {
        SettingActivity setting = MenuTest.setting(menu);
        // Row 3 opens the account list.
        tapRow(setting, R.id.listView, 3);
        return open(setting, MyAccountActivity.class);
    }

    /** Waits for the login that activity starts and launches the menu it opens. */
    private static MenuActivity menu(Activity activity) {
        return open(activity, MenuActivity.class);
    }

    /** Each row of a store / account list as "name|badge" (badge "" when hidden). */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.listview);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView badge = row.findViewById(R.id.btn_type);
            // A hidden badge counts as "", so an account that is neither current nor badged reads
            // "name|".
            out.add(text(row, R.id.lbl_name) + "|" + (badge.getVisibility() == View.VISIBLE ? badge.getText() : ""));
        }
        return out;
    }

    private static void tapRow(Activity a, int id, int position) {
        ListView list = a.findViewById(id);
        // The row's own view is passed, and position doubles as id, so the click listener sees
        // what a real tap gives it.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Fills the given fields (id, text pairs) of a dialog and taps its OK. */
    private static void type(Dialog d, Object... fields) {
        // Arguments alternate view id and text. Only the listed fields are set, and others keep
        // what an earlier step typed.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) d.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        // Clearing toasts first means a toast left by the previous step cannot satisfy the next
        // assertion.
        ShadowToast.reset();
        d.findViewById(R.id.ok).performClick();
    }

    private static Dialog waitForDialog(Dialog shown) {
        // The new dialog is told apart by identity, not by its content.
        waitFor("the next dialog", () -> ShadowDialog.getLatestDialog() != shown);
        assertNotSame(shown, ShadowDialog.getLatestDialog());
        return ShadowDialog.getLatestDialog();
    }

    /** The saved user and pass are gone and MainActivity is shown. */
    private static SharedPreferences assertLoggedOut(Activity from) {
        // Logout is checked in the "userInfo" preferences under the keys user and pass.
        SharedPreferences sp = from.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertNull(sp.getString("user", null));
        assertNull(sp.getString("pass", null));
        // Takes the next started activity, so a later check on the same activity sees only what
        // follows.
        assertEquals(MainActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
        return sp;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String string(Context c, String name) {
        // Looks a string up by resource name so step tables can name their expected messages. An
        // unknown name gives id 0, and getString throws.
        return c.getString(c.getResources().getIdentifier(name, "string", c.getPackageName()));
    }

    private static Context italian(Context c) {
        // Works on a copy, so the activity's own configuration stays English.
        Configuration conf = new Configuration(c.getResources().getConfiguration());
        conf.setLocale(Locale.ITALY);
        return c.createConfigurationContext(conf);
    }
}
