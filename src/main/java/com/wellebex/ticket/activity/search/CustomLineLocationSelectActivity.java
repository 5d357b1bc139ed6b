/*
 * Lays out a start location list, an end location list and a grid of departure times, all filled
 * with fixed entries when the screen starts. init fills the time grid through the inner
 * TimeAdapter. It then builds seven entries for each location list, marks the third one selected
 * and hands each list to ListSelectWrapperUtil in single-select mode. A tap on the grid stores the
 * cell's position in timeSelected and redraws the grid, and TimeAdapter.getView reads that field
 * to mark the chosen cell.
 */
package com.wellebex.ticket.activity.search;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.android.ui.widget.view.listview.ListViewForScrollView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseFragmentActivity;
import com.wellebex.ticket.object.CustomLineData;
import com.wellebex.ticket.object.SelectedBaseData;
import com.wellebex.ticket.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.view.holder.CustomLineLocationViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定制专线地点选择
 */
@InjectLayer(R.layout.activity_custom_line_location_select)
public class CustomLineLocationSelectActivity extends
		TicketBaseFragmentActivity {

	@InjectView
	ListViewForScrollView cl_start_location_choice_lv;
	@InjectView
	ListViewForScrollView cl_end_location_choice_lv;
	@InjectView
	GridViewWithNoScroll cl_time_choice_gv;

	private TimeAdapter mTimeAdapter;
	private ArrayList<CustomLineData> mStartLocationDatas = new ArrayList<CustomLineData>();
	private ArrayList<CustomLineData> mEndLocationDatas = new ArrayList<CustomLineData>();
	/**
	 * Position of the chosen time cell, shared with TimeAdapter; -1 matches no position, so no
	 * cell is highlighted until the first tap.
	 */
	private int timeSelected = -1;

	@InjectInit
	public void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, "");

		mTimeAdapter = new TimeAdapter();
		ArrayList<String> list = new ArrayList<String>();
		list.add("08:00");
		list.add("09:00");
		list.add("10:00");
		list.add("11:00");
		list.add("12:00");
		list.add("13:30");
		// setData has to come before setAdapter, since getCount reads the list and would throw
		// while it is still null.
		mTimeAdapter.setData(list);
		// Position 3, the 11:00 entry, is drawn grey and disabled and is never reported as a
		// click.
		mTimeAdapter.setUnclickable(3);
		cl_time_choice_gv.setAdapter(mTimeAdapter);
		cl_time_choice_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only the stored position changes here; notifyDataSetChanged makes getView redraw
				// every cell, so the previous choice loses its highlight.
				timeSelected = position;
				mTimeAdapter.notifyDataSetChanged();
			}
		});

		// Seven entries with fixed text; index 2 has to exist for the preselection below.
		for (int i = 0; i < 7; i++) {
			CustomLineData data = new CustomLineData();
			data.setLocation("AAAAAAAAAAA");
			data.setAddress("aaaaaaaaaaa");
			mStartLocationDatas.add(data);
		}
		// 默认设置第三个为选择
		mStartLocationDatas.get(2).setIsSelected(true);
		// The selection listener does nothing with the chosen item.
		new ListSelectWrapperUtil(cl_start_location_choice_lv,
				mStartLocationDatas, CustomLineLocationViewHolder.class,
				ListSelectWrapperUtil.SelectedMode.SINGLE)
				.setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {
					@Override
					public void onSelected(SelectedBaseData selectedItemData) {
					}
				}).wrapper();
		for (int i = 0; i < 7; i++) {
			CustomLineData data = new CustomLineData();
			data.setLocation("BBBBBBBBBB");
			data.setAddress("bbbbbbbbb");
			mEndLocationDatas.add(data);
		}
		// 默认设置第三个为选择
		mEndLocationDatas.get(2).setIsSelected(true);
		new ListSelectWrapperUtil(cl_end_location_choice_lv,
				mEndLocationDatas, CustomLineLocationViewHolder.class,
				ListSelectWrapperUtil.SelectedMode.SINGLE)
				.setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {
					@Override
					public void onSelected(SelectedBaseData selectedItemData) {
					}
				}).wrapper();

	}

	/**
	 * Draws each time string as a bordered cell, grey when disabled and blue when it matches the
	 * outer timeSelected field.
	 */
	private class TimeAdapter extends BaseAdapter {

		private List<String> mList;
		private List<Integer> unclickablePositions;

		public void setData(List<String> list) {
			mList = list;
		}

		public void setUnclickable(Integer... positions) {
			// Positions are kept as Integer objects; contains() with an int position autoboxes it,
			// so the lookups match by value.
			unclickablePositions = Arrays.asList(positions);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		/**
		 * A disabled position takes no click, so the grid never reports it.
		 */
		@Override
		public boolean isEnabled(int position) {
			// When no unclickable positions have been set, every position is enabled.
			return null == unclickablePositions || !unclickablePositions.contains(position);
		}

		@Override
		public String getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on each call and convertView is not reused, so every redraw
			// applies the full styling again.
			TextView time = new TextView(parent.getContext());
			time.setText(getItem(position));
			time.setGravity(Gravity.CENTER);
			time.setPadding(20, 12, 20, 12);
			time.setTextSize(15);
			// Disabled cells are styled first and never get the selected look.
			if (null != unclickablePositions && !unclickablePositions.isEmpty()
					&& unclickablePositions.contains(position)) {
				time.setTextColor(ContextCompat.getColor(parent.getContext(),
						R.color.dark_gray_text));
				time.setBackgroundResource(R.drawable.shape_gray_border_0r);
				time.setEnabled(false);
			} else {
				time.setEnabled(true);
				time.setTextColor(ContextCompat.getColorStateList(
						parent.getContext(),
						R.color.selector_color_blue_black_pressed));
				time.setBackgroundResource(R.drawable.selector_blue_border_0r);
				// The selected cell swaps the pressed-state selectors for a fixed blue colour and
				// border.
				if (position == timeSelected) {
					time.setTextColor(ContextCompat.getColorStateList(
							parent.getContext(), R.color.hs_blue_bg));
					time.setBackgroundResource(R.drawable.shape_blue_border_0r);
				}
			}
			return time;
		}

	}

}
