package com.veldalin.retail.impl;

import java.util.ArrayList;

/**
 * 方法 onSuccess带返回结果
 * 方法onFail不带任何参数
 */
public interface ICashListCallBack {

    /**
     * The totals arrive as separate doubles next to the list, not inside it.
     */
    void onSuccess (ArrayList list, double sTotalIn, double sTotalOut, double sTotalBalance,
                    double totalIn, double totalOut, double totalBalance);

    void onFail();
}
