/*
 * Lists the fixed settings rows from an array of string resources and turns each id into text when
 * its row is requested. Row views are recycled, with the name TextView kept in the view tag.
 */
package com.veldalin.retail.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldalin.retail.R;

/**
 * The settings rows, in the order of SettingActivity.onItemClick: change password, language, my
 * stores, my accounts.
 */
public class SettingAdapter extends BaseAdapter {

	/**
	 * Any entry added or reordered here must be matched where clicks are handled by position.
	 */
	private static final int[] NAMES = {R.string.updatePass, R.string.language, R.string.myStore, R.string.myAccount};
	private Context mContext;

	public SettingAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}

	@Override
	public String getItem(int position) {
		// Resolved on every call, so the text follows the context's current resources.
		return mContext.getResources().getString(NAMES[position]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView setting_name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.system_setting_item, parent, false);
			setting_name = (TextView) convertView.findViewById(R.id.setting_name);
			convertView.setTag(setting_name);
		} else {
			setting_name = (TextView) convertView.getTag();
		}
		setting_name.setText(getItem(position));
		return convertView;
	}
}
