// Replacement for the com.giusy.component library: SwipeMenuListView is a ListView whose rows reveal a menu of buttons on a left swipe.
package com.giusy.component.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Each row of the adapter is wrapped in a horizontal MenuRow: the row at full width, then the
 * menu buttons beyond the right edge. A horizontal drag scrolls the MenuRow to reveal them; on
 * release it opens fully when the drag went left and closes when it went right.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int UNDECIDED = 0, SWIPING = 1, NOT_SWIPE = 2;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private int touchSlop;
    private MenuRow openRow;
    // The gesture under way: the row it began on, where, and what it turned out to be.
    private MenuRow touchRow;
    private float downX, downY;
    private int startScroll;
    private int gesture;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                gesture = UNDECIDED;
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof MenuRow ? (MenuRow) child : null;
                if (openRow != null && openRow != touchRow) {
                    setOpen(openRow, false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = downX - ev.getX();
                float dy = Math.abs(ev.getY() - downY);
                if (gesture == UNDECIDED && Math.abs(dx) > touchSlop && Math.abs(dx) > dy
                        && touchRow != null && touchRow.menuWidth > 0) {
                    gesture = SWIPING;
                    startScroll = touchRow.getScrollX();
                    // The list stops its own handling: no item click, press or scroll from this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                } else if (gesture == UNDECIDED && Math.max(Math.abs(dx), dy) > touchSlop) {
                    gesture = NOT_SWIPE;
                }
                if (gesture == SWIPING) {
                    int scroll = Math.max(0, Math.min(touchRow.menuWidth, startScroll + (int) dx));
                    touchRow.scrollTo(scroll, 0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gesture == SWIPING) {
                    gesture = NOT_SWIPE;
                    setOpen(touchRow, ev.getX() < downX);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setOpen(MenuRow row, boolean open) {
        row.scrollTo(open ? row.menuWidth : 0, 0);
        openRow = open ? row : null;
    }

    /** A row of the list: the adapter's view followed by the buttons of its view type's menu. */
    private class MenuRow extends LinearLayout implements View.OnClickListener {
        final SwipeMenu menu;
        int menuWidth;
        int position;
        View content;

        MenuRow(SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            this.menu = menu;
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setText(item.title);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                button.setTextColor(item.titleColor);
                // Each button gets its own copy: one drawable shared by many views draws wrongly.
                button.setBackground(item.background.getConstantState().newDrawable());
                button.setGravity(Gravity.CENTER);
                button.setTag(i);
                button.setOnClickListener(this);
                addView(button, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
        }

        void setContent(View view) {
            if (content != view) {
                removeView(content);
                content = view;
                addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }

        @Override
        public void onClick(View v) {
            setOpen(this, false);
            menuItemClickListener.onMenuItemClick(position, menu, (Integer) v.getTag());
        }
    }

    /** Hands out the adapter's rows wrapped in MenuRows; everything else is the adapter's. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list recycles rows by view type, so a recycled row already has this type's menu.
            MenuRow row = (MenuRow) convertView;
            if (row == null) {
                SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(menu);
            } else if (row == openRow) {
                openRow = null;
            }
            row.scrollTo(0, 0);
            row.position = position;
            row.setContent(adapter.getView(position, row.content, parent));
            return row;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }
    }
}
