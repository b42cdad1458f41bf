/*
 * Shows the product lines of one document using PurchaseDetailAdapter. onCreate reads the document
 * number, type and totals from the launching Intent, initView fills the summary labels from them,
 * and initData fetches the lines with Apis.getWithdrawDetailHttp. Pull-to-refresh is disabled, so
 * the swipe layout serves only as the loading spinner: it is switched on before the request and
 * off in both callbacks.
 */
package com.veldalin.retail.restore;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.purchase.adapter.PurchaseDetailAdapter;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

public class RestoreDetailActivity extends BaseActivity{
	private ListView mListView;
	private PurchaseDetailAdapter adapter;
	public SwipeRefreshLayout mSwipeLayout;
	private TextView lbl_amount,lbl_tax,lbl_taxAmount,lbl_discount;
	private String djidno;
	private double tax;
	private double taxAmount,amount,discount;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_detail);
		djidno=getIntent().getStringExtra("djidno");
		title.setText(getResources().getString(R.string.documentDetails));
		// A missing double extra reads as 0. RestoreListActivity passes only djidno, amount and
		// type, so tax, taxAmount and discount stay 0 when the screen is opened from there.
		tax=getIntent().getDoubleExtra("tax", 0);
		taxAmount=getIntent().getDoubleExtra("taxAmount", 0);
		amount=getIntent().getDoubleExtra("amount", 0);
		discount=getIntent().getDoubleExtra("discount", 0);
		type=getIntent().getStringExtra("type");
		initView();
		initData();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.listview);
		adapter = new PurchaseDetailAdapter(this);
		mListView.setAdapter(adapter);
		lbl_amount=(TextView)findViewById(R.id.lbl_amount);
		lbl_amount.setText(getResources().getString(R.string.orderTot)+":"+Utils.stringToDealMoneyString(amount));
		// A positive discount is negated so the label reads as a reduction. With a dot decimal
		// locale, 5 becomes "-5.00%" through %.2f, and 0 stays "0.00%".
		if(discount>0){
			discount=discount*-1;
		}
		lbl_discount=(TextView)findViewById(R.id.lbl_discount);
		lbl_discount.setText(getResources().getString(R.string.discount)+":"+String.format("%.2f",discount)+"%");
		mSwipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipeLayout);
		mSwipeLayout.setEnabled(false);
		mSwipeLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#303F9F"));
	}
	private void initData() {
		// setRefreshing is posted so the spinner starts after the layout has been attached. Both
		// callbacks stop it.
		if (mSwipeLayout != null) {
			mSwipeLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(true);
				}
			});
		}
		Apis.getWithdrawDetailHttp(this, djidno, type, new IArrayListCallBack() {

			@Override
			public void onSuccess(ArrayList list) {
				mSwipeLayout.setRefreshing(false);
				adapter.setDatas(list);
				adapter.notifyDataSetChanged();
				// The title gets the line count in full-width parentheses; for example, three
				// lines append （3）.
				title.setText(getResources().getString(R.string.documentDetails)+"（"+list.size()+"）");
			}
			@Override
			public void onFail() {
				mSwipeLayout.setRefreshing(false);
			}
		});
	}
}
