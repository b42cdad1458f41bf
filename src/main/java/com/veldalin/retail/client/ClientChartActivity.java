/*
 * Shows customer statistics in seven tab panels, filled by a chain of requests through
 * Apis.getClientChartHttp. Each request starts only from the previous one's success handler, in
 * the order getBaseInfo, getMemberRatio, getGrowthRate, getClientPrice, getActivityRatio,
 * getLossRate, getPointChart, so a failure or JSON error ends the chain at that step. Selecting a
 * tab shows one of the panels v1..v7. Buttons in the first two panels switch among four pie charts
 * each, two toggles in the last panel switch between two double-line charts, and a month picker
 * reloads the member-ratio panel. All requests share one IndicatorView, started before each call
 * and stopped first thing in each callback.
 */
package com.veldalin.retail.client;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.chart.DoubleLineChatView;
import com.veldalin.retail.chart.LineChartView;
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

//客户统计
public class ClientChartActivity extends BaseActivity implements TabLayout.BaseOnTabSelectedListener,View.OnClickListener{
	/**
	 * Set to this activity in onCreate; the anonymous callbacks, the date picker and
	 * chartButtonClick use it to read string resources.
	 */
	private Context mContext;
	private TabLayout tabLayout;
	
	/**
	 * Tab panels in the same order as the tabs added in initView; showInfo indexes them by tab
	 * position, so the two orders must stay in step.
	 */
	private LinearLayout v1,v2,v3,v4,v5,v6,v7;
	
	//基本信息
	private TextView lbl_cardQuantity,lbl_nonActivation,lbl_activation,
		lbl_prohibited,lbl_memberQuantity,lbl_sVIPQuantity,lbl_activity,
		lbl_salesRatio,lbl_average;
	
	//会员占比
	private TextView lbl_month,lbl_allAmount,lbl_cardAmount,lbl_v2_memberQuantity,lbl_v2_activity;
	
	/**
	 * The tags 0 to 3 set on these buttons in crateV1 are read in onClick as indices into
	 * pieChart1..pieChart4.
	 */
	private Button v1_btn_sex,v1_btn_age,v1_btn_cycle,v1_btn_zip;
	/**
	 * Filled by getBaseInfo through setPieChart; onClick keeps one of the four visible.
	 */
	private PieChartView pieChart1,pieChart2,pieChart3,pieChart4;
	/**
	 * Tags 0 to 3 index pieChart5..pieChart8 in the same way.
	 */
	private Button v2_btn_sex,v2_btn_age,v2_btn_cycle,v2_btn_zip;
	/**
	 * The button currently styled as selected in each group, so onClick knows which one to
	 * de-style.
	 */
	private Button v1_btn_select,v2_btn_select;
	private ImageView btn_selectDate;
	private TextView v3_lbl,v4_lbl,v5_lbl,v6_lbl;
	/**
	 * Filled by setChartInfo, which compares against gChartView by identity to choose its point
	 * label format.
	 */
	private LineChartView gChartView,cChartView,aChartView,lChartView;

	/**
	 * Filled by getMemberRatio through setPieChart2, again after each month chosen in the picker.
	 */
	private PieChartView pieChart5,pieChart6,pieChart7,pieChart8;
	
	/**
	 * One progress indicator shared by every request; each request starts it and each of its
	 * callbacks stops it.
	 */
	private IndicatorView indicatorView;
	
	/**
	 * pChartView takes the jifen array and jChartView the jine array from getPointChart;
	 * chartButtonClick shows one of them.
	 */
	private DoubleLineChatView pChartView,jChartView;
	private TextView v7_lbl;
	private TextView v7_btn_jifen,v7_btn_jine;


