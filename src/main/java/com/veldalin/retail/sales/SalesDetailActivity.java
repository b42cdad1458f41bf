/*
 * Shows the lines of one sales document. The caller passes a document id and three amounts as
 * intent extras, and onCreate reads them before initView so the total label can use them. initData
 * then fetches the lines through Apis.getSalesDetailHttp and fills a PurchaseDetailAdapter. The
 * swipe layout cannot be pulled and serves only as a loading spinner, which the callback stops on
 * both success and failure.
 */
package com.veldalin.retail.sales;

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

public class SalesDetailActivity extends BaseActivity {
    private ListView mListView;
    private PurchaseDetailAdapter adapter;

    public SwipeRefreshLayout mSwipeLayout;
    private TextView lbl_amount;
    /**
     * Order total before discount, from the "amount" extra; it is 0.00 when the extra is absent.
     */
    private double amount ;
    /**
     * Settled amount after discount. The label shows the subtraction only when this differs from
     * amount.
     */
    private double sAmount ;
    private double discount;
    private String djidno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales_detail);
        // Document key passed to getSalesDetailHttp. It is null if the caller did not supply the
        // extra.
        djidno = getIntent().getStringExtra("djidno");
        title.setText(getResources().getString(R.string.documentDetails));
        amount  = getIntent().getDoubleExtra("amount",0.00);
        sAmount = getIntent().getDoubleExtra("sAmount",0.00);
        discount = getIntent().getDoubleExtra("discount",0.00);
        initView();
        initData();
    }


    private void initView(){
        mListView = (ListView) findViewById(R.id.listview);
        adapter =new PurchaseDetailAdapter(SalesDetailActivity.this);
        mListView.setAdapter(adapter);

        lbl_amount = (TextView) findViewById(R.id.lbl_amount);
        lbl_amount.setText(getResources().getString(R.string.orderTot)+":"+ Utils.stringToDealMoneyString(amount));
        // The breakdown form is chosen only when a positive discount exists and the settled amount
        // differs from the total. For example, amount 100, discount 10 and sAmount 90 give "total
        // : 100 - 10 = 90", while discount 0 shows just the total.
        if(discount>0.00 && sAmount!=amount){
            lbl_amount.setText(getResources().getString(R.string.orderTot) + " : " + Utils.stringToDealMoneyString(amount) + " - " + Utils.stringToDealMoneyString(discount) + " = " + Utils.stringToDealMoneyString(sAmount));
        }else{
            lbl_amount.setText(getResources().getString(R.string.orderTot) + " : "+Utils.stringToDealMoneyString(amount));
        }
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // Disabling stops pull-to-refresh, but setRefreshing still works, so the layout acts only
        // as a progress indicator.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
    }

    private void initData() {
        if (mSwipeLayout != null) {
            // Posted to the view's message queue so the spinner change runs after onCreate has
            // returned and the layout is attached.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getSalesDetailHttp(SalesDetailActivity.this, djidno, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList newList) {
                mSwipeLayout.setRefreshing(false);
                adapter.setDatas(newList);
                adapter.notifyDataSetChanged();
                // Appends the line count in full-width parentheses. For example, 3 lines give the
                // title followed by "（3）".
                title.setText(getResources().getString(R.string.documentDetails) + "（" + newList.size() + "）");
            }
                @Override
                public void onFail() {
                    // On failure only the spinner stops; the list stays empty and the title gets
                    // no count.
                    mSwipeLayout.setRefreshing(false);
                }
            }
        );
    }


}
