package com.veldalin.retail.impl;

import java.util.ArrayList;

/**
 * 方法 onSuccess带返回结果
 * 方法onFail不带任何参数
 */
public interface IRatioListCallBack {
    /**
     * The month-on-month and year-on-year lists arrive separately, and nothing here ties their
     * lengths together.
     */
    void onSuccess(ArrayList ringRatioList,ArrayList yearOnYearList);

    void onFail();
}
