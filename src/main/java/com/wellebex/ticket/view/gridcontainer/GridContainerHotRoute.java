/*
 * Lays out hot-route cells in a rows × columns grid of nested LinearLayouts, where rows and cells
 * share space by weight. initData clears the previous views and rebuilds the grid from the list,
 * filling cells in row-major order; refreshData does the same. Cell clicks go to the listener held
 * in the field, which is read at click time, so it can be set after the grid is built.
 */
package com.wellebex.ticket.view.gridcontainer;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wellebex.ticket.object.HotLineData;

import java.util.List;

/**
 * Grid of hot routes, rows × columns cells built in code; cells beyond the data stay empty.
 */
public class GridContainerHotRoute extends LinearLayout {

	private GridContainerItemClickListener gridContainerItemClickListener;

	public GridContainerHotRoute(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setGridContainerItemClickListener(GridContainerItemClickListener gridContainerItemClickListener) {
		this.gridContainerItemClickListener = gridContainerItemClickListener;
	}

	public void refreshData(Fragment parent, int rows, int columns, List<HotLineData> data) {
		initData(parent, rows, columns, data);
	}

	public void initData(Fragment parent, int rows, int columns, List<HotLineData> data) {
		removeAllViews();
		int gap = (int) (getResources().getDisplayMetrics().density * 5);
		// Data that fits in one row gets a single row.
		int realRows = data.size() <= columns ? 1 : rows;
		for (int r = 0; r < realRows; r++) {
			LinearLayout row = new LinearLayout(getContext());
			// Height 0 with weight 1 splits the container height equally between rows.
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			for (int c = 0; c < columns; c++) {
				int index = r * columns + c;
				LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
				// There is no bottom margin, so vertical gaps come only from each cell's top
				// margin.
				lp.setMargins(gap, gap, gap, 0);
				row.addView(index < data.size() ? createItem(index, data.get(index)) : new View(getContext()), lp);
			}
		}
	}

	private View createItem(final int index, final HotLineData item) {
		FrameLayout cell = new FrameLayout(getContext());
		ImageView image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The blue background shows when there is no image URL, or until Picasso fills the view.
		image.setBackgroundColor(0xFF3A8FD9);
		cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (!TextUtils.isEmpty(item.getImageUrl())) {
			Picasso.with(getContext()).load(item.getImageUrl()).fit().centerCrop().into(image);
		}
		TextView title = new TextView(getContext());
		title.setText(item.getBeginCityName() + " - " + item.getEndCityName());
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		cell.addView(title, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		cell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gridContainerItemClickListener != null) {
					gridContainerItemClickListener.onItemClick(v, index, item);
				}
			}
		});
		return cell;
	}
}
