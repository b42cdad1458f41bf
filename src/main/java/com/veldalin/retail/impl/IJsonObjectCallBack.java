/*
 * Callback handing back a JSONObject reply on success, or a failure with no detail.
 */
package com.veldalin.retail.impl;

import org.json.JSONObject;

/**
 * onSuccess带返回结果,
 * 方法onFail不带任何参数。
 **/
public interface IJsonObjectCallBack {

    void onSuccess (JSONObject result);

    void onFail();
}
