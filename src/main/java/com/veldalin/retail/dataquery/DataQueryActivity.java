/*
 * Shows a retail data screen of eight tab pages, each a LinearLayout, with only the page of the
 * selected tab visible. One second after start, a chain of server requests fills the pages in
 * turn: summary figures, category chart, category list, product chart, then the three monthly
 * charts and the two ratio charts. Each success callback starts the next request only while the
 * type passed down is "init", so later searches refresh just their own page. Pages one to three
 * keep a shown date text and a separate query string built from the picker. A single IndicatorView
 * is started before each request and stopped in each callback.
 */
package com.veldalin.retail.dataquery;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.RatioInfo;
import com.veldalin.retail.chart.DoubleLineChatView;
import com.veldalin.retail.chart.LineChartView;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.impl.IJsonArrayCallBack;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.impl.IRatioListCallBack;
import com.veldalin.retail.product.adapter.CpflTreeAdapter;
import com.veldalin.retail.tree.Node;
import com.veldalin.retail.tree.TreeListViewAdapter;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.DateUtil;
import com.veldalin.retail.utils.Style;
import com.veldalin.retail.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as both the tab listener and the click handler for the page-one date fields and search
 * button (tags 0 to 2) and the month and quarter buttons of pages seven and eight (tags 3 to 6).
 * Pages two and three use their own listener classes that reuse tags 0 to 2, so a tag number means
 * something different depending on which listener owns the view.
 */
public class DataQueryActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener<TabLayout.Tab>, View.OnClickListener {

    /**
     * Set to this activity in onCreate before initView runs; every resource lookup, dialog and
     * request in this class goes through it.
     */
    private Context mContext;
    private TabLayout tabLayout;
    /**
     * Page containers in the same order as the tabs added in initView. showInfo indexes them by
     * tab position, so a new tab needs a container at the matching index.
     */
    private LinearLayout v1, v2, v3, v4, v5, v6, v7, v8;

