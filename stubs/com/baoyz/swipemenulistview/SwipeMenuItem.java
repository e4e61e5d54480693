// Stand-in for SwipeMenuListView's SwipeMenuItem (see SwipeMenuListView): one button of a row's
// menu, with its background, icon and width in pixels.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    Drawable background;
    int icon;
    int width;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
