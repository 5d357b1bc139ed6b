// Stands in for the drag-drop grid library's paged grid view (field type in the app's CustomDragDropGridAdapter).
package com.android.ui.widget.view.gridview.dragdrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一页一页显示 adapter 的格子(columnCount x rowCount). 长按一格再点另一格, 两格交换.
 */
public class PagedDragDropGrid extends ViewGroup {

	private PagedDragDropGridAdapter adapter;
	private int page, picked = -1;

	public PagedDragDropGrid(Context context) {
		super(context);
	}

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		page = 0;
		notifyDataSetChanged();
	}

	public int currentPage() {
		return page;
	}

	public void scrollToPage(int page) {
		if (adapter != null && page >= 0 && page < adapter.pageCount()) {
			this.page = page;
			notifyDataSetChanged();
		}
	}

	public void notifyDataSetChanged() {
		removeAllViews();
		picked = -1;
		if (adapter == null || adapter.pageCount() == 0) {
			return;
		}
		for (int i = 0; i < adapter.itemCountInPage(page); i++) {
			final int item = i;
			View v = adapter.view(page, i);
			v.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					picked = item;
					return true;
				}
			});
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (picked >= 0 && picked != item) {
						adapter.swapItems(page, picked, item);
						notifyDataSetChanged();
					}
					picked = -1;
				}
			});
			addView(v);
		}
	}

	private int columns() {
		return adapter == null ? 1 : Math.max(1, adapter.columnCount());
	}

	private int rows() {
		return adapter == null ? 1 : Math.max(1, adapter.rowCount());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec), h = MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(w / columns(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(h / rows(), MeasureSpec.EXACTLY));
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cw = (r - l) / columns(), ch = (b - t) / rows();
		for (int i = 0; i < getChildCount(); i++) {
			int x = i % columns() * cw, y = i / columns() * ch;
			getChildAt(i).layout(x, y, x + cw, y + ch);
		}
	}
}
