/*
 * Backs a list that has exactly one row, the whole discover page: a station grid, a hot route
 * container and a tourist spot container, each section hidden when its list is null or empty.
 * resetDiscoverData stores new data, and the next getView inflates the layout again, rebinds every
 * view field and wires the click handlers. Clicks open station details, a ticket search for a
 * route leaving at today's midnight, or tourist spot details, and log analytics events. The "more"
 * links open list screens for the located city. setViewVisible and setViewInvisible act on the
 * view inflated last.
 */
package com.wellebex.ticket.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.search.BusTicketListActivity;
import com.wellebex.ticket.activity.station.StationDetailActivity;
import com.wellebex.ticket.activity.station.StationListActivity;
import com.wellebex.ticket.activity.tour.TourSpotListActivity;
import com.wellebex.ticket.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.object.DiscoverData;
import com.wellebex.ticket.object.HotLineData;
import com.wellebex.ticket.object.RescBaseData;
import com.wellebex.ticket.object.StationData;
import com.wellebex.ticket.object.TourSpotData;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.PixUtils;
import com.wellebex.ticket.view.gridcontainer.GridContainerHotRoute;
import com.wellebex.ticket.view.gridcontainer.GridContainerItemClickListener;
import com.wellebex.ticket.view.gridcontainer.GridContainerTourspot;
import com.wellebex.ticket.view.holder.DiscoverStationViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 发现主页面内容适配器
 */
public class DiscoverAdapter extends BaseAdapter {
	private Context context;
	private Fragment fragment;

	/**
	 * Null until resetDiscoverData is called; with null, getView returns the bare layout with no
	 * section bound.
	 */
	private DiscoverData discoverData;
	private LazyAdapter<?, ?> adapter;

	/**
	 * Set to today's midnight by initCalendar on each getView and used as the leave date for route
	 * searches.
	 */
	private Calendar calendar;

	/**
	 * These view fields are reassigned on each getView with data, so they always refer to the
	 * newest inflation.
	 */
	private GridContainerHotRoute fragment_discover_hotroute_view;
	private GridViewWithNoScroll fragment_discover_gridview;
	private GridContainerTourspot fragment_discover_tourspot_view;
	private TextView fragment_discover_more_tourspot_tv;
	private TextView fragment_discover_more_station_tv;

	private List<StationData> stationList;
	private List<HotLineData> hotLineList;
	private List<TourSpotData> tourSpotList;
	private LinearLayout fragment_discover_tourspot_layout;
	private LinearLayout fragment_discover_station_layout;
	private LinearLayout fragment_discover_hotline_layout;
	private LinearLayout fragment_nuewui_discover_plus_item_ll;

