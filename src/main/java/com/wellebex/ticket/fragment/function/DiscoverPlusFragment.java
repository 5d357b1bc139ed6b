/*
 * Runs a discover screen whose header shows the chosen city, today's date and a weather summary
 * above a pull-to-zoom list of stations, hot lines and tour spots. init fills placeholder text,
 * asks for the weather and wires the list, whose scroll callback fades and shifts the header.
 * Discover data is fetched through initDiscover, a retry tap on the no-data or network-error view,
 * or the city picker's result. Both replies arrive in success or failed and are told apart by
 * their HttpConstant key. cityName feeds both requests, discoverData stays null until a discover
 * reply carries an object, and isLoading tracks the loading animation.
 */
package com.wellebex.ticket.fragment.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.util.Handler_Network;
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.listview.PullToZoomListView;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.more.LocationSelectActivity;
import com.wellebex.ticket.adapter.DiscoverAdapter;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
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
import com.wellebex.ticket.object.StationData;
import com.wellebex.ticket.object.TourSpotData;
import com.wellebex.ticket.push.DBManager;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.ImagesUtils;
import com.wellebex.ticket.utils.ResponseUtils;
import com.wellebex.ticket.utils.SystemUtils;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.fragment_newui_discover_plus)
public class DiscoverPlusFragment extends TicketBaseSupportFragment {

	@InjectView
	LinearLayout fragment_discover_city_weather_layout;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	TextView fragment_discover_city_tv;
	@InjectView
	TextView fragment_discover_title_tv,
			fragment_discover_date_tv, fragment_discover_temperature_tv,
			fragment_discover_weather_tv;
	@InjectView
	ImageView fragment_discover_weather_iv, fragment_discover_cityicon_iv;
	@InjectView
	PullToZoomListView fragment_discover_main_listview;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	LinearLayout fragment_discover_nodata, fragment_discover_net_error;
	@InjectView
	LinearLayout fragment_discover_loading_layout;
	@InjectView
	ImageView fragment_discover_loading;
	private AnimationDrawable animationDrawable;// 动画

	/**
	 * Guards requestLoading so the animation is started or stopped only once per loading cycle.
	 */
	private boolean isLoading = false;
	private List<StationData> stationList;
	private List<HotLineData> hotLineList;
	private List<TourSpotData> tourSpotList;
	/**
	 * Stays null until a discover reply carries an object; initDiscover fetches only while it is
	 * null.
	 */
	private DiscoverData discoverData;
	/**
	 * The city name sent with both the discover and the weather request, replaced when the user
	 * picks a city.
	 */
	private String cityName;
	private DiscoverAdapter discoverAdapter;

	@InjectInit
	public void init() {
		// initData runs first so that requestWeather can read the cityName it sets.
		initData();
		requestWeather();
		initMainView();
	}

	private void initData() {
		// The loading image's background is taken as the frame animation that requestLoading
		// starts and stops.
		animationDrawable = (AnimationDrawable) fragment_discover_loading
				.getBackground();
		cityName = MainApplication.getInstance().getLocationCity();
		if (StringUtils.isStrNotEmpty(cityName)) {
			fragment_discover_city_tv.setText(cityName);
		} else {
			fragment_discover_city_tv.setText("正在定位");
		}
		fragment_discover_date_tv.setText(getCurrentDate());
		fragment_discover_temperature_tv.setText("获取中");
		fragment_discover_weather_tv.setText("");
	}

	@SuppressLint("SimpleDateFormat")
	private String getCurrentDate() {
		Calendar c = Calendar.getInstance();
		Date now = c.getTime();
		now.getTime();
		// Gives a zero-padded year-month-day string, refreshed again in onResume.
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		return mDateFormat.format(now);
	}

