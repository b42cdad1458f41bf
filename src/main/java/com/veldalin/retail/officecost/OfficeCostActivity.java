/*
 * Lists office costs for a keyword and date range, with the total amount and the row count. It
 * refreshes on a swipe, a search-box Enter or the advanced search dialog. Every path ends in
 * initData, which fetches through Apis.getOfficeListHttp and replaces dataList with the rows
 * returned. The first load covers the first day of the current month through today. A receiver
 * registered in onCreate and removed in onDestroy picks up InsertOfficeCostActivity's broadcast
 * and puts the new cost at the top of dataList without a reload.
 */
package com.veldalin.retail.officecost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.veldalin.retail.dialog.DateSearchDialog;
import com.veldalin.retail.impl.IAdvancedCallBack;
import com.veldalin.retail.impl.ICostListCallBack;
import com.veldalin.retail.officecost.adapter.OfficeCostListAdapter;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ListViewHelper;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

/**
 * 展示办公费用主界面，主要展示办公费用列表
 */
public class OfficeCostActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, View.OnKeyListener {
    //Context
    private Context mContext;

    private TextView btn_advancedSearch;

    //mListView
    private ListView mListView;
    private OfficeCostListAdapter adapter;
    /**
     * Rows shown now. Each successful fetch replaces the whole list and hands it to the adapter
     * again, and the receiver inserts into whichever list is current.
     */
    private ArrayList<CostInfo> dataList = new ArrayList<>();
    private EditText et_search;
    private TextView lbl_amount;
    private TextView lbl_count;


    /**
     * Header text naming the search conditions behind the rows shown.
     */
    private TextView lbl_info;

