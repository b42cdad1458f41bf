/*
 * Shows one client's summary, loaded by id, and links its figures to detail screens. onCreate
 * reads the client name and id from the intent, shows the name at once, then fetches the record,
 * and the callback fills the labels from the first ClientInfo returned. Six labels carry Integer
 * tags 0 to 5 and share this activity as their click listener. onClick turns the tag back into a
 * number to pick which screen to open, passing the same client id each time.
 */
package com.veldalin.retail.client;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.giusy.component.IndicatorView;
import com.veldalin.retail.R;
import com.veldalin.retail.base.BaseActivity;
import com.veldalin.retail.bean.ClientInfo;
import com.veldalin.retail.impl.IArrayListCallBack;
import com.veldalin.retail.utils.Apis;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

public class ClientDetailActivity extends BaseActivity implements View.OnClickListener {

  private IndicatorView indicatorView;
  private String clientName, clientID;
  private TextView lbl_clientName, lbl_intDate, lbl_salesDate, lbl_salesTotal, lbl_bankPay, lbl_cashPay, lbl_memberType, lbl_memberEndDate, lbl_hykQuan, lbl_money, lbl_integration;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_client_detail);
    title.setText(getResources().getString(R.string.clientDetail));
    clientName = getIntent().getStringExtra("clientName");
    clientID = getIntent().getStringExtra("clientid");
    indicatorView = new IndicatorView(this);
    initView();
    initData();
  }


  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void initView() {
    // One drawable instance is shared by all six tappable labels, so its bounds and tint hold for
    // every one of them.
    Drawable drawable = getResources().getDrawable(R.mipmap.arrow_tree);
    // setCompoundDrawables draws the drawable with its own bounds and does not set them, so the 25
    // by 25 box has to be given here.
    drawable.setBounds(0, 0, 25, 25);
    // setTint needs API level 21, which is what the TargetApi annotation on this method declares.
    drawable.setTint(Color.GRAY);
    lbl_clientName = (TextView) findViewById(R.id.clientName);
    lbl_clientName.setText(clientName);
    lbl_intDate = (TextView) findViewById(R.id.lbl_intDate);
    lbl_salesDate = (TextView) findViewById(R.id.lbl_salesDate);
    lbl_salesTotal = (TextView) findViewById(R.id.lbl_salesTotal);
    lbl_salesTotal.setCompoundDrawables(null, null, drawable, null);
    // The tag is the switch key in onClick, and 0 opens the client's sales list.
    lbl_salesTotal.setTag(0);
    lbl_salesTotal.setOnClickListener(this);

    lbl_bankPay = (TextView) findViewById(R.id.lbl_bankPay);
    lbl_bankPay.setCompoundDrawables(null, null, drawable, null);
    // Tags 1 and 2 both open ClientPayListActivity and differ only in the payType extra and title
    // passed.
    lbl_bankPay.setTag(1);
    lbl_bankPay.setOnClickListener(this);

    lbl_cashPay = (TextView) findViewById(R.id.lbl_cashPay);
    lbl_cashPay.setCompoundDrawables(null, null, drawable, null);
    lbl_cashPay.setTag(2);
    lbl_cashPay.setOnClickListener(this);

    lbl_memberType = (TextView) findViewById(R.id.lbl_memberType);
    lbl_memberEndDate = (TextView) findViewById(R.id.lbl_memberEndDate);

    lbl_hykQuan = (TextView) findViewById(R.id.lbl_hykQuan);
    lbl_hykQuan.setCompoundDrawables(null, null, drawable, null);
    lbl_hykQuan.setTag(3);
    lbl_hykQuan.setOnClickListener(this);

    lbl_integration = (TextView) findViewById(R.id.lbl_integration);
    lbl_integration.setCompoundDrawables(null, null, drawable, null);
    lbl_integration.setTag(4);
    lbl_integration.setOnClickListener(this);

    lbl_money = (TextView) findViewById(R.id.lbl_money);
    lbl_money.setCompoundDrawables(null, null, drawable, null);
    lbl_money.setTag(5);
    lbl_money.setOnClickListener(this);
  }


  private void initData() {
    // The indicator is stopped in both callbacks, so success and failure alike end the loading
    // state.
    indicatorView.start();


    Apis.getClientDetailHttp(this, clientID, new IArrayListCallBack() {
      @Override
      public void onSuccess(ArrayList list) {
        indicatorView.stop();
        // Only the first record is used, and an empty list leaves the labels as the layout defines
        // them.
        if(list.size()>0) {
          ClientInfo client = (ClientInfo) list.get(0);
          setClientData(client);
        }
      }

      @Override
      public void onFail() {
        indicatorView.stop();
      }
    });
  }

  private void setClientData(ClientInfo client) {
    System.out.println("client.getWintDate():" + client.getWintDate());
    lbl_intDate.setText(client.getWintDate());
    lbl_salesDate.setText(client.getSalesDate());
    // Sales total, bank pay, cash pay and money pass through Utils.stringToDealMoneyString before
    // display; dates, member type and counts are shown as returned.
    lbl_salesTotal.setText(Utils.stringToDealMoneyString(client.getSalesTotal()));
    lbl_bankPay.setText(Utils.stringToDealMoneyString(client.getBankPay()));
    lbl_cashPay.setText(Utils.stringToDealMoneyString(client.getCashPay()));
    lbl_memberType.setText(client.getMemberType());
    lbl_memberEndDate.setText(client.getMemberEndDate());
    // Concatenating with an empty string hands setText text, so a numeric value shows as its
    // digits rather than being taken as a resource id.
    lbl_hykQuan.setText("" + client.getCardQuantity());
    lbl_integration.setText("" + client.getWintegral());
    lbl_money.setText(Utils.stringToDealMoneyString(client.getMoney()));

  }

  @Override
  public void onClick(View v) {
    // Only the six labels set up in initView use this listener, each with an Integer tag, so
    // toString then parseInt yields 0 to 5.
    switch (Integer.parseInt(v.getTag().toString())) {
      case 0:
        Intent intent = new Intent();
        intent.setClass(this, ClientToSalesActivity.class);
        intent.putExtra("clientid", clientID);
        startActivity(intent);
        break;

      case 1:
        Intent intent1 = new Intent();
        intent1.setClass(this, ClientPayListActivity.class);
        intent1.putExtra("clientid", clientID);
        // Bank and cash lists share one screen, and payType "1" or "2" with the matching title
        // string tells it which payments to list.
        intent1.putExtra("payType", "1");
        intent1.putExtra("title", getResources().getString(R.string.bankPayList));
        startActivity(intent1);
        break;

      case 2:
        Intent intent2 = new Intent();
        intent2.setClass(this, ClientPayListActivity.class);
        intent2.putExtra("clientid", clientID);
        intent2.putExtra("payType", "2");
        intent2.putExtra("title", getResources().getString(R.string.cashPayList));
        startActivity(intent2);
        break;

      case 3:
        Intent intent3 = new Intent();
        intent3.setClass(this, ClientCardListActivity.class);
        intent3.putExtra("clientid", clientID);
        startActivity(intent3);
        break;

      case 4:
        Intent intent4 = new Intent();
        intent4.setClass(this, ClientIntegralListActivity.class);
        intent4.putExtra("clientid", clientID);
        startActivity(intent4);
        break;

      case 5:
        Intent intent5 = new Intent();
        intent5.setClass(this, ClientCardMoneyActivity.class);
        intent5.putExtra("clientid", clientID);
        startActivity(intent5);
        break;
    }
  }
}
