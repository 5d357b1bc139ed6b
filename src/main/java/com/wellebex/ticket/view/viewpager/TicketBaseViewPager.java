/*
 * ViewPager whose user swipes are dropped while a flag is off. Both the touch handler and the
 * interception hook then return false, so gestures go to other views and the page stays put.
 */
package com.wellebex.ticket.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setCurrentItem still works.
 */
public class TicketBaseViewPager extends ViewPager {

	private boolean scrollable = true;

	public TicketBaseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This sets the flag rather than querying it; passing false stops swiping.
	 */
	public void isScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Short-circuit: with the flag off the base handler never runs, so no drag can start.
		return scrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable && super.onInterceptTouchEvent(ev);
	}
}