    public SwipeRefreshLayout mSwipeLayout;
    public RelativeLayout RlParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_officecost);
        mContext = this;
        setCustomActionBar();
        initView();
        // Default query: an empty keyword, from the first day of the current month through today.
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday());
        IntentFilter intentFilter = new IntentFilter(InsertOfficeCostActivity.action);
        // Registered here and unregistered in onDestroy, so a save broadcast reaches this screen
        // for its whole lifetime.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    private void setCustomActionBar() {
        title.setText(getResources().getString(R.string.officeCost));
        // The inherited add button gets tag 0 and the advanced search button tag 1. onClick
        // dispatches on these tags, so any view given this listener needs a numeric tag.
        add.setVisibility(View.VISIBLE);
        add.setOnClickListener(this);
        add.setTag(0);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new OfficeCostListAdapter(mContext);
        // Until the first reply the list shows dataList, so a cost saved before it is listed.
        adapter.setDatas(dataList);
        mListView.setAdapter(adapter);
        // The header row reuses the purchase list head layout, only for its lbl_info text.
        View header = View.inflate(this, R.layout.activity_purchase_list_head, null);
        lbl_info = (TextView) header.findViewById(R.id.lbl_info);
        // Shows the default conditions at once; a successful initData replaces this text.
        lbl_info.setText(setInfo("", Utils.getFirstDayOfMonth(), Utils.getToday()));
        mListView.addHeaderView(header);

        lbl_amount = (TextView) findViewById(R.id.lbl_amount);
        lbl_count = (TextView) findViewById(R.id.lbl_count);

        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);

        et_search = (EditText) findViewById(R.id.search);
        et_search.setOnKeyListener(this);
        btn_advancedSearch = (TextView) findViewById(R.id.advancedSearch);
        btn_advancedSearch.setOnClickListener(this);
        btn_advancedSearch.setTag(1);
    }

    /**
     * 获取办公费用数据列表
     *
     * @param filter    关键词
     * @param startDate 开始日期
     * @param endDate   结束日期
     */
    private void initData(final String filter, final String startDate, final String endDate) {
        // The null check covers calls made before initView. setRefreshing is posted so that it
        // runs once the layout is attached.
        if (mSwipeLayout != null) {
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getOfficeListHttp(this, filter, startDate, endDate, new ICostListCallBack() {
            @Override
            public void onSuccess(ArrayList body, double total) {
                mSwipeLayout.setRefreshing(false);

                /**刷新数据*/
                dataList = body;
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();

                // The total comes from the reply's separate total value, not from summing the
                // rows. The count is the number of rows returned; for example, three rows give
                // countTotal:3.
                lbl_amount.setText(getResources().getString(R.string.orderTot) + ":" + Utils.stringToDealMoneyString(total));
                lbl_count.setText(getResources().getString(R.string.countTotal) + ":" + body.size());
                //判断加载view
                ListViewHelper.checkEmptyView(mContext, body.size(), RlParent, null);
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden only after a successful reply.
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // The condition text is updated only on success, so it names the query whose rows
                // are on screen.
                lbl_info.setText(setInfo(filter, startDate, endDate));
            }

            @Override
            public void onFail() {
                // Failure only stops the spinner; the rows, totals and condition text keep their
                // earlier values.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Builds the condition text and leaves out each empty part. Example: keyword pen with both
     * dates empty gives the searchCondition label, a colon, then the keyword part. With all three
     * empty, only the label and the colon remain.
     */
    private String setInfo(String filter, String startDate, String endDate) {
        String result = getResources().getString(R.string.searchCondition) + ":";
        if (!filter.isEmpty()) {
            result = result + "  " + getResources().getString(R.string.keyword) + ":" + filter;
        }
        if (!startDate.isEmpty()) {
            result = result + "  " + getResources().getString(R.string.startDate) + ":" + Utils.dateToFormatter(startDate);
        }
        if (!endDate.isEmpty()) {
            result = result + "  " + getResources().getString(R.string.endDate) + ":" + Utils.dateToFormatter(endDate);
        }
        return result;
    }


    @Override
    public void onClick(View v) {
        // Precondition: the clicked view's tag must parse as an integer; a missing or non-numeric
        // tag throws.
        switch (Integer.parseInt(v.getTag().toString())) {
            case 0:
                Intent intent = new Intent();
                intent.setClass(mContext, InsertOfficeCostActivity.class);
                startActivity(intent);
                break;
            case 1:
                //高级搜索
                DateSearchDialog.present(mContext, new IAdvancedCallBack() {
                    @Override
                    public void onSuccess(String filter ,String docType, String status, String startDate, String endDate) {
                        // The dialog's type and status are not used.
                        initData(filter, startDate, endDate);

                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A swipe clears the search box and reruns the default month-to-date query.
        et_search.setText("");
        initData("", Utils.getFirstDayOfMonth(), Utils.getToday());
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Enter searches once, on key down; other keys return false and reach the field as usual.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            System.out.println("enter:" + et_search.getText().toString());
            if (!et_search.getText().toString().isEmpty()) {
                // Empty dates are passed, and setInfo then leaves them out of the header.
                initData(et_search.getText().toString(), "", "");
            } else {
                MToast.makeText(this, getResources().getString(R.string.noSearch));
            }
            // Enter is consumed even when the box is empty, so the field never receives it.
            return true;
        }
        return false;
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String BuyProject = intent.getStringExtra("BuyProject");
            String Payment = intent.getStringExtra("Payment");
            String Purchaser = intent.getStringExtra("Purchaser");
            String EntryDate = intent.getStringExtra("EntryDate");
            double BuyAmount = intent.getDoubleExtra("BuyAmount", 0);
            CostInfo info = new CostInfo();
            info.setBuyProject(BuyProject);
            info.setPayment(Payment);
            info.setPurchaser(Purchaser);
            info.setEntryDate(EntryDate);
            info.setBuyAmount(BuyAmount);
            // Index 0 places the new cost first, directly below the header row.
            dataList.add(0, info);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onDestroy() {
        // The receiver stays registered while the insert screen is in front.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
