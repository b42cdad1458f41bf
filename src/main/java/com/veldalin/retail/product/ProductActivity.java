/*
 * Shows a grid of products for one category or one search, with a drop-down category tree opened
 * from the action bar title. onCreate builds the action bar and views, applies Account.language,
 * then fetches the category tree. The first node of that tree names the title, and its code loads
 * products through initData with type "1"; the search box and scan results load with type "2"
 * instead. Every load replaces dataList, which the grid adapter, imageClick and the edit receiver
 * all index by the same row positions. Two receivers registered in onCreate and removed in
 * onDestroy let other screens push row edits and scan results back into this screen.
 */
package com.veldalin.retail.product;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.giusy.component.MToast;
import com.veldalin.retail.R;
import com.veldalin.retail.bean.Account;
import com.veldalin.retail.bean.ProductInfo;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.product.adapter.CpflTreeAdapter;
import com.veldalin.retail.product.adapter.ProductAdapter;
import com.veldalin.retail.tree.Node;
import com.veldalin.retail.tree.TreeListViewAdapter;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ListViewHelper;
import com.veldalin.retail.utils.ScanActivity;

import java.util.ArrayList;
import java.util.Locale;

public class ProductActivity extends AppCompatActivity implements View.OnKeyListener,View.OnClickListener,ProductAdapter.OnImageClickListener{
    public GridView mGridView;
    public ProductAdapter adapter;
    public TextView title;
    public ImageView btn_scan;
    public EditText et_search;
    public ImageView back;
    public ImageView home;
    public ImageView add;
    /**
     * Holds the category tree from getCategorieHttp. It starts empty, so opening the drop-down
     * before that call returns shows an empty tree.
     */
    public ArrayList<Node> treeList=new ArrayList<>();
    /**
     * Products of the current load. Each successful initData replaces this list rather than
     * merging into it, so a row position taken earlier refers to the list that was on screen at
     * that time.
     */
    public ArrayList<ProductInfo> dataList=new ArrayList<ProductInfo>();
    public RelativeLayout RlParent;
    private Context mContext;
    /**
     * Null until the title is first tapped. The touch listener on the popup's content sets it back
     * to null after dismissing it.
     */
    private PopupWindow popupwindow;
    public TextView right;
    public SwipeRefreshLayout mSwipeLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        mContext=this;
        setCustomActionBar();
        // Applies the stored language to this activity's resources; updateLanguage explains when
        // this returns without changing anything.
        updateLanguage(this,Account.language);
        initView();
        if(mSwipeLayout != null){
            // The spinner is switched on through post so it runs after the current layout pass; a
            // direct setRefreshing(true) this early in onCreate may not show.
            mSwipeLayout.post(new Runnable(){
                @Override
                public void run(){
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        // Every category result ends the spinner. On success with an empty list the title keeps
        // its layout text and no product load starts.
        Apis.getCategorieHttp(mContext, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                mSwipeLayout.setRefreshing(false);
                treeList=list;
                if(treeList.size()>0){
                    Node node=treeList.get(0);
                    title.setText(node.getName());
                    initData("1",node.getCode());
                }
            }

            @Override
            public void onFail() {
                mSwipeLayout.setRefreshing(false);
            }
        });


        // Both receivers are registered for the whole life of the activity, not only while it is
        // in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("product.activity.action");
        registerReceiver(broadcastReceiver, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("scan.activity.action");
        registerReceiver(ScanReceiver, filter1);
    }
    /**
     * Applies edits to one row of dataList by position, then refreshes the grid. A missing
     * position reads as 0, and an out-of-range one is ignored.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int position=intent.getIntExtra("position",0);
            if(dataList==null||position<0||position>=dataList.size()){
                return;
            }
            ProductInfo info=dataList.get(position);
            info.setBarcode(intent.getStringExtra("barcode"));
            info.setCode(intent.getStringExtra("code"));
            info.setNameIt(intent.getStringExtra("nameIt"));
            info.setNameCn(intent.getStringExtra("nameCn"));
            info.setsPrice(intent.getFloatExtra("sp",0));
            info.setsDiscount(intent.getFloatExtra("sc",0));
            adapter.notifyDataSetChanged();
        }
    };
    /**
     * A scan result fills the search box and runs the same type "2" search as pressing Enter.
     */
    BroadcastReceiver ScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result=intent.getStringExtra("result");
            et_search.setText(result);
            initData("2",result);
        }
    };
    private void setCustomActionBar() {
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT,
                Gravity.CENTER);
        View customActionBarView =LayoutInflater.from(this).inflate(R.layout.product_actionbar_layout,null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(customActionBarView,lp);
        title=(TextView)actionBar.getCustomView().findViewById(R.id.title);
        // The tags 0 and 1 given to the title and to btn_scan are the values onClick switches on.
        // A clicked view with a missing or non-numeric tag would fail in Integer.parseInt.
        title.setTag(0);
        title.setOnClickListener(this);
        back=(ImageView) actionBar.getCustomView().findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        home=(ImageView)actionBar.getCustomView().findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mContext,MenuActivity.class);
                // CLEAR_TOP returns to a MenuActivity already in the task and closes the
                // activities above it, including this one, instead of stacking another menu.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


