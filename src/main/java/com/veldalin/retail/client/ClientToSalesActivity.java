/*
 * Lists the sales orders of one client, with a spinner that filters them by payment method.
 * onCreate reads the client id, builds the views and loads every order with an empty pay type.
 * Choosing a spinner entry reloads the list with that entry's code. Each load sends blank word and
 * date filters, plus fixed status and docType strings, to Apis.getSalesListHttp. The result fills
 * PurchaseListAdapter and the total and count labels. Tapping a row opens SalesDetailActivity and
 * passes that order's fields as intent extras.
 */
package com.veldalin.retail.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.OrderInfo;
import com.veldalin.retail.impl.ISalesListCallBack;
import com.veldalin.retail.purchase.adapter.PurchaseListAdapter;
import com.veldalin.retail.sales.SalesDetailActivity;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ListViewHelper;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class ClientToSalesActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private Context mContext;
    private String clientID;
    private ListView mListView;
    private PurchaseListAdapter adapter;
    /**
     * Maps each spinner label to the pay type code sent to the server: the all-info label to "",
     * bank to "1" and cash to "2".
     */
    private Map<String, String> map_payType;
    private TextView lbl_amount,lbl_count;
    public SwipeRefreshLayout mSwipeLayout;
    public RelativeLayout RlParent;
    private Spinner spinner1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_sales);
        title.setText(getResources().getString(R.string.salesList));
        clientID = getIntent().getStringExtra("clientid");
        mContext = this;
        initView();
        // The first load uses an empty payType, the same code the all-info spinner entry maps to,
        // so it asks for orders of every payment method.
        initData("","","","不定义","不定义","");
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new PurchaseListAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        lbl_amount = (TextView) findViewById(R.id.lbl_amount);
        lbl_count = (TextView) findViewById(R.id.lbl_count);
        mSwipeLayout =  (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout)findViewById(R.id.rl_parent);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        // A LinkedHashMap keeps insertion order. The spinner rows therefore appear in the order
        // they are put below, and position 0 is the all-info entry with its empty code.
        map_payType = new LinkedHashMap<>();
        map_payType.put(getResources().getString(R.string.allInfo), "");
        map_payType.put(getResources().getString(R.string.bank), "1");
        map_payType.put(getResources().getString(R.string.cash), "2");
        // The spinner shows only the map keys. onItemSelected turns the chosen key back into its
        // code through map_payType.
        spinner1.setAdapter(new ArrayAdapter<>(this, R.layout.system_spinner_item, new ArrayList<>(map_payType.keySet())));
        spinner1.setOnItemSelectedListener(this);
    }

    /**
     * All six filters are passed to the request unchanged. The client filter always comes from the
     * clientID field, which stays fixed across reloads.
     */
    private void initData(String word,String startDate,String endDate,
                          String status,String docType,String payType) {
        if (mSwipeLayout != null) {
            // The setRefreshing(true) call is posted so that it runs once the swipe layout is
            // attached, since the first call happens during onCreate.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getSalesListHttp(mContext,word, startDate, endDate, status, docType, clientID,payType,
                new ISalesListCallBack() {
                    @Override
                    public void onSuccess(ArrayList list, double amount,double discount,double sAmount) {
                        mSwipeLayout.setRefreshing(false);
                        // Each successful response replaces the adapter's whole list instead of
                        // adding to it, so a new filter never mixes with old rows.
                        adapter.setDatas(list);
                        adapter.notifyDataSetChanged();
                        // Only amount is shown; discount and sAmount are ignored. The count label is
                        // the number of rows returned.
                        lbl_amount.setText(getResources().getString(R.string.orderTot)+":"
                                +Utils.stringToDealMoneyString(amount));
                        lbl_count.setText(getResources().getString(R.string.countTotal)+":"
                                +list.size());
                        // A list size of zero makes the helper show the empty view inside
                        // RlParent.
                        ListViewHelper.checkEmptyView(mContext, list.size(), RlParent, null);
                    }

                    @Override
                    public void onFail() {
                        // On failure only the spinner stops. The previous rows, total and count
                        // stay on screen.
                        mSwipeLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row object is whatever PurchaseListAdapter holds at that position. The cast requires
        // the sales list to hold OrderInfo items.
        OrderInfo orderInfo = (OrderInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.setClass(mContext, SalesDetailActivity.class);
        // The detail screen gets the order's djidno together with its token, tax, tax amount,
        // amount, sAmount and discount, all taken from the tapped row.
        intent.putExtra("djidno", orderInfo.getDjidno());
        intent.putExtra("token", orderInfo.getToken());
        intent.putExtra("tax", orderInfo.getTax());
        intent.putExtra("taxAmount", orderInfo.getTaxAmout());
        intent.putExtra("amount", orderInfo.getAmount());
        intent.putExtra("sAmount", orderInfo.getsAmount());
        intent.putExtra("discount", orderInfo.getDiscount());
        startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("map_docType.keySet():"+map_payType.get(parent.getItemAtPosition(position)));
        // Reloads with the code of the chosen label. For example, picking the cash label sends
        // payType "2" with the same blank and fixed filters as the first load.
        initData("","","",
                "不定义","不定义",
                map_payType.get(parent.getItemAtPosition(position)));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
