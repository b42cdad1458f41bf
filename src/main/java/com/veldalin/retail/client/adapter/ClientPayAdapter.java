/*
 * Binds PayInfo records to list rows showing the pay type, the date and a formatted amount, with
 * the amount colored by its sign. The owning activity replaces the list with setDatas and then
 * notifies the list view. getView reuses recycled rows through a ViewHolder kept in each view's
 * tag.
 */
package com.veldalin.retail.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bean.PayInfo;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

public class ClientPayAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list, so the list shows no rows before the first setDatas call.
     */
    private ArrayList<PayInfo> list = new ArrayList<>();
    public ClientPayAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDatas(ArrayList<PayInfo> list){
        // Keeps the caller's list reference. Rows redraw only after the caller calls
        // notifyDataSetChanged.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PayInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its three labels in a ViewHolder. A recycled
        // row reads them back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_client_pay_list_item, null);
            holder = new ViewHolder();
            holder.lbl_type = (TextView) convertView.findViewById(R.id.lbl_type);
            holder.lbl_date = (TextView) convertView.findViewById(R.id.lbl_date);
            holder.lbl_money = (TextView) convertView.findViewById(R.id.lbl_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PayInfo payInfo = getItem(position);
        holder.lbl_type.setText(payInfo.getPayType());
        holder.lbl_date.setText(payInfo.getPayDate());
        // The amount shown is Utils.stringToDealMoneyString applied to the same getPayMoney value
        // that the sign test below reads.
        holder.lbl_money.setText(Utils.stringToDealMoneyString(payInfo.getPayMoney()));
        // Only amounts above zero are black. Zero and negative amounts are red, so a payment of 0
        // shows in red. The color is set in both branches, so a recycled row never keeps an old
        // color.
        if(payInfo.getPayMoney() > 0){
            holder.lbl_money.setTextColor(Color.BLACK);
        }else{
            holder.lbl_money.setTextColor(Color.RED);
        }
        return convertView;
    }

    private class ViewHolder{
        private TextView lbl_type,lbl_date,lbl_money;
    }
}