	/**
	 * indicatorView must exist and initView must have found every view before initData runs,
	 * because getBaseInfo starts the indicator at once and its callbacks write into those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_chart);
		mContext = this;
		indicatorView = new IndicatorView(mContext);
		initView();
		initData();
	}
	
	private void initView() {
		// The order in which tabs are added fixes the positions that showInfo maps onto v1..v7.
		tabLayout = (TabLayout)this.findViewById(R.id.tab_layout);
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.baseData)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.memberRatio)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.growthRate)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.clientPrice)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.activity)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.lossRate)));
		tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.point)));
		tabLayout.addOnTabSelectedListener(this);
		
		crateV1();
		crateV2();
		crateV3();
		crateV4();
		crateV5();
		crateV6();
		crateV7();
	}

	/**
	 * Makes only the panel at pos visible and hides the rest; a pos outside 0..6 hides all seven.
	 * Example: the third tab gives pos 2, so only v3 is shown.
	 */
	private void showInfo(int pos){
		LinearLayout[] lls = {
				v1,v2,v3,v4,v5,v6,v7
		};
		System.out.println();
		for(int i=0;i<lls.length;i++){
			if(i != pos){
				lls[i].setVisibility(View.GONE);
			}else{
				lls[i].setVisibility(View.VISIBLE);
			}
		}
	}
	
	//基本信息初始化
	private void crateV1(){
		v1 = findViewById(R.id.v1);
		lbl_cardQuantity=  findViewById(R.id.lbl_cardQuantity);
		lbl_nonActivation = findViewById(R.id.lbl_nonActivation);
		lbl_activation = findViewById(R.id.lbl_activation);
		lbl_prohibited = findViewById(R.id.lbl_prohibited);
		lbl_memberQuantity = findViewById(R.id.lbl_memberQuantity);
		lbl_sVIPQuantity = findViewById(R.id.lbl_sVIPQuantity);
		lbl_activity = findViewById(R.id.lbl_activity);
		lbl_salesRatio = findViewById(R.id.lbl_salesRatio);
		lbl_average = findViewById(R.id.lbl_average);
		
		// The tag is parsed back in onClick as the index of the pie chart to show.
		v1_btn_sex = (Button)findViewById(R.id.v1_btn_sex); v1_btn_sex.setTag(0); v1_btn_sex.setOnClickListener(this);
		// Starts as the remembered selection so the first press in this group has a button to
		// de-style.
		v1_btn_select = v1_btn_sex;
		v1_btn_age = (Button)findViewById(R.id.v1_btn_age); v1_btn_age.setTag(1); v1_btn_age.setOnClickListener(this);
		v1_btn_cycle = (Button)findViewById(R.id.v1_btn_cycle); v1_btn_cycle.setTag(2); v1_btn_cycle.setOnClickListener(this);
		v1_btn_zip = (Button)findViewById(R.id.v1_btn_zip); v1_btn_zip.setTag(3); v1_btn_zip.setOnClickListener(this);
		
		pieChart1 = (PieChartView)findViewById(R.id.pieChart1);
		pieChart2 = (PieChartView)findViewById(R.id.pieChart2);
		pieChart3 = (PieChartView)findViewById(R.id.pieChart3);
		pieChart4 = (PieChartView)findViewById(R.id.pieChart4);
	}

	//会员占比
	private void crateV2(){
		v2 = findViewById(R.id.v2);

		lbl_month = (TextView)findViewById(R.id.lbl_month); 
		// The panel opens on the month from Utils.getDateYearMonth, and getBaseInfo requests
		// member-ratio data for that same month.
		lbl_month.setText(mContext.getResources().getString(R.string.monthYear)+" : "+Utils.getDateYearMonth());
		btn_selectDate = (ImageView)findViewById(R.id.btn_selectDate); btn_selectDate.setOnClickListener(this);
		lbl_allAmount = (TextView)findViewById(R.id.lbl_allAmount);
		lbl_cardAmount = (TextView)findViewById(R.id.lbl_cardAmount);
		lbl_v2_memberQuantity = (TextView)findViewById(R.id.lbl_v2_memberQuantity);
		lbl_v2_activity = (TextView)findViewById(R.id.lbl_v2_activity);
		
		v2_btn_sex = (Button)findViewById(R.id.v2_btn_sex); v2_btn_sex.setTag(0); v2_btn_sex.setOnClickListener(this);
		v2_btn_select = v2_btn_sex;
		v2_btn_age = (Button)findViewById(R.id.v2_btn_age); v2_btn_age.setTag(1); v2_btn_age.setOnClickListener(this);
		v2_btn_cycle = (Button)findViewById(R.id.v2_btn_cycle); v2_btn_cycle.setTag(2); v2_btn_cycle.setOnClickListener(this);
		v2_btn_zip = (Button)findViewById(R.id.v2_btn_zip); v2_btn_zip.setTag(3); v2_btn_zip.setOnClickListener(this);
		
		pieChart5 = (PieChartView)findViewById(R.id.pieChart5);
		pieChart6 = (PieChartView)findViewById(R.id.pieChart6);
		pieChart7 = (PieChartView)findViewById(R.id.pieChart7);
		pieChart8 = (PieChartView)findViewById(R.id.pieChart8);
		
	}

	
	//会员增长率
	private void crateV3(){
		v3 = findViewById(R.id.v3);
		v3_lbl = (TextView)findViewById(R.id.v3_lbl);
		v3_lbl.setText(mContext.getResources().getString(R.string.growthRate)+"("+mContext.getResources().getString(R.string.unit1)+")");
		gChartView = (LineChartView)findViewById(R.id.gChartView);
		// Same ruler, step and table settings as the three other line charts set up in crateV4,
		// crateV5 and crateV6.
		gChartView.setRulerYSpace(120);
		gChartView.setStepSpace(44);
		gChartView.setCubePoint(false);
		gChartView.setShowTable(true);
	}
	
