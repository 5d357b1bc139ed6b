package com.wellebex.ticket.fragment.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.ioc.view.listener.OnItemClick;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.order.OrderListActivity;
import com.wellebex.ticket.activity.tour.TourOrderDetailActivity;
import com.wellebex.ticket.activity.tour.TourOrderPayActivity;
import com.wellebex.ticket.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.TourOrderListData;
import com.wellebex.ticket.object.TourOrderListMsg;
import com.wellebex.ticket.utils.DialogUtil;
import com.wellebex.ticket.view.holder.TourOrderListViewHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 景点门票订单列表（与汽车票订单列表相同：首次可见时加载、分页、取消/支付/重新预订）
 */
@InjectLayer(R.layout.fragment_tour_order_list)
public class TourOrderListFragment extends TicketBaseSupportFragment {
	private static final String ORDER_TYPE = "order_type";

	private static final int REQUEST_REFRESH = 1;
	private static final int REQUEST_MORE = 2;
	private static final int REQUEST_CANCEL = 4;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout tour_order_list_empty_layout;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"), down = true, pull = true)
	ListView tour_order_list_lv;
	@InjectView
	RelativeLayout tour_order_list_content_rl;

	private ArrayList<TourOrderListData> orders = new ArrayList<TourOrderListData>();
	// 服务端返回的原始行：单价、数量、门票id、景点id 不在 TourOrderListData 中
	private ArrayList<JSONObject> rows = new ArrayList<JSONObject>();
	private LazyAdapter<?, ?> adapter;

	private boolean mHasLoadedOnce = false;// 是否已经为界面加载过数据
	private boolean shouldRefresh = false;
	private int currentPage = 1;
	private final int pageSize = 20;
	private int totalPage = 1000;
	private int type;

	public static TourOrderListFragment getInstance(int type) {
		TourOrderListFragment fragment = new TourOrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ORDER_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		type = getArguments().getInt(ORDER_TYPE);
		// 首次可见时加载；视图尚未注入时由 init() 加载
		if (isVisibleToUser && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
			if (tour_order_list_content_rl != null) {
				requestOrderList(REQUEST_REFRESH, 6);
			}
		}
	}

	@InjectInit
	private void init() {
		type = getArguments().getInt(ORDER_TYPE);
		adapter = LazyAdapter.createAdapter(tour_order_list_lv, orders, TourOrderListViewHolder.class);
		adapter.setTag(type);
		tour_order_list_lv.setAdapter(adapter);
		EventBus.getDefault().register(this);
		if (mHasLoadedOnce) {
			requestOrderList(REQUEST_REFRESH, 6);
		}
	}

	public void setHasLoadedOnce(boolean hasLoadedOnce) {
		this.mHasLoadedOnce = hasLoadedOnce;
	}

	public void refreshData() {
		this.shouldRefresh = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shouldRefresh) {
			shouldRefresh = false;
			currentPage = 1;
			requestOrderList(REQUEST_REFRESH, 6);
		}
	}

	private void requestOrderList(int requestType, int progressType) {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("queryType", "" + type);
			content.put("currentPage", currentPage);
			content.put("pageSize", pageSize);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mParent, progressType, "/tour/orderList.htm", json);
		config.setObject(this);
		config.setBeanClass(TourOrderListData.class);
		config.setHttpConstant(requestType);
		if (progressType == 6) {
			config.setView(tour_order_list_content_rl);
		}
		RequestEntity.sendRequest(config);
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity entity) {
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		if (entity == null) {
			AppMessageUtils.showAlert(mParent, getString(R.string.service_error));
		} else if (!entity.isSuccessResult()) {
			AppMessageUtils.showAlert(mParent, entity.getMessage());
		} else if (entity.getKey() == REQUEST_CANCEL) {
			currentPage = 1;
			requestOrderList(REQUEST_REFRESH, 6);
			((OrderListActivity) getActivity()).reloadTourTicketAll();
		} else {
			JSONObject content = JsonUtils.getJson(entity.getContentJson(), "content");
			totalPage = JsonUtils.getInt(content, "pageTotal");
			if (entity.getKey() == REQUEST_REFRESH) {
				orders.clear();
				rows.clear();
			}
			if (entity.getObject() instanceof List) {
				orders.addAll((List<TourOrderListData>) entity.getObject());
			}
			JSONArray list = JsonUtils.getJsonArray(content, "list");
			for (int i = 0; list != null && i < list.length(); i++) {
				rows.add(list.optJSONObject(i));
			}
			adapter.notifyDataSetChanged();
			tour_order_list_empty_layout.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		AppMessageUtils.showAlert(mParent, getString(R.string.network_connect_error));
	}

	@InjectPullRefresh
	private void pullToRefresh(int type) {
		// 1：加载下一页；2：刷新第一页
		if (type == 1) {
			if (currentPage < totalPage) {
				currentPage++;
				requestOrderList(REQUEST_MORE, 9);
			} else {
				PullToRefreshManager.getInstance().onFooterRefreshComplete();
				AppMessageUtils.showInfo(mParent, "没有更多了");
			}
		} else if (type == 2) {
			currentPage = 1;
			requestOrderList(REQUEST_REFRESH, 9);
		}
	}

	public void itemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(mParent, TourOrderDetailActivity.class);
		intent.putExtra("orderData", orders.get(position));
		startActivity(intent);
	}

	public void click(View v) {
		currentPage = 1;
		requestOrderList(REQUEST_REFRESH, 6);
	}

	public void onEventMainThread(TourOrderListMsg msg) {
		// 只处理本列表发出的事件
		if (msg.getMsg1() != type || msg.getPosition() < 0 || msg.getPosition() >= orders.size()) {
			return;
		}
		final TourOrderListData data = orders.get(msg.getPosition());
		JSONObject row = rows.size() > msg.getPosition() ? rows.get(msg.getPosition()) : new JSONObject();
		if ("refresh".equals(msg.getMsg())) {
			DialogUtil.simpleTwoButtonDialog(mParent, "提示", "是否取消订单？", "取消订单",
					new DialogUtil.onPositiveClickListener() {
						@Override
						public void click(DialogInterface dialog, int which) {
							cancelOrder(data.getTourOrderNo());
						}
					});
		} else if ("pay".equals(msg.getMsg())) {
			Intent intent = new Intent(mParent, TourOrderPayActivity.class);
			intent.putExtra("productId", row.optLong("productId"));
			intent.putExtra("productName", data.getProductName());
			intent.putExtra("tourOrderNo", data.getTourOrderNo());
			intent.putExtra("price", row.optString("price"));
			intent.putExtra("tourDate", data.getTourDate());
			intent.putExtra("quantity", row.optInt("count"));
			intent.putExtra("createTime", row.optString("createTime"));
			intent.putExtra("timeRemain", Long.parseLong(data.getPayRemainTime()));
			startActivity(intent);
		} else if ("rebuy".equals(msg.getMsg())) {
			openActivity(TouristSpotDetailActivity.class, row.optString("scenicId"));
		}
	}

	private void cancelOrder(String tourOrderNo) {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("tourOrderNo", tourOrderNo);
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mParent, 5, "/tour/cancelOrder.htm", json);
		config.setHttpConstant(REQUEST_CANCEL);
		config.setObject(this);
		RequestEntity.sendRequest(config);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
