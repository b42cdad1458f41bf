/*
 * Lists purchase-price comparison rows, one CompareInfo each, with supplier, date, count,
 * quantity, total and average, minimum and maximum prices. setDatas replaces the list reference,
 * and getView binds a row through a ViewHolder cached in the view's tag. Each money value is
 * rounded to two decimals with Component.round, then formatted by Utils.stringToDealMoneyString.
 * Label prefixes come from string resources, so they follow the app's locale.
 */
package com.veldalin.retail.product.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.giusy.component.Component;
import com.veldalin.retail.R;
import com.veldalin.retail.bean.CompareInfo;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

/**
 * 商品采购价比较适配器
 */
public class ProductCompareAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts empty so getCount returns 0 until setDatas is called.
     */
    private ArrayList<CompareInfo> list = new ArrayList<CompareInfo>();

    public ProductCompareAdapter(Context mContext) {
        this.mContext=mContext;

    }
    /**
     * Keeps the caller's list by reference; the list view reflects it only after
     * notifyDataSetChanged.
     */
    public void setDatas(ArrayList<CompareInfo> mDatas) {
        this.list = mDatas;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CompareInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The nine labels are looked up only for a newly inflated row; recycled rows fetch them
        // from the tag.
        if (convertView==null)
        {
            // Inflating with a null parent means the inflater does not apply layout parameters
            // from the item's root element.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_product_compare_list_item, null);
            holder = new ViewHolder();
            holder.lbl_name = (TextView)convertView.findViewById(R.id.lbl_name);
            holder.lbl_date = (TextView)convertView.findViewById(R.id.lbl_date);
            holder.lbl_count = (TextView)convertView.findViewById(R.id.lbl_count);
            holder.lbl_avgPprice = (TextView)convertView.findViewById(R.id.lbl_avgPprice);
            holder.lbl_avgPrice = (TextView)convertView.findViewById(R.id.lbl_avgPrice);
            holder.lbl_minPrice = (TextView)convertView.findViewById(R.id.lbl_minPrice);
            holder.lbl_maxPrice = (TextView)convertView.findViewById(R.id.lbl_maxPrice);
            holder.lbl_quantity = (TextView)convertView.findViewById(R.id.lbl_quantity);
            holder.lbl_total = (TextView)convertView.findViewById(R.id.lbl_total);
            convertView.setTag(holder);
        }
        else {
            System.out.println("conte:"+convertView);
            holder = (ViewHolder) convertView.getTag();
        }
        CompareInfo infotItem = list.get(position);

        // Every label is rewritten on each bind, so no text from a recycled row's previous item
        // survives.
        holder.lbl_name.setText(infotItem.getSupplier());
        holder.lbl_date.setText(infotItem.getDate());
        holder.lbl_count.setText(mContext.getResources().getString(R.string.count)+":"+infotItem.getCount());
        // The total is rounded before formatting, e.g. 1234.567 becomes 1234.57 before it is
        // turned into money text.
        holder.lbl_total.setText(mContext.getResources().getString(R.string.total) +":"+ Utils.stringToDealMoneyString(Component.round(infotItem.getTotal(),2)) );
        holder.lbl_quantity.setText(mContext.getResources().getString(R.string.number) +":"+ infotItem.getQuantity());
        // The average, minimum and maximum lines put the value right after the resource text with
        // no colon, unlike count, total and quantity.
        holder.lbl_avgPprice.setText(mContext.getResources().getString(R.string.avgPprice) + Utils.stringToDealMoneyString(Component.round(infotItem.getAvgPprice(),2)) );
        holder.lbl_avgPrice.setText(mContext.getResources().getString(R.string.avgPrice) + Utils.stringToDealMoneyString(Component.round(infotItem.getAvgPrice(),2)) );
        holder.lbl_minPrice.setText(mContext.getResources().getString(R.string.minPrice) +Utils.stringToDealMoneyString(Component.round(infotItem.getMinPrice(),2)) );
        holder.lbl_maxPrice.setText(mContext.getResources().getString(R.string.maxPrice) +Utils.stringToDealMoneyString(Component.round(infotItem.getMaxPrice(),2)) );
        return convertView;
    }
    private class ViewHolder {

        TextView  lbl_name,lbl_date,lbl_count,lbl_total,lbl_quantity,lbl_avgPprice,lbl_avgPrice,lbl_minPrice,lbl_maxPrice;
    }
}
