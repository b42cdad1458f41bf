// Replacement for the com.giusy.component library: SwipeMenuItem describes one button of a swipe menu.
package com.giusy.component.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    private int id;
    String title;
    Drawable background;
    int titleSize;
    int titleColor;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    /** The title size in sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    /** The button width in pixels. */
    public void setWidth(int width) {
        this.width = width;
    }
}
