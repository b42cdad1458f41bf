/*
 * Lists purchase orders and lets the user search them. Every query goes through initData with five
 * criteria (keyword, start date, end date, status and document type), calls
 * Apis.getPurchaseListHttp, and on success fills the adapter, order total, count, empty-state view
 * and a header line describing the criteria. Three paths feed it: the month-to-date default from
 * onCreate and pull-to-refresh, a keyword-only query from Enter in the search box, and the
 * advanced search dialog. Tapping an order opens PurchaseDetailActivity with that order's id and
 * amounts.
 */
package com.veldalin.retail.purchase;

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
import com.veldalin.retail.impl.IDocumentListCallBack;
import com.veldalin.retail.purchase.adapter.PurchaseListAdapter;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ListViewHelper;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

/**
 *   采购订单列表界面
 */
public class PurchaseListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener ,View.OnKeyListener,View.OnClickListener,AdapterView.OnItemClickListener  {

    private TextView lbl_amount,lbl_count;
    private ListView mListView;
    private PurchaseListAdapter adapter;
    private EditText et_search;
    private TextView btn_advancedSearch;
    /**
     * Container passed to ListViewHelper.checkEmptyView to show or hide the empty state.
     */
    public RelativeLayout RlParent;
    public SwipeRefreshLayout  mSwipeLayout;
    private TextView lbl_info;
    /**
     * List header holding the criteria line; it takes list position 0, so order rows start at 1.
     */
    private View vHead;

    @Override
    public void onRefresh() {
        // Refresh clears the keyword and returns to the default criteria, dropping any
        // advanced-search filters.
        et_search.setText("");
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // "不定义" is the value for status and document type that applies no constraint, as setInfo
        // shows by leaving it out; the default range runs from the month's first day to today.
        initData("", Utils.getFirstDayOfMonth() ,Utils.getToday(),"不定义","不定义");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        title.setText(getResources().getString(R.string.buyList));
        initView();
        initData("", Utils.getFirstDayOfMonth() ,Utils.getToday(),"不定义","不定义");
    }
    private void initView(){
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new PurchaseListAdapter(this);
        mListView.setAdapter(adapter);
        vHead=View.inflate(this,R.layout.activity_purchase_list_head,null);
        lbl_info=(TextView)vHead.findViewById(R.id.lbl_info);
        // Shows the same default criteria that onCreate requests, so the header is filled before
        // the first response arrives.
        lbl_info.setText(setInfo("", Utils.getFirstDayOfMonth() ,Utils.getToday(),"不定义","不定义"));
        mListView.addHeaderView(vHead);
        mListView.setOnItemClickListener(this);
        lbl_amount=(TextView)findViewById(R.id.lbl_amount);
        lbl_count=(TextView)findViewById(R.id.lbl_count);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent= (RelativeLayout) findViewById(R.id.rl_parent) ;
        et_search=(EditText)findViewById(R.id.search);
        et_search.setOnKeyListener(this);
        btn_advancedSearch=(TextView)findViewById(R.id.advancedSearch);
        btn_advancedSearch.setOnClickListener(this);
    }

    /**
     * Parameters are final so the callback can reuse them to rebuild the header text once the
     * response arrives.
     */
    private void initData(final String filter,final String startDate,final String endDate,final String status,final String docType)
    {
        // 显示刷新
        if (mSwipeLayout != null) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getPurchaseListHttp(PurchaseListActivity.this, filter,startDate,endDate,status,docType,new IDocumentListCallBack() {
            @Override
            public void onSuccess(ArrayList mDatas,double amount) {
                mSwipeLayout.setRefreshing(false);
                adapter.setDatas(mDatas);
                adapter.notifyDataSetChanged();
                lbl_amount.setText(getResources().getString(R.string.orderTot) +":"+ Utils.stringToDealMoneyString(amount) );
                lbl_count.setText(getResources().getString(R.string.countTotal) +":"+mDatas.size() );
                // Switches the empty-state display according to whether the result is empty.
                ListViewHelper.checkEmptyView(PurchaseListActivity.this,mDatas.size(),RlParent,null);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Hides the keyboard once results arrive, including after a search started with
                // Enter.
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // The header changes only on success, so after a failure it still describes the
                // previous query.
                lbl_info.setText(setInfo(filter,startDate,endDate,status,docType));
            }
            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Builds the criteria line, skipping empty strings and the "不定义" value; a keyword "abc" with
     * empty dates and no status or type gives the searchCondition text, a colon, then two spaces,
     * the keyword text, ":abc".
     */
    private String  setInfo(String filter, String startDate, String endDate, String status, String docType ){
        String condition=getResources().getString(R.string.searchCondition)+":";
        if  ( ! filter.isEmpty())   condition+="  "+getResources().getString(R.string.keyword)+":"+filter;
        if  ( ! startDate.isEmpty())   condition+="  "+getResources().getString(R.string.startDate)  +":"+ Utils.dateToFormatter(startDate );
        if  (! endDate.isEmpty())   condition+="  "+getResources().getString(R.string.endDate)  +":"+ Utils.dateToFormatter(endDate );
        if  (! status.equals("不定义"))   condition+="  "+getResources().getString(R.string.yStatus)  +":"+ status;
        if  (! docType.equals("不定义"))   condition+="  "+getResources().getString(R.string.docType)  +":"+ docType ;
        return condition;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is handled; Enter's key-up and all other keys return false
        // and go on to normal handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("enter:"+et_search.getText().toString());
            if (! et_search.getText().toString().isEmpty())  {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                // A keyword search sends empty dates and no status or type, so it is not limited
                // to the current month.
                initData(et_search.getText().toString() ,"" ,"","不定义","不定义");
            }
            else  MToast.makeText(this,getResources().getString(R.string.noSearch)) ;
            return true;

        }
        return false;
    }
    @Override
    public void onClick(View v) {
        // Only btn_advancedSearch has this listener. The dialog returns filter, docType, status,
        // startDate and endDate, and the call reorders them to fit initData's parameter list.
        AdvancedSearchDialog.present(this,null,new IAdvancedCallBack() {
            @Override
            public void onSuccess(String filter,String docType,String status,String startDate,String endDate) {
                initData(filter  ,startDate  ,endDate  ,status,docType);
            }
        });
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row was added without data, so tapping it yields null here and the check
        // skips it.
        OrderInfo o = (OrderInfo)parent.getItemAtPosition(position);
        if (o!=null){
            Intent intent=new Intent();
            intent.setClass(PurchaseListActivity.this,PurchaseDetailActivity.class);
            // The extra names must match those PurchaseDetailActivity reads, such as "djidno" and
            // "amount".
            intent.putExtra("djidno",o.getDjidno());
            intent.putExtra("tax",o.getTax());
            intent.putExtra("taxAmount",o.getTaxAmout());
            intent.putExtra("amount",o.getAmount());
            intent.putExtra("discount",o.getDiscount());
            startActivity(intent);
        }
    }
}
