/*
 * Runs the login screen: two text fields with small icon hints, a spinner offering "V3" and "V4",
 * and a login button. On start, credentials saved in the "userInfo" preferences trigger an
 * automatic login with the saved version; otherwise the button sends the typed fields with the
 * spinner position as the version. A successful response fills the static fields of Account,
 * merges the login into two JSON lists kept in preferences, saves everything and replaces this
 * screen with MenuActivity. selectType is the state shared between the spinner callback and the
 * button handler.
 */
package com.veldalin.retail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.giusy.component.Component;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.utils.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,AdapterView.OnItemSelectedListener {

    private EditText lbl_user,lbl_pass;
    private Button btn_login;
    private SharedPreferences sp;
    private IndicatorView indicatorView;
    private Spinner spinner1;
    /**
     * Keys are spinner positions and values are the labels shown; onItemSelected stores the
     * position, so the key is what login sends as the version.
     */
    private Map<Integer, String> map_type;
    /**
     * Starts at 0 to match the spinner's default selection, so a login without touching the
     * spinner sends version 0.
     */
    int selectType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();
        selectType = 0;
        initView();
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        System.out.println("language:"+language);
        // Must exist before the auto-login below, because login starts this indicator and both
        // callbacks stop it.
        indicatorView = new IndicatorView(MainActivity.this);
        // Assigned before login runs because the success callback reads and writes these
        // preferences.
        sp = this.getSharedPreferences("userInfo",MODE_PRIVATE);
        String user = sp.getString("user","");
        String pass = sp.getString("pass","");
        // An empty saved user means no earlier successful login, so the form simply waits for
        // input.
        if(!user.equals("")) {
            int version = sp.getInt("version",0);
            login(user, pass,version);
        }
    }

    private void initView(){
        // 13 with dip true gives a 13dp text size; the same span object is applied to both hints
        // below.
        AbsoluteSizeSpan size = new AbsoluteSizeSpan(13, true);

        // A LinkedHashMap keeps insertion order, so values() lists "V3" at position 0 and "V4" at
        // position 1, matching their keys.
        map_type = new LinkedHashMap<Integer, String>();
        map_type.put(0, "V3");
        map_type.put(1, "V4");
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        // 建立一個ArrayAdapter物件，並傳入上述三個參數
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this,
                R.layout.system_spinner_item, new ArrayList<String>(map_type.values()));
        // 設定選擇清單的表單樣式
        adapter.setDropDownViewResource(R.layout.system_spinner_dropdown_style);
        // 設定下拉清單元件要用的Adapter物件
        spinner1.setAdapter(adapter);
        // 透過「setSelection」來設定預設選取的選項
        spinner1.setSelection(0, true);
        spinner1.setOnItemSelectedListener(this);

        // 透過「setTag」來設定下拉清單元件的識別用編號
        spinner1.setTag(0);

        Drawable leftDrawable = getResources().getDrawable(
                R.mipmap.user);
        leftDrawable.setBounds(0, 0,50, 50);
        // / 這一步必須要做,否則不會顯示.
        lbl_user = (EditText) findViewById(R.id.userName);
        // The hint is wrapped in a span so it shows at 13dp whatever text size the field itself
        // uses.
        SpannableString ss = new SpannableString(getResources().getString(R.string.writeUser));
        ss.setSpan(size, 0, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 定义 hint 的值
        SpannedString ssRet = new SpannedString(ss);
        lbl_user.setHint(ssRet);
        lbl_user.setCompoundDrawables(leftDrawable, null, null, null);

        leftDrawable = getResources().getDrawable(
                R.mipmap.password);
        leftDrawable.setBounds(0, 0,50, 50);
        // / 这一步必须要做,否则不会显示.
        lbl_pass = (EditText) findViewById(R.id.passWord);
        ss = new SpannableString(getResources().getString(R.string.writePass));
        ss.setSpan(size, 0, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 定义 hint 的值
        ssRet = new SpannedString(ss);
        lbl_pass.setHint(ssRet);
        lbl_pass.setCompoundDrawables(leftDrawable, null, null, null);

        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        TextView version = (TextView) findViewById(R.id.version);
        // Shows the app's version name from Component.getVersionName, not the spinner value.
        version.setText(Component.getVersionName(MainActivity.this));
    }


    @Override
    public void onClick(View view) {
        // Sends selectType, the last spinner position seen by onItemSelected, as the version.
        login(lbl_user.getText().toString(),lbl_pass.getText().toString(),selectType);
    }

    /**
     * Used by both the auto-login in onCreate and the button; an empty user or password shows a
     * toast and stops before any network call, with the user checked first.
     */
    private void login(final String user,final String pass,final int version){
        if(user.isEmpty()){
            MToast.makeText(MainActivity.this,getResources().getString(R.string.noUser));
            return;
        }

        if(pass.isEmpty()){
            MToast.makeText(MainActivity.this,getResources().getString(R.string.noPass));
            return;
        }
        indicatorView.start();
        final String RegId = "";
        Apis.loginHttp(MainActivity.this, user, pass, version,RegId,new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                indicatorView.stop();
                try {
                    String status = response.getString("status");
                    // Only status "1" continues to the stored data; any other status shows the
                    // server's "msg". A missing key throws JSONException, which is printed and
                    // leaves this screen open with the indicator already stopped.
                    if(status.equals("1")){
                        JSONArray data = response.getJSONArray("data");
                        // Only the first element of "data" is read; it supplies every field stored
                        // below.
                        JSONObject tmp = data.getJSONObject(0);
                        String token = tmp.getString("Token");

                        String userListStr = sp.getString("userList",null);
                        ArrayList<Map<String,String>> userList = new ArrayList<Map<String,String>>();
                        int index_tmp = 0;
                        // userList keeps entries for other users in their saved order and records
                        // where this user's old entry stood, so the new entry goes back to that
                        // slot. Example: saved [A, B, C] and login as B gives [A, C] with
                        // index_tmp 1, then [A, B, C] after the add; a user not found is inserted
                        // at index 0, first in the list.
                        if(userListStr != null){
                            ArrayList <Map<String,String>> listMenu = new Gson().fromJson(userListStr,new TypeToken<ArrayList<Map<String,String>>>(){}.getType());
                            System.out.println("type:"+listMenu.size());
                            for(int j=0;j<listMenu.size();j++){
                                Map<String,String> tmp_map = listMenu.get(j);
                                if (!tmp_map.get("user").equals(user))
                                    userList.add(tmp_map);
                                else
                                    index_tmp = j;
                                System.out.println("user:"+tmp_map.get("user")+","+tmp_map.get("regID"));
                            }
                        }
                        String accountMenuStr = sp.getString("accountList",null);
                        ArrayList<Map<String,String>> accountList = new ArrayList<Map<String,String>>();
                        int index_account = 0;
                        if(accountMenuStr != null){
                            ArrayList <Map<String,String>> listMenu = new Gson().fromJson(accountMenuStr,new TypeToken<ArrayList<Map<String,String>>>(){}.getType());
                            System.out.println("type:"+listMenu.size());
                            for(int j=0;j<listMenu.size();j++){
                                Map<String,String> tmp_map = listMenu.get(j);
                                // Accounts match on both user and version, so one user may keep a
                                // separate entry per version; the stored version string is parsed
                                // back to an int for the comparison.
                                if (tmp_map.get("user").equals(user) && Integer.parseInt(tmp_map.get("version"))==version)
                                    index_account = j;
                                else
                                    accountList.add(tmp_map);
                                System.out.println("user:"+tmp_map.get("user")+","+tmp_map.get("regID"));
                            }
                        }
                        Map<String,String> userEntry = new HashMap<>();
                        userEntry.put("user",user);
                        userEntry.put("pass",pass);
                        userEntry.put("nodeID",tmp.getString("NodeId"));
                        userEntry.put("regID",tmp.getString("RegId"));
                        userList.add(index_tmp,userEntry);

                        Map<String,String> accountEntry = new HashMap<>();
                        accountEntry.put("user",user);
                        accountEntry.put("pass",pass);
                        accountEntry.put("version",version+"");
                        accountEntry.put("nodeID",tmp.getString("NodeId"));
                        accountEntry.put("regNameIt",tmp.getString("RegItName"));
                        accountEntry.put("itAdd",tmp.getString("ItAdd"));
                        accountEntry.put("zip",tmp.getString("Zip"));
                        accountEntry.put("region",tmp.getString("Region"));
                        accountEntry.put("contact",tmp.getString("Contact"));
                        accountEntry.put("tel",tmp.getString("Tel"));
                        // Reinserted at the old position of the matching user and version, or at
                        // the front when there was none.
                        accountList.add(index_account,accountEntry);

                        // Session values go into static fields of Account, including the device
                        // language read from the current configuration.
                        Account.token=token;
                        Account.user=user;
                        Account.pass=pass;
                        Account.nodeID=tmp.getString("NodeId");
                        Account.regID=tmp.getString("RegId");
                        Locale locale = getResources().getConfiguration().locale;
                        String language = locale.getLanguage();
                        Account.language=language;
                        Account.regNameIt=tmp.getString("RegItName");
                        Account.regEndDate=tmp.getString("RegEndDate");
                        Account.userList = userList;
                        Account.version = version;
                        Account.accountList = accountList;

                        // Saving user, pass and version here is what lets the next onCreate log in
                        // automatically; commit writes synchronously before the next screen
                        // starts.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("user",user);
                        editor.putString("pass",pass);
                        editor.putInt("version",version);
                        System.out.println("version:"+version);
                        Gson gson = new Gson();
                        String json = gson.toJson(userList);
                        String json2 = gson.toJson(accountList);
                        editor.putString("userList",json);
                        editor.putString("accountList",json2);
                        editor.commit();

                        Intent intent = new Intent();
                        intent.setClass(MainActivity.this, MenuActivity.class);
                        startActivity(intent);
                        // Finishing removes the login screen, so Back from MenuActivity does not
                        // return to it.
                        finish();
                    }else
                        MToast.makeText(MainActivity.this,response.getString("msg"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        System.out.println("parent.getItemAtPosition(position):"+adapterView.getItemAtPosition(i));
        // Only the position is kept; the printed item is the label, such as "V4" for position 1.
        selectType = i;
    }

    /**
     * Left empty, so selectType keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
