/*
 * Lists staff members and opens their detail, permission and password screens. onCreate registers
 * a receiver for StaffDetailActivity.action before loading the list, and onDestroy unregisters it.
 * That receiver applies edits and additions directly to dataList. The list is fetched once in
 * initData, and dataList stays null until that succeeds, so broadcasts that arrive earlier are
 * ignored. Each row gets a swipe menu whose item ids drive onMenuItemClick.
 */
package com.veldalin.retail.staff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.giusy.component.IndicatorView;
import com.giusy.component.swipemenulistview.SwipeMenu;
import com.giusy.component.swipemenulistview.SwipeMenuCreator;
import com.giusy.component.swipemenulistview.SwipeMenuItem;
import com.giusy.component.swipemenulistview.SwipeMenuListView;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.StaffInfo;
import com.veldalin.retail.dialog.StaffUpdateDialog;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.impl.IStringCallBack;
import com.veldalin.retail.staff.adapter.StaffListAdapter;
import com.veldalin.retail.utils.Apis;

import java.util.ArrayList;

/**
 * 员工列表页面
 *
 */
public class StaffActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeMenuListView.OnMenuItemClickListener {

	private StaffListAdapter adapter;
	private IndicatorView indicatorView;
	/**
	 * Null until the first successful load; the receiver and the swipe handler index into it by
	 * list position.
	 */
	private ArrayList<StaffInfo> dataList;
	private SwipeMenuListView listView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff);
		indicatorView = new IndicatorView(this);
		// Keeps the soft keyboard from opening when the page starts.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// 注册广播
		IntentFilter intentFilter = new IntentFilter(StaffDetailActivity.action);
		// The receiver field is built by its initializer before onCreate runs, so it is ready to
		// register here; onDestroy must undo this.
		registerReceiver(broadcastReceiver, intentFilter);
		
		setCustomActionBar();
		initView();
		initData();
	}
	
	/** 自定义ActionBar */
	private void setCustomActionBar() {
		title.setText(getResources().getString(R.string.staff));
		add.setVisibility(View.VISIBLE);
		add.setOnClickListener(this);
	}
	private void initData(){
		indicatorView.start();
		Apis.getStaffListHttp(this, new IArrayListCallBack() {
			
			@Override
			public void onSuccess(ArrayList dataList) {
				indicatorView.stop();
				// The callback's list is raw and is assumed to hold StaffInfo items; it is kept as
				// dataList so the receiver updates the same objects.
				StaffActivity.this.dataList = ( ArrayList<StaffInfo>) dataList;
				adapter.setDatas(StaffActivity.this.dataList);
				adapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail() {
				indicatorView.stop();
				
			}
		});
		
	}

	private void initView() {
		listView = (SwipeMenuListView) findViewById(R.id.listview);
		adapter = new StaffListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				// View type 0 gets only the permission item, and view type 1 adds the password
				// item. This switch adds nothing for any other type.
				int  viewType = menu.getViewType();
				switch (viewType) {  
		        case 0:
		        	managerMenu(menu);  
		            break;  
		        case 1:  
		        	otherMenu(menu);  
		            break;  
			}
				
			}

			private void managerMenu(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color .parseColor("#10dc60")));
				openItem.setTitle(getResources().getString(R.string.permission));
				// onMenuItemClick switches on ids, not on indexes: 0 opens permissions and 2 opens
				// the password dialog.
				openItem.setId(0);
				openItem.setTitleSize(16);
				openItem.setTitleColor(Color.WHITE);
				openItem.setWidth(180);
				menu.addMenuItem(openItem);
					
			}

			private void otherMenu(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color .parseColor("#10dc60")));
				openItem.setTitle(getResources().getString(R.string.permission));
				openItem.setTitleSize(16);
				openItem.setTitleColor(Color.WHITE);
				openItem.setId(0);
				openItem.setWidth(180);
				SwipeMenuItem openItem1 = new SwipeMenuItem(getApplicationContext());
				openItem1.setBackground(new ColorDrawable(Color .parseColor("#3880ff")));
				openItem1.setTitle(getResources().getString(R.string.updatePass));
				openItem1.setTitleSize(16);
				openItem1.setTitleColor(Color.WHITE);
				openItem1.setWidth(180);
				openItem1.setId(2);
				menu.addMenuItem(openItem);
				menu.addMenuItem(openItem1);
					
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(this);
	}
	
	BroadcastReceiver broadcastReceiver  = new BroadcastReceiver() {  
        @Override  
        public void onReceive(Context context, Intent intent) {
        	String type = intent.getStringExtra("type");
        	String yidno = intent.getStringExtra("yidno");
        	String yUser = intent.getStringExtra("yUser");
        	String yName = intent.getStringExtra("yName");
        	String yPost = intent.getStringExtra("yPost");
        	String ySex = intent.getStringExtra("ySex");
        	// Missing numeric extras fall back to 0, so a broadcast without a position reads as
        	// position 0.
        	double yMonthlySalary = intent.getDoubleExtra("yMonthlySalary", 0);
        	int position = intent.getIntExtra("position", 0);
        	String yTel = intent.getStringExtra("yTel");
        	
        	// 列表尚未加载
        	if (dataList == null) {
        		return;
        	}
        	// An "Edit" broadcast overwrites the fields of the item at the given position,
        	// ignoring positions outside the list, and leaves its yidno unchanged. Any other type,
        	// including a missing one, builds a new StaffInfo and inserts it at index 0, at the
        	// top of the list.
        	if ("Edit".equals(type)) {
        		if (position < 0 || position >= dataList.size()) {
        			return;
        		}
        		StaffInfo staffInfo = dataList.get(position);
        		staffInfo.setyUser(yUser);
        		staffInfo.setyName(yName);
        		staffInfo.setyPost(yPost);
        		staffInfo.setySex(ySex);
        		staffInfo.setyMonthlySalary(yMonthlySalary);
        		staffInfo.setyTel(yTel);
        		adapter.notifyDataSetChanged();
        	}else {
				StaffInfo p = new StaffInfo();
				p.setYidno(yidno);
				p.setyUser(yUser);
				p.setyName(yName);
				p.setyPost(yPost);
				p.setySex(ySex);
				p.setyMonthlySalary(yMonthlySalary);
				p.setyTel(yTel);
				dataList.add(0,p);
				adapter.notifyDataSetChanged();
			}
        
      }
	};

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, StaffDetailActivity.class);
		// The add button opens the detail screen with an empty yidno and position 0.
		intent.putExtra("yidno", "");
		intent.putExtra("position", 0);
		startActivity(intent);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StaffInfo staffInfo = (StaffInfo) listView.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(this, StaffDetailActivity.class);
		intent.putExtra("yidno", staffInfo.getYidno());
		// The position is passed along so that an Edit broadcast carrying it back can find the
		// same row in dataList.
		intent.putExtra("position", position);
		startActivity(intent);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// 点击员工操作
		StaffInfo staffInfo = dataList.get(position);
		System.out.println("swipeMenu.getMenuItem(index).getTitle():"+menu.getMenuItem(index).getId());
		switch (menu.getMenuItem(index).getId()) {
		// 修改权限
		case 0:
			 // 员工权限设置
			 Intent intent = new Intent();
			 intent.setClass(this, PermissionActivity.class);
			 intent.putExtra("yidno", staffInfo.getYidno());
			 startActivity(intent);
			 break;
		// Id 2 exists only on view type 1 rows and opens the password dialog with the row's key,
		// user and name; the result callback does nothing.
		case 2:
			 /** 修改密码 */
			StaffUpdateDialog.present(this,  getResources().getString(R.string.updatePass),  staffInfo.getYidno(), staffInfo.getyUser(), staffInfo.getyName(), new IStringCallBack() {

					@Override
					public void onSuccess(String result) {
						
					}
				});
				break;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate, so broadcasts stop reaching this page
		// once it is destroyed.
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
}
