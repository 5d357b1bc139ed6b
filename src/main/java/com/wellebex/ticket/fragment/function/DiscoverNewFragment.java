/*
 * Drives the discover tab: a pull-to-zoom scroll view whose header shows the chosen city and
 * today's weather, and whose content shows up to three sections of stations, hot routes and
 * tourist spots from one discover request. init builds the views and sends the first weather
 * request; initDiscover, a retry tap or a city picked in onActivityResult sends the discover
 * request, and success fills or hides each section by whether its list is empty. Both kinds of
 * response reach success and are told apart by the request key, while failed reacts only to the
 * discover key. cityName, isRefresh and isLoading are shared across these calls: cityName chooses
 * the city for both requests, isRefresh picks refreshData over initData on the grids, and
 * isLoading keeps the loading animation from being started or stopped twice.
 */
package com.wellebex.ticket.fragment.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.util.Handler_Network;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.gridview.GridViewWithNoScroll;
import com.android.ui.widget.view.listview.pulltozoom.PullToZoomScrollViewEx;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.more.LocationSelectActivity;
import com.wellebex.ticket.activity.search.BusTicketListActivity;
import com.wellebex.ticket.activity.station.StationDetailActivity;
import com.wellebex.ticket.activity.station.StationListActivity;
import com.wellebex.ticket.activity.tour.TourSpotListActivity;
import com.wellebex.ticket.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.constant.ResponseConstant;
import com.wellebex.ticket.constant.ResultConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.object.CityData;
import com.wellebex.ticket.object.DiscoverData;
import com.wellebex.ticket.object.HotLineData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.RescBaseData;
import com.wellebex.ticket.object.StationData;
import com.wellebex.ticket.object.TourSpotData;
import com.wellebex.ticket.push.DBManager;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.ImagesUtils;
import com.wellebex.ticket.utils.PixUtils;
import com.wellebex.ticket.utils.ResponseUtils;
import com.wellebex.ticket.utils.SystemUtils;
import com.wellebex.ticket.view.gridcontainer.GridContainerHotRoute;
import com.wellebex.ticket.view.gridcontainer.GridContainerItemClickListener;
import com.wellebex.ticket.view.gridcontainer.GridContainerTourspot;
import com.wellebex.ticket.view.holder.DiscoverStationViewHolder;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discover page.
 */
@InjectLayer(R.layout.fragment_newui_discover_new)
public class DiscoverNewFragment extends TicketBaseSupportFragment implements View.OnClickListener {
	public int bottomMenuHeight = 0;
	
	/**
	 * Pull-to-zoom container; loadViewForCode gives it header, zoom and content views inflated
	 * from three separate layouts.
	 */
	private PullToZoomScrollViewEx discover_scroll_view;
	/**
	 * Bar whose background alpha follows the scroll position, from 0 at the top to 255 after
	 * 150px.
	 */
	private RelativeLayout discover_header_view;

	// Layout views
	
	private TextView fragment_discover_more_tourspot_tv,fragment_discover_more_station_tv;
	private TextView fragment_discover_city_tv,fragment_discover_temperature_tv;
	private GridContainerHotRoute fragment_discover_hotroute_view;
	private GridContainerTourspot fragment_discover_tourspot_view;
	private GridViewWithNoScroll fragment_discover_gridview;
	private LinearLayout fragment_discover_net_error;
	private LinearLayout fragment_discover_hotline_layout;
	private LinearLayout fragment_discover_station_layout, fragment_discover_tourspot_layout,fragment_discover_nodata, fragment_discover_content_layout,fragment_discover_loading_layout;
	private ImageView fragment_discover_loading,fragment_discover_weather_iv;
	
	/**
	 * Rebuilt by initDiscoverStation on each discover response that has stations.
	 */
	private LazyAdapter<?, ?> adapter;

