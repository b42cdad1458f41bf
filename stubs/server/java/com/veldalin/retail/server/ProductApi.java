package com.veldalin.retail.server;

import java.util.Map;

/** Part of the replacement back-office server: the categories and products, their analysis and edit. */
final class ProductApi {
    static void register(Map<String, BackOfficeServer.Api> routes) {
        // to hold: CpdaGetFLList, CpdaGetList, CpdaGetInfo, CpdaGetMapMark, CpdaGetDataAndChart, CpdaGetCompared, CpdaSave
    }
}
