// Stand-in for the IOC framework's SwitchLayout, written from the app's callers.
package com.android.pc.ioc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Horizontal pager over its children, one page per child. A swipe past the last page calls
 * OnViewEnd.
 */
public class SwitchLayout extends ViewGroup {

	public interface OnViewChangeListener {
		void OnViewChange(int position);

		void OnViewEnd();
	}

	private OnViewChangeListener listener;
	private int current;
	private float downX, lastX;
	private boolean dragging;

	public SwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * w, 0, (i + 1) * w, b - t);
		}
		scrollTo(current * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = ev.getX();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			int x = getScrollX() + (int) (lastX - ev.getX());
			scrollTo(Math.max(0, Math.min(x, (getChildCount() - 1) * getWidth())), 0);
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float dx = ev.getX() - downX;
			int page = current;
			if (dx < -getWidth() / 4f) {
				if (current == getChildCount() - 1) {
					scrollTo(current * getWidth(), 0);
					if (listener != null) {
						listener.OnViewEnd();
					}
					return true;
				}
				page++;
			} else if (dx > getWidth() / 4f && current > 0) {
				page--;
			}
			snapTo(page);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** 切换到第 page 页 */
	private void snapTo(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		scrollTo(page * getWidth(), 0);
		if (page != current) {
			current = page;
			if (listener != null) {
				listener.OnViewChange(page);
			}
		}
	}
}
