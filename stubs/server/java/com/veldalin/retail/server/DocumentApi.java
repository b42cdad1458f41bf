package com.veldalin.retail.server;

import java.util.Map;

/** Part of the replacement back-office server: purchase, return and sales documents and their lines. */
final class DocumentApi {
    static void register(Map<String, BackOfficeServer.Api> routes) {
        // to hold: JhrkdDjbList, JhrkdGetCplb, ThglDjbList, ThglGetCplb, XschdDjbList, XschdGetCplb
    }
}