	//客单价
	private void crateV4(){
		v4 = findViewById(R.id.v4);
		v4_lbl = (TextView)findViewById(R.id.v4_lbl);
		v4_lbl.setText(mContext.getResources().getString(R.string.clientPrice)+"("+mContext.getResources().getString(R.string.unit1)+")");
		cChartView = (LineChartView)findViewById(R.id.cChartView);
		cChartView.setRulerYSpace(120);
		cChartView.setStepSpace(44);
		cChartView.setCubePoint(false);
		cChartView.setShowTable(true);
	}

	//活跃率
	private void crateV5(){
		v5 = findViewById(R.id.v5);
		v5_lbl = (TextView)findViewById(R.id.v5_lbl);
		v5_lbl.setText(mContext.getResources().getString(R.string.activity)+"("+mContext.getResources().getString(R.string.unit1)+")");
		aChartView = (LineChartView)findViewById(R.id.aChartView);
		aChartView.setRulerYSpace(120);
		aChartView.setStepSpace(44);
		aChartView.setCubePoint(false);
		aChartView.setShowTable(true);
	}
	
	//流失率
	private void crateV6(){
		v6 = findViewById(R.id.v6);
		v6_lbl = (TextView)findViewById(R.id.v6_lbl);
		v6_lbl.setText(mContext.getResources().getString(R.string.lossRate)+"("+mContext.getResources().getString(R.string.unit1)+")");
		lChartView = (LineChartView)findViewById(R.id.lChartView);
		lChartView.setRulerYSpace(120);
		lChartView.setStepSpace(44);
		lChartView.setCubePoint(false);
		lChartView.setShowTable(true);
	}
	
	//积分
	private void crateV7(){
		v7 = findViewById(R.id.v7);
		v7_lbl = (TextView)findViewById(R.id.v7_lbl);
		v7_lbl.setText(mContext.getResources().getString(R.string.jifen));
		pChartView = (DoubleLineChatView)findViewById(R.id.pChartView);
		jChartView = (DoubleLineChatView)findViewById(R.id.jChartView);
		
		// chartButtonClick treats tag 0 as the jifen chart and any other tag as the jine chart;
		// both tags are set before any click can arrive.
		v7_btn_jifen = (TextView)findViewById(R.id.v7_btn_jifen); v7_btn_jifen.setOnClickListener(new chartButtonClick());v7_btn_jifen.setTag(0);
		v7_btn_jine = (TextView)findViewById(R.id.v7_btn_jine); v7_btn_jine.setOnClickListener(new chartButtonClick());v7_btn_jine.setTag(1);
	}
	
	/**
	 * Starts only the first request; every later load is triggered from the success handler of the
	 * one before it.
	 */
	private void initData() {
		getBaseInfo();
	}
	
