package com.veldalin.retail.utils;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.veldalin.retail.R;

/**
 * The selected and unselected looks of the toggle buttons. Layouts give each toggle the same look
 * for its start state.
 */
public class Style {

	public static void product_selectBtn(TextView v) {
		v.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.main));
		v.setTextColor(Color.WHITE);
	}

	public static void product_deSelectBtn(TextView v) {
		v.setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.btn_unselected));
		v.setTextColor(ContextCompat.getColor(v.getContext(), R.color.main));
	}
}
