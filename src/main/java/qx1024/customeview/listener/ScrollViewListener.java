/*
 * Callback contract through which an ObservableScrollView reports scroll position changes.
 */
package qx1024.customeview.listener;

import qx1024.customeview.ObservableScrollView;

/**
 * 滑动事件监听
 * 
 */
public interface ScrollViewListener {

	/**
	 * Receives the scrolling view plus new (x, y) and previous (oldx, oldy) positions.
	 */
	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx,
                         int oldy);

}
