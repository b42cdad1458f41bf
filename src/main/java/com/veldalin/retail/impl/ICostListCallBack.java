/*
 * Callback delivering a list of cost rows with their total, or a failure.
 */
package com.veldalin.retail.impl;

import java.util.ArrayList;

/**
 * 方法 onSuccess带返回结果
 * 方法onFail不带任何参数
 */
public interface ICostListCallBack {

    void onSuccess (ArrayList body, double total);

    void onFail();
}
