/*
 * Lists sales documents with search. Every query goes through initData, which shows the spinner
 * and calls Apis.getSalesListHttp with a keyword, date range, status and document type. On success
 * it fills the list, the count and settled-total labels, and a header line that setInfo builds
 * from the criteria. Three paths feed initData: startup and pull-to-refresh use
 * Utils.getFirstDayOfMonth() to Utils.getToday() with no keyword, Enter in the search box searches
 * by keyword with empty dates, and the advanced-search dialog passes all its fields. Tapping a row
 * opens SalesDetailActivity with the document id and its amounts.
 */
package com.veldalin.retail.sales;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.OrderInfo;
import com.veldalin.retail.dialog.AdvancedSearchDialog;
import com.veldalin.retail.impl.IAdvancedCallBack;
import com.veldalin.retail.impl.ISalesListCallBack;
import com.veldalin.retail.purchase.adapter.PurchaseListAdapter;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ListViewHelper;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The activity is its own refresh, key, click and item listener; initView wires each handler below
 * to its view.
 */
public class SalesListActivity extends BaseActivity  implements SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener ,View.OnClickListener,AdapterView.OnItemClickListener {

    private ListView mListView;
    private EditText et_search;
    private TextView btn_advancedSearch;
    private PurchaseListAdapter adapter;
    private View vHead;
    /**
     * lbl_info lives in the list header view, while the other labels come from the activity
     * layout.
     */
    private TextView lbl_info,lbl_amount,lbl_count,lbl_discount,lbl_sAmount;
    public RelativeLayout RlParent;

