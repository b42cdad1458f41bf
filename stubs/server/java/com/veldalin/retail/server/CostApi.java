package com.veldalin.retail.server;

import java.util.Map;

/** Part of the replacement back-office server: office costs, cash and bank movements. */
final class CostApi {
    static void register(Map<String, BackOfficeServer.Api> routes) {
        // to hold: OfficeCostGetList, OfficeCostAdd, CashAccounGetList, BankAccountGetList
    }
}
