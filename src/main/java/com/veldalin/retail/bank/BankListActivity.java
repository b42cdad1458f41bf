/*
 * Shows bank records in a list with incoming, outgoing and balance totals for both a total and a
 * subtotal, each set reached through Apis.getBankListHttp. Every query goes through initData,
 * which shows the refresh spinner, then fills the adapter, labels and header text when the
 * callback returns. The first load and a pull-to-refresh both cover the first day of the month to
 * today. Enter in the search box queries by keyword alone, and the advanced dialog gives a keyword
 * with a date range. The screen reuses the cash layout and CashListAdapter.
 */
package com.veldalin.retail.bank;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.CostInfo;
import com.veldalin.retail.cash.adapter.CashListAdapter;
import com.veldalin.retail.dialog.DateSearchDialog;
import com.veldalin.retail.impl.IAdvancedCallBack;
import com.veldalin.retail.impl.ICashListCallBack;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ListViewHelper;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

public class BankListActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener,View.OnKeyListener{
    private Context mContext;
    private ListView mListView;
    public RelativeLayout RlParent;
    public SwipeRefreshLayout mSwipeLayout;
    private TextView lbl_totalIn,lbl_totalOut,lbl_totalBalance,lbl_sTotalIn,lbl_sTotalOut,lbl_sTotalBalance,lbl_info;
    private ArrayList<CostInfo> dataList;
    private CashListAdapter adapter;
    private EditText et_search;
    private TextView btn_advancedSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        mContext = this;
        title.setText(getResources().getString(R.string.bank));

        initView();
        // initView must run first because initData uses mSwipeLayout, and its callback uses the
        // adapter, labels and et_search.
        initData("",Utils.getFirstDayOfMonth(),Utils.getToday());

    }

    //初始化视图
    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new CashListAdapter(mContext);
        mListView.setAdapter(adapter);
        // The header holds lbl_info, which shows the conditions of the current query; it starts
        // with the default month-to-date range.
        View headView = View.inflate(this, R.layout.activity_purchase_list_head, null);
        lbl_info = (TextView) headView.findViewById(R.id.lbl_info);
        lbl_info.setText(setInfo("",Utils.getFirstDayOfMonth(),Utils.getToday()));
        mListView.addHeaderView(headView);

        lbl_totalIn = (TextView) findViewById(R.id.lbl_totalIn);
        lbl_totalOut = (TextView) findViewById(R.id.lbl_totalOut);
        lbl_totalBalance = (TextView) findViewById(R.id.lbl_totalBalance);
        lbl_sTotalIn = (TextView) findViewById(R.id.lbl_sTotalIn);
        lbl_sTotalOut = (TextView) findViewById(R.id.lbl_sTotalOut);
        lbl_sTotalBalance = (TextView) findViewById(R.id.lbl_sTotalBalance);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"),
                Color.parseColor("#303F9F"));

        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        et_search = (EditText) findViewById(R.id.search);
        et_search.setOnKeyListener(this);
        btn_advancedSearch = (TextView) findViewById(R.id.advancedSearch);
        btn_advancedSearch.setOnClickListener(this);
        // The tag marks this view for onClick, which parses the tag as an integer and acts only on
        // 1.
        btn_advancedSearch.setTag(1);
    }


    private void initData(final String keyword,final String startDate,final String endDate){

        if(mSwipeLayout!=null) {
            // Posted to the view's queue rather than called directly, so the refresh indicator is
            // set on a later pass of the main thread.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }

        Apis.getBankListHttp(BankListActivity.this,keyword,startDate,endDate, new ICashListCallBack() {
            @Override
            public void onSuccess(ArrayList list, double sTotalIn, double sTotalOut, double sTotalBalance, double totalIn, double totalOut, double totalBalance) {
                mSwipeLayout.setRefreshing(false);
                dataList = list;
                // The whole list is replaced with the new result; earlier rows are not kept.
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();
                lbl_totalIn.setText(getResources().getString(R.string.totalIn)+":"+ Utils.stringToDealMoneyString(totalIn));
                lbl_totalOut.setText(getResources().getString(R.string.totalOut)+":"+Utils.stringToDealMoneyString(totalOut));
                lbl_totalBalance.setText(getResources().getString(R.string.totalBalance)+":"+Utils.stringToDealMoneyString(totalBalance));
                lbl_sTotalIn.setText(getResources().getString(R.string.sTotalIn)+":"+Utils.stringToDealMoneyString(sTotalIn));
                lbl_sTotalOut.setText(getResources().getString(R.string.sTotalOut)+":"+Utils.stringToDealMoneyString(sTotalOut));
                lbl_sTotalBalance.setText(getResources().getString(R.string.sTotalBalance)+":"+Utils.stringToDealMoneyString(sTotalBalance));
                // Given the row count, so an empty result can show the empty view inside RlParent.
                ListViewHelper.checkEmptyView(mContext,list.size(),RlParent,null);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // The header text changes only on success, so a failed query leaves the previous
                // conditions shown.
                lbl_info.setText(setInfo(keyword,startDate,endDate));
                // A balance above zero gets the fixed color and zero or below gets red; for
                // example 0.0 shows red.
                if(totalBalance>0)
                    lbl_totalBalance.setTextColor(Color.parseColor("#006835"));
                else
                    lbl_totalBalance.setTextColor(Color.RED);
                if(sTotalBalance>0)
                    lbl_sTotalBalance.setTextColor(Color.parseColor("#006835"));
                else
                    lbl_sTotalBalance.setTextColor(Color.RED);
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }


    /**
     * Starts with the search-condition label and adds keyword, start date and end date, each with
     * two leading spaces, skipping any that are empty. Example: keyword "abc" with empty dates
     * gives only the label and the keyword part.
     */
    private String setInfo(String keyword,String startDate,String endDate){
        String condition = getResources().getString(R.string.searchCondition)+":";
        if(!keyword.isEmpty())
            condition+="  "+getResources().getString(R.string.keyword)+":"+keyword;
        if(!startDate.isEmpty())
            condition+="  "+getResources().getString(R.string.startDate)+":"+Utils.dateToFormatter(startDate);
        if(!endDate.isEmpty())
            condition+="  "+getResources().getString(R.string.endDate)+":"+Utils.dateToFormatter(endDate);
        return condition;
    }


    @Override
    public void onClick(View view) {
        // Only btn_advancedSearch registers this listener, and it carries tag 1.
        int tag = Integer.parseInt(view.getTag().toString());
        if(tag==1) {
            DateSearchDialog.present(mContext, new IAdvancedCallBack() {
                @Override
                public void onSuccess(String keyword, String docType,String status ,String startDate, String endDate) {
                    // The dialog also returns a document type and a status, but this query uses
                    // only the keyword and the dates.
                    initData(keyword,startDate,endDate);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the box keeps it in step with the default query that follows, which has no
        // keyword.
        et_search.setText("");
        initData("",Utils.getFirstDayOfMonth(),Utils.getToday());
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                // Only the down event of Enter runs a search and is consumed; the up event and
                // other keys return false, so the field handles them as usual.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN){

                    System.out.println("enter:"+et_search.getText().toString());
                    // A non-empty keyword is searched with empty start and end dates, so the
                    // header then lists only the keyword; an empty box shows a toast and sends
                    // nothing.
                    if (!et_search.getText().toString().isEmpty())
                        initData(et_search.getText().toString(),"","");
                    else
                        MToast.makeText(BankListActivity.this,getResources().getString(R.string.noSearch));
                    return true;
                }
        }
        return false;
    }
}
