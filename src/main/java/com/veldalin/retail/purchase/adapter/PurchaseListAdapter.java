/*
 * Feeds a ListView with one row per OrderInfo document, showing its number, status, document type,
 * supplier with an optional id in parentheses, operator, operating date and amount. Data arrives
 * through setDatas, after which the caller calls notifyDataSetChanged. getView reuses rows through
 * a ViewHolder kept in each row's tag, so each call rewrites every field, including the status
 * color.
 */
package com.veldalin.retail.purchase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bean.OrderInfo;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

public class PurchaseListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<OrderInfo> list=new ArrayList<OrderInfo>();
	
	public PurchaseListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	public void setDatas(ArrayList<OrderInfo> list) {
		this.list =list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public OrderInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		 if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_purchase_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.lbl_djidno = (TextView) convertView.findViewById(R.id.lbl_djidno);
			mViewHolder.lbl_status = (TextView) convertView.findViewById(R.id.lbl_status);
			mViewHolder.lbl_docType = (TextView) convertView.findViewById(R.id.lbl_docType);
			mViewHolder.lbl_suppliers = (TextView) convertView.findViewById(R.id.lbl_suppliers);
			mViewHolder.lbl_operator = (TextView) convertView.findViewById(R.id.lbl_operator);
			mViewHolder.lbl_operatorDate = (TextView) convertView.findViewById(R.id.lbl_operatorDate);
			mViewHolder.lbl_amount = (TextView) convertView.findViewById(R.id.lbl_amount);
			convertView.setTag(mViewHolder);
		 } else {
			 System.out.println("conte:"+convertView);
			 mViewHolder = (ViewHolder) convertView.getTag();
		 }
		 OrderInfo order=list.get(position);
		 mViewHolder.lbl_djidno.setText(order.getDjidno());
		 mViewHolder.lbl_status.setText(order.getStatus());
		 mViewHolder.lbl_docType.setText(order.getDocType());
		 // The id suffix is appended only when fatturaid is non-null. The else branch still sets
		 // the text, so a recycled row does not keep an earlier row's suffix.
		 if(order.getFatturaid()!=null) {
			 mViewHolder.lbl_suppliers.setText(order.getSuppliers()+"("+order.getFatturaid()+")");
		 }else {
			 mViewHolder.lbl_suppliers.setText(order.getSuppliers());
		 }
		 mViewHolder.lbl_operator.setText(order.getpOperator());
		 mViewHolder.lbl_operatorDate.setText(order.getpOperatingDate());
		 // The color is set in both branches because a recycled TextView keeps its last color.
		 // Only the literal status "已审核" gets #006835, and every other status, including an empty
		 // one, is shown in red.
		 if(order.getStatus().equals("已审核")) {
			 mViewHolder.lbl_status.setTextColor(Color.parseColor("#006835"));
		 }else {
			 mViewHolder.lbl_status.setTextColor(Color.RED);  
		 }
		 // With a positive discount and sAmount different from amount, the row shows the whole
		 // calculation. For example, amount 100, discount 10 and sAmount 90 give "100 - 10 = 90",
		 // each value formatted by Utils.stringToDealMoneyString; otherwise only amount is shown.
		 if(order.getDiscount()>0 && order.getsAmount() != order.getAmount()) {
			 mViewHolder.lbl_amount.setText(Utils.stringToDealMoneyString(order.getAmount()) +" - "+Utils.stringToDealMoneyString(order.getDiscount())+
					 " = "+Utils.stringToDealMoneyString(order.getsAmount()));
		 }else {
			 mViewHolder.lbl_amount.setText(Utils.stringToDealMoneyString(order.getAmount()));
		 }
		return convertView;
	}
	private class ViewHolder {
		TextView lbl_djidno;
		TextView lbl_status;
		TextView lbl_docType;
		TextView lbl_operator;
		TextView lbl_operatorDate;
		TextView lbl_amount;
		TextView lbl_suppliers;
		
	}

}
