/*
 * Drives a scenic-spot booking form. init sets defaults (tomorrow's date, one ticket, an add row
 * at index 0 of the ticketer list), then requests the spot detail and, when someone is signed in,
 * the saved ticketers. Every request goes through send, which wraps the body with common request
 * data and tags it with a key. success branches on that key to fill the ticketer list, open
 * payment for a created order, or show the spot info and its products. click, the product dialog
 * and onActivityResult change productIndex, count and tourDate, each redrawing through showForm,
 * and submit posts the order once its checks pass.
 */
package com.wellebex.ticket.activity.tour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.CalendarActivity;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.adapter.OrderCreateTicketerAddAdapter;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.ContextConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.fragment.tour.TourInfomationFragment;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.CalendarData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.utils.ImagesUtils;
import com.wellebex.ticket.view.holder.TicketerAddViewHolder;
import com.wellebex.ticket.view.holder.TicketerOrderCreateViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 景点详情：景点介绍，选择门票、游玩日期、数量和取票人（每张一位，仅限身份证）后预订，进入收银台
 */
@InjectLayer(R.layout.activity_tourist_spot_detail)
public class TouristSpotDetailActivity extends TicketBaseActivity {
	/**
	 * Request code for the calendar screen, checked only in onActivityResult, not against response
	 * keys.
	 */
	private static final int REQUEST_DATE = 1;
	/**
	 * Response keys tagged on requests by send and read back with r.getKey() in success; the
	 * detail reply is recognised by falling through to the last branch rather than by an equality
	 * test.
	 */
	private static final int REQUEST_DETAIL = 1;
	private static final int REQUEST_CREATE_ORDER = 2;
	private static final int REQUEST_TICKETER_LIST = 3;
	// 与 TicketerAddViewHolder 的请求码一致
	private static final int REQUEST_TICKETER_ADD = 5;
	/**
	 * Upper bound for count in click; the lower bound is 1.
	 */
	private static final int MAX_COUNT = 10;

	@InjectView
	ImageView tour_spot_detail_iv;
	@InjectView
	TextView tour_spot_detail_info_tv, tour_spot_detail_count_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView tour_spot_detail_product_tv, tour_spot_detail_date_tv, tour_spot_detail_minus_tv, tour_spot_detail_plus_tv;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"))
	ListView tour_spot_detail_ticketer_lv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button tour_spot_detail_submit_bt;

	private String scenicId;
	// 门票 {productId, productName, price, marketPrice}
	private List<Map<String, Object>> products;
	/**
	 * Index into products of the chosen ticket, 0 until the product dialog sets it; showForm and
	 * submit both read the product at this index.
	 */
	private int productIndex;
	private int count = 1;
	/**
	 * Play date; init moves it to tomorrow, and a calendar result replaces it.
	 */
	private Calendar tourDate = Calendar.getInstance(Locale.CHINA);
	// 第0项为“添加取票人”
	private ArrayList<Passenger> ticketers = new ArrayList<Passenger>();
	private OrderCreateTicketerAddAdapter adapter;
	/**
	 * friendId returned by the add-ticketer screen, held until the next ticketer list reply so
	 * showTicketers can preselect it, then cleared there.
	 */
	private String addedFriendId;

