/*
 * Lists a client's integral records for the client id from the starting intent, with the same
 * layout and spinner handling as the card money screen. initView must run before initData, since
 * the request callback fills the adapter and reads the parent layout that initView sets. A
 * successful response replaces the adapter's data, refreshes the list and passes the row count to
 * ListViewHelper, while a failed one just hides the spinner.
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
import com.veldalin.retail.client.adapter.IntegralListAdapter;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ListViewHelper;

import java.util.ArrayList;

public class ClientIntegralListActivity extends BaseActivity {
    public Context mContext;
    public SwipeRefreshLayout mSwipeLayout;
    public ListView mListView;
  private IntegralListAdapter adapter;
    private String clientid;
    public RelativeLayout RlParent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_list);
        ActivityManager.getInstance().addActivity(this);
        title.setText(getResources().getString(R.string.integrationList));
        clientid = getIntent().getStringExtra("clientid");
        mContext = this;
        initView();
        initData();
    }

    public void initView(){
        mListView = (ListView) this.findViewById(R.id.listview);
      // Mode "integral" selects this screen's record type in the adapter class it shares with the
      // card money screen.
      adapter = new IntegralListAdapter(mContext,"integral");
        mListView.setAdapter(adapter);
        mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeLayout);
        // Disabled so a pull gesture cannot start a refresh, leaving the layout only to show
        // progress.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
      RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
    }

  private void initData(){
    if(mSwipeLayout != null){
      // Posting delays the spinner until the layout is attached, where setRefreshing takes visible
      // effect.
      mSwipeLayout.post(new Runnable() {
        @Override
        public void run() {
          mSwipeLayout.setRefreshing(true);
        }
      });
    }
    Apis.getClientCardIntegralListHttp(mContext,clientid, new IArrayListCallBack() {
      @Override
      public void onSuccess(ArrayList list) {
        mSwipeLayout.setRefreshing(false);
        System.out.println("list:"+list);
        adapter.setDatas(list);
        adapter.notifyDataSetChanged();
        // An empty response gives the helper a count of zero.
        ListViewHelper.checkEmptyView(mContext, list.size(), RlParent, null);
      }

      @Override
      public void onFail() {
        mSwipeLayout.setRefreshing(false);
      }
    });
  }
}