	/**
	 * City used by both the discover and weather requests; it starts as the located city and is
	 * replaced by the city picked in LocationSelectActivity.
	 */
	private String cityName;
	private AnimationDrawable animationDrawable;
	/**
	 * Last discover response; while it is null initDiscover still loads and failed shows the retry
	 * view, once set, later failures leave the old content on screen.
	 */
	private DiscoverData discoverData;
	private List<HotLineData> hotLineList;
	private List<StationData> stationList;
	private List<TourSpotData> tourSpotList;
	/**
	 * Kept as a field so the zeroed time fields set once in init carry into every leaveDate built
	 * later.
	 */
	private Calendar calendar;
	private boolean isLoading = false, isRefresh = false;// loading in progress / refreshing after city change

	@InjectInit
	public void init() {
		// Views are bound first; loadViewForCode also sends the first weather request through
		// initHeadData.
		loadViewForCode();
		calendar = Calendar.getInstance(Locale.CHINA);
		// Set here to today's midnight; searchBusTicket moves it to the day of each hot-route
		// search and sends it as leaveDate.
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	@SuppressLint("InflateParams")
	private void loadViewForCode() {
		discover_scroll_view = (PullToZoomScrollViewEx)findViewById(R.id.discover_scroll_view);
		// Inflated with no parent, so the root layout params are not applied at inflate time; the
		// scroll view places these views once they are handed to it below.
		View headView = LayoutInflater.from(mParent).inflate(R.layout.view_discover_header, null, false);
		View zoomView = LayoutInflater.from(mParent).inflate(R.layout.view_discover_zoom, null, false);
		View contentView = LayoutInflater.from(mParent).inflate(R.layout.view_discover_content, null, false);
		discover_scroll_view.setHeaderView(headView);
		discover_scroll_view.setZoomView(zoomView);
		discover_scroll_view.setScrollContentView(contentView);
		
		// Tapping the city opens the city picker, whose result comes back through
		// onActivityResult.
		fragment_discover_city_tv = (TextView) findViewById(R.id.fragment_discover_city_tv);
		fragment_discover_city_tv.setOnClickListener(this);
		
		// initHeadView must run before initHeadData, which writes to the temperature label that
		// initHeadView binds.
		initHeadView(headView);
		initHeadData();
		initContentView(contentView);
		discover_header_view = (RelativeLayout)findViewById(R.id.discover_header_view);
		// Header starts fully transparent
		discover_header_view.getBackground().mutate().setAlpha(0);
		discover_scroll_view.setOnScrollChangedListener(new PullToZoomScrollViewEx.OnScrollChangedListener() {
			
			@Override
			public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
				// Fade the header in over the first 150px of scrolling
				int lHeight = 150;
				// Linear ramp: t = 75 gives 75 / 150 * 255 = 127.5, truncated to 127; t = 150
				// gives 255.
				if( t <= lHeight ){
					int progress =(int) (new Float(t)/new Float(lHeight) * 255);
					if( progress > -1 ){
						// mutate gives this view its own drawable state, so changing the alpha
						// does not spread to other views that share the same background drawable.
						discover_header_view.getBackground().mutate().setAlpha(progress);
					}
				}else{
					// Past 150px the bar stays fully opaque.
					discover_header_view.getBackground().mutate().setAlpha(255);
				}
			}
		});
	}
	
	private void initHeadView(View v){
		fragment_discover_temperature_tv = (TextView) v.findViewById(R.id.fragment_discover_temperature_tv);
		fragment_discover_weather_iv = (ImageView) v.findViewById(R.id.fragment_discover_weather_iv);
	}
	
	private void initHeadData(){
		// With no located city the label shows a placeholder text, and requestWeather then falls
		// back to its own choice of location.
		cityName = MainApplication.getInstance().getLocationCity();
		if (StringUtils.isStrNotEmpty(cityName)) {
			fragment_discover_city_tv.setText(cityName);
		} else {
			fragment_discover_city_tv.setText("\u6b63\u5728\u5b9a\u4f4d");
		}
		fragment_discover_temperature_tv.setText("\u83b7\u53d6\u4e2d");
		
		requestWeather();
	}
	
