/*
 * Settings screen that shows the app version and the registration details held in Account, with
 * back and logout buttons and a list of further options. Both buttons share onClick, which tells
 * them apart by the integer tag set in initView; list taps are dispatched by position to a
 * password dialog, a language picker, MyStoreActivity and MyAccountActivity. Logout confirms,
 * prunes the current user from the saved "userList" and "accountList" JSON in the "userInfo"
 * preferences, removes the saved user and pass, then returns to MainActivity. A language change
 * updates the app's resource configuration and restarts MainActivity in a fresh task.
 */
package com.veldalin.retail.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.giusy.component.Component;
import com.giusy.component.ConfirmDialog;
import com.giusy.component.ICallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldalin.retail.MainActivity;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.dialog.SelectDialog;
import com.veldalin.retail.dialog.UpdatePassDialog;
import com.veldalin.retail.impl.IStringCallBack;
import com.veldalin.retail.setting.adapter.SettingAdapter;
import com.veldalin.retail.utils.ActivityManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class SettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SettingAdapter adapter;
    private ImageView btn_back;
    private TextView btn_logout;
    private ListView listView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        title.setText(getResources().getString(R.string.setting));
        ActivityManager.getInstance().addActivity(this);
        initView();
    }

    private void initView() {
        btn_back = (ImageView) findViewById(R.id.back);
        // The tags 0 and 1 are the case labels onClick switches on.
        btn_back.setTag(0);
        btn_back.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.listView);
        adapter = new SettingAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        btn_logout = (TextView) findViewById(R.id.logoutButton);
        btn_logout.setTag(1);
        btn_logout.setOnClickListener(this);

        ((TextView) findViewById(R.id.version)).setText(Component.getVersionName(this));
        ((TextView) findViewById(R.id.info)).setText(getResources().getString(R.string.regNameIt)+
                " : "+Account.regNameIt+" \n"+ getResources().getString(R.string.regEndDate)+
                " : "+Account.regEndDate+" "+" \n"+ getResources().getString(R.string.yUser) +" : "+Account.user);
    }

    @Override
    public void onClick(View v) {
        // Tags are set as Integers, so toString then parseInt recovers 0 or 1.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                finish();
                break;
            case 1:

                ConfirmDialog.present(this, getResources().getString(R.string.isLogout), new ICallBack() {
                    @Override
                    public void onSuccess() {
                        SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                        // Filled only when preferences hold a saved list; with none it stays empty
                        // and "[]" is written back below.
                        ArrayList<Map<String, String>> userList = new ArrayList<Map<String, String>>();
                        String userListStr = sp.getString("userList", null);
                        if(userListStr != null) {
                            Type type = new TypeToken<ArrayList<Map<String, String>>>(){}.getType();
                            Gson gson = new Gson();
                            ArrayList<Map<String, String>> list = gson.fromJson(userListStr, type);
                            System.out.println("type:"+list.size());
                            for(int i = 0; i < list.size(); i++) {
                                Map<String, String> map = list.get(i);
                                String username = map.get("user");
                                // Every entry named Account.user is dropped, whatever its nodeID
                                // or regID.
                                if(!username.equals(Account.user)) {
                                    userList.add(map);
                                }
                                System.out.println("user:"+map.get("user")+","+map.get("regID"));
                            }
                        }

                        ArrayList<Map<String, String>> accountList = new ArrayList<Map<String, String>>();
                        String accountListStr = sp.getString("accountList", null);
                        if(accountListStr != null) {
                            Type type = new TypeToken<ArrayList<Map<String, String>>>(){}.getType();
                            Gson gson = new Gson();
                            ArrayList<Map<String, String>> list = gson.fromJson(accountListStr, type);
                            System.out.println("type:"+list.size());
                            for(int i = 0; i < list.size(); i++) {
                                Map<String, String> map = list.get(i);
                                String username = map.get("user");
                                // An entry survives if either its name or its version differs. For
                                // example, with Account.user "a" and Account.version 2, {a, 2} is
                                // dropped while {a, 1} and {b, 2} are kept.
                                if(!username.equals(Account.user)||Integer.parseInt(map.get("version")) != Account.version) { // 把要删除的去掉
                                    accountList.add(map);
                                }
                                System.out.println("user:"+map.get("user")+","+map.get("regID"));
                            }
                        }

                        SharedPreferences.Editor editor = sp.edit();
                        // Removing user and pass clears the saved login, while the pruned lists
                        // keep the other accounts.
                        editor.remove("user");
                        editor.remove("pass");
                        Gson gson = new Gson();
                        String json = gson.toJson(userList);
                        String accountJson = gson.toJson(accountList);
                        editor.putString("userList", json);
                        editor.putString("accountList", accountJson);
                        editor.commit();
                        // Activities register themselves with ActivityManager in onCreate; exit is
                        // called before MainActivity is started, and this screen then finishes
                        // itself.
                        ActivityManager.getInstance().exit();
                        Intent intent = new Intent();
                        intent.setClass(SettingActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Positions follow the row order of SettingAdapter; any position above 3 does nothing.
        switch (position) {
            case 0:
                UpdatePassDialog.present(this, getResources().getString(R.string.updatePass), new IStringCallBack() {
                    @Override
                    public void onSuccess(String info) {
                        // The dialog's result is only printed here.
                        System.out.println("info:"+info);
                    }
                });
                break;
            case 1:
                // These labels must match the strings compared in the callback below; any choice
                // other than the first two falls through to English.
                ArrayList<String> arrayList = new ArrayList<String>();
                arrayList.add("中文");
                arrayList.add("Italiano");
                arrayList.add("English");

                SelectDialog.present(this, "多语言", arrayList, new IStringCallBack() {
                    @Override
                    public void onSuccess(String info) {
                        if(info.equals("Italiano")) {
                            changeAppLanguage(Locale.ITALY);
                        } else if (info.equals("中文")) {
                            changeAppLanguage(Locale.CHINA);
                        } else {
                            changeAppLanguage(Locale.ENGLISH);
                        }
                    }
                });
                break;
            case 2:
                intent = new Intent();
                intent.setClass(this, MyStoreActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent = new Intent();
                intent.setClass(this, MyAccountActivity.class);
                startActivity(intent);
                break;
        }
    }

    public void changeAppLanguage(Locale locale) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        // setLocale exists from API 17 on; older devices set the public locale field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(locale); // apply locale
        } else {
            config.locale = locale;
        }
        // updateConfiguration applies the new locale to this app's Resources, so later string
        // lookups use it.
        resources.updateConfiguration(config, dm);

        System.out.println("locale:"+getResources().getConfiguration().locale.getLanguage());
        // Stores the two-letter language code read back from the configuration, for example "it"
        // for Locale.ITALY.
        Account.language = getResources().getConfiguration().locale.getLanguage();
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK discards the current task, so every screen is rebuilt with the
        // new locale, starting from MainActivity.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
