package com.veldalin.retail.impl;

import java.util.ArrayList;

/**
 * 方法 onSuccess带返回结果
 * 方法onFail不带任何参数
 */
public interface ICashListCallBack {

    /**
     * The totals arrive as separate doubles next to the operator list, not inside it.
     */
    void onSuccess (ArrayList operatorList, double startcash, double cashtotals, double cashexpends,
                    double bank, double wxtotals, double alitotals);

    void onFail();
}
