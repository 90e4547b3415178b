/*
 * Holds one pie-chart entry. All five values are set once in the constructor and only read
 * afterward. color, count and textSize are stored as given, without checks.
 */
package com.selvabex.osce.Beans;

/**
 * 饼图的一项: type 1 为标题, 2 为扇区
 */
public class Desc {
    private int color;
    private int count;
    private int type;
    private float textSize;
    private String text;

    public Desc(int color, int count, int type, float textSize, String text) {
        this.color = color;
        this.count = count;
        this.type = type;
        this.textSize = textSize;
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public float getTextSize() {
        return textSize;
    }

    public String getText() {
        return text;
    }
}
