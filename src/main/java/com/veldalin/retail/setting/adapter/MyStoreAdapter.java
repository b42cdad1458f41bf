/*
 * Feeds a list view with StoreInfo rows. setDatas hands in a list, and getView inflates a new row
 * or reuses an old one, keeping its four text views in a ViewHolder tag. Each row shows the name,
 * a space-joined address, the contact and a status badge whose look depends on the store's type
 * code. setDatas stores the given list itself rather than a copy, so callers must call
 * notifyDataSetChanged after setDatas or after changing that list.
 */
package com.veldalin.retail.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bean.StoreInfo;

import java.util.ArrayList;

public class MyStoreAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Starts empty, so getCount returns 0 before setDatas is called; passing null to setDatas
	 * would make getCount throw.
	 */
	private ArrayList<StoreInfo> list = new ArrayList<StoreInfo>();

	public MyStoreAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}
	
	public void setDatas(ArrayList<StoreInfo> list){
		this.list = list;
	}
	

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public StoreInfo getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so only the position identifies an item.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			// 得到试图实例
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_setting_mystore_list_item, null);
			viewHolder = new ViewHolder();
			// 得到组件
			viewHolder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
			viewHolder.lbl_address = (TextView) convertView.findViewById(R.id.lbl_address);
			viewHolder.lbl_contact = (TextView) convertView.findViewById(R.id.lbl_contact);
			viewHolder.btn_type = (TextView) convertView.findViewById(R.id.btn_type);
			// The holder travels with the recycled view, so the else branch can skip the
			// findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 赋值
		StoreInfo item = getItem(position);
		
		viewHolder.lbl_name.setText(item.getName());
		viewHolder.lbl_address.setText(item.getItAdd()+" "+ item.getRegion()+" "+item.getZip());
		viewHolder.lbl_contact.setText(item.getContact());
		// 复用的视图可能之前被隐藏
		viewHolder.btn_type.setVisibility(View.VISIBLE);
		// getType() must be non-null here. The codes "1", "2" and "0" each choose a badge
		// background and label string, and any other code ends in GONE.
		if(item.getType().equals("1")){
			viewHolder.btn_type.setBackgroundResource(R.drawable.setting_mysotre_logining);
			viewHolder.btn_type.setText(mContext.getResources().getString(R.string.logining));
		}else if(item.getType().equals("2")){
			viewHolder.btn_type.setBackgroundResource(R.drawable.setting_mysotre_save);
			viewHolder.btn_type.setText(mContext.getResources().getString(R.string.alreadySave));
		}else if(item.getType().equals("0")){
			viewHolder.btn_type.setBackgroundResource(R.drawable.setting_mysotre_nologin);
			viewHolder.btn_type.setText(mContext.getResources().getString(R.string.noSaveUser));
		}else{
			viewHolder.btn_type.setVisibility(View.GONE);
		}
		

		return convertView;
	}

	private class ViewHolder {
		
		TextView lbl_name;//店名
		TextView lbl_address;//地址
		TextView lbl_contact;//联系方式
		TextView btn_type;//保存的类型
		
	}

}
