package com.veldalin.retail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.common.api.GoogleApiClient;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.http.OkHttpEngine;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.BackOfficeServer;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ScanActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the replacement back-office server, started once and reset before each
 * test with the app's static Account state; waiting for the server's answers, and after each test
 * for the last of them, so that none lands in the next test; login through MainActivity as a
 * person would. Seed accounts: admin / admin123 (both stores), mario / mario123.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public static final String ADMIN = "admin", ADMIN_PASS = "admin123";
    protected static BackOfficeServer server;

    @Before
    public void resetServerAndAccount() throws IOException {
        if (server == null) {
            server = new BackOfficeServer().start();
        }
        server.reset();
        Apis.API_PATH[0] = server.base();
        Apis.API_PATH[1] = server.base();
        Account.user = Account.pass = Account.token = null;
        Account.regID = Account.nodeID = Account.regEndDate = Account.regNameIt = Account.language = null;
        Account.userList = Account.accountList = null;
        Account.version = 0;
    }

    /** Lets the app's requests still in flight, and the ones their answers send, end in this test. */
    @After
    public void settleRequests() {
        settle();
    }

    /** Runs the main looper until the app has no request left in flight. */
    public static void settle() {
        Dispatcher calls;
        try {
            Field client = OkHttpEngine.class.getDeclaredField("mClient");
            client.setAccessible(true);
            calls = ((OkHttpClient) client.get(OkHttpEngine.getInstance(RuntimeEnvironment.getApplication()))).dispatcher();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        waitFor("the server's answers", () -> {
            if (calls.runningCallsCount() + calls.queuedCallsCount() > 0) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
        });
    }

    /** Runs the main looper until done holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Types user and pass into the login form, picks V3 (0) or V4 (1) and taps Login. */
    public static void tapLogin(MainActivity main, String user, String pass, int version) {
        ((EditText) main.findViewById(R.id.userName)).setText(user);
        ((EditText) main.findViewById(R.id.passWord)).setText(pass);
        if (version != 0) {
            ((Spinner) main.findViewById(R.id.spinner1)).setSelection(version);
            // the spinner tells its listener after a layout pass
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        main.findViewById(R.id.btn_login).performClick();
    }

    public static MainActivity tapLogin(String user, String pass, int version) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tapLogin(main, user, pass, version);
        return main;
    }

    /** Waits until the activity starts another one and returns that intent. */
    public static Intent nextActivity(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        waitFor("the next activity", () -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    /** The screen that from started next. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    /** The screen that from started next, built and shown; its controller, to pause and resume it. */
    public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        Intent next = nextActivity(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    /**
     * Taps the screen's scan button and scans code while the screen is paused under the scanner, as
     * on a device; the screen is resumed after the scanner has answered. Returns the scanner.
     */
    public static ScanActivity scan(ActivityController<? extends Activity> screen, View button, String code) {
        button.performClick();
        screen.pause();
        ScanActivity scan = open(screen.get(), ScanActivity.class);
        Intent scanner = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scanner.getAction());
        shadowOf(scan).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        shadowOf(Looper.getMainLooper()).idle();
        screen.resume();
        return scan;
    }

    /** Answers the screen's last permission request as the user does: grants it, then the screen hears the answer. */
    public static void grant(Activity screen) {
        PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
        // PERMISSION_GRANTED is 0
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
    }

    /**
     * Connects the screen's location client now and tells the screen, as Play services may do
     * before it hands over the map (the stand-in hands over the map first).
     */
    public static void connectNow(GoogleApiClient.ConnectionCallbacks screen) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(screen, "mGoogleApiClient"), "connected", true);
        screen.onConnected(null);
    }

    /** Logs in through MainActivity and launches the MenuActivity it starts. */
    public static MenuActivity login(String user, String pass, int version) {
        Intent next = nextActivity(tapLogin(user, pass, version));
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MenuActivity.class, next).setup().get();
    }

    public static MenuActivity login() {
        return login(ADMIN, ADMIN_PASS, 0);
    }
}
