// Stands in for the pull-to-zoom library's ListView with a zoomable header image (DiscoverPlusFragment).
package com.android.ui.widget.view.listview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * 列表头是一张图片(宽 16:9). 头部顶到顶时下拉放大, 松手回弹.
 * PullToZoomListener.onScroll(下拉距离, 头部已滚出的像素, 状态): 状态 2 为下拉放大中, 0 为普通滚动.
 */
public class PullToZoomListView extends ListView {

	public interface PullToZoomListener {
		void onScroll(float translateY, int position, int state);
	}

	private FrameLayout headerContainer;
	private ImageView headerView;
	private int headerHeight;
	private PullToZoomListener pullToZoomListener;
	private float startY = -1;
	private boolean zooming;

	public PullToZoomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerHeight = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
		headerContainer = new FrameLayout(context);
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		headerView = new ImageView(context);
		headerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headerContainer.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addHeaderView(headerContainer, null, false);
	}

	public ImageView getHeaderView() {
		return headerView;
	}

	public void setPullToZoomListener(PullToZoomListener l) {
		pullToZoomListener = l;
	}

	private void setHeaderHeight(int h) {
		ViewGroup.LayoutParams lp = headerContainer.getLayoutParams();
		lp.height = h;
		headerContainer.setLayoutParams(lp);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (pullToZoomListener != null && !zooming) {
			int position = getFirstVisiblePosition() == 0 ? -headerContainer.getTop() : headerHeight;
			pullToZoomListener.onScroll(0, position, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			boolean atTop = getFirstVisiblePosition() == 0 && headerContainer.getTop() >= 0;
			if (!atTop || startY < 0) {
				startY = ev.getY();
			}
			float dy = (ev.getY() - startY) / 2;
			if (atTop && dy > 0) {
				zooming = true;
				setHeaderHeight(headerHeight + (int) dy);
				if (pullToZoomListener != null) {
					pullToZoomListener.onScroll(dy, 0, 2);
				}
				return true;
			}
			if (zooming) {
				zooming = false;
				setHeaderHeight(headerHeight);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (zooming) {
				zooming = false;
				ValueAnimator a = ValueAnimator.ofInt(headerContainer.getLayoutParams().height, headerHeight);
				a.setDuration(200);
				a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setHeaderHeight((Integer) animation.getAnimatedValue());
					}
				});
				a.start();
				if (pullToZoomListener != null) {
					pullToZoomListener.onScroll(0, 0, 0);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
