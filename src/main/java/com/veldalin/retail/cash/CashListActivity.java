/*
 * Shows a pull-to-refresh list of cash entries for a keyword and date range, along with two sets
 * of income, expenditure and balance totals. onCreate builds the views and then loads the current
 * month, from its first day through today, with no keyword. Pulling to refresh repeats that
 * default query. Pressing Enter in the search box queries by keyword alone with empty dates, and
 * the advanced-search button opens a dialog whose keyword and dates are reused. Every query goes
 * through initData, which starts the spinner and calls the cash-list API; on success it fills the
 * adapter, the six total labels and the header line that describes the conditions.
 */
package com.veldalin.retail.cash;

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

public class CashListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener {
    private ListView mListView;
    public SwipeRefreshLayout mSwipeLayout;
    public RelativeLayout RlParent;
    private ArrayList<CostInfo> dataList;
    private CashListAdapter adapter;
    /**
     * The lbl_total* labels and the lbl_sTotal* labels take different fields of the same response,
     * and all six are rewritten on every successful load.
     */
    private TextView lbl_totalIn,lbl_totalOut,lbl_totalBalance,lbl_sTotalIn,lbl_sTotalOut,lbl_sTotalBalance;
    private EditText et_search;
    private Context mContext;
    private TextView btn_advancedSearch,lbl_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        mContext = this;
        title.setText(getResources().getString(R.string.cash));
        // initView must run before initData, because the callback writes to the adapter, labels
        // and swipe layout that initView creates.
        initView();
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday());
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new CashListAdapter(mContext);
        mListView.setAdapter(adapter);
        // The header sits above the rows and holds lbl_info, so that label is found in the
        // inflated view rather than the activity layout. Its first text uses the same default
        // month range that onCreate loads.
        View head = View.inflate(this, R.layout.activity_purchase_list_head, null);
        lbl_info=(TextView)head.findViewById(R.id.lbl_info);
        lbl_info.setText(setInfo("", Utils.getFirstDayOfMonth(), Utils.getToday()));
        mListView.addHeaderView(head);
        lbl_totalIn=(TextView)findViewById(R.id.lbl_totalIn);
        lbl_totalOut=(TextView)findViewById(R.id.lbl_totalOut);
        lbl_totalBalance=(TextView)findViewById(R.id.lbl_totalBalance);
        lbl_sTotalIn=(TextView)findViewById(R.id.lbl_sTotalIn);
        lbl_sTotalOut=(TextView)findViewById(R.id.lbl_sTotalOut);
        lbl_sTotalBalance=(TextView)findViewById(R.id.lbl_sTotalBalance);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);

        et_search = (EditText) findViewById(R.id.search);
        et_search.setOnKeyListener(this);
        btn_advancedSearch= (TextView) findViewById(R.id.advancedSearch);
        btn_advancedSearch.setOnClickListener(this);
        // onClick checks for this tag of 1 before opening the date dialog, so changing it disables
        // advanced search.
        btn_advancedSearch.setTag(1);
    }

    private void initData(String keyword, String paramDateBegin, String paramDateEnd) {
        // The spinner is started through post rather than directly, so the change is queued on the
        // view's message queue instead of being applied during onCreate.
        if (mSwipeLayout != null) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        // The anonymous callback captures keyword and both dates, so the header text set on
        // success describes the query that produced these rows.
        Apis.getCashListHttp(this, keyword, paramDateBegin, paramDateEnd,new ICashListCallBack() {
            @Override
            public void onSuccess(ArrayList list, double sTotalIn, double sTotalOut, double sTotalBalance, double totalIn, double totalOut, double totalBalance) {
                // onFail also stops the spinner but leaves the previous rows, totals and header
                // text as they were.
                mSwipeLayout.setRefreshing(false);
                dataList = list;
                // The adapter keeps this same list instance, so notifyDataSetChanged is what makes
                // the ListView redraw.
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();
                lbl_totalIn.setText(getResources().getString(R.string.totalIn)+":"+Utils.stringToDealMoneyString(totalIn));
                lbl_totalOut.setText(getResources().getString(R.string.totalOut)+":"+Utils.stringToDealMoneyString(totalOut));
                lbl_totalBalance.setText(getResources().getString(R.string.totalBalance)+":"+Utils.stringToDealMoneyString(totalBalance));
                lbl_sTotalIn.setText(getResources().getString(R.string.sTotalIn)+":"+Utils.stringToDealMoneyString(sTotalIn));
                lbl_sTotalOut.setText(getResources().getString(R.string.sTotalOut)+":"+Utils.stringToDealMoneyString(sTotalOut));
                lbl_sTotalBalance.setText(getResources().getString(R.string.sTotalBalance)+":"+Utils.stringToDealMoneyString(sTotalBalance));
                // list.size() decides whether ListViewHelper shows its empty state inside
                // RlParent; with zero rows the totals above are still refreshed.
                ListViewHelper.checkEmptyView(mContext, list.size(), RlParent, null);
                // The keyboard is hidden only after a successful load, so after a failed search it
                // stays open.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                lbl_info.setText(setInfo(keyword,paramDateBegin,paramDateEnd));
                // Only a strictly positive balance is green; a zero balance such as 0.00, or any
                // negative one, is shown in red.
                if(totalBalance>0){
                    lbl_totalBalance.setTextColor(Color.parseColor("#006835"));
                } else {
                    lbl_totalBalance.setTextColor(Color.RED);
                }
                if(sTotalBalance>0){
                    lbl_sTotalBalance.setTextColor(Color.parseColor("#006835"));
                } else {
                    lbl_sTotalBalance.setTextColor(Color.RED);
                }
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the header text by appending only the non-empty parts. For keyword "tea" with both
     * dates empty, as from an Enter search, the result is the condition label followed by the
     * keyword part alone; with all three empty it is just the label and a colon. Each argument
     * must be non-null because isEmpty is called on it.
     */
    private String setInfo(String keyword, String paramDateBegin, String paramDateEnd){
        String condition = getResources().getString(R.string.searchCondition)+":";
        if(!keyword.isEmpty()) {
            condition+="  "+getResources().getString(R.string.keyword)+":" + keyword;
        }
        if(!paramDateBegin.isEmpty()){
            condition+="  "+getResources().getString(R.string.startDate)+":" + Utils.dateToFormatter(paramDateBegin);
        }
        if(!paramDateEnd.isEmpty()){
            condition+="  "+getResources().getString(R.string.endDate)+":" + Utils.dateToFormatter(paramDateEnd);
        }
        return condition;
    }

    @Override
    public void onClick(View v) {
        // The tag is parsed as an integer, so any view routed here needs a numeric tag; only the
        // advanced-search button, tagged 1, is registered.
        if(Integer.parseInt(v.getTag().toString())==1){
            DateSearchDialog.present(mContext, new IAdvancedCallBack() {
                @Override
                public void onSuccess(String keywords, String docType, String status, String beginDate, String endDate) {
                    // The dialog's type and status are ignored for cash searches.
                    initData(keywords, beginDate, endDate);
                }
            });
        }
    }

    @Override
    public void onRefresh() {
        // Clearing the box keeps the visible text in line with the keyword-free default query that
        // follows.
        et_search.setText("");
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down half of Enter triggers a search, so one press sends one request
        // instead of two.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("enter:" + et_search.getText().toString());
            if (!et_search.getText().toString().isEmpty()) {
                initData(et_search.getText().toString(),"","");
            } else {
                MToast.makeText(this, getResources().getString(R.string.noSearch));
            }
            // Enter is consumed in both branches, so it is not passed on to the EditText's own key
            // handling.
            return true;
        }
        return false;
    }
}
