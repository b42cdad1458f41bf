/*
 * Lists a product's history rows, one HistoryInfo each, showing client, operating date, price,
 * quantity, total and any discount. setDatas swaps in the caller's list, and getView binds a row
 * through a ViewHolder cached in the view's tag so lookups run only for new rows. Price and total
 * go through Utils.stringToDealMoneyString.
 */
package com.veldalin.retail.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bean.HistoryInfo;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

/**
 *  商品历史
 */
public class ProductHistoryAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HistoryInfo> list = new ArrayList<HistoryInfo>();

    public ProductHistoryAdapter(Context mContext) {
        this.mContext=mContext;
    }

    public void setDatas(ArrayList<HistoryInfo> mDatas) {
        this.list = mDatas;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HistoryInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_product_history_list_item, null);
            holder = new ViewHolder();
            holder.lbl_name = (TextView)convertView.findViewById(R.id.lbl_name);
            holder.lbl_date = (TextView)convertView.findViewById(R.id.lbl_date);
            holder.lbl_price = (TextView)convertView.findViewById(R.id.lbl_price);
            holder.lbl_quantity = (TextView)convertView.findViewById(R.id.lbl_quantity);
            // The holder field lbl_sc is bound to the layout view with id lbl_discount.
            holder.lbl_sc= (TextView)convertView.findViewById(R.id.lbl_discount);
            holder.lbl_total = (TextView)convertView.findViewById(R.id.lbl_total);
            convertView.setTag(holder);
        }
        else {
            System.out.println("conte:"+convertView);
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryInfo infotItem = list.get(position);

        holder.lbl_name.setText(infotItem.getClient());
        holder.lbl_date.setText(infotItem.getOperatingDate());
        holder.lbl_price.setText(Utils.stringToDealMoneyString(infotItem.getPrice()));
        // The quantity gets an "X " prefix, so 3 shows as "X 3".
        holder.lbl_quantity.setText("X "+infotItem.getQuantiy());
        holder.lbl_total.setText(Utils.stringToDealMoneyString(infotItem.getTotal() ));
        // The discount text is reset to empty for every row so a recycled view does not keep an
        // old discount; only a value above zero adds " -" before it and "%" after it.
        String dis="";
        if (infotItem.getsDiscount()>0) dis=" -"+infotItem.getsDiscount()+"%";
        holder.lbl_sc.setText( dis);
        return convertView;
    }
    private class ViewHolder {
        TextView  lbl_name,lbl_date,lbl_total,lbl_quantity,lbl_price,lbl_sc;
    }
}
