// Replacement for the com.giusy.component library: TipDialog shows a message with OK, which dismisses and calls back.
package com.giusy.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veldalin.retail.R;

/**
 * Builds a title-less dialog from the given layout, puts the message in its title view, and on OK
 * dismisses before calling back.
 */
public class TipDialog extends Dialog {

    private int layout;
    private String message;
    private ICallBack callBack;

    TipDialog(Context context, int layout, String message, ICallBack callBack) {
        super(context, R.style.mydialog);
        this.layout = layout;
        this.message = message;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layout);

        TextView tv_title = (TextView) findViewById(R.id.title);
        tv_title.setText(message);

        TextView btn_ok = (TextView) findViewById(R.id.ok);
        btn_ok.setText(getContext().getResources().getString(R.string.okButton));
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callBack.onSuccess();
            }
        });
    }

    /** Only OK closes it, so the callback (e.g. the session-expired logout) always runs. */
    public static void present(Context context, String message, ICallBack callBack) {
        TipDialog dialog = new TipDialog(context, R.layout.dialog_tip, message, callBack);
        dialog.setCancelable(false);
        dialog.show();
    }
}
