/*
 * Asks for one line of text under a title from the caller and returns it through an
 * IStringCallBack. The OK button and an Enter key press in the field both dismiss the dialog and
 * send the field's text, which may be empty. Cancel only dismisses.
 */
package com.veldalin.retail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.impl.IStringCallBack;

public class PromptDialog extends Dialog implements View.OnKeyListener {

    private String title;
    private EditText content;
    private Context mContext;
    private IStringCallBack callBack;
    public PromptDialog(Context context, String title, IStringCallBack callBack) {
        super(context, R.style.mydialog);
        mContext = context;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar request must come before setContentView to be honoured.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_prompt);

        TextView btn_ok =(TextView) findViewById(R.id.ok);
        btn_ok.setText(mContext.getResources().getString(R.string.okButton));

        TextView btn_cancel =(TextView) findViewById(R.id.cancel);
        btn_cancel.setText(mContext.getResources().getString(R.string.noButton));

        TextView tv_title =(TextView) findViewById(R.id.title);
        tv_title.setText(title);

        content = (EditText) findViewById(R.id.content);
        content.setOnKeyListener(this);


        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, then the field text is sent exactly as typed.
                dismiss();
                callBack.onSuccess(content.getText().toString());
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No callback is made on cancel.
                dismiss();
            }
        });
    }

    public static void present(Context context, String title, IStringCallBack callBack) {
        PromptDialog dialog = new PromptDialog(context, title,callBack);
        dialog.show();
    }

    /**
     * Only the ACTION_DOWN half of Enter submits, so one press and its release send the text once.
     * Returning false leaves the key event to the field's normal handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                && (event.getAction() == KeyEvent.ACTION_DOWN))
        {
            dismiss();
            callBack.onSuccess(content.getText().toString());
        }
        return false;
    }
}
