/*
 * Lets the user pick a city from the located city, cities from past routes, hot cities, a
 * searchable full list, or typed text. The result goes back to the caller as a CityData extra
 * "city" with RESULT_OK. initCityList fills the location row and history, binds adapters to the
 * three lists, then requests the city list. success fills the hot and full lists and the
 * name-to-id map. returnCity uses that map to turn a chosen name into an id. Subclasses call
 * initCityList from their own init with a different title, opposite city and end.
 */
package com.wellebex.ticket.activity.more;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.CityData;
import com.wellebex.ticket.object.HotCityData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.RouteData;
import com.wellebex.ticket.view.holder.SearchHistoryViewHolder;
import com.wellebex.ticket.view.holder.SearchHotViewHolder;
import com.wellebex.ticket.view.holder.TextViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出发城市选择：定位城市、历史、热门城市、全部城市及手动输入，结果以 "city"(CityData) 返回。
 * 到达城市和发现页城市选择沿用本界面。
 */
@InjectLayer(R.layout.activity_city_list)
public class StartCityListActivity extends TicketBaseActivity {

	@InjectView
	EditText city_list_search_et;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView city_list_search_tv, city_list_location_tv;
	@InjectView
	LinearLayout city_list_recommend_ll;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"))
	GridView city_list_history_gv, city_list_hot_gv;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"))
	ListView city_list_lv;

	/**
	 * Distinct non-empty city names from the saved routes, in route order; the history grid shows
	 * this list.
	 */
	private ArrayList<String> historyCities = new ArrayList<String>();
	/**
	 * Hot city beans from the last successful reply; the hot grid shows this list.
	 */
	private ArrayList<HotCityData> hotCities = new ArrayList<HotCityData>();
	// 全部城市名及其ID；列表显示按输入过滤后的城市名
	private ArrayList<String> allCities = new ArrayList<String>();
	/**
	 * The part of allCities currently shown. The adapter holds this exact list object, so it is
	 * cleared and refilled in place, never replaced.
	 */
	private ArrayList<String> shownCities = new ArrayList<String>();
	/**
	 * City name to id from the reply; it is never cleared, so an entry for a repeated name is
	 * overwritten by the later one.
	 */
	private Map<String, String> cityIds = new HashMap<String, String>();
	private LazyAdapter<?, ?> historyAdapter, hotAdapter, cityAdapter;

	@InjectInit
	private void init(@InjectParam("cityName") String cityName, @InjectParam("searchType") int searchType) {
		// 子类有各自的初始化
		if (getClass() != StartCityListActivity.class) {
			// For a subclass instance this returns, leaving setup to the subclass's own init so
			// that initCityList runs only once.
			return;
		}
		initCityList(getString(R.string.screens_title_start_city), cityName, searchType, true);
	}