    public SwipeRefreshLayout mSwipeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sales);
        title.setText(getResources().getString(R.string.salesList));
        initView();
        initData("",Utils.getFirstDayOfMonth(),Utils.getToday(),"不定义","不定义");
    }


    private void initView(){
        mListView = (ListView) findViewById(R.id.listview);
        adapter =new PurchaseListAdapter(SalesListActivity.this);
        mListView.setAdapter(adapter);
        // The header is added before any rows load and shifts list positions by one. This is why
        // onItemClick reads rows through parent.getItemAtPosition rather than the adapter.
        vHead= View.inflate(SalesListActivity.this, R.layout.activity_purchase_list_head, null);
        lbl_info = (TextView) vHead.findViewById(R.id.lbl_info);
        // The initial criteria text mirrors the arguments onCreate passes to initData, so the
        // header is correct before the first response arrives.
        lbl_info.setText(setInfo("",Utils.getFirstDayOfMonth(),Utils.getToday(),"不定义","不定义"));
        mListView.addHeaderView(vHead);
        mListView.setOnItemClickListener(this);
        lbl_amount = (TextView) findViewById(R.id.lbl_amount);
        lbl_count = (TextView) findViewById(R.id.lbl_count);
        lbl_discount = (TextView) findViewById(R.id.lbl_discount);
        lbl_sAmount = (TextView) findViewById(R.id.lbl_sAmount);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
        et_search = (EditText) findViewById(R.id.search);
        et_search.setOnKeyListener(this);
        btn_advancedSearch = (TextView) findViewById(R.id.advancedSearch);
        btn_advancedSearch.setOnClickListener(this);
    }

    /**
     * The arguments are final because the callback reuses them after the request returns to
     * rebuild the header. status and docType use the same placeholder string that setInfo skips to
     * mean no filter.
     */
    private void initData(final String filter,final String startDate,final String endDate ,final String status,final String docType) {
        if (mSwipeLayout != null) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        // The callback returns the rows plus amount, discount and settled totals; only the settled
        // total and the row count are displayed.
        Apis.getSalesListHttp(SalesListActivity.this, filter, startDate, endDate, status, docType, "", "", new ISalesListCallBack() {
            @Override
            public void onSuccess(ArrayList newList,double amount,double discount,double sAmount) {
                    mSwipeLayout.setRefreshing(false);
                    adapter.setDatas(newList);
                    adapter.notifyDataSetChanged();
                lbl_sAmount.setText(getResources().getString(R.string.orderTot)+":"+Utils.stringToDealMoneyString(sAmount));
                lbl_count.setText(getResources().getString(R.string.countTotal)+":"+newList.size());
                // Lets ListViewHelper decide on an empty-state view inside RlParent from the row
                // count, so zero rows are handled there.
                ListViewHelper.checkEmptyView(SalesListActivity.this, newList.size(),RlParent,null);
                // 隐藏键盘
                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(SalesListActivity.this.et_search.getWindowToken(), 0);
                // The header is rewritten only on success, so a failed search leaves the previous
                // criteria text in place.
                lbl_info.setText(setInfo(filter,startDate,endDate,status,docType));

            }
                @Override
                public void onFail() {
                    // Failure keeps the previous rows, labels and header unchanged.
                    mSwipeLayout.setRefreshing(false);
                }
            }
        );
    }

    /**
     * Builds the header text by appending a label:value pair, separated by two spaces, for each
     * criterion in use. Empty keyword and dates are omitted, as are status and type equal to the
     * placeholder. For example, keyword "A1" with empty dates and placeholders yields only the
     * condition label and the keyword pair. All arguments must be non-null, since isEmpty and
     * equals are called on them.
     */
    private String setInfo(String filter,String startDate,String endDate ,String status,String docType){
        String info = getResources().getString(R.string.searchCondition) + ":";
        if(!filter.isEmpty()){
            info += "  " + getResources().getString(R.string.keyword) + ":" + filter;
        }
        if(!startDate.isEmpty()){
            // Dates pass through Utils.dateToFormatter only for display; initData sends them to
            // the server unformatted.
            info += "  " + getResources().getString(R.string.startDate) + ":" + Utils.dateToFormatter(startDate);
        }
        if(!endDate.isEmpty()){
            info += "  " + getResources().getString(R.string.endDate) + ":" + Utils.dateToFormatter(endDate);
        }
        if(!status.equals("不定义")){
            info += "  " + getResources().getString(R.string.yStatus) + ":" + status;
        }
        if(!docType.equals("不定义")){
            info += "  " + getResources().getString(R.string.docType) + ":" + docType;
        }
        return info;
    }

    @Override
    public void onRefresh() {
        // Clears the keyword box and resets to the default month query, discarding any keyword or
        // advanced filters.
        et_search.setText("");
        // Keeps the soft keyboard hidden while the list reloads.
        SalesListActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initData("",Utils.getFirstDayOfMonth(),Utils.getToday(),"不定义","不定义");
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down Enter is handled, so one press runs one search. The matching key-up
        // falls through and returns false.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("enter:"+et_search.getText().toString());
            if(!et_search.getText().toString().isEmpty()){
                SalesListActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // A keyword search drops the date range by passing empty start and end dates,
                // which setInfo then leaves out of the header.
                initData(et_search.getText().toString(),"","","不定义","不定义");
            }else{
                MToast.makeText(SalesListActivity.this, getResources().getString(R.string.noSearch));
            }
            // Enter is consumed even when the box is empty, so the text field never receives it.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // LinkedHashMap keeps insertion order for the dialog's choices. Keys are localized labels;
        // values are fixed codes passed on as docType, with the placeholder meaning no type
        // filter.
        Map<String, String> sellTypeList = new LinkedHashMap<String, String>();
        sellTypeList.put(getResources().getString(R.string.notDefined), "不定义");
        sellTypeList.put(getResources().getString(R.string.qt), "前台");
        sellTypeList.put(getResources().getString(R.string.invoice), "发票");
        AdvancedSearchDialog.present(SalesListActivity.this, sellTypeList, new IAdvancedCallBack(){

            @Override
            public void onSuccess(String filter, String sellType, String status, String startDate, String endDate) {
                // The dialog's parameter order differs from initData's: sellType becomes docType,
                // and the dates move ahead of status.
                initData(filter,startDate,endDate,status,sellType);
            }
        });
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This is null when the header row is tapped, because the header was added without data;
        // the null check ignores that tap.
        OrderInfo order = (OrderInfo)parent.getItemAtPosition(position);
        if(order!=null){
            Intent intent = new Intent();
            intent.setClass(SalesListActivity.this, SalesDetailActivity.class);
            intent.putExtra("djidno", order.getDjidno());
            // These keys must match the ones SalesDetailActivity reads with getDoubleExtra and
            // getStringExtra.
            intent.putExtra("sAmount", order.getsAmount());
            intent.putExtra("amount", order.getAmount());
            intent.putExtra("discount", order.getDiscount());
            startActivity(intent);
        }
    }
}
