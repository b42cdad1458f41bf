/*
 * Shows a dialog for setting a new password on one staff account, identified by yidno, yUser and
 * yName, and sends it through Apis.updateStaffPassWordHttp. onCreate fills the labels and wires
 * the buttons. The OK handler checks the two entries locally, and only then starts the indicator
 * and the request. The reply's "status" picks the outcome: "1" hands the new password to the
 * caller and shows a tip, "-1" shows the server message and, once acknowledged, clears the saved
 * login and restarts at MainActivity, and any other value is toasted.
 */
package com.veldalin.retail.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.giusy.component.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.TipDialog;
import com.veldalin.retail.MainActivity;
import com.veldalin.retail.R;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.impl.IStringCallBack;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.Apis;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffUpdateDialog extends Dialog {
    private Context mContext;
    private String title;
    /**
     * Identify the staff member; all three are shown as labelled lines, but only yidno and yUser
     * are sent with the new password.
     */
    private String yidno,yUser,yName;
    private EditText et_newPass, et_againPass;
    private IStringCallBack callBack;
    /**
     * Opened in onCreate from the "userInfo" preferences and used only on the "-1" path to drop
     * the stored "user" and "pass" keys.
     */
    private SharedPreferences sp;
    /**
     * Started just before the request goes out and stopped in both onSuccess and onFail, so every
     * request that returns through either callback ends it.
     */
    private IndicatorView indicatorView;

    public StaffUpdateDialog(Context context, String title,String yidno,String yUser,String yName, IStringCallBack callBack) {
        super(context, R.style.mydialog);
        this.mContext = context;
        this.title = title;
        this.yidno = yidno;
        this.yUser = yUser;
        this.yName = yName;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_staff_update);
        indicatorView = new IndicatorView(mContext);
        TextView tv_Idno = (TextView) findViewById(R.id.yidno);
        // Each label is the localized field name, a colon, then the raw value, so a null value
        // shows as the text "null".
        tv_Idno.setText(mContext.getResources().getString(R.string.yIdno) + ":" + yidno);
        TextView tv_yUser = (TextView) findViewById(R.id.yUser);
        tv_yUser.setText(mContext.getResources().getString(R.string.yUser) + ":" + yUser);
        TextView tv_yName = (TextView) findViewById(R.id.yName);
        tv_yName.setText(mContext.getResources().getString(R.string.yName) + ":" + yName);

        sp = mContext.getSharedPreferences("userInfo",
                Context.MODE_PRIVATE);

        TextView btOK = (TextView) findViewById(R.id.ok);
        btOK.setText(mContext.getResources().getString(R.string.okButton));
        TextView btCancel = (TextView) findViewById(R.id.cancel);
        btCancel.setText(mContext.getResources().getString(R.string.noButton));
        TextView show_title = (TextView) findViewById(R.id.title);
        show_title.setText(title);
        et_newPass = (EditText) findViewById(R.id.newPass);
        et_againPass = (EditText) findViewById(R.id.againPass);
        // Asks for the soft keyboard to be shown whenever this dialog's window takes focus.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        btOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPass = et_newPass.getText().toString();
                String againPass = et_againPass.getText().toString();
                // Checks run in order and stop at the first failure, each with its own toast and
                // no request: empty new password, empty confirmation, then mismatch. For example,
                // "abc" and "abd" pass the first two checks and are rejected as different.
                if (newPass.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.newPass));
                } else if (againPass.isEmpty()) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.againPass));
                } else if (!newPass.equals(againPass)) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.passDifferent));
                } else {
                    indicatorView.start();
                    Apis.updateStaffPassWordHttp(mContext, newPass,yidno,yUser, new IJsonObjectCallBack() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            indicatorView.stop();
                            try {
                                // The dialog is dismissed before the status is read, so it closes
                                // on every reply that reaches onSuccess. A reply without "status"
                                // throws JSONException into the catch below, which only prints the
                                // trace.
                                dismiss();
                                if (object.getString("status").equals("1")) {
                                    // The caller's callback receives the password exactly as
                                    // typed, before the confirmation tip appears; the tip's own
                                    // callback does nothing, so the user stays where they are.
                                    callBack.onSuccess(newPass);
                                    TipDialog.present(mContext, mContext.getResources().getString(R.string.saveSuccess), new ICallBack() {
                                        @Override
                                        public void onSuccess() {

                                        }
                                    });

                                } else if (object.getString("status").equals("-1")) {
                                    TipDialog.present(mContext, object.getString("msg"), new ICallBack() {
                                        @Override
                                        public void onSuccess() {
                                            // Runs after the user acknowledges the server message.
                                            // It removes the saved "user" and "pass" with a
                                            // synchronous commit, calls
                                            // ActivityManager.getInstance().exit(), starts
                                            // MainActivity with FLAG_ACTIVITY_CLEAR_TOP, then
                                            // finishes the host, which requires mContext to be an
                                            // Activity or the cast throws ClassCastException.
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
                                } else{
                                    MToast.makeText(mContext,object.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail() {
                            // Only the indicator is stopped here; the dialog stays open with its
                            // entries intact, so OK can be pressed again.
                            indicatorView.stop();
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
    public static void present(Context mContext, String title,String yidno,String yUser,String yName, IStringCallBack callBack) {
        // Each call builds a fresh dialog; show() triggers onCreate, where the views are looked up
        // and the listeners attached.
        new StaffUpdateDialog(mContext, title, yidno,yUser,yName, callBack).show();
    }
}