        // Only the custom view is displayed; the default title and home icon are turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }
    private void initView() {
        mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
        // The pull gesture is disabled, so the spinner appears only when this class sets it during
        // a load.
        mSwipeLayout.setEnabled(false);
        mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
        RlParent=(RelativeLayout) findViewById(R.id.rl_parent);
        mGridView=(GridView)findViewById(R.id.gridView1);
        adapter=new ProductAdapter(mContext);
        adapter.setOnImageClickListener(this);
        mGridView.setAdapter(adapter);
        et_search=(EditText)findViewById(R.id.search);
        et_search.setOnKeyListener(this);
        btn_scan=(ImageView)findViewById(R.id.btn_scan);
        btn_scan.setOnClickListener(this);
        btn_scan.setTag(1);
    }

    /**
     * Type "1" loads the products of a category code, and type "2" searches by typed or scanned
     * text. Both types share the same success and failure handling.
     */
    private void initData(String type,String code) {
        if(mSwipeLayout != null){
            mSwipeLayout.post(new Runnable(){
                @Override
                public void run(){
                    mSwipeLayout.setRefreshing(true);
                }
            });
        }
        Apis.getProductHttp(mContext, type, code, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList list) {
                mSwipeLayout.setRefreshing(false);
                // The new list becomes both dataList and the adapter's data, so the grid and
                // imageClick see the same rows.
                dataList=list;
                System.out.println("list:"+list.size());
                adapter.setDatas(dataList);
                adapter.notifyDataSetChanged();
                // The keyboard is hidden after every successful load, which covers both Enter in
                // the search box and a scan result.
                InputMethodManager inputm =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                ListViewHelper.checkEmptyView(mContext,list.size(),RlParent,null);
            }

            @Override
            public void onFail() {
                // A failed load only ends the spinner and leaves the previous rows on screen.
                mSwipeLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is handled and consumed. Its key-up and every other key
        // return false and reach the EditText as usual.
        if ((keyCode == KeyEvent.KEYCODE_ENTER)&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
            System.out.println("enter:"+et_search.getText().toString());
            // Empty text starts no search; a toast with R.string.noSearch is shown instead, and
            // Enter is still consumed.
            if(!et_search.getText().toString().isEmpty()){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            initData("2",et_search.getText().toString());
            }else{
                MToast.makeText(this,getResources().getString(R.string.noSearch));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int tag=Integer.parseInt(v.getTag().toString());
        switch (tag){
            case 0:
                InputMethodManager inputm =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                // A tap on the title while the popup is showing only closes it. Otherwise a new
                // popup is built on every opening, so the tree's expansion state is not kept
                // between openings.
                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    return;
                } else {
                    try {
                        initmPopupWindowView(v);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    popupwindow.showAsDropDown(v, 0, 0);
                }
                break;
            case 1:
                startActivity(new Intent(this, ScanActivity.class));
                break;
            default:
                break;
        }
    }
    public void initmPopupWindowView(View v) throws IllegalAccessException {
        View popupView = getLayoutInflater().inflate(R.layout.activity_client_pop_list, null, false);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        ActionBar actionBar = getSupportActionBar();
        // The popup is as wide as the screen and as tall as the screen less the action bar height
        // and 25 more pixels. For example, a 1920-pixel screen with a 168-pixel action bar gives
        // 1920 - 168 - 25 = 1727.
        popupwindow =new PopupWindow(popupView, width, (height-actionBar.getHeight()-25));
        popupwindow.setOutsideTouchable(true);
        popupwindow.setFocusable(true);
        // A background drawable is set so that touches outside the popup can dismiss it.
        popupwindow.setBackgroundDrawable(new BitmapDrawable());
        // A touch that reaches the popup's root view closes the popup and clears the field.
        // Returning false leaves the event unconsumed.
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(popupwindow!=null&&popupwindow.isShowing()){
                    popupwindow.dismiss();
                    popupwindow=null;
                }
                return false;
            }
        });
        ListView listView=(ListView)popupView.findViewById(R.id.listView);
        CpflTreeAdapter treeAdapter= new CpflTreeAdapter<Node>(listView,mContext,treeList,10);
        listView.setAdapter(treeAdapter);
        treeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // A collapsed node, or an expanded leaf, loads its category with type "1", renames
                // the title and closes the popup. A tap on an expanded node that has children does
                // nothing here.
                if (!node.isExpand())
                {
                    initData("1",node.getCode());
                    title.setText(node.getName());
                    popupwindow.dismiss();
                }else if(node.isLeaf()){
                    initData("1",node.getCode());
                    title.setText(node.getName());
                    popupwindow.dismiss();
                }
            }
        });
    }

    @Override
    public void imageClick(int position) {
        // The position indexes the current dataList. The product's idno and that same position go
        // to ProductAnalysisActivity as extras.
        ProductInfo info=dataList.get(position);
        Intent intent=new Intent();
        intent.setClass(mContext, ProductAnalysisActivity.class);
        intent.putExtra("idno",info.getIdno());
        intent.putExtra("position",position);
        startActivity(intent);
    }
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static void updateLanguage(Context context, String language) {
        String current = getCurrentPhoneLanguage(context);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // An empty language leaves the configuration untouched. With "it" on an English
        // configuration, getLanguageLocale gives Locale.ITALY; since "en" differs from "it", the
        // default locale and the resources are updated. An unknown code such as "fr" gives null,
        // so the locale stays as it was and still matches current. The method then returns before
        // any update, which means conf.setLocale is only reached with a non-null locale.
        if (!TextUtils.isEmpty(language)) {
            Locale l = getLanguageLocale(language);
            if(l!=null)
                config.locale = l;

            if (current.equals(config.locale.getLanguage())) {
                return;
            }
            Locale.setDefault(config.locale);
            resources.updateConfiguration(config, dm);
            Configuration conf = context.getResources().getConfiguration();
            conf.setLocale(l);
        }
    }
    public static String getCurrentPhoneLanguage(Context context){
        // Reads the language of this context's current resources configuration, which is the value
        // updateLanguage compares against.
        return context.getResources().getConfiguration().locale.getLanguage();
    }
    /**
     * Maps only "zh", "en" and "it"; any other value, empty or null, gives null.
     */
    private static Locale getLanguageLocale(String language) {
        if (!TextUtils.isEmpty(language)) {
            if (language.equals("zh")) {
                return Locale.CHINA;
            } else if (language.equals("en")) {
                return Locale.ENGLISH;
            } else if (language.equals("it")) {
                return Locale.ITALY;
            }
        }
        return null;
    }
    @Override
    public void onDestroy() {
        // Both receivers stay registered while the scanner or the edit screens are in front.
        unregisterReceiver(ScanReceiver);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
}
