/*
 * Shows a dialog in which the user changes their own password by entering the old one and the new
 * one twice, then sends both to Apis.updatePassWordHttp. The old password is compared with
 * Account.pass before any request is made. On a "1" or "-1" status, a tip is shown and, once it is
 * acknowledged, the saved login is cleared and the app restarts at MainActivity; other statuses
 * are toasted. Because that restart casts mContext to Activity, the dialog must be built with an
 * Activity context.
 */
package com.veldalin.retail.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.giusy.component.ICallBack;
import com.giusy.component.MToast;
import com.giusy.component.TipDialog;
import com.veldalin.retail.MainActivity;
import com.veldalin.retail.R;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.impl.IStringCallBack;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.Apis;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePassDialog extends Dialog {
    private Context mContext;
    private String title;
    private EditText et_oldPass, et_newPass, et_againPass;
    private IStringCallBack callBack;
    /**
     * Opened in onCreate from "userInfo"; both logout paths remove its "user" and "pass" keys.
     */
    private SharedPreferences sp;
    public UpdatePassDialog(Context context, String title, IStringCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.title = title;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_pass);
        sp = mContext.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);

        TextView btOK = (TextView) findViewById(R.id.ok);
        btOK.setText(mContext.getResources().getString(R.string.okButton));
        TextView btCancel = (TextView) findViewById(R.id.cancel);
        btCancel.setText(mContext.getResources().getString(R.string.noButton));
        TextView show_title = (TextView) findViewById(R.id.title);
        show_title.setText(title);
        et_oldPass = (EditText) findViewById(R.id.oldPass);
        et_newPass = (EditText) findViewById(R.id.newPass);
        et_againPass = (EditText) findViewById(R.id.againPass);
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass = et_oldPass.getText().toString();
                String newPass = et_newPass.getText().toString();
                String againPass = et_againPass.getText().toString();
                // Checks stop at the first failure with a toast and no request, in this order:
                // empty old password, old password not equal to Account.pass, empty new password,
                // empty confirmation, mismatch. For example, with Account.pass "p1", the entries
                // "p1", "p2", "p3" pass the first four checks and are stopped as different.
                if(oldPass.isEmpty()){
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.oldPass));
                } else if(!oldPass.equals(Account.pass)){
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.oldPassError));
                } else if (newPass.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.newPass));
                } else if (againPass.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.againPass));
                } else if(!newPass.equals(againPass)){
                    MToast.makeText(mContext,mContext.getResources().getString(R.string.passDifferent));
                } else {
                    Apis.updatePassWordHttp(mContext, oldPass,newPass,new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            try {
                                // Dismissed before the status is read, so the dialog closes on any
                                // reply that reaches here. A reply lacking "status", or lacking
                                // "msg" on the non-"1" paths, throws JSONException into the catch,
                                // which only prints it.
                                dismiss();
                                if (object.getString("status").equals("1")) {
                                    // The caller gets the new password first; unlike the staff
                                    // dialog, success here also leads to the logout below once the
                                    // tip is acknowledged.
                                    callBack.onSuccess(newPass);
                                    TipDialog.present(mContext, mContext.getResources().getString(R.string.updateSuccess), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            // Clears the saved credentials with a synchronous
                                            // commit and calls
                                            // ActivityManager.getInstance().exit(). It then starts
                                            // MainActivity with FLAG_ACTIVITY_CLEAR_TOP and
                                            // finishes the host Activity.
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.remove("user");
                                            editor.remove("pass");
                                            editor.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext,MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity) mContext).finish();
                                        }
                                    });
                                } else if(object.getString("status").equals("-1")){
                                    // The "-1" branch shows the server's own msg, then runs the
                                    // same logout as a successful change; its dismiss() repeats
                                    // the one already made above.
                                    TipDialog.present(mContext,object.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            dismiss();
                                            SharedPreferences.Editor editor = sp.edit();
                                            editor.remove("user");
                                            editor.remove("pass");
                                            editor.commit();
                                            ActivityManager.getInstance().exit();
                                            Intent intent = new Intent();
                                            intent.setClass(mContext,MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mContext.startActivity(intent);
                                            ((Activity) mContext).finish();
                                        }
                                    });
                                }
                                else{
                                    MToast.makeText(mContext,object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });

                }
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /*
        外界直接调用的方法
     */
    public static void present(Context mContext, String title, IStringCallBack callBack) {
        // Each call builds a fresh dialog; show() triggers onCreate, where the views are found and
        // the listeners attached.
        new UpdatePassDialog(mContext, title, callBack).show();
    }
}
