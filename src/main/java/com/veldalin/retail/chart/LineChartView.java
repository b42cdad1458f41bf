/*
 * Draws one line series with a value ruler on the left and grows its width with the points.
 * Measuring and drawing share step() and rulerWidth(), which size every slot from the widest
 * label, so the two always agree. The class also holds static text helpers (lines, drawLines,
 * widest) that DoubleLineChatView uses too. onDraw fits the ruler to the height, maps each value
 * to y through a unit, then draws the path, then the labels, then the dots.
 */
package com.veldalin.retail.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.veldalin.retail.R;
import com.veldalin.retail.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A single line series: one point per Data, its x label below the axis and its caption (lines
 * parted by "\r\n") above the point. The width grows with the points, so the view suits a
 * horizontal scroll container. All geometry is worked out while drawing, since data may come while
 * the view is GONE.
 */
public class LineChartView extends View {

    private List<Data> mData = new ArrayList<Data>();
    /**
     * In pixels, not dp; onDraw fits as many ruler gaps of at least this height as the plot
     * allows.
     */
    private int rulerYSpace = 120;// 水平标尺线的间距(px)
    private int stepSpace = 44;// 相邻两点的最小间距(px)
    private boolean cubePoint;// 曲线
    private boolean showTable;// 网格
    private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float gap;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = context.getResources().getDisplayMetrics().density * 6;
        linePaint.setColor(ContextCompat.getColor(context, R.color.main));
        linePaint.setStrokeWidth(gap / 3);
        gridPaint.setColor(Color.LTGRAY);
        textPaint.setColor(Color.GRAY);
        textPaint.setTextSize(Utils.sp2px(context, 10));
    }

    /**
     * One point; the outer view reads its fields directly, so the class needs no getters.
     */
    public static class Data {
        private int yValue;
        private String xValue;
        private String pValue;

        public void setyValue(int yValue) {
            this.yValue = yValue;
        }

        public void setxValue(String xValue) {
            this.xValue = xValue;
        }

        public void setpValue(String pValue) {
            this.pValue = pValue;
        }
    }

    public void setRulerYSpace(int rulerYSpace) {
        this.rulerYSpace = rulerYSpace;
    }

    public void setStepSpace(int stepSpace) {
        this.stepSpace = stepSpace;
    }

    public void setCubePoint(boolean cubePoint) {
        this.cubePoint = cubePoint;
    }

    public void setShowTable(boolean showTable) {
        this.showTable = showTable;
    }

    /**
     * The list is kept, not copied. requestLayout comes first because the width depends on the
     * point count and the label widths.
     */
    public void setData(List<Data> data) {
        mData = data;
        requestLayout();
        invalidate();
    }

    /**
     * The lines of a caption or label, parted by any run of "\r" and "\n".
     */
    static String[] lines(String text) {
        // Example: "12\r\n34" gives ["12", "34"]; a trailing break adds no empty line, and null
        // gives an empty array, so callers can pass nullable text.
        return text == null || text.isEmpty() ? new String[0] : text.split("[\r\n]+");
    }

    /**
     * Draws lines one under another, the first on firstBaseline.
     */
    static void drawLines(Canvas canvas, String[] lines, float x, float firstBaseline, Paint paint) {
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], x, firstBaseline + i * paint.getFontSpacing(), paint);
        }
    }

    /**
     * Returns the widest single line among all the texts, never less than least; a null text
     * counts as no lines.
     */
    static float widest(TextPaint paint, float least, String... texts) {
        for (String text : texts) {
            for (String line : lines(text)) {
                least = Math.max(least, paint.measureText(line));
            }
        }
        return least;
    }

    /**
     * The distance between two points: stepSpace, or more when a label or caption is wider.
     */
    private float step() {
        float step = stepSpace;
        for (Data d : mData) {
            // e.g. stepSpace 44, gap 12 and a widest label of 50 px give a step of 62 px, and that
            // step is used for every point.
            step = Math.max(step, widest(textPaint, 0, d.xValue, d.pValue) + gap);
        }
        return step;
    }

    /**
     * Room for the ruler values left of the chart.
     */
    private float rulerWidth() {
        int max = 0, min = 0;
        for (Data d : mData) {
            max = Math.max(max, d.yValue);
            min = Math.min(min, d.yValue);
        }
        // max is measured with one extra digit, leaving room for the top ruler value, which
        // rounding up can push past max; min keeps its minus sign.
        return widest(textPaint, 0, max + "0", String.valueOf(min)) + gap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is the ruler column plus one step per point; the height is 220dp unless the
        // parent's spec decides otherwise.
        int width = (int) (getPaddingLeft() + rulerWidth() + step() * mData.size() + getPaddingRight());
        int height = (int) (getResources().getDisplayMetrics().density * 220);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData.isEmpty()) {
            return;
        }
        float lineHeight = textPaint.getFontSpacing();
        float left = getPaddingLeft() + rulerWidth();
        float right = getWidth() - getPaddingRight();
        float top = getPaddingTop() + lineHeight * 3 + gap;
        float bottom = getHeight() - getPaddingBottom() - lineHeight - gap;
        // Both start at 0, so the ruler always starts at or below 0 and reaches at least 0.
        int max = 0, min = 0;
        for (Data d : mData) {
            max = Math.max(max, d.yValue);
            min = Math.min(min, d.yValue);
        }
        // Ruler lines about rulerYSpace apart, at whole values from min up.
        int rulers = Math.max(1, (int) ((bottom - top) / rulerYSpace));
        // Worked example: 360 px of plot at rulerYSpace 120 give 3 rulers. Values from 0 to 100
        // give valueStep ceil(100/3) = 34, so the ruler reads 0, 34, 68, 102 and unit is 360/102,
        // about 3.53 px per value.
        int valueStep = Math.max(1, (int) Math.ceil((max - min) / (double) rulers));
        float unit = (bottom - top) / (valueStep * rulers);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (int k = 0; k <= rulers; k++) {
            float y = bottom - k * valueStep * unit;
            // The bottom line is always drawn as the axis; the other lines appear only with the
            // grid.
            if (showTable || k == 0) {
                canvas.drawLine(left, y, right, y, gridPaint);
            }
            canvas.drawText(String.valueOf(min + k * valueStep), left - gap / 2, y + lineHeight / 3, textPaint);
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        float step = step();
        Path path = new Path();
        float lastX = 0, lastY = 0;
        for (int i = 0; i < mData.size(); i++) {
            Data d = mData.get(i);
            float x = left + step * (i + 0.5f);
            float y = bottom - (d.yValue - min) * unit;
            if (showTable) {
                canvas.drawLine(x, top, x, bottom, gridPaint);
            }
            if (i == 0) {
                path.moveTo(x, y);
            } else if (cubePoint) {
                float middle = (lastX + x) / 2;
                // Both control points sit at the midpoint x, one at each y, so the curve leaves
                // and reaches every point level.
                path.cubicTo(middle, lastY, middle, y, x, y);
            } else {
                path.lineTo(x, y);
            }
            lastX = x;
            lastY = y;
            if (d.xValue != null) {
                canvas.drawText(d.xValue, x, bottom + lineHeight, textPaint);
            }
            String[] caption = lines(d.pValue);
            // The caption's last line ends one gap above the point, with the earlier lines stacked
            // upward.
            drawLines(canvas, caption, x, y - gap - textPaint.descent() - (caption.length - 1) * lineHeight, textPaint);
        }
        // The line is stroked after all the text, and the dots are filled after the line, so the
        // dots sit on top.
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, linePaint);
        linePaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.size(); i++) {
            canvas.drawCircle(left + step * (i + 0.5f), bottom - (mData.get(i).yValue - min) * unit, gap / 2, linePaint);
        }
    }
}
