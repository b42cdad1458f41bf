/*
 * Shows and edits the permission codes of one staff member, identified by the "yidno" intent
 * extra. initData fetches the current codes as one "|"-separated UserLevel string and turns them
 * into a map of code to true. createData then builds expandable groups from fixed code lists, and
 * their checkboxes read that map. The adapter's switch callbacks write each change into both the
 * PermissionInfo items and the map. The save button joins every code still mapped to true into a
 * "|"-separated string and sends it with the "Edit" action.
 */
package com.veldalin.retail.staff;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.giusy.component.ICallBack;
import com.giusy.component.IndicatorView;
import com.giusy.component.TipDialog;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.PermissionInfo;
import com.veldalin.retail.impl.IJsonObjectCallBack;
import com.veldalin.retail.staff.adapter.StaffPermissionAdapter;
import com.veldalin.retail.utils.Apis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 员工权限设置
 *
 */
public class PermissionActivity extends BaseActivity implements View.OnClickListener, StaffPermissionAdapter.OnChildrenSwitchClickListener, StaffPermissionAdapter.OnGroupSwitchClickListener{
	
	private ExpandableListView listView;
	private StaffPermissionAdapter adapter;
	/**
	 * Top-level group items, each holding its child permissions; createData appends to it, and it
	 * is handed to the adapter after loading.
	 */
	private ArrayList<PermissionInfo> dataList = new ArrayList<PermissionInfo>();
	private IndicatorView indicatorView;
	private String yidno;
	
