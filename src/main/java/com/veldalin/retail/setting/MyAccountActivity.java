/*
 * Lists the saved store accounts held in Account.accountList and lets the user switch to one or
 * add another by logging in. initData turns each saved map into a StoreInfo row and marks with
 * type "1" the row whose user and version match the current Account. Tapping an unmarked row asks
 * for confirmation, then logs in with that entry's stored credentials. The add button opens a
 * LoginDialog and logs in with isChange true, which also records the account. A successful login
 * updates the static Account fields and the "userInfo" preferences, then starts MenuActivity and
 * finishes this screen.
 */
package com.veldalin.retail.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.giusy.component.ConfirmDialog;
import com.giusy.component.ICallBack;
import com.giusy.component.MToast;
import com.google.gson.Gson;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.bean.StoreInfo;
import com.veldalin.retail.dialog.LoginDialog;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.impl.ILoginDialogCallBack;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.setting.adapter.MyStoreAdapter;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountActivity extends BaseActivity  implements AdapterView.OnItemClickListener,View.OnClickListener{
    private ListView mListView;
    private MyStoreAdapter adapter;
    private ArrayList dataList;
    private Context mContext;
    public SwipeRefreshLayout mSwipeLayout;
    private SharedPreferences sp;
    public RelativeLayout RlParent;
    /**
     * Filled in the same order as dataList, so a list position indexes both, since no header is
     * added. login stores this list back into Account and preferences.
     */
    private ArrayList<Map<String,String>> accountList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_list);
        title.setText(getResources().getString(R.string.myAccount));
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
        ActivityManager.getInstance().addActivity(this);
        mContext=this;
        // The "userInfo" preferences are where login writes the current credentials and the
        // serialized account list.
        sp = getSharedPreferences("userInfo",Context.MODE_PRIVATE);
        initView();
        initData();
    }
    private void initView(){
        mListView = (ListView) findViewById(R.id.listview);
        adapter =new MyStoreAdapter(mContext);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Pulling is disabled; the layout only shows a spinner while login runs.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
    }

    private void initData() {
        dataList = new ArrayList();
        accountList = new ArrayList<>();
        for(int i=0;i< Account.accountList.size();i++){
            Map<String,String> map = Account.accountList.get(i);
            StoreInfo storeInfo = new StoreInfo();
            // The row title combines store name and user. For example, regNameIt "Shop" and user
            // "u1" give "Shop(u1)".
            storeInfo.setName(map.get("regNameIt") + "(" + map.get("user") + ")");
            storeInfo.setItAdd(map.get("itAdd"));
            storeInfo.setRegion(map.get("region"));
            storeInfo.setZip(map.get("zip"));
            String contact = map.get("contact");
            // Each saved map needs "tel", "user" and "version" entries, because they are
            // dereferenced or parsed here. The phone is appended to the contact only when
            // non-empty.
            if (!map.get("tel").isEmpty()) {
                contact = contact + "(" + map.get("tel") + ")";
            }
            storeInfo.setContact(contact);
            // A row counts as current only when both user and version match, so the same user
            // under another version is shown as switchable. "version" must parse as an int.
            if(map.get("user").equals(Account.user) && Integer.parseInt(map.get("version"))==Account.version ){
                storeInfo.setType("1");
            }else{
                storeInfo.setType("");
            }
            dataList.add(storeInfo);
            accountList.add(map);
        }
        adapter.setDatas(dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        StoreInfo storeInfo = (StoreInfo)parent.getItemAtPosition(position);
        // Taps on the current account (type "1") are ignored; any other row prompts before
        // switching.
        if (!storeInfo.getType().equals("1"))
        {
            ConfirmDialog.present(mContext, getResources().getString(R.string.isChangeAccount), new ICallBack() {
                @Override
                public void onSuccess() {
                    Map<String,String> map = accountList.get(position);
                    String user = map.get("user");
                    String pass = map.get("pass");
                    int version = Integer.parseInt(map.get("version"));
                    // isChange false reuses the saved entry, so accountList is stored back without
                    // modification.
                    login(user, pass,version,false);
                }
            });
        }
    }

    /**
     * Validates non-empty credentials, shows the spinner and calls Apis.loginHttp. Status "1"
     * means success, and the first element of "data" supplies the token and store fields. Any
     * other status shows the server message and reopens a LoginDialog, whose result re-enters
     * login with the same isChange, so a failed add is retried as an add.
     */
    private void login(final String user, final String pass, final int version, final boolean isChange) {
        if (user.isEmpty()) {
            MToast.makeText(mContext, getResources().getString(R.string.noUser));
            return;
        }
        if (pass.isEmpty()) {
            MToast.makeText(mContext, getResources().getString(R.string.noPass));
            return;
        }
        if (mSwipeLayout != null) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.loginHttp(mContext, user, pass, version, "", new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mSwipeLayout.setRefreshing(false);
                try {
                    // Status is compared as a string; any value other than "1" goes to the retry
                    // branch.
                    if (jsonObject.getString("status").equals("1")) {
                        JSONObject object = jsonObject.getJSONArray("data").getJSONObject(0);
                        String token = object.getString("Token");
                        if (isChange){
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("user", user);
                            map.put("pass", pass);
                            map.put("version", version+"");
                            map.put("nodeID", object.getString("NodeId"));
                            map.put("regNameIt", object.getString("RegItName"));
                            map.put("itAdd", object.getString("ItAdd"));
                            map.put("zip", object.getString("Zip"));
                            map.put("region", object.getString("Region"));
                            map.put("contact", object.getString("Contact"));
                            map.put("tel", object.getString("Tel"));
                            // Iterating backwards lets remove(i) run without skipping the element
                            // that shifts into index i. Every entry with the same user and version
                            // is dropped before the new map is appended at the end.
                            for (int i = accountList.size() - 1; i >= 0; i--) {
                                // an account added again replaces its saved entry
                                if (accountList.get(i).get("user").equals(user) && Integer.parseInt(accountList.get(i).get("version")) == version) {
                                    accountList.remove(i);
                                }
                            }
                            accountList.add(map);
                        }
                        // If a JSON read below throws, the catch only prints the stack trace.
                        // Fields already set keep their new values, preferences are not written
                        // and no navigation happens.
                        Account.token = token;
                        Account.user = user;
                        Account.pass = pass;
                        Account.nodeID = object.getString("NodeId");
                        // The language comes from the device locale at login time, not from the
                        // server.
                        Account.language = getResources().getConfiguration().locale.getLanguage();
                        Account.regNameIt = object.getString("RegItName");
                        Account.regEndDate = object.getString("RegEndDate");
                        // Replacing Account.accountList with this activity's list makes an added
                        // or deduplicated entry visible to the rest of the app.
                        Account.accountList =accountList;
                        Account.version = version;
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("user", user);
                        editor.putString("pass", pass);
                        editor.putInt("version", version);
                        Gson gson = new Gson();
                        String json = gson.toJson(accountList);
                        editor.putString("accountList", json);
                        // commit writes synchronously. The account list is stored as a Gson JSON
                        // array of string maps, the same form initData reads back through Account.
                        editor.commit();


                        Intent intent = new Intent();
                        intent.setClass(mContext, MenuActivity.class);
                        // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MenuActivity by closing
                        // the activities above it, and finish() closes this one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        MToast.makeText(mContext, jsonObject.getString("msg"));
                        LoginDialog.present(mContext, "store",version ,new ILoginDialogCallBack() {
                            @Override
                            public void onSuccess(String user, String pass, int version) {
                                login(user, pass,version,isChange);
                            }
                        });
                    }
                } catch (JSONException e) {
                    // On a parse error the spinner is already stopped and the user stays on this
                    // screen.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // Failure only stops the spinner; Account and the saved list stay unchanged.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }



    @Override
    public void onClick(View v) {
        // The dialog starts from the current Account.version. isChange true makes a successful
        // login append the account to the saved list.
        LoginDialog.present(MyAccountActivity.this, "account", Account.version, new ILoginDialogCallBack() {
            @Override
            public void onSuccess(String user, String pass, int version) {
                login(user, pass,version,true);
            }
        });
    }
}
