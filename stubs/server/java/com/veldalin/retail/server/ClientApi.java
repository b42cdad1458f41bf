package com.veldalin.retail.server;

import java.util.Map;

/** Part of the replacement back-office server: the clients (members), their cards, points and stored value, the client statistics. */
final class ClientApi {
    static void register(Map<String, BackOfficeServer.Api> routes) {
        // to hold: HyglGetList, HyglGetMapMark, HyglGetChart, HyglGetInfo, HyglGetPayList, HyglGetCards, HyglGetCardInt, HyglGetCardMoney
    }
}
