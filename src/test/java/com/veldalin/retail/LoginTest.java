/*
 * Drives MainActivity's login form through the harness and checks each outcome. Empty fields are
 * refused with a toast, and a wrong password shows the server's message and leaves no token. An
 * HTTP 504 from a local gateway ends the wait dialog without leaving the screen. A good login on
 * either version opens the menu and saves the credentials and the chosen store's details in the
 * "userInfo" preferences.
 */
package com.veldalin.retail;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Call;
import com.veldalin.retail.server.Data;
import com.veldalin.retail.utils.Apis;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6, job 1: manual login on MainActivity. */
public class LoginTest extends AppHarness {
    @Test
    public void emptyUserGivesNoUser() {
        // The empty user is refused at once: the toast is read right after the tap, with no wait
        // for any server answer.
        MainActivity main = tapLogin("", ADMIN_PASS, 0);
        assertEquals(main.getString(R.string.noUser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPasswordGivesNoPass() {
        // The same check for the password field, this time with a user that exists.
        MainActivity main = tapLogin(ADMIN, "", 0);
        assertEquals(main.getString(R.string.noPass), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordShowsTheServersMsg() {
        MainActivity main = tapLogin(ADMIN, "wrong", 0);
        // The answer arrives from the network and is handled on the main looper, so the test must
        // run it until a toast exists before reading the text.
        waitFor("the server's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // The expected text is the server's own message for a failed login, in English.
        assertEquals(Call.msg("login", "English"), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The token was cleared before the test, so null here means the failed answer stored none.
        assertNull(Account.token);
    }

    @Test
    public void aGatewayErrorEndsTheWait() throws IOException {
        // Port 0 lets the system choose a free port. Every path is answered with status 504 and no
        // body (length -1), so the request fails at the HTTP level, not by a refused connection.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            exchange.sendResponseHeaders(504, -1);
            exchange.close();
        });
        gateway.start();
        // Points the first base address at the gateway; the second still leads to the harness
        // server.
        Apis.API_PATH[0] = "http://127.0.0.1:" + gateway.getAddress().getPort() + "/";
        try {
            MainActivity main = tapLogin(ADMIN, ADMIN_PASS, 0);
            // The wait dialog must already be showing straight after the tap, while the request is
            // still in flight.
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            waitFor("the wait to end", () -> !wait.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // Stopping in finally frees the port even when an assertion above fails.
            gateway.stop(0);
        }
    }

    @Test
    public void goodLoginOnV3OpensTheMenuAndSaves() {
        goodLogin(0);
    }

    @Test
    public void goodLoginOnV4OpensTheMenuAndSaves() {
        goodLogin(1);
    }

    /**
     * version is the spinner position, 0 or 1. It is saved as an int under "version" and as text
     * inside accountList.
     */
    private void goodLogin(int version) {
        MenuActivity menu = login(ADMIN, ADMIN_PASS, version);
        SharedPreferences sp = menu.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertEquals(ADMIN, sp.getString("user", null));
        assertEquals(ADMIN_PASS, sp.getString("pass", null));
        assertEquals(version, sp.getInt("version", -1));
        // S01 is the store the saved nodeID must name. Its row in the seed data gives the expected
        // RegId, address and phone, and its RegId leads to the registration row with the Italian
        // name.
        Data.Row store = server.data().find("stores", "NodeId", "S01");
        Map<String, String> user = list(sp, "userList");
        assertEquals(ADMIN, user.get("user"));
        assertEquals(ADMIN_PASS, user.get("pass"));
        assertEquals("S01", user.get("nodeID"));
        assertEquals(store.s("RegId"), user.get("regID"));
        Map<String, String> account = list(sp, "accountList");
        assertEquals(ADMIN, account.get("user"));
        assertEquals(String.valueOf(version), account.get("version"));
        assertEquals("S01", account.get("nodeID"));
        assertEquals(server.data().find("registration", "RegId", store.s("RegId")).s("RegItName"), account.get("regNameIt"));
        assertEquals(store.s("ItAdd"), account.get("itAdd"));
        assertEquals(store.s("Tel"), account.get("tel"));
    }

    /** The only entry of a saved JSON list. */
    private static Map<String, String> list(SharedPreferences sp, String key) {
        List<Map<String, String>> list = new Gson().fromJson(sp.getString(key, null),
                new TypeToken<List<Map<String, String>>>() {}.getType());
        // One login must leave exactly one saved entry in each list.
        assertEquals(1, list.size());
        return list.get(0);
    }
}
