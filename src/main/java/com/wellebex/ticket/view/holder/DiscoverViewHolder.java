/*
 * Builds the discover screen's single composite row from a DiscoverData item and sends taps on to
 * other screens. didDealedItemView takes the context and the hosting Fragment from the adapter and
 * resets the departure date to midnight today. It then hands each non-empty list to its own
 * builder: stations go to a grid backed by a LazyAdapter of DiscoverStationViewHolder, while hot
 * lines and tour spots go to grid containers sized for one or two rows. The click handlers read
 * the stored context, calendar and fragment, so they depend on didDealedItemView having run first.
 */
package com.wellebex.ticket.view.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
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
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * One row of the discover list with three sections: station grid, hot routes and tour spots. A
 * section whose list is null or empty is set to GONE, any other VISIBLE.
 */
@InjectLayer(R.layout.fragment_newui_discover_plus_item)
public class DiscoverViewHolder implements OnAdapterListener {

	@InjectView
	LinearLayout fragment_discover_station_layout;
	@InjectView
	LinearLayout fragment_discover_hotline_layout;
	@InjectView
	LinearLayout fragment_discover_tourspot_layout;
	@InjectView
	GridViewWithNoScroll fragment_discover_gridview;
	@InjectView
	GridContainerTourspot fragment_discover_tourspot_view;
	@InjectView
	GridContainerHotRoute fragment_discover_hotroute_view;
	/**
	 * Both "more" labels send their clicks to click(View), which tells them apart by comparing
	 * references.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView fragment_discover_more_station_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView fragment_discover_more_tourspot_tv;

	/**
	 * 站圈list
	 */
	private List<StationData> stationList;
	/**
	 * 热门线路list
	 */
	private List<HotLineData> hotLineList;
	/**
	 * 旅游景点list
	 */
	private List<TourSpotData> tourSpotList;

	private Context context;
	private Fragment fragment;
	/**
	 * 定位城市
	 */
	private String cityName;
	/**
	 * 出发日期
	 */
	private Calendar calendar;
	/**
	 * @category 适配器
	 */
	private LazyAdapter<?, ?> adapter;

	/**
	 * Chooses refreshData or initData in both grid containers; it starts false and nothing in this
	 * class changes it, so every bind calls initData.
	 */
	private boolean isRefresh = false;

