/*
 * Callback delivering a sales list with its amount, discount and sAmount totals, or a failure.
 */
package com.veldalin.retail.impl;

import java.util.ArrayList;

/**
 * 方法 onSuccess带返回结果
 * 方法onFail不带任何参数
 */
public interface ISalesListCallBack {
    void onSuccess(ArrayList result,double amount,double discount,double sAmount);
    void onFail();
}
