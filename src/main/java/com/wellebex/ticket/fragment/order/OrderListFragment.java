/*
 * Shows one type of bus-ticket order as a paged list and loads the first page the first time the
 * fragment becomes visible. A pull on the list header reloads page 1, and a pull on the footer
 * appends the next page. Every request goes through requestOrderList, and success or failed reacts
 * by the request type that was set on the config. For types 0 and 1, a handler-driven countdown
 * subtracts one second a second from each order's remaining pay time. EventBus messages from list
 * rows start an order cancel or fetch the order detail needed to open the pay screen.
 */
package com.wellebex.ticket.fragment.order;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.pc.ioc.adapter.LazyAdapter;
import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBefore;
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
import com.wellebex.ticket.activity.order.OrderDetailActivity;
import com.wellebex.ticket.activity.order.OrderListActivity;
import com.wellebex.ticket.activity.order.OrderPayActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.InsuranceData;
import com.wellebex.ticket.object.OrderData;
import com.wellebex.ticket.object.OrderDetailData;
import com.wellebex.ticket.object.OrderListData;
import com.wellebex.ticket.object.OrderListMsg;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.object.TicketDetailData;
import com.wellebex.ticket.utils.DialogUtil;
import com.wellebex.ticket.view.holder.OrderListViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.fragment_order_list)
public class OrderListFragment extends TicketBaseSupportFragment {
	/**
	 * Bundle key for the order type given to getInstance and read back in setUserVisibleHint.
	 */
	private static final String ORDER_TYPE = "order_type";

	/**
	 * Request tags set with setHttpConstant; success and failed compare the returned config key
	 * against these to choose what to do with the reply.
	 */
	private static final int REQUEST_REFRESH = 1;
	private static final int REQUEST_MORE = 2;
	private static final int REQUEST_PAY = 3;
	private static final int REQUEST_CANCEL = 4;

	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	LinearLayout order_list_empty_layout;

	@InjectView(binders = { @InjectBinder(listeners = OnItemClick.class, method = "itemClick") }, down = true, pull = true)
	ListView order_list_lv;
	@InjectView
	RelativeLayout order_list_content_rl;

	private ArrayList<OrderListData> orderListDatas = new ArrayList<OrderListData>();

	private LazyAdapter<?, ?> adapter;

	private boolean mHasLoadedOnce = false;// 是否已经为界面加载过数据

	private boolean shouldRefresh = false;// 控制Fragment  restart 时刷新列表

	/**
	 * One-based page already loaded; load-more raises it before sending and takes it back if that
	 * request fails.
	 */
	private int currentPage = 1;
	private final int pageSize = 20;
	/**
	 * Starts high so load-more is allowed before any reply has set the real pageTotal.
	 */
	private int totalPage = 1000;

	private int type;

	/**
	 * Row index of the order whose pay button was pressed; the REQUEST_PAY reply reads that row's
	 * remaining pay time.
	 */
	private int payPosition;

	/**
	 * Starts from the route, date and time of the pressed row; the REQUEST_PAY reply then adds the
	 * prices and order detail before it is sent to the pay screen.
	 */
	private OrderData mOrderData;

	/**
	 * Message 0 is the one-second countdown tick; when startTimer reports that no order is still
	 * counting, the queued tick is removed and the countdown stops.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				boolean finished = startTimer();
				if (finished) {
					handler.removeCallbacks(runnable);
				}
			}
		}
	};
	/**
	 * Sends a tick and queues itself again 1000 ms later, so the countdown goes on until the
	 * handler removes it.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			handler.sendEmptyMessage(0);
			handler.postDelayed(this, 1000);
		}
	};

	public static OrderListFragment getInstance(int type) {
		OrderListFragment fragment = new OrderListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ORDER_TYPE, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@InjectBefore
	public void initBefore() {
		PullToRefreshManager.getInstance().setPullResource(
				R.anim.loading_top);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Reads the type on every visibility change, so it is set before init tags the adapter and
		// before a request sends queryType.
		type = getArguments().getInt(ORDER_TYPE);
		// Only the first visible call loads data; setHasLoadedOnce(false) lets the next visible
		// call load again.
		if (isVisibleToUser && !mHasLoadedOnce) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// 等待视图注入完成：再排一次，主线程留给注入
					if (order_list_content_rl == null) {
						handler.postDelayed(this, 10);
						return;
					}
					// SECURE_SHOWPROGRESS_VIEW hands order_list_content_rl to the request config, so
					// the view must be injected before this call.
					requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
				}
			});
			// Set right away, not when the posted load runs, so repeated visibility changes queue
			// only one load.
			mHasLoadedOnce = true;
		}
	}

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@InjectInit
	private void init() {
		// The adapter wraps orderListDatas directly, so changes to that list show after
		// notifyDataSetChanged.
		adapter = LazyAdapter.createAdapter(order_list_lv, orderListDatas,
				OrderListViewHolder.class);
		adapter.setTag(type);
		order_list_lv.setAdapter(adapter);
		// Paired with the unregister in onDestroy; onEventMainThread receives row actions only
		// while registered.
		EventBus.getDefault().register(this);
	}

	public void setHasLoadedOnce(boolean hasLoadedOnce) {
		this.mHasLoadedOnce = hasLoadedOnce;
	}
	
	/**
	 * Marks the list for a reload that runs at the next onResume, not right away.
	 */
	public void refreshData() {
		this.shouldRefresh = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(shouldRefresh) {
			requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
			shouldRefresh = false;
		}
	}

