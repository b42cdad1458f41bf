/*
 * Login dialog result: the entered user id and password, plus an int flag.
 */
package com.veldalin.retail.impl;

public interface ILoginDialogCallBack {
    void onSuccess(String userId, String userPassword, int flag);
}
