/*
 * Binds IntegralInfo records to list rows showing the card number, shop, behavior with its detail,
 * operator, time and a signed value. A type string fixed at construction picks the same icon for
 * every row. Each row's value sign then picks the icon tint, the text color and whether a plus
 * prefix is shown. Recycled rows reuse a ViewHolder stored in their tag.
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
import com.veldalin.retail.bean.IntegralInfo;

import java.util.ArrayList;

public class IntegralListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<IntegralInfo> list = new ArrayList<>();
    /**
     * Set once in the constructor. Only the exact string "integral" selects the gift icon, and any
     * other string selects the money icon.
     */
    private String type;
    public IntegralListAdapter(Context mContext,String type) {
        this.mContext = mContext;
        this.type = type;
    }

    /**
     * Replaces the row list. The type stays as the constructor set it.
     */
    public void setDatas(ArrayList<IntegralInfo> list){
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public IntegralInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its seven child views. A recycled row reads
        // them back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_client_integral_list_item, null);
            holder = new ViewHolder();
            holder.lbl_cardNum = (TextView) convertView.findViewById(R.id.lbl_cardNum);
            holder.img_number = (ImageView) convertView.findViewById(R.id.img_number);
            holder.lbl_number = (TextView) convertView.findViewById(R.id.lbl_number);
            holder.lbl_shopName = (TextView) convertView.findViewById(R.id.lbl_shopName);
            holder.lbl_source = (TextView) convertView.findViewById(R.id.lbl_source);
            holder.lbl_operator = (TextView) convertView.findViewById(R.id.lbl_operator);
            holder.lbl_time = (TextView) convertView.findViewById(R.id.lbl_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        IntegralInfo integralInfo = getItem(position);
        holder.lbl_cardNum.setText(integralInfo.getCardNum());
        holder.lbl_shopName.setText(integralInfo.getNodeName());
        // The source line puts the behavior detail in brackets after the behavior text.
        holder.lbl_source.setText(integralInfo.getBehavior()+"("+integralInfo.getBehaviorInfo()+")");
        holder.lbl_operator.setText(integralInfo.getiOperator());
        holder.lbl_time.setText(integralInfo.getOperatingDate());
        if(type.equals("integral")){
            holder.img_number.setImageResource(R.mipmap.gift);
        }else{
            holder.img_number.setImageResource(R.mipmap.money);
        }
        // Values above zero are shown in red with "+ " in front. Zero and negative values use a
        // second color with no prefix, so a negative value shows only its own minus sign and zero
        // shows as plain "0". Both the tint and the text color are set in each branch, so recycled
        // rows always match their own value.
        if(integralInfo.getValue() > 0){
            holder.lbl_number.setTextColor(Color.RED);
            holder.img_number.setColorFilter(Color.RED);
            holder.lbl_number.setText("+ " + integralInfo.getValue());
        }else{
            holder.lbl_number.setTextColor(Color.parseColor("#059860"));
            holder.img_number.setColorFilter(Color.parseColor("#059860"));
            // Concatenating with an empty string turns the number into text, because TextView's
            // int overload of setText would treat the number as a resource id.
            holder.lbl_number.setText(""+integralInfo.getValue());
        }
        return convertView;
    }

    /**
     * Caches the child views of one row so that binding a recycled row needs no lookups.
     */
    private class ViewHolder{
        private TextView lbl_cardNum,lbl_shopName,lbl_source,lbl_operator,lbl_time;
        private ImageView img_number;
        private TextView lbl_number;
    }
}
