/*
 * Lists documents fetched by Apis.getRestoreListHttp and opens RestoreDetailActivity for a tapped
 * one. Every query goes through initData with a keyword, start date, end date, status and document
 * type, where "不定义" means no filter for the last two. onCreate and pull-to-refresh load the range
 * from Utils.getFirstDayOfMonth() to Utils.getToday(), the Enter key searches by keyword alone,
 * and the advanced dialog passes all five values. After a successful load, the totals, count,
 * empty view and criteria header are refreshed.
 */
package com.veldalin.retail.restore;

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
import com.veldalin.retail.impl.IDocumentListCallBack;
import com.veldalin.retail.purchase.adapter.PurchaseListAdapter;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.ListViewHelper;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class RestoreListActivity  extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
View.OnKeyListener,View.OnClickListener ,AdapterView.OnItemClickListener{

	public RelativeLayout RlParent;
	private ListView mListView;
	private PurchaseListAdapter adapter;
	private View vHead; 
	private EditText et_search;;
	private TextView btn_advancedSearch;
	private TextView lbl_amount,lbl_count,lbl_tax,lbl_taxAmount,lbl_info;
	public SwipeRefreshLayout mSwipeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase);
		title.setText(getResources().getString(R.string.withdraw));
		initView();
		initData("",Utils.getFirstDayOfMonth(),Utils.getToday(),"不定义","不定义");
	}
	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new PurchaseListAdapter(this);
		mListView.setAdapter(adapter);
		// The header row shows the active criteria. It starts with the same defaults that onCreate
		// passes to initData.
		vHead = View.inflate(this, R.layout.activity_purchase_list_head, null);
		lbl_info=(TextView) vHead.findViewById(R.id.lbl_info);
		lbl_info.setText(setInfo("",Utils.getFirstDayOfMonth(),Utils.getToday(),"不定义","不定义"));
		// Adding the header shifts every list position by one, which onItemClick handles through
		// getItemAtPosition.
		mListView.addHeaderView(vHead);
		mListView.setOnItemClickListener(this);
		lbl_amount=(TextView)findViewById(R.id.lbl_amount);
		lbl_count=(TextView)findViewById(R.id.lbl_count);
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
		 RlParent=(RelativeLayout)this.findViewById(R.id.rl_parent);
		 et_search = (EditText) findViewById(R.id.search);
		 et_search.setOnKeyListener(this);
		 
		 btn_advancedSearch=(TextView)findViewById(R.id.advancedSearch);
		 btn_advancedSearch.setOnClickListener(this);
	}
	private void initData(String filter,String startDate,String endDate,String status,String docType) {
		if (mSwipeLayout != null) {
			mSwipeLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(true);
				}
			});
		}
		Apis.getRestoreListHttp(this, filter, startDate, endDate, status,docType,new IDocumentListCallBack() {

			@Override
			public void onSuccess(ArrayList list,double tAmount) {
				mSwipeLayout.setRefreshing(false);
				adapter.setDatas(list);
				adapter.notifyDataSetChanged();
				lbl_amount.setText(getResources().getString(R.string.orderTot)+":"+Utils.stringToDealMoneyString(tAmount));
				lbl_count.setText(getResources().getString(R.string.countTotal)+":"+list.size());
				
				ListViewHelper.checkEmptyView(RestoreListActivity.this, list.size(), RlParent, null);
				// The keyboard is hidden after every successful load, including loads started from
				// the search box.
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE );
				imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
				// The header is rebuilt from this call's own criteria, so after a successful load
				// it matches the rows just shown.
				lbl_info.setText(setInfo(filter, startDate, endDate, status,docType));
			}

			@Override
			public void onFail() {
				mSwipeLayout.setRefreshing(false);
			}
		});
	}
	/**
	 * Builds the header text by appending a label and value for each criterion that is set: a
	 * non-empty keyword or date, or a status or docType other than "不定义". Dates pass through
	 * Utils.dateToFormatter first. For example, keyword "abc" with empty dates and both "不定义"
	 * values gives only the searchCondition label followed by the keyword label and abc.
	 * Reassigning startDate and endDate changes only the local copies.
	 */
	private String setInfo(String filter,String startDate,String endDate,String status,String docType) {
		String info=getResources().getString(R.string.searchCondition)+":";
		if(filter.isEmpty()==false) {
			info+="  "+getResources().getString(R.string.keyword)+":"+filter;
		}
		if(startDate.isEmpty()==false) {
			startDate=Utils.dateToFormatter(startDate);
			info+="  "+getResources().getString(R.string.startDate)+":"+startDate;
		}
		if(endDate.isEmpty()==false) {
			endDate=Utils.dateToFormatter(endDate);
			info+="  "+getResources().getString(R.string.endDate)+":"+endDate;
		}
		if(status.equals("不定义")==false) {
			info+="  "+getResources().getString(R.string.yStatus)+":"+status;
		}
		if(docType.equals("不定义")==false) {
			info+="  "+getResources().getString(R.string.docType)+":"+docType;
		}
		return info;
	}
	@Override
	public void onRefresh() {
		// The search box is cleared so that a refresh shows the default month range rather than
		// the last keyword search.
		et_search.setText("");
		initData("",Utils.getFirstDayOfMonth(),Utils.getToday(),"不定义","不定义");
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the ACTION_DOWN of Enter triggers a search, and returning true consumes it. The
		// Enter release and every other key return false and go on to the EditText.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			System.out.println("enter:"+et_search.getText().toString());
			if(et_search.getText().toString().isEmpty() == false) {
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				 // A keyword search passes empty dates and "不定义" for status and type, so it is not
				 // limited by date, and setInfo leaves those criteria out of the header.
				 initData(et_search.getText().toString(),"","","不定义","不定义");
			  }else {
					// Empty text starts no request and only shows the noSearch toast.
					MToast.makeText(this, getResources().getString(R.string.noSearch));
				}
			return true;
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		// LinkedHashMap keeps the insertion order; keys are localized labels, values are fixed
		// type strings, the first the "不定义" no-filter value of initData and setInfo.
		Map<String, String> map = new LinkedHashMap<>();
		// The map puts the no-filter value first, followed by the three return types offered in
		// the dialog.
		map.put(getResources().getString(R.string.notDefined), "不定义");
		map.put(getResources().getString(R.string.purchaseBack), "进货退货");
		map.put(getResources().getString(R.string.salesBack), "销售退货");
		map.put(getResources().getString(R.string.inviceBack), "退货发票");
		// The callback receives its values as keyword, docType, status, startDate, endDate, and
		// they are rearranged into initData's order of keyword, startDate, endDate, status,
		// docType.
		AdvancedSearchDialog.present(this, map, new IAdvancedCallBack() {
			@Override
			public void onSuccess(String keyword, String docType,String status,String startDate,String endDate) {
				initData(keyword, startDate, endDate, status,docType);
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 // getItemAtPosition goes through the list's header-aware adapter. Position 0 therefore
		 // gives the header's data, which is null here and is ignored, while other positions give
		 // the OrderInfo one place earlier in the adapter's list.
		 OrderInfo order=(OrderInfo) parent.getItemAtPosition(position);
		 if(order!=null){
			 Intent intent=new Intent();
			 intent.setClass(RestoreListActivity.this,RestoreDetailActivity.class);
			 // Only the number, amount and document type are passed. RestoreDetailActivity sends
			 // type to its detail request, and its tax, taxAmount and discount default to 0.
			 intent.putExtra("djidno", order.getDjidno());
			 intent.putExtra("amount", order.getAmount());
			 intent.putExtra("type", order.getDocType());
			 startActivity(intent);
		 }
	}
	
}
