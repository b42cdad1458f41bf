/*
 * Collects a new office cost, posts it to the server and, on success, broadcasts it so the cost
 * list can show the entry without reloading. onClick checks project, amount and purchaser in turn
 * and stops at the first gap with a toast. It then builds a JSON body, asks for confirmation, and
 * only after that calls Apis.saveOfficeHttp. The reply's status string decides the outcome: 1
 * finishes the screen and broadcasts, -1 clears saved credentials and restarts at login, and any
 * other value shows the server's message. str_payment is shared state: the spinner listener writes
 * it, and both the request and the broadcast read it.
 */
package com.veldalin.retail.officecost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.giusy.component.ConfirmDialog;
import com.giusy.component.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.giusy.component.TipDialog;
import com.veldalin.retail.MainActivity;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增办公费用界面，单据信息主要有购买项目、购买数额、购买人、支付方式、日期、备注
 */
public class InsertOfficeCostActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    /**
     * The activity itself, used inside the anonymous callbacks, where this would refer to the
     * callback instead.
     */
    private Context mContext;
    private EditText et_Note;
    private EditText et_buyAmount;
    private EditText et_buyProject;
    private EditText et_purchaser;
    /**
     * Busy indicator, shown from confirmation until the save reply or the failure arrives.
     */
    private IndicatorView indicatorView;
    /**
     * The Payment value sent to the server and broadcast: a map_payment value, not the label shown
     * on screen.
     */
    private String str_payment;
    private Spinner sp_cPayment;
    private TextView btn_sumbit;
    /**
     * Insertion-ordered map from label to value; its key order fixes the spinner order, so
     * position 0 is the cashPayment label.
     */
    private Map<String, String> map_payment;

    /**
     * Action that OfficeCostActivity registers its receiver for; both sides must use this exact
     * string.
     */
    public static final String action = "officecost.activity.action";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_officecost_insert);
        title.setText(getResources().getString(R.string.newCost));
        mContext = this;
        indicatorView = new IndicatorView(mContext);
        initView();
        // Matches the map value for the cashPayment label, which is the spinner's first selection.
        str_payment = "现金支付";
    }

    private void initView() {
        et_buyProject = (EditText) findViewById(R.id.buyProject);
        et_buyAmount = (EditText) findViewById(R.id.buyAmount);
        et_purchaser= (EditText) findViewById(R.id.purchaser);
        sp_cPayment = (Spinner) findViewById(R.id.cPayment);
        map_payment = new LinkedHashMap<>();
        // Keys are localized labels shown in the spinner. Values are fixed strings sent as
        // Payment, so the stored payment does not change with the UI language.
        map_payment.put(mContext.getResources().getString(R.string.cashPayment), "现金支付");
        map_payment.put(mContext.getResources().getString(R.string.bankTransfer), "银行汇款");
        map_payment.put(mContext.getResources().getString(R.string.checkPayment), "支票支付");
        ArrayAdapter<String> adapter_payment = new ArrayAdapter<>(mContext, R.layout.system_spinner_item, new ArrayList<>(map_payment.keySet()));
        adapter_payment.setDropDownViewResource(R.layout.system_spinner_dropdown_style);
        sp_cPayment.setAdapter(adapter_payment);
        // Selects the cash label first, in line with the default in str_payment.
        sp_cPayment.setSelection(0, true);
        sp_cPayment.setOnItemSelectedListener(this);
        sp_cPayment.setTag(0);
        et_Note = (EditText) findViewById(R.id.Note);
        btn_sumbit = (TextView) findViewById(R.id.sumbit);
        btn_sumbit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Checks run in screen order and return at the first failure, so each tap shows at most
        // one toast.
        if (et_buyProject.getText().toString().isEmpty()) {
            MToast.makeText(this, getResources().getString(R.string.nobuyProject));
            return;
        }
        final String str_project = et_buyProject.getText().toString();

        if (et_buyAmount.getText().toString().isEmpty()) {
            MToast.makeText(this, getResources().getString(R.string.nobuyAmount));
            return;
        }
        // The amount is parsed once and reused both in the request and in the broadcast; text that
        // is no number (a lone point) counts as no amount.
        final double buyAmount;
        try {
            buyAmount = Double.parseDouble(et_buyAmount.getText().toString());
        } catch (NumberFormatException e) {
            MToast.makeText(this, getResources().getString(R.string.nobuyAmount));
            return;
        }

        if (et_purchaser.getText().toString().isEmpty()) {
            MToast.makeText(this, getResources().getString(R.string.noPurchaser));
            return;
        }
        final String str_purchaser = et_purchaser.getText().toString();

        // Note is optional; an empty field sends an empty string instead of leaving the key out.
        String str_Note = "";
        if (!et_Note.getText().toString().isEmpty()) {
            str_Note = et_Note.getText().toString();
        }
        //json转换
        final JSONObject object = new JSONObject();
        try {
            object.put("BuyProject", str_project);
            object.put("BuyAmount", buyAmount);
            object.put("Purchaser", str_purchaser);
            object.put("Payment", str_payment);
            object.put("Note", str_Note);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The save request is made only from the confirm dialog's onSuccess.
        ConfirmDialog.present(this, getResources().getString(R.string.isSave), new ICallBack() {
            @Override
            public void onSuccess() {
                indicatorView.start();
                Apis.saveOfficeHttp(mContext, object, new IJsonObjectCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The indicator is stopped before the reply is read, so it also ends when
                        // the reply lacks the expected keys.
                        indicatorView.stop();
                        try {
                            // status is compared as a string; a missing key throws JSONException,
                            // which is only printed, and no dialog appears.
                            if (result.getString("status").equals("1")) {
                                TipDialog.present(mContext, getResources().getString(R.string.saveSuccess), new ICallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // The screen finishes and then broadcasts. The intent
                                        // carries the values that were posted, with today's date
                                        // added as EntryDate.
                                        finish();
                                        //广播通知
                                        Intent intent = new Intent(action);
                                        intent.putExtra("BuyProject", str_project);
                                        intent.putExtra("Payment", str_payment);
                                        intent.putExtra("Purchaser", str_purchaser);
                                        // EntryDate is the device's current date, formatted here
                                        // and not taken from the reply.
                                        intent.putExtra("EntryDate", Utils.dateToFormatter(Utils.getToday()));
                                        intent.putExtra("BuyAmount", buyAmount);
                                        sendBroadcast(intent);
                                    }
                                });
                            } else if (result.getString("status").equals("-1")) {
                                // Status -1: once the user dismisses the server message, the saved
                                // login is cleared and the app restarts at MainActivity.
                                TipDialog.present(mContext, result.getString("msg"), new ICallBack() {
                                    @Override
                                    public void onSuccess() {
                                        // Removes only the user and pass entries from userInfo;
                                        // commit writes them synchronously before the restart.
                                        SharedPreferences preferences = mContext.getSharedPreferences("userInfo", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.remove("user");
                                        editor.remove("pass");
                                        editor.commit();
                                        //退出应用
                                        ActivityManager.getInstance().exit();
                                        //重新进入登录界面
                                        Intent intent = new Intent();
                                        // MainActivity is opened with FLAG_ACTIVITY_CLEAR_TOP, and
                                        // then this screen is finished.
                                        intent.setClass(mContext, MainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mContext.startActivity(intent);
                                        ((Activity) mContext).finish();

                                    }
                                });
                            } else {
                                // Any other status shows msg and keeps the form filled for another
                                // try.
                                MToast.makeText(mContext, result.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail() {
                        // This callback only stops the indicator; the form stays as it was.
                        indicatorView.stop();
                    }
                });
            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("map:" + map_payment.get(parent.getItemAtPosition(position)));
        str_payment = map_payment.get(parent.getItemAtPosition(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
