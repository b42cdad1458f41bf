/*
 * Feeds a two-level permission tree to an expandable list: each group is a PermissionInfo from
 * setDatas, its children come from getpChildren, and every row shows a name and a Switch checked
 * from isSelect. A tap on a Switch changes no data here. It passes the row's positions and the
 * opposite of the current isSelect to the group or child listener, which must update the model and
 * refresh the list for the Switch to stay in step.
 */
package com.veldalin.retail.staff.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bean.PermissionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StaffPermissionAdapter extends BaseExpandableListAdapter  {

	private Context mContext;
	private ArrayList<PermissionInfo> list_data=new ArrayList<>();
	private Map<Integer,Boolean> map = new HashMap<>();
	/**
	 * Either listener may stay unset; a tap then just flips the Switch on screen without any
	 * callback.
	 */
	OnGroupSwitchClickListener onGroupSwitchItemClick;
	OnChildrenSwitchClickListener onChildrenSwitchItemClick;
	
	public StaffPermissionAdapter(Context context) {
		super();
		mContext = context;
	}

	public void setDatas(ArrayList<PermissionInfo> list){
		this.list_data=list;
	}
	public void setOnGroupSwitchClickListener(OnGroupSwitchClickListener listener){
		this.onGroupSwitchItemClick=listener;
	}
	public void setOnChildrenSwitchClickListener(OnChildrenSwitchClickListener listener){
		this.onChildrenSwitchItemClick=listener;
	}
	@Override
	public boolean hasStableIds() {
		// Group ids are group positions and child ids are child positions within their group, so
		// children of different groups share the same ids.
		return true;
	}
	
	@Override
	public int getGroupCount() {
		return list_data.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group's getpChildren must return a list; a null there throws when the list asks
		// for the count.
		return list_data.get(groupPosition).getpChildren().size();
	}
	
	@Override
	public PermissionInfo getGroup(int groupPosition) {
		return list_data.get(groupPosition);
	}
	@Override
	public PermissionInfo getChild(int groupPosition, int childPosition) {
		return list_data.get(groupPosition).getpChildren().get(childPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HolderGroup holder;
		if(convertView==null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_staff_permission_headview, null);
			holder=new HolderGroup(convertView);
			convertView.setTag(holder);
		}else{
			holder=(HolderGroup) convertView.getTag();
		}
		holder.tv.setText(list_data.get(groupPosition).getpName());
		convertView.setClickable(true);
		// The Switch is set from the model before the listener is attached, and an OnClickListener
		// fires only on user taps, so rebinding a recycled row never triggers a callback.
		holder.isSelect.setChecked(list_data.get(groupPosition).isSelect());
		// A new listener is attached on every bind because it captures this call's groupPosition,
		// which changes when the row view is recycled; for example, a group with isSelect true
		// reports false when tapped.
		holder.isSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onGroupSwitchItemClick!=null){
					onGroupSwitchItemClick.groupSwitch(groupPosition,!list_data.get(groupPosition).isSelect());
				}
			}
		});
		return convertView;
	}
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		HolderChild holder;
		if(convertView==null){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.activity_staff_permission_children, null);
			holder=new HolderChild(convertView);
			convertView.setTag(holder);
		}else{
			holder=(HolderChild) convertView.getTag();
		}
		holder.tv.setText(list_data.get(groupPosition).getpChildren().get(childPosition).getpName());
		System.out.println("=====:"+list_data.get(groupPosition).getpChildren().get(childPosition).isSelect()+"======code:"+groupPosition+"=======child："+childPosition);
		holder.isSelect.setChecked(list_data.get(groupPosition).getpChildren().get(childPosition).isSelect());
		holder.isSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onChildrenSwitchItemClick!=null){
					// Reports the child's positions with the negated flag; for example, group 1,
					// child 2, currently unselected, sends (1, 2, true).
					onChildrenSwitchItemClick.childrenSwitch(groupPosition, childPosition, !list_data.get(groupPosition).getpChildren().get(childPosition).isSelect());	
				}
			}
		});
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return true;
	}
	/**
	 * Both holders find R.id.title and R.id.select in their own layouts, so each inflated layout
	 * must define both ids.
	 */
	class HolderGroup {
		TextView tv;
		Switch isSelect;
		public HolderGroup(View parent) {
			tv = (TextView) parent.findViewById(R.id.title);
			isSelect=(Switch)parent.findViewById(R.id.select);
		}
	}
	class HolderChild {
		TextView tv;
		Switch isSelect;
		public HolderChild(View parent) {
			tv = (TextView) parent.findViewById(R.id.title);
			isSelect=(Switch)parent.findViewById(R.id.select);
		}
	}
	public interface OnGroupSwitchClickListener{
		public void groupSwitch(int groupPosition,Boolean isSelect);
	} 
	public interface  OnChildrenSwitchClickListener{
		public void childrenSwitch(int groupPosition,int childPosition,Boolean isSelect);
	} 
}
