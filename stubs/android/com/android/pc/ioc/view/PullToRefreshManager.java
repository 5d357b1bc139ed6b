// Stand-in for the IOC framework's PullToRefreshManager, written from the app's callers.
package com.android.pc.ioc.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.util.ContextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Pull-down / pull-up refresh of the lists injected with down or pull. Each list is moved into a
 * wrapper that shows a header or footer outside the list, so item positions stay unchanged.
 */
public class PullToRefreshManager {
	private static PullToRefreshManager instance;

	private final ArrayList<WeakReference<PullLayout>> layouts = new ArrayList<WeakReference<PullLayout>>();
	private int pullResource;

	public static synchronized PullToRefreshManager getInstance() {
		if (instance == null) {
			instance = new PullToRefreshManager();
		}
		return instance;
	}

	/** 刷新动画，用于之后包装的列表 */
	public void setPullResource(int resId) {
		pullResource = resId;
	}

	public void onHeaderRefreshComplete() {
		for (PullLayout l : live()) {
			l.complete(l.header);
		}
	}

	public void onFooterRefreshComplete() {
		for (PullLayout l : live()) {
			l.complete(l.footer);
		}
	}

	private ArrayList<PullLayout> live() {
		ArrayList<PullLayout> list = new ArrayList<PullLayout>();
		for (Iterator<WeakReference<PullLayout>> it = layouts.iterator(); it.hasNext();) {
			PullLayout l = it.next().get();
			if (l == null) {
				it.remove();
			} else {
				list.add(l);
			}
		}
		return list;
	}

	/** Puts the list into a wrapper taking its place, layout params and sibling references. */
	public void wrap(Object target, AbsListView list, boolean down, boolean pull) {
		PullLayout l = new PullLayout(list.getContext(), target, list, down, pull);
		ViewGroup parent = (ViewGroup) list.getParent();
		if (parent != null) {
			int index = parent.indexOfChild(list);
			ViewGroup.LayoutParams lp = list.getLayoutParams();
			parent.removeViewAt(index);
			if (parent instanceof RelativeLayout && list.getId() != View.NO_ID) {
				// siblings placed against the list now follow the wrapper
				l.setId(View.generateViewId());
				for (int i = 0; i < parent.getChildCount(); i++) {
					ViewGroup.LayoutParams p = parent.getChildAt(i).getLayoutParams();
					if (p instanceof RelativeLayout.LayoutParams) {
						RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) p;
						int[] rules = rp.getRules();
						for (int r = 0; r < rules.length; r++) {
							if (rules[r] == list.getId()) {
								rp.addRule(r, l.getId());
							}
						}
					}
				}
			}
			parent.addView(l, index, lp);
		}
		l.addView(list, 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		layouts.add(new WeakReference<PullLayout>(l));
	}

	/** Header, list, footer; watches the drags passing to the list. */
	private class PullLayout extends LinearLayout {
		final Object target;
		final AbsListView list;
		final boolean down, pull;
		final LinearLayout header, footer;
		float startY;

		PullLayout(Context context, Object target, AbsListView list, boolean down, boolean pull) {
			super(context);
			setOrientation(VERTICAL);
			this.target = target;
			this.list = list;
			this.down = down;
			this.pull = pull;
			header = bar(context, "正在刷新...");
			footer = bar(context, "正在加载...");
			addView(header);
			addView(footer);
		}

		private LinearLayout bar(Context context, String text) {
			LinearLayout bar = new LinearLayout(context);
			bar.setGravity(Gravity.CENTER);
			int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
			bar.setPadding(pad, pad, pad, pad);
			ImageView image = new ImageView(context);
			if (pullResource != 0) {
				image.setImageDrawable(context.getResources().getDrawable(pullResource));
			}
			bar.addView(image);
			TextView tv = new TextView(context);
			tv.setText(text);
			tv.setPadding(pad, 0, 0, 0);
			bar.addView(tv);
			bar.setVisibility(GONE);
			return bar;
		}

		private void start(LinearLayout bar, int type) {
			if (bar.getVisibility() == VISIBLE) {
				return;
			}
			bar.setVisibility(VISIBLE);
			ImageView image = (ImageView) bar.getChildAt(0);
			if (image.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) image.getDrawable()).start();
			}
			ContextUtils.invoke(target, InjectPullRefresh.class, type);
		}

		void complete(LinearLayout bar) {
			ImageView image = (ImageView) bar.getChildAt(0);
			if (image.getDrawable() instanceof AnimationDrawable) {
				((AnimationDrawable) image.getDrawable()).stop();
			}
			bar.setVisibility(GONE);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_UP:
				float dy = ev.getY() - startY;
				float min = 50 * getResources().getDisplayMetrics().density;
				if (down && dy > min && !list.canScrollVertically(-1)) {
					start(header, 2);
				} else if (pull && dy < -min && !list.canScrollVertically(1)) {
					start(footer, 1);
				}
				break;
			}
			return super.dispatchTouchEvent(ev);
		}
	}
}
