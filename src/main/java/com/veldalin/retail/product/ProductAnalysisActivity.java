/*
 * Shows an analysis screen for one product, picked by the "idno" intent extra, across five tab
 * panels: base figures with a stock and sales pie chart, a map of client sales, purchase history,
 * sales history, and month or quarter ratio charts. onCreate builds all views, then initData
 * starts a chain of Apis requests in which each success callback fills its own panel and then
 * starts the next request, so a failure at any step leaves the later panels empty. Map location
 * setup needs both the map from the fragment and a connected GoogleApiClient, so whichever
 * callback arrives second runs it, asking for location permission on the way if needed. A
 * broadcast from the detail screen rewrites the base fields, and the new values are forwarded
 * under this class's own action string together with the list position.
 */
package com.veldalin.retail.product;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.veldalin.retail.R;
import com.veldalin.retail.bean.ClientInfo;
import com.veldalin.retail.bean.RatioInfo;
import com.veldalin.retail.chart.DoubleLineChatView;
import com.veldalin.retail.chart.LineChartView;
import com.veldalin.retail.chart.PieChart;
import com.veldalin.retail.chart.PieData;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.impl.IJsonArrayCallBack;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.impl.IRatioListCallBack;
import com.veldalin.retail.menu.MenuActivity;
import com.veldalin.retail.product.adapter.ProductCompareAdapter;
import com.veldalin.retail.product.adapter.ProductHistoryAdapter;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.Style;
import com.veldalin.retail.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品分析
 *
 */
