/*
 * Shows the payment records for one client. onCreate reads the title, client id and pay type from
 * the launching intent, builds the list and then loads the data once. initData shows the refresh
 * spinner and asks Apis for the pay list. On success it hands the rows to ClientPayAdapter and
 * shows or hides the empty view on the parent layout. Pull-to-refresh is disabled, so the swipe
 * layout only serves as a loading indicator.
 */
package com.veldalin.retail.client;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.client.adapter.ClientPayAdapter;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ListViewHelper;

import java.util.ArrayList;

public class ClientPayListActivity extends BaseActivity {

    public Context mContext;
    private String clientid;
    public ListView mListView;
    private String payType;
    private ClientPayAdapter adapter;
    public SwipeRefreshLayout mSwipeLayout;
    public RelativeLayout RlParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_list);
        ActivityManager.getInstance().addActivity(this);
        title.setText(getIntent().getStringExtra("title"));
        clientid = getIntent().getStringExtra("clientid");
        payType = getIntent().getStringExtra("payType");
        // mContext has to be set before initView and initData, because both the adapter and the
        // request are built from it.
        mContext = this;
        initView();
        initData();
    }

    //初始化控件
    public void initView(){
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new ClientPayAdapter(mContext);
        mListView.setAdapter(adapter);
        mSwipeLayout =  (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Only the pull gesture is turned off. setRefreshing still shows the spinner while a
        // request is running.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout)findViewById(R.id.rl_parent);
    }

    private void initData(){
        if(mSwipeLayout != null){
            // The setRefreshing(true) call is posted to the view's queue rather than made
            // directly. This is because it runs during onCreate, before the layout has been
            // attached and measured.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getClientPayListHttp(mContext,clientid,payType, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                // The spinner is stopped first on both the success and failure paths, so it never
                // stays on once the request returns.
                mSwipeLayout.setRefreshing(false);
                System.out.println("list:"+list);
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();
                // The helper is given the row count, not the list itself. A count of zero makes it
                // show the empty view inside RlParent.
                ListViewHelper.checkEmptyView(mContext, list.size(), RlParent, null);
            }

            @Override
            public void onFail() {
                // On failure the adapter keeps whatever rows it already had, and on the first load
                // that is none.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
}
