// Replacement for the com.giusy.component library: SwipeMenuCreator fills the swipe menu of one row view type.
package com.giusy.component.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
