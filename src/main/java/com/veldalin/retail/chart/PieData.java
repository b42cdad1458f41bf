package com.veldalin.retail.chart;

/**
 * One slice of PieChartView: its legend text and value, and the colour, share and angles the view
 * assigns to it.
 */
public class PieData {

    private String text;// 图例文字
    private float value;// 数值
    private float percentage;// 百分比
    private float angle;// 扇形角度
    private float currentStartAngle;// 起始角度
    private int color;// 颜色

    public PieData(String text, float value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public float getValue() {
        return value;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setCurrentStartAngle(float currentStartAngle) {
        this.currentStartAngle = currentStartAngle;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