	private void initMainView() {
		// The adapter is created here and reused for every discover reply.
		discoverAdapter = new DiscoverAdapter(getActivity(), this);
		fragment_discover_main_listview.setAdapter(discoverAdapter);
		fragment_discover_main_listview.getHeaderView().setImageResource(
				R.drawable.fragment_discover_bg);
		fragment_discover_main_listview
				.getHeaderView()
				.setScaleType(
						ImageView.ScaleType.CENTER_CROP);
		fragment_discover_main_listview
				.setPullToZoomListener(new PullToZoomListView.PullToZoomListener() {

					@Override
					public void onScroll(float translateY, int position, int state) {
						// fade the title out while the header scrolls away
						if (position < 255) {
							// Maps position to alpha as 255 - position * 0.6078...; position 100
							// gives 255 - 60.78, cast to 194.
							setTitleAlpha((int) (position * -0.6078431372549019 + 255));
							// Once the result drops below 130 the header hides at once, so
							// position 205 still gives 130 but 206 gives about 129.8 and alpha 0.
							if (position * -0.6078431372549019 + 255 < 130) {
								setTitleAlpha(0);
							}
						} else {
							setTitleAlpha(0);
						}
						// State 2 always restores full opacity, overriding the position-based
						// values above.
						if (state == 2) {
							setTitleAlpha(255);
						}
						// Runs after the alpha change on every scroll event, so fade and offset
						// stay in step.
						setTitlePosition(position, state);
					}
				});
	}

	private void setTitleAlpha(int alpha) {
		// Image views take alpha as a 0 to 1 fraction, so 128 becomes about 0.502 while the text
		// colors keep 128 as the alpha byte of white.
		float child_alph = alpha / 255f;
		fragment_discover_title_tv.setTextColor(Color.argb(alpha, 255, 255, 255));
		fragment_discover_city_tv.setTextColor(Color.argb(alpha, 255, 255, 255));
		fragment_discover_cityicon_iv.setAlpha(child_alph);
		fragment_discover_date_tv.setTextColor(Color.argb(alpha, 255, 255, 255));
		fragment_discover_weather_iv.setAlpha(child_alph);
		fragment_discover_temperature_tv.setTextColor(Color
				.argb(alpha, 255, 255, 255));
		fragment_discover_weather_tv.setTextColor(Color.argb(alpha, 255, 255,
				255));
	}

	private void setTitlePosition(int position, int state) {
		// In state 2 the header content goes back to its resting offset; otherwise it scrolls by
		// the list position in pixels.
		if (state == 2) {
			fragment_discover_city_weather_layout.scrollTo(0, 0);
		} else {
			fragment_discover_city_weather_layout.scrollTo(0, position);
		}
	}

	public void initDiscover() {
		if (discoverData == null) {
			if (Handler_Network.isNetworkAvailable(mParent)) {
				// Falls back to the app's located city only when no city has been picked yet.
				if (!StringUtils.isStrNotEmpty(cityName)) {
					cityName = MainApplication.getInstance().getLocationCity();
				}
				requestDiscover();
			} else {
				fragment_discover_nodata.setVisibility(View.GONE);
				fragment_discover_net_error.setVisibility(View.VISIBLE);
			}
		}
	}

