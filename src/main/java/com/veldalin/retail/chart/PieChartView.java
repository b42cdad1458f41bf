/*
 * Draws a list of PieData items as a pie chart with a ring-shaped centre and a colour-keyed text
 * legend to its right. setData resets the total, then initData sums the values, gives each item a
 * colour by position and stores its share and sweep angle; the view then starts PieChartAnimation
 * and redraws. Animation frames rescale each item's angle and invalidate, and onDraw lays the
 * wedges end to end from mStartAngle using whatever angles are stored at that moment, so nothing
 * is drawn until data has been set.
 */
package com.veldalin.retail.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.List;

public class PieChartView extends View {

    /**
     * Degrees as Canvas.drawArc measures them, with 0 at the positive x axis and angles growing
     * clockwise.
     */
    private float mStartAngle = 0;// 起始角度
    private List<PieData> mData;// 数据
    private Paint mPaint;
    private Paint qPaint;
    private TextPaint mTvPaint;
    private PieChartAnimation mAnimation;

    public static final int PART = 0;
    public static final int COUNT = 1;
    /**
     * Denominator of every share; setmData zeroes it before initData adds the values, and
     * setSumValue replaces it without recomputing the angles already stored on the items.
     */
    private float sumValue = 0;// 数据总和（根据mData计算）

    private int mDrawWay = PART;// 绘制方式
    private static final long ANIMATION_DURATION = 0;// 动画时长
    private int mWidth, mHeight;
    private int centerX;
    private int centerY;

    public static final int COLORS[] = {Color.rgb(251, 167, 97), Color.rgb(152, 188, 96), Color.rgb(245, 94, 102), Color.rgb(29, 140, 140),
            Color.rgb(121,113,199),Color.rgb(121,143,199),Color.rgb(16,149,224),Color.rgb(53,194,209),Color.rgb(52,152,219),Color.rgb(255,255,240)};// 颜色表


    public PieChartView(Context context) {
        super(context);
        init();
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChartView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int offset =6;

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        qPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        qPaint.setAntiAlias(true);
        qPaint.setDither(true);
        qPaint.setStyle(Paint.Style.FILL);
        mTvPaint = new TextPaint();
        mTvPaint.setAntiAlias(true);
        mTvPaint.setStyle(Paint.Style.FILL);
        mTvPaint.setColor(Color.GRAY);
        mTvPaint.setTextSize(21);
        mAnimation = new PieChartAnimation();
        mAnimation.setDuration(ANIMATION_DURATION);
    }

    /**
     * 开始绘制饼状图
     */
    public void setData(List<PieData> data) {
        setmData(data);
    }

    /**
     * Takes effect at the next draw because onDraw starts from this field directly; the start
     * angles initData stored on the items keep their old values.
     */
    public PieChartView setmStartAngle(float mStartAngle) {
        this.mStartAngle = mStartAngle;
        invalidate();
        return this;
    }

    public void setData(List<PieData> data, int drawWay) {
        setmData(data);
        mDrawWay = drawWay;
    }

    /**
     * The order matters: sumValue must be zeroed before initData adds to it, and colours and
     * angles must be stored before the animation and redraw read them. A null or empty list leaves
     * the items untouched and sumValue at 0.
     */
    private void setmData(List<PieData> mData) {
        sumValue = 0;
        this.mData = mData;
        initData(mData);// 初始化数据
        startAnimation(mAnimation);// 开始绘制
        invalidate();// 重绘
    }

    /**
     * 设置数值总和
     *
     * @param sumValue 数值总和
     */
    public PieChartView setSumValue(float sumValue) {
        this.sumValue = sumValue;
        invalidate();
        return this;
    }

