// Stand-in for baoyz's SwipeMenuListView, which no registry serves here: a ListView whose rows get
// a menu. A long-press or a horizontal swipe on a row has the creator build that row's menu,
// shown as a row of buttons over the row's right end; tapping one calls onMenuItemClick(position,
// menu, index), and the menu closes unless that returns true. A swipe does not count as a tap.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class SwipeMenuListView extends ListView {
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private final GestureDetector geser;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> tampilMenu(position));
        geser = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return e1 != null && Math.abs(vx) > 2 * Math.abs(vy)
                        && tampilMenu(pointToPosition((int) e1.getX(), (int) e1.getY()));
            }
        });
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (geser.onTouchEvent(ev)) {
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean tampilMenu(int position) {
        View baris = getChildAt(position - getFirstVisiblePosition());
        if (creator == null || baris == null) {
            return false;
        }
        SwipeMenu menu = new SwipeMenu();
        creator.create(menu);
        LinearLayout tombol = new LinearLayout(getContext());
        PopupWindow popup = new PopupWindow(tombol, LayoutParams.WRAP_CONTENT, baris.getHeight(), true);
        int lebar = 0;
        for (int i = 0; i < menu.items.size(); i++) {
            SwipeMenuItem item = menu.items.get(i);
            ImageView v = new ImageView(getContext());
            v.setBackground(item.background);
            v.setImageResource(item.icon);
            v.setScaleType(ImageView.ScaleType.CENTER);
            tombol.addView(v, new LinearLayout.LayoutParams(item.width, baris.getHeight()));
            lebar += item.width;
            int index = i;
            v.setOnClickListener(klik -> {
                if (listener == null || !listener.onMenuItemClick(position, menu, index)) {
                    popup.dismiss();
                }
            });
        }
        popup.showAsDropDown(baris, baris.getWidth() - lebar, -baris.getHeight());
        return true;
    }
}
