package com.veldalin.retail.bank;

import com.veldalin.retail.cash.MoneyListHarness;

import org.junit.Test;

/** Issue 13, job 4: the bank account (menu cell 8). */
public class BankListTest extends MoneyListHarness {
    @Test
    public void bankListOpensOnThisMonthAndSearches() {
        movementsJob(8, BankListActivity.class, "bank");
    }
}
