/*
 * Binds CardInfo records to list rows that show the card number, generation date and activation
 * state. The owning screen passes a list to setDatas and then notifies the list view. getView
 * reuses recycled rows through a ViewHolder stored in each row's tag. It sets the icon, color and
 * text in both status branches, so a recycled row never keeps the previous card's status.
 */
package com.veldalin.retail.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalin.retail.R;
import com.veldalin.retail.bean.CardInfo;

import java.util.ArrayList;

public class ClientCardAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 and nothing is drawn until setDatas is
     * called.
     */
    private ArrayList<CardInfo> list = new ArrayList<>();
    public ClientCardAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setDatas(ArrayList<CardInfo> list){
        // Keeps the caller's list reference. The caller must call notifyDataSetChanged afterwards
        // for the rows to redraw.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CardInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row. The layout is inflated and its child
        // views are looked up once, then cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_client_card_list_item, null);
            holder = new ViewHolder();
            holder.lbl_cardNum = (TextView) convertView.findViewById(R.id.lbl_cardNum);
            holder.lbl_date = (TextView) convertView.findViewById(R.id.lbl_date);
            holder.lbl_status = (TextView) convertView.findViewById(R.id.lbl_status);
            holder.img_status = (ImageView) convertView.findViewById(R.id.img_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CardInfo cardInfo = getItem(position);
        holder.lbl_cardNum.setText(cardInfo.getCardNum());
        holder.lbl_date.setText(cardInfo.getGenerteDate());
        // Only a status string exactly equal to the literal here counts as activated. Any other
        // status text takes the not-activated icon, color and label.
        if(cardInfo.getCardStatus().equals("激活")){
            holder.img_status.setImageResource(R.mipmap.activate);
            holder.lbl_status.setTextColor(Color.parseColor("#059860"));
            holder.lbl_status.setText(mContext.getResources().getString(R.string.activate));
        }else{
            holder.img_status.setImageResource(R.mipmap.noactivate);
            holder.lbl_status.setTextColor(Color.parseColor("#ff0000"));
            holder.lbl_status.setText(mContext.getResources().getString(R.string.noactivate));
        }
        return convertView;
    }

    /**
     * Holds the looked-up child views so a recycled row can skip findViewById.
     */
    private class ViewHolder{
        private TextView lbl_cardNum,lbl_date,lbl_status;
        private ImageView img_status;
    }
}
