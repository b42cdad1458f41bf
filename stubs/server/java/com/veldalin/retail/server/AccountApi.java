package com.veldalin.retail.server;

import com.veldalin.retail.server.Data.Row;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement back-office server: login, the account's own password and the stores of
 * its registration. The accounts are the staff rows (YUser, Pass as md5, own NodeId, and Nodes:
 * the "|"-joined stores the account may enter).
 */
final class AccountApi {
    private static final String[] STORE = {"RegId", "NodeId", "Name", "ItAdd", "Zip", "Region", "Contact", "Tel"};

    static void register(Map<String, BackOfficeServer.Api> routes) {
        routes.put("Login", AccountApi::login);
        routes.put("AdminEditPass", AccountApi::editPass);
        routes.put("WdfdGetList", AccountApi::stores);
    }

    private static Map<String, Object> login(Call c) {
        Row account = c.data.find("staff", "YUser", c.p("User"));
        if (account == null || !account.s("Pass").equalsIgnoreCase(c.p("Pass"))) {
            return c.fail("login");
        }
        String node = c.p("NodeId").isEmpty() ? account.s("NodeId") : c.p("NodeId");
        if (!Arrays.asList(account.s("Nodes").split("\\|")).contains(node)) {
            return c.fail("node");
        }
        Row store = c.data.find("stores", "NodeId", node);
        Row reg = c.data.find("registration", "RegId", store.s("RegId"));
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Token", c.server.open(account.s("YUser"), reg.s("RegId"), node, c.p("Terminal")));
        row.put("NodeId", node);
        row.put("RegId", reg.s("RegId"));
        row.put("RegItName", reg.s("RegItName"));
        row.put("RegEndDate", Data.show(reg.s("RegEndDate")));
        for (String col : new String[]{"ItAdd", "Zip", "Region", "Contact", "Tel"}) {
            row.put(col, store.s(col));
        }
        List<Object> data = new ArrayList<>();
        data.add(row);
        return c.ok(data);
    }

    private static Map<String, Object> editPass(Call c) {
        Row account = c.data.find("staff", "YUser", c.session.user);
        if (!account.s("Pass").equalsIgnoreCase(c.p("OldPass"))) {
            return c.fail("oldPass");
        }
        account.put("Pass", c.p("NewPass").toLowerCase());
        return c.ok(new ArrayList<>());
    }

    private static Map<String, Object> stores(Call c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row store : c.data.table("stores")) {
            if (store.s("RegId").equals(c.session.regId)) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String col : STORE) {
                    row.put(col, store.s(col));
                }
                out.add(row);
            }
        }
        return c.ok(out);
    }
}
