/*
 * Shows the app's main menu as a grid of twelve tiles, each an icon with a label, and opens one
 * screen per tile. onCreate fills the img and imgName arrays in matching order, hands both to
 * GridViewAdapter and then installs a custom action bar. onItemClick maps the tapped position
 * straight to a target activity, so the two arrays and the switch cases must stay aligned. A tile
 * inserted anywhere but the end shifts every later case onto the wrong screen.
 */
package com.veldalin.retail.menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bank.BankListActivity;
import com.veldalin.retail.cash.CashListActivity;
import com.veldalin.retail.client.ClientActivity;
import com.veldalin.retail.dataquery.DataQueryActivity;
import com.veldalin.retail.menu.adapter.GridViewAdapter;
import com.veldalin.retail.officecost.OfficeCostActivity;
import com.veldalin.retail.product.ProductActivity;
import com.veldalin.retail.purchase.PurchaseListActivity;
import com.veldalin.retail.restore.RestoreListActivity;
import com.veldalin.retail.sales.SalesListActivity;
import com.veldalin.retail.salesanalytics.SalesAnalyticsActivity;
import com.veldalin.retail.setting.SettingActivity;
import com.veldalin.retail.staff.StaffActivity;
import com.veldalin.retail.utils.ActivityManager;
import com.veldalin.retail.utils.DateUtil;

/**
 * 系统菜单界面，使用GridView布局，
 * 点击列表中某项进入各自的界面
 */
public class MenuActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private GridViewAdapter adapter;
    private GridView mGridView;
    /**
     * Icon resources by grid position; entry i pairs with imgName[i] and with case i in
     * onItemClick.
     */
    private int[] img;
    /**
     * Tile labels read from string resources, kept in the same order as img.
     */
    private String[] imgName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Registers with the ActivityManager singleton whose exit() InsertOfficeCostActivity calls
        // when a save reply has status -1.
        ActivityManager.getInstance().addActivity(this);
        // Twelve entries, so positions run from 0 to 11; the last one, 11, is the settings tile.
        img = new int[]{R.mipmap.member, R.mipmap.staff, R.mipmap.stock, R.mipmap.order,
                R.mipmap.withdraw, R.mipmap.sales, R.mipmap.officecost, R.mipmap.cash, R.mipmap.bank,R.mipmap.analytics,R.mipmap.dataquery,R.mipmap.settings};
        imgName = new String[]{getResources().getString(R.string.member),
                getResources().getString(R.string.staff),
                getResources().getString(R.string.stock),
                getResources().getString(R.string.buyList),
                getResources().getString(R.string.withdraw),
                getResources().getString(R.string.salesList),
                getResources().getString(R.string.officeCost),
                getResources().getString(R.string.cash),
                getResources().getString(R.string.bank),
                getResources().getString(R.string.analytics),
                getResources().getString(R.string.dataQuery),
                getResources().getString(R.string.setting)};

        // initView must run after both arrays are filled, because the adapter is built from them.
        initView();
        setCustomActionBar();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gridview);
        adapter = new GridViewAdapter(MenuActivity.this, img, imgName);
        mGridView.setAdapter(adapter);
        mGridView.setOnItemClickListener(this);
    }

    private void setCustomActionBar() {
        // The custom view fills the whole action bar and is centred in it.
        ActionBar.LayoutParams lp = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        View customActionBarView = LayoutInflater.from(this).inflate(R.layout.system_actionbar_layout, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(customActionBarView, lp);
        ((TextView) actionBar.getCustomView().findViewById(R.id.title)).setText(getResources().getString(R.string.menu));
        // setDisplayOptions with DISPLAY_SHOW_CUSTOM alone clears every other display flag, so
        // only the inflated view is shown.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_CUSTOM
        );
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (position) {
            case 0:
                // Only positions 0, 9 and 10 print a start timestamp to standard output before the
                // launch.
                System.out.println("start:" + DateUtil.getTime());
                intent.setClass(this, ClientActivity.class);
                startActivity(intent);
                break;
            case 1:
                intent.setClass(this, StaffActivity.class);
                startActivity(intent);
                break;
            case 2:
                intent.setClass(this, ProductActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent.setClass(this, PurchaseListActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent.setClass(this, RestoreListActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent.setClass(this, SalesListActivity.class);
                startActivity(intent);
                break;
            case 6:
                intent.setClass(this, OfficeCostActivity.class);
                startActivity(intent);
                break;
            case 7:
                intent.setClass(this, CashListActivity.class);
                startActivity(intent);
                break;
            case 8:
                intent.setClass(this, BankListActivity.class);
                startActivity(intent);
                break;
            case 9:
                System.out.println("start:" + DateUtil.getTime());
                intent.setClass(this, SalesAnalyticsActivity.class);
                startActivity(intent);
                break;
            case 10:
                System.out.println("start:" + DateUtil.getTime());
                intent.setClass(this, DataQueryActivity.class);
                startActivity(intent);
                break;
            case 11:
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            // A position outside 0 to 11 does nothing.
            default:
                break;
        }
    }
}
