/*
 * Shows one category of scenic-spot ticket orders as a paged, pull-to-refresh list and handles
 * each row's cancel, pay and rebuy buttons. List pages are requested through requestOrderList and
 * cancels through TourOrderDetailActivity.send, with this fragment as the callback object. Replies
 * reach success or failed, and success tells them apart by key. Parsed rows go into orders for the
 * adapter, and the raw maps go into rawOrders at the same indexes, which the row events read.
 * Between replies a handler counts down the pay time of payable orders once a second, and the
 * first load waits until the page is visible.
 */
package com.wellebex.ticket.fragment.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.android.pc.ioc.view.listener.OnItemClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.order.OrderListActivity;
import com.wellebex.ticket.activity.tour.TourOrderDetailActivity;
import com.wellebex.ticket.activity.tour.TouristSpotDetailActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.TourOrderListData;
import com.wellebex.ticket.object.TourOrderListMsg;
import com.wellebex.ticket.view.holder.TourOrderListViewHolder;
import com.wellebex.ticket.utils.DialogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 景点门票订单列表，type 为订单分类页（R.array.order_list_type 的序号）
 */
@InjectLayer(R.layout.fragment_tour_order_list)
public class TourOrderListFragment extends TicketBaseSupportFragment {
	/**
	 * Argument key under which getInstance stores the category index that getType reads back.
	 */
	private static final String ORDER_TYPE = "order_type";
	/**
	 * Keys passed as the request's HTTP constant; success branches on r.getKey() against them.
	 */
	private static final int REQUEST_LIST = 1;
	private static final int REQUEST_CANCEL = 2;
	private static final int REQUEST_MORE = 3;

	@InjectView
	FrameLayout tour_order_list_content_fl;
	@InjectView(binders = @InjectBinder(listeners = OnItemClick.class, method = "itemClick"), down = true, pull = true)
	ListView tour_order_list_lv;
	@InjectView
	TextView tour_order_list_empty_tv;

	/**
	 * Rows shown by the adapter; they are only cleared and appended together with rawOrders, so
	 * one position indexes both lists.
	 */
	private ArrayList<TourOrderListData> orders = new ArrayList<TourOrderListData>();
	// 服务器返回的原始订单，支付、再次预订要用到其中的数量、单价、景点
	private List<Map<String, Object>> rawOrders = new ArrayList<Map<String, Object>>();
	private LazyAdapter<?, ?> adapter;
	private boolean mHasLoadedOnce = false;// 是否已经为界面加载过数据
	private boolean shouldRefresh = false;// 回到界面时刷新
	/**
	 * Page numbers as last reported by the server; REQUEST_MORE asks for currentPage + 1, and
	 * pullToRefresh stops at totalPage.
	 */
	private int currentPage = 1;
	private int totalPage = 1;

