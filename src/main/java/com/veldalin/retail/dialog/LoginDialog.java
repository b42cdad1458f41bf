/*
 * Collects a user name and password and hands them, with a version index, to an
 * ILoginDialogCallBack, unless the entry is blank or already known. The type string sets the mode:
 * for "store" the version spinner is hidden and the version passed in is kept. For "account",
 * existing entries in Account.accountList are checked for duplicates. The spinner writes
 * selectType through onItemSelected, and the OK handler reads it when it validates and calls
 * login, which reports the entry and dismisses the dialog.
 */
package com.veldalin.retail.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.veldalin.retail.R;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.impl.ILoginDialogCallBack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginDialog extends Dialog implements AdapterView.OnItemSelectedListener {

    private EditText lbl_userName,lbl_passWord;
    private Context mContext;
    private ILoginDialogCallBack callBack;
    /**
     * Version labels keyed by spinner position; insertion order keeps key 0 at row 0 and key 1 at
     * row 1.
     */
    private Map<Integer,String> map_type;
    private String type;
    private Spinner spinner1;
    /**
     * Holds the spinner position that is sent as the version number. It starts as the constructor
     * value, and only 0 and 1 match a row.
     */
    private int selectType;
    public LoginDialog(Context context,String type,int selectType,ILoginDialogCallBack callBack) {
        super(context, R.style.mydialog);
        mContext = context;
        this.callBack = callBack;
        this.type = type;
        this.selectType = selectType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);

        TextView btn_ok =(TextView) findViewById(R.id.ok);
        btn_ok.setText(mContext.getResources().getString(R.string.okButton));

        TextView btn_cancel =(TextView) findViewById(R.id.cancel);
        btn_cancel.setText(mContext.getResources().getString(R.string.noButton));

        TextView tv_title =(TextView) findViewById(R.id.title);
        tv_title.setText(mContext.getResources().getString(R.string.changeAccount));

        Drawable user =mContext.getResources()
                .getDrawable(R.mipmap.user);
        // The 30x30 bounds are required because setCompoundDrawables draws the icon with whatever
        // bounds it already has.
        user.setBounds(0, 0, 30, 30);

        lbl_userName = (EditText) findViewById(R.id.userName);
        lbl_userName.setCompoundDrawables(user, null, null, null);

        Drawable password =mContext.getResources()
                .getDrawable(R.mipmap.password);
        password.setBounds(0, 0, 30, 30);
        lbl_passWord = (EditText) findViewById(R.id.passWord);
        lbl_passWord.setCompoundDrawables(password, null, null, null);

        map_type = new LinkedHashMap<Integer, String>();
        map_type.put(0, "V3");
        map_type.put(1, "V4");

        spinner1 = (Spinner) findViewById(R.id.spinner1);
        // Rows are the map values in insertion order, so each row index equals its key and
        // onItemSelected can store the position directly.
        ArrayList<String> list = new ArrayList<String>(map_type.values());
        ArrayAdapter arr_adapter = new ArrayAdapter<String>(
                mContext, R.layout.system_spinner_item, list);
        arr_adapter.setDropDownViewResource(R.layout.system_spinner_dropdown_style);
        spinner1.setAdapter(arr_adapter);
        // Preselects the caller's version before the listener is attached.
        spinner1.setSelection(selectType, true);
        spinner1.setOnItemSelectedListener(this);
        spinner1.setTag(0);

        // In store mode the spinner is hidden, so selectType stays at the constructor value.
        if(type.equals("store")) {
            spinner1.setVisibility(View.GONE);
        }else {
            spinner1.setVisibility(View.VISIBLE);
        }

        // Keeps the soft keyboard visible while the dialog is shown, so the fields can be typed
        // into at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user = lbl_userName.getText().toString();
                String pass = lbl_passWord.getText().toString();

                if(user.isEmpty()){
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.noUser));
                } else  if(pass.isEmpty()){
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.noPass));
                } else {
                    // In account mode, a user already in Account.accountList under the same
                    // version is refused with a toast, and nothing is sent. The same user under
                    // the other version passes. For example, an entry with user a and version 1
                    // blocks user a only when selectType is 1.
                    if(type.equals("account") && Account.accountList != null){
                        for(int i=0;i<Account.accountList.size();i++){
                            Map<String,String> map = Account.accountList.get(i);
                            if(map.get("user").equals(user) && Integer.parseInt(map.get("version")) == selectType){
                                MToast.makeText(mContext, mContext.getResources().getString(R.string.sameUser));
                                return;
                            }
                        }
                    }
                    // selectType is read at click time, so it reflects the latest spinner choice
                    // or the constructor value.
                    login(user,pass,selectType);
                }
            }
        });

        // Cancel closes the dialog without calling the callback.
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static void present(Context context,String type,int selectType,ILoginDialogCallBack callBack) {
        LoginDialog dialog = new LoginDialog(context,type,selectType,callBack);
        dialog.show();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The row index is the version number, given the insertion order of map_type.
        selectType = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void login(String userName, String password,int version){

        // The blank checks are repeated, so login refuses empty input whichever path reaches it.
        // On success the callback runs before the dialog is dismissed.
        if(userName.isEmpty()){
            MToast.makeText(mContext, mContext.getResources().getString(R.string.noUser));
        } else if(password.isEmpty()){
            MToast.makeText(mContext, mContext.getResources().getString(R.string.noPass));
        } else {
            callBack.onSuccess(userName,password,version);
            dismiss();
        }
    }
}