	@Override
	public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
		return false;
	}

	@Override
	public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
		return null;
	}

	public void click(View v) {
		// The city is read from MainApplication on every tap, so each list screen gets the current
		// location city under the "data" key; a view that matches neither label starts nothing.
		cityName = MainApplication.getInstance().getLocationCity();

		if (v == fragment_discover_more_tourspot_tv) {
			Intent intent = new Intent(context, TourSpotListActivity.class);
			intent.putExtra("data", cityName);
			context.startActivity(intent);
		}

		if (v == fragment_discover_more_station_tv) {
			Intent intent = new Intent(context, StationListActivity.class);
			intent.putExtra("data", cityName);
			context.startActivity(intent);
		}
	}

	@Override
	public void didDealedItemView(MultipleLazyAdapter adapter, int position) {

		context = adapter.context;
		// The adapter's tag must be a support Fragment, or this cast throws; the fragment is
		// passed on to both grid containers.
		fragment = (Fragment) adapter.getTag();
		// 初始化出发日期
		initCalendar();

		DiscoverData data = (DiscoverData) adapter.getItem(position);
		stationList = data.getStationList();
		hotLineList = data.getHotLineList();
		tourSpotList = data.getScenicList();

		if (stationList != null && stationList.size() > 0) {// 站圈不为空
			fragment_discover_station_layout.setVisibility(View.VISIBLE);
			initDiscoverStation(stationList);
		} else { // 站圈为空
			fragment_discover_station_layout.setVisibility(View.GONE);
		}

		if (hotLineList != null && hotLineList.size() > 0) { // 热门线路不为空
			// 展示热门线路数据
			fragment_discover_hotline_layout.setVisibility(View.VISIBLE);
			initGridContainerForHotroute(hotLineList);
		} else {
			fragment_discover_hotline_layout.setVisibility(View.GONE);
		}

		if (tourSpotList != null && tourSpotList.size() > 0) { // 热门景点不为空
			// 展示热门景点数据
			fragment_discover_tourspot_layout.setVisibility(View.VISIBLE);
			initGridContainerForTourspot(tourSpotList);
		} else {
			fragment_discover_tourspot_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化日历对象
	 */
	private void initCalendar() {
		// 获取当前日期
		calendar = Calendar.getInstance(Locale.CHINA);
		// Keeps today's year, month and day and zeroes the hour, minute and second; the six-field
		// set leaves milliseconds alone, hence the next line. For example, 14:35:12.345 becomes
		// 00:00:00.000 of the same day.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * 初始化站圈
	 * 
	 * @param data
	 */
	private void initDiscoverStation(List<StationData> data) {
		// Each bind creates a new adapter that replaces the one on the grid, and the item listener
		// likewise replaces any earlier one.
		adapter = LazyAdapter.createAdapter(fragment_discover_gridview, data, DiscoverStationViewHolder.class);
		fragment_discover_gridview.setAdapter(adapter);
		fragment_discover_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The analytics event id comes from a config key, and the depot id is the only
				// extra given to the station detail screen.
				MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("DiscoverFragment_station_item"));
				StationData data = (StationData) parent.getItemAtPosition(position);
				Intent intent = new Intent(context, StationDetailActivity.class);
				intent.putExtra("depotId", data.getDepotId());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 热门线路数据展示
	 * 
	 * @param data
	 */
	private void initGridContainerForHotroute(List<HotLineData> data) {
		// 两排对应的高度
		// 图片宽度：屏幕宽度减去三个间隙后的一半
		int screenWidth = PixUtils.getDefaultDisplayMetricsWidth(context);
		float imageScale = 0.62142855f;
		// Example: a 1080-pixel screen with a middle_spacing of 20 gives (1080-60)*0.62142855/2 ≈
		// 316.9 per row; one row adds middle_smaller_spacing, and two rows double that figure and
		// add one middle_spacing, with the float cut to an int.
		float imageHeight = (screenWidth - context.getResources().getDimensionPixelSize(R.dimen.middle_spacing) * 3)
				* imageScale / 2;

		// 根据数据个数适配热门线路的显示高度
		if (data.size() <= 2) {
			// 只有一排，其中一排高度＋标题栏高度
			float realHeight = imageHeight
					+ context.getResources()
							.getDimensionPixelSize(R.dimen.middle_smaller_spacing);
			fragment_discover_hotroute_view.getLayoutParams().height = (int) realHeight;
		} else {
			// 有两排，两排高度＋分隔高度＋标题栏高度
			float realHeight = imageHeight * 2
					+ context.getResources().getDimensionPixelSize(R.dimen.middle_spacing)
					+ context.getResources().getDimensionPixelSize(R.dimen.middle_smaller_spacing);
			fragment_discover_hotroute_view.getLayoutParams().height = (int) realHeight;
		}

		// 最多显示4个，分成两排，每排两个
		if (isRefresh) {
			// Two rows of two columns are requested whatever the list size; the height above
			// already allows for a single row when there are two items or fewer.
			fragment_discover_hotroute_view.refreshData(fragment, 2, 2, data);
		} else {
			fragment_discover_hotroute_view.initData(fragment, 2, 2, data);
		}

		// The listener is set again on every bind; a tap opens the ticket search first and then
		// logs the route's map as event attributes.
		fragment_discover_hotroute_view.setGridContainerItemClickListener(new GridContainerItemClickListener() {

			@Override
			public void onItemClick(View itemview, int viewindex, RescBaseData obj) {
				HotLineData data = (HotLineData) obj;

				searchBusTicket(data);

				HashMap<String, String> map = data.toMap();
				MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("DiscoverFragment_hotroute_item"), map);
			}
		});

	}

	/**
	 * 推荐景点数据展示
	 * 
	 * @param data
	 */
	private void initGridContainerForTourspot(List<TourSpotData> data) {
		// 一排的高度
		int fullHeight;
		if (data.size() <= 2) {
			// Tour spots use fixed heights of 175 dp for one row and 350 dp for two, converted
			// through PixUtils and passed as fullHeight as well as set on the layout.
			fragment_discover_tourspot_view.getLayoutParams().height = PixUtils.dip2px(context, 175);
			fullHeight = PixUtils.dip2px(context, 175);
		} else {// 两排的高度
			fragment_discover_tourspot_view.getLayoutParams().height = PixUtils.dip2px(context, 350);
			fullHeight = PixUtils.dip2px(context, 350);
		}

		// 最多显示4个，分两排2个
		if (isRefresh) {
			fragment_discover_tourspot_view.refreshData(fragment, 2, 2, fullHeight, data);
		} else {
			fragment_discover_tourspot_view.initData(fragment, 2, 2, fullHeight, data);
		}

		fragment_discover_tourspot_view.setGridContainerItemClickListener(new GridContainerItemClickListener() {

			@Override
			public void onItemClick(View itemview, int viewindex, RescBaseData obj) {
				TourSpotData data = (TourSpotData) obj;
				// The scenic id goes to the detail screen under the "data" key before the
				// analytics event is logged.
				Intent intent = new Intent(context, TouristSpotDetailActivity.class);
				intent.putExtra("data", data.getScenicId());
				context.startActivity(intent);

				HashMap<String, String> map = data.toMap();
				MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("DiscoverFragment_tourspot_item"), map);
			}
		});
	}

	/**
	 * 查询汽车票
	 * 
	 * @param hotLineData
	 */
	private void searchBusTicket(HotLineData hotLineData) {
		// 启动查询结果的Activity
		Intent intent = new Intent(context, BusTicketListActivity.class);

		// The bus search screen gets both cities by name and by id, and leaveDate is the Date of
		// the calendar that initCalendar set to midnight on the day of the bind.
		intent.putExtra("beginCityName", hotLineData.getBeginCityName());
		intent.putExtra("endCityName", hotLineData.getEndCityName());
		intent.putExtra("beginCityId", hotLineData.getBeginCityId());
		intent.putExtra("endCityId", hotLineData.getEndCityId());
		intent.putExtra("leaveDate", calendar.getTime());

		context.startActivity(intent);

	}

}
