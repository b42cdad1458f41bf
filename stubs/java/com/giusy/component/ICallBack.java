// Replacement for the com.giusy.component library: the callback of TipDialog and ConfirmDialog.
package com.giusy.component;

public interface ICallBack {
    void onSuccess();
}
