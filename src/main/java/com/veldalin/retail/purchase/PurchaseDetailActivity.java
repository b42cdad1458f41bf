/*
 * Shows the lines of one purchase document. onCreate reads the document id and order amount from
 * the launching Intent, and initView shows the amount in the footer and attaches the adapter.
 * initData then fetches the lines through Apis.getPurchaseDetailHttp, hands them to the adapter
 * and puts the line count in the title. The swipe layout serves only as a loading indicator.
 */
package com.veldalin.retail.purchase;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.purchase.adapter.PurchaseDetailAdapter;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

/**
 *  采购订单明细界面
 */
public class PurchaseDetailActivity extends BaseActivity   {

    private ListView mListView;
    private PurchaseDetailAdapter adapter;
    public SwipeRefreshLayout  mSwipeLayout;

    private TextView lbl_amount;
    /**
     * Read from the "djidno" extra, which PurchaseListActivity sets on row tap; null if the extra
     * is absent.
     */
    private String djidno; //单据ID
    private double amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_detail);
        djidno=getIntent().getStringExtra("djidno");
        // Falls back to 0 when the launching Intent has no "amount" extra.
        amount=getIntent().getDoubleExtra("amount",0);
        // initView must run first because the request callback uses the adapter and swipe layout
        // it creates.
        initView();
        initData();
    }
    private void initView(){
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new PurchaseDetailAdapter(this);
        mListView.setAdapter(adapter);
        lbl_amount=(TextView)findViewById(R.id.lbl_amount);
        lbl_amount.setText(getResources().getString(R.string.orderTot)+":"+Utils.stringToDealMoneyString(amount));
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Pull-to-refresh is turned off; the spinner is started and stopped only from code.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
    }


    private void initData()
    {
        // 显示刷新
        if (mSwipeLayout != null) {
            // Posting defers setRefreshing to the view's message queue, after the current onCreate
            // pass.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getPurchaseDetailHttp(PurchaseDetailActivity.this,djidno,new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList mDatas) {
                // The spinner stops on success and on failure; after a failure the list keeps its
                // earlier contents, empty on first load.
                mSwipeLayout.setRefreshing(false);
                adapter.setDatas(mDatas);
                adapter.notifyDataSetChanged();
                // With five lines the title reads the documentDetails text followed by "（5）" in
                // full-width parentheses.
                title.setText( getResources().getString(R.string.documentDetails)  +"（"+mDatas.size()+"）");
            }
            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
}
