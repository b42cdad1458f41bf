/*
 * Adapts two parallel arrays, icon resources and names, to a grid with one cell per icon. Cells
 * are recycled, and a holder is kept in the view tag, so a cell's child views are looked up only
 * when it is first inflated.
 */
package com.veldalin.retail.menu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldalin.retail.R;

/**
 * The menu grid: one cell per entry, the icon img[i] above the label imgName[i].
 */
public class GridViewAdapter extends BaseAdapter {

	private Context mContext;
	private int[] img;
	private String[] imgName;

	public GridViewAdapter(Context mContext, int[] img, String[] imgName) {
		super();
		this.mContext = mContext;
		this.img = img;
		this.imgName = imgName;
	}

	@Override
	public int getCount() {
		// The count follows img, so imgName must have at least as many entries or getItem and
		// getView fail at the extra positions.
		return img.length;
	}

	@Override
	public String getItem(int position) {
		return imgName[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.system_menu_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.menu_icon = (ImageView) convertView.findViewById(R.id.menu_icon);
			viewHolder.menu_name = (TextView) convertView.findViewById(R.id.menu_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Both views are set on every call, because a recycled cell still shows the icon and name
		// of its previous position.
		viewHolder.menu_icon.setImageResource(img[position]);
		viewHolder.menu_name.setText(imgName[position]);
		return convertView;
	}

	private class ViewHolder {
		ImageView menu_icon;//图标
		TextView menu_name;//名称
	}
}