	@InjectInit
	private void init(@InjectParam("data") String data, @InjectParam("scenicId") String scenicId) {
		// JS 接口用 "scenicId" 传入，其余入口用 "data"
		this.scenicId = data != null ? data : scenicId;
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_tour_spot_detail));
		// Default play date is tomorrow, which is also what the calendar opens on at first.
		tourDate.add(Calendar.DAY_OF_YEAR, 1);
		// Draws date and count right away; the product line stays as laid out until the detail
		// reply fills products.
		showForm();
		// The add row must be present before the adapter is built, since itemClick, submit and
		// showTicketers all treat index 0 as that row and start from index 1.
		ticketers.add(new Passenger());
		adapter = new OrderCreateTicketerAddAdapter(tour_spot_detail_ticketer_lv, ticketers, TicketerAddViewHolder.class,
				TicketerOrderCreateViewHolder.class).setAdapterTag(this);
		tour_spot_detail_ticketer_lv.setAdapter(adapter);
		// Ticketers and detail are requested back to back; their replies are told apart by key in
		// success.
		requestTicketers();
		JSONObject content = new JSONObject();
		try {
			content.put("scenicId", this.scenicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// No bean class is given, so success reads this reply as a raw map through the "content"
		// xpath.
		send(RequestConstant.UNSECURE_SHOWPROGRESS_VIEW, "/tour/spotDetail.htm", content, REQUEST_DETAIL, null);
	}

	private void requestTicketers() {
		// Without a signed-in user nothing is sent and the list keeps only the add row; onRestart
		// retries while it is in that state.
		if (MainApplication.getInstance().getUserData() == null) {
			return;
		}
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("friendType", ContextConstant.FRIENTLIST_TYPE_TOUR);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(RequestConstant.SECURE_SHOWPROGRESS, "/user/friendList.htm", content, REQUEST_TICKETER_LIST, Passenger.class);
	}

	/**
	 * Builds {"content": content, "common": common request data}, tags it with key for success to
	 * branch on, and passes bean as the class for the reply (null for map replies).
	 */
	private void send(int mode, String path, JSONObject content, int key, Class<?> bean) {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, mode, path, json);
		config.setHttpConstant(key);
		config.setBeanClass(bean);
		RequestEntity.sendRequest(config);
	}

	private void showForm() {
		// The product line is redrawn only once products holds at least one entry, shown as name
		// plus price of the entry at productIndex.
		if (products != null && !products.isEmpty()) {
			Map<String, Object> p = products.get(productIndex);
			tour_spot_detail_product_tv.setText(p.get("productName") + "  ￥" + p.get("price"));
		}
		// Same yyyy-MM-dd pattern that submit sends as tourDate, so the shown and sent dates
		// match.
		tour_spot_detail_date_tv.setText("游玩日期：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tourDate.getTime()));
		tour_spot_detail_count_tv.setText(String.valueOf(count));
	}

	public void click(View view) {
		if (view == tour_spot_detail_minus_tv) {
			// Count stays within 1..MAX_COUNT: minus at 1 stays 1, plus at 10 stays 10.
			count = Math.max(1, count - 1);
		} else if (view == tour_spot_detail_plus_tv) {
			count = Math.min(MAX_COUNT, count + 1);
		} else if (view == tour_spot_detail_date_tv) {
			openActivityForResult(REQUEST_DATE, CalendarActivity.class, new CalendarData(tourDate.getTime()));
		} else if (view == tour_spot_detail_product_tv && products != null) {
			String[] names = new String[products.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = products.get(i).get("productName") + "  ￥" + products.get(i).get("price");
			}
			new AlertDialog.Builder(mThis).setItems(names, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					productIndex = which;
					showForm();
				}
			}).show();
		} else if (view == tour_spot_detail_submit_bt) {
			submit();
		}
		// Redraws after every click so count changes show at once; the dialog and calendar paths
		// redraw again when they complete.
		showForm();
	}

	/**
	 * 第0项打开添加取票人；其余只有身份证取票人可选
	 */
	protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			return;
		}
		Passenger p = ticketers.get(position);
		// A ticketer whose getChoice is false is reported and left unselected, so it never reaches
		// submit.
		if (!p.getChoice()) {
			AppMessageUtils.showAlert(mThis, "暂不支持非身份证类型");
			return;
		}
		// Toggles selection in place and redraws; the selected flag is what submit and
		// showTicketers read later.
		p.setIsSelected(!p.isSelected());
		adapter.notifyDataSetChanged();
	}

	private void submit() {
		ArrayList<Passenger> selected = new ArrayList<Passenger>();
		// Gathers selected ticketers from index 1 upward, skipping the add row.
		for (int i = 1; i < ticketers.size(); i++) {
			if (ticketers.get(i).isSelected()) {
				selected.add(ticketers.get(i));
			}
		}
		// Checks run in order: sign-in, products, any selection, then selection size equals count;
		// e.g. count 2 with 3 selected shows the choose-2 message and sends nothing.
		if (MainApplication.getInstance().getUserData() == null) {
			// After signing in and coming back, onRestart loads the ticketers because only the add
			// row is present.
			openActivity(UserSignActivity.class, true);
		} else if (products == null || products.isEmpty()) {
			AppMessageUtils.showAlert(mThis, "暂无可预订的门票");
		} else if (selected.isEmpty()) {
			AppMessageUtils.showAlert(mThis, "请选择取票人");
		} else if (selected.size() != count) {
			// 每张门票对应一位取票人
			AppMessageUtils.showAlert(mThis, "请选择" + count + "位取票人，每张门票一位");
		} else {
			JSONObject content = new JSONObject();
			try {
				// friendIds follow selection order, one id per ticket.
				JSONArray ids = new JSONArray();
				for (Passenger p : selected) {
					ids.put(p.getFriendId());
				}
				// The first selected ticketer is the contact; if their phone is null or empty, the
				// signed-in user's phone is used instead.
				String phone = selected.get(0).getMobilePhone();
				content.put("userId", MainApplication.getInstance().getUserData().getUserId());
				content.put("scenicId", scenicId);
				content.put("productId", products.get(productIndex).get("productId"));
				content.put("tourDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tourDate.getTime()));
				content.put("count", count);
				content.put("friendIds", ids);
				content.put("contactName", selected.get(0).getName());
				content.put("contactPhone", phone != null && phone.length() > 0 ? phone
						: MainApplication.getInstance().getUserData().getMobilePhone());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The reply comes back under REQUEST_CREATE_ORDER, and its content map is handed to
			// the payment screen.
			send(RequestConstant.SECURE_SHOWPROGRESS, "/tour/createOrder.htm", content, REQUEST_CREATE_ORDER, null);
		}
	}

	// 登录回来后取取票人
	@Override
	protected void onRestart() {
		super.onRestart();
		// Size 1 means only the add row, as before sign-in or after an empty reply; a list that
		// holds rows is not refetched here.
		if (ticketers.size() == 1) {
			requestTicketers();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A calendar result must carry a Date under "date"; a cancelled result or missing data
		// leaves tourDate unchanged.
		if (requestCode == REQUEST_DATE && resultCode == RESULT_OK && data != null) {
			tourDate.setTime((Date) data.getSerializableExtra("date"));
			showForm();
		} else if (requestCode == REQUEST_TICKETER_ADD && resultCode == RESULT_OK) {
			// 重新取列表（服务器判定是否可选），新加的可选取票人默认选中
			Object p = data == null ? null : data.getSerializableExtra("passenger");
			// Any extra that is not a Passenger leaves addedFriendId null, so the reload
			// preselects nothing new.
			addedFriendId = p instanceof Passenger ? ((Passenger) p).getFriendId() : null;
			requestTicketers();
		}
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		// A null response or a failed result only shows an alert; form state is left as it was.
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (!r.isSuccessResult()) {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		} else if (r.getKey() == REQUEST_TICKETER_LIST) {
			// Reply built with Passenger as bean class; showTicketers rebuilds the rows from it.
			showTicketers(r.getObject());
		} else if (r.getObjectFromXpath("content") instanceof Map) {
			Map<String, Object> content = (Map<String, Object>) r.getObjectFromXpath("content");
			if (r.getKey() == REQUEST_CREATE_ORDER) {
				TourOrderDetailActivity.openPay(mThis, content);
				return;
			}
			Navigation.setTitle(mThis, String.valueOf(content.get("title")));
			tour_spot_detail_info_tv.setText(content.get("title") + "\n地址：" + content.get("address") + "\n开放时间："
					+ content.get("openTime") + "\n已售" + content.get("saleNum") + "张");
			ImagesUtils.loadImage(mThis, String.valueOf(content.get("imageUrl")), R.drawable.img_loading,
					R.drawable.img_null, 0, tour_spot_detail_iv);
			// Replaces products with the reply's productList, then redraws so the product line
			// shows the entry at productIndex.
			products = (List<Map<String, Object>>) content.get("productList");
			showForm();
			// commitAllowingStateLoss lets the description fragment replace still run if the reply
			// arrives after the activity state was saved.
			getSupportFragmentManager().beginTransaction().replace(R.id.tour_spot_detail_desc_fl,
					TourInfomationFragment.newInstance("<p>" + content.get("desc") + "</p>")).commitAllowingStateLoss();
		}
	}

	/**
	 * 刷新取票人，保留已选
	 */
	@SuppressWarnings("unchecked")
	private void showTicketers(Object list) {
		// Remembers selected friendIds before the rows are rebuilt, so a reload keeps earlier
		// choices.
		ArrayList<String> chosen = new ArrayList<String>();
		for (int i = 1; i < ticketers.size(); i++) {
			if (ticketers.get(i).isSelected()) {
				chosen.add(ticketers.get(i).getFriendId());
			}
		}
		if (addedFriendId != null) {
			chosen.add(addedFriendId);
			addedFriendId = null;
		}
		// Drops every row except the add row at index 0.
		ticketers.subList(1, ticketers.size()).clear();
		if (list instanceof List) {
			for (Passenger p : (List<Passenger>) list) {
				// A row comes back selected only if it is choosable and its id was chosen before
				// or just added; e.g. a newly added non-ID-card ticketer arrives unselected.
				p.setIsSelected(p.getChoice() && chosen.contains(p.getFriendId()));
				ticketers.add(p);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		// Network failures of any request share one alert and leave the form as it was.
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