	public DiscoverAdapter(Context context, Fragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	public void resetDiscoverData(DiscoverData discoverData) {
		this.discoverData = discoverData;
	}
	
	@Override
	public int getCount() {
		// The whole page is one row, so position is always 0.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each call inflates a new layout rather than reusing convertView.
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_newui_discover_plus_item, null);
		// Runs on each getView, so the leave date follows the day of the latest bind.
		initCalendar();

		if (discoverData != null) {
			stationList = discoverData.getStationList();
			hotLineList = discoverData.getHotLineList();
			tourSpotList = discoverData.getScenicList();

			// 初始化view对象
			fragment_nuewui_discover_plus_item_ll = (LinearLayout) view
					.findViewById(R.id.fragment_nuewui_discover_plus_item_ll);

			fragment_discover_more_tourspot_tv = (TextView) view
					.findViewById(R.id.fragment_discover_more_tourspot_tv);
			fragment_discover_more_station_tv = (TextView) view
					.findViewById(R.id.fragment_discover_more_station_tv);
			fragment_discover_hotroute_view = (GridContainerHotRoute) view
					.findViewById(R.id.fragment_discover_hotroute_view);
			fragment_discover_gridview = (GridViewWithNoScroll) view
					.findViewById(R.id.fragment_discover_gridview);
			fragment_discover_tourspot_layout = (LinearLayout) view
					.findViewById(R.id.fragment_discover_tourspot_layout);
			fragment_discover_station_layout = (LinearLayout) view
					.findViewById(R.id.fragment_discover_station_layout);
			fragment_discover_hotline_layout = (LinearLayout) view
					.findViewById(R.id.fragment_discover_hotline_layout);
			fragment_discover_tourspot_view = (GridContainerTourspot) view
					.findViewById(R.id.fragment_discover_tourspot_view);

			// 注册监听器
			fragment_discover_more_tourspot_tv
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 更多旅游景点
							Intent intent = new Intent(context,
									TourSpotListActivity.class);
							intent.putExtra("data", MainApplication
									.getInstance().getLocationCity());
							context.startActivity(intent);
						}
					});
			fragment_discover_more_station_tv
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 更多汽车站
							Intent intent = new Intent(context,
									StationListActivity.class);
							intent.putExtra("data", MainApplication
									.getInstance().getLocationCity());
							context.startActivity(intent);
						}
					});

			// 有数据才显示，没数据不显示
			if (stationList != null && stationList.size() > 0)
				initDiscoverStation(stationList);
			else
				fragment_discover_station_layout.setVisibility(View.GONE);

			if (hotLineList != null && hotLineList.size() > 0)
				initGridContainerForHotroute(hotLineList);
			else
				fragment_discover_hotline_layout.setVisibility(View.GONE);

			if (tourSpotList != null && tourSpotList.size() > 0)
				initGridContainerForTourspot(tourSpotList);
			else
				fragment_discover_tourspot_layout.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 
	 * 功能描述: 让页面不可见
	 * 
	 * @return void
	 */
	public void setViewInvisible() {
		// Needs a previous getView with non-null discoverData, or the field is still null.
		fragment_nuewui_discover_plus_item_ll.setVisibility(View.INVISIBLE);
	}

	/**
	 * 
	 * 功能描述: 让页面可见
	 * 
	 * @return void
	 */
	public void setViewVisible() {
		fragment_nuewui_discover_plus_item_ll.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Truncates the current time to the start of the day, for example 14:35:20.123 becomes
	 * 00:00:00.000 of the same date.
	 */
	private void initCalendar() {
		// 初始化日历
		calendar = Calendar.getInstance(Locale.CHINA);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		calendar.set(year, month, day, 0, 0, 0);
		// The six-argument set leaves the milliseconds unchanged, so they are cleared separately.
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 功能描述: 初始化汽车站功能模块
	 * 
	 * @param data
	 *            void
	 */
	private void initDiscoverStation(List<StationData> data) {
		// A new LazyAdapter is built over the list on each bind, and DiscoverStationViewHolder
		// fills each cell.
		adapter = LazyAdapter.createAdapter(fragment_discover_gridview, data,
				DiscoverStationViewHolder.class);
		fragment_discover_gridview.setAdapter(adapter);

		fragment_discover_gridview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("DiscoverFragment_station_item"));
						// The clicked item is read back from the grid's adapter, and its depot id
						// is the only extra the detail screen gets.
						StationData data = (StationData) parent
								.getItemAtPosition(position);
						Intent intent = new Intent(context,
								StationDetailActivity.class);
						intent.putExtra("depotId", data.getDepotId());
						context.startActivity(intent);
					}
				});
	}

	/**
	 * 功能描述: 初始化热门路线功能模块
	 * 
	 * @param data
	 *            void
	 */
	private void initGridContainerForHotroute(List<HotLineData> data) {

		// 根据图片大小显示
		int screenWight = PixUtils.getDefaultDisplayMetricsWidth(context);
		// realHight is the screen width minus three middle_spacing gaps, scaled by imageScale and
		// halved; with a width of 1080 and a spacing of 30, (1080 - 90) * 0.62142855 / 2 gives
		// about 307.6.
		float imageScale = 0.62142855F;
		float realHight = (screenWight - context.getResources()
				.getDimensionPixelSize(R.dimen.middle_spacing) * 3) * imageScale / 2.0f;

		// 只有一行时按一行的高度显示
		if (data.size() <= 2)
			fragment_discover_hotroute_view.getLayoutParams().height = (int) (realHight + context
					.getResources()
					.getDimensionPixelSize(R.dimen.middle_smaller_spacing));
		else
			fragment_discover_hotroute_view.getLayoutParams().height = (int) (realHight * 2
					+ context.getResources().getDimensionPixelSize(
							R.dimen.middle_spacing) + context.getResources()
					.getDimensionPixelSize(R.dimen.middle_smaller_spacing));

		// The data is pushed after the height is set on the layout params.
		fragment_discover_hotroute_view
				.refreshData(fragment, 2, 2, data);

		fragment_discover_hotroute_view
				.setGridContainerItemClickListener(new GridContainerItemClickListener() {

					@Override
					public void onItemClick(View itemview, int viewindex,
							RescBaseData obj) {
						// obj is an entry of the HotLineData list passed to refreshData.
						HotLineData data = (HotLineData) obj;
						searchBusTicket(data);
						HashMap<String,String> map = data.toMap();
						MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("DiscoverFragment_hotroute_item"), map);
					}
				});
	}

	/**
	 * 功能描述: 初始化旅游景点功能模块
	 * 
	 * @param data
	 *            void
	 */
	private void initGridContainerForTourspot(List<TourSpotData> data) {
		int height;

		// 只有一行时按一行的高度显示
		if (data.size() <= 2) {
			fragment_discover_tourspot_view.getLayoutParams().height = PixUtils
					.dip2px(context, 175);
			height = PixUtils.dip2px(context, 175);
		} else {
			fragment_discover_tourspot_view.getLayoutParams().height = PixUtils
					.dip2px(context, 175 * 2);
			height = PixUtils.dip2px(context, 175 * 2);
		}

		fragment_discover_tourspot_view.refreshData(fragment, 2, 2,
				height, data);

		fragment_discover_tourspot_view
				.setGridContainerItemClickListener(new GridContainerItemClickListener() {

					@Override
					public void onItemClick(View itemview, int viewindex,
							RescBaseData obj) {
						// 进入旅游景点详情页面
						TourSpotData data = (TourSpotData) obj;
						Intent intent = new Intent(context,
								TouristSpotDetailActivity.class);
						intent.putExtra("data", data.getScenicId());
						context.startActivity(intent);
						HashMap<String,String> map = data.toMap();
						MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("DiscoverFragment_tourspot_item"), map);
					}
				});
	}

	/**
	 * 
	 * 功能描述: 进入车票查询页面
	 * 
	 * @param hotLineData
	 * @return void
	 */
	private void searchBusTicket(HotLineData hotLineData) {
		Intent intent = new Intent(context, BusTicketListActivity.class);
		intent.putExtra("beginCityName", hotLineData.getBeginCityName());
		intent.putExtra("endCityName", hotLineData.getEndCityName());
		intent.putExtra("beginCityId", hotLineData.getBeginCityId());
		intent.putExtra("endCityId", hotLineData.getEndCityId());
		// leaveDate is midnight of the day getView last ran, not the moment of the click.
		intent.putExtra("leaveDate", calendar.getTime());
		context.startActivity(intent);
	}
}
