/*
 * Draws grouped bar pairs on one shared zero axis and sizes its own width from the data. setData
 * only stores arrays, and start() triggers layout and drawing. onMeasure and onDraw both recompute
 * column widths from the current labels through LineChartView's text helpers, so measuring and
 * drawing always agree. onDraw scales every value to pixels through one unit and zero line, and
 * drawBar turns each value into a bar and its label.
 */
package com.veldalin.retail.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.veldalin.retail.R;
import com.veldalin.retail.utils.Utils;

/**
 * Paired bars: for each x label, bar a[i] (orange, #FBA761) beside bar b[i] (the accent colour),
 * each with its label over it (under it when negative), and the group's caption under the x label.
 * The width grows with the groups; geometry is worked out while drawing, so data may be set again
 * at any time, also while the view is GONE.
 */
public class DoubleLineChatView extends View {

    private static final int COLOR_A = Color.rgb(251, 167, 97);
    private double[] a = new double[0];
    private double[] b = new double[0];
    private String[] x = new String[0];
    private String[] caption = new String[0];
    private String[] aLabel = new String[0];
    private String[] bLabel = new String[0];
    private int colorB;
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Four dp, the spacing unit; each bar is four gaps wide (centre ± 2 gaps).
     */
    private float gap;

    public DoubleLineChatView(Context context) {
        this(context, null);
    }

    public DoubleLineChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = context.getResources().getDisplayMetrics().density * 4;
        colorB = ContextCompat.getColor(context, R.color.main);
        textPaint.setTextSize(Utils.sp2px(context, 10));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * All arrays have one entry per group.
     */
    public void setData(double[] a, double[] b, String[] x, String[] caption, String[] aLabel, String[] bLabel) {
        // The arrays are kept by reference, not copied, and nothing redraws until start() is
        // called.
        this.a = a;
        this.b = b;
        this.x = x;
        this.caption = caption;
        this.aLabel = aLabel;
        this.bLabel = bLabel;
    }

    /**
     * Draws the data last set.
     */
    public void start() {
        // Layout is requested first because the measured width depends on the group count and
        // label widths; invalidate alone would keep the old width.
        requestLayout();
        invalidate();
    }

    /**
     * The width of one bar's column: the bar, or its widest label line.
     */
    private float barColumn() {
        return Math.max(LineChartView.widest(textPaint, gap * 4, aLabel), LineChartView.widest(textPaint, 0, bLabel)) + gap;
    }

    private float groupWidth() {
        // Two bar columns side by side, widened for a longer x label or caption, plus a gap on
        // each side; e.g. columns of 48 px and a 110 px caption give 110 + 16 = 126 px.
        return Math.max(LineChartView.widest(textPaint, 2 * barColumn(), x), LineChartView.widest(textPaint, 0, caption)) + gap * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + groupWidth() * a.length + getPaddingRight());
        int height = (int) (getResources().getDisplayMetrics().density * 220);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (a.length == 0) {
            return;
        }
        float lineHeight = textPaint.getFontSpacing();
        int labelLines = 1;
        double max = 0, min = 0;
        for (int i = 0; i < a.length; i++) {
            // b, x, caption, aLabel and bLabel are all read at a's positions, so each must hold at
            // least a.length entries.
            labelLines = Math.max(labelLines, Math.max(LineChartView.lines(aLabel[i]).length, LineChartView.lines(bLabel[i]).length));
            max = Math.max(max, Math.max(a[i], b[i]));
            min = Math.min(min, Math.min(a[i], b[i]));
        }
        // Room above for the tallest label block. Below, there is room for two text lines (x and
        // caption) and, when any value is negative, for labels hanging under the bars.
        float top = getPaddingTop() + labelLines * lineHeight + gap;
        float bottom = getHeight() - getPaddingBottom() - 2 * lineHeight - gap - (min < 0 ? labelLines * lineHeight : 0);
        // max and min both start at 0, so max >= 0 >= min and equality means every value is 0;
        // raising max to 1 keeps range non-zero.
        if (max == min) {
            max = 1;// all 0: the axis at the bottom
        }
        double range = max - min;
        float unit = (float) ((bottom - top) / range);
        // Worked example: max 100, min -50, top 40 and bottom 190 give a range of 150, a unit of 1
        // px and zeroY 140. A value of 100 then reaches y 40 and a value of -50 reaches y 190.
        float zeroY = top + (float) (max * unit);
        float groupWidth = groupWidth();
        float half = barColumn() / 2;
        float textBottom = getHeight() - getPaddingBottom() - textPaint.descent();
        textPaint.setColor(Color.GRAY);
        canvas.drawLine(getPaddingLeft(), zeroY, getPaddingLeft() + groupWidth * a.length, zeroY, textPaint);
        for (int i = 0; i < a.length; i++) {
            float centre = getPaddingLeft() + groupWidth * (i + 0.5f);
            textPaint.setColor(Color.GRAY);
            canvas.drawText(x[i], centre, textBottom - lineHeight, textPaint);
            canvas.drawText(caption[i], centre, textBottom, textPaint);
            drawBar(canvas, centre - half, a[i], aLabel[i], COLOR_A, zeroY, unit);
            drawBar(canvas, centre + half, b[i], bLabel[i], colorB, zeroY, unit);
        }
    }

    private void drawBar(Canvas canvas, float centre, double value, String label, int color, float zeroY, float unit) {
        float y = zeroY - (float) (value * unit);
        barPaint.setColor(color);
        canvas.drawRect(centre - gap * 2, Math.min(y, zeroY), centre + gap * 2, Math.max(y, zeroY), barPaint);
        String[] lines = LineChartView.lines(label);
        // A negative bar's label starts one ascent plus a gap below the bar's end. A positive
        // bar's lines stack upward, so the last line's descent sits one gap above the bar top.
        float firstBaseline = value < 0 ? y + gap - textPaint.ascent()
                : y - gap - textPaint.descent() - (lines.length - 1) * textPaint.getFontSpacing();
        textPaint.setColor(color);
        LineChartView.drawLines(canvas, lines, centre, firstBaseline, textPaint);
    }
}
