package com.veldalin.retail.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldalin.retail.server.Data.Row;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement back-office server: the staff, their permissions and passwords. A store
 * sees and edits its own staff (rows(staff, session)); the rows are also the login accounts, so a
 * YUser is unique in the whole table.
 */
final class StaffApi {
    private static final String[] LIST = {"YgdaId", "YUser", "Name", "Post", "Sex", "Tel", "EntryDate", "MonthlySalary"};
    /** The columns YgglGetInfo answers and YgglSave writes (YUser and Name only on Add). */
    private static final String[] INFO = {"YUser", "Name", "Post", "Sex", "EntryDate", "MonthlySalary", "Status",
            "Hometown", "Department", "Educational", "Emial", "DocTypes", "DocNumber", "Address", "Birthday", "Tel",
            "QQ", "Ycommission", "Ynote"};

    static void register(Map<String, BackOfficeServer.Api> routes) {
        routes.put("YgglGetList", StaffApi::list);
        routes.put("YgglGetInfo", StaffApi::info);
        routes.put("YgglSave", StaffApi::save);
        routes.put("YgglEditPass", StaffApi::editPass);
        routes.put("YgglGetEditUserLeve", StaffApi::permissions);
    }

    private static Map<String, Object> list(Call c) {
        List<Object> out = new ArrayList<>();
        for (Row r : c.data.rows("staff", c.session)) {
            Map<String, Object> row = columns(r, LIST);
            row.put("EntryDate", Data.show(r.s("EntryDate")));
            out.add(row);
        }
        return c.ok(out);
    }

    private static Map<String, Object> info(Call c) {
        Row r = find(c, c.p("YgdaId"));
        List<Object> out = new ArrayList<>();
        if (r != null) {
            out.add(columns(r, INFO));
        }
        return c.ok(out);
    }

    private static Map<String, Object> save(Call c) {
        JsonObject json = JsonParser.parseString(c.p("Json")).getAsJsonObject();
        Row r;
        if (c.p("Type").equals("Add")) {
            String user = json.get("YUser").getAsString();
            if (c.data.find("staff", "YUser", user) != null) {
                return c.fail("userExists");
            }
            r = new Row();
            r.put("YgdaId", String.format("YG%03d", c.data.table("staff").size() + 1));
            r.put("YUser", user);
            r.put("Name", json.get("Name").getAsString());
            r.put("UserLevel", "");
            r.put("Pass", "");
            r.put("NodeId", c.session.nodeId);
            r.put("Nodes", c.session.nodeId);
            c.data.table("staff").add(r);
        } else {
            r = find(c, json.get("YgdaId").getAsString());
            if (r == null) {
                return c.fail("noStaff");
            }
        }
        for (String col : INFO) {
            JsonElement v = json.get(col);
            if (v != null && !col.equals("YUser") && !col.equals("Name")) {
                r.put(col, v.getAsJsonPrimitive().isNumber() ? (Object) v.getAsDouble() : v.getAsString());
            }
        }
        return c.ok(rows(columns(r, "YgdaId")));
    }

    private static Map<String, Object> editPass(Call c) {
        Row r = find(c, c.p("YgdaId"));
        if (r == null || !r.s("YUser").equals(c.p("YUser"))) {
            return c.fail("noStaff");
        }
        r.put("Pass", c.p("NewPass").toLowerCase());
        return c.ok(new ArrayList<>());
    }

    /** Get answers [{UserLevel}]; Edit stores the set and answers an empty data, the form PermissionActivity reads. */
    private static Map<String, Object> permissions(Call c) {
        Row r = find(c, c.p("YgdaId"));
        if (r == null) {
            return c.fail("noStaff");
        }
        if (c.p("Type").equals("Edit")) {
            r.put("UserLevel", c.p("UserLevel"));
            return c.ok(new ArrayList<>());
        }
        return c.ok(rows(columns(r, "UserLevel")));
    }

    /** The session store's member with this YgdaId, or null. */
    private static Row find(Call c, String id) {
        for (Row r : c.data.rows("staff", c.session)) {
            if (r.s("YgdaId").equals(id)) {
                return r;
            }
        }
        return null;
    }

    private static Map<String, Object> columns(Row r, String... cols) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String col : cols) {
            row.put(col, r.get(col) == null ? "" : r.get(col));
        }
        return row;
    }

    private static List<Object> rows(Object row) {
        List<Object> out = new ArrayList<>();
        out.add(row);
        return out;
    }
}
