package com.veldalin.retail.cash;

import org.junit.Test;

/** Issue 13, job 3: the cash account (menu cell 7). */
public class CashListTest extends MoneyListHarness {
    @Test
    public void cashListOpensOnThisMonthAndSearches() {
        movementsJob(7, CashListActivity.class, "cash");
    }
}