	/**
	 * Maps permission code to granted flag and is shared by load, both switch callbacks and save.
	 * It also keeps codes from the server that no group lists, so those are sent back unchanged on
	 * save. Null until the first load succeeds.
	 */
	private Map<String,Boolean> map;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_permission);
		indicatorView = new IndicatorView(this);
		yidno = getIntent().getStringExtra("yidno");
		
		title.setText(getResources().getString(R.string.permissionManager));
		right.setVisibility(View.VISIBLE);
		right.setText(getResources().getString(R.string.save));
		
		right.setOnClickListener(this);
		
		initView();
		initData();
	}

	

	private void initView() {
		listView = (ExpandableListView) findViewById(R.id.listview);
		adapter = new StaffPermissionAdapter(this);
		adapter.setOnChildrenSwitchClickListener(this);
		adapter.setOnGroupSwitchClickListener(this);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
	}
	
	private void initData(){
		indicatorView.start();
		// The "Get" request sends an empty permission string; only the UserLevel field of the
		// response is read.
		Apis.getStaffPermissonHttp(this, "Get", yidno, "", new IJsonObjectCallBack() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				indicatorView.stop();
				String[] s = {};
				try {
					String str = jsonObject.getString("UserLevel");
					// Without this check an empty UserLevel would split into one empty string and
					// put "" into the map.
					if(!str.isEmpty()){
						// The bar sits in a character class because a bare "|" in a regex means
						// alternation; "wlks_new|hygl_edit" gives two codes.
						s = str.split("[|]"); 
					}
					 
					/** 所有的keyCode 放在map集合中 跟下面json data集合比较看有无此权限 来为CheckBox赋值 */
					map = new HashMap<String, Boolean>();
					for (String string : s) {
						System.out.println("str:" +string);
						map.put(string, true);
					}
					System.out.println("map.get(\"wlks_new\"):"+map.get("wlks_new"));
					/** 往集合中构造数据 begin */
					// 1 无厘头设定
					String[] strArray = {getResources().getString(R.string.init_dialog), getResources().getString(R.string.wlks_new), getResources().getString(R.string.wlks_edit), getResources().getString(R.string.wlks_del)};
					// Names and codes are parallel arrays: createData reads keyCode[i] for each
					// name, so both must have the same length and order.
					String[] keyCode = {"wlks_actiwin", "wlks_new", "wlks_edit", "wlks_del" };
					createData(strArray,keyCode, getResources().getString(R.string.wlks));
					// 2 会员管理
					String[] strArray_2 = {getResources().getString(R.string.init_dialog), getResources().getString(R.string.hygl_new), getResources().getString(R.string.hygl_edit), getResources().getString(R.string.hygl_clearIntegral), getResources().getString(R.string.hygl_editIntegral),getResources().getString(R.string.hygl_addCard),getResources().getString(R.string.hygl_editCard),getResources().getString(R.string.hygl_delCard)};
					String[] keyCode_2 = {"hygl_actiwin", "hygl_new", "hygl_edit", "hygl_clearIntegral", "hygl_editIntegral","hygl_addCard","hygl_editCard","hygl_delCard" };
					createData(strArray_2,keyCode_2, getResources().getString(R.string.hygl));
					// 3 进货入库单
					String[] strArray_9 = {getResources().getString(R.string.init_dialog),getResources().getString(R.string.permssion_new), getResources().getString(R.string.permssion_save), getResources().getString(R.string.permssion_fsave), getResources().getString(R.string.permssion_del) };
					String[] keyCode_9 = {"jhrkd_actiwin", "jhrkd_new", "jhrkd_save", "jhrkd_fsave", "jhrkd_del" };
					createData(strArray_9,keyCode_9, getResources().getString(R.string.jhrkd));
					// 4 库存信息
					String[] strArray_10 = {getResources().getString(R.string.init_dialog),getResources().getString(R.string.permssion_new), getResources().getString(R.string.permssion_edit), getResources().getString(R.string.permssion_del) };
					String[] keyCode_10 = {"kcxx_actiwin", "kcxx_new", "kcxx_edit", "kcxx_del" };
					createData(strArray_10,keyCode_10, getResources().getString(R.string.stock));
					// 5 退货管理
					String[] strArray_11 = {getResources().getString(R.string.init_dialog),getResources().getString(R.string.permssion_new), getResources().getString(R.string.permssion_save),getResources().getString(R.string.thgl_coupon), getResources().getString(R.string.permssion_del) };
					String[] keyCode_11 = {"thgl_actiwin", "thgl_new", "thgl_save","thgl_coupon", "thgl_del" };
					createData(strArray_11,keyCode_11, getResources().getString(R.string.thgl));
					// 6 销售出货单
					String[] strArray_12 = {getResources().getString(R.string.init_dialog),getResources().getString(R.string.xschd_generateFattura), getResources().getString(R.string.permssion_del) };
					String[] keyCode_12 = {"xschd_actiwin", "xschd_generateFattura", "xschd_del" };
					createData(strArray_12,keyCode_12, getResources().getString(R.string.xschd));
					// 7 收银台
					String[] strArray_16 = { getResources().getString(R.string.cassa_discount), getResources().getString(R.string.cassa_discountAll),getResources().getString(R.string.cassa_editPrice), getResources().getString(R.string.cassa_printTemTotal), getResources().getString(R.string.cassa_printTotal),getResources().getString(R.string.cassa_pendingOrder), getResources().getString(R.string.cassa_fattura)};
					String[] keyCode_16 = { "cassa_discount", "cassa_discountAll", "cassa_editPrice", "cassa_printTemTotal", "cassa_printTotal", "cassa_pendingOrder", "cassa_fattura"};
					createData(strArray_16,keyCode_16, getResources().getString(R.string.cassa));
					/** 往集合中构造数据 end */

					adapter.setDatas(dataList);
					adapter.notifyDataSetChanged();
					/** 展开所有组 */
					adapter.setDatas(dataList);
					// Every group is expanded so all child switches show without tapping a header.
					for (int i = 0; i < adapter.getGroupCount(); i++)  
						listView.expandGroup(i);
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
	 * Builds one group per call. Each child is checked when its code is in the map, and the group
	 * is checked only when all of its children are. With a map of {wlks_new, wlks_edit}, the first
	 * group has wlks_new and wlks_edit checked, wlks_actiwin and wlks_del unchecked, and the group
	 * itself unchecked. The map must already be filled, so this runs only inside the load
	 * callback.
	 */
	private void createData(String[] names,String[] keyCode,String parentName) {
		boolean allSelected = true;
		ArrayList<PermissionInfo> pChildrenList = new ArrayList<PermissionInfo>();
		for (int i = 0; i < names.length; i++) {
			PermissionInfo p = new PermissionInfo();
			p.setpName(names[i]);
			p.setpCode(keyCode[i]);
			
			p.setSelect(isSelect(map.get(keyCode[i])));
			if(!p.isSelect()){
				allSelected = false;
			}
			pChildrenList.add(p);
		}
		
		// 添加父级
		PermissionInfo p1 = new PermissionInfo();
		p1.setpName(parentName);
		// The group carries an empty code; only child codes ever go into the map.
		p1.setpCode("");
		p1.setpChildren(pChildrenList);
		p1.setSelect(allSelected);
		dataList.add(p1);
	}
	
	/** 返回true 表示选中 */
	private boolean isSelect(Boolean b) {
		// Any non-null value counts as selected, even Boolean.FALSE. At load time the map holds
		// only true entries, so presence alone decides.
		if (b == null) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public void childrenSwitch(int groupPosition, int childPosition, Boolean isChecked) {
		PermissionInfo p1 = dataList.get(groupPosition).getpChildren().get(childPosition);
		p1.setSelect(isChecked);
		map.put(p1.getpCode(), isChecked);
		adapter.notifyDataSetChanged();
	}


	@Override
	public void groupSwitch(int groupPosition, Boolean isChecked) {
		PermissionInfo p1 = dataList.get(groupPosition);
		p1.setSelect(isChecked);
		for(PermissionInfo p : p1.getpChildren()){
			System.out.println("isChecked:"+isChecked+"-------p1.getpCode()："+p.getpCode()); 
			map.put(p.getpCode(), isChecked);
			p.setSelect(isChecked);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		System.out.println("enter");
		// 权限尚未加载
		if (map == null) {
			return;
		}
			 // 遍历集合
			// 这里将map.keySet()转换成list
	        List<String> lists = new ArrayList<String>(map.keySet());
	        StringBuilder sb = new StringBuilder();
	        for (int i = 0; i < lists.size(); i++) {
	            String key = lists.get(i);
	            Boolean value = map.get(key);
		        System.out.println("value:"+value+"------key:"+key);
	            if(value){
		            sb.append("|");
	            	sb.append(key);
	            }
	        }
	        String s = sb.toString();

	        if(!s.isEmpty()){
	        s = s.substring(1);
	        }
	        System.out.println("StringBuilder:"+s);
		
		indicatorView.start();
		Apis.getStaffPermissonHttp(this, "Edit", yidno, s, new IJsonObjectCallBack() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				indicatorView.stop();
				try {
					String status = jsonObject.getString("status");
					// Only status "1" shows the success tip, and the page closes once the tip is
					// confirmed; other statuses and failures leave the page open with the edits in
					// place.
					if(status.equals("1")){
						TipDialog.present(PermissionActivity.this, getResources().getString(R.string.saveSuccess), new ICallBack() {

							@Override
							public void onSuccess() {
								PermissionActivity.this.finish();
							}
						});
					}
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


	
}