	//基本信息的数据
	private void getBaseInfo() {
		// The indicator is started here and stopped as the first step of either callback.
		indicatorView.start();
		Apis.getClientChartHttp(mContext,"JBXX","", new IJsonObjectCallBack(){
			public void onSuccess(JSONObject result) {
				indicatorView.stop();
				try {
					// A missing key throws JSONException, which is only printed: labels already
					// set keep their new text and the later requests in the chain are never made.
					JSONObject jbxx = result.getJSONObject("jbxx");
					lbl_cardQuantity.setText(mContext.getResources().getString(R.string.cardQuantity)+" : "+jbxx.getString("CardQuantity"));
					lbl_nonActivation.setText(mContext.getResources().getString(R.string.nonActivation)+" : "+jbxx.getString("NonActivation"));
					lbl_activation.setText(mContext.getResources().getString(R.string.activation)+" : "+jbxx.getString("Activation"));
					lbl_prohibited.setText(mContext.getResources().getString(R.string.prohibited)+" : "+jbxx.getString("Prohibited"));
					lbl_memberQuantity.setText(mContext.getResources().getString(R.string.memberQuantity)+" : "+jbxx.getString("MemberQuantity"));
					lbl_sVIPQuantity.setText(mContext.getResources().getString(R.string.sVIPQuantity)+" : "+jbxx.getString("SVIPQuantity"));
					lbl_activity.setText(mContext.getResources().getString(R.string.activity)+" : "+jbxx.getString("Activity"));
					lbl_salesRatio.setText(mContext.getResources().getString(R.string.salesRatio)+" : "+jbxx.getString("SalesRatio"));
					lbl_average.setText(mContext.getResources().getString(R.string.average)+" : "+jbxx.getString("Average"));
					
					//性别占比
					JSONArray sex = result.getJSONArray("sex");
					setPieChart(sex,pieChart1);
					
					
					//年龄占比
					JSONArray age = result.getJSONArray("age");
					setPieChart(age,pieChart2);
					
					//入会时长
					JSONArray cycle = result.getJSONArray("cycle");
					setPieChart(cycle,pieChart3);
					
					//邮编占比
					JSONArray zip = result.getJSONArray("zip");
					setPieChart(zip,pieChart4);
					
					
					// Reached only when every field above was read, so the chain continues with
					// the month shown in lbl_month, passed through Utils.monthToFormatter.
					getMemberRatio(Utils.monthToFormatter(Utils.getDateYearMonth()));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			public void onFail() {
				indicatorView.stop();
			};
		});
	}
	
	//会员占比的数据
	private void getMemberRatio(String selectDate) {
		System.out.println("date:"+selectDate);
		indicatorView.start();
		// selectDate is yyyyMM when it comes from the month picker; the first call passes whatever
		// Utils.monthToFormatter returns.
		Apis.getClientChartHttp(mContext,"HYZB",selectDate, new IJsonObjectCallBack(){
			public void onSuccess(JSONObject result) {
				indicatorView.stop();
				try {
					JSONObject jbxx = result.getJSONObject("jbxx");
					lbl_allAmount.setText(mContext.getResources().getString(R.string.allAmount)+" : "+jbxx.getString("AllAmount"));
					lbl_cardAmount.setText(mContext.getResources().getString(R.string.cardAmount)+" : "+jbxx.getString("CardAmount"));
					lbl_v2_memberQuantity.setText(mContext.getResources().getString(R.string.memberCount)+" : "+jbxx.getString("MemberQuantity"));
					lbl_v2_activity.setText(mContext.getResources().getString(R.string.memberRatio)+" : "+jbxx.getString("Activity"));

					//性别占比
					JSONArray sex = result.getJSONArray("sex");
					setPieChart2(sex,pieChart5);
					
					
					//年龄占比
					JSONArray age = result.getJSONArray("age");
					setPieChart2(age,pieChart6);
					
					//入会时长
					JSONArray cycle = result.getJSONArray("cycle");
					setPieChart2(cycle,pieChart7);
					
					//邮编占比
					JSONArray zip = result.getJSONArray("zip");
					setPieChart2(zip,pieChart8);
					
					// Continues the chain; because the month picker also calls getMemberRatio, a
					// month change is followed by the same later requests.
					getGrowthRate();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
			public void onFail() {
				indicatorView.stop();
			};
		});

	}

	//会员增长率的数据
	private void getGrowthRate() {
		indicatorView.start();
		Apis.getClientChartHttp(mContext,"ZZL","", new IJsonObjectCallBack(){
			public void onSuccess(JSONObject result) {
				indicatorView.stop();
				try {
					JSONArray data = result.getJSONArray("data");
					// setChartInfo can also throw ParseException on a bad time value; either
					// exception stops the chain here, leaving later panels unfilled.
					setChartInfo(data,gChartView);
					getClientPrice();
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			};
			public void onFail() {
				indicatorView.stop();
			};
		});
		
	}
	
	//客单价的数据
	private void getClientPrice() {
		indicatorView.start();
		Apis.getClientChartHttp(mContext,"KDJ","", new IJsonObjectCallBack(){
			public void onSuccess(JSONObject result) {
				indicatorView.stop();
				try {
					JSONArray data = result.getJSONArray("data");
					setChartInfo(data,cChartView);
					getActivityRatio();
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			};
			public void onFail() {
				indicatorView.stop();
			};
		});
		
	}

	
	//活动率的数据
	private void getActivityRatio() {
		indicatorView.start();
		Apis.getClientChartHttp(mContext,"HYD","", new IJsonObjectCallBack(){
			public void onSuccess(JSONObject result) {
				indicatorView.stop();
				try {
					JSONArray data = result.getJSONArray("data");
					setChartInfo(data,aChartView);
					getLossRate();
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			};
			public void onFail() {
				indicatorView.stop();
			};
		});

	}
	
	//流失率的数据
	private void getLossRate() {
		indicatorView.start();
		Apis.getClientChartHttp(mContext,"LSL","", new IJsonObjectCallBack(){
			public void onSuccess(JSONObject result) {
				indicatorView.stop();
				try {
					JSONArray data = result.getJSONArray("data");
					System.out.println("data:"+data);
					setChartInfo(data,lChartView);
					getPointChart();
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			};
			public void onFail() {
				indicatorView.stop();
			};
		});
		
	}

	
	//积分图表
	private void getPointChart() {
		indicatorView.start();
		Apis.getClientChartHttp(mContext,"JFJE","", new IJsonObjectCallBack(){
			public void onSuccess(JSONObject result) {
				indicatorView.stop();
				try {
					// Last request in the chain; nothing is called after it on success or failure.
					JSONObject data = result.getJSONObject("data");
					JSONArray jifen = data.getJSONArray("jifen");
					JSONArray jine = data.getJSONArray("jine");
					setBarChart(jifen,pChartView);
					setBarChart(jine,jChartView);
					System.out.println("data:"+data);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			};
			public void onFail() {
				indicatorView.stop();
			};
		});
		
	}
	
	
	/**
	 * Builds one slice per array element, labelled Name : Count(Percent%) with the percent rounded
	 * to two decimals, and sized by Percent. Example: Name A, Count 12, Percent 37.5 gives the
	 * label A : 12(37.50%) and a slice value of 37.5. The sum passed to the chart is the constant
	 * 100, not the total of the slices, and an empty array gives an empty list.
	 */
	private void setPieChart(JSONArray jsonArray,PieChartView pieChartView) throws JSONException{
		List<PieData> values = new ArrayList<PieData>();
		for(int i=0;i<jsonArray.length();i++){
			JSONObject sub = jsonArray.getJSONObject(i);
			String text = sub.getString("Name")+" : "+sub.getString("Count")+
					"("+String.format("%.2f", sub.getDouble("Percent"))+"%)";
			PieData pieData = new PieData(text, (float)sub.getDouble("Percent"));
			values.add(pieData);
		}
		
		pieChartView.setData(values, PieChartView.COUNT);
		pieChartView.setSumValue(100);
		
	}

	/**
	 * Like setPieChart, but slices are sized by CPercent and the label also carries Amount, then
	 * APercent appended as received with no rounding or % sign, then Avg.
	 */
	private void setPieChart2(JSONArray jsonArray,PieChartView pieChartView) throws JSONException{
		List<PieData> values = new ArrayList<PieData>();
		for(int i=0;i<jsonArray.length();i++){
			JSONObject sub = jsonArray.getJSONObject(i);
			String text = sub.getString("Name")+"  "+sub.getString("Count")+
					"("+String.format("%.2f", sub.getDouble("CPercent"))+"%) "+
					mContext.getResources().getString(R.string.turnover)+" : "+sub.getString("Amount")+"("+
					sub.getString("APercent")+") "+
					mContext.getResources().getString(R.string.clientPrice)+" : "+sub.getString("Avg");
			PieData pieData = new PieData(text, (float)sub.getDouble("CPercent"));
			values.add(pieData);
		}
		
		pieChartView.setData(values, PieChartView.COUNT);
		pieChartView.setSumValue(100);
		
	}
	
	/**
	 * Turns each element into one point: time in yyyyMM form is reparsed and shown as yyyy-MM on
	 * the x axis, count is the y value, and the point label is count, a line break, then a second
	 * line. For gChartView that second line is the running total of counts in array order; for the
	 * other charts it is PercentA. Example: counts 5, 3, 7 on gChartView give labels 5 (5), 3 (8)
	 * and 7 (15).
	 */
	private void setChartInfo(JSONArray jsonArray,LineChartView partChartView) throws JSONException, ParseException{
		List<LineChartView.Data> dataList = new ArrayList<LineChartView.Data>();
		int scount = 0;
		for(int i=0;i<jsonArray.length();i++){
			JSONObject sub = jsonArray.getJSONObject(i);
			System.out.println("json:"+sub.getString("count"));
			// Both formatters are rebuilt for each element; a time the yyyyMM pattern cannot parse
			// throws ParseException to the caller before the point is added.
			SimpleDateFormat sf = new  SimpleDateFormat("yyyyMM");
			SimpleDateFormat sf2 = new  SimpleDateFormat("yyyy-MM");
			Date d = sf.parse(sub.getString("time"));
			String rdate = sf2.format(d);
			LineChartView.Data data = new LineChartView.Data();
			data.setyValue(sub.getInt("count"));
			data.setxValue(rdate);
			scount += sub.getInt("count");
			// Identity comparison, so only the exact gChartView instance gets the running-total
			// label.
			if(partChartView == gChartView){
				data.setpValue(sub.getString("count")+"\r\n"+"("+scount+")");
			}else{
				data.setpValue(sub.getString("count")+"\r\n"+sub.getString("PercentA"));
			}
			
			
			dataList.add(data);
		}
		
		partChartView.setData(dataList);
		
	}
	
	/**
	 * Fills six parallel arrays, slot i from element i: InInteg as the first value series with its
	 * text in tops, OutInteg as the second series with its text in bottoms, and the x name from
	 * time. A time of exactly "0" is kept as the name "0"; any other time is read as yyyyMM and
	 * shown as yyyy-MM. names2 holds only empty strings.
	 */
	private void setBarChart(JSONArray jsonArray,DoubleLineChatView barChartView) throws JSONException, ParseException{
		String[] names = new String[jsonArray.length()];
		String[] names2 = new String[jsonArray.length()];
		String[] tops = new String[jsonArray.length()];
		String[] bottoms = new String[jsonArray.length()];
		double[] values = new double[jsonArray.length()];
		double[] values2 = new double[jsonArray.length()];
		for(int i=0;i<jsonArray.length();i++){
			JSONObject sub = jsonArray.getJSONObject(i);
			if(!sub.getString("time").equals("0")){
				SimpleDateFormat sf = new  SimpleDateFormat("yyyyMM");
				SimpleDateFormat sf2 = new  SimpleDateFormat("yyyy-MM");
				Date d = sf.parse(sub.getString("time"));
				String rdate = sf2.format(d);
				names[i] = rdate;
			}else{
				names[i] = sub.getString("time");
			}
			
			values2[i] = sub.getDouble("OutInteg");
			values[i] = sub.getDouble("InInteg");
			names2[i] = "";
			bottoms[i] = sub.getString("OutInteg");
			tops[i] = sub.getString("InInteg");
		}
		barChartView.requestLayout();
		barChartView.setData(values,values2, names, names2, tops, bottoms);
		barChartView.start();
		
		
		
	}
	
	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		
	}

	/**
	 * Only a selection switches panels; reselecting or leaving a tab does nothing.
	 */
	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		showInfo(tab.getPosition());
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		
	}
	
	/**
	 * Dismisses the indicator if a request is still pending when the activity stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(indicatorView.isShowing()){
			indicatorView.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		// First-panel buttons: de-style the remembered button, style and remember the pressed one,
		// then show only the pie chart whose index equals the pressed button's tag. Example: the
		// age button has tag 1, so pieChart2 is shown and pieChart1, pieChart3 and pieChart4 are
		// hidden.
		if(v.getId() == R.id.v1_btn_sex||
		v.getId() == R.id.v1_btn_age||
		v.getId() == R.id.v1_btn_cycle||
		v.getId() == R.id.v1_btn_zip){
			Style.product_deSelectBtn(v1_btn_select);
			Button selectedBtn = (Button)v;
			Style.product_selectBtn(selectedBtn);
			v1_btn_select = selectedBtn;
			PieChartView[] pcvs = {
					pieChart1,pieChart2,pieChart3,pieChart4
			};
			for(int i=0;i<pcvs.length;i++){
				if(i != Integer.parseInt(v.getTag().toString())){
					pcvs[i].setVisibility(View.GONE);
				}else{
					pcvs[i].setVisibility(View.VISIBLE);
				}
			}
			
		}else if(v.getId() == R.id.v2_btn_sex||
		v.getId() == R.id.v2_btn_age||
		v.getId() == R.id.v2_btn_cycle||
		v.getId() == R.id.v2_btn_zip){
			// Same steps for the member-ratio buttons, mapping tags 0 to 3 onto
			// pieChart5..pieChart8.
			Style.product_deSelectBtn(v2_btn_select);
			Button selectedBtn = (Button)v;
			Style.product_selectBtn(selectedBtn);
			v2_btn_select = selectedBtn;
			PieChartView[] pcvs = {
					pieChart5,pieChart6,pieChart7,pieChart8,
			};
			for(int i=0;i<pcvs.length;i++){
				if(i != Integer.parseInt(v.getTag().toString())){
					pcvs[i].setVisibility(View.GONE);
				}else{
					pcvs[i].setVisibility(View.VISIBLE);
				}
			}
			
		}else if(v.getId() == R.id.btn_selectDate){
			// 跳转到日期选择框
			final Calendar calendar = Calendar.getInstance();
			// The picker opens on today's year, month and day; the chosen month is shown in
			// lbl_month as yyyy-MM and sent to getMemberRatio as yyyyMM.
			MonPickerDialog datePickerDialog = new MonPickerDialog(mContext, AlertDialog.THEME_HOLO_LIGHT,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear,
											  int dayOfMonth) {
							// Only yyyy-MM and yyyyMM are read back; the day is set to the 1st so
							// that a shorter month does not roll over into the next one.
							calendar.set(year, monthOfYear, 1);
							lbl_month.setText(mContext.getResources().getString(R.string.monthYear)+" : "+
									DateUtil.clanderTodatetime(calendar, "yyyy-MM"));
							getMemberRatio(DateUtil.clanderTodatetime(calendar, "yyyyMM"));
							System.out.println("month:"+DateUtil.clanderTodatetime(calendar, "yyyyMM"));
						}
					}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			datePickerDialog.show();
		}
		
	}
	
	/**
	 * Switches the last panel between its two double-line charts: sets the title, swaps the
	 * selected styling between the two toggles, and shows one chart while hiding the other. Tag
	 * "0", set on v7_btn_jifen, picks pChartView; any other tag picks jChartView.
	 */
	private class chartButtonClick implements View.OnClickListener{
		public void onClick(View v) {
			if(v.getTag().toString().equals("0")){
				v7_lbl.setText(mContext.getResources().getString(R.string.jifen));
				Style.product_selectBtn(v7_btn_jifen);
				Style.product_deSelectBtn(v7_btn_jine);
				pChartView.setVisibility(View.VISIBLE);
				jChartView.setVisibility(View.GONE);
			}else{
				v7_lbl.setText(mContext.getResources().getString(R.string.jine));
				Style.product_selectBtn(v7_btn_jine);
				Style.product_deSelectBtn(v7_btn_jifen);
				jChartView.setVisibility(View.VISIBLE);
				pChartView.setVisibility(View.GONE);
			}
		}
		
	}

}
