/*
 * Lays data items out as pages of a rows-by-columns grid in a ViewPager, with a footer row of dot
 * images marking the current page. initData splits the items into pages, makes one
 * TourSpotFragment and one dot per page, and installs a pager adapter built on the parent
 * fragment's child fragment manager. Each page fragment reads the grid's fields when it
 * initialises, builds its own item adapter and registers it in the grid's adapter list, so a click
 * listener set later still reaches it. initData needs a parent fragment with an activity;
 * refreshData is the entry for filling again, since it first empties the lists left by the
 * previous fill.
 */
package com.wellebex.ticket.view.gridcontainer;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
import com.wellebex.ticket.object.RescBaseData;

import java.util.ArrayList;
import java.util.List;

public class GridContainerTourspot extends LinearLayout {

	private ViewPager fragment_discover_tourspot_viewpager;
	private LinearLayout fragment_discover_tourspot_foot;

	/**
	 * Rows is set to 1 by initData when all items fit in one row, but page sizes are still counted
	 * with the rows argument.
	 */
	private int Rows;
	private int Columns;
	private int pageNumber;
	private int fullHeight;
	private ImageView fragment_discover_tourspot_viewpage_0;

	private List<? extends RescBaseData> data = new ArrayList<>();
	private GridContainerItemClickListener gridContainerItemClickListener;
	private List<Fragment> fragmentlist = new ArrayList<Fragment>();
	/**
	 * For each page, how many items remain from that page's first item to the end of the data;
	 * with 10 items and 8 per page it holds 10, then 2.
	 */
	private List<Integer> unloadNumberlist = new ArrayList<Integer>();
	/**
	 * Item adapters of the pages built so far, kept so a new click listener can be pushed to each
	 * of them.
	 */
	private List<GridContainerTourSpotItemAdapter> adpterlist = new ArrayList<>();
	/**
	 * Dot images in page order; entry 0 comes from the inflated layout and the rest are added by
	 * initData.
	 */
	private List<ImageView> indexlist = new ArrayList<ImageView>();

	/**
	 * Supplies the activity for new dots and the child fragment manager for the pager adapter.
	 */
	private Fragment parent;