	// 获取订单列表
	private void requestOrderList(int requestType, int progressType) {
		// Stops the countdown while a request is in flight; a successful refresh or load-more
		// restarts it for types 0 and 1.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		// A refresh always asks for the first page, whichever page load-more reached.
		if (requestType == REQUEST_REFRESH)
			currentPage = 1;
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData()
					.getUserId());
			// queryType is sent as a string, built from the numeric type.
			content.put("queryType", "" + type);
			content.put("currentPage", currentPage);
			content.put("pageSize", pageSize);
			json.put("content", content);
			// Every request sends this user's page query under content and the HttpRequestData
			// fields under common.
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mParent, progressType,
				"/order/billListByType.htm", json);
		config.setObject(this);
		config.setBeanClass(OrderListData.class);
		config.setHttpConstant(requestType);
		// Only SECURE_SHOWPROGRESS_VIEW attaches the content container. Pull gestures use
		// SECURE_UNSHOWPROGRESS and pass no view.
		if (progressType == RequestConstant.SECURE_SHOWPROGRESS_VIEW)
			config.setView(order_list_content_rl);
		RequestEntity.sendRequest(config);
	}

	/**
	 * Subtracts 1000 ms from each order whose bill state is "0" or "1" and whose remaining time is
	 * above zero, then redraws the list. For example, "3000" becomes "2000", and a row at "0" is
	 * left alone. Returns true only when no row was changed on this tick.
	 */
	private boolean startTimer() {
		boolean allTimerFinished = true;
		for (OrderListData orderListData : orderListDatas) {
			long remainTime = Long.parseLong(orderListData.getPayRemainTime());
			if ((orderListData.getBillState().equals("0") || orderListData
					.getBillState().equals("1")) && remainTime > 0) {
				remainTime -= 1000;
				orderListData.setPayRemainTime("" + remainTime);
				allTimerFinished = false;
			}
		}
		adapter.notifyDataSetChanged();
		return allTimerFinished;
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		// A null reply ends both pull animations so the list does not stay in the loading state.
		if (entity == null) {
			AppMessageUtils.showAlert(getActivity(),
					getString(R.string.service_error));
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
		} else {
			if (entity.isSuccessResult()) {
				// Each successful reply replaces totalPage with the server's pageTotal, which
				// pullToRefresh compares against.
				totalPage = JsonUtils.getInt(JsonUtils.getJson(
						entity.getContentJson(), "content"), "pageTotal");
				int key = entity.getConfig().getKey();
				if (key == REQUEST_REFRESH) {
					ArrayList<OrderListData> arrayList = (ArrayList<OrderListData>) entity
							.getObject();
					// A refresh replaces the whole list; a null result clears it, so the empty
					// layout shows.
					if (arrayList != null) {
						orderListDatas.clear();
						orderListDatas.addAll(arrayList);
						adapter.notifyDataSetChanged();
					} else {
						orderListDatas.clear();
						adapter.notifyDataSetChanged();
					}
					if (orderListDatas.size() == 0)
						order_list_empty_layout.setVisibility(View.VISIBLE);
					else
						order_list_empty_layout.setVisibility(View.GONE);
					// Only types 0 and 1 have a countdown, and only when there are rows to count
					// down.
					if (type <= 1 && orderListDatas.size() > 0) {
						handler.post(runnable);
					}
				} else if (key == REQUEST_MORE) {
					ArrayList<OrderListData> arrayList = (ArrayList<OrderListData>) entity
							.getObject();
					if (arrayList != null) {
						// Load-more appends after the rows already shown; a null result leaves the
						// list as it was.
						orderListDatas.addAll(arrayList);
						adapter.notifyDataSetChanged();
					}
					if (type <= 1 && orderListDatas.size() > 0) {
						handler.post(runnable);
					}
				} else if (key == REQUEST_PAY) {
					OrderDetailData mOrderDetailData = (OrderDetailData) entity
							.getObject();
					if (mOrderDetailData != null) {
						Intent intent = new Intent(mParent,
								OrderPayActivity.class);
						intent.putExtra("billNo",
								mOrderDetailData.getBillNo());
						String halfPrice = "";
						String fullPrice = "";
						List<TicketDetailData> ticketDetailDatas = mOrderDetailData
								.getTicketLists();
						ArrayList<Passenger> mPassengers = new ArrayList<Passenger>();
						ArrayList<InsuranceData> insuranceDatas = new ArrayList<InsuranceData>();
						// One Passenger is made per ticket, marked half when the ticket type is
						// "2". A type "1" ticket sets the full price and any other type sets the
						// half price, so with several tickets of one kind the last fee wins.
						// Insurance is kept only when it has an id.
						for (int i = 0; i < ticketDetailDatas.size(); i++) {
							TicketDetailData ticketDetail = ticketDetailDatas
									.get(i);
							Passenger passenger = new Passenger();
							passenger.setIsHalf(ticketDetail.getTicketType()
									.equals("2"));
							mPassengers.add(passenger);
							if (ticketDetail.getTicketType().equals("1"))
								fullPrice = ticketDetail.getTicketFee();
							else
								halfPrice = ticketDetail.getTicketFee();

							InsuranceData insuranceData = ticketDetail
									.getInsurance();
							if (insuranceData != null
									&& insuranceData.getInsuranceId() != null) {
								insuranceDatas.add(insuranceData);
							}
						}
						mOrderData.setFullPrice(fullPrice);
						mOrderData.setHalfPrice(halfPrice);

						mOrderData.setOrderDetailData(mOrderDetailData);

						intent.putExtra("passengers",
								mPassengers);
						intent.putExtra("orderData", mOrderData);
						intent.putExtra("totalPrice",
								mOrderDetailData.getBillAmount());
						// The remaining time comes from the list row, as counted down locally, and
						// not from the detail reply.
						intent.putExtra(
								"timeRemain",
								Long.parseLong(orderListDatas.get(payPosition)
										.getPayRemainTime()));
						// When the order already used coupons, those are sent with isUsedCoupon 1;
						// otherwise the order's available coupon list is sent.
						if (mOrderDetailData.getHasUsedCouponList() != null
								&& !mOrderDetailData.getHasUsedCouponList()
										.isEmpty()) {
							intent.putExtra("isUsedCoupon", 1);
							intent.putExtra(
									"couponList",
									mOrderDetailData
											.getHasUsedCouponList());
						} else {
							intent.putExtra(
									"couponList",
									mOrderDetailData
											.getCouponList());
						}

						// The insurance extra is added only when at least one ticket had insurance
						// with an id.
						if (!insuranceDatas.isEmpty()) {
							InsuranceData[] insurances = new InsuranceData[insuranceDatas
									.size()];
							intent.putExtra("insurance",
									insuranceDatas.toArray(insurances));
						}
						startActivity(intent);
					}
				} else if (key == REQUEST_CANCEL) {
					currentPage = 1;
					requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
				}
			} else {
				AppMessageUtils.showAlert(getActivity(), entity.getMessage());
				// A failed load-more takes its page back, so the next pull asks for it again.
				if (entity.getConfig().getKey() == REQUEST_MORE)
					currentPage--;
			}
			// Both pull animations are ended whatever the request type, because a single call
			// cannot tell which gesture started it.
			PullToRefreshManager.getInstance().onHeaderRefreshComplete();
			PullToRefreshManager.getInstance().onFooterRefreshComplete();
		}
	}

	/**
	 * Called when the request itself fails; ends both pull animations like success does.
	 */
	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// A failed load-more takes its page back, so the next pull asks for it again.
		if (entity.getConfig().getKey() == REQUEST_MORE)
			currentPage--;
		PullToRefreshManager.getInstance().onHeaderRefreshComplete();
		PullToRefreshManager.getInstance().onFooterRefreshComplete();
	}

	@InjectPullRefresh
	private void pullToRefresh(int type) {
		// Type 1 is a footer pull (load more) and type 2 a header pull (refresh); neither shows a
		// progress view.
		switch (type) {
		case 1:
			// Compares the page before the increment. With currentPage 2 and totalPage 3, 2 < 3,
			// so page 3 is requested. With currentPage 3 and totalPage 3, no request is sent, the
			// footer stops and a no-more notice shows, but currentPage is still raised to 4.
			if (currentPage++ < totalPage)
				requestOrderList(REQUEST_MORE, RequestConstant.SECURE_UNSHOWPROGRESS);
			else {
				PullToRefreshManager.getInstance().onFooterRefreshComplete();
				AppMessageUtils.showInfo(getActivity(), "没有更多了");
			}
			break;
		case 2:
			currentPage = 1;
			requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_UNSHOWPROGRESS);
			break;
		}
	}

	/**
	 * Opens the detail screen for the row at the clicked position, passing that row's
	 * OrderListData.
	 */
	public void itemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
		intent.putExtra("orderData",
				orderListDatas.get(position));
		startActivity(intent);
	}

	/**
	 * Tapping the empty layout retries the first-page load with the progress view.
	 */
	public void click(View v) {
		if (v == order_list_empty_layout) {
			requestOrderList(REQUEST_REFRESH, RequestConstant.SECURE_SHOWPROGRESS_VIEW);
		}
	}

	/**
	 * Ignores messages with position -1 and messages whose msg1 is a different order type, so only
	 * the fragment for that type acts. Before acting, it asks OrderListActivity to reload through
	 * reloadBusTicketAll. Message "refresh" asks for confirmation and then cancels the order.
	 * Message "pay" fetches the order detail for the pay screen.
	 */
	public void onEventMainThread(final OrderListMsg orderListMsg) {
		if (orderListMsg.getPosition() != -1) {
			if (orderListMsg.getMsg1() == type) {
				((OrderListActivity)getActivity()).reloadBusTicketAll();
				if (orderListMsg.getMsg().equals("refresh")) {
					DialogUtil
							.simpleTwoButtonDialog(
									mParent,
									"提示",
									"是否取消订单？",
									"取消订单",
									new DialogUtil.onPositiveClickListener() {
										@Override
										public void click(
												DialogInterface dialog, int which) {
											// Sends the bill number of the message's row with this
											// user's id and name; the REQUEST_CANCEL reply
											// triggers a first-page reload.
											HttpRequestData requestData = new HttpRequestData();
											JSONObject json = new JSONObject();
											JSONObject content = new JSONObject();
											try {
												content.put(
														"billNo",
														orderListDatas
																.get(orderListMsg
																		.getPosition())
																.getBillNo());
												content.put(
														"userId",
														MainApplication
																.getInstance()
																.getUserData()
																.getUserId());
												content.put(
														"userName",
														MainApplication
																.getInstance()
																.getUserData()
																.getUserName());
												json.put("content", content);
												json.put("common", requestData.toJson());
											} catch (JSONException e) {
												e.printStackTrace();
											}
											RequestConfig config = new RequestConfig(
													mParent,
													RequestConstant.SECURE_SHOWPROGRESS,
													"/order/cancelorder.htm", json);
											config.setHttpConstant(REQUEST_CANCEL);
											config.setObject(OrderListFragment.this);
											RequestEntity.sendRequest(config);
										}
									});
				}
				if (orderListMsg.getMsg().equals("pay")) {
					// Stored so the REQUEST_PAY reply can read this row's remaining pay time.
					payPosition = orderListMsg.getPosition();
					// 点击支付按钮后，需要先获取订单信息。
					HttpRequestData requestData = new HttpRequestData();
					JSONObject json = new JSONObject();
					JSONObject content = new JSONObject();
					try {
						content.put("billNo",
								orderListDatas.get(orderListMsg.getPosition())
										.getBillNo());
						json.put("content", content);
						json.put("common", requestData.toJson());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					RequestConfig config = new RequestConfig(mParent,
							RequestConstant.SECURE_SHOWPROGRESS, "/order/billById.htm",
							json);
					// The reply is parsed as OrderDetailData and handled in the REQUEST_PAY branch
					// of success.
					config.setBeanClass(OrderDetailData.class);
					config.setObject(this);
					config.setHttpConstant(REQUEST_PAY);
					RequestEntity.sendRequest(config);
					mOrderData = new OrderData();
					OrderListData data = orderListDatas.get(orderListMsg
							.getPosition());
					mOrderData.setBeginStation(data.getBeginStation());
					mOrderData.setEndStation(data.getEndStation());
					mOrderData.setLeaveDate(data.getLeaveDate());
					mOrderData.setLeaveTime(data.getLeaveTime());
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The countdown stops with the fragment, so it no longer posts every second.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

}
