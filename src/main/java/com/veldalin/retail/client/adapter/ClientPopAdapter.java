package com.veldalin.retail.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import com.veldalin.retail.R;

/**
 * The rows of a filter popup: one line per key. getItem gives the key itself, which the caller
 * uses both as its map key and as the button text.
 */
public class ClientPopAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> list;

	public ClientPopAdapter(Context mContext, ArrayList<String> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is the TextView itself, so a recycled row needs no holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.system_pop_item, parent, false);
		}
		((TextView) convertView).setText(getItem(position));
		return convertView;
	}
}