	public GridContainerTourspot(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public GridContainerTourspot(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GridContainerTourspot(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		View v = View.inflate(context, R.layout.fragment_discover_view_tourspot, this);

		fragment_discover_tourspot_viewpager = (ViewPager) v.findViewById(R.id.fragment_discover_tourspot_viewpager);
		fragment_discover_tourspot_foot = (LinearLayout) v.findViewById(R.id.fragment_discover_tourspot_foot);
		fragment_discover_tourspot_viewpage_0 = (ImageView) v.findViewById(R.id.fragment_discover_tourspot_viewpage_0);

		// Keeps up to five pages on each side of the current one attached, so their page views
		// stay alive while swiping.
		fragment_discover_tourspot_viewpager.setOffscreenPageLimit(5);

		indexlist.add(fragment_discover_tourspot_viewpage_0);
	}

	public void setParentFragment(Fragment parent) {
		this.parent = parent;
	}

	public ViewPager getViewPager() {
		return fragment_discover_tourspot_viewpager;
	}

	/**
	 * Stores the listener for pages built later and passes it to every item adapter already built.
	 */
	public void setGridContainerItemClickListener(GridContainerItemClickListener gridContainerItemClickListener) {
		this.gridContainerItemClickListener = gridContainerItemClickListener;
		for (int i = 0; i < adpterlist.size(); i++) {
			adpterlist.get(i).setItemClickListener(gridContainerItemClickListener);
		}
	}

	public void refreshData(Fragment parent, int rows, int columns, int fullHeight, List<? extends RescBaseData> data) {
		this.parent = parent;
		// Runs only when the previous fill had items: drops the old pages, adapters, counts and
		// added dots, leaving the layout's first dot, marked selected, as the footer's only child.
		if (this.data.size() != 0) {
			fragmentlist.clear();
			adpterlist.clear();
			indexlist.clear();
			unloadNumberlist.clear();

			indexlist.add(fragment_discover_tourspot_viewpage_0);
			fragment_discover_tourspot_foot.removeAllViews();
			fragment_discover_tourspot_foot.addView(fragment_discover_tourspot_viewpage_0);
			indexlist.get(0).setImageResource(R.drawable.fragment_discover_viewpager_index_selected);
		}
		initData(this.parent, rows, columns, fullHeight, data);
	}

	public void initData(Fragment parent, int rows, int columns, int fullHeight, List<? extends RescBaseData> data) {

		this.parent = parent;
		this.Rows = rows;
		this.Columns = columns;
		this.data = data;
		this.fullHeight = fullHeight;
		int unloadNumber = data.size();

		// The page count is rounded up: 10 items with 2 rows of 4 give 10 / 8 = 1.25, truncated to
		// 1, then raised to 2 by the check below.
		pageNumber = (int) ((double) data.size() / (double) (rows * columns));

		if (((double) data.size() / (double) (rows * columns)) > pageNumber) {
			pageNumber = pageNumber + 1;
		}

		// 单页显示样式
		if (data.size() <= columns)
			Rows = 1;
		// 如果生成的fragment小于需要呈现的页数，则重新生成
		if (fragmentlist.size() < pageNumber) {
			// Each page gets this grid directly so it can read its fields, plus the item count
			// left from its first position, lowered by rows * columns for every page.
			for (int i = 0; i < pageNumber; i++) {
				TourSpotFragment fragment = new TourSpotFragment();
				fragment.grid = this;
				fragmentlist.add(fragment);
				unloadNumberlist.add(unloadNumber);
				unloadNumber -= rows * columns;
			}
		}

		// 待加入的页数点点数目
		int addNum = pageNumber - indexlist.size();

		// 如果生成的点点小于需要呈现的页数，则重新生成
		if (indexlist.size() < pageNumber) {
			for (int j = 0; j < addNum; j++) {
				ImageView mImageView = new ImageView(parent.getActivity());
				LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) indexlist.get(0).getLayoutParams(); // 沿用第一个点点的布局参数

				mImageView.setLayoutParams(linearParams);
				mImageView.setImageResource(R.drawable.fragment_discover_viewpager_index_normal);
				fragment_discover_tourspot_foot.addView(mImageView);
				indexlist.add(mImageView);
			}
		}

		// The pages are held by the parent's child fragment manager, so they belong to the parent
		// fragment.
		GridContainerTourspotPagerAdapter pageradapter = new GridContainerTourspotPagerAdapter(parent
				.getChildFragmentManager(), fragmentlist);

		fragment_discover_tourspot_viewpager.setAdapter(pageradapter);
		// Replaces the listener of an earlier fill.
		fragment_discover_tourspot_viewpager.clearOnPageChangeListeners();
		fragment_discover_tourspot_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Clears every dot, then marks the selected page's dot; dots and pages share the
				// same indexes.
				resetViewPagerIndex();
				indexlist.get(position).setImageResource(R.drawable.fragment_discover_viewpager_index_selected);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void resetViewPagerIndex() {
		for (int i = 0; i < indexlist.size(); i++) {
			indexlist.get(i).setImageResource(R.drawable.fragment_discover_viewpager_index_normal);
		}
	}

	/**
	 * Static and public so the fragment manager can make it again when the activity is restored;
	 * such a page has no grid and is removed, the grid builds its pages again from new data.
	 */
	@InjectLayer(R.layout.fragment_discover_tourspot)
	public static class TourSpotFragment extends TicketBaseSupportFragment {

		@InjectView
		private GridView fragment_discover_tourspot_gridview;

		private int fragmentIndex;

		/**
		 * Set by initData right after construction; a page made any other way keeps it null.
		 */
		private GridContainerTourspot grid;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (grid == null) {
				getFragmentManager().beginTransaction().remove(this).commit();
			}
		}

		@InjectInit
		public void init() {
			// Matches the removal in onCreate: a page without a grid builds nothing.
			if (grid == null) {
				return;
			}
			// Finds this page's index by identity in the grid's page list; if it is absent,
			// fragmentIndex stays 0.
			for (int i = 0; i < grid.fragmentlist.size(); i++) {
				if (grid.fragmentlist.get(i) == this) {
					fragmentIndex = i;
					break;
				}
			}

			// Takes middle_smaller_spacing off the grid's full height before handing it to the
			// item adapter.
			int fullHeightResize = grid.fullHeight - getResources().getDimensionPixelSize(R.dimen.middle_smaller_spacing);

			// The adapter gets all of the grid's data plus this page's remaining count and index,
			// and Rows as set by initData, which may be 1.
			GridContainerTourSpotItemAdapter item_adapter = new GridContainerTourSpotItemAdapter(
					getActivity(), grid.data, grid.fragment_discover_tourspot_viewpager, grid.unloadNumberlist.get(fragmentIndex),
					grid.Rows, grid.Columns, fragmentIndex, fullHeightResize);
			item_adapter.setItemClickListener(grid.gridContainerItemClickListener);
			// Registering the adapter lets setGridContainerItemClickListener reach it later.
			grid.adpterlist.add(item_adapter);
			fragment_discover_tourspot_gridview.setAdapter(item_adapter);
			fragment_discover_tourspot_gridview.setNumColumns(grid.Columns); // 表格呈现的列数
		}
	}

	class GridContainerTourspotPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> mFragments;

		public GridContainerTourspotPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			mFragments = fragments;
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			// A null list counts as no pages.
			return mFragments != null ? mFragments.size() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes the pager rebuild all pages on a data-set change
			// instead of keeping stale ones.
			return PagerAdapter.POSITION_NONE;
		}
	}
}
