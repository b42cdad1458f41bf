/*
 * Edits one product. onCreate takes the product id from the "idno" extra and fills eight fields
 * from string extras. Tapping the submit view reads the fields back, posts them as one JSON object
 * through Apis.saveProductHttp and acts on the status in the reply. Status "1" shows a dialog and,
 * once it is confirmed, broadcasts the saved values under the action constant and closes the
 * screen. Status "-1" shows the server message, then removes the stored user and pass, closes
 * activities through ActivityManager and opens MainActivity; any other status shows the message as
 * a toast.
 */
package com.veldalin.retail.product;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Action of the broadcast sent after a successful save; a receiver has to register for exactly
     * this string to get it.
     */
    public static final String action ="detail.activity.action";
    private TextView btn_sumbit;
    private EditText et_nameIt,et_nameCn,et_barcode ,et_code;
    private EditText et_sp,et_sc,et_jp,et_iva;
    /**
     * Product id from the launching intent, sent unchanged as "id_no". If the extra is missing,
     * JSONObject.put with a null value leaves that key out of the request.
     */
    private String idno;
    /**
     * Busy indicator shown from just before the request until either callback runs.
     */
    private IndicatorView indicatorView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        indicatorView=new IndicatorView(this);
        idno=getIntent().getStringExtra("idno");
        initView();
        initData();
    }

    private void initView() {
        et_nameIt=(EditText)findViewById(R.id.et_nameIt);
        et_nameCn=(EditText)findViewById(R.id.et_nameCn);
        et_barcode=(EditText)findViewById(R.id.et_barcode);
        et_code=(EditText) findViewById(R.id.et_code);
        et_sp=(EditText) findViewById(R.id.et_sp);
        et_sc=(EditText) findViewById(R.id.et_sc);
        et_jp=(EditText) findViewById(R.id.et_jp);
        et_iva=(EditText) findViewById(R.id.et_iva);
        btn_sumbit=(TextView)findViewById(R.id.sumbit);
        btn_sumbit.setOnClickListener(this);
    }

    /**
     * All eight values are read as string extras, including the four numbers. A number passed as a
     * float extra, or a missing extra, leaves its field empty.
     */
    private void initData() {
        et_nameIt.setText(getIntent().getStringExtra("nameIt"));
        et_nameCn.setText(getIntent().getStringExtra("nameCn"));
        et_barcode.setText(getIntent().getStringExtra("barcode"));
        et_code.setText(getIntent().getStringExtra("code"));
        et_sp.setText(getIntent().getStringExtra("sp"));
        et_sc.setText(getIntent().getStringExtra("sc"));
        et_jp.setText(getIntent().getStringExtra("jp"));
        et_iva.setText(getIntent().getStringExtra("iva"));
    }

    /**
     * Empty text fields are sent as "" and empty number fields as 0. A decimal comma (as the
     * analysis prefills them in Italian) reads as a point. Text in a number field that
     * Float.parseFloat cannot read throws NumberFormatException out of this method, before any
     * request is sent.
     */
    @Override
    public void onClick(View v) {
        // The values are final so that the save callback and the dialog callbacks can still use
        // them after onClick returns.
        final String finalStr_nameIt;
        if(!et_nameIt.getText().toString().isEmpty()){
            finalStr_nameIt=et_nameIt.getText().toString();
        }else{
            finalStr_nameIt="";
        }
        final String finalStr_nameCn;
        if(!et_nameCn.getText().toString().isEmpty()){
            finalStr_nameCn=et_nameCn.getText().toString();
        }else{
            finalStr_nameCn="";
        }
        final String finalStr_barcode;
        if(!et_barcode.getText().toString().isEmpty()){
            finalStr_barcode=et_barcode.getText().toString();
        }else{
            finalStr_barcode="";
        }
        final String finalStr_code;
        if(!et_code.getText().toString().isEmpty()){
            finalStr_code=et_code.getText().toString();
        }else{
            finalStr_code="";
        }
        final float finalStr_sp;
        if(!et_sp.getText().toString().isEmpty()){
            // For example, "12,50" becomes "12.50" and parses to 12.5, while "1.234,56" becomes
            // "1.234.56" and throws.
            finalStr_sp=Float.parseFloat(et_sp.getText().toString().replace(',', '.'));
        }else{
            finalStr_sp=0;
        }
        final float finalStr_jp;
        if(!et_jp.getText().toString().isEmpty()){
            finalStr_jp=Float.parseFloat(et_jp.getText().toString().replace(',', '.'));
        }else{
            finalStr_jp=0;
        }
        final float finalStr_sc;
        if(!et_sc.getText().toString().isEmpty()){
            finalStr_sc=Float.parseFloat(et_sc.getText().toString().replace(',', '.'));
        }else{
            finalStr_sc=0;
        }
        final float finalStr_iva;
        if(!et_iva.getText().toString().isEmpty()){
            finalStr_iva=Float.parseFloat(et_iva.getText().toString().replace(',', '.'));
        }else{
            finalStr_iva=0;
        }
        // The field names map to request keys as follows: jp goes to "P_Price", sp to "S_Price",
        // sc to "S_Discount" and iva to "Iva". The numbers are stored as JSON numbers and the text
        // fields as strings.
        JSONObject object=new JSONObject();
        try {
            object.put("id_no",idno);
            object.put("Barcode",finalStr_barcode);
            object.put("NameIt",finalStr_nameIt);
            object.put("NameCn",finalStr_nameCn);
            object.put("Code",finalStr_code);
            object.put("P_Price",finalStr_jp);
            object.put("S_Price",finalStr_sp);
            object.put("S_Discount",finalStr_sc);
            object.put("Iva",finalStr_iva);
            System.out.println("object:"+object);
            // The indicator starts only after every put has succeeded, so a JSONException thrown
            // by put never leaves it running.
            indicatorView.start();
            Apis.saveProductHttp(this, object, new IJsonObjectCallBack() {
                @Override
                public void onSuccess(JSONObject object) {
                    indicatorView.stop();
                    try {
                        // A reply without "status" throws JSONException from getString. It is
                        // caught below after the indicator has already stopped, so nothing else
                        // happens.
                        if(object.getString("status").equals("1")){
                            System.out.println("finalStr_sp:"+finalStr_sp);
                            TipDialog.present(ProductDetailActivity.this, getResources().getString(R.string.saveSuccess), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    // The broadcast carries the four text values as strings and
                                    // the four numbers as floats. All eight come from the values
                                    // that were sent, not from the server reply.
                                    Intent intent=new Intent(action);
                                    intent.putExtra("nameIt",finalStr_nameIt);
                                    intent.putExtra("nameCn",finalStr_nameCn);
                                    intent.putExtra("barcode",finalStr_barcode);
                                    intent.putExtra("code",finalStr_code);
                                    intent.putExtra("sp",finalStr_sp);
                                    intent.putExtra("jp",finalStr_jp);
                                    intent.putExtra("sc",finalStr_sc);
                                    intent.putExtra("iva",finalStr_iva);
                                    sendBroadcast(intent);
                                    // finish runs only after the dialog is confirmed, so the
                                    // broadcast goes out before this screen closes.
                                    finish();
                                }
                            });
                        }else if(object.getString("status").equals("-1")){
                            TipDialog.present(ProductDetailActivity.this, object.getString("msg"), new ICallBack() {
                                @Override
                                public void onSuccess() {
                                    // commit writes synchronously, so user and pass are removed
                                    // before the other activities are closed and MainActivity
                                    // starts.
                                    SharedPreferences.Editor editor=getSharedPreferences("userInfo", 0).edit();
                                    editor.remove("user");
                                    editor.remove("pass");
                                    editor.commit();
                                    ActivityManager.getInstance().exit();
                                    Intent intent = new Intent();
                                    intent.setClass(ProductDetailActivity.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    ProductDetailActivity.this.finish();
                                }
                            });
                        }else{
                            MToast.makeText(ProductDetailActivity.this,object.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail() {
                    // A failed request only hides the indicator; the fields keep their text, so
                    // the form can be submitted again.
                    indicatorView.stop();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
