package com.wellebex.ticket.activity.tour;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.CalendarActivity;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.fragment.tour.TourInfomationFragment;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.CalendarData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.UserData;
import com.wellebex.ticket.utils.ImagesUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 景点详情：景点介绍，选择门票、游玩日期、数量和联系人后预订，进入收银台
 */
@InjectLayer(R.layout.activity_tourist_spot_detail)
public class TouristSpotDetailActivity extends TicketBaseActivity {
	private static final int REQUEST_DATE = 1;
	private static final int REQUEST_DETAIL = 1;
	private static final int REQUEST_CREATE_ORDER = 2;

	@InjectView
	ImageView tour_spot_detail_iv;
	@InjectView
	TextView tour_spot_detail_info_tv, tour_spot_detail_count_tv;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView tour_spot_detail_product_tv, tour_spot_detail_date_tv, tour_spot_detail_minus_tv, tour_spot_detail_plus_tv;
	@InjectView
	EditText tour_spot_detail_contact_et, tour_spot_detail_phone_et;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button tour_spot_detail_submit_bt;

	private String scenicId;
	// 门票 {productId, productName, price, marketPrice}
	private List<Map<String, Object>> products;
	private int productIndex;
	private int count = 1;
	private Calendar tourDate = Calendar.getInstance(Locale.CHINA);

	@InjectInit
	private void init(@InjectParam("data") String data, @InjectParam("scenicId") String scenicId) {
		// JS 接口用 "scenicId" 传入，其余入口用 "data"
		this.scenicId = data != null ? data : scenicId;
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_tour_spot_detail));
		tourDate.add(Calendar.DAY_OF_YEAR, 1);
		showForm();
		UserData user = MainApplication.getInstance().getUserData();
		if (user != null) {
			tour_spot_detail_contact_et.setText(user.getUserName());
			tour_spot_detail_phone_et.setText(user.getMobilePhone());
		}
		JSONObject content = new JSONObject();
		try {
			content.put("scenicId", this.scenicId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		send(8, "/tour/spotDetail.htm", content, REQUEST_DETAIL);
	}

	private void send(int mode, String path, JSONObject content, int key) {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, mode, path, json);
		config.setHttpConstant(key);
		RequestEntity.sendRequest(config);
	}

	private void showForm() {
		if (products != null && !products.isEmpty()) {
			Map<String, Object> p = products.get(productIndex);
			tour_spot_detail_product_tv.setText(p.get("productName") + "  ￥" + p.get("price"));
		}
		tour_spot_detail_date_tv.setText("游玩日期：" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tourDate.getTime()));
		tour_spot_detail_count_tv.setText(String.valueOf(count));
	}

	public void click(View view) {
		if (view == tour_spot_detail_minus_tv) {
			count = Math.max(1, count - 1);
		} else if (view == tour_spot_detail_plus_tv) {
			count = Math.min(10, count + 1);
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
		showForm();
	}

	private void submit() {
		String contact = tour_spot_detail_contact_et.getText().toString().trim();
		String phone = tour_spot_detail_phone_et.getText().toString().trim();
		if (MainApplication.getInstance().getUserData() == null) {
			openActivity(UserSignActivity.class, true);
		} else if (products == null || products.isEmpty()) {
			AppMessageUtils.showAlert(mThis, "暂无可预订的门票");
		} else if (StringUtils.isStrEmpty(contact)) {
			AppMessageUtils.showAlert(mThis, "请输入联系人");
		} else if (phone.length() != 11) {
			AppMessageUtils.showAlert(mThis, "请输入正确的手机号");
		} else {
			JSONObject content = new JSONObject();
			try {
				content.put("userId", MainApplication.getInstance().getUserData().getUserId());
				content.put("scenicId", scenicId);
				content.put("productId", products.get(productIndex).get("productId"));
				content.put("tourDate", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tourDate.getTime()));
				content.put("count", count);
				content.put("contactName", contact);
				content.put("contactPhone", phone);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			send(5, "/tour/createOrder.htm", content, REQUEST_CREATE_ORDER);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_DATE && resultCode == RESULT_OK && data != null) {
			tourDate.setTime((Date) data.getSerializableExtra("date"));
			showForm();
		}
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (!r.isSuccessResult()) {
			AppMessageUtils.showAlert(mThis, r.getMessage());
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
			products = (List<Map<String, Object>>) content.get("productList");
			showForm();
			getSupportFragmentManager().beginTransaction().replace(R.id.tour_spot_detail_desc_fl,
					TourInfomationFragment.newInstance("<p>" + content.get("desc") + "</p>")).commitAllowingStateLoss();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
