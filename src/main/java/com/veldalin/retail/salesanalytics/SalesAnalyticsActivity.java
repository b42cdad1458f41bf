/*
 * Drives a seven-panel sales dashboard: tabs switch which of seven LinearLayout panels is visible,
 * and a fixed chain of server requests, started once in onCreate, fills the panels. Each request
 * goes through Apis.getSalesAnalyticsHttp with a report code. Its success callback fills one panel
 * and then issues the next request, so base info, coupon, coupon ratio, client quantity, profit
 * ratio, price share and year report load strictly in that order, and a failed or unparsable
 * response stops the rest. The month picker reruns price share, which in turn reloads the year
 * report, and the year spinner redraws the annual panel from the stored report array. initView
 * must bind every view before any callback writes to it.
 */
package com.veldalin.retail.salesanalytics;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.chart.DoubleLineChatView;
import com.veldalin.retail.chart.PieChartView;
import com.veldalin.retail.chart.PieData;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.DateUtil;
import com.veldalin.retail.utils.MonPickerDialog;
import com.veldalin.retail.utils.Style;
import com.veldalin.retail.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the tab and spinner listeners itself, so onTabSelected switches panels and
 * onItemSelected redraws the annual figures; the remaining callbacks of both interfaces do
 * nothing.
 */
