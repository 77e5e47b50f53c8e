/* Stand-in for the swipemenulistview library (replacement): fills the swipe menu of a row. */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
