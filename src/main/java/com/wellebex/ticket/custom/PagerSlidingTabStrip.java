/*
 * Draws a row of equal-width text tabs, one per page title of the ViewPager's adapter, inside a
 * horizontal scroll view. setViewPager links the pager and builds the tabs; after that, the
 * pager's scroll callbacks record the current position and offset, scroll the strip and trigger a
 * redraw. onDraw then paints the indicator line, blending between the current and next tab by the
 * offset. Page selection recolours the tab text, so the selected tab uses the indicator colour.
 */
package com.wellebex.ticket.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab row for a ViewPager: one equal-width tab per page title, an indicator line under the
 * current page that follows the swipe, and the current tab's text in the indicator colour.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int indicatorColor = 0xFF3A8FD9;
	private int indicatorHeight = 8;
	private int textColor = Color.GRAY;
	private int textSize = 0;
	private Paint paint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// fillViewport stretches the tab container to the scroll view's width, so the weighted
		// tabs split that width evenly.
		setFillViewport(true);
		// A ViewGroup normally skips onDraw; without this the indicator would never be painted.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Must be called before notifyDataSetChanged, which dereferences pager, and after the pager
	 * has its adapter, otherwise no tabs are built.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// Keeps the moving tab about a third of the width from the left edge: tab left
					// 300, width 150, offset 0.5 and strip width 900 give 300 + 75 - 300 = 75.
					smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - getWidth() / 3, 0);
				}
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				changeTabTextColor(position);
			}
		});
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		// Rebuilds every tab from scratch, so it must be called again whenever the adapter's page
		// count or titles change.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// A per-iteration final copy, so each click listener opens its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextColor(textColor);
			if (textSize > 0) {
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab the same share of the container.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// The initial colours come from the pager's current item, since onPageSelected only fires
		// on later changes.
		changeTabTextColor(pager.getCurrentItem());
	}

	/**
	 * The tab at position takes the indicator colour, the others the normal text colour.
	 */
	public void changeTabTextColor(int position) {
		// The cast holds because notifyDataSetChanged adds only TextViews to the container.
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == position ? indicatorColor : textColor);
		}
	}

	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	/**
	 * Only the indicator is redrawn here; the selected tab's text picks up the new colour at the
	 * next changeTabTextColor call.
	 */
	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	public void setIndicatorColorResource(Context context, int resId) {
		setIndicatorColor(ContextCompat.getColor(context, resId));
	}

	public void setTextSize(int textSizePx) {
		// Stored for tabs built later and applied to the existing ones now; the default 0 leaves
		// the TextView's own size.
		this.textSize = textSizePx;
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (isInEditMode() || tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		// Between pages both edges are interpolated: current tab 0–200, next tab 200–400 and
		// offset 0.25 give 50–250.
		if (currentPositionOffset > 0f && next != null) {
			left = left + currentPositionOffset * (next.getLeft() - left);
			right = right + currentPositionOffset * (next.getRight() - right);
		}
		paint.setColor(indicatorColor);
		int h = getHeight();
		// The line is indicatorHeight pixels high, 8 by default, and sits flush with the bottom of
		// the strip.
		canvas.drawRect(left, h - indicatorHeight, right, h, paint);
	}
}