    /**
     * 初始化数据集list
     *
     * @param mData list集
     */
    private void initData(List<PieData> mData) {
        if (null == mData || mData.size() == 0)// 数据源为空直接不绘制
            return;
        for (int i = 0; i < mData.size(); i++) {
            PieData pie = mData.get(i);
            sumValue += pie.getValue();// 计算数值和
            // Colours are taken by position from the ten-entry COLORS table; the eleventh item
            // starts the table again.
            pie.setColor(COLORS[i % COLORS.length]);// 为每一份配置颜色
        }

        // This second pass needs the finished total, so it cannot share the first loop. Example:
        // values 1 and 3 give sumValue 4, shares 0.25 and 0.75, and sweeps of 90° and 270°,
        // starting at mStartAngle and mStartAngle + 90.
        float currentStartAngle = mStartAngle;// 当前起始角度
        for (int i = 0; i < mData.size(); i++) {
            PieData pie = mData.get(i);
            pie.setCurrentStartAngle(currentStartAngle);
            float sweepAngle = (pie.getValue() / sumValue);// 计算百分比
            float tempAngle = 360f * sweepAngle;// 计算当前扇形的角度
            pie.setPercentage(sweepAngle);
            pie.setAngle(tempAngle);
            currentStartAngle += tempAngle;// 叠加计算下一个起始角度
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null == mData)
            return;
        centerX = (getRight() - getLeft()) / 2;
        centerY = (getBottom() - getTop()) / 2;
        // Moves the origin to the pie centre, a fifth of the width from the left edge and halfway
        // down, so the rectangles below can be centred on 0,0.
        canvas.translate((float) (mWidth * 0.2), mHeight/2);
        float currentAngle = mStartAngle;
        // Math.min of two ints divided by 4 is integer division before the cast: a 400 × 300 view
        // gives r = 75, r2 = 37.5 and r4 ≈ 41.7.
        float r = (float) (Math.min(mWidth, mHeight) / 4);// 计算半径
        float r2 = r / 2;
        float r4 = r / 1.8f;
        RectF rect = new RectF(-r, -r, r, r);
        RectF mrect = new RectF(-r2, -r2, r2, r2);
        RectF srect = new RectF(-r4, -r4, r4, r4);
        for (int i = 0; i < mData.size(); i++) {
            PieData pie = mData.get(i);
            mPaint.setColor(pie.getColor());
            // useCenter true closes each arc into a wedge, and each wedge starts where the
            // previous one ended.
            canvas.drawArc(rect, currentAngle, pie.getAngle(), true, mPaint);
            mPaint.setColor(pie.getColor());
            float f1x = (float) (r * Math.cos((currentAngle*2 + pie.getAngle())/2 * Math.PI / 180));
            float f1y = (float) (r * Math.sin((currentAngle*2 + pie.getAngle())/2 * Math.PI / 180));
            currentAngle += pie.getAngle();
        }
        //绘制灰色部分

        mPaint.setColor(0x11000000);
        // Full 360° sweeps draw whole discs: a faint translucent black disc of radius r4, then a
        // white one of radius r2 on top, leaving a thin shaded ring around a white centre.
        canvas.drawArc(srect, currentAngle, 360, true, mPaint);
        mPaint.setColor(Color.parseColor("#FFFFFF"));
        canvas.drawArc(mrect, currentAngle, 360, true, mPaint);

        mPaint.setColor(0xEEFF4567);
        mPaint.setTextSize(80);
        // Moves from the pie centre to the legend origin: right by r + 10 and up to 20 px below
        // the view's top, so the legend starts at x = 0.2 × width + r + 10.
        canvas.translate(r+10, -(mHeight/2)+20);
        for(int i=0; i<mData.size(); i++){
            PieData pie = mData.get(i);//获取pie

            qPaint.setColor(pie.getColor());
            // Each row sits 40 px below the one before: a 20 px colour square from y 10 + 40i to
            // 30 + 40i, with the text baseline level with the square's bottom at x 40. Row 2's
            // square spans y 90 to 110.
            canvas.drawRect(new RectF(10,10+i*40,30,30+i*40),qPaint);

            mTvPaint.setColor(pie.getColor());
            mTvPaint.setTextSize(30);
            canvas.drawText(pie.getText(),40,30+i*40,mTvPaint);
        }
    }

    /**
     * 绘制饼状图的动画
     */
    public class PieChartAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Frames before the end scale every slice by interpolatedTime. The final frame
            // recomputes exact shares so the slices always close at 360°. This reads mData and
            // sumValue as set by setmData before startAnimation; null data has no slices.
            if (null == mData)
                return;
            if (interpolatedTime < 1.0F) {// 乘以系数来实现动画效果
                for (int i = 0; i < mData.size(); i++) {
                    PieData pie = mData.get(i);
                    pie.setAngle((pie.getValue() / sumValue) * 360 * interpolatedTime);
                }
            } else {
                for (int i = 0; i < mData.size(); i++) {
                    PieData pie = mData.get(i);
                    float sweepAngle = (pie.getValue() / sumValue);// 计算百分比
                    pie.setPercentage(sweepAngle);
                    pie.setAngle(360f * sweepAngle);
                }
            }
            // Redraws on every frame so that onDraw picks up the rescaled angles.
            invalidate();
        }
    }

}
