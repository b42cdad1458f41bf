/*
 * Shows a client's card money records in a list, for the client id taken from the starting intent.
 * initView has to run before initData, because the request callback uses the adapter, the swipe
 * layout and the parent layout that initView assigns. A successful response fills the adapter and
 * passes the row count to the empty-view helper, while a failure only hides the spinner.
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

public class ClientCardMoneyActivity extends BaseActivity {
  public Context mContext;
  public SwipeRefreshLayout mSwipeLayout;
  public ListView mListView;
  private IntegralListAdapter adapter;
  public RelativeLayout RlParent;
  private String clientid;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.system_list);
    ActivityManager.getInstance().addActivity(this);
    title.setText(getResources().getString(R.string.moneyList));
    clientid = getIntent().getStringExtra("clientid");
    mContext = this;
    initView();
    initData();
  }

  public void initView(){
    mListView = (ListView) this.findViewById(R.id.listview);
    // The "money" mode picks this screen's record type in the IntegralListAdapter, which
    // ClientIntegralListActivity also uses with "integral".
    adapter = new IntegralListAdapter(mContext,"money");
    mListView.setAdapter(adapter);
    mSwipeLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipeLayout);
    // Pull-to-refresh is off, so the layout serves only as a loading spinner.
    mSwipeLayout.setEnabled(false);
    mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
    RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
  }

  private void initData(){
    if(mSwipeLayout != null){
      // Posted so the spinner is switched on after the layout is attached and measured.
      mSwipeLayout.post(new Runnable() {
        @Override
        public void run() {
          mSwipeLayout.setRefreshing(true);
        }
      });
    }
    Apis.getClientCardMoneyListHttp(mContext,clientid, new IArrayListCallBack() {
      @Override
      public void onSuccess(ArrayList list) {
        mSwipeLayout.setRefreshing(false);
        System.out.println("list:"+list);
        adapter.setDatas(list);
        adapter.notifyDataSetChanged();
        // Zero rows is the empty case for the helper, which is handed RlParent to work on.
        ListViewHelper.checkEmptyView(mContext, list.size(), RlParent, null);
      }

      @Override
      public void onFail() {
        mSwipeLayout.setRefreshing(false);
      }
    });
  }
}
