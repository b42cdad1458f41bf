/*
 * Callback delivering a list of document heads with a total, or a failure.
 */
package com.veldalin.retail.impl;

import java.util.ArrayList;

/**
 * 方法 onSuccess带返回结果
 * 方法onFail不带任何参数
 */
public interface IDocumentListCallBack {

    void onSuccess (ArrayList head, double total);

    void onFail();
}