public class SalesAnalyticsActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener, AdapterView.OnItemSelectedListener {
    /**
     * Set to this activity in onCreate before initView, because createV2 and the later builders
     * read string resources through it.
     */
    private Context mContext;
    /**
     * Busy indicator started before every request and stopped in that request's success or failure
     * callback; onStop dismisses it if it is still showing.
     */
    private IndicatorView indicatorView;
    private TabLayout tabLayout;
    /**
     * Panels indexed 0 to 6 by showInfo, in the same order as the tabs added in initView.
     */
    private LinearLayout v1, v2, v3, v4, v5, v6, v7;
    //v1
    private TextView lbl_couponTotalCount, lbl_couponUsedCount, lbl_couponUnusedCount, lbl_couponExpiredCount;
    private TextView lbl_couponTotalAmount, lbl_couponUsedAmount, lbl_couponUnusedAmount, lbl_couponExpiredAmount;
    private TextView lbl_singleYQuanCount, lbl_singleSortCount, lbl_singleProductCount, lbl_singleYBatchCount, lbl_singleNBatchCount, lbl_singleNQuanCount;
    private TextView lbl_orderTotalCount, lbl_orderYCount, lbl_orderNCount;
    //v2
    private DoubleLineChatView uChartView;
    private TextView v2_lbl_title;
    //v3
    private TextView v3_lbl_title;
    private DoubleLineChatView cChartView;
    //v4
    private DoubleLineChatView qtChartView, qhChartView;
    private TextView v4_lbl, v4_title1, v4_title2, v4_btn_tongbi, v4_btn_huanbi;
    //v5
    private DoubleLineChatView ptChartView, phChartView;
    private TextView v5_lbl, v5_title1, v5_title2, v5_btn_tongbi, v5_btn_huanbi;
    //v6
    private ImageView btn_selectDate;
    private TextView lbl_month, lbl_monthAmount, lbl_monthQuantity;
    private PieChartView pieChart1;
    //v7
    private TextView lbl_purchase, lbl_purchaseReturn, lbl_sales, lbl_salesReturn, lbl_damaged, lbl_overflow, lbl_stock;
    private TextView lbl_dayTurnover, lbl_profitAmount, lbl_profitMargin, lbl_multiple, lbl_score;
    private Spinner spinner1;
    private ImageView img_score;
    /**
     * Year-report rows from the last NDBG response; onItemSelected indexes it with the spinner
     * position, so its order must match selectList.
     */
    private JSONArray dataList;
    /**
     * Year strings shown in the spinner, rebuilt from the report rows on each year-report load.
     */
    ArrayList<String> selectList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that findViewById in initView can find the panels and their
        // children.
        setContentView(R.layout.activity_sales_analytics);
        mContext = this;
        indicatorView = new IndicatorView(mContext);
        // initView binds every view before initData starts the request chain, since each success
        // callback writes straight into those fields.
        initView();
        initData();
        System.out.println("start------end:" + DateUtil.getTime());
    }

    /**
     * Adds the seven tabs in the order that showInfo maps onto v1 through v7, registers this
     * activity for tab changes, then binds each panel's views through the create methods.
     */
    private void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.baseData)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.coupon)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.offerRatio)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.guestsAmount)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.profitRatio)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.priceShare)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.annualReport)));
        tabLayout.addOnTabSelectedListener(this);
        createV1();
        createV2();
        createV3();
        createV4();
        createV5();
        createV6();
        createV7();
    }

    /**
     * Makes panel i visible and hides the other six; i is a tab position, so 0 shows v1 and 6
     * shows v7, and a value outside 0 to 6 matches no panel and hides all seven.
     */
    private void showInfo(int i) {
        LinearLayout[] linearLayouts = {v1, v2, v3, v4, v5, v6, v7};
        System.out.println();
        for (int j = 0; j < linearLayouts.length; j++) {
            if (j != i) {
                linearLayouts[j].setVisibility(View.GONE);
            } else {
                linearLayouts[j].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the base-data panel's labels, which getBaseInfo fills with coupon, single and order
     * counts.
     */
    private void createV1() {
        v1 = findViewById(R.id.v1);
        lbl_couponTotalCount = findViewById(R.id.lbl_couponTotalCount);
        lbl_couponUsedCount = findViewById(R.id.lbl_couponUsedCount);
        lbl_couponUnusedCount = findViewById(R.id.lbl_couponUnusedCount);
        lbl_couponExpiredCount = findViewById(R.id.lbl_couponExpiredCount);
        lbl_couponTotalAmount = findViewById(R.id.lbl_couponTotalAmount);
        lbl_couponUsedAmount = findViewById(R.id.lbl_couponUsedAmount);
        lbl_couponUnusedAmount = findViewById(R.id.lbl_couponUnusedAmount);
        lbl_couponExpiredAmount = findViewById(R.id.lbl_couponExpiredAmount);
        lbl_singleYQuanCount = findViewById(R.id.lbl_singleYQuanCount);
        lbl_singleSortCount = findViewById(R.id.lbl_singleSortCount);
        lbl_singleProductCount = findViewById(R.id.lbl_singleProductCount);
        lbl_singleYBatchCount = findViewById(R.id.lbl_singleYBatchCount);
        lbl_singleNBatchCount = findViewById(R.id.lbl_singleNBatchCount);
        lbl_singleNQuanCount = findViewById(R.id.lbl_singleNQuanCount);
        lbl_orderTotalCount = findViewById(R.id.lbl_orderTotalCount);
        lbl_orderYCount = findViewById(R.id.lbl_orderYCount);
        lbl_orderNCount = findViewById(R.id.lbl_orderNCount);
    }

    /**
     * Binds the coupon chart panel and titles it with the coupon string followed by the unit in
     * brackets; setBarChart later recognises uChartView by reference to pick its label style.
     */
    private void createV2() {
        v2 = findViewById(R.id.v2);
        v2_lbl_title = findViewById(R.id.v2_lbl_title);
        v2_lbl_title.setText(mContext.getResources().getString(R.string.coupon) + "(" + mContext.getResources().getString(R.string.unit) + ")");
        uChartView = findViewById(R.id.uChartView);

    }

    /**
     * Binds the offer-ratio chart panel; cChartView gets the label style with percentages and
     * document totals in setBarChart.
     */
    private void createV3() {
        v3 = findViewById(R.id.v3);
        v3_lbl_title = findViewById(R.id.v3_lbl_title);
        v3_lbl_title.setText(mContext.getResources().getString(R.string.offerRatio) + "(" + mContext.getResources().getString(R.string.unit) + ")");
        cChartView = findViewById(R.id.cChartView);
    }

    /**
     * Binds the client-quantity panel with its two charts and two toggle buttons. Tags 0 and 1
     * select the branch in v4ButtonClick, and the label starts on the tongbi1 text that branch 0
     * also sets.
     */
    private void createV4() {
        v4 = findViewById(R.id.v4);
        v4_lbl = findViewById(R.id.v4_lbl);
        v4_lbl.setText(mContext.getResources().getString(R.string.tongbi1));
        v4_title1 = findViewById(R.id.v4_title1);
        v4_title2 = findViewById(R.id.v4_title2);
        qtChartView = findViewById(R.id.qtChartView);
        qhChartView = findViewById(R.id.qhChartView);
        v4_btn_tongbi = findViewById(R.id.v4_btn_tongbi);
        v4_btn_tongbi.setTag(0);
        v4_btn_tongbi.setOnClickListener(new v4ButtonClick());
        v4_btn_huanbi = findViewById(R.id.v4_btn_huanbi);
        v4_btn_huanbi.setTag(1);
        v4_btn_huanbi.setOnClickListener(new v4ButtonClick());
    }

    /**
     * Same structure as createV4 for the profit panel, but with tags 2 and 3 so one shared
     * v4ButtonClick class can tell all four buttons apart.
     */
    private void createV5() {
        v5 = findViewById(R.id.v5);
        v5_lbl = findViewById(R.id.v5_lbl);
        v5_lbl.setText(mContext.getResources().getString(R.string.tongbi1));
        v5_title1 = findViewById(R.id.v5_title1);
        v5_title2 = findViewById(R.id.v5_title2);
        ptChartView = findViewById(R.id.ptChartView);
        phChartView = findViewById(R.id.phChartView);
        v5_btn_tongbi = findViewById(R.id.v5_btn_tongbi);
        v5_btn_tongbi.setTag(2);
        v5_btn_tongbi.setOnClickListener(new v4ButtonClick());
        v5_btn_huanbi = findViewById(R.id.v5_btn_huanbi);
        v5_btn_huanbi.setTag(3);
        v5_btn_huanbi.setOnClickListener(new v4ButtonClick());
    }

    /**
     * Binds the price-share panel; the month label starts on the current year-month from Utils,
     * the month getProfitRatio requests first, and the date button opens the month picker.
     */
    private void createV6() {
        v6 = findViewById(R.id.v6);
        btn_selectDate = findViewById(R.id.btn_selectDate);
        btn_selectDate.setOnClickListener(new DateChangeOnClick());
        lbl_month = findViewById(R.id.lbl_month);
        lbl_month.setText(mContext.getResources().getString(R.string.monthYear) + " : " + Utils.getDateYearMonth());
        lbl_monthAmount = findViewById(R.id.lbl_monthAmount);
        lbl_monthQuantity = findViewById(R.id.lbl_monthQuantity);
        pieChart1 = findViewById(R.id.pieChart1);

    }

    /**
     * Binds the annual-report labels and the year spinner; the spinner gets no adapter here, so it
     * has no items to select until getYearReport has stored dataList and supplied one.
     */
    private void createV7() {
        v7 = findViewById(R.id.v7);
        lbl_purchase = findViewById(R.id.lbl_purchase);
        lbl_sales = findViewById(R.id.lbl_sales);
        lbl_damaged = findViewById(R.id.lbl_damaged);
        lbl_stock = findViewById(R.id.lbl_stock);
        lbl_profitAmount = findViewById(R.id.lbl_profitAmount);
        lbl_purchaseReturn = findViewById(R.id.lbl_purchaseReturn);
        lbl_salesReturn = findViewById(R.id.lbl_salesReturn);
        lbl_overflow = findViewById(R.id.lbl_overflow);
        lbl_dayTurnover = findViewById(R.id.lbl_dayTurnover);
        lbl_profitMargin = findViewById(R.id.lbl_profitMargin);
        lbl_multiple = findViewById(R.id.lbl_multiple);
        img_score = findViewById(R.id.img_score);
        lbl_score = findViewById(R.id.lbl_score);
        spinner1 = findViewById(R.id.spinner1);
        spinner1.setOnItemSelectedListener(this);
        spinner1.setTag(0);
    }

    private void initData() {
        getBaseInfo();
    }

    /**
     * First link of the request chain: asks for report code JBXX and writes the first row of its
     * data array into the v1 labels. getCoupon starts only after every label is set, so an empty
     * array or a missing key throws JSONException, leaves the later labels unchanged and stops the
     * whole chain.
     */
    private void getBaseInfo() {
        indicatorView.start();
        Apis.getSalesAnalyticsHttp(mContext, "JBXX", "", new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                indicatorView.stop();
                try {
                    JSONObject json = data.getJSONArray("data").getJSONObject(0);
                    lbl_couponTotalCount.setText(mContext.getResources().getString(R.string.couponTotalCount) + " : " + json.getString("CouponTotalCount"));
                    lbl_couponUsedCount.setText(mContext.getResources().getString(R.string.couponUsedCount) + " : " + json.getString("CouponUsedCount"));
                    lbl_couponUnusedCount.setText(mContext.getResources().getString(R.string.couponUnusedCount) + " : " + json.getString("CouponUnusedCount"));
                    lbl_couponExpiredCount.setText(mContext.getResources().getString(R.string.couponExpiredCount) + " : " + json.getString("CouponExpiredCount"));
                    lbl_couponTotalAmount.setText(mContext.getResources().getString(R.string.couponTotalAmount) + " : " + json.getString("CouponTotalAmount"));
                    lbl_couponUsedAmount.setText(mContext.getResources().getString(R.string.couponUsedAmount) + " : " + json.getString("CouponUsedAmount"));
                    lbl_couponUnusedAmount.setText(mContext.getResources().getString(R.string.couponUnusedAmount) + " : " + json.getString("CouponUnusedAmount"));
                    lbl_couponExpiredAmount.setText(mContext.getResources().getString(R.string.couponExpiredAmount) + " : " + json.getString("CouponExpiredAmount"));
                    lbl_singleSortCount.setText(mContext.getResources().getString(R.string.singleSortCount) + " : " + json.getString("SingleSortCount"));
                    lbl_singleProductCount.setText(mContext.getResources().getString(R.string.singleProductCount) + " : " + json.getString("SingleProductCount"));
                    lbl_singleYBatchCount.setText(mContext.getResources().getString(R.string.singleYBatchCount) + " : " + json.getString("SingleYBatchCount"));
                    lbl_singleYQuanCount.setText(mContext.getResources().getString(R.string.singleYQuanCount) + " : " + json.getString("SingleYQuanCount"));
                    lbl_singleNBatchCount.setText(mContext.getResources().getString(R.string.singleNBatchCount) + " : " + json.getString("SingleNBatchCount"));
                    lbl_singleNQuanCount.setText(mContext.getResources().getString(R.string.singleNQuanCount) + " : " + json.getString("SingleNQuanCount"));
                    lbl_orderTotalCount.setText(mContext.getResources().getString(R.string.orderTotalCount) + " : " + json.getString("OrderTotalCount"));
                    lbl_orderYCount.setText(mContext.getResources().getString(R.string.orderYCount) + " : " + json.getString("OrderYCount"));
                    lbl_orderNCount.setText(mContext.getResources().getString(R.string.orderNCount) + " : " + json.getString("OrderNCount"));
                    getCoupon();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail() {
                // On failure the indicator is hidden and no further request is made, so every
                // later panel stays unfilled.
                indicatorView.stop();
            }
        });
    }

    /**
     * Requests report code YHQ and draws its rows into uChartView, then continues with
     * getCouponRatio; a date that fails to parse in setBarChart is caught here and also ends the
     * chain.
     */
    private void getCoupon() {
        indicatorView.start();
        Apis.getSalesAnalyticsHttp(mContext, "YHQ", "", new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                indicatorView.stop();
                try {
                    JSONArray jsonArray = data.getJSONArray("data");
                    setBarChart(jsonArray, uChartView);
                    getCouponRatio();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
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
     * Requests report code YHB for the offer-ratio chart, then continues with getClientQuantity.
     */
    private void getCouponRatio() {
        indicatorView.start();
        Apis.getSalesAnalyticsHttp(mContext, "YHB", "", new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                indicatorView.stop();
                try {
                    JSONArray jsonArray = data.getJSONArray("data");
                    setBarChart(jsonArray, cChartView);
                    getClientQuantity();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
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
     * Requests report code KDL, whose response carries two arrays instead of data: YearOnYear
     * fills qtChartView and RingRatio fills qhChartView, both through setBarChart2. Both arrays
     * are read before either is drawn, so if one is missing neither chart is updated.
     */
    private void getClientQuantity() {
        indicatorView.start();
        Apis.getSalesAnalyticsHttp(mContext, "KDL", "", new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                indicatorView.stop();
                try {
                    JSONArray jsonArray_ytb = data.getJSONArray("YearOnYear");
                    JSONArray jsonArray_hb = data.getJSONArray("RingRatio");
                    setBarChart2(jsonArray_ytb, qtChartView);
                    setBarChart2(jsonArray_hb, qhChartView);
                    getProfitRatio();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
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
     * Requests report code LRL, with the same two-array shape as KDL, for the profit charts, then
     * starts price share for the current month as formatted by Utils.monthToFormatter.
     */
    private void getProfitRatio() {
        indicatorView.start();
        Apis.getSalesAnalyticsHttp(mContext, "LRL", "", new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                indicatorView.stop();
                try {
                    JSONArray jsonArray_ytb = data.getJSONArray("YearOnYear");
                    JSONArray jsonArray_hb = data.getJSONArray("RingRatio");
                    setBarChart2(jsonArray_ytb, ptChartView);
                    setBarChart2(jsonArray_hb, phChartView);
                    getPriceShare(Utils.monthToFormatter(Utils.getDateYearMonth()));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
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
     * Requests report code JGZB for the given month; here data is an object, with jbxx holding the
     * month totals and price holding the pie rows. Both the chain and the month picker call it,
     * and in both cases it goes on to reload the year report.
     */
    private void getPriceShare(String month) {
        indicatorView.start();
        Apis.getSalesAnalyticsHttp(mContext, "JGZB", month, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                indicatorView.stop();
                try {
                    JSONObject dataObj = data.getJSONObject("data");
                    JSONObject jbxx = dataObj.getJSONObject("jbxx");
                    // TotalAmount is read as a double and passed through
                    // Utils.stringToDealMoneyString for display, while TotalQuantity is shown as
                    // the raw string.
                    lbl_monthAmount.setText(mContext.getResources().getString(R.string.monthAmount) + " : " + Utils.stringToDealMoneyString(jbxx.getDouble("TotalAmount")));
                    lbl_monthQuantity.setText(mContext.getResources().getString(R.string.monthQuantity) + " : " + jbxx.getString("TotalQuantity"));

                    JSONArray jsonArray = dataObj.getJSONArray("price");
                    setPieChart(jsonArray, pieChart1);
                    getYearReport();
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
     * Last link of the chain: requests report code NDBG, keeps the rows in dataList, lists their
     * Year values in the spinner and preselects the row whose Year equals DateUtil.getDateYear().
     */
    private void getYearReport() {
        indicatorView.start();
        Apis.getSalesAnalyticsHttp(mContext, "NDBG", "", new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                indicatorView.stop();
                try {
                    JSONArray jsonArray = data.getJSONArray("data");
                    dataList = jsonArray;
                    // Stays 0 when no Year matches, so the first row is shown; if several match,
                    // the last one wins because the loop keeps overwriting. An empty array leaves
                    // an empty spinner and throws at getJSONObject(0) below, which is caught.
                    int yearPosition = 0;
                    // the report is reloaded after each month change, so start from an empty list
                    selectList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        if (obj.getString("Year").equals(DateUtil.getDateYear())) {
                            yearPosition = i;
                        }
                        selectList.add(obj.getString("Year"));
                    }
                    ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(mContext, R.layout.system_spinner_item, selectList);
                    spinnerAdapter.setDropDownViewResource(R.layout.system_spinner_dropdown_style);
                    spinner1.setAdapter(spinnerAdapter);
                    spinner1.setSelection(yearPosition, true);
                    // Shows the selected year's row, the one onItemSelected shows too.
                    setYearInfo(jsonArray.getJSONObject(yearPosition));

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
     * Turns rows with time, InInteg and OutInteg into the six parallel arrays that
     * DoubleLineChatView.setData takes, one entry per row. Bar heights use the raw values, while
     * labels divide by 10000 and keep two decimals, so an InInteg of 123456 is labelled 12.35.
     */
    private void setBarChart(JSONArray jsonArray, DoubleLineChatView chartView) throws JSONException, ParseException {
        String[] time = new String[jsonArray.length()];
        String[] docTotal = new String[jsonArray.length()];
        String[] inLabel = new String[jsonArray.length()];
        String[] outLabel = new String[jsonArray.length()];

        double[] inArr = new double[jsonArray.length()];
        double[] outArr = new double[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            // A time of "0" is passed through unchanged; any other value must parse as yyyyMM and
            // is rewritten as yyyy-MM, otherwise ParseException leaves the method before the chart
            // is touched.
            if (!obj.getString("time").equals("0")) {
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMM");
                Date date1 = formatter1.parse(obj.getString("time"));
                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM");
                time[i] = formatter2.format(date1);
            } else {
                time[i] = obj.getString("time");
            }
            inArr[i] = obj.getDouble("InInteg");
            outArr[i] = obj.getDouble("OutInteg");
            String strInLabel;
            String strOutLabel;
            // The chart is matched by reference: uChartView gets plain amounts and empty document
            // totals, while any other chart gets each amount followed by its percent string on a
            // new line, plus the row's DocTotal.
            if (chartView == uChartView) {
                strInLabel = String.format("%.2f", obj.getDouble("InInteg") / 10000);
                strOutLabel = String.format("%.2f", obj.getDouble("OutInteg") / 10000);
                docTotal[i] = "";
            } else {
                strInLabel = String.format("%.2f", obj.getDouble("InInteg") / 10000) + "\n\r" + obj.getString("InPercent");
                strOutLabel = String.format("%.2f", obj.getDouble("OutInteg") / 10000) + "\n\r" + obj.getString("OutPercent");
                docTotal[i] = obj.getString("DocTotal");
            }
            inLabel[i] = strInLabel;
            outLabel[i] = strOutLabel;
        }
        // All arrays are built before this point, so a bad row throws before setData and the chart
        // keeps whatever it showed before.
        chartView.requestLayout();
        chartView.setData(inArr, outArr, time, docTotal, inLabel, outLabel);
        chartView.start();
    }

    /**
     * Builds a comparison chart from SAmount and Amount per row. SAmount values go first to
     * setData, in the slot setBarChart uses for InInteg, and the raw JSON strings serve as bar
     * labels without the 10000 scaling.
     */
    private void setBarChart2(JSONArray jsonArray, DoubleLineChatView chartView) throws JSONException, ParseException {
        String[] time = new String[jsonArray.length()];
        String[] percent = new String[jsonArray.length()];
        String[] monthLabel = new String[jsonArray.length()];
        String[] lastLabel = new String[jsonArray.length()];

        double[] monthArr = new double[jsonArray.length()];
        double[] lastArr = new double[jsonArray.length()];

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            if (!obj.getString("time").equals("0")) {
                SimpleDateFormat formatter1 = new SimpleDateFormat("yyyyMM");
                Date date1 = formatter1.parse(obj.getString("time"));
                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM");
                time[i] = formatter2.format(date1);
            } else {
                time[i] = obj.getString("time");
            }
            double sAmount = obj.getDouble("SAmount");
            double amount = obj.getDouble("Amount");
            lastArr[i] = sAmount;
            monthArr[i] = amount;
            // Percentage change relative to SAmount: Amount 120 against SAmount 100 gives (120 -
            // 100) / 100 * 100 = 20.00%, and Amount 80 gives -20.00%. A zero SAmount is a double
            // division, so it yields Infinity or NaN text rather than an exception.
            percent[i] = String.format("%.2f", (amount - sAmount) / sAmount * 100) + "%";
            lastLabel[i] = obj.getString("SAmount");
            monthLabel[i] = obj.getString("Amount");
        }
        chartView.requestLayout();
        chartView.setData(lastArr, monthArr, time, percent, lastLabel, monthLabel);
        chartView.start();
    }

    /**
     * Builds one slice per price row, sized by Count and labelled with the name, Count as a
     * percent, the amount and the quantity, then hands the list to the chart in its COUNT mode.
     */
    private void setPieChart(JSONArray jsonArray, PieChartView chartView) throws JSONException {
        List<PieData> mValueList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            String cName = obj.getString("Name") + " : " + obj.getString("Count") + "% " + mContext.getResources().getString(R.string.turnover) + " : " + obj.getString("Amount") + " " + mContext.getResources().getString(R.string.number) + " : " + obj.getString("Quantity");
            mValueList.add(new PieData(cName, (float) obj.getDouble("Count")));
        }
        chartView.setData(mValueList, PieChartView.COUNT);
        // slice values are percentages
        chartView.setSumValue(100f);
    }

    /**
     * Writes one year-report row into the annual panel. The nine money fields are divided by 10000
     * and followed by the wan string, so a Sales of 2500000 shows 250.00; ProfitMargin is shown
     * unscaled with a percent sign and Multiple with the bei string.
     */
    private void setYearInfo(JSONObject jsonObject) throws JSONException {
        lbl_purchase.setText(mContext.getResources().getString(R.string.purchase) + " : " + (String.format("%.2f", jsonObject.getDouble("Purchase") / 10000)) + mContext.getResources().getString(R.string.wan));
        lbl_purchaseReturn.setText(mContext.getResources().getString(R.string.purchaseReturn) + " : " + (String.format("%.2f", jsonObject.getDouble("PurchaseReturn") / 10000)) + mContext.getResources().getString(R.string.wan));
        lbl_sales.setText(mContext.getResources().getString(R.string.aSales) + " : " + (String.format("%.2f", jsonObject.getDouble("Sales") / 10000)) + mContext.getResources().getString(R.string.wan));
        lbl_salesReturn.setText(mContext.getResources().getString(R.string.salesReturn) + " : " + (String.format("%.2f", jsonObject.getDouble("SalesReturn") / 10000)) + mContext.getResources().getString(R.string.wan));
        lbl_damaged.setText(mContext.getResources().getString(R.string.damaged) + " : " + (String.format("%.2f", jsonObject.getDouble("Damaged") / 10000)) + mContext.getResources().getString(R.string.wan));
        lbl_overflow.setText(mContext.getResources().getString(R.string.overflow) + " : " + (String.format("%.2f", jsonObject.getDouble("Overflow") / 10000)) + mContext.getResources().getString(R.string.wan));
        lbl_stock.setText(mContext.getResources().getString(R.string.aStock) + " : " + (String.format("%.2f", jsonObject.getDouble("Stock") / 10000)) + mContext.getResources().getString(R.string.wan));
        lbl_dayTurnover.setText(mContext.getResources().getString(R.string.dayTurnover) + " : " + (String.format("%.2f", jsonObject.getDouble("DayTurnover") / 10000)) + mContext.getResources().getString(R.string.wan));
        lbl_profitAmount.setText(mContext.getResources().getString(R.string.profitAmount) + " : " + (String.format("%.2f", jsonObject.getDouble("ProfitAmount") / 10000)) + mContext.getResources().getString(R.string.wan));
        lbl_profitMargin.setText(mContext.getResources().getString(R.string.profitMargin) + " : " + (String.format("%.2f", jsonObject.getDouble("ProfitMargin"))) + "%");
        lbl_multiple.setText(mContext.getResources().getString(R.string.multiple) + " : " + (String.format("%.2f", jsonObject.getDouble("Multiple"))) + mContext.getResources().getString(R.string.bei));
        //Fraction Evaluation
        String evaTxt = "";
        // Evaluation values 1, 2 and 3 choose icon, tint and text colour; any other value keeps
        // the icon and colours from the previously shown year and adds no text after the score.
        if (jsonObject.getString("Evaluation").equals("1")) {
            img_score.setImageResource(R.mipmap.low);
            img_score.setColorFilter(Color.parseColor("#f04141"));
            lbl_score.setTextColor(Color.parseColor("#f04141"));
            evaTxt = mContext.getResources().getString(R.string.low);
        } else if (jsonObject.getString("Evaluation").equals("2")) {
            img_score.setImageResource(R.mipmap.normal);
            // This branch tints the icon with the main colour resource while the score text uses a
            // fixed blue.
            img_score.setColorFilter(mContext.getResources().getColor(R.color.main));
            lbl_score.setTextColor(Color.parseColor("#3880ff"));
            evaTxt = mContext.getResources().getString(R.string.normal);
        } else if (jsonObject.getString("Evaluation").equals("3")) {
            img_score.setImageResource(R.mipmap.good);
            img_score.setColorFilter(Color.parseColor("#237937"));
            lbl_score.setTextColor(Color.parseColor("#237937"));
            evaTxt = mContext.getResources().getString(R.string.good);
        }
        // Fraction is formatted to two decimals, so 87.5 becomes 87.50, followed directly by the
        // evaluation text with no space between.
        lbl_score.setText(String.format("%.2f", jsonObject.getDouble("Fraction")) + evaTxt);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions map one to one onto the panels, as laid out by showInfo.
        showInfo(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Redraws the annual panel for the chosen year; position indexes dataList directly, which
     * holds because selectList was filled from the same array in the same order.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try {
            setYearInfo(dataList.getJSONObject(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens a month picker starting at the current date and, on confirm, updates the month label
     * and reloads price share, and through it the year report, for the chosen month.
     */
    private class DateChangeOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final Calendar calendar = Calendar.getInstance();
            MonPickerDialog dateDlg = new MonPickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Only year and month are read back; the day is set to the 1st so that a
                    // shorter month does not roll over into the next one.
                    calendar.set(year, monthOfYear, 1);
                    // The label uses yyyy-MM while the request uses yyyyMM, the same two shapes
                    // that setBarChart converts between.
                    lbl_month.setText(mContext.getResources().getString(R.string.monthYear) + " : " + DateUtil.clanderTodatetime(calendar, "yyyy-MM"));
                    getPriceShare(DateUtil.clanderTodatetime(calendar, "yyyyMM"));
                    System.out.println("month:"+DateUtil.clanderTodatetime(calendar,"yyyyMM"));
                }
            }
                    , calendar.get(Calendar.YEAR)
                    , calendar.get(Calendar.MONTH)
                    , calendar.get(Calendar.DAY_OF_MONTH));
            dateDlg.show();
        }
    }

    /**
     * Shared by the four comparison buttons of v4 and v5, with the view's tag picking the case.
     * Tags 0 and 2 show their panel's year-on-year chart with last-year and year titles, tags 1
     * and 3 its ring-ratio chart with last-month and month titles, and each case restyles only its
     * own pair of buttons.
     */
    private class v4ButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The tag is the Integer set in createV4 or createV5, read back through its string
            // form; a tag outside 0 to 3 matches no case and changes nothing.
            switch (Integer.parseInt(v.getTag().toString())) {
                case 0:
                    Style.product_selectBtn(v4_btn_tongbi);
                    Style.product_deSelectBtn(v4_btn_huanbi);
                    qtChartView.setVisibility(View.VISIBLE);
                    qhChartView.setVisibility(View.GONE);
                    v4_lbl.setText(mContext.getResources().getString(R.string.tongbi1));
                    v4_title1.setText(mContext.getResources().getString(R.string.lastYear));
                    v4_title2.setText(mContext.getResources().getString(R.string.year));

                    break;
                case 1:
                    Style.product_selectBtn(v4_btn_huanbi);
                    Style.product_deSelectBtn(v4_btn_tongbi);
                    qtChartView.setVisibility(View.GONE);
                    qhChartView.setVisibility(View.VISIBLE);
                    v4_lbl.setText(mContext.getResources().getString(R.string.huanbi1));
                    v4_title1.setText(mContext.getResources().getString(R.string.lastMonth));
                    v4_title2.setText(mContext.getResources().getString(R.string.month));
                    break;
                case 2:
                    Style.product_selectBtn(v5_btn_tongbi);
                    Style.product_deSelectBtn(v5_btn_huanbi);
                    ptChartView.setVisibility(View.VISIBLE);
                    phChartView.setVisibility(View.GONE);
                    v5_lbl.setText(mContext.getResources().getString(R.string.tongbi1));
                    v5_title1.setText(mContext.getResources().getString(R.string.lastYear));
                    v5_title2.setText(mContext.getResources().getString(R.string.year));
                    break;
                case 3:
                    Style.product_selectBtn(v5_btn_huanbi);
                    Style.product_deSelectBtn(v5_btn_tongbi);
                    phChartView.setVisibility(View.VISIBLE);
                    ptChartView.setVisibility(View.GONE);
                    v5_lbl.setText(mContext.getResources().getString(R.string.huanbi1));
                    v5_title1.setText(mContext.getResources().getString(R.string.lastMonth));
                    v5_title2.setText(mContext.getResources().getString(R.string.month));
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Dismisses the indicator only if it is still showing, since a finished request's callback
        // may already have stopped it.
        super.onStop();
        if (indicatorView.isShowing()) {
            indicatorView.dismiss();
        }
    }
}
