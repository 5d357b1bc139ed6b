/*
 * Supplies the cells of one grid page; each page gets its own adapter covering a fixed slice of
 * the shared data list. The constructor works out the slice size, its start offset and the cell
 * height. getView builds a cell with a Picasso-loaded image and a bottom caption, and reports
 * clicks with the absolute index.
 */
package com.wellebex.ticket.view.gridcontainer;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.wellebex.ticket.object.RescBaseData;

import java.util.List;

/**
 * Items of one grid page: page pageIndex shows data from pageIndex × rows × columns on, at most
 * one page worth, each cell fullHeight / rows high.
 */
public class GridContainerTourSpotItemAdapter extends BaseAdapter {

	private Context context;
	private List<? extends RescBaseData> data;
	private int count;
	private int start;
	private int itemHeight;
	private GridContainerItemClickListener itemClickListener;

	public GridContainerTourSpotItemAdapter(Context context, List<? extends RescBaseData> data, ViewPager viewPager,
			int unloadNumber, int rows, int columns, int pageIndex, int fullHeight) {
		this.context = context;
		this.data = data;
		// unloadNumber is the count still unplaced when this page starts.
		this.count = Math.max(0, Math.min(unloadNumber, rows * columns));
		// Page 2 of that example starts at 2 * 2 * 3 = 12.
		this.start = pageIndex * rows * columns;
		// Example: fullHeight 600 with 2 rows gives 300 px cells; 0 rows keeps the full height
		// instead of dividing by zero.
		this.itemHeight = rows > 0 ? fullHeight / rows : fullHeight;
	}

	public void setItemClickListener(GridContainerItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return data.get(start + position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are absolute indexes into data, not positions within the page.
		return start + position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final RescBaseData item = data.get(start + position);
		FrameLayout cell = new FrameLayout(context);
		// AbsListView.LayoutParams, because the cell is placed by the list or grid that uses this
		// adapter.
		cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		cell.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (!TextUtils.isEmpty(item.getImageUrl())) {
			Picasso.with(context).load(item.getImageUrl()).fit().centerCrop().into(image);
		}
		TextView title = new TextView(context);
		title.setText(item.getTitle());
		title.setTextColor(Color.WHITE);
		title.setBackgroundColor(0x66000000);
		title.setSingleLine(true);
		title.setPadding(8, 4, 8, 4);
		cell.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(v, start + position, item);
				}
			}
		});
		return cell;
	}
}
