/*
 * Shows departure cities in two grids: clickable cities that are already open, with chosen names
 * highlighted, and grayed, disabled cities that are not open yet. init builds both hard-coded
 * lists, gives each grid its own MyAdapter, marks one open city as selected and turns clicking off
 * for the second adapter. The adapter builds each cell's look from its list, its click flag and
 * its selected names.
 */
package com.wellebex.ticket.activity.more;

import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseFragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@InjectLayer(R.layout.activity_custom_line_city)
public class CustomLineCityActivity extends TicketBaseFragmentActivity {

	@InjectView
	GridViewWithNoScroll custom_line_city_already_open_gv, custom_line_city_not_open_gv;

	/**
	 * setData must run before the adapter is attached, because getCount reads mList without a null
	 * check.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<String> mList;
		private List<String> selectedList;

		/**
		 * Starts as true, so only adapters that are told otherwise draw gray, disabled cells.
		 */
		private boolean canclick = true;

		public void setData(List<String> list) {
			mList = list;
		}

		public void setSelectedList(String ...strings){
			// Wraps the varargs in a fixed-size list; a call with no arguments gives an empty
			// list, which getView treats as nothing selected.
			selectedList = Arrays.asList(strings);
		}

		public void setCanClick(boolean canClick) {
			this.canclick = canClick;
		}

		@Override
		public int getCount() {
			return mList.size();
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
			// Ignores convertView and builds a new TextView for every call.
			TextView textView = new TextView(parent.getContext());
			textView.setText(getItem(position));
			textView.setGravity(Gravity.CENTER);
			// setPadding takes pixels, while setTextSize with one argument takes scaled pixels.
			textView.setPadding(20, 12, 20, 12);
			textView.setTextSize(15);
			if (canclick) {
				textView.setEnabled(true);
				textView.setTextColor(ContextCompat.getColorStateList(parent.getContext(), R.color.selector_color_blue_black_pressed));
				textView.setBackgroundResource(R.drawable.selector_blue_border_0r);
				// contains uses String.equals, so a selected name is shown with solid blue text
				// and border instead of the pressed-state selector.
				if (null != selectedList && !selectedList.isEmpty() && selectedList.contains(getItem(position))) {
					textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.hs_blue_bg));
					textView.setBackgroundResource(R.drawable.shape_blue_border_0r);
				}
			} else {
				textView.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.dark_gray_text));
				textView.setBackgroundResource(R.drawable.shape_gray_border_0r);
				textView.setEnabled(false);
			}
			return textView;
		}
	}

	@InjectInit
	public void init() {
		Navigation.setTitle(mThis, "出发城市");

		List<String> alreadyOpenCities = new ArrayList<>();
		alreadyOpenCities.add("杭州");
		alreadyOpenCities.add("宁波");
		alreadyOpenCities.add("温州");
		alreadyOpenCities.add("丽水");
		List<String> notOpenCities = new ArrayList<>();
		notOpenCities.add("绍兴");
		notOpenCities.add("台州");
		notOpenCities.add("金华");
		notOpenCities.add("嵊州");

		alreadyOpenAdapter = new MyAdapter();
		alreadyOpenAdapter.setData(alreadyOpenCities);
		// This must match an entry in alreadyOpenCities exactly to be highlighted.
		alreadyOpenAdapter.setSelectedList("宁波");
		custom_line_city_already_open_gv.setAdapter(alreadyOpenAdapter);
		notOpenAdapter = new MyAdapter();
		notOpenAdapter.setData(notOpenCities);
		// Set before the grid gets the adapter, so its cells are gray and disabled when first
		// drawn.
		notOpenAdapter.setCanClick(false);
		custom_line_city_not_open_gv.setAdapter(notOpenAdapter);
	}

	private MyAdapter alreadyOpenAdapter;
	private MyAdapter notOpenAdapter;
}
