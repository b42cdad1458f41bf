/*
 * Binds a list of CostInfo entries to rows that show the project, entry date, type and an amount
 * labelled as income or expenditure. The activity hands it a list through setDatas and then calls
 * notifyDataSetChanged. getView reuses recycled row views by caching their four TextViews in a
 * ViewHolder that is stored as the view's tag.
 */
package com.veldalin.retail.cash.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bean.CostInfo;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

public class CashListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty so getCount returns 0 before the first setDatas call.
     */
    private ArrayList<CostInfo> list=new ArrayList<>();

    public CashListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list reference rather than a copy. The list must be non-null because
     * getCount calls size() on it, and callers must notify the adapter themselves.
     */
    public void setDatas(ArrayList<CostInfo> list) {
        this.list = list;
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no recycled view is offered; the holder tag lets later calls
        // skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_cash_list_item, null);
            holder = new ViewHolder();
            holder.lbl_project = (TextView) convertView.findViewById(R.id.lbl_project);
            holder.lbl_entryDate = (TextView) convertView.findViewById(R.id.lbl_entryDate);
            holder.lbl_type = (TextView) convertView.findViewById(R.id.lbl_type);
            holder.lbl_amount = (TextView) convertView.findViewById(R.id.lbl_amount);
            convertView.setTag(holder);
        } else {
            System.out.println("conte:" + convertView);
            holder = (ViewHolder) convertView.getTag();
        }
        CostInfo info = list.get(position);
        holder.lbl_project.setText(info.getBuyProject());
        holder.lbl_entryDate.setText(info.getEntryDate());
        holder.lbl_type.setText(info.getType());
        String amount;
        // Positive amounts are labelled income in green, while zero and negatives such as 0 or
        // -12.5 are labelled expenditure in red. The colour is set in both branches because a
        // recycled row would otherwise keep its previous colour.
        if(info.getBuyAmount()>0){
            amount=mContext.getResources().getString(R.string.income)+":"+ Utils.stringToDealMoneyString(info.getBuyAmount());
            holder.lbl_amount.setTextColor(Color.parseColor("#006835"));
        } else {
            amount=mContext.getResources().getString(R.string.expenditure)+":"+ Utils.stringToDealMoneyString(info.getBuyAmount());
            holder.lbl_amount.setTextColor(Color.RED);
        }


        holder.lbl_amount.setText(amount);
        return convertView;
    }


    private class ViewHolder {
        TextView lbl_project, lbl_entryDate, lbl_type, lbl_amount;

    }
}