	private void requestDiscover() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// A null cityName leaves the key out of content, since org.json's put with a null
			// value removes the mapping.
			content.put("cityName", cityName);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mParent,
				RequestConstant.UNSECURE_UNSHOWPROGRESS, "/index/discover.htm", json);
		config.setBeanClass(DiscoverData.class);
		// The reply comes back to this fragment under the discover key that success and failed
		// switch on.
		config.setObject(this);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DISCOVER);
		RequestEntity.sendRequest(config);
		// Showing the loading view also hides the no-data and network-error views and the
		// adapter's rows.
		requestLoading(true);

		fragment_discover_nodata.setVisibility(View.GONE);
	}

	public void click(View v) {
		// A tap on the city label opens the picker, and its result is handled in onActivityResult.
		if (v == fragment_discover_city_tv) {
			openActivityForResult(
					ResultConstant.RESULT_LOCATION_CITY,
					LocationSelectActivity.class, null);
		}
		// Both empty-state views act as retry buttons while the network is up.
		if (v == fragment_discover_nodata || v == fragment_discover_net_error) {
			if (Handler_Network.isNetworkAvailable(mParent)) {
				requestDiscover();
			} else {
				fragment_discover_nodata.setVisibility(View.GONE);
				fragment_discover_net_error.setVisibility(View.VISIBLE);
			}
		}
	}

	public void requestWeather() {
		String baiduAk = SystemUtils.getAppMetaData(mParent,
				"com.baidu.lbsapi.API_KEY");
		String baiduMcode = SystemUtils.getAppMetaData(mParent,
				"com.baidu.lbsapi.mcode");
		JSONObject json = new JSONObject();
		try {
			// The location is, in order, the picked city, the app's located city, then a fixed
			// default, so the request always names a place.
			if (StringUtils.isStrNotEmpty(cityName)) {
				json.put("location", cityName);
			} else if (StringUtils.isStrNotEmpty(MainApplication.getInstance()
					.getLocationCity())) {
				json.put("location", MainApplication.getInstance()
						.getLocationCity());
			} else {
				json.put("location", "杭州");
			}
			json.put("output", "json");
			json.put("ak", baiduAk);
			json.put("mcode", baiduMcode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON fields become query parameters appended to the weather URL rather than a
		// request body.
		RequestParams params = JsonUtils.JsonToParams(json);

		String url = HttpConstant.WEATHER_URL + "?" + params.toString();
		RequestEntity.sendRequestWeather(mParent, null, url,
				false, this);
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// The weather's reply leaves the discover loading as it is.
		if (entity == null || entity.getConfig().getKey() != HttpConstant.REQUEST_SUCCESS_WEATHER)
			requestLoading(false);
		if (entity != null) {
			int key = entity.getConfig().getKey();
			if (key == HttpConstant.REQUEST_SUCCESS_WEATHER) {
				JSONObject jsonObject;
				try {
					jsonObject = entity.getContentJson();
					// Reads the first element of results and then the first of its weather_data;
					// an empty array throws JSONException, which skips the rest, including the day
					// stamp.
					JSONObject wearherObject = (JSONObject) ((JSONObject) jsonObject
							.getJSONArray("results").get(0))
							.getJSONArray("weather_data").get(0);
					fragment_discover_temperature_tv.setText(JsonUtils.getStr(
							wearherObject, "temperature"));
					fragment_discover_weather_tv.setText(JsonUtils.getStr(
							wearherObject, "weather"));
					String imgUrl = JsonUtils.getStr(wearherObject,
							"dayPictureUrl");
					// Only the part of the icon path from "/weather" onward is kept and appended
					// to the resource host under "/resource/images/app". An address without it
					// leaves the icon as it is.
					int urlStart = imgUrl.indexOf("/weather");
					int urlSize = imgUrl.length();
					// For example, a path ending in /weather/day/x.png keeps /weather/day/x.png.
					if (urlStart >= 0) {
						String url = ConfigUtils.getResServerHost()
								+ "/resource/images/app"
								+ imgUrl.substring(urlStart, urlSize);
						ImagesUtils.loadImageNotFit(mParent, url,
								Bitmap.Config.RGB_565, R.drawable.img_empty,
								R.drawable.img_empty, 0,
								fragment_discover_weather_iv);
					}
					// The day of year is stored only after a parsed reply; onResume compares it to
					// decide whether to ask again.
					MainApplication.getInstance().setDayOfYear(
							Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (key == HttpConstant.REQUEST_SUCCESS_DISCOVER) {
				if (entity.getObject() != null) {
					fragment_discover_nodata.setVisibility(View.GONE);
					// A non-null discoverData stops initDiscover from fetching again, while
					// retries and city changes still do.
					discoverData = (DiscoverData) entity.getObject();
					stationList = discoverData.getStationList();
					hotLineList = discoverData.getHotLineList();
					tourSpotList = discoverData.getScenicList();

					// The adapter is set again before its data is replaced and the list redrawn.
					fragment_discover_main_listview.setAdapter(discoverAdapter);
					discoverAdapter.resetDiscoverData(discoverData);
					discoverAdapter.notifyDataSetChanged();

					// The no-data view shows when all three lists are null or empty.
					if ((stationList == null || stationList.isEmpty())
							&& (hotLineList == null || hotLineList.isEmpty())
							&& (tourSpotList == null || tourSpotList.isEmpty())) {
						fragment_discover_nodata.setVisibility(View.VISIBLE);
					}
				} else {
					fragment_discover_nodata.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// Only discover failures end loading; a failed weather request changes nothing on screen.
		if (entity.getKey() == HttpConstant.REQUEST_SUCCESS_DISCOVER) {
			requestLoading(false);
			if (discoverData == null) {
				fragment_discover_nodata.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes the unread push message count when that screen returns RESULT_SUCCESS.
		if (requestCode == ResultConstant.RESULT_READ_MESSAGE
				&& resultCode == ResultConstant.RESULT_SUCCESS) {
			DBManager.getInstance().getMsgPushNoReadCount(mParent);
		}
		// The request code matches the city picker opened in click.
		if (requestCode == ResultConstant.RESULT_LOCATION_CITY
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				CityData city = (CityData) data.getSerializableExtra("city");
				if (city != null) {
					this.cityName = city.getCityName();
					fragment_discover_city_tv.setText(cityName);
					// A city without an id is also stored as the app's location city.
					if (city.getCityId() == null) {
						MainApplication.getInstance().setLocationCity(cityName);
					}
					// A city change refreshes the discover list when online, otherwise it shows
					// the network-error view.
					if (Handler_Network.isNetworkAvailable(mParent)) {
						requestDiscover();
					} else {
						fragment_discover_nodata.setVisibility(View.GONE);
						fragment_discover_net_error.setVisibility(View.VISIBLE);
					}
					// The weather is requested whatever the network state, using the new cityName.
					requestWeather();
					// Other screens are notified with the new city name through the
					// location-update response.
					ResponseUtils.sendResponeData(mParent,
							ResponseConstant.RESPONSE_LOCATION_UPDATE,
							city.getCityName());
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		fragment_discover_date_tv.setText(getCurrentDate());
		// DAY_OF_YEAR starts at 1, so a stored value below 1 means no weather reply has been
		// parsed yet.
		if (MainApplication.getInstance().getDayOfYear() < 1) {
			requestWeather();
		} else {
			int nowDayOfYear = Calendar.getInstance().get(
					Calendar.DAY_OF_YEAR);
			String weatherTemp = fragment_discover_weather_tv.getText().toString();
			// Asks again when the stored day is not today or the weather text is still empty.
			if (!(MainApplication.getInstance().getDayOfYear() == nowDayOfYear)
					|| !StringUtils.isStrNotEmpty(weatherTemp)) {
				requestWeather();
			}
		}
	}

	/**
	 * 设置Loading状态
	 */
	private void requestLoading(boolean isShow) {
		if (isShow) {
			// A second show call while already loading does nothing; isLoading turns true only
			// when the animation exists and starts.
			if (!isLoading) {
				if (fragment_discover_loading_layout != null) {
					fragment_discover_loading_layout.setVisibility(View.VISIBLE);
				}
				if (fragment_discover_nodata != null) {
					fragment_discover_nodata.setVisibility(View.GONE);
				}
				if (fragment_discover_net_error != null) {
					fragment_discover_net_error.setVisibility(View.GONE);
				}
				if (animationDrawable != null) {
					animationDrawable.start();
					isLoading = true;
					// discoverAdapter is used here, so initMainView must run before any discover
					// request.
					discoverAdapter.setViewInvisible();
				}
			}
		} else {
			// Hiding acts only if a show call set isLoading, and clears it together with stopping
			// the animation.
			if (isLoading) {
				if (fragment_discover_loading_layout != null) {
					fragment_discover_loading_layout.setVisibility(View.GONE);
				}
				if (animationDrawable != null) {
					animationDrawable.stop();
					isLoading = false;
				}
			}

		}
	}

}
