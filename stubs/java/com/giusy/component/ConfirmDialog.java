// Replacement for the com.giusy.component library: ConfirmDialog asks with OK (dismisses and calls back) and Cancel (only dismisses).
package com.giusy.component;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldalin.retail.R;

/**
 * Reuses TipDialog with the confirm layout, adding Cancel, which only dismisses; the callback runs
 * on OK alone.
 */
public class ConfirmDialog extends TipDialog {

    ConfirmDialog(Context context, String message, ICallBack callBack) {
        super(context, R.layout.dialog_confirm, message, callBack);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView btn_cancel = (TextView) findViewById(R.id.cancel);
        btn_cancel.setText(getContext().getResources().getString(R.string.noButton));
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static void present(Context context, String message, ICallBack callBack) {
        ConfirmDialog dialog = new ConfirmDialog(context, message, callBack);
        dialog.show();
    }
}
