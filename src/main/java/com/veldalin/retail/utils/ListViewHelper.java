package com.veldalin.retail.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldalin.retail.R;

/**
 * The "no data" view of the list screens.
 */
public class ListViewHelper {

	/**
	 * With count 0, puts the empty view in the centre of parent (once: a second call finds it
	 * there); with a larger count, takes it away. text replaces the default "no data" text unless
	 * it is null.
	 */
	public static void checkEmptyView(Context context, int count, RelativeLayout parent, String text) {
		View emptyView = parent.findViewById(R.id.empty_view);
		if (count > 0) {
			if (emptyView != null) {
				parent.removeView(emptyView);
			}
			return;
		}
		if (emptyView == null) {
			emptyView = LayoutInflater.from(context).inflate(R.layout.system_empty_view, parent, false);
			((RelativeLayout.LayoutParams) emptyView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
			parent.addView(emptyView);
		}
		if (text != null) {
			((TextView) emptyView).setText(text);
		}
	}
}