	private void initContentView(View v){
		fragment_discover_content_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_content_layout);
		fragment_discover_more_tourspot_tv = (TextView) v.findViewById(R.id.fragment_discover_more_tourspot_tv);
		fragment_discover_more_station_tv = (TextView) v.findViewById(R.id.fragment_discover_more_station_tv);
		fragment_discover_loading = (ImageView) v.findViewById(R.id.fragment_discover_loading);
		fragment_discover_hotroute_view = (GridContainerHotRoute) v.findViewById(R.id.fragment_discover_hotroute_view);
		fragment_discover_tourspot_view = (GridContainerTourspot) v.findViewById(R.id.fragment_discover_tourspot_view);
		fragment_discover_gridview = (GridViewWithNoScroll) v.findViewById(R.id.fragment_discover_gridview);
		fragment_discover_tourspot_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_tourspot_layout);
		fragment_discover_station_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_station_layout);
		fragment_discover_hotline_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_hotline_layout);
		fragment_discover_loading_layout = (LinearLayout) v.findViewById(R.id.fragment_discover_loading_layout);
		fragment_discover_nodata = (LinearLayout) v.findViewById(R.id.fragment_discover_nodata);
		fragment_discover_net_error = (LinearLayout) v.findViewById(R.id.fragment_discover_net_error);
		
		fragment_discover_more_tourspot_tv.setOnClickListener(this);
		fragment_discover_more_station_tv.setOnClickListener(this);
		fragment_discover_nodata.setOnClickListener(this);
		fragment_discover_net_error.setOnClickListener(this);
		// The loading image's background must be an AnimationDrawable or this cast throws
		// ClassCastException; requestLoading starts and stops it.
		animationDrawable = (AnimationDrawable) fragment_discover_loading.getBackground();
	}

	@Override
	public void onClick(View v) {
		// Change city
		if (v == fragment_discover_city_tv) {
			// The request code RESULT_LOCATION_CITY is matched in onActivityResult to apply the
			// chosen city.
			openActivityForResult(ResultConstant.RESULT_LOCATION_CITY, LocationSelectActivity.class, null);
		}
		// More tourist spots
		if (v == fragment_discover_more_tourspot_tv) {
			openActivity(TourSpotListActivity.class, cityName);
		}
		// More stations
		if (v == fragment_discover_more_station_tv) {
			openActivity(StationListActivity.class, cityName);
		}

		// Retry after empty result or network error
		if (v == fragment_discover_nodata || v == fragment_discover_net_error) {
			// With no network the request is not sent; the empty view is swapped for the network
			// error view and the content is hidden.
			if (Handler_Network.isNetworkAvailable(mParent)) {
				requestDiscover();
			} else {
				fragment_discover_nodata.setVisibility(View.GONE);
				fragment_discover_net_error.setVisibility(View.VISIBLE);
				resizeScrollViewHeight(true);
			}
		}
	}

	/**
	 * Only toggles the content layout's visibility: true hides it, false shows it.
	 */
	private void resizeScrollViewHeight(boolean isEmpty) {
		if (isEmpty) {
			fragment_discover_content_layout.setVisibility(View.GONE);
		}
		else {
			fragment_discover_content_layout.setVisibility(View.VISIBLE);
		}
	}

	public void setBottomMenuHeight(int bottomMenuHeight) {
		this.bottomMenuHeight = bottomMenuHeight;
	}

	/**
	 * Fills the station grid.
	 */
	private void initDiscoverStation(List<StationData> data) {
		// A new adapter is built on each call, so a later response replaces the previous station
		// list entirely.
		adapter = LazyAdapter.createAdapter(fragment_discover_gridview, data, DiscoverStationViewHolder.class);
		fragment_discover_gridview.setAdapter(adapter);
		fragment_discover_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("DiscoverFragment_station_item"));

				// getItemAtPosition returns the adapter's StationData for the tapped cell.
				StationData data = (StationData) parent.getItemAtPosition(position);
				// Only the station id is passed to the detail screen
				JSONObject json = new JSONObject();
				try {
					json.put("depotId", data.getDepotId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				openActivity(StationDetailActivity.class, json);
			}
		});
	}

	private void initGridContainerForHotroute(List<HotLineData> data) {
		// Example with a 1080px wide screen and a 20px middle_spacing: (1080 - 3 * 20) *
		// 0.62142855 / 2 = 316.9px per image.
		int screenWight = PixUtils.getDefaultDisplayMetricsWidth(mParent);
		float imageScale = 0.62142855F, imageHeight;
		// Height of one image in a two-column row
		imageHeight = (screenWight - getResources().getDimensionPixelSize(R.dimen.middle_spacing) * 3) * imageScale / 2;
		// One or two routes fill one row: with the 316.9px example and a 10px
		// middle_smaller_spacing the container gets (int) 326.9 = 326px; three or more routes get
		// two rows, 316.9 * 2 + 20 + 10 = 663.9, so 663px.
		if (data.size() <= 2) {
			float realHeight = imageHeight + getResources().getDimensionPixelSize(R.dimen.middle_smaller_spacing);
			fragment_discover_hotroute_view.getLayoutParams().height = (int) realHeight;
		} else {
			// Two rows plus the spacing above and between them
			float realHeight = imageHeight * 2 + getResources().getDimensionPixelSize(R.dimen.middle_spacing) + getResources().getDimensionPixelSize(R.dimen.middle_smaller_spacing);
			fragment_discover_hotroute_view.getLayoutParams().height = (int) realHeight;
		}

		// isRefresh is set only by a city pick in onActivityResult, after which every fill goes
		// through refreshData; fills before that use initData.
		if (isRefresh) {
			fragment_discover_hotroute_view.refreshData(this, 2, 2, data);
		} else {
			fragment_discover_hotroute_view.initData(this, 2, 2, data);
		}

		// Clicking a route opens the ticket search list for it
		fragment_discover_hotroute_view.setGridContainerItemClickListener(new GridContainerItemClickListener() {
			@Override
			public void onItemClick(View itemview, int viewindex, RescBaseData obj) {
				HotLineData data = (HotLineData) obj;
				// The search screen opens first; the analytics event with the route's field map is
				// sent after it.
				searchBusTicket(data);

			    HashMap<String, String> map=data.toMap();
			    MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("DiscoverFragment_hotroute_item"), map);

			}
		});
	}

	private void initGridContainerForTourspot(List<TourSpotData> data) {
		int fullHeight;
		// Same row rule as the hot routes but with fixed heights, 175dp for one row and 350dp for
		// two; fullHeight hands that same pixel value to the container.
		if (data.size() <= 2) {
			fragment_discover_tourspot_view.getLayoutParams().height = PixUtils.dip2px(mParent, 175);
			fullHeight = PixUtils.dip2px(mParent, 175);

		} else {
			fragment_discover_tourspot_view.getLayoutParams().height = PixUtils.dip2px(mParent, 350);
			fullHeight = PixUtils.dip2px(mParent, 350);
		}

		if (isRefresh) {
			fragment_discover_tourspot_view.refreshData(this, 2, 2, fullHeight, data);
		} else {
			fragment_discover_tourspot_view.initData(this, 2, 2, fullHeight, data);
		}
	
		// Clicking a spot opens its detail screen
		fragment_discover_tourspot_view.setGridContainerItemClickListener(new GridContainerItemClickListener() {
			@Override
			public void onItemClick(View itemview, int viewindex, RescBaseData obj) {
				TourSpotData data = (TourSpotData) obj;
				// Only the scenic id is passed to the detail screen.
				openActivity(TouristSpotDetailActivity.class, data.getScenicId());
				HashMap<String, String> map=data.toMap();
			    MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("DiscoverFragment_tourspot_item"), map);
			}
		});

	}


	/**
	 * Opens the ticket search list for a hot route, departing today.
	 */
	private void searchBusTicket(HotLineData hotLineData) {
		// leaveDate is the midnight set in init, moved to the day of the tap.
		Calendar today = Calendar.getInstance(Locale.CHINA);
		// The three-argument set leaves hour, minute, second and millisecond unchanged, so the
		// zeroed time from init carries over.
		calendar.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		JSONObject json = new JSONObject();
		try {
			json.put("beginCityName", hotLineData.getBeginCityName());
			json.put("endCityName", hotLineData.getEndCityName());
			json.put("beginCityId", hotLineData.getBeginCityId());
			json.put("endCityId", hotLineData.getEndCityId());
			// The value put here is a Date object, not a formatted string.
			json.put("leaveDate", calendar.getTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		openActivity(BusTicketListActivity.class, json);
	}

	/**
	 * Loads the discover data the first time the tab is shown.
	 */
	public void initDiscover() {
		// Loads only while no discover response has been stored, so calling it again after a
		// success does nothing.
		if (discoverData == null) {
			if (Handler_Network.isNetworkAvailable(mParent)) {
				// Takes the located city when cityName is still empty.
				if (!StringUtils.isStrNotEmpty(cityName)) {
					cityName = MainApplication.getInstance().getLocationCity();
				}
				requestDiscover();
			} else {
				// These views are null until init has run; in that case it returns without
				// touching the screen.
				if (fragment_discover_nodata == null || fragment_discover_net_error == null) {
					return;
				}
				fragment_discover_nodata.setVisibility(View.GONE);
				fragment_discover_net_error.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Requests the discover data for the current city.
	 */
	private void requestDiscover() {
		HttpRequestData requestData = new HttpRequestData();

		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// A null cityName makes JSONObject.put remove the key, so the request then carries no
			// city.
			content.put("cityName", cityName);

			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The config pairs the discover path with the built JSON; the flag constant controls how
		// the request is sent and whether progress is shown.
		RequestConfig config = new RequestConfig(mParent, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/index/discover.htm", json);
		config.setBeanClass(DiscoverData.class);
		// Registers this fragment as the receiver of the response, for the annotated success and
		// failed methods.
		config.setObject(this);
		// success and failed check this key to recognise this response.
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DISCOVER);
		RequestEntity.sendRequest(config);
		// requestLoading(true) also hides the empty and network error views; the lines below hide
		// the content and every section until success decides what to show.
		requestLoading(true);

		resizeScrollViewHeight(true);
		// Hide all sections until the response arrives
		fragment_discover_nodata.setVisibility(View.GONE);
		fragment_discover_tourspot_layout.setVisibility(View.GONE);
		fragment_discover_station_layout.setVisibility(View.GONE);
		fragment_discover_hotline_layout.setVisibility(View.GONE);
	}

	/**
	 * Requests the weather for the current city.
	 */
	public void requestWeather() {
		// Key and code are read from the app manifest's meta-data and sent with the weather query.
		String baiduAk = SystemUtils.getAppMetaData(mParent, "com.baidu.lbsapi.API_KEY");
		String baiduMcode = SystemUtils.getAppMetaData(mParent, "com.baidu.lbsapi.mcode");

		JSONObject json = new JSONObject();
		try {
			// Location order: the current cityName, then the located city, then a fixed default.
			if (StringUtils.isStrNotEmpty(cityName)) {
				json.put("location", cityName);
			}
			else if (StringUtils.isStrNotEmpty(MainApplication.getInstance().getLocationCity()))
				json.put("location", MainApplication.getInstance().getLocationCity());
			else {
				// Default city when none is known
				json.put("location", "\u676d\u5dde");
			}
			
			json.put("output", "json");
			json.put("ak", baiduAk);
			json.put("mcode", baiduMcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON fields become request params whose text form is appended to the weather URL as
		// its query.
		RequestParams params = JsonUtils.JsonToParams(json);
		String url =HttpConstant.WEATHER_URL+ "?"+params.toString();
		RequestEntity.sendRequestWeather(mParent, null, url, false, this);
	}
	
	@InjectHttpOk
	private void success(ResponseEntity r) {
		// Runs for every response; the weather's leaves the discover loading as it is.
		if (r == null || r.getConfig().getKey() != HttpConstant.REQUEST_SUCCESS_WEATHER)
			requestLoading(false);
		if (r != null) {
			int key = r.getConfig().getKey();
			// Weather
			if (key == HttpConstant.REQUEST_SUCCESS_WEATHER) {
				try {
					// Reads results[0].weather_data[0]; a missing array or index throws
					// JSONException and leaves the header text unchanged.
					JSONObject weather = (JSONObject) r.getContentJson().getJSONArray("results").get(0);
					weather = (JSONObject) weather.getJSONArray("weather_data").get(0);
					fragment_discover_temperature_tv.setText(JsonUtils.getStr(weather, "temperature"));
					String imgUrl = JsonUtils.getStr(weather, "dayPictureUrl");
					// The icon path from "/weather" onward is rehosted on the resource server:
					// "a/weather/b.png" becomes "<res host>/resource/images/app/weather/b.png".
					// An address without that path is not rehosted and leaves the icon as it is.
					int urlStart = imgUrl.indexOf("/weather");
					int urlSize = imgUrl.length();
					// An index of -1 means no "/weather" path, so no icon load is started.
					if (urlStart >= 0) {
						String url = ConfigUtils.getResServerHost() + "/resource/images/app" + imgUrl.substring(urlStart, urlSize);
						ImagesUtils.loadImageNotFit(mParent, url, Bitmap.Config.RGB_565, R.drawable.img_empty, R.drawable.img_empty, 0, fragment_discover_weather_iv);
					}

					// Remember the day the weather was updated
					MainApplication.getInstance().setDayOfYear(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (key == HttpConstant.REQUEST_SUCCESS_DISCOVER) {// Discover data
				// A null parsed object is handled like an empty response: the retry view is shown
				// and the content hidden.
				if (r.getObject() != null) {
					fragment_discover_nodata.setVisibility(View.GONE);
					discoverData = (DiscoverData) r.getObject();
					stationList = discoverData.getStationList();
					hotLineList = discoverData.getHotLineList();
					tourSpotList = discoverData.getScenicList();
					// Three null or empty lists count as no data: the retry view is shown.
					if ((stationList == null || stationList.isEmpty()) && (hotLineList == null || hotLineList.isEmpty())
							&& (tourSpotList == null || tourSpotList.isEmpty())) {
						fragment_discover_nodata.setVisibility(View.VISIBLE);
						fragment_discover_station_layout.setVisibility(View.GONE);
						fragment_discover_hotline_layout.setVisibility(View.GONE);
						fragment_discover_tourspot_layout.setVisibility(View.GONE);
						resizeScrollViewHeight(true);
					} else {
						// Stations
						if (stationList != null && stationList.size() > 0) {
							fragment_discover_station_layout.setVisibility(View.VISIBLE);
							initDiscoverStation(stationList);
						} else {
							fragment_discover_station_layout.setVisibility(View.GONE);
						}
						// Hot routes
						if (hotLineList != null && hotLineList.size() > 0) {
							fragment_discover_hotline_layout.setVisibility(View.VISIBLE);
							initGridContainerForHotroute(hotLineList);
						} else {
							fragment_discover_hotline_layout.setVisibility(View.GONE);
						}
						// Tourist spots
						if (tourSpotList != null && tourSpotList.size() > 0) {
							fragment_discover_tourspot_layout.setVisibility(View.VISIBLE);
							initGridContainerForTourspot(tourSpotList);
						} else {
							fragment_discover_tourspot_layout.setVisibility(View.GONE);
						}
						resizeScrollViewHeight(false);
					}
				} else {
					fragment_discover_nodata.setVisibility(View.VISIBLE);
					resizeScrollViewHeight(true);
				}
			}
		}
	}

	/**
	 * Called when a request fails.
	 */
	@InjectHttpErr
	private void failed(ResponseEntity r) {
		// Only discover failures are handled; a failed weather request leaves the header text as
		// it was.
		if (r.getKey() == HttpConstant.REQUEST_SUCCESS_DISCOVER) {// Discover data failed; user can tap to retry
			requestLoading(false);
			// After an earlier successful response the old sections stay visible; only a failed
			// first load shows the retry view.
			if (discoverData == null) {
				fragment_discover_station_layout.setVisibility(View.GONE);
				fragment_discover_hotline_layout.setVisibility(View.GONE);
				fragment_discover_tourspot_layout.setVisibility(View.GONE);
				fragment_discover_nodata.setVisibility(View.VISIBLE);
				resizeScrollViewHeight(true);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Back from the message center: refresh the unread message count
		if (requestCode == ResultConstant.RESULT_READ_MESSAGE && resultCode == ResultConstant.RESULT_SUCCESS) {
			DBManager.getInstance().getMsgPushNoReadCount(mParent);
		}
		// City selected
		if (requestCode == ResultConstant.RESULT_LOCATION_CITY && resultCode == Activity.RESULT_OK && data != null) {
			// The picker returns a CityData under the "city" extra; a null city leaves everything
			// unchanged.
			CityData city = (CityData) data.getSerializableExtra("city");
			if (city != null) {
				cityName = city.getCityName();
				fragment_discover_city_tv.setText(cityName);

				// Picking the entry whose id is ID_LOCATION_CITY also updates the application's
				// located city.
				if (city.getCityId().equals(CommonConstant.ID_LOCATION_CITY)) {
					MainApplication.getInstance().setLocationCity(cityName);
				}

				if (Handler_Network.isNetworkAvailable(mParent)) {
					// Set before the request so the grids are refreshed rather than built anew
					// when success fills them.
					isRefresh = true;
					requestDiscover();
				} else {
					fragment_discover_nodata.setVisibility(View.GONE);
					fragment_discover_net_error.setVisibility(View.VISIBLE);
					resizeScrollViewHeight(true);
				}

				// Weather is requested for the new city whether or not the discover request was
				// sent.
				requestWeather();

				// The new city name is then sent out under RESPONSE_LOCATION_UPDATE.
				ResponseUtils.sendResponeData(mParent, ResponseConstant.RESPONSE_LOCATION_UPDATE, city.getCityName());

			}
		}
	}

	@Override
	public void onResume() {
		// A stored day below 1 cannot come from Calendar.DAY_OF_YEAR, which starts at 1, so it
		// means no weather response has been stored and the weather is requested at once.
		super.onResume();
		
		// Refresh the weather if it was never loaded, the day changed or it is empty
		if(MainApplication.getInstance().getDayOfYear() < 1)
			requestWeather();
		else{
			int nowDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
			// Null before init binds the views; in that case no request is made here.
			if(fragment_discover_temperature_tv != null){
				String weatherTemp = fragment_discover_temperature_tv.getText().toString();
				// Example: stored day 40 and today 41 asks again; the same day with an empty
				// temperature label also asks again.
				if(MainApplication.getInstance().getDayOfYear() != nowDayOfYear || !StringUtils.isStrNotEmpty(weatherTemp))
					requestWeather();
			}
		}
	}

	/**
	 * Shows or hides the loading animation.
	 * @param start true to show the loading animation, false to hide it
	 */
	private void requestLoading(boolean start) {
		if (start) {
			// isLoading stops repeated starts from redoing the view changes and animation; it
			// becomes true only when the animation drawable exists.
			if(!isLoading){
				if(fragment_discover_loading_layout != null)
				fragment_discover_loading_layout.setVisibility(View.VISIBLE);
				if(fragment_discover_nodata != null)
				fragment_discover_nodata.setVisibility(View.GONE);
				if(fragment_discover_net_error != null)
				fragment_discover_net_error.setVisibility(View.GONE);

				if(animationDrawable != null)
				{
					animationDrawable.start();
					isLoading = true;
				}
			}
		} else {
			// Does nothing unless isLoading records a start, so extra stop calls have no effect.
			if(isLoading){
				if(fragment_discover_loading_layout != null)
				fragment_discover_loading_layout.setVisibility(View.GONE);
				if(animationDrawable != null)
				{
					animationDrawable.stop();
					isLoading = false;
				}
			}
		}
	}
}
