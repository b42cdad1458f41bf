/*
 * Checks the cash account screen that menu cell 7 opens. It runs the shared movements job against
 * the cash table, then checks that a refresh whose request cannot reach any server still ends the
 * swipe spinner.
 */
package com.veldalin.retail.cash;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.veldalin.retail.R;
import com.veldalin.retail.utils.Apis;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

/** Issue 13, job 3: the cash account (menu cell 7). */
public class CashListTest extends MoneyListHarness {
    @Test
    public void cashListOpensOnThisMonthAndSearches() {
        movementsJob(7, CashListActivity.class, "cash");
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() {
        // Waits for the first reply to fill the period-in total, so that the refresh below is the
        // only request left to fail.
        Activity screen = open(login(), 7, CashListActivity.class);
        loaded(screen, R.id.lbl_sTotalIn);
        Apis.API_PATH[0] = "http://127.0.0.1:1/"; // no server: the request fails
        pullToRefresh(screen);
        settle();
        // The spinner must be off once the looper settles, even though no reply ever arrived.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipeLayout)).isRefreshing());
    }
}
