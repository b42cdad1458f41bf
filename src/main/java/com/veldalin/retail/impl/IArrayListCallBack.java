/*
 * Callback returning an untyped ArrayList on success, or nothing on failure.
 */
package com.veldalin.retail.impl;

import java.util.ArrayList;

/**
 * 方法 onSuccess带返回结果
 * 方法onFail不带任何参数
 */
public interface IArrayListCallBack {
    void onSuccess(ArrayList result);

    void onFail();
}
