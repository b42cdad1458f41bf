/*
 * Lists clients fetched from the server and lets the user narrow the list by typed text, by a
 * scanned code, or by two popup filters: a type code and a row limit. Every query goes through
 * initData, which shows the spinner and calls Apis.getClientHttp. On success it loads the rows
 * into the adapter along with the current str_sType, hides the keyboard and checks the empty view.
 * str_sType and str_limit hold the filter state shared by the key listener, the scan receiver and
 * the popups: a text search sets both to "0", and choosing one filter resets the other to a
 * default if it was "0". Tapping a row opens ClientDetailActivity, and the add, chart and search
 * buttons open the map, chart and scan screens.
 */
package com.veldalin.retail.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.ClientInfo;
import com.veldalin.retail.client.adapter.ClientListAdapter;
import com.veldalin.retail.client.adapter.ClientPopAdapter;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.DateUtil;
import com.veldalin.retail.utils.ListViewHelper;
import com.veldalin.retail.utils.ScanActivity;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ClientActivity extends BaseActivity implements View.OnKeyListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mListView;
    private ClientListAdapter adapter;
    private View vHead;
    private TextView btn_advanced, btn_limit;
    /**
     * Filter values for the next query; onCreate starts them at "1" and "50", and "0" marks that a
     * text or scan search replaced the filters.
     */
    private String str_sType, str_limit;
    private EditText et_search;
    private Context mContext;
    private ImageView btn_search;
    public RelativeLayout RlParent;//最底层布局
    public SwipeRefreshLayout mSwipeLayout;//下拉刷新
    private PopupWindow popupwindow;
    HashMap<String,String> map_status;
    HashMap<String,String> map_limit;

    /**
     * A scan result runs a text search with sType "0" and an empty limit, and resets both filter
     * labels. It stays registered until the screen is destroyed, since the scan arrives while the
     * scanner is in front.
     */
    BroadcastReceiver ScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("result");
            System.out.println("result:" + result);
            et_search.setText(result);
            str_sType = str_limit = "0";
            initData(result, "0", "");
            btn_advanced.setText(mContext.getResources().getString(R.string.notDefined));
            btn_limit.setText(mContext.getResources().getString(R.string.notDefined));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client);
        ActivityManager.getInstance().addActivity(this);
        mContext = this;
        title.setText(getResources().getString(R.string.member));
        add.setVisibility(View.VISIBLE);
        add.setImageDrawable(getResources().getDrawable(R.mipmap.map));
        add.setOnClickListener(this);
        // Tags are the keys onClick switches on: 0 and 1 for the filter labels, 3 for the map, 4
        // for the chart and 5 for the scan button.
        add.setTag(3);
        chart.setVisibility(View.VISIBLE);
        chart.setOnClickListener(this);
        chart.setTag(4);
        str_sType = "1";
        str_limit = "50";
        initView();
        // The first load uses the type code "1" and a limit of 50 with no search text, matching
        // the defaults set just above.
        initData("", str_sType, str_limit);
        IntentFilter inFilter = new IntentFilter("scan.activity.action");
        // Registered only after initView, because onReceive writes to et_search and both filter
        // labels.
        registerReceiver(ScanReceiver, inFilter);
        System.out.println("start------end:" + DateUtil.getTime());
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.listview);
        adapter = new ClientListAdapter(this, "list");
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        // The filter labels sit in a list header, so they scroll with the rows and shift every
        // row's position by one.
        vHead = View.inflate(this, R.layout.activity_client_list_head, null);
        btn_advanced = (TextView) vHead.findViewById(R.id.advanced);
        btn_advanced.setTag(0);
        btn_advanced.setOnClickListener(this);
        btn_limit = (TextView) vHead.findViewById(R.id.limit);
        btn_limit.setTag(1);
        btn_limit.setOnClickListener(this);
        // A LinkedHashMap keeps insertion order, and the popup lists its labels in key order, so
        // the rows appear in the order they are put here.
        map_status = new LinkedHashMap<>();
        map_status.put(mContext.getResources().getString(R.string.newClient),"1");
        map_status.put(mContext.getResources().getString(R.string.recentTransactions),"4");
        map_status.put(mContext.getResources().getString(R.string.maximumPurchase),"5");
        map_limit = new LinkedHashMap<>();
        map_limit.put(mContext.getResources().getString(R.string.fiftyInfo),"50");
        map_limit.put(mContext.getResources().getString(R.string.hundredInfo),"100");
        map_limit.put(mContext.getResources().getString(R.string.hundredFiftyInfo),"150");
        // This last entry sends an empty limit, the same limit that text and scan searches pass.
        map_limit.put(mContext.getResources().getString(R.string.allInfo),"");
        mListView.addHeaderView(vHead);
        et_search = (EditText) findViewById(R.id.search);
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        et_search.setInputType(InputType.TYPE_CLASS_TEXT);
        et_search.setOnKeyListener(this);
        btn_search = (ImageView) findViewById(R.id.btn_search);
        btn_search.setOnClickListener(this);
        btn_search.setTag(5);
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // The pull gesture is turned off; the layout serves only as a spinner that initData
        // switches on and off.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent = (RelativeLayout) findViewById(R.id.rl_parent);
    }

    private void initData(String search, String sType, String limit) {
        if (mSwipeLayout != null) {
            // Posted to the view's queue so the spinner is switched on after any pending layout
            // pass rather than during this call.
            mSwipeLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getClientHttp(ClientActivity.this, search, sType, limit, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                mSwipeLayout.setRefreshing(false);
                // The adapter gets the field str_sType as it stands when the response arrives, not
                // the sType argument of this request.
                adapter.setDatas(list, str_sType);
                adapter.notifyDataSetChanged();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);//关闭键盘，提高用户体验
                ListViewHelper.checkEmptyView(ClientActivity.this, list.size(), RlParent, null);
            }

            @Override
            public void onFail() {
                // On failure only the spinner stops; the list keeps the rows it already had.
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only the key-down of Enter runs the search, so one press triggers one query, and
        // returning true keeps that event from the EditText's default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) { // 修改回车键功能
            System.out.println("enter:" + et_search.getText().toString());
            if (et_search.getText().toString().isEmpty()) {
                MToast.makeText(mContext, getResources().getString(R.string.noSearch));
            } else {
                // Both fields become "0" so that a later popup choice knows to reset the other
                // filter; the request itself sends the type code "0" and an empty limit.
                str_sType="0";
                str_limit="0";
                initData(et_search.getText().toString(), "0", "");
                btn_advanced.setText(mContext.getResources().getString(R.string.notDefined));
                btn_limit.setText(mContext.getResources().getString(R.string.notDefined));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("position:" + position);
        // Reading through the ListView accounts for the header offset; a header added with
        // addHeaderView(View) has null data, which the null check skips.
        ClientInfo clientInfo = (ClientInfo) mListView.getItemAtPosition(position);
        if (clientInfo != null) {
            Intent intent = new Intent();
            intent.setClass(this, ClientDetailActivity.class);
            // For example, a name "Name" with id "1001" gives "Name(1001)".
            String clientName = clientInfo.getWnameIt() + "(" + clientInfo.getWidno() + ")";
            intent.putExtra("clientid", clientInfo.getWidno());
            intent.putExtra("clientName", clientName);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        // Every view wired to this listener gets an integer tag in onCreate or initView; a view
        // without a tag would fail here.
        switch (Integer.parseInt(view.getTag().toString())) {
            case 0://高级筛选条件
                // A second tap while any popup is showing only closes it, which makes each button
                // a toggle.
                if(popupwindow != null && popupwindow.isShowing()){
                    popupwindow.dismiss();
                    return;
                }
                initmPopupWindowView(map_status,"sType");
                popupwindow.showAsDropDown(view,0,0);
                break;
            case 1:
                if(popupwindow != null && popupwindow.isShowing()){
                    popupwindow.dismiss();
                    return;
                }
                initmPopupWindowView(map_limit,"limit");
                popupwindow.showAsDropDown(view,0,0);
                break;
            case 3:
                Intent intent = new Intent();
                intent.setClass(this, ClientMapsActivity.class);
                startActivity(intent);
                break;
            case 4:
                Intent intent2 = new Intent();
                intent2.setClass(this, ClientChartActivity.class);
                startActivity(intent2);
                break;
            case 5:
                // startActivity returns no result here; scanned text reaches this screen through
                // ScanReceiver.
                startActivity(new Intent(this, ScanActivity.class));
                break;
        }
    }


    /**
     * filter is "sType" or "limit", the filter the popup sets. A new PopupWindow is
     * built on every call. Height is one sp2px(35) row per entry plus 10 px, so map_status gives 3
     * × sp2px(35) + 10.
     */
    public void initmPopupWindowView(HashMap<String,String> map,String filter) {
        // 获取弹出列表布局的视图
        View customView = getLayoutInflater().inflate(R.layout.activity_client_pop_list, null, false);
        int width;
        if(filter.equals("sType")){
            // The type popup is wider than the limit popup.
            width = Utils.sp2px(mContext, 100);
        }else{
            width = Utils.sp2px(mContext, 80);
        }
        int height = Utils.sp2px(mContext, 35) * map.size()+10;
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, width, height);
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        // Outside-touch dismissal of a PopupWindow depends on it having a background drawable,
        // which is why an empty one is set before showing.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());//写在显示之前
        // 自定义view添加触摸事件
        customView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clearing the field afterwards makes the next button tap build a fresh popup
                // instead of toggling; returning false leaves the event unconsumed.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }
                return false;
            }
        });

        ListView listView = (ListView)customView.findViewById(R.id.listView);
        // The rows are the map's labels in key order, and the click handler looks codes up with
        // the clicked row's item, so that item must be the label itself.
        ArrayList list = new ArrayList<>(map.keySet());
        listView.setAdapter(new ClientPopAdapter(mContext, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("map:"+map.get(parent.getItemAtPosition(position)));
                popupwindow.dismiss();
                // Clearing the text keeps the box in step with the query below, which always sends
                // an empty search.
                et_search.setText("");
                if(filter.equals("sType")){
                    str_sType = map.get(parent.getItemAtPosition(position));
                    btn_advanced.setText(parent.getItemAtPosition(position).toString());
                    // Example: after a text search both fields are "0"; choosing the type code "4"
                    // also sets the limit to 50, so the query becomes ("", "4", "50").
                    if(str_limit.equals("0")){
                        btn_limit.setText(mContext.getResources().getString(R.string.fiftyInfo));
                        str_limit="50";
                    }
                }else{
                    str_limit = map.get(parent.getItemAtPosition(position));
                    btn_limit.setText(parent.getItemAtPosition(position).toString());
                    // Likewise, choosing a limit after a text search sets the type code to "1" and
                    // shows that label.
                    if(str_sType.equals("0")){
                        btn_advanced.setText(mContext.getResources().getString(R.string.newClient));
                        str_sType="1";
                    }
                }
                initData("", str_sType,str_limit);
            }
        });

    }
    @Override
    public void onDestroy() {
        // This pairs with the registerReceiver call in onCreate and runs before super.onDestroy.
        unregisterReceiver(ScanReceiver);//记得取消，否则要是在其他界面发出同样的信息，这个页面也会一起接收。
        super.onDestroy();
    }
}