	/**
	 * Runs the countdown runnable; each new list request removes pending ticks, so only the tick
	 * posted by the next reply runs.
	 */
	private Handler handler = new Handler();
	/**
	 * 每秒减少待支付订单的剩余时间，没有订单在倒计时就停止
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			boolean counting = false;
			for (TourOrderListData data : orders) {
				// The remaining time is a string of milliseconds. For example, "2500" goes to
				// 1500, 500 and then 0, and the tick after 0 finds nothing counting and stops.
				long remain = TourOrderDetailActivity.toLong(data.getPayRemainTime());
				if (data.getCanPay() && remain > 0) {
					data.setPayRemainTime("" + Math.max(0, remain - 1000));
					counting = true;
				}
			}
			// The list is redrawn on every tick, including the last one that finds nothing left to
			// count.
			adapter.notifyDataSetChanged();
			if (counting) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * Only instances made here carry the type argument; getType on a fragment without arguments
	 * would throw.
	 */
	public static TourOrderListFragment getInstance(int type) {
		TourOrderListFragment fragment = new TourOrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ORDER_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	private int getType() {
		return getArguments().getInt(ORDER_TYPE);
	}

	@InjectInit
	private void init() {
		// The adapter is bound to the orders list itself, so later changes to that list appear
		// after notifyDataSetChanged.
		adapter = LazyAdapter.createAdapter(tour_order_list_lv, orders,
				TourOrderListViewHolder.class);
		adapter.setTag(getType());
		tour_order_list_lv.setAdapter(adapter);
		// Registered here and unregistered in onDestroy, so row events reach onEventMainThread for
		// the fragment's whole life.
		EventBus.getDefault().register(this);
		// Covers a page that was already visible before its views were injected;
		// setUserVisibleHint covers a page that becomes visible later.
		if (getUserVisibleHint() && !mHasLoadedOnce) {
			mHasLoadedOnce = true;
			requestOrderList(REQUEST_LIST);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 第一次可见时加载；视图尚未注入时由 init 加载
		if (isVisibleToUser && !mHasLoadedOnce && tour_order_list_lv != null) {
			// The flag is set before the request, so another visible hint while the request runs
			// does not load again.
			mHasLoadedOnce = true;
			requestOrderList(REQUEST_LIST);
		}
	}

	/**
	 * Lets the host clear the flag, so the next time the page becomes visible it loads again.
	 */
	public void setHasLoadedOnce(boolean hasLoadedOnce) {
		this.mHasLoadedOnce = hasLoadedOnce;
	}

	/**
	 * Only marks the page; the reload happens in onResume, and only once the list view has been
	 * injected.
	 */
	public void refreshData() {
		this.shouldRefresh = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shouldRefresh && tour_order_list_lv != null) {
			shouldRefresh = false;
			requestOrderList(REQUEST_LIST);
		}
	}

	@Override
	public void onDestroy() {
		// Stops the countdown before teardown so the runnable no longer touches the adapter.
		handler.removeCallbacks(runnable);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// REQUEST_LIST 重新加载第一页，REQUEST_MORE 加载下一页
	private void requestOrderList(int key) {
		// Any pending countdown is dropped; success posts a fresh one once the new rows are in.
		handler.removeCallbacks(runnable);
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("queryType", "" + getType());
			// For example, with currentPage 2, REQUEST_MORE asks for page 3 and REQUEST_LIST asks
			// for page 1; currentPage itself changes only when a reply reports it.
			content.put("currentPage", key == REQUEST_MORE ? currentPage + 1 : 1);
			content.put("pageSize", 20);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 加载更多不显示进度
		RequestConfig config = new RequestConfig(mParent, key == REQUEST_MORE ? RequestConstant.SECURE_UNSHOWPROGRESS : RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/tour/orderList.htm", json);
		// The fragment is the callback object, so its @InjectHttpOk and @InjectHttpErr methods
		// receive the reply, and the key lets them tell a reload from a next page.
		config.setObject(this);
		config.setBeanClass(TourOrderListData.class);
		config.setHttpConstant(key);
		config.setView(tour_order_list_content_fl);
		RequestEntity.sendRequest(config);
	}

	// 1 上拉加载更多，2 下拉刷新
	@InjectPullRefresh
	private void pullToRefresh(int type) {
		// Type 2 reloads from page 1. Otherwise a next page is requested only while currentPage <
		// totalPage; if none is left, the footer is closed at once with a notice, because no reply
		// will come to close it.
		if (type == 2) {
			requestOrderList(REQUEST_LIST);
		} else if (currentPage < totalPage) {
			requestOrderList(REQUEST_MORE);
		} else {
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
			AppMessageUtils.showInfo(mParent, "没有更多了");
		}
	}

	/**
	 * Opens the detail screen with a new object holding only the order number and product name;
	 * the host must be an OrderListActivity.
	 */
	protected void itemClick(AdapterView<?> parent, View view, int position, long id) {
		((OrderListActivity) mParent).openActivity(TourOrderDetailActivity.class, "orderData", orderDataOf(position));
	}

	private TourOrderListData orderDataOf(int position) {
		TourOrderListData data = new TourOrderListData();
		data.setTourOrderNo(orders.get(position).getTourOrderNo());
		data.setProductName(orders.get(position).getProductName());
		return data;
	}

	/**
	 * 列表行按钮：refresh 取消订单，pay 支付，rebuy 再次预订
	 */
	public void onEventMainThread(final TourOrderListMsg msg) {
		// Every registered fragment receives each event; only the one whose type equals msg1 acts,
		// and only when the position indexes rawOrders.
		if (msg.getMsg1() != getType() || msg.getPosition() < 0 || msg.getPosition() >= rawOrders.size()) {
			return;
		}
		final Map<String, Object> order = rawOrders.get(msg.getPosition());
		if ("refresh".equals(msg.getMsg())) {
			// Cancelling asks for confirmation first; the cancel is sent with this fragment and
			// REQUEST_CANCEL, so its reply lands in success.
			DialogUtil.simpleTwoButtonDialog(mParent, "提示", "确认取消该订单？", "确认", new DialogUtil.onPositiveClickListener() {
				@Override
				public void click(DialogInterface dialog, int which) {
					TourOrderDetailActivity.send(mParent, TourOrderListFragment.this, "/tour/cancelOrder.htm",
							String.valueOf(order.get("tourOrderNo")), REQUEST_CANCEL);
				}
			});
		} else if ("pay".equals(msg.getMsg())) {
			TourOrderDetailActivity.openPay(mParent, order);
		} else if ("rebuy".equals(msg.getMsg())) {
			// Rebuy opens the spot page with the order's scenicId as a string; String.valueOf
			// turns a missing id into "null".
			openActivity(TouristSpotDetailActivity.class, String.valueOf(order.get("scenicId")));
		}
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		// Both header and footer are closed whatever the result, since either pull may have
		// started this request.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		// A null entity, a failed result and a cancel reply each end in their own branch without
		// touching the lists.
		if (r == null) {
			AppMessageUtils.showAlert(mParent, getString(R.string.service_error));
		} else if (!r.isSuccessResult()) {
			AppMessageUtils.showAlert(mParent, r.getMessage());
		} else if (r.getKey() == REQUEST_CANCEL) {
			AppMessageUtils.showInfo(mParent, "订单已取消");
			// 其它分类页下次可见时重新加载，本页立即重新加载
			((OrderListActivity) getActivity()).reloadTourTicketAll();
			// Cleared so that a pending onResume reload does not repeat the reload started on the
			// next line.
			shouldRefresh = false;
			requestOrderList(REQUEST_LIST);
		} else {
			if (r.getKey() == REQUEST_LIST) {
				// Only a first-page reply replaces the rows; a REQUEST_MORE reply appends to them.
				orders.clear();
				rawOrders.clear();
			}
			// Rows are added only when both the parsed list and the raw list are lists, which
			// keeps orders and rawOrders the same length.
			if (r.getObject() instanceof List && r.getObjectFromXpath("list") instanceof List) {
				orders.addAll((List<TourOrderListData>) r.getObject());
				rawOrders.addAll((List<Map<String, Object>>) r.getObjectFromXpath("list"));
			}
			// Page numbers come from the reply; for example, currentPage 2 and pageTotal 3 let one
			// more pull load page 3.
			currentPage = TourOrderDetailActivity.toLong(r.getObjectFromXpath("currentPage")).intValue();
			totalPage = TourOrderDetailActivity.toLong(r.getObjectFromXpath("pageTotal")).intValue();
			adapter.notifyDataSetChanged();
			tour_order_list_empty_tv.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
			// The countdown restarts after each list reply; requestOrderList already removed the
			// previous one.
			handler.postDelayed(runnable, 1000);
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		// A network error also closes both pull states; currentPage is untouched, so a failed
		// REQUEST_MORE can simply be pulled again.
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
		AppMessageUtils.showAlert(mParent, getString(R.string.network_connect_error));
	}
}
