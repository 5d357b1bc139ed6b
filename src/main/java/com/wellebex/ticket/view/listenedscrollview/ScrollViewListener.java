/*
 * Callback that receives a ListenedScrollView and its new and old scroll offsets.
 */
package com.wellebex.ticket.view.listenedscrollview;

public interface ScrollViewListener {

	void onScrollChanged(ListenedScrollView scrollView, int x, int y, int oldx, int oldy);

}
