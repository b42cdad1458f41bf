/*
 * Binds a list of CostInfo records to the rows of a list view. A caller hands over the list with
 * setDatas, then the list view asks for rows through getView. getView inflates a new row or reuses
 * a recycled one, fills its five labels from the record at that position, and formats the purchase
 * amount through Utils.stringToDealMoneyString.
 */
package com.veldalin.retail.officecost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bean.CostInfo;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

public class OfficeCostListAdapter extends BaseAdapter {
    private ArrayList<CostInfo> list=new ArrayList<CostInfo>();
    private Context mContext;

    public OfficeCostListAdapter(Context mContext) {
        this.mContext=mContext;
    }

    /**
     * Replaces the held reference without notifying the view, so a notifyDataSetChanged call has
     * to follow. The list must not be null, because getCount and getView call it directly.
     */
    public void setDatas(ArrayList<CostInfo> list){
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CostInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already carries its ViewHolder in its tag, so the five findViewById
        // lookups run once per inflated row rather than on every bind.
        ViewHolder viewHolder=null;

        if(convertView==null){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.activity_officecost_list_item, null);
            viewHolder= new ViewHolder();
            viewHolder.lbl_project=(TextView) convertView.findViewById(R.id.lbl_project);
            viewHolder.lbl_payment=(TextView) convertView.findViewById(R.id.lbl_payment);
            viewHolder.lbl_purchaser=(TextView) convertView.findViewById(R.id.lbl_purchaser);
            viewHolder.lbl_entryDate=(TextView) convertView.findViewById(R.id.lbl_entryDate);
            viewHolder.lbl_amount=(TextView) convertView.findViewById(R.id.lbl_amount);
            convertView.setTag(viewHolder);
        }else{
            System.out.println("conte:"+convertView);
            viewHolder=(ViewHolder) convertView.getTag();
        }
        CostInfo info=list.get(position);
        viewHolder.lbl_project.setText(info.getBuyProject());
        viewHolder.lbl_payment.setText(info.getPayment());
        viewHolder.lbl_purchaser.setText(info.getPurchaser());
        viewHolder.lbl_entryDate.setText(info.getEntryDate());
        // Only the amount is converted before display; the other four labels show the stored
        // strings as they are.
        viewHolder.lbl_amount.setText(Utils.stringToDealMoneyString(info.getBuyAmount()));
        return convertView;
    }
    /**
     * Caches one row's five labels; it is attached with setTag when the row is inflated and read
     * back with getTag when the row is reused.
     */
    private class ViewHolder {
        TextView lbl_project;
        TextView lbl_payment;
        TextView lbl_purchaser;
        TextView lbl_entryDate;
        TextView lbl_amount;
    }
}
