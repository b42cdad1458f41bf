/*
 * Shows staff records as rows of an Android list. The caller passes a list to setDatas, and
 * getView fills each row from the StaffInfo at that position, reusing recycled row views through a
 * ViewHolder kept in the view's tag. Rows are split into two view types by post, and the sex field
 * picks a tinted icon or hides it.
 */
package com.veldalin.retail.staff.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bean.StaffInfo;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

public class StaffListAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty, so the list reports zero rows until setDatas is called; a null list passed
	 * later makes getCount throw.
	 */
	private ArrayList<StaffInfo> list=new ArrayList<>();
	public StaffListAdapter(Context context){
		mContext=context;
	}
	public void setDatas(ArrayList<StaffInfo> list){
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}
	@Override
	public StaffInfo getItem(int position) {
		return list.get(position);
	}
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	@Override
	public int getItemViewType(int position) {
		// Rows whose post is exactly "系统管理员" get type 0 and all others get type 1, which stays
		// inside the two types declared above; a null post throws here.
		if (list.get(position).getyPost().equals("系统管理员")) {
			return 0;
		}
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Inflate and look up the child views only for a fresh row; a recycled row already carries
		// its holder as its tag.
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_staff_list_item, null);
			holder=new ViewHolder();
			holder.lbl_staff=(TextView) convertView.findViewById(R.id.staff);
			holder.lbl_post=(TextView) convertView.findViewById(R.id.post);
			holder.img_sex=(ImageView) convertView.findViewById(R.id.img_sex);
			holder.lbl_sex=(TextView) convertView.findViewById(R.id.sex);
			holder.lbl_tel=(TextView) convertView.findViewById(R.id.tel);
			holder.lbl_date=(TextView) convertView.findViewById(R.id.date);
			holder.lbl_amount=(TextView) convertView.findViewById(R.id.amount);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		StaffInfo staff=list.get(position);
		System.out.println("category.getFlName():"+staff.getyUser());
		holder.lbl_staff.setText(staff.getyUser()+"("+staff.getyName()+")");
		holder.lbl_post.setText(staff.getyPost());
		holder.lbl_sex.setText(staff.getySex());
		holder.lbl_tel.setText(staff.getyTel());
		holder.lbl_date.setText(staff.getyEntryDate());
		holder.lbl_amount.setText(Utils.stringToDealMoneyString(staff.getyMonthlySalary()));
		
		// Each branch sets visibility, because a recycled row may still show the icon from the
		// staff it showed before; any sex other than "男" or "女" hides the icon.
		if (staff.getySex().equals("男")) {
			holder.img_sex.setImageResource(R.mipmap.m);
			holder.img_sex.setColorFilter(mContext.getResources().getColor(R.color.main));
			holder.img_sex.setVisibility(View.VISIBLE);
		}else if (staff.getySex().equals("女")) {
			holder.img_sex.setImageResource(R.mipmap.w);
			holder.img_sex.setColorFilter(Color.RED);
			holder.img_sex.setVisibility(View.VISIBLE);
		}else{
			holder.img_sex.setVisibility(View.GONE);
		}
		return convertView;
	}
	private class ViewHolder{
		TextView lbl_staff,lbl_post,lbl_sex,lbl_tel,lbl_date,lbl_amount;
		ImageView img_sex;
	}
}