public class ProductAnalysisActivity extends FragmentActivity implements TabLayout.BaseOnTabSelectedListener,
        OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMarkerClickListener, View.OnClickListener {
    /**
     * pAdapter holds purchase history rows and sAdapter sales history rows; both start empty and
     * are filled by getPurchaseHistory and getSaleHistroy in the request chain.
     */
    private ProductHistoryAdapter pAdapter, sAdapter;
    /**
     * Holds the purchase price comparison rows shown in cListView when the third tab's compare
     * button is chosen.
     */
    private ProductCompareAdapter cAdapter;
    /**
     * Set to this activity in onCreate; the click listeners and request callbacks read it later,
     * after it has been assigned.
     */
    private Context mContext;
    //Tablayout
    private TabLayout tabLayout;
    /**
     * Action of the broadcast that analysisiReceiver sends after applying edited product fields;
     * the list position and the new values travel in its extras.
     */
    public static final String action = "product.activity.action";
    /**
     * Stays null until onMapReady delivers the map; getProductClientMap and setUpMap draw on it.
     */
    public GoogleMap mMap;
    private IndicatorView indicatorView;
    /**
     * Product key read from the launching intent; every Apis request and the intent to
     * ProductDetailActivity carry it.
     */
    private String idno;
    //view1
    private LinearLayout v1;
    private ListView pListView, sListView, cListView;
    /**
     * Labels of the base info tab, written first by initData and again whenever analysisiReceiver
     * gets edited values.
     */
    private TextView lbl_iva, lbl_lagRate, lbl_shippingRate, lbl_pPrice, lbl_totalPrice, lbl_quantity, lbl_cTotal, lbl_cQuantity, lbl_jTotal, lbl_jQuantity, lbl_sc, lbl_sp, lbl_barcode, lbl_name, lbl_tip;
    /**
     * Keep the last known product fields to pass to ProductDetailActivity from the title bar;
     * prices are kept as two-decimal strings built with String.format.
     */
    private String str_nameIt, str_nameCn, str_barcode, str_code, str_sp, str_sc, str_jp, str_iva;
    private PieChart pieChartView;
    private TextView title, right;
    //view2
    private LinearLayout v2;

    //view3
    private LinearLayout v3;
    /**
     * onClick toggles v3_list, v3_chart and cListView so that one of the three is visible at a
     * time.
     */
    private LinearLayout v3_list, v3_chart;
    private Button v3_btn_list, v3_btn_chart, v3_btn_compare;
    private TextView v3_lbl_count;
    private LineChartView pChartView;

    //view4
    private LinearLayout v4;
    private LinearLayout v4_list, v4_chart;
    private Button v4_btn_list, v4_btn_chart;
    private TextView v4_lbl_count;
    private LineChartView sChartView;

    //view5
    private LinearLayout v5;
    /**
     * Tapping these reloads the fifth tab through getAnalysis with type "1" (month) or "2"
     * (quarter).
     */
    private TextView btn_sMonth, btn_sQuarter;
    /**
     * mChart receives the year-on-year list and yChart the ring-ratio list from getAnalysis.
     */
    private DoubleLineChatView mChart;
    private DoubleLineChatView yChart;
    //变量
    public ArrayList<ClientInfo> dataList;
    //requestCode
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    /**
     * List position from the launching intent, default 0; it is echoed back unchanged in the
     * forwarded broadcast so the sender can locate the row.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_analysisi);
        idno = getIntent().getStringExtra("idno");
        position = getIntent().getIntExtra("position", 0);
        System.out.println("idno:" + idno);
        // setCustomActionBar runs before mContext is assigned, which works because its listeners
        // read mContext only when clicked.
        setCustomActionBar();
        mContext = this;
        indicatorView = new IndicatorView(mContext);
        // initView must come before initData, since the request callbacks write into the labels,
        // adapters and charts that it creates.
        initView();
        initData();
        // Listens for edits from the detail screen; the matching unregister happens in onDestroy.
        IntentFilter intentFilter = new IntentFilter("detail.activity.action");
        registerReceiver(analysisiReceiver, intentFilter);
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The five tabs are added in the same order as the panels in showInfo, so tab position i
        // shows panel i.
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.baseInfo)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.customerLayout)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.purchaseHistory)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.salesHistory)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.ringRatio)));
        tabLayout.addOnTabSelectedListener(this);
        //view1
        v1 = (LinearLayout) findViewById(R.id.v1);
        pieChartView = (PieChart) findViewById(R.id.pie_chart);
        lbl_tip = (TextView) findViewById(R.id.lbl_tip);
        lbl_name = (TextView) findViewById(R.id.lbl_name);
        lbl_barcode = (TextView) findViewById(R.id.lbl_barcode);
        lbl_sp = (TextView) findViewById(R.id.lbl_sp);
        lbl_sc = (TextView) findViewById(R.id.lbl_sc);
        lbl_iva = (TextView) findViewById(R.id.lbl_iva);
        lbl_jQuantity = (TextView) findViewById(R.id.lbl_jQuantity);
        lbl_jTotal = (TextView) findViewById(R.id.lbl_jTotal);
        lbl_cQuantity = (TextView) findViewById(R.id.lbl_cQuantity);
        lbl_cTotal = (TextView) findViewById(R.id.lbl_cTotal);
        lbl_quantity = (TextView) findViewById(R.id.lbl_quantity);
        lbl_totalPrice = (TextView) findViewById(R.id.lbl_totalPrice);
        lbl_pPrice = (TextView) findViewById(R.id.lbl_pPrice);
        lbl_shippingRate = (TextView) findViewById(R.id.lbl_shippingRate);
        lbl_lagRate = (TextView) findViewById(R.id.lbl_lagRate);
        //v2
        v2 = (LinearLayout) findViewById(R.id.v2);
        // getMapAsync returns at once and hands the map to onMapReady later, so mMap is not usable
        // right after this call.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        //Google Api Client
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        createV3();
        createV4();
        createV5();
    }

    /**
     * Finds the third tab's views, routes its three buttons to onClick and attaches an empty
     * adapter to each list for the request chain to fill.
     */
    private void createV3() {
        //v3
        v3 = (LinearLayout) findViewById(R.id.v3);
        v3_btn_list = (Button) findViewById(R.id.v3_btn_list);
        v3_btn_list.setOnClickListener(this);
        v3_btn_chart = (Button) findViewById(R.id.v3_btn_chart);
        v3_btn_chart.setOnClickListener(this);
        v3_btn_compare = (Button) findViewById(R.id.v3_btn_compare);
        v3_btn_compare.setOnClickListener(this);

        v3_list = (LinearLayout) findViewById(R.id.v3_list);
        v3_lbl_count = (TextView) findViewById(R.id.v3_lbl_count);
        pListView = (ListView) findViewById(R.id.pListView);
        pAdapter = new ProductHistoryAdapter(mContext);
        pListView.setAdapter(pAdapter);
        v3_chart = (LinearLayout) findViewById(R.id.v3_chart);
        pChartView = (LineChartView) findViewById(R.id.pChartView);
        pChartView.setRulerYSpace(120);
        pChartView.setStepSpace(44);
        pChartView.setCubePoint(false);
        pChartView.setShowTable(true);

        cListView = (ListView) findViewById(R.id.cListView);
        cAdapter = new ProductCompareAdapter(mContext);
        cListView.setAdapter(cAdapter);
    }

    /**
     * Same wiring as the third tab for sales history, but with only list and chart modes and no
     * compare view.
     */
    private void createV4() {
        //v4
        v4 = (LinearLayout) findViewById(R.id.v4);
        v4_btn_list = (Button) findViewById(R.id.v4_btn_list);
        v4_btn_list.setOnClickListener(this);
        v4_btn_chart = (Button) findViewById(R.id.v4_btn_chart);
        v4_btn_chart.setOnClickListener(this);
        v4_list = (LinearLayout) findViewById(R.id.v4_list);
        v4_lbl_count = (TextView) findViewById(R.id.v4_lbl_count);
        sListView = (ListView) findViewById(R.id.sListView);
        sAdapter = new ProductHistoryAdapter(mContext);
        sListView.setAdapter(sAdapter);
        v4_chart = (LinearLayout) findViewById(R.id.v4_chart);
        sChartView = (LineChartView) findViewById(R.id.sChartView);
        sChartView.setRulerYSpace(120);
        sChartView.setStepSpace(44);
        sChartView.setCubePoint(false);
        sChartView.setShowTable(true);
    }

    private void createV5() {
        //v5
        v5 = (LinearLayout) findViewById(R.id.v5);
        yChart = (DoubleLineChatView) findViewById(R.id.line_chat_one);
        mChart = (DoubleLineChatView) findViewById(R.id.mChart);
        btn_sMonth = (TextView) findViewById(R.id.btn_sMonth);
        btn_sMonth.setOnClickListener(this);
        btn_sQuarter = (TextView) findViewById(R.id.btn_sQuarter);
        btn_sQuarter.setOnClickListener(this);
        // lbl_mtitle1 and lbl_mtitle2 are declared further down beside the map fields; getAnalysis
        // sets their text for month or quarter.
        lbl_mtitle1 = (TextView) findViewById(R.id.lbl_mtitle1);
        lbl_mtitle2 = (TextView) findViewById(R.id.lbl_mtitle2);
    }

    /**
     * Wires the title bar: back finishes, home returns to MenuActivity, and the right label opens
     * ProductDetailActivity with the current product fields.
     */
    private void setCustomActionBar() {
        title = (TextView) findViewById(R.id.title);

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ImageView home = (ImageView) findViewById(R.id.home);
        home.setVisibility(View.VISIBLE);
        home.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(ProductAnalysisActivity.this, MenuActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MenuActivity in the task is brought
                // forward and the activities above it are closed instead of a new copy being
                // stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Until initData's first success fills the str_ fields they are null, so an early tap
        // sends null extras.
        right = (TextView) findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, ProductDetailActivity.class);
                intent.putExtra("idno", idno);
                intent.putExtra("nameIt", str_nameIt);
                intent.putExtra("nameCn", str_nameCn);
                intent.putExtra("barcode", str_barcode);
                intent.putExtra("code", str_code);
                intent.putExtra("sp", str_sp);
                intent.putExtra("sc", str_sc);
                intent.putExtra("jp", str_jp);
                intent.putExtra("iva", str_iva);
                startActivity(intent);
            }
        });

    }

    /**
     * TabLayout显示
     *
     * @param tab
     */
    private void showInfo(int tab) {
        // The array order must match the tab order in initView; a tab value outside 0 to 4 matches
        // no index and hides every panel.
        LinearLayout[] lins = {v1, v2, v3, v4, v5};
        for (int i = 0; i < lins.length; i++) {
            if (i != tab) {
                lins[i].setVisibility(View.GONE);
            } else {
                lins[i].setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取数据
     */
    private void initData() {
        // Starts the chain: product data, client map, price compare, purchase history, sales
        // history, purchase chart, sales chart, then monthly analysis; each step starts the
        // indicator and stops it in both of its callbacks.
        indicatorView.start();
        Apis.getProductDataHttp(mContext, idno, new IJsonObjectCallBack() {
            @Override
            public void onSuccess(JSONObject josnObject) {
                indicatorView.stop();
                try {
                    //产品名
                    str_nameIt = josnObject.getString("NameIt");
                    String name = str_nameIt;
                    str_nameCn = josnObject.getString("NameCn");
                    // The Chinese name is appended in parentheses only when it is not empty;
                    // NameIt "A" with NameCn "B" shows "A(B)", and with an empty NameCn just "A".
                    if (!"".equals(str_nameCn)) {
                        name = name + "(" + str_nameCn + ")";
                    }
                    lbl_name.setText(name);
                    //条形码
                    str_barcode = josnObject.getString("Barcode");
                    String code = str_barcode;
                    str_code = josnObject.getString("Code");
                    // Same pattern for the code: Barcode "X" with Code "Y" shows "X(Y)".
                    if (!"".equals(str_code)) {
                        code = code + "(" + str_code + ")";
                    }
                    //销售价
                    str_sp = String.format("%.2f", josnObject.getDouble("S_Price"));
                    //销售折扣
                    str_sc = String.format("%.2f", josnObject.getDouble("S_Discount"));
                    //进货价
                    str_jp = String.format("%.2f", josnObject.getDouble("P_Price"));
                    //IVA
                    str_iva = String.format("%.2f", josnObject.getDouble("Iva"));
                    //标题
                    title.setText(str_barcode + " " + mContext.getResources().getString(R.string.analysis));
                    lbl_barcode.setText(code);
                    lbl_sp.setText(mContext.getResources().getString(R.string.sp) + " : " + Utils.stringToDealMoneyString(josnObject.getDouble("S_Price")));
                    lbl_sc.setText(mContext.getResources().getString(R.string.sc) + " : " + String.format("%.2f %%", josnObject.getDouble("S_Discount")));
                    //销售数量
                    int cQuantity = josnObject.getInt("CQuantity");
                    //库存数量
                    int quantity = josnObject.getInt("Quantity");
                    //进货总数量
                    int jQuantity = josnObject.getInt("JQuantity");
                    lbl_jQuantity.setText(mContext.getResources().getString(R.string.jQuantity) + " : " + jQuantity);
                    lbl_jTotal.setText(mContext.getResources().getString(R.string.jTotal) + " : " + Utils.stringToDealMoneyString(josnObject.getDouble("JTotal")));
                    lbl_cQuantity.setText(mContext.getResources().getString(R.string.cQuantity) + " : " + cQuantity);
                    lbl_cTotal.setText(mContext.getResources().getString(R.string.cTotal) + " : " + Utils.stringToDealMoneyString(josnObject.getDouble("CTotal")));
                    lbl_quantity.setText(mContext.getResources().getString(R.string.kc) + " : " + quantity);
                    lbl_totalPrice.setText(mContext.getResources().getString(R.string.kcTotal) + " : " + Utils.stringToDealMoneyString(josnObject.getDouble("TotalPrice")));
                    lbl_pPrice.setText(mContext.getResources().getString(R.string.pPrice) + " : " + Utils.stringToDealMoneyString(josnObject.getDouble("P_Price")));
                    // Shipping rate is sold over purchased quantity as a percent, 0 when nothing
                    // was purchased; CQuantity 30 and JQuantity 120 give (30 / 120) * 100 =
                    // "25.00%".
                    lbl_shippingRate.setText(mContext.getResources().getString(R.string.shippingRate) + " : " + String.format("%.2f", jQuantity == 0 ? 0 : (float) cQuantity / (float) jQuantity * 100) + "%");
                    // Lag rate is stock over purchased quantity the same way; Quantity 90 with
                    // JQuantity 120 gives "75.00%".
                    lbl_lagRate.setText(mContext.getResources().getString(R.string.lagRate) + " : " + String.format("%.2f", jQuantity == 0 ? 0 : (float) quantity / (float) jQuantity * 100) + "%");
                    lbl_iva.setText(mContext.getResources().getString(R.string.iva) + " : " + String.format("%.2f %%", Float.parseFloat(str_iva.replace(',', '.'))));
                    // With a negative sales count or no purchases there is no total to split, so
                    // the tip replaces the pie chart.
                    if (cQuantity < 0 || jQuantity == 0) {
                        lbl_tip.setVisibility(View.VISIBLE);
                        pieChartView.setVisibility(View.GONE);
                    } else {
                        lbl_tip.setVisibility(View.GONE);
                        pieChartView.setVisibility(View.VISIBLE);
                        List<PieData> pieDatasetOne = new ArrayList<>();
                        pieDatasetOne.add(new PieData(mContext.getResources().getString(R.string.salesQuantity), (float) cQuantity));
                        pieDatasetOne.add(new PieData(mContext.getResources().getString(R.string.kc), (float) quantity));
                        // Two slices, sold and in stock, drawn against jQuantity as the total; 30
                        // sold and 90 in stock with a sum of 120 split it one quarter to three
                        // quarters.
                        pieChartView.setData(pieDatasetOne, PieChart.COUNT);
                        pieChartView.setSumValue((float) jQuantity);
                    }
                    // The next request starts only after every label is written; a JSONException
                    // above skips it, so the rest of the chain never runs.
                    getProductClientMap();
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
     * 获取地图数据
     */
    private void getProductClientMap() {
        indicatorView.start();
        Apis.getProductClientSalesHttp(mContext, idno, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList datas) {
                indicatorView.stop();
                dataList = datas;
                // Old markers are cleared first so a reload does not stack duplicates.
                mMap.clear();
                for (int i = 0; i < datas.size(); i++) {
                    ClientInfo clientInfo = (ClientInfo) datas.get(i);
                    // Clients with latitude 0 get no marker but stay in dataList for
                    // onMarkerClick.
                    if (clientInfo.getLatitude() != 0) {
                        System.out.println("client.getLatitude():" + clientInfo.getLatitude());
                        LatLng latLng = new LatLng(clientInfo.getLatitude(), clientInfo.getLongitude());
                        // onMarkerClick finds the client by comparing this title with WnameIt, so
                        // two clients with the same name both resolve to the first one in the
                        // list.
                        mMap.addMarker(new MarkerOptions().position(latLng).title(clientInfo.getWnameIt()).icon(BitmapDescriptorFactory
                                .fromResource(R.mipmap.location)));
                    }
                }
                getPurchasePriceCompare();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * 获取进货价格对比数据
     */
    private void getPurchasePriceCompare() {
        indicatorView.start();
        Apis.getProductCompareHttp(mContext, idno, new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList datas) {
                indicatorView.stop();
                // setDatas replaces the rows and notifyDataSetChanged redraws cListView.
                cAdapter.setDatas(datas);
                cAdapter.notifyDataSetChanged();

                getPurchaseHistory();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * 获取进货记录数据
     */
    private void getPurchaseHistory() {
        indicatorView.start();
        // "JHData" selects purchase records; getSaleHistroy makes the same call with "XSData" for
        // sales records.
        Apis.getProductHistoryHttp(mContext, idno, "JHData", new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList datas) {
                indicatorView.stop();
                pAdapter.setDatas(datas);
                pAdapter.notifyDataSetChanged();
                // The count label shows the number of rows received, for example "…:12" for twelve
                // records.
                v3_lbl_count.setText(mContext.getResources().getString(R.string.countTotal) + ":" + datas.size());

                getSaleHistroy();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * 销售记录数据
     */
    private void getSaleHistroy() {
        indicatorView.start();
        Apis.getProductHistoryHttp(mContext, idno, "XSData", new IArrayListCallBack() {
            @Override
            public void onSuccess(ArrayList datas) {
                indicatorView.stop();
                sAdapter.setDatas(datas);
                sAdapter.notifyDataSetChanged();
                v4_lbl_count.setText(mContext.getResources().getString(R.string.countTotal) + ":" + datas.size());
                getPurchaseHistoryChart();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * 进货报表数据
     */
    private void getPurchaseHistoryChart() {
        indicatorView.start();
        // "JHChart" requests the purchase series for pChartView; the sales step asks for "XSChart"
        // and draws into sChartView.
        Apis.getProductHistoryChartHttp(mContext, idno, "JHChart", new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray datas) {
                indicatorView.stop();
                setChartInfo(datas, pChartView);
                getSaleHistroyChart();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * 销售报表数据
     */
    private void getSaleHistroyChart() {
        indicatorView.start();
        Apis.getProductHistoryChartHttp(mContext, idno, "XSChart", new IJsonArrayCallBack() {
            @Override
            public void onSuccess(JSONArray datas) {
                indicatorView.stop();
                setChartInfo(datas, sChartView);
                // The chain ends by loading the month view; btn_sMonth and btn_sQuarter reload
                // either type afterwards.
                getAnalysis("1");
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * 获取产品分析数据
     *
     * @param type 1 月 2 季度
     */
    private void getAnalysis(String type) {
        // Type "1" sets month titles and highlights the month button; any other value takes the
        // quarter branch.
        if (type.equals("1")) {
            lbl_mtitle1.setText(mContext.getResources().getString(R.string.lastMonth));
            lbl_mtitle2.setText(mContext.getResources().getString(R.string.month));
            Style.product_selectBtn(btn_sMonth);
            Style.product_deSelectBtn(btn_sQuarter);
        } else {
            lbl_mtitle1.setText(mContext.getResources().getString(R.string.lastQuarter));
            lbl_mtitle2.setText(mContext.getResources().getString(R.string.quarter));
            Style.product_selectBtn(btn_sQuarter);
            Style.product_deSelectBtn(btn_sMonth);
        }
        // Titles and button styles change before the request, so the selection switches even if
        // the request then fails.
        indicatorView.start();
        Apis.getProductAnalysisHttp(mContext, idno, type, new IRatioListCallBack() {
            @Override
            public void onSuccess(ArrayList ringRatioList, ArrayList yearOnYearList) {
                // The ring-ratio list goes to yChart and the year-on-year list to mChart.
                yChart.requestLayout();
                mChart.requestLayout();
                setBarChart(ringRatioList, type, yChart);
                setBarChart(yearOnYearList, type, mChart);
                indicatorView.stop();
            }

            @Override
            public void onFail() {
                indicatorView.stop();
            }
        });
    }

    /**
     * 设置折线图数据
     *
     * @param datas
     */
    private void setBarChart(ArrayList datas, String type, DoubleLineChatView barChartView) {
        // Builds six parallel arrays of the list's length, index i from item i, and hands them to
        // the chart in one setData call.
        String[] xValue = new String[datas.size()];
        String[] ratioValue = new String[datas.size()];
        String[] sValue = new String[datas.size()];
        String[] pValue = new String[datas.size()];
        double[] sDatas = new double[datas.size()];
        double[] pDatas = new double[datas.size()];
        for (int i = 0; i < datas.size(); i++) {
            RatioInfo ratioInfo = (RatioInfo) datas.get(i);
            // For monthly data a yyyyMM string is reparsed and written as yyyy-MM; a date of "0"
            // and all quarter labels pass through unchanged.
            if (type.equals("1") && !ratioInfo.getDate().equals("0")) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMM");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
                Date date = null;
                try {
                    date = sdf1.parse(ratioInfo.getDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                xValue[i] = sdf.format(date);
            } else {
                xValue[i] = ratioInfo.getDate();
            }
            // pDatas takes getAmount and sDatas getsAmount; the lines are drawn from these values
            // while the string arrays supply the labels.
            pDatas[i] = ratioInfo.getAmount();
            sDatas[i] = ratioInfo.getsAmount();
            // The ratio gets two decimals and a percent sign, so 8.5 becomes "8.50%".
            ratioValue[i] = String.format("%.2f", ratioInfo.getRatio()) + "%";
            // Each label puts the amount over its quantity on a second line; amount 1234.5 with
            // quantity 7 becomes "1234.50\n(7)".
            pValue[i] = String.format("%.2f", ratioInfo.getAmount()) + "\n(" + ratioInfo.getQuantity() + ")";
            sValue[i] = String.format("%.2f", ratioInfo.getsAmount()) + "\n(" + ratioInfo.getsQuantity() + ")";
        }
        barChartView.requestLayout();
        // setData receives the arrays and start then runs the chart's drawing.
        barChartView.setData(sDatas, pDatas, xValue, ratioValue, sValue, pValue);
        barChartView.start();
    }

    /**
     * 设置图表值
     *
     * @param jsonArray
     */
    private void setChartInfo(JSONArray jsonArray, LineChartView linearChartView) {
        // Each array element needs "time" as yyyyMM, "Amount" and "count"; a missing key or bad
        // date jumps to the catch blocks, and setData is skipped so the chart keeps what it showed
        // before.
        try {
            List<LineChartView.Data> datas = new ArrayList<LineChartView.Data>();
            // old carries the previous point's amount so each point can show its change from the
            // one before.
            float old = 0;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                System.out.println("data:" + jsonArray);
                System.out.println("json:" + json.getString("count"));
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
                Date date = sdf.parse(json.getString("time"));
                String time = sdf1.format(date);
                LineChartView.Data data = new LineChartView.Data();
                // getInt truncates, so an Amount of 150.75 is plotted at 150 while its label still
                // reads 150.75.
                data.setyValue(json.getInt("Amount"));
                data.setxValue(time);
                float current = (float) json.getDouble("Amount");
                double zhanbi = 0.0;
                // Change from the previous point in percent; the first point and any point after a
                // zero amount show 0.00. Previous 200 and current 250 give (250 - 200) / 200 * 100
                // = 25.00%.
                if (i > 0 && old != 0) {
                    zhanbi = ((current - old) / old) * 100;
                }
                old = (float) json.getDouble("Amount");
                // The point's label has three lines: amount, count in parentheses and percent
                // change, separated by \r\n.
                data.setpValue(String.format("%.2f", current) + "\r\n(" + json.getInt("count") + ")\r\n" + String.format("%.2f", zhanbi) + "%");
                datas.add(data);
            }
            System.out.println("datas:" + datas);
            linearChartView.setData(datas);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The selected tab's position picks the panel, relying on the tab order set in initView.
        showInfo(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }


    //================================地图==================================
    // Google client to interact with Google API
    private GoogleApiClient mGoogleApiClient;
    /**
     * Written by setUpMap when the fused provider has a fix; onMarkerClick shows a distance only
     * when it is non-null.
     */
    public Location mLastLocation;
    private TextView lbl_mtitle2;
    private TextView lbl_mtitle1;

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The map starts at zoom 13; setUpMap later moves to zoom 12 around the last known
        // location if it finds one.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(13f));
        mMap.setOnMarkerClickListener(this);
        // If the client is not connected yet, onConnected calls setUpMap once it is.
        if (mGoogleApiClient.isConnected()) {
            setUpMap();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Before the map has come, onMapReady sets it up instead.
        if (mMap != null) {
            setUpMap();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Shows a bottom dialog for the first client whose WnameIt equals the marker title, with
     * address, distance, city, sales date, total and a navigation button.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        System.out.println("跳出");
        for (int i = 0; i < dataList.size(); i++) {
            ClientInfo clientInfo = dataList.get(i);
            if (clientInfo.getWnameIt().equals(marker.getTitle())) {
                final Dialog dialog = new Dialog(mContext, R.style.customDialog);
                View view = LayoutInflater.from(mContext).inflate(R.layout.activity_client_map_detail, null);
                dialog.setContentView(view);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                // The inflated view is widened to the full screen width so the bottom dialog spans
                // the display.
                params.width = mContext.getResources().getDisplayMetrics().widthPixels;
                view.setLayoutParams(params);

                dialog.setCancelable(true);//点击外部Dialog消失
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.getWindow().setWindowAnimations(R.style.take_photo_anim);
                dialog.show();
                TextView textView = (TextView) dialog.findViewById(R.id.address);
                if (mLastLocation != null) {
                    // getDistance takes longitude before latitude and returns meters, so dividing
                    // by 1000 shows kilometres with two decimals.
                    double dis = getDistance(marker.getPosition().longitude, marker.getPosition().latitude, mLastLocation.getLongitude(), mLastLocation.getLatitude());
                    textView.setText(clientInfo.getWaddress() + " ( " + mContext.getResources().getString(R.string.distance) + ":" + String.format("%.2f", dis / 1000) + mContext.getResources().getString(R.string.km) + " )");
                } else {// no known location: the address alone
                    textView.setText(clientInfo.getWaddress());
                }
                ((TextView) dialog.findViewById(R.id.city)).setText(clientInfo.getWcity());
                ((TextView) dialog.findViewById(R.id.salesTime)).setText(clientInfo.getSalesDate());
                ((TextView) dialog.findViewById(R.id.sendTotal)).setText("€ " + String.format("%.2f", clientInfo.getSalesTotal()));
                Button navigation = (Button) dialog.findViewById(R.id.navigation);
                navigation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds a maps query URL ending in "latitude,longitude" of the marker and
                        // opens it with ACTION_VIEW for whatever app handles it.
                        StringBuffer sb = new StringBuffer("http://ditu.google.cn/maps?hl=zh&mrt=loc&q=");
                        sb.append(marker.getPosition().latitude).append(",");
                        sb.append(marker.getPosition().longitude);
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sb.toString()));
                        mContext.startActivity(intent);
                    }
                });
                // Stops after the first matching client so one dialog is shown per click.
                break;
            }
        }
        // Returning false lets the map also run its default marker behaviour, moving the camera to
        // the marker and showing its info window.
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connecting here pairs with the disconnect in onStop; onConnected follows when the
        // connection succeeds.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Disconnects only when connected, so stopping before the connection completes does
        // nothing here.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only one permission is requested, so only the first result is checked; a denial leaves
        // the map without the location layer.
        if (requestCode == LOCATION_PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setUpMap();
        }
    }

    /**
     * Requests the location permission if it is missing (onRequestPermissionsResult runs this
     * again once it is granted); otherwise enables the my-location layer and moves the camera to
     * the last known location.
     */
    private void setUpMap() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
            return;
        }
        mMap.setMyLocationEnabled(true);
        // The last location is read only when the fused provider reports one available; otherwise
        // mLastLocation keeps whatever value it had.
        LocationAvailability la = LocationServices.FusedLocationApi.getLocationAvailability(mGoogleApiClient);
        if (la != null && la.isLocationAvailable()) {
            // Get the last Location
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (null != mLastLocation) {
                LatLng latLng = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12F));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The third tab's three buttons each show one of list, chart and compare and hide the
        // other two; the fourth tab toggles list and chart; the month and quarter buttons reload
        // the ratio charts.
        switch (v.getId()) {
            case R.id.v3_btn_list:
                Style.product_selectBtn(v3_btn_list);
                Style.product_deSelectBtn(v3_btn_chart);
                Style.product_deSelectBtn(v3_btn_compare);
                v3_list.setVisibility(View.VISIBLE);
                v3_chart.setVisibility(View.GONE);
                cListView.setVisibility(View.GONE);
                break;
            case R.id.v3_btn_chart:
                Style.product_selectBtn(v3_btn_chart);
                Style.product_deSelectBtn(v3_btn_list);
                Style.product_deSelectBtn(v3_btn_compare);
                v3_list.setVisibility(View.GONE);
                cListView.setVisibility(View.GONE);
                v3_chart.setVisibility(View.VISIBLE);
                break;
            case R.id.v3_btn_compare:
                Style.product_deSelectBtn(v3_btn_chart);
                Style.product_deSelectBtn(v3_btn_list);
                Style.product_selectBtn(v3_btn_compare);
                v3_list.setVisibility(View.GONE);
                v3_chart.setVisibility(View.GONE);
                cListView.setVisibility(View.VISIBLE);
                break;
            case R.id.v4_btn_list:
                Style.product_selectBtn(v4_btn_list);
                Style.product_deSelectBtn(v4_btn_chart);
                v4_list.setVisibility(View.VISIBLE);
                v4_chart.setVisibility(View.GONE);
                break;
            case R.id.v4_btn_chart:
                Style.product_selectBtn(v4_btn_chart);
                Style.product_deSelectBtn(v4_btn_list);
                v4_list.setVisibility(View.GONE);
                v4_chart.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_sMonth:
                getAnalysis("1");
                break;
            case R.id.btn_sQuarter:
                getAnalysis("2");
                break;
        }
    }

    /**
     * Haversine distance in meters on a sphere with the equatorial radius 6378137, rounded to four
     * decimals. One degree of longitude along the equator gives b = 0.0174533 rad, d =
     * 2·asin(sin(b/2)) = b, and d·R ≈ 111319.4908 m.
     */
    public static double getDistance(double longitude1, double latitude1,
                                     double longitude2, double latitude2) {
        double R = 6378137; // 地球半径
        double lat1 = rad(latitude1);
        double lat2 = rad(latitude2);
        double a = lat1 - lat2;
        double b = rad(longitude1) - rad(longitude2);
        double d = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(b / 2), 2)));
        d = d * R;
        // Multiplying by 10000, rounding and dividing keeps four decimal places of meters.
        d = Math.round(d * 10000d) / 10000d;
        return d;
    }

    /**
     * Applies product edits sent by the detail screen, refreshing names, code, prices and title,
     * then forwards some of the values under action with the stored position.
     */
    BroadcastReceiver analysisiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            str_nameIt = intent.getStringExtra("nameIt");
            //产品名
            String name = str_nameIt;
            str_nameCn = intent.getStringExtra("nameCn");
            if (!"".equals(str_nameCn)) {
                name = name + "(" + str_nameCn + ")";
            }
            lbl_name.setText(name);
            //条形码
            str_barcode = intent.getStringExtra("barcode");
            String code = str_barcode;
            str_code = intent.getStringExtra("code");
            if (!"".equals(str_code)) {
                code = code + "(" + str_code + ")";
            }
            lbl_barcode.setText(code);
            System.out.println("intent.getFloatExtra(\"sp\", 0):" + intent.getFloatExtra("sp", 0));
            // Float extras default to 0 when absent, so a missing price shows as "0.00".
            str_sp = String.format("%.2f", intent.getFloatExtra("sp", 0));
            str_sc = String.format("%.2f", intent.getFloatExtra("sc", 0));
            str_iva = String.format("%.2f", intent.getFloatExtra("iva", 0));
            str_jp = String.format("%.2f", intent.getFloatExtra("jp", 0));
            // Each value was just formatted with the default locale and is parsed back after
            // swapping ',' for '.', so a comma decimal mark still parses.
            lbl_sp.setText(mContext.getResources().getString(R.string.sp) + " : " + Utils.stringToDealMoneyString(Float.parseFloat(str_sp.replace(',', '.'))));
            lbl_sc.setText(mContext.getResources().getString(R.string.sc) + " : " + String.format("%.2f %%", Float.parseFloat(str_sc.replace(',', '.'))));
            lbl_pPrice.setText(mContext.getResources().getString(R.string.pPrice) + " : " + Utils.stringToDealMoneyString(Float.parseFloat(str_jp.replace(',', '.'))));
            lbl_iva.setText(mContext.getResources().getString(R.string.iva) + " : " + String.format("%.2f %%", Float.parseFloat(str_iva.replace(',', '.'))));
            title.setText(str_barcode + " " + mContext.getResources().getString(R.string.analysis));

            // The forwarded broadcast carries names, barcode, code, sale price and discount, but
            // not IVA or purchase price.
            Intent intent2 = new Intent(action);
            intent2.putExtra("position", position);
            intent2.putExtra("nameIt", str_nameIt);
            intent2.putExtra("nameCn", str_nameCn);
            intent2.putExtra("barcode", str_barcode);
            intent2.putExtra("code", str_code);
            intent2.putExtra("sp", intent.getFloatExtra("sp", 0));
            intent2.putExtra("sc", intent.getFloatExtra("sc", 0));
            sendBroadcast(intent2);
        }
    };

    /**
     * Converts degrees to radians; 180 degrees gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy pairs with the registerReceiver in onCreate.
        unregisterReceiver(analysisiReceiver);
        super.onDestroy();
    }
}
