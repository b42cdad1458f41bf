/*
 * Lists the stores returned by Apis.getStoreHttp and lets the user switch to one of them. Each
 * store is tagged against the saved logins in Account.userList and the current Account.nodeID;
 * that tag decides what a tap does: nothing, a confirmed re-login with saved credentials, or a
 * login dialog. login checks its input, calls Apis.loginHttp and, on success, rebuilds the
 * saved-user list, updates the static Account fields and the "userInfo" preferences, then opens
 * MenuActivity and finishes. The SwipeRefreshLayout serves only as a busy indicator around these
 * two network calls.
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
import com.google.gson.reflect.TypeToken;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.bean.StoreInfo;
import com.veldalin.retail.dialog.LoginDialog;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.impl.ILoginDialogCallBack;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.setting.adapter.MyStoreAdapter;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.Apis;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public RelativeLayout RlParent;
    private ListView mListView;
    private MyStoreAdapter adapter;
    private Context mContext;
    public SwipeRefreshLayout mSwipeLayout;
    /**
     * The "userInfo" preferences; login reads the saved "userList" JSON from here and writes user,
     * pass and the rebuilt list back.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_list);
        title.setText(getResources().getString(R.string.myStore));
        ActivityManager.getInstance().addActivity(this);
        mContext = this;
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        initView();
        initData();
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new MyStoreAdapter(mContext);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Pull-to-refresh is switched off, so the spinner only appears when initData or login
        // turns it on in code.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
    }

    private void initData() {
        if (null != mSwipeLayout) {
            // Posting defers setRefreshing until the layout's message queue runs it, after
            // onCreate has finished setting up the view.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }

        Apis.getStoreHttp(this, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                mSwipeLayout.setRefreshing(false);
                // Tagging happens in place on the fetched StoreInfo objects before they reach the
                // adapter. The current-store check runs after the saved-account loop, so a store
                // that matches both ends as type "1". For example, with Account.nodeID "N1" and
                // Account.user "bob", a saved store N1 becomes type "1" and is shown as
                // "Name(bob)".
                for (int i = 0; i < list.size(); i++) {
                    StoreInfo store = (StoreInfo)list.get(i);
                    // type "2": a saved account exists for this store, type "1": the current store
                    for(int j = 0; j < Account.userList.size(); j++) {
                        Map<String, String> map = Account.userList.get(j);
                        System.out.println("Account.userList.get(i):"+map.get("user"));
                        // A saved account matches only when both nodeID and regID are equal.
                        if(map.get("nodeID").equals(store.getNodeID())&&map.get("regID").equals(store.getRegID())) {
                            store.setType("2");
                        }
                    }
                    // Only nodeID is compared here; regID plays no part in picking the current
                    // store.
                    if(store.getNodeID().equals(Account.nodeID)){
                        store.setType("1");
                        store.setName(store.getName()+"("+Account.user+")");
                    }
                }
                System.out.println("userList:"+Account.userList.size());
                // The adapter's data is replaced with the tagged list, then redrawn.
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail() {
                // On failure only the spinner stops; the adapter keeps whatever it last showed,
                // which is nothing on the first load.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Declared final so the dialog callbacks below can use it.
        final StoreInfo store = (StoreInfo)parent.getItemAtPosition(position);
        if (store.getType().equals("1")) {
            // already logged in to this store
        } else if (store.getType().equals("2")) {
            // The user must confirm before being logged out of the current store and into the
            // saved account.
            ConfirmDialog.present(mContext, getResources().getString(R.string.isChangeAccount), new ICallBack() {
                @Override
                public void onSuccess() {
                    // The first saved account whose nodeID and regID match the tapped store is
                    // used; break ensures only one login request is sent.
                    for(int i = 0; i < Account.userList.size(); i++) {
                        Map<String, String> map = Account.userList.get(i);
                        System.out.println("Account.userList.get(i):"+map.get("user"));
                        if(map.get("nodeID").equals(store.getNodeID())&&map.get("regID").equals(store.getRegID())) {
                            String user = map.get("user");
                            String pass = map.get("pass");
                            String nodeID = map.get("nodeID");
                            login(user, pass, Account.version, nodeID);
                            System.out.println("user:"+user+"----nodeid:"+nodeID);
                            break;
                        }
                    }
                }
            });
        } else {
            // An untagged store is reached with credentials typed into the dialog, but always
            // against the tapped store's nodeID.
            LoginDialog.present(this, "store", Account.version, new ILoginDialogCallBack() {
                @Override
                public void onSuccess(String user, String pass, int version) {
                    login(user, pass, version, store.getNodeID());

                }
            });
        }
    }

    /**
     * An empty user or password shows a toast and returns before any request or spinner.
     */
    private void login(final String user, final String pass, final int version, final String nodeID) {
        if (user.isEmpty()) {
            MToast.makeText(mContext, getResources().getString(R.string.noUser));
            return;
        }
        if (pass.isEmpty()) {
            MToast.makeText(mContext, getResources().getString(R.string.noPass));
            return;
        }

        if (null != mSwipeLayout) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.loginHttp(mContext, user, pass, version, nodeID, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject mJson) {
                mSwipeLayout.setRefreshing(false);
                try {
                    // A status of "1" means success; only the first object of the "data" array is
                    // read.
                    if (mJson.getString("status").equals("1")) {
                        JSONArray dataArray = mJson.getJSONArray("data");
                        JSONObject data = dataArray.getJSONObject(0);
                        String token = data.getString("Token");

                        // The saved list is read back from preferences rather than taken from
                        // Account.userList.
                        String userListStr = sp.getString("userList", null);
                        ArrayList<Map<String, String>> newList = new ArrayList<Map<String, String>>();
                        // the logged-in user is reinserted at its previous position
                        int index = 0;
                        if(userListStr != null) {
                            Type type = new TypeToken<ArrayList<Map<String, String>>>(){}.getType();
                            Gson gson = new Gson();
                            ArrayList<Map<String, String>> list = gson.fromJson(userListStr, type);
                            System.out.println("type:"+list.size());
                            for(int i = 0; i < list.size(); i++) {
                                Map<String, String> map = list.get(i);
                                String username = map.get("user");
                                // Entries are matched by user name alone, and index ends at the
                                // last matching position. For example, stored [a, b, c] with a
                                // login as b gives newList [a, c] and index 1, so inserting
                                // restores [a, b, c]; a user not yet saved gets index 0 and goes
                                // to the front.
                                if(!username.equals(user)) {
                                    newList.add(map);
                                } else {
                                    index = i;
                                }
                                System.out.println("user:"+map.get("user")+","+map.get("regID"));
                            }
                        }
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("user", user);
                        map.put("pass", pass);
                        // nodeID and regID are taken from the server reply, not from the nodeID
                        // that was requested.
                        map.put("nodeID", data.getString("NodeId"));
                        map.put("regID", data.getString("RegId"));

                        newList.add(index, map);

                        // These static Account fields hold the session for the rest of the app;
                        // replacing userList means the next store list is tagged against the new
                        // login.
                        Account.token = token;
                        Account.user = user;
                        Account.pass = pass;
                        Account.nodeID = data.getString("NodeId");
                        Account.language = getResources().getConfiguration().locale.getLanguage();
                        Account.regNameIt = data.getString("RegItName");
                        Account.regEndDate = data.getString("RegEndDate");
                        Account.userList = newList;


                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("user", user);
                        editor.putString("pass", pass);
                        Gson gson = new Gson();

                        String json = gson.toJson(newList);
                        editor.putString("userList", json);
                        // commit writes synchronously, so the preferences are saved before the
                        // menu opens.
                        editor.commit();

                        Intent intent = new Intent();
                        intent.setClass(mContext, MenuActivity.class);
                        // CLEAR_TOP removes any activities above an existing MenuActivity in the
                        // back stack; this screen also finishes itself.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    } else {
                        // On a rejected login the server's message is shown and the dialog reopens
                        // for the same nodeID; each retry goes through login again.
                        MToast.makeText(mContext, mJson.getString("msg"));
                        LoginDialog.present(mContext,   "store", Account.version, new ILoginDialogCallBack() {
                            @Override
                            public void onSuccess(String user, String pass, int version) {
                                login(user, pass, version, nodeID);
                            }
                        });
                    }

                } catch (JSONException e) {
                    // A missing JSON field only prints a stack trace; the spinner has already been
                    // stopped above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });


    }
}
