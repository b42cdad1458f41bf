/*
 * Callback handing back a parsed JSONArray on success, or a failure with no detail.
 */
package com.veldalin.retail.impl;

import org.json.JSONArray;

/**
 * onSuccess带返回结果,
 * 方法onFail不带任何参数。
 **/
public interface IJsonArrayCallBack {

    void onSuccess (JSONArray result);

    void onFail();
}
