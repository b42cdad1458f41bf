/*
 * Drives the staff screens as the admin of store S01: the list from the second menu tile, the add
 * and edit form, the permission screen and the password dialog behind a swiped row. Checks compare
 * the screens with the test server's "staff" table, then read the table again after saving to
 * confirm what was written. The helpers share one pattern. They act on a view, take the activity
 * it started through nextActivity and build it with Robolectric, then waitFor rows, dialogs or
 * closing, because loading and saving finish after the click returns.
 */
package com.veldalin.retail.staff;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.giusy.component.ConfirmDialog;
import com.giusy.component.TipDialog;
import com.veldalin.retail.AppHarness;
import com.veldalin.retail.R;
import com.veldalin.retail.bean.PermissionInfo;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.server.Call;
import com.veldalin.retail.server.Data;
import com.veldalin.retail.staff.adapter.StaffPermissionAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10: the staff list, adding and editing staff, their permissions and passwords (admin in store S01). */
public class StaffTest extends AppHarness {

    @Test
    public void listShowsTheStoresStaff() {
        StaffActivity list = openList();
        // The list holds every S01 row of the staff table, in table order, so a member's index
        // there is its list position.
        List<Data.Row> staff = storeStaff();
        ListView lv = list.findViewById(R.id.listview);
        assertEquals(staff.size(), lv.getCount());
        Data.Row lin = server.data().find("staff", "YUser", "lin");
        View row = rowView(lv, staff.indexOf(lin));
        // Rows read "user(name)".
        assertEquals("lin(" + lin.s("Name") + ")", text(row, R.id.staff));
        assertEquals(lin.s("Post"), text(row, R.id.post));
        assertEquals(lin.s("Sex"), text(row, R.id.sex));
        assertEquals(lin.s("Tel"), text(row, R.id.tel));
        // The seeded entry date lies 900 days before today and is shown as an ISO date.
        assertEquals(LocalDate.now().plusDays(-900).toString(), text(row, R.id.date));
        // The list shows the salary with two decimals, while the form shows the plain double (see
        // the edit test).
        assertEquals(String.format("%.2f", lin.d("MonthlySalary")), text(row, R.id.amount));
    }

