/*
 * Turns ClientInfo records into list rows showing the name, city, sex with age and, depending on a
 * type code, a date line and a sales amount line. setDatas supplies both the rows and the type
 * code. getView reads that code through a switch on every row to decide which extra lines are
 * visible. Recycled rows are reused through a ViewHolder kept in each view's tag, and getView
 * resets the sex icon's visibility on every call.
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
import com.veldalin.retail.bean.ClientInfo;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;

public class ClientListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ClientInfo> list = new ArrayList<>();
    /**
     * The type code read by the switch in getView. It is only set through setDatas, so setDatas
     * has to run before any row is drawn.
     */
    private String sType;
    public ClientListAdapter(Context mContext,String type) {
        this.mContext = mContext;
    }

    /**
     * Replaces the rows and the type code together. The caller then calls notifyDataSetChanged.
     */
    public void setDatas(ArrayList<ClientInfo> list,String type){
        this.list = list;
        this.sType = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ClientInfo getItem(int position) {
        System.out.println("list:"+list);
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is simply its position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its six child views in a ViewHolder. A recycled
        // row reads them back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_client_list_item, null);
            holder = new ViewHolder();
            holder.lbl_name = (TextView) convertView.findViewById(R.id.lbl_name);
            holder.lbl_address = (TextView) convertView.findViewById(R.id.lbl_address);
            holder.lbl_typeAmount = (TextView) convertView.findViewById(R.id.lbl_typeAmount);
            holder.lbl_typetime = (TextView) convertView.findViewById(R.id.lbl_typetime);
            holder.img_sex = (ImageView) convertView.findViewById(R.id.img_sex);
            holder.lbl_sex = (TextView) convertView.findViewById(R.id.lbl_sex);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ClientInfo clientInfo = list.get(position);
        holder.lbl_name.setText(clientInfo.getWnameIt());
        holder.lbl_address.setText(clientInfo.getWcity());
        // Stays blank when sex is neither "F" nor "M", so the label then shows only the age in
        // brackets, for example "(35)".
        String sex = "";
        // "F" and "M" each set their own icon and tint and make the icon visible. Any other value
        // hides it. Visibility is set in every branch, so a recycled row never shows the previous
        // client's icon.
        if(clientInfo.getSex().equals("F")){
            holder.img_sex.setImageResource(R.mipmap.w);
            holder.img_sex.setColorFilter(Color.RED);
            holder.img_sex.setVisibility(View.VISIBLE);
            sex = mContext.getResources().getString(R.string.F);
        }else if(clientInfo.getSex().equals("M")){
            holder.img_sex.setImageResource(R.mipmap.m);
            holder.img_sex.setColorFilter(mContext.getResources().getColor(R.color.main));
            holder.img_sex.setVisibility(View.VISIBLE);
            sex = mContext.getResources().getString(R.string.M);
        }else{
            holder.img_sex.setVisibility(View.GONE);
        }
        holder.lbl_sex.setText(sex + "(" +clientInfo.getwAge()+")");
        // "0" hides both extra lines. "1" shows only the creation date. "4" and "5" show the sales
        // amount and the sales time with the same labels.
        switch (sType){
            case "0":
                holder.lbl_typeAmount.setVisibility(View.GONE);
                holder.lbl_typetime.setVisibility(View.GONE);
                break;
            case "1":
                holder.lbl_typeAmount.setVisibility(View.GONE);
                holder.lbl_typetime.setVisibility(View.VISIBLE);
                holder.lbl_typetime.setText(mContext.getString(R.string.createDate)+":"
                        +clientInfo.getTypeTime());
                break;
            case "4":
                holder.lbl_typeAmount.setVisibility(View.VISIBLE);
                holder.lbl_typetime.setVisibility(View.VISIBLE);
                // The sales amount is formatted with Utils.stringToDealMoneyString before it is
                // put after the label.
                holder.lbl_typeAmount.setText(mContext.getString(R.string.salesAmount)+":"
                        +Utils.stringToDealMoneyString(clientInfo.getTypeAmount()));
                holder.lbl_typetime.setText(mContext.getString(R.string.salesTime)+":"
                        +clientInfo.getTypeTime());
                break;
            case "5":
                holder.lbl_typeAmount.setVisibility(View.VISIBLE);
                holder.lbl_typetime.setVisibility(View.VISIBLE);
                holder.lbl_typeAmount.setText(mContext.getString(R.string.salesAmount)+":"
                        +Utils.stringToDealMoneyString(clientInfo.getTypeAmount()));
                holder.lbl_typetime.setText(mContext.getString(R.string.salesTime)+":"
                        +clientInfo.getTypeTime());
                break;
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so that binding a recycled row needs no lookups.
     */
    private class ViewHolder{
        private TextView lbl_name,lbl_address,lbl_sex;
        private TextView lbl_typeAmount,lbl_typetime;
        private ImageView img_sex;
    }
}
