package com.veldalin.retail.chart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PieChartView under the name the product-analysis layout uses.
 */
public class PieChart extends PieChartView {

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
