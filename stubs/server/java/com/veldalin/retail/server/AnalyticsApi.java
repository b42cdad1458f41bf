package com.veldalin.retail.server;

import java.util.Map;

/** Part of the replacement back-office server: sales analytics and the data query. */
final class AnalyticsApi {
    static void register(Map<String, BackOfficeServer.Api> routes) {
        // to hold: YxcxGetChart, XscxGetOverView, XscxGetChart, XscxGetCompared
    }
}