	/**
	 * @param oppositeCity 另一端已选的城市，服务器据此给出可达城市
	 * @param isStart 历史记录取出发城市还是到达城市
	 */
	protected void initCityList(String title, String oppositeCity, int searchType, boolean isStart) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, title);

		String locationCity = MainApplication.getInstance().getLocationCity();
		// Without a located city the location row is hidden, so click can never return an empty
		// located name.
		if (StringUtils.isStrNotEmpty(locationCity)) {
			city_list_location_tv.setText(CommonConstant.CITY_LOCATION + " " + locationCity);
		} else {
			city_list_location_tv.setVisibility(View.GONE);
		}

		List<RouteData> routes = MainApplication.getInstance().getHistoryRoute();
		if (routes != null) {
			for (RouteData route : routes) {
				String name = isStart ? route.getBeginCityName() : route.getEndCityName();
				// contains keeps only the first occurrence; with routes A→B, A→C, B→C and isStart
				// true, the grid shows A, B.
				if (StringUtils.isStrNotEmpty(name) && !historyCities.contains(name)) {
					historyCities.add(name);
				}
			}
		}
		// Each adapter is bound to the same list object that success and filterCities later
		// change, so notifyDataSetChanged is enough to refresh it.
		historyAdapter = LazyAdapter.createAdapter(city_list_history_gv, historyCities, SearchHistoryViewHolder.class);
		city_list_history_gv.setAdapter(historyAdapter);
		hotAdapter = LazyAdapter.createAdapter(city_list_hot_gv, hotCities, SearchHotViewHolder.class);
		city_list_hot_gv.setAdapter(hotAdapter);
		cityAdapter = LazyAdapter.createAdapter(city_list_lv, shownCities, TextViewHolder.class);
		city_list_lv.setAdapter(cityAdapter);

		city_list_search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit refilters the full list; trimming means input made only of spaces
				// counts as empty.
				filterCities(s.toString().trim());
			}
		});

		requestCityList(oppositeCity, searchType, isStart);
	}

	protected void click(View view) {
		if (view == city_list_location_tv) {
			// The located city skips the name lookup by passing its own fixed id.
			returnCity(MainApplication.getInstance().getLocationCity(), CommonConstant.ID_LOCATION_CITY);
		} else if (view == city_list_search_tv) {
			String name = city_list_search_et.getText().toString().trim();
			if (StringUtils.isStrEmpty(name)) {
				AppMessageUtils.showAlert(mThis, "请输入城市名称");
			} else {
				// Typed text goes to returnCity with a null id. A name that matches a listed city
				// gets that city's id, and any other name gets the user-input id.
				returnCity(name, null);
			}
		}
	}

	protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == city_list_hot_gv) {
			returnCity(hotCities.get(position).getCityName(), null);
		} else if (parent == city_list_history_gv) {
			returnCity(historyCities.get(position), null);
		} else {
			// Positions in the main list index shownCities, the filtered view, not allCities.
			returnCity(shownCities.get(position), null);
		}
	}

	private void filterCities(String key) {
		shownCities.clear();
		for (String name : allCities) {
			// An empty key keeps every city; otherwise any name containing the key anywhere is
			// kept, with case-sensitive substring matching.
			if (key.length() == 0 || name.contains(key)) {
				shownCities.add(name);
			}
		}
		cityAdapter.notifyDataSetChanged();
		// The location, history and hot section shows only while the search box is empty.
		city_list_recommend_ll.setVisibility(key.length() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 城市ID为空时按城市名查找，找不到即为用户输入的城市
	 */
	private void returnCity(String name, String cityId) {
		if (cityId == null) {
			// A name present in cityIds uses that id; a typed name missing from the reply gets
			// ID_USER_INPUT_CITY. Before the reply arrives, every name gets ID_USER_INPUT_CITY.
			cityId = cityIds.containsKey(name) ? cityIds.get(name) : CommonConstant.ID_USER_INPUT_CITY;
		}
		CityData city = new CityData();
		city.setCityName(name);
		city.setCityId(cityId);
		Intent intent = new Intent();
		intent.putExtra("city", city);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void requestCityList(String oppositeCity, int searchType, boolean isStart) {
		HttpRequestData data = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("searchType", String.valueOf(searchType));
			// An empty opposite city or the placeholder "请选择" means the other end is not chosen
			// yet, so no city filter is sent.
			if (StringUtils.isStrNotEmpty(oppositeCity) && !"请选择".equals(oppositeCity)) {
				// 选出发城市时另一端是到达城市
				content.put(isStart ? "endCityName" : "cityName", oppositeCity);
			}
			json.put("content", content);
			json.put("common", data.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.UNSECURE_UNSHOWPROGRESS, "/ticket/cityList.htm", json);
		config.setBeanClass(HotCityData.class);
		RequestEntity.sendRequest(config);
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		// A null response shows the generic service error and a failed result shows the server
		// message; in both cases the lists stay as they were.
		if (r == null || !r.isSuccessResult()) {
			AppMessageUtils.showAlert(mThis, r == null ? getString(R.string.service_error) : r.getMessage());
			return;
		}
		// 返回全部城市 {cityId, cityName, isHot}，isHot 为 "1" 的列入热门
		hotCities.clear();
		allCities.clear();
		Object beans = r.getObject();
		Object list = r.getObjectFromXpath("content");
		// Hot beans are taken from the bean list at the same index i as the raw entry, so the two
		// lists must line up one to one. If either one is not a list, the hot and full lists both
		// end up empty.
		if (beans instanceof List && list instanceof List) {
			List<Object> cities = (List<Object>) list;
			for (int i = 0; i < cities.size(); i++) {
				Map<String, Object> city = (Map<String, Object>) cities.get(i);
				// String.valueOf turns a missing cityName or cityId into the text "null" instead
				// of throwing.
				String name = String.valueOf(city.get("cityName"));
				allCities.add(name);
				cityIds.put(name, String.valueOf(city.get("cityId")));
				if ("1".equals(String.valueOf(city.get("isHot")))) {
					hotCities.add(((List<HotCityData>) beans).get(i));
				}
			}
		}
		hotAdapter.notifyDataSetChanged();
		// Reapplies whatever is already typed, so text entered before the reply arrived still
		// filters the new list.
		filterCities(city_list_search_et.getText().toString().trim());
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
