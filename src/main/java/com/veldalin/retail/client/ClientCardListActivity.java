/*
 * Shows the rows that Apis.getClientCardListHttp returns for one client id, which is passed in
 * through the "clientid" intent extra. onCreate reads the id, initView sets up the list and a
 * spinner-only refresh layout, and then initData makes a single request. On success the rows go
 * into ClientCardAdapter and the empty view is checked from the row count; on failure only the
 * spinner stops.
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
import com.veldalin.retail.client.adapter.ClientCardAdapter;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ListViewHelper;

import java.util.ArrayList;

public class ClientCardListActivity extends BaseActivity {

    public ListView mListView;
    private ClientCardAdapter adapter;
    public Context mContext;
    public RelativeLayout RlParent;//最底层布局
    private String clientid;
    public SwipeRefreshLayout mSwipeLayout;//下拉刷新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_list);
        ActivityManager.getInstance().addActivity(this);
        title.setText(getResources().getString(R.string.hykList));
        // The id is passed to the request as it is; a missing extra yields null.
        clientid = getIntent().getStringExtra("clientid");
        mContext = ClientCardListActivity.this;
        initView();
        // This has to follow initView, because the request's callbacks use mSwipeLayout, adapter
        // and RlParent.
        initData();

    }

    public void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new ClientCardAdapter(mContext);
        mListView.setAdapter(adapter);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // With the pull gesture off, the list loads only once, when onCreate runs.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081")
                , Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
    }

    private void initData() {
        if (mSwipeLayout != null) {
            // Posted so the spinner is switched on after the pending layout pass rather than
            // during onCreate.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getClientCardListHttp(mContext, clientid, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                mSwipeLayout.setRefreshing(false);
                System.out.println("list:"+list);
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();
                ListViewHelper.checkEmptyView(mContext, list.size(), RlParent, null);
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
}
