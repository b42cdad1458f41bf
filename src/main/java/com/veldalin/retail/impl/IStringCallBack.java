/*
 * Single-method callback that reports one String flag on success.
 */
package com.veldalin.retail.impl;

public interface IStringCallBack {
    void onSuccess(String flag);
}
