// Stands in for the pull-to-zoom library's ScrollView with a zoomable head (DiscoverNewFragment's discover_scroll_view).
package com.android.ui.widget.view.listview.pulltozoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 内容: 头部(缩放视图, 其上叠放头视图) + 内容视图. 在顶部下拉时头部变高, 松手复原.
 */
public class PullToZoomScrollViewEx extends ScrollView {

	public interface OnScrollChangedListener {
		void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt);
	}

	private LinearLayout root;
	private FrameLayout zoomContainer;
	private View zoomView, headerView, contentView;
	private OnScrollChangedListener onScrollChangedListener;
	private float lastY = -1;
	private int headHeight;

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setOverScrollMode(OVER_SCROLL_NEVER);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		zoomContainer = new FrameLayout(context);
		root.addView(zoomContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(root, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setZoomView(View view) {
		zoomView = replace(zoomContainer, zoomView, view, 0);
	}

	public void setHeaderView(View view) {
		headerView = replace(zoomContainer, headerView, view, zoomContainer.getChildCount());
	}

	public void setScrollContentView(View view) {
		contentView = replace(root, contentView, view, 1);
	}

	private View replace(ViewGroup parent, View old, View view, int index) {
		if (old != null) {
			parent.removeView(old);
		}
		if (view != null) {
			parent.addView(view, Math.min(index, parent.getChildCount()),
					parent == root ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return view;
	}

	public void setOnScrollChangedListener(OnScrollChangedListener l) {
		onScrollChangedListener = l;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollChangedListener != null) {
			onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}

	private void setHeadHeight(int h) {
		ViewGroup.LayoutParams lp = zoomContainer.getLayoutParams();
		lp.height = h;
		zoomContainer.setLayoutParams(lp);
		if (zoomView != null) {
			ViewGroup.LayoutParams zp = zoomView.getLayoutParams();
			zp.height = h < 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : h;
			zoomView.setLayoutParams(zp);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (lastY < 0) {
				lastY = ev.getY();
			}
			float dy = ev.getY() - lastY;
			if (getScrollY() == 0 && (dy > 0 || zoomContainer.getHeight() > headHeight && headHeight > 0)) {
				if (headHeight == 0) {
					headHeight = zoomContainer.getHeight();
				}
				setHeadHeight(Math.max(headHeight, headHeight + (int) (dy / 2)));
				return true;
			}
			if (headHeight == 0) {
				lastY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (headHeight > 0) {
				// 回弹
				final int h = headHeight;
				headHeight = 0;
				ValueAnimator a = ValueAnimator.ofInt(zoomContainer.getHeight(), h);
				a.setDuration(200);
				a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeadHeight(animation.getAnimatedFraction() >= 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : (Integer) animation.getAnimatedValue());
					}
				});
				a.start();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