    //第一部分：基本数据查看
    private IndicatorView indicatorView;
    /**
     * Summary labels of page one, written only by getDataInfo's success callback as a caption, " :
     * " and a value.
     */
    private TextView lbl_kcTotal, lbl_updateTime, lbl_jhCount, lbl_jhTotal, lbl_jh_thCount, lbl_jh_thTotal, lbl_qtCount, lbl_qtTotal;
    private TextView lbl_fpCount, lbl_fpTotal, lbl_count, lbl_total, lbl_thCount, lbl_thTotal, lbl_th_fpCount, lbl_th_fpTotal;
    private TextView lbl_th_count, lbl_th_total;
    private TextView btn_startDate, btn_endDate;
    private Button btn_search;
    /**
     * Query dates for page one. They stay null until the user picks a date, and the page-one
     * search refuses to run while either is null; unlike pages two and three there is no default
     * range.
     */
    private String str_start, str_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dataquery);
        mContext = DataQueryActivity.this;
        // title is a view inherited from BaseActivity.
        title.setText(mContext.getResources().getString(R.string.dataQuery));
        // Created before initView and initData because every request method starts and stops this
        // indicator.
        indicatorView = new IndicatorView(mContext);
        initView();
        // The Handler is created on the main thread in onCreate, so initData and the whole request
        // chain run on the main thread one second later, after initView has looked up every view
        // the callbacks write to.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                initData();
            }

        }, 1000);
        System.out.println("start------end:" + DateUtil.getTime());

    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // Tab positions 0 to 7 must line up with v1 to v8, because showInfo picks the visible page
        // by position.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.baseData)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.categroyChart)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.productChart)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.purchaseChart)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.salesChart)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.withdrawChart)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.saleTongbi)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.salehuanbi)));
        // Registered after the tabs are added, so TabLayout's automatic selection of the first
        // added tab does not reach onTabSelected; the start-up visibility of the pages is whatever
        // the layout gives them.
        tabLayout.addOnTabSelectedListener(DataQueryActivity.this);

        // Each createVn looks up the views of one page and wires its listeners; they run before
        // any data arrives, so the charts start empty.
        createV1();
        createV2();
        createV3();
        createV4();
        createV5();
        createV6();
        createV7();
        createV8();


    }

    private void createV1() {
        v1 = (LinearLayout) findViewById(R.id.v1);
        lbl_updateTime = (TextView) findViewById(R.id.lbl_updateTime);
        lbl_kcTotal = (TextView) findViewById(R.id.lbl_kcTotal);
        lbl_jhCount = (TextView) findViewById(R.id.lbl_jhCount);
        lbl_jhTotal = (TextView) findViewById(R.id.lbl_jhTotal);
        lbl_jh_thCount = (TextView) findViewById(R.id.lbl_jh_thCount);
        lbl_jh_thTotal = (TextView) findViewById(R.id.lbl_jh_thTotal);
        lbl_qtCount = (TextView) findViewById(R.id.lbl_qtCount);
        lbl_qtTotal = (TextView) findViewById(R.id.lbl_qtTotal);
        lbl_fpCount = (TextView) findViewById(R.id.lbl_fpCount);
        lbl_fpTotal = (TextView) findViewById(R.id.lbl_fpTotal);
        lbl_count = (TextView) findViewById(R.id.lbl_count);
        lbl_total = (TextView) findViewById(R.id.lbl_total);
        lbl_thCount = (TextView) findViewById(R.id.lbl_thCount);
        lbl_thTotal = (TextView) findViewById(R.id.lbl_thTotal);
        lbl_th_fpCount = (TextView) findViewById(R.id.lbl_th_fpCount);
        lbl_th_fpTotal = (TextView) findViewById(R.id.lbl_th_fpTotal);
        lbl_th_count = (TextView) findViewById(R.id.lbl_th_count);
        lbl_th_total = (TextView) findViewById(R.id.lbl_th_total);

        // One drawable instance is shared by both date fields. setCompoundDrawables draws with the
        // drawable's own bounds, so the 30 by 30 pixel bounds must be set first or the icon would
        // not appear at a usable size.
        Drawable rightDrawable = mContext.getResources().getDrawable(R.mipmap.calendar);
        rightDrawable.setBounds(0, 0, 30, 30);
        btn_startDate = (TextView) findViewById(R.id.startDate);
        btn_startDate.setCompoundDrawables(null, null, rightDrawable, null);
        btn_startDate.setOnClickListener(this);
        // Tags 0, 1 and 2 are parsed back to ints in onClick to tell start date, end date and
        // search apart.
        btn_startDate.setTag(0);
        btn_endDate = (TextView) findViewById(R.id.endDate);
        btn_endDate.setCompoundDrawables(null, null, rightDrawable, null);
        btn_endDate.setOnClickListener(this);
        btn_endDate.setTag(1);
        btn_search = (Button) findViewById(R.id.search);
        btn_search.setOnClickListener(this);
        btn_search.setTag(2);
    }

    //第二部分：产品分类销售额走势
    private TextView v2_lbl;
    private TextView v2_btn_startDate, v2_btn_endDate;
    private Button v2_btn_search;
    private String v2_str_start, v2_str_end;
    private LineChartView cChartView;

    /**
     * Sets up the category trend page with a default range from the first day of the month to
     * today. Both the shown text (through dateToFormatter) and the query strings are filled, so
     * search works before any date is picked.
     */
    private void createV2() {
        v2 = (LinearLayout) findViewById(R.id.v2);
        v2_lbl = (TextView) findViewById(R.id.v2_lbl);
        v2_lbl.setText(mContext.getResources().getString(R.string.cpTrend));
        cChartView = (LineChartView) findViewById(R.id.cChartView);
        // The same ruler spacing, step spacing, straight lines and table display are used for
        // every LineChartView on this screen.
        cChartView.setRulerYSpace(120);
        cChartView.setStepSpace(44);
        cChartView.setCubePoint(false);
        cChartView.setShowTable(true);

        Drawable rightDrawable = mContext.getResources().getDrawable(R.mipmap.calendar);
        rightDrawable.setBounds(0, 0, 30, 30);
        v2_btn_startDate = (TextView) findViewById(R.id.v2_startDate);
        v2_btn_startDate.setCompoundDrawables(null, null, rightDrawable, null);
        // Each view gets its own V2ButtonClick instance; the class keeps no state, so they behave
        // the same.
        v2_btn_startDate.setOnClickListener(new V2ButtonClick());
        v2_btn_startDate.setTag(0);
        v2_btn_startDate.setText(Utils.dateToFormatter(Utils.getFirstDayOfMonth()));
        v2_btn_endDate = (TextView) findViewById(R.id.v2_endDate);
        v2_btn_endDate.setCompoundDrawables(null, null, rightDrawable, null);
        v2_btn_endDate.setOnClickListener(new V2ButtonClick());
        v2_btn_endDate.setTag(1);
        v2_btn_endDate.setText(Utils.dateToFormatter(Utils.getToday()));
        v2_btn_search = (Button) findViewById(R.id.v2_search);
        v2_btn_search.setOnClickListener(new V2ButtonClick());
        v2_btn_search.setTag(2);
        v2_str_start = Utils.getFirstDayOfMonth();
        v2_str_end = Utils.getToday();

    }

    /**
     * Tag 0 opens a picker for the start date, tag 1 for the end date, and tag 2 reloads the
     * category chart. The picker always opens on today's date, not on the value already shown.
     */
    private class V2ButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int tag = Integer.parseInt(v.getTag().toString());
            Calendar calendar;
            switch (tag) {
                case 0:
                    calendar = Calendar.getInstance();
                    // DatePicker months are zero based, hence month + 1: choosing the third month
                    // delivers 2, which is shown and stored as month 3. The shown text uses dashes
                    // while the stored query string joins year, month and day without separators.
                    new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {//修改日历控件的年，月、日
                            System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);
                            v2_btn_startDate.setText(year + "-" + Utils.getTodayFormat((month + 1)) + "-" + Utils.getTodayFormat(dayOfMonth));
                            v2_str_start = year + Utils.getTodayFormat((month + 1)) + Utils.getTodayFormat(dayOfMonth);
                            System.out.println("str_yEntryDate:" + v2_str_start);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case 1:
                    calendar = Calendar.getInstance();
                    new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {//修改日历控件的年，月、日
                            System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);
                            v2_btn_endDate.setText(year + "-" + Utils.getTodayFormat((month + 1)) + "-" + Utils.getTodayFormat(dayOfMonth));
                            v2_str_end = year + Utils.getTodayFormat((month + 1)) + Utils.getTodayFormat(dayOfMonth);
                            System.out.println("str_yEntryDate:" + str_end);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case 2:
                    // The fields were filled in createV2, so this branch only matters if those
                    // defaults come back null.
                    if (v2_str_start == null || v2_str_end == null) {
                        MToast.makeText(mContext, mContext.getResources().getString(R.string.noDate));
                    } else {
                        // Passes "" instead of "init", so only the category chart is refreshed and
                        // the request chain is not restarted.
                        getCategory(v2_str_start, v2_str_end, "");
                    }
                    break;
            }

        }
    }


    //第三部分：产品销售额走势
    private TextView v3_lbl;
    /**
     * Shows the name of the chosen category, while str_category holds the matching code sent with
     * the product query.
     */
    private TextView btn_category;
    private TextView v3_btn_startDate, v3_btn_endDate;
    private Button v3_btn_search;
    private String v3_str_start, v3_str_end;
    private PopupWindow popupwindow;
    /**
     * Replaced as a whole by the category request in getCategory; until that returns it is empty,
     * and the dropdown built from it shows no rows.
     */
    public ArrayList<Node> treeList = new ArrayList<Node>();
    private LineChartView pChartView;
    /**
     * Null until the category list arrives or the user picks a node; page three's search passes it
     * as it is.
     */
    private String str_category;

    private void createV3() {
        v3 = (LinearLayout) findViewById(R.id.v3);
        v3_lbl = (TextView) findViewById(R.id.v3_lbl);
        v3_lbl.setText(mContext.getResources().getString(R.string.cpTrend) + "(" + mContext.getResources().getString(R.string.unit) + ")");
        pChartView = (LineChartView) findViewById(R.id.pChartView);
        pChartView.setRulerYSpace(120);
        pChartView.setStepSpace(44);
        pChartView.setCubePoint(false);
        pChartView.setShowTable(true);

        Drawable rightDrawable = mContext.getResources().getDrawable(R.mipmap.calendar);
        rightDrawable.setBounds(0, 0, 30, 30);

        btn_category = (TextView) findViewById(R.id.category);
        btn_category.setOnClickListener(new CategoryOnClick());

        v3_btn_startDate = (TextView) findViewById(R.id.v3_startDate);
        v3_btn_startDate.setCompoundDrawables(null, null, rightDrawable, null);
        v3_btn_startDate.setOnClickListener(new V3ButtonClick());
        v3_btn_startDate.setTag(0);
        v3_btn_startDate.setText(Utils.dateToFormatter(Utils.getFirstDayOfMonth()));
        v3_btn_endDate = (TextView) findViewById(R.id.v3_endDate);
        v3_btn_endDate.setCompoundDrawables(null, null, rightDrawable, null);
        v3_btn_endDate.setOnClickListener(new V3ButtonClick());
        v3_btn_endDate.setTag(1);
        v3_btn_endDate.setText(Utils.dateToFormatter(Utils.getToday()));
        v3_btn_search = (Button) findViewById(R.id.v3_search);
        v3_btn_search.setOnClickListener(new V3ButtonClick());
        v3_btn_search.setTag(2);
        v3_str_start = Utils.getFirstDayOfMonth();
        v3_str_end = Utils.getToday();

    }

    /**
     * 选择分类监听*
     */
    private class CategoryOnClick implements View.OnClickListener {

        /**
         * Toggles the category dropdown. A missing or hidden popup is rebuilt from scratch, which
         * gives an adapter over the current treeList, and shown below the tapped view; a visible
         * one is dismissed.
         */
        @Override
        public void onClick(View v) {
            // Hides the soft keyboard before the dropdown covers the screen.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btn_category.getWindowToken(), 0); //强制隐藏键盘
            if (popupwindow == null || !popupwindow.isShowing()) {
                try {
                    initmPopupWindowView(v);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                popupwindow.showAsDropDown(v, 0, 0);
            } else {
                popupwindow.dismiss();
            }
        }
    }

    /**
     * 填充自定义下拉框显示内容*
     */
    public void initmPopupWindowView(View v) throws IllegalAccessException {
        // 加载popupWindow的布局文件
        View contentView = getLayoutInflater().inflate(R.layout.activity_client_pop_list, null, false);
        // The popup spans the full display width, and its height is the display height minus the
        // action bar height minus 25 pixels. For example, a 1920-pixel display with a 168-pixel
        // action bar gives a 1727-pixel popup.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // getSupportActionBar must return a bar here, since its height is read on the next line.
        ActionBar actionBar = getSupportActionBar();
        int actionBarHeight = actionBar.getHeight();
        popupwindow = new PopupWindow(contentView, width, height - actionBarHeight - 25);
        popupwindow.setOutsideTouchable(true);
        // Focusable plus the background drawable set below let the back key and outside touches
        // close the popup.
        popupwindow.setFocusable(true);
        // 使其聚集
        // 设置允许在外点击消失
        popupwindow.setBackgroundDrawable(new BitmapDrawable());// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景

        // Fires for touches on the content that no child view handles, such as the empty area
        // under the list. It dismisses the popup and clears the field so the next category tap
        // builds a new one. Returning false leaves the event unconsumed.
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (popupwindow != null && popupwindow.isShowing()) {
                    popupwindow.dismiss();
                    popupwindow = null;
                }

                return false;
            }
        });

        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        // The adapter wraps the treeList reference held at this moment, so a later replacement of
        // treeList only shows up when the popup is rebuilt.
        CpflTreeAdapter adapter = new CpflTreeAdapter<Node>(listView, mContext, treeList, 10);
        listView.setAdapter(adapter);
        // A node is chosen when it reports itself as not expanded, or as expanded but a leaf. Its
        // code goes to str_category and its name to the button. Clicking an expanded node with
        // children does nothing here.
        adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                if (!node.isExpand()) {
                    str_category = node.getCode();
                    btn_category.setText(node.getName());
                    // Dismissing without clearing popupwindow is enough for the toggle, because
                    // CategoryOnClick rebuilds whenever the popup is not showing.
                    popupwindow.dismiss();

                } else if (node.isLeaf()) {
                    str_category = node.getCode();
                    btn_category.setText(node.getName());
                    popupwindow.dismiss();
                }
            }
        });
    }

    /**
     * Same scheme as V2ButtonClick but for the product chart page: tags 0 and 1 pick dates, tag 2
     * reloads the product chart with the chosen category.
     */
    private class V3ButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int tag = Integer.parseInt(v.getTag().toString());
            Calendar calendar;
            switch (tag) {
                case 0:
                    calendar = Calendar.getInstance();
                    new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {//修改日历控件的年，月、日
                            System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);
                            v3_btn_startDate.setText(year + "-" + Utils.getTodayFormat((month + 1)) + "-" + Utils.getTodayFormat(dayOfMonth));
                            // Stored without separators, the same form used for page two's query
                            // strings.
                            v3_str_start = year + Utils.getTodayFormat((month + 1)) + Utils.getTodayFormat(dayOfMonth);
                            System.out.println("str_yEntryDate:" + v2_str_start);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case 1:
                    calendar = Calendar.getInstance();
                    new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {//修改日历控件的年，月、日
                            System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);
                            v3_btn_endDate.setText(year + "-" + Utils.getTodayFormat((month + 1)) + "-" + Utils.getTodayFormat(dayOfMonth));
                            v3_str_end = year + Utils.getTodayFormat((month + 1)) + Utils.getTodayFormat(dayOfMonth);
                            System.out.println("str_yEntryDate:" + str_end);
                        }
                    }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
                case 2:
                    if (v3_str_start == null || v3_str_end == null) {
                        MToast.makeText(mContext, mContext.getResources().getString(R.string.noDate));
                    } else {
                        // Passes "" as the type so the purchase, sales and later charts are not
                        // reloaded.
                        getProductInfo(v3_str_start, v3_str_end, str_category,"");
                    }
                    break;
            }

        }
    }

    //第四部分：进货金额走势
    private TextView v4_lbl;
    /**
     * Pages four to six have no date or search controls; their charts are filled only by the
     * start-up chain, which sends empty dates and category.
     */
    private LineChartView jChartView;

    private void createV4() {
        v4 = (LinearLayout) findViewById(R.id.v4);
        v4_lbl = (TextView) findViewById(R.id.v4_lbl);
        v4_lbl.setText(mContext.getResources().getString(R.string.jhTrend) + "(" + mContext.getResources().getString(R.string.unit) + ")");
        jChartView = (LineChartView) findViewById(R.id.jChartView);
        jChartView.setRulerYSpace(120);
        jChartView.setStepSpace(44);
        jChartView.setCubePoint(false);
        jChartView.setShowTable(true);

    }

    //第五部分：销售金额走势
    private TextView v5_lbl;
    private LineChartView sChartView;

    private void createV5() {
        v5 = (LinearLayout) findViewById(R.id.v5);
        v5_lbl = (TextView) findViewById(R.id.v5_lbl);
        v5_lbl.setText(mContext.getResources().getString(R.string.xsTrend) + "(" + mContext.getResources().getString(R.string.unit) + ")");
        sChartView = (LineChartView) findViewById(R.id.sChartView);
        sChartView.setRulerYSpace(120);
        sChartView.setStepSpace(44);
        sChartView.setCubePoint(false);
        sChartView.setShowTable(true);
    }

    //第六部分：退货金额走势
    private TextView v6_lbl;
    private LineChartView tChartView;

    private void createV6() {
        v6 = (LinearLayout) findViewById(R.id.v6);
        v6_lbl = (TextView) findViewById(R.id.v6_lbl);
        v6_lbl.setText(mContext.getResources().getString(R.string.thTrend) + "(" + mContext.getResources().getString(R.string.unit) + ")");
        tChartView = (LineChartView) findViewById(R.id.tChartView);
        tChartView.setRulerYSpace(120);
        tChartView.setStepSpace(44);
        tChartView.setCubePoint(false);
        tChartView.setShowTable(true);
    }

    //第七部分：同比分析
    private DoubleLineChatView yChart;
    /**
     * Month and quarter buttons use tags 3 and 4 and reach this activity's onClick; btnStyle
     * restyles them.
     */
    private TextView v7_btn_sMonth, v7_btn_sQuarter, v7_lbl_mtitle1, v7_lbl_mtitle2;


    private void createV7() {
        v7 = (LinearLayout) findViewById(R.id.v7);
        yChart = (DoubleLineChatView) findViewById(R.id.yChart);

        v7_btn_sMonth = (TextView) findViewById(R.id.v7_btn_sMonth);
        v7_btn_sMonth.setOnClickListener(this);
        v7_btn_sMonth.setTag(3);
        v7_btn_sQuarter = (TextView) findViewById(R.id.v7_btn_sQuarter);
        v7_btn_sQuarter.setOnClickListener(this);
        v7_btn_sQuarter.setTag(4);
        v7_lbl_mtitle1 = (TextView) findViewById(R.id.v7_lbl_mtitle1);
        v7_lbl_mtitle2 = (TextView) findViewById(R.id.v7_lbl_mtitle2);
    }

    //第八部分：环比分析
    private DoubleLineChatView mChart;
    /**
     * Tags 5 and 6 route to the same monthly and quarterly requests as tags 3 and 4.
     */
    private TextView v8_btn_sMonth, v8_btn_sQuarter, v8_lbl_mtitle1, v8_lbl_mtitle2;


    private void createV8() {
        v8 = (LinearLayout) findViewById(R.id.v8);
        mChart = (DoubleLineChatView) findViewById(R.id.mChart);

        v8_btn_sMonth = (TextView) findViewById(R.id.v8_btn_sMonth);
        v8_btn_sMonth.setOnClickListener(this);
        v8_btn_sMonth.setTag(5);
        v8_btn_sQuarter = (TextView) findViewById(R.id.v8_btn_sQuarter);
        v8_btn_sQuarter.setOnClickListener(this);
        v8_btn_sQuarter.setTag(6);
        v8_lbl_mtitle1 = (TextView) findViewById(R.id.v8_lbl_mtitle1);
        v8_lbl_mtitle2 = (TextView) findViewById(R.id.v8_lbl_mtitle2);
    }

    /**
     * Empty dates and the "init" type start the full chain that fills every page in order.
     */
    private void initData() {
        getDataInfo("", "","init");
    }

    /**
     * Fills page one from one JSON object. Counts are shown as strings as received, and amounts
     * pass through stringToDealMoneyString. A missing key throws JSONException, which stops the
     * remaining labels and also skips the rest of the start-up chain, because that call sits at
     * the end of the same try block.
     */
    private void getDataInfo(String startDate, String endDate, final String type) {
        indicatorView.start();
        Apis.getDataInfoHttp(mContext, startDate, endDate, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                indicatorView.stop();
                System.out.println("jsonObject:" + jsonObject);
                try {
                    lbl_updateTime.setText(mContext.getResources().getString(R.string.updateTime) + " : " + jsonObject.getString("LastSync"));
                    lbl_kcTotal.setText(mContext.getResources().getString(R.string.kcTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("Inventory")));

                    lbl_jhCount.setText(mContext.getResources().getString(R.string.jhCount) + " : " + jsonObject.getString("JHcount"));
                    lbl_jhTotal.setText(mContext.getResources().getString(R.string.jhTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("JHAmount")));
                    lbl_jh_thCount.setText(mContext.getResources().getString(R.string.thCount) + " : " + jsonObject.getString("JHTcount"));
                    lbl_jh_thTotal.setText(mContext.getResources().getString(R.string.thTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("JHTAmount")));
                    lbl_qtCount.setText(mContext.getResources().getString(R.string.qtCount) + " : " + jsonObject.getString("LDcount"));
                    lbl_qtTotal.setText(mContext.getResources().getString(R.string.qtTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("LDAmount")));
                    lbl_fpCount.setText(mContext.getResources().getString(R.string.fpCount) + " : " + jsonObject.getString("FPcount"));
                    lbl_fpTotal.setText(mContext.getResources().getString(R.string.fpTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("FPAmount")));
                    lbl_count.setText(mContext.getResources().getString(R.string.dCount) + " : " + jsonObject.getString("XScount"));
                    lbl_total.setText(mContext.getResources().getString(R.string.dTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("XSAmount")));

                    lbl_thCount.setText(mContext.getResources().getString(R.string.thCount) + " : " + jsonObject.getString("LDTcount"));
                    lbl_thTotal.setText(mContext.getResources().getString(R.string.thTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("LDTAmount")));
                    lbl_th_fpCount.setText(mContext.getResources().getString(R.string.fpCount) + " : " + jsonObject.getString("FPTcount"));
                    lbl_th_fpTotal.setText(mContext.getResources().getString(R.string.fpTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("FPTAmount")));
                    lbl_th_count.setText(mContext.getResources().getString(R.string.dCount) + " : " + jsonObject.getString("XSTcount"));
                    lbl_th_total.setText(mContext.getResources().getString(R.string.dTotal) + " : " + Utils.stringToDealMoneyString(jsonObject.getDouble("XSTAmount")));

                    // Only the start-up call goes on to the category chart; a page-one search
                    // (type "") refreshes page one alone.
                    if(type.equals("init")){
                        getCategory(Utils.getFirstDayOfMonth(), Utils.getToday(),"init");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * Loads the category trend chart for the given range. On start-up it then fetches the category
     * tree, takes the first node as the default category and continues with the product chart. An
     * empty tree or a failed category request ends the chain here, leaving the product, monthly
     * and ratio charts empty.
     */
    private void getCategory(String startDate, String endDate, final String type) {
        indicatorView.start();
        Apis.getDataQueryChartHttp(mContext, "FL", startDate, endDate, "", new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                indicatorView.stop();
                setChart(jsonArray,cChartView);
                if(type.equals("init")){
                    //获取分类信息
                    Apis.getCategorieHttp(mContext, new IArrayListCallBack() {
                        @Override
                        public void onSuccess(ArrayList arrayList) {
                            // Replaces the list that the category dropdown will use the next time
                            // it is built.
                            treeList = arrayList;
                            if(treeList.size() > 0){
                                Node node = treeList.get(0);
                                btn_category.setText(node.getName());
                                str_category = node.getCode();
                                // Passes "init" so the product callback keeps the chain going.
                                getProductInfo(Utils.getFirstDayOfMonth(), Utils.getToday(), node.getCode(),"init");
                            }

                        }

                        @Override
                        public void onFail() {

                        }
                    });

                }
            }

            @Override
            public void onFail() {

                indicatorView.stop();
            }
        });

    }

    /**
     * Loads the product trend chart for one category code; only the "init" type continues to the
     * purchase chart.
     */
    private void getProductInfo(String startDate, String endDate, String category, final String type) {
        indicatorView.start();
        Apis.getDataQueryChartHttp(mContext, "CP", startDate, endDate, category, new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                indicatorView.stop();
                System.out.println("jsonArray:" + jsonArray);
                setChart(jsonArray,pChartView);
                if(type.equals("init")){
                    getPurchaseInfo();

                }
            }

            @Override
            public void onFail() {

                indicatorView.stop();
            }
        });
    }

    /**
     * Called only from the start-up chain. It sends empty dates and category and always continues
     * to the sales chart on success. On failure the chain stops and the later charts stay empty.
     */
    private void getPurchaseInfo() {
        indicatorView.start();
        Apis.getDataQueryChartHttp(mContext, "JH", "", "", "",new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                indicatorView.stop();
                System.out.println("jsonArray:" + jsonArray);
                setChart(jsonArray,jChartView);
                getSalesInfo();
            }

            @Override
            public void onFail() {

                indicatorView.stop();
            }
        });
    }

    /**
     * Next link of the chain: fills the sales chart and then asks for the next chart.
     */
    private void getSalesInfo() {
        indicatorView.start();
        Apis.getDataQueryChartHttp(mContext, "XS", "", "", "",new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                indicatorView.stop();
                System.out.println("jsonArray:" + jsonArray);
                setChart(jsonArray,sChartView);
                getRestoreInfo();
            }

            @Override
            public void onFail() {

                indicatorView.stop();
            }
        });
    }

    /**
     * Last line-chart link; on success it starts the monthly ratio request, which ends the chain.
     */
    private void getRestoreInfo() {
        indicatorView.start();
        Apis.getDataQueryChartHttp(mContext, "TH","","","", new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                indicatorView.stop();
                System.out.println("jsonArray:" + jsonArray);
                setChart(jsonArray,tChartView);
                getAnalysis("1");
            }

            @Override
            public void onFail() {

                indicatorView.stop();
            }
        });
    }

    /**
     * One request returns both series. yearOnYearList feeds the year-on-year chart (tab 7) and
     * ringRatioList the period-on-period chart (tab 8). So a month/quarter button on either tab
     * switches both charts and both button pairs. Type "1" is monthly, "2" is quarterly.
     */
    private void getAnalysis(final String type) {
        indicatorView.start();
        // DataQueryActivity.this is the same object as mContext.
        Apis.getDataQueryBarChartHttp(DataQueryActivity.this, type, new IRatioListCallBack() {
            @Override
            public void onSuccess(ArrayList ringRatioList, ArrayList yearOnYearList) {
                indicatorView.stop();
                // Each setBarChart call also restyles the buttons with the same type, so calling
                // it twice gives the same result as calling it once.
                setBarChart(yearOnYearList,type,yChart);
                setBarChart(ringRatioList,type,mChart);

            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * Turns the ratio list into six parallel arrays, one slot per RatioInfo, and hands them to the
     * chart. An empty list gives empty arrays.
     */
    private void setBarChart(ArrayList ratioList, String type,DoubleLineChatView chartView) {
        String[] months = new String[ratioList.size()];
        String[] remarks = new String[ratioList.size()];
        String[] sRemarks = new String[ratioList.size()];
        String[] salesRemarks = new String[ratioList.size()];
        double[] sales = new double[ratioList.size()];
        double[] sSales = new double[ratioList.size()];
        for (int i = 0; i < ratioList.size(); i++) {
            RatioInfo ratioInfo = (RatioInfo) ratioList.get(i);
            // Monthly dates arrive as yyyyMM and are shown as yyyy-MM. A date of "0", and every
            // quarterly date, is shown exactly as received.
            if(type.equals("1") && !ratioInfo.getDate().equals("0")){
                SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
                Date date = null;
                try {
                    date = format.parse(ratioInfo.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                months[i] = format1.format(date);
            }else{
                months[i] = ratioInfo.getDate();
            }

            sales[i] = ratioInfo.getAmount();
            sSales[i] = ratioInfo.getsAmount();
            // Ratio shown with two decimals and a percent sign; a ratio of 12.5 gives "12.50%".
            remarks[i] = String.format("%.2f", ratioInfo.getRatio()) + "%";
            // Amount and quantity are each divided by 10000 and shown with two decimals, the
            // quantity in parentheses on a second line. An amount of 123456 and a quantity of
            // 25000 give "12.35" over "(2.50)".
            salesRemarks[i] = String.format("%.2f", ratioInfo.getAmount() / 10000.0) + "\n" + "(" + String.format("%.2f", ratioInfo.getQuantity() / 10000.0) + ")";
            sRemarks[i] = String.format("%.2f", ratioInfo.getsAmount() / 10000.0) + "\n" + "(" + String.format("%.2f", ratioInfo.getsQuantity() / 10000.0) + ")";
        }

        chartView.requestLayout();
        // The s-series is passed ahead of the plain series in both the value pair and the remark
        // pair; keep the two pairs in step if either order changes.
        chartView.setData(sSales, sales, months, remarks, sRemarks, salesRemarks);
        chartView.start();
        // Keeps the buttons of both pages in step with the type that was loaded, since one request
        // updates both charts.
        btnStyle(type);

    }

    /**
     * Type "1" highlights the month buttons on pages seven and eight; any other value highlights
     * the quarter buttons. It also switches page eight's column titles between month and quarter
     * wording.
     */
    private void btnStyle(String type) {
        if (type.equals("1")) {
            v8_lbl_mtitle1.setText(mContext.getResources().getString(R.string.lastMonth));
            v8_lbl_mtitle2.setText(mContext.getResources().getString(R.string.month));
            //月环比按钮样式
            Style.product_selectBtn(v7_btn_sMonth);
            Style.product_deSelectBtn(v7_btn_sQuarter);
            Style.product_selectBtn(v8_btn_sMonth);
            Style.product_deSelectBtn(v8_btn_sQuarter);


        } else {
            v8_lbl_mtitle1.setText(mContext.getResources().getString(R.string.lastQuarter));
            v8_lbl_mtitle2.setText(mContext.getResources().getString(R.string.quarter));
            //季度环比按钮样式
            Style.product_selectBtn(v7_btn_sQuarter);
            Style.product_deSelectBtn(v7_btn_sMonth);
            Style.product_selectBtn(v8_btn_sQuarter);
            Style.product_deSelectBtn(v8_btn_sMonth);

        }
    }

    /**
     * Builds one chart point per JSON element and replaces the chart data only after the whole
     * array is read. A JSONException or ParseException on any element aborts the loop, and the
     * chart keeps its previous data.
     */
    private void setChart(JSONArray jsonArray,LineChartView chartView) {
        // Carries the previous element's Amount into the next iteration for the percent change
        // below.
        float lastAmount = 0;
        try {
            List<LineChartView.Data> data = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                // A missing "count" key throws JSONException here, before the point is built.
                System.out.println("json:" + json.getString("count"));
                String time = "";
                // Compares by reference: the category and product charts show "time" as received,
                // and every other LineChartView expects yyyyMM and shows yyyy-MM.
                if(chartView != cChartView && chartView != pChartView){
                    SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM");
                    Date date = format.parse(json.getString("time"));
                    time = format1.format(date);
                }else{
                    time = json.getString("time");
                }
                LineChartView.Data entity = new LineChartView.Data();
                // getInt drops the fraction, so an Amount of 1234.56 is plotted at 1234, while the
                // label uses the full value.
                entity.setyValue(json.getInt("Amount"));
                entity.setxValue(time);
                entity.setpValue(String.format("%.2f",json.getDouble("Amount")));
                float currentAmount = (float) json.getDouble("Amount");
                float increase = 0;
                // Change against the previous point in percent. The first point has no predecessor
                // and shows 0, as does one after a zero amount. For example, previous 200 and
                // current 250 give 25.00%.
                if (i > 0 && lastAmount != 0) {
                    increase = ((currentAmount - lastAmount) / lastAmount) * 100;
                }
                lastAmount = (float) json.getDouble("Amount");
                // The label has three lines: Amount divided by 10000, count divided by 10000 in
                // parentheses, and the percent change. With Amount 250000, count 1200 and a
                // previous Amount of 200000 it reads "25.00", "(0.12)", "25.00%".
                entity.setpValue(String.format("%.2f",currentAmount / 10000) + "\r\n("
                        + String.format("%.2f",json.getInt("count") / 10000.0) + ")\r\n" + String.format("%.2f",increase) + "%");
                data.add(entity);

            }
            // An empty array still calls setData, with an empty list.
            chartView.setData(data);
        }catch (JSONException e1) {
            e1.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows only the page at the given index; an index outside 0 to 7 hides every page.
     */
    private void showInfo(int position) {
        LinearLayout[] view = {v1, v2, v3, v4, v5, v6, v7, v8};
        for (int i = 0; i < view.length; i++) {
            if (i != position) {
                view[i].setVisibility(View.GONE);
            } else {
                view[i].setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tab position maps straight to the page index.
        showInfo(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    /**
     * Only logs here; nothing is reloaded or rebuilt.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        System.out.println("调用");
    }


    /**
     * Sets the JVM default locale to "it" and this activity's resource configuration to
     * Locale.ITALY, then pushes the configuration to the Resources. Text already set on views
     * stays as it is until it is set again.
     */
    public void toItalian() {
        System.out.println("getResources().getConfiguration().locale:"+getResources().getConfiguration().locale);
        Locale locale = new Locale("it");
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        configuration.locale = Locale.ITALY;
        getResources().updateConfiguration(configuration, dm);
    }

    /**
     * Dismisses the indicator when the screen stops, so it does not stay up over another screen
     * while a request is still running.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (indicatorView.isShowing()) {
            indicatorView.dismiss();
        }
    }

    /**
     * Tags 0 to 2 belong to page one. Tags 3 and 5 both load monthly data and tags 4 and 6 both
     * load quarterly data, because one request fills the charts of pages seven and eight together.
     */
    @Override
    public void onClick(View v) {
        int tag = Integer.parseInt(v.getTag().toString());
        Calendar calendar;
        // Any tag outside 0 to 6 falls through the switch and does nothing.
        switch (tag) {
            case 0:
                calendar = Calendar.getInstance();
                // Opens on today's date; the chosen date is shown with dashes and stored without
                // them for the query.
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {//修改日历控件的年，月、日
                        System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);
                        btn_startDate.setText(year + "-" + Utils.getTodayFormat((month + 1)) + "-" + Utils.getTodayFormat(dayOfMonth));
                        str_start = year + Utils.getTodayFormat((month + 1)) + Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:" + str_start);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case 1:
                calendar = Calendar.getInstance();
                new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {//修改日历控件的年，月、日
                        System.out.println("年-->" + year + "月-->" + month + "日-->" + dayOfMonth);
                        btn_endDate.setText(year + "-" + Utils.getTodayFormat((month + 1)) + "-" + Utils.getTodayFormat(dayOfMonth));
                        str_end = year + Utils.getTodayFormat((month + 1)) + Utils.getTodayFormat(dayOfMonth);
                        System.out.println("str_yEntryDate:" + str_end);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case 2:
                System.out.println("str_start:" + str_start + "=======str_end:" + str_end);
                // Both dates must be picked first, since page one has no default range.
                if (str_start == null || str_end == null) {
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.noDate));
                } else {
                    // Passes "" so only the summary labels reload and the rest of the chain is not
                    // started.
                    getDataInfo(str_start, str_end, "");
                }

                break;
            case 3:
                getAnalysis("1");
                break;
            case 4:
                getAnalysis("2");
                break;
            case 5:
                getAnalysis("1");
                break;
            case 6:
                getAnalysis("2");
                break;
        }
    }
}
