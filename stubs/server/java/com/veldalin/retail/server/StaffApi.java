package com.veldalin.retail.server;

import java.util.Map;

/** Part of the replacement back-office server: the staff, their permissions and passwords. */
final class StaffApi {
    static void register(Map<String, BackOfficeServer.Api> routes) {
        // to hold: YgglGetList, YgglGetInfo, YgglSave, YgglEditPass, YgglGetEditUserLeve
    }
}