    @Test
    public void addStaffStoresTheMemberAndListsItFirst() {
        StaffActivity list = openList();
        list.add.performClick();
        StaffDetailActivity detail = open(StaffDetailActivity.class, list);
        // A new form starts as working, entered today, in the management group and post, and male.
        assertEquals(detail.getString(R.string.addStaff), detail.title.getText().toString());
        assertEquals(detail.getString(R.string.working), text(detail, R.id.yStatus));
        assertEquals(LocalDate.now().toString(), text(detail, R.id.yEntryDate));
        assertEquals(detail.getString(R.string.manageGroup), text(detail, R.id.yDepartment));
        assertEquals(detail.getString(R.string.managment), text(detail, R.id.yPost));
        assertEquals(detail.getString(R.string.M), text(detail, R.id.ySex));

        // Submitting with no user gives noyUser, and with a user but no name gives noyName.
        detail.findViewById(R.id.sumbit).performClick();
        assertEquals(detail.getString(R.string.noyUser), ShadowToast.getTextOfLatestToast());
        setText(detail, R.id.yUser, "paolo");
        detail.findViewById(R.id.sumbit).performClick();
        assertEquals(detail.getString(R.string.noyName), ShadowToast.getTextOfLatestToast());
        setText(detail, R.id.yName, "Paolo Verdi");
        // Option positions: status 3 is shown as suspended (checked below).
        pick(detail, R.id.yStatus, 3);
        pick(detail, R.id.yDepartment, 1);
        pick(detail, R.id.yPost, 2);
        pick(detail, R.id.ySex, 0);
        // DatePicker months count from 0, so month 2 with day 5 appears as 2021-03-05, and month
        // 11 below becomes December.
        pickDate(detail, R.id.yEntryDate, 2021, 2, 5);
        pickDate(detail, R.id.yBirthday, 1990, 11, 24);
        setText(detail, R.id.yTel, "+39 351 0000001");
        assertEquals("2021-03-05", text(detail, R.id.yEntryDate));
        assertEquals(detail.getString(R.string.suspended), text(detail, R.id.yStatus));
        ((TabLayout) detail.findViewById(R.id.tab_layout)).getTabAt(1).select();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear2).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.linear1).getVisibility());
        setText(detail, R.id.yMonthlySalary, "1350.5");
        saveAndConfirm(detail);

        Data.Row stored = server.data().find("staff", "YUser", "paolo");
        // Dates are stored as yyyyMMdd (20210305), the picked options as the server's own labels
        // rather than screen strings, the salary as the double 1350.5, and Pass as empty because
        // the form sets none.
        assertEquals("Paolo Verdi|停薪留职|20210305|销售部|收银员|男|19901224|1350.5|", stored.s("Name") + "|" + stored.s("Status") + "|"
                + stored.s("EntryDate") + "|" + stored.s("Department") + "|" + stored.s("Post") + "|" + stored.s("Sex") + "|"
                + stored.s("Birthday") + "|" + stored.d("MonthlySalary") + "|" + stored.s("Pass"));
        // A new member goes into the admin's store.
        assertEquals("S01", stored.s("NodeId"));
        ListView lv = list.findViewById(R.id.listview);
        // The list reloads once the form closes, so this waits until it has one row per S01 staff
        // member.
        waitFor("the new row", () -> lv.getCount() == storeStaff().size());
        // Right after saving, the new member is the first row of the list.
        assertEquals("paolo(Paolo Verdi)", text(rowView(lv, 0), R.id.staff));
        lv.performItemClick(rowView(lv, 0), 0, 0);
        // Tapping a row passes the member's YgdaId as the "yidno" extra.
        assertEquals(stored.s("YgdaId"), nextActivity(list).getStringExtra("yidno"));

        // A freshly opened list puts the member last, in table order.
        ListView again = openList().findViewById(R.id.listview);
        View row = rowView(again, again.getCount() - 1);
        assertEquals("paolo(Paolo Verdi)", text(row, R.id.staff));
        assertEquals("2021-03-05", text(row, R.id.date));
        assertEquals("1350.50", text(row, R.id.amount));
    }

    @Test
    public void editStaffFillsTheFormAndStoresTheChanges() {
        StaffActivity list = openList();
        ListView lv = list.findViewById(R.id.listview);
        Data.Row zhang = server.data().find("staff", "YUser", "zhang");
        int position = storeStaff().indexOf(zhang);
        StaffDetailActivity detail = tapRow(list, position);
        // When editing, user and name are locked.
        assertFalse(detail.findViewById(R.id.yUser).isEnabled());
        assertFalse(detail.findViewById(R.id.yName).isEnabled());
        assertEquals(zhang.s("Name"), text(detail, R.id.yName));
        assertEquals(detail.getString(R.string.askForLeave), text(detail, R.id.yStatus));
        assertEquals(LocalDate.now().plusDays(-1300).toString(), text(detail, R.id.yEntryDate));
        assertEquals(detail.getString(R.string.salesDepartment), text(detail, R.id.yDepartment));
        assertEquals(detail.getString(R.string.storeManager), text(detail, R.id.yPost));
        assertEquals("1988-07-30", text(detail, R.id.yBirthday));
        // The form shows the salary as the plain double text ("2000.0"), not with two decimals.
        assertEquals("2000.0", text(detail, R.id.yMonthlySalary));
        assertEquals("1", text(detail, R.id.yCommission));
        assertEquals(zhang.s("Hometown") + zhang.s("Educational") + zhang.s("Emial") + zhang.s("DocTypes")
                        + zhang.s("DocNumber") + zhang.s("Address") + zhang.s("Tel") + zhang.s("QQ") + zhang.s("Ynote"),
                text(detail, R.id.yHometown) + text(detail, R.id.yEducational) + text(detail, R.id.yEmial)
                        + text(detail, R.id.yDocTypes) + text(detail, R.id.yDocNumber) + text(detail, R.id.yAddress)
                        + text(detail, R.id.yTel) + text(detail, R.id.yQQ) + text(detail, R.id.yNote));

        // Status 0 is working, stored as the server's working label (checked below).
        pick(detail, R.id.yStatus, 0);
        setText(detail, R.id.yMonthlySalary, "2150");
        setText(detail, R.id.yNote, "back from leave");
        saveAndConfirm(detail);
        // Only visible rows are children, so the child index is the position minus the first
        // visible one.
        waitFor("the updated row", () -> text(lv.getChildAt(position - lv.getFirstVisiblePosition()), R.id.amount).equals("2150.00"));
        // The row object fetched before the edit shows the new status, so the server changes its
        // rows in place.
        assertEquals("在职", zhang.s("Status"));

        StaffDetailActivity reopened = tapRow(list, position);
        assertEquals(reopened.getString(R.string.working), text(reopened, R.id.yStatus));
        assertEquals("2150.0", text(reopened, R.id.yMonthlySalary));
        assertEquals("back from leave", text(reopened, R.id.yNote));
    }

    @Test
    public void permissionsLoadToggleAndSave() {
        Data.Row lin = server.data().find("staff", "YUser", "lin");
        // UserLevel is a "|"-separated list of permission codes, and the screen's switches must
        // match it exactly.
        Set<String> expected = codes(lin.s("UserLevel"));
        PermissionActivity screen = openPermissions(lin);
        ExpandableListView lv = screen.findViewById(R.id.listview);
        StaffPermissionAdapter adapter = (StaffPermissionAdapter) lv.getExpandableListAdapter();
        assertEquals(7, adapter.getGroupCount());
        assertEquals(expected, granted(adapter));

        // rows: 0 wlks (none of its 4 codes on), 1-4 its codes, 5 hygl, 6 hygl_actiwin (on)
        Switch actiwin = lv.getChildAt(6).findViewById(R.id.select);
        assertTrue(actiwin.isChecked());
        // Turns off the one code that is on in the last group.
        actiwin.performClick();
        // The group's own switch turns on all four of its codes. The wait covers the children
        // being redrawn.
        lv.getChildAt(0).findViewById(R.id.select).performClick();
        waitFor("the redrawn group", () -> ((Switch) lv.getChildAt(3).findViewById(R.id.select)).isChecked());
        assertTrue(adapter.getGroup(0).isSelect());
        // The right title button saves. After the success tip is dismissed the screen finishes.
        screen.right.performClick();
        tip(screen.getString(R.string.saveSuccess)).findViewById(R.id.ok).performClick();
        assertTrue(screen.isFinishing());

        // Net change: the switched-off code leaves, and group 0's four codes join.
        expected.remove("hygl_actiwin");
        expected.addAll(Arrays.asList("wlks_actiwin", "wlks_new", "wlks_edit", "wlks_del"));
        assertEquals(expected, codes(lin.s("UserLevel")));
        // A freshly opened screen reads back the saved codes.
        assertEquals(expected, granted((StaffPermissionAdapter) ((ExpandableListView) openPermissions(lin)
                .findViewById(R.id.listview)).getExpandableListAdapter()));
    }

    @Test
    public void staffPasswordIsStoredAndLogsIn() {
        StaffActivity list = openList();
        Data.Row giulia = server.data().find("staff", "YUser", "giulia");
        int position = storeStaff().indexOf(giulia);
        // The password action sits behind a left swipe on the member's row.
        assertTrue(swipeAndTap(list, position, list.getString(R.string.updatePass)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Empty new pass gives newPass, missing repeat gives againPass, and a mismatched repeat
        // gives passDifferent.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(list.getString(R.string.newPass), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.newPass)).setText("nuova456");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(list.getString(R.string.againPass), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.againPass)).setText("nuova457");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(list.getString(R.string.passDifferent), ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.againPass)).setText("nuova456");
        dialog.findViewById(R.id.ok).performClick();
        tip(list.getString(R.string.saveSuccess));
        // The stored password is the MD5 of the new one, and logging in with it reaches the menu.
        assertEquals(Call.md5("nuova456"), giulia.s("Pass"));
        assertEquals(MenuActivity.class.getName(),
                nextActivity(tapLogin("giulia", "nuova456", 0)).getComponent().getClassName());
    }

    @Test
    public void adminRowHasNoPasswordItemAndAnAccountCannotBeAddedTwice() {
        StaffActivity list = openList();
        int admin = storeStaff().indexOf(server.data().find("staff", "YUser", ADMIN));
        // The admin's own row offers no password action.
        assertFalse(swipeAndTap(list, admin, list.getString(R.string.updatePass)));

        list.add.performClick();
        StaffDetailActivity detail = open(StaffDetailActivity.class, list);
        setText(detail, R.id.yUser, "mario");
        setText(detail, R.id.yName, "Another Mario");
        // Row count before the attempts, used to show that neither attempt adds a row.
        int rows = server.data().table("staff").size();
        // a commission of a lone point is no number: not saved
        setText(detail, R.id.yCommission, ".");
        detail.findViewById(R.id.sumbit).performClick();
        // The commission check comes after the save confirmation, and its message is noSaveUser.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals(detail.getString(R.string.noSaveUser), ShadowToast.getTextOfLatestToast());
        setText(detail, R.id.yCommission, "");
        detail.findViewById(R.id.sumbit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // With a valid commission the request reaches the server, which refuses the existing user
        // with its "userExists" message. The form stays open.
        waitFor("the server's refusal", () -> Call.msg("userExists", "English").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(rows, server.data().table("staff").size());
        assertFalse(detail.isFinishing());
    }

    // --- helpers: the screens as a person drives them

    private StaffActivity openList() {
        MenuActivity menu = login();
        GridView grid = menu.findViewById(R.id.gridview);
        // Menu tile 1 opens the staff list.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        StaffActivity list = open(StaffActivity.class, menu);
        ListView lv = list.findViewById(R.id.listview);
        // Rows arrive after loading, so this waits until some are laid out.
        waitFor("the staff rows", () -> lv.getChildCount() > 0);
        return list;
    }

    /** The staff of the admin's store S01, in the list's order. */
    private static List<Data.Row> storeStaff() {
        List<Data.Row> out = new ArrayList<>();
        for (Data.Row r : server.data().table("staff")) {
            // Keeps table order, which the list follows.
            if (r.s("NodeId").equals("S01")) {
                out.add(r);
            }
        }
        return out;
    }

    /** Taps the list row and waits for the member's form. */
    private static StaffDetailActivity tapRow(StaffActivity list, int position) {
        ListView lv = list.findViewById(R.id.listview);
        lv.performItemClick(rowView(lv, position), position, position);
        StaffDetailActivity detail = open(StaffDetailActivity.class, list);
        // The form loads the member after opening, so this waits for the user field to be filled.
        waitFor("the member", () -> !text(detail, R.id.yUser).isEmpty());
        return detail;
    }

    private static <T extends android.app.Activity> T open(Class<T> type, android.app.Activity from) {
        Intent next = nextActivity(from);
        // Fails unless the started activity is of the expected type, then builds it from the same
        // intent.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private PermissionActivity openPermissions(Data.Row member) {
        StaffActivity list = openList();
        int position = storeStaff().indexOf(member);
        assertTrue(swipeAndTap(list, position, list.getString(R.string.permission)));
        PermissionActivity screen = open(PermissionActivity.class, list);
        ExpandableListView lv = screen.findViewById(R.id.listview);
        // More than six children means the seven rows the permission test reads are laid out.
        waitFor("the permission groups", () -> lv.getChildCount() > 6);
        return screen;
    }

    /** Swipes the row left and taps the revealed menu button with this label; false if it has none. */
    private static boolean swipeAndTap(StaffActivity list, int position, String label) {
        ListView lv = list.findViewById(R.id.listview);
        ViewGroup row = (ViewGroup) rowView(lv, position);
        // The swipe runs at mid-row height, from 90% to 20% of the list width, as one gesture.
        float y = row.getTop() + row.getHeight() / 2f, w = lv.getWidth();
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, w * .9f}, {MotionEvent.ACTION_MOVE, w * .6f},
                {MotionEvent.ACTION_MOVE, w * .2f}, {MotionEvent.ACTION_UP, w * .2f}}) {
            // Every event carries the same down and event time, t.
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], e[1], y, 0));
        }
        // The row must have scrolled left, which reveals its menu buttons.
        assertTrue(row.getScrollX() > 0);
        // Child 0 is the row's content, and menu buttons start at index 1, so they are matched by
        // label.
        for (int i = 1; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).getText().toString().equals(label)) {
                row.getChildAt(i).performClick();
                return true;
            }
        }
        return false;
    }

    private static View rowView(ListView lv, int position) {
        // setSelection scrolls the row into view, and the wait lets the layout catch up. The
        // returned child is then the recycled view now showing that position.
        lv.setSelection(position);
        waitFor("row " + position, () -> lv.getFirstVisiblePosition() <= position && position <= lv.getLastVisiblePosition());
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Taps save, confirms isSave, and OKs the saveSuccess tip. */
    private static void saveAndConfirm(StaffDetailActivity detail) {
        detail.findViewById(R.id.sumbit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The save prompt must be a ConfirmDialog titled isSave before OK is tapped.
        assertTrue(confirm instanceof ConfirmDialog);
        assertEquals(detail.getString(R.string.isSave), text(confirm.findViewById(R.id.title)));
        confirm.findViewById(R.id.ok).performClick();
        tip(detail.getString(R.string.saveSuccess)).findViewById(R.id.ok).performClick();
        waitFor("the screen to close", detail::isFinishing);
    }

    /** Waits for the tip showing this message. */
    private static Dialog tip(String message) {
        // Matches only a showing TipDialog with this exact title, so an earlier tip or a different
        // message keeps the wait going.
        waitFor(message, () -> ShadowDialog.getLatestDialog() instanceof TipDialog && ShadowDialog.getLatestDialog().isShowing()
                && message.equals(text(ShadowDialog.getLatestDialog().findViewById(R.id.title))));
        return ShadowDialog.getLatestDialog();
    }

    private static void pick(android.app.Activity a, int id, int item) {
        a.findViewById(id).performClick();
        // Picks an option by position in the dialog that tapping the field opened.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static void pickDate(android.app.Activity a, int id, int year, int month, int day) {
        a.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Month counts from 0, as in pickDate's callers.
        d.updateDate(year, month, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date callback update the field before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void setText(android.app.Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(android.app.Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static Set<String> codes(String userLevel) {
        // The pipe is escaped because split takes a regular expression. Duplicates collapse, and
        // an empty UserLevel gives a set holding "".
        return new HashSet<>(Arrays.asList(userLevel.split("\\|")));
    }

    /** The codes whose switch the screen shows on. */
    private static Set<String> granted(StaffPermissionAdapter adapter) {
        Set<String> on = new HashSet<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                PermissionInfo p = adapter.getChild(g, c);
                // Only codes whose item is selected count, across all groups.
                if (p.isSelect()) {
                    on.add(p.getpCode());
                }
            }
        }
        return on;
    }
}
