package com.veldalin.retail.server;

import com.veldalin.retail.server.Data.Row;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Part of the replacement back-office server: the categories and products, their analysis and edit. */
final class ProductApi {
    static void register(Map<String, BackOfficeServer.Api> routes) {
        routes.put("CpdaGetFLList", ProductApi::categories);
        // to hold: CpdaGetList, CpdaGetInfo, CpdaGetMapMark, CpdaGetDataAndChart, CpdaGetCompared, CpdaSave
    }

    /** The category tree, ordered by code (a parent before its children; element 0 the first root). */
    private static Map<String, Object> categories(Call c) {
        List<Row> rows = new ArrayList<>(c.data.table("categories"));
        rows.sort((a, b) -> a.s("fl_code").compareTo(b.s("fl_code")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row r : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String col : new String[]{"fl_code", "fl_name", "it_name"}) {
                m.put(col, r.s(col));
            }
            out.add(m);
        }
        return c.ok(out);
    }
}
