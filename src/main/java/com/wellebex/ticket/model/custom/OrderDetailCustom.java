/*
 * Shows one bus-ticket order from a caller-supplied map of views and reacts to taps on them. Data
 * arrives through success: the order-detail key stores the OrderDetailData, fills every section in
 * initData and sets up the promotion image, while the cancel key posts a status-change event and
 * asks for the detail again. Requests go out through the DetailViewModel given to setViewModel, so
 * it has to be set before any request is made. Most tap handlers read mOrderDetailData, so they
 * depend on a detail having arrived. The share image slides in and out through two view
 * animations, and their progress is reported by getIsAnimation and getAnimationStatus.
 */
package com.wellebex.ticket.model.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.DecimalFormatUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.coupon.CouponWebViewActivity;
import com.wellebex.ticket.activity.customer.CustomerServiceCenterActivity;
import com.wellebex.ticket.activity.order.OrderPayActivity;
import com.wellebex.ticket.activity.order.OrderScanCodeActivity;
import com.wellebex.ticket.activity.refunds.RefundsActivity;
import com.wellebex.ticket.activity.station.StationMapActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.InitializeData;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.constant.ContextConstant;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.model.DetailViewModel;
import com.wellebex.ticket.object.ActShareData;
import com.wellebex.ticket.object.ActivityDetailData;
import com.wellebex.ticket.object.BusInfo;
import com.wellebex.ticket.object.BusTicketInfoData;
import com.wellebex.ticket.object.InsuranceData;
import com.wellebex.ticket.object.OrderData;
import com.wellebex.ticket.object.OrderDetailData;
import com.wellebex.ticket.object.OrderListData;
import com.wellebex.ticket.object.OrderStatusChangeMsg;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.object.TicketDetailData;
import com.wellebex.ticket.utils.BusTicketInfoWrapperUtils;
import com.wellebex.ticket.utils.ColorPhrase;
import com.wellebex.ticket.utils.CommonUtils;
import com.wellebex.ticket.utils.DialogUtil;
import com.wellebex.ticket.utils.TimeCountDownUtils;
import com.wellebex.ticket.view.dialog.CustomDialog;
import com.wellebex.ticket.view.dialog.CustomDialogStyle;
import com.wellebex.ticket.view.dialog.SweetDialog;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides BaseCustom's success callback and serves as the click listener for the ten views
 * registered in the constructor; other listeners are attached inline as data arrives.
 */
public class OrderDetailCustom extends BaseCustom implements View.OnClickListener {

	/**
	 * The activity is the context for every intent, dialog, resource lookup and Picasso load in
	 * this class.
	 */
	private Activity mThis;
	private DetailViewModel detailViewModel;

	private TextView order_detail_bill_no_tv;
	private TextView order_detail_total_price_tv;
	private ImageView order_detail_total_price_iv;
	private TextView order_detail_total_price_title;
	private TextView order_detail_ticketor_mobile_tv;
	private TextView order_detail_ticketor_name_tv;
	private TextView order_detail_station_mobile_tv;
	private TextView order_detail_station_address_tv;
	private TextView order_detail_station_name_tv;
	private TextView ticket_detail_bill_no_tv;
	private TextView ticket_detail_ticket_password_tv;
	private TextView ticket_detail_ticket_tip_tv;
	private TextView order_detail_ticket_create_time_tv;
	private TextView ticket_detail_barrier_tv;
	private TextView ticket_detail_barcode_tv;
	private LinearLayout order_detail_price_ll;
	private ImageButton order_detail_call_phone_ib;
	private RelativeLayout order_detail_total_price_rl;
	private RelativeLayout ticket_detail_get_ticket_info_rl;
	private RelativeLayout order_detail_refunds_info_rl;
	private RelativeLayout ticket_detail_barcode_rl;
	private ImageButton order_detail_station_address_ib;
	private Button order_detail_cancel_bt;
	private Button order_detail_pay_bt;
	private Button order_detail_refund_bt;
	private TextView order_detail_customer_service_tv;
	private RelativeLayout order_detail_mask1_transparent_rl;
	private RelativeLayout order_detail_mask2_transparent_rl;
	private ImageView order_detail_mask_iv;
	private RelativeLayout order_detail_mask_root_rl;
	private TextView order_detail_can_cancel_ticket_tv;
	/**
	 * Rebuilt in initData with one entry per ticket that has insurance with an id; handed to the
	 * pay screen as an array.
	 */
	private ArrayList<InsuranceData> insuranceDatas = new ArrayList<InsuranceData>();
	private TextView order_detail_refunds_status;
	private TextView order_detail_refunds_detail_btn;
	/**
	 * Holds one Passenger per ticket with only the half-fare flag set; cleared and refilled on
	 * each detail arrival.
	 */
	private ArrayList<Passenger> mPassengers = new ArrayList<Passenger>();
	/**
	 * The same object is mutated on every refresh: stations and dates come from the list data,
	 * prices and the detail from initData.
	 */
	private OrderData mOrderData = new OrderData();
	/**
	 * Started with the remaining pay time when the order is payable; its remaining time is later
	 * passed to the pay screen.
	 */
	private TimeCountDownUtils.TimeCountDownPrepare countDownPrepare;
	/**
	 * Stays null until the first order-detail response; the call, map, pay, refund and barcode
	 * handlers dereference it.
	 */
	private OrderDetailData mOrderDetailData;
	/**
	 * Shared by both rule dialogs; each dismiss listener reads this field, so it closes whichever
	 * dialog was created last.
	 */
	private CustomDialog dialog;
	/**
	 * Assigned only in initShare, which always runs just before openShare in the share branch.
	 */
	private UmengShareUtils umengShareUtils;
	private ImageView order_detail_share_coupon_iv;
	private OrderListData mOrderListData;
	/**
	 * True from the start of either share-image animation until its end callback.
	 */
	private boolean isAnimation = false;
	/**
	 * Starts as "in_finished" and takes "is_animation" while a slide runs, then "in_finished" or
	 * "out_finished" when it ends.
	 */
	private String status = "in_finished";
	/**
	 * Sum of insurance amounts across tickets, recomputed in initData and taken off the bill
	 * amount in the refund dialog.
	 */
	private BigDecimal insuranceTotalAmount = BigDecimal.ZERO;

	/**
	 * Each view is looked up by its string key and cast to its widget type; a key with no view, or
	 * a view of another type, makes the constructor throw when the listeners are attached.
	 */
	public OrderDetailCustom(Activity context, Map<String, View> viewMap, OrderListData orderListData,
							 TimeCountDownUtils.TimeCountDownPrepare prepare) {
		this.mThis = context;
		this.mOrderListData = orderListData;
		this.countDownPrepare = prepare;

		this.order_detail_bill_no_tv = (TextView) viewMap.get("order_detail_bill_no_tv");
		this.order_detail_total_price_tv = (TextView) viewMap.get("order_detail_total_price_tv");
		this.order_detail_total_price_title = (TextView) viewMap.get("order_detail_total_price_title");
		this.order_detail_ticketor_mobile_tv = (TextView) viewMap.get("order_detail_ticketor_mobile_tv");
		this.order_detail_ticketor_name_tv = (TextView) viewMap.get("order_detail_ticketor_name_tv");
		this.order_detail_station_mobile_tv = (TextView) viewMap.get("order_detail_station_mobile_tv");
		this.order_detail_station_address_tv = (TextView) viewMap.get("order_detail_station_address_tv");
		this.order_detail_station_name_tv = (TextView) viewMap.get("order_detail_station_name_tv");
		this.ticket_detail_bill_no_tv = (TextView) viewMap.get("ticket_detail_bill_no_tv");
		this.ticket_detail_ticket_password_tv = (TextView) viewMap.get("ticket_detail_ticket_password_tv");
		this.ticket_detail_ticket_tip_tv = (TextView) viewMap.get("ticket_detail_ticket_tip_tv");
		this.order_detail_ticket_create_time_tv = (TextView) viewMap.get("order_detail_ticket_create_time_tv");
		this.ticket_detail_barrier_tv = (TextView) viewMap.get("ticket_detail_barrier_tv");
		this.ticket_detail_barcode_tv = (TextView) viewMap.get("ticket_detail_barcode_tv");
		this.order_detail_price_ll = (LinearLayout) viewMap.get("order_detail_price_ll");
		this.order_detail_total_price_rl = (RelativeLayout) viewMap.get("order_detail_total_price_rl");
		this.ticket_detail_get_ticket_info_rl = (RelativeLayout) viewMap.get("ticket_detail_get_ticket_info_rl");
		this.order_detail_refunds_info_rl = (RelativeLayout) viewMap.get("order_detail_refunds_info_rl");
		this.ticket_detail_barcode_rl = (RelativeLayout) viewMap.get("ticket_detail_barcode_rl");
		this.order_detail_mask1_transparent_rl = (RelativeLayout) viewMap.get("order_detail_mask1_transparent_rl");
		this.order_detail_mask2_transparent_rl = (RelativeLayout) viewMap.get("order_detail_mask2_transparent_rl");
		this.order_detail_mask_root_rl = (RelativeLayout) viewMap.get("order_detail_mask_root_rl");
		this.order_detail_total_price_iv = (ImageView) viewMap.get("order_detail_total_price_iv");
		this.order_detail_cancel_bt = (Button) viewMap.get("order_detail_cancel_bt");
		this.order_detail_pay_bt = (Button) viewMap.get("order_detail_pay_bt");
		this.order_detail_refund_bt = (Button) viewMap.get("order_detail_refund_bt");
		this.order_detail_station_address_ib = (ImageButton) viewMap.get("order_detail_station_address_ib");
		this.order_detail_call_phone_ib = (ImageButton) viewMap.get("order_detail_call_phone_ib");
		this.order_detail_customer_service_tv = (TextView) viewMap.get("order_detail_customer_service_tv");
		this.order_detail_mask_iv = (ImageView) viewMap.get("order_detail_mask_iv");
		this.order_detail_share_coupon_iv = (ImageView) viewMap.get("order_detail_share_coupon_iv");
		this.order_detail_can_cancel_ticket_tv = (TextView) viewMap.get("order_detail_can_cancel_ticket_tv");
		this.order_detail_refunds_status = (TextView) viewMap.get("order_detail_refunds_status");
		this.order_detail_refunds_detail_btn = (TextView) viewMap.get("order_detail_refunds_detail_btn");

		order_detail_total_price_rl.setOnClickListener(this);
		order_detail_station_address_ib.setOnClickListener(this);
		order_detail_call_phone_ib.setOnClickListener(this);
		order_detail_pay_bt.setOnClickListener(this);
		order_detail_cancel_bt.setOnClickListener(this);
		order_detail_refund_bt.setOnClickListener(this);
		order_detail_customer_service_tv.setOnClickListener(this);
		order_detail_mask_iv.setOnClickListener(this);
		ticket_detail_barcode_tv.setOnClickListener(this);
		order_detail_can_cancel_ticket_tv.setOnClickListener(this);

	}

	/**
	 * Both requestBillDetail and requestCancelOrder send through this model, so it must be set
	 * before either runs.
	 */
	public void setViewModel(DetailViewModel model) {
		detailViewModel = model;
	}

	/**
	 * Lets the caller see whether a share-image slide is still running.
	 */
	public boolean getIsAnimation() {
		return isAnimation;
	}

	/**
	 * Returns one of the three status strings set by the animation callbacks.
	 */
	public String getAnimationStatus() {
		return status;
	}

	/**
	 * Slides the share image out; it stops being clickable once the slide ends.
	 */
	public void setDogAnimation_out() {
		DogAnimation_out(order_detail_share_coupon_iv);
	}

	/**
	 * Slides the share image back in; it is clickable again once the slide ends.
	 */
	public void setDogAnimation_in() {
		DogAnimation_in(order_detail_share_coupon_iv);
	}

	/**
	 * Dispatches on the key carried by the response's request config.
	 */
	@Override
	public void success(ResponseEntity entity) {
		int key = entity.getConfig().getKey();

		switch (key) {
			// The cases match the keys given to setHttpConstant by requestBillDetail and
			// requestCancelOrder. Other keys are ignored.
			case HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL:
				// The object is an OrderDetailData because requestBillDetail registered that bean
				// class for this key.
				mOrderDetailData = (OrderDetailData) entity.getObject();
				if (mOrderDetailData != null) {
					initData();
					// When the activity flag is false or the index URL is empty, the share image's
					// visibility and listener are left as they were.
					if(mOrderDetailData.getIsActivity()) {   //判断是否显示活动，根据是否显示活动设置不同的显示图片
						ActivityDetailData activityDetail = mOrderDetailData.getActivityDetail();
						if(activityDetail != null && StringUtils.isStrNotEmpty(activityDetail.getActIndexUrl())) {
							// Copied into finals so the click listener below can read them after
							// this method returns.
							final String type = activityDetail.getType();
							final String url = activityDetail.getActIndexUrl();
							final String subject = activityDetail.getSubject();
							final String actDsc = activityDetail.getActDesc();
							final String appActFace = activityDetail.getAppActFace();
							final ActShareData shareData = activityDetail.getActShare();
							if (StringUtils.isStrEmpty(appActFace)) {       //判断是否显示活动图片，否：显示默认的图片
								// With no custom face, type "1" and "2" each pick a bundled
								// drawable; any other type loads nothing, but the view is still
								// made visible below.
								if ("1".equals(type)) {
									// resize plus centerInside scales the image to fit inside 500
									// by 300 pixels while keeping its aspect ratio.
									Picasso.with(mThis).load(R.drawable.order_detail_share_red_imgbtn).resize(500, 300).centerInside().into(order_detail_share_coupon_iv);
								} else if ("2".equals(type)) {
									Picasso.with(mThis).load(R.drawable.order_detail_take_red_imgbtn).resize(500, 300).centerInside().into(order_detail_share_coupon_iv);
								}
							} else {
								Picasso.with(mThis).load(appActFace).resize(500, 300).centerInside().into(order_detail_share_coupon_iv);
							}

							order_detail_share_coupon_iv.setVisibility(View.VISIBLE);
							// A new listener replaces the previous one on every detail arrival, so
							// it always uses the latest activity data.
							order_detail_share_coupon_iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if ("1".equals(type)) {    //type为1：打开分享
										if (shareData != null) {
											String actShareTitle = shareData.getActShareTitle();
											String actShareContentDes = shareData.getActShareContentDes();
											String actShareAfter = shareData.getActShareAfter();

											// Each empty share field falls back to the activity's
											// own value; for example, an empty share title becomes
											// the subject, and an empty share image becomes the
											// face URL.
											if (StringUtils.isStrEmpty(actShareAfter)) {
												actShareAfter = appActFace;
											}
											if (StringUtils.isStrEmpty(actShareTitle)) {
												actShareTitle = subject;
											}
											if (StringUtils.isStrEmpty(actShareContentDes)) {
												actShareContentDes = actDsc;
											}
											initShare(actShareAfter, actShareTitle, actShareContentDes, url);
										} else {
											initShare(appActFace, subject, actDsc, url);
										}
										// umengShareUtils is set by the initShare call just above,
										// in both branches.
										umengShareUtils.openShare();
									} else {      //点击图片跳转到H5
										if (StringUtils.isStrNotEmpty(url)) {
											Intent intent = new Intent();
											intent.setClass(mThis, CouponWebViewActivity.class);
											intent.putExtra("data", url);
											mThis.startActivity(intent);
										}
									}
								}
							});
						}
					}
				}
				break;
			case HttpConstant.REQUEST_SUCCESS_ORDER_CANCEL:
				// Shows a toast reading roughly "payment cancellation succeeded".
				Toast.makeText(mThis, "支付取消成功", Toast.LENGTH_SHORT).show();
				// Tells other EventBus subscribers that the ticket status has changed.
				EventBus.getDefault().post(new OrderStatusChangeMsg().setBusTicketStatusChanged(true));
				// After a successful cancel, the detail is fetched again so buttons and state are
				// rebuilt by the order detail case.
				requestBillDetail();
				break;
		}
	}

	/**
	 * Needs a non-null mOrderDetailData, which success checks, and it reads getBusInfo without a
	 * null check, so bus info must be present.
	 */
	private void initData() {
		// The screen title is the order's state text.
		Navigation.setTitle(mThis, mOrderDetailData.getBillStateValue());

		order_detail_bill_no_tv.setText("订  单  号   " + mOrderDetailData.getBillNo());

		// The Func maps the order's BusInfo to the ticket-info data and overwrites its sale count
		// with the order's ticket count before invokeData runs.
		BusTicketInfoWrapperUtils.with(mThis).changeData(new BusTicketInfoWrapperUtils.Func<BusInfo, BusTicketInfoData>() {
			@Override
			public BusTicketInfoData call(BusInfo businfo) {
				BusTicketInfoData data = businfo.toInfoData();
				data.setSaleNum(mOrderDetailData.getTicketCount());
				return data;
			}
		}, mOrderDetailData.getBusInfo()).invokeData();

		order_detail_station_name_tv.setText(mOrderDetailData.getBusInfo().getDepotName());
		order_detail_total_price_tv.setText("￥" + mOrderDetailData.getBillAmount());

		order_detail_station_address_tv.setText("车站地址   " + mOrderDetailData.getBusInfo().getDepotAddress());
		order_detail_station_mobile_tv.setText(mOrderDetailData.getBusInfo().getDepotPhone());

		// The phone number is shown in the form returned by CommonUtils.setSecurePhoneNumber.
		order_detail_ticketor_mobile_tv.setText(CommonUtils.setSecurePhoneNumber(mOrderDetailData.getPhone()));
		order_detail_ticketor_name_tv.setText(mOrderDetailData.getTicketOwner());
		order_detail_ticket_create_time_tv.setText("购票时间   " + mOrderDetailData.getBillCreateDate());
		// Concatenating with "" forces the CharSequence overload of setText, so a number is shown
		// as text rather than looked up as a resource id.
		ticket_detail_ticket_tip_tv.setText("" + mOrderDetailData.getTicketCount());

		// Hidden by default and shown again only when both the fetch number and the password are
		// present.
		ticket_detail_get_ticket_info_rl.setVisibility(View.GONE);

		// Pay and cancel always share one visibility, both driven by canPay.
		order_detail_pay_bt.setVisibility(mOrderDetailData.getCanPay() ? View.VISIBLE : View.GONE);
		order_detail_cancel_bt.setVisibility(mOrderDetailData.getCanPay() ? View.VISIBLE : View.GONE);
		order_detail_refund_bt.setVisibility(mOrderDetailData.getCanReturnTicket() ? View.VISIBLE : View.GONE);

		if (mOrderDetailData.getCanPay()) {
			ticket_detail_get_ticket_info_rl.setVisibility(View.GONE);
			// The remaining time arrives as a string; a null or non-numeric value throws
			// NumberFormatException here.
			long time = Long.parseLong(mOrderDetailData.getPayRemainTime());
			// Hands pay and cancel to the countdown as the views to hide, then starts it with the
			// remaining time.
			countDownPrepare.setShouldHideView(
					order_detail_pay_bt,
					order_detail_cancel_bt
			).setTimeMillisInFuture(time).startTimeCount();
			order_detail_total_price_title.setText(mThis.getResources().getString(R.string.order_pay_total_price));
		} else {
			// Stops or hides the countdown when the order can no longer be paid.
			countDownPrepare.hide();
		}

		// The label only changes text; its tap opens the ticket rule dialog in onClick either way.
		if (mOrderDetailData.getCanCancelTicket()) {
			order_detail_can_cancel_ticket_tv.setText(mThis.getResources().getString(R.string.station_can_refunds));
		} else {
			order_detail_can_cancel_ticket_tv.setText(mThis.getResources().getString(R.string.station_cannot_refunds));
		}

		// Both the fetch number and the password must be non-empty before the pickup section
		// appears.
		if (StringUtils.isStrNotEmpty(mOrderDetailData.getFetchTicketNo())
				&& StringUtils.isStrNotEmpty(mOrderDetailData.getBillPassword())) {
			order_detail_total_price_title.setText(mThis.getResources().getString(R.string.order_pay_total_price));
			ticket_detail_get_ticket_info_rl.setVisibility(View.VISIBLE);
			ticket_detail_bill_no_tv.setText(mOrderDetailData.getFetchTicketNo());
			String billPassword = mOrderDetailData.getBillPassword();
			// Several passwords separated by commas are shown one per line; for example, "123,456"
			// is displayed as "123" above "456".
			billPassword = billPassword.replaceAll(",", "\n");
			ticket_detail_ticket_password_tv.setText(billPassword);

			// When the bus does not use the barcode flag, the mask and barcode row keep their
			// earlier visibility.
			if (mOrderDetailData.getBusInfo().getIsDbarcode()) {

				// The guide mask appears only until the user dismisses it; dismissing it in
				// onClick sets the application flag read here.
				if (!MainApplication.getInstance().isLoadedOrderDetail()) {
					// Posting waits until the barcode row has been laid out, so getTop and
					// getHeight return measured values instead of zero.
					ticket_detail_barcode_rl.post(new Runnable() {
						@Override
						public void run() {
							order_detail_mask_root_rl.setAnimation(AnimationUtils.loadAnimation(mThis, R.anim.fade_in));
							order_detail_mask_root_rl.setVisibility(View.VISIBLE);

							// The first band is as tall as the space above the barcode row and the
							// second matches the row's height, so the mask's bands line up with
							// the barcode.
							ViewGroup.LayoutParams lp = order_detail_mask1_transparent_rl.getLayoutParams();
							int height = ticket_detail_barcode_rl.getTop();
							lp.height = height;
							order_detail_mask1_transparent_rl.setLayoutParams(lp);


							ViewGroup.LayoutParams lp1 = order_detail_mask2_transparent_rl.getLayoutParams();
							lp1.height = ticket_detail_barcode_rl.getHeight();
							order_detail_mask2_transparent_rl.setLayoutParams(lp1);
						}
					});
				}

				ticket_detail_barcode_rl.setVisibility(View.VISIBLE);
				ticket_detail_barrier_tv.setText(mOrderDetailData.getCheckGate());
			}
		} else {
			// With no fetch information, both the guide mask and the barcode row are hidden.
			order_detail_mask_root_rl.setVisibility(View.GONE);
			ticket_detail_barcode_rl.setVisibility(View.GONE);
		}

		// Hidden first so that a refresh of an order that is no longer refunded does not keep the
		// row.
		order_detail_refunds_info_rl.setVisibility(View.GONE);
		if (mOrderDetailData.isRefundSuccess()) {
			order_detail_refunds_info_rl.setVisibility(View.VISIBLE);
			order_detail_refunds_status.setText(mOrderDetailData.getBillStateValue());
			order_detail_refunds_detail_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is shown before its views are looked up and filled.
					SweetDialog sweetDialog = new SweetDialog(mThis, R.layout.dialog_refunds_detail);
					sweetDialog.setCancelable(true);
					sweetDialog.setCanceledOnTouchOutside(true);
					sweetDialog.show();

					LinearLayout refundsMessageLayout = (LinearLayout) sweetDialog.findViewById(R.id.refunds_message_layout);
					TextView refundsMessage = (TextView) sweetDialog.findViewById(R.id.refunds_message);
					TextView refundsTotalPriceTv = (TextView) sweetDialog.findViewById(R.id.refunds_total_price);
					TextView refunds_charge = (TextView) sweetDialog.findViewById(R.id.refunds_charge);
					TextView refunds_coupon = (TextView) sweetDialog.findViewById(R.id.refunds_coupon);
					TextView refunds_amount = (TextView) sweetDialog.findViewById(R.id.refunds_amount);

					// The message block is hidden when the refund message is empty.
					if (StringUtils.isStrNotEmpty(mOrderDetailData.getRefundMessage())) {
						refundsMessage.setText(mOrderDetailData.getRefundMessage());
					} else {
						refundsMessageLayout.setVisibility(View.GONE);
					}

					// The displayed total equals the bill amount minus insurance plus the coupon;
					// for example, a bill of 50 with insurance of 3 and a coupon of 5 gives 47,
					// then 52.
					String billFullAmount = mOrderDetailData.getBillAmount();
					// BigDecimal.compareTo returns -1, 0 or 1, so this subtracts only when the
					// insurance total is above zero; insuranceTotalAmount was set by the loop
					// below before any tap could arrive.
					if(insuranceTotalAmount.compareTo(BigDecimal.ZERO) == 1) {
						billFullAmount = DecimalFormatUtils.decimalStringSubtract(mOrderDetailData.getBillAmount(), insuranceTotalAmount.toString());
					}

					// Starts at "0", and only the first used coupon counts.
					String couponAmount= "0";
					if(mOrderDetailData.getHasUsedCouponList() != null && !mOrderDetailData.getHasUsedCouponList().isEmpty()) {
						refunds_coupon.setText("- ￥" + mOrderDetailData.getHasUsedCouponList().get(0).getActCouponDetail().getCouponAmount());
						couponAmount = mOrderDetailData.getHasUsedCouponList().get(0).getActCouponDetail().getCouponAmount();
					}
					// An empty coupon amount skips the addition, leaving the amount without
					// insurance.
					if(StringUtils.isStrNotEmpty(couponAmount)) {
						billFullAmount = DecimalFormatUtils.decimalStringAdd(billFullAmount, couponAmount);
					}
					refundsTotalPriceTv.setText("￥" + StringUtils.decimalKillZeroFormat(billFullAmount));

					// When there is no refund charge, the charge text keeps whatever the dialog
					// layout defines.
					if (StringUtils.isStrNotEmpty(mOrderDetailData.getRefundCharge())) {
						refunds_charge.setText("- ￥" + StringUtils.decimalKillZeroFormat(mOrderDetailData.getRefundCharge()));
					}
					refunds_amount.setText("￥" + StringUtils.decimalKillZeroFormat(mOrderDetailData.getRefundAmount()));
				}
			});
		}

		// Rows, passengers, insurance and its total are reset first because the order detail can arrive
		// more than once, for example after a cancel. Without the reset, entries would pile up.
		order_detail_price_ll.removeAllViews();
		// Stations and dates come from the list entry that opened this screen, not from the detail
		// response.
		mOrderData.setBeginStation(mOrderListData.getBeginStation());
		mOrderData.setEndStation(mOrderListData.getEndStation());
		mOrderData.setLeaveDate(mOrderListData.getLeaveDate());
		mOrderData.setLeaveTime(mOrderListData.getLeaveTime());
		mOrderData.setOrderDetailData(mOrderDetailData);

		// Each loop pass overwrites these, so the last ticket of each kind wins; type "1" fills
		// fullPrice and every other type fills halfPrice. For types 1, 2, 1 with fees 40, 20, 42,
		// the result is full 42 and half 20.
		String halfPrice = "";
		String fullPrice = "";
		List<TicketDetailData> passengers = mOrderDetailData.getTicketLists();
		mPassengers.clear();
		insuranceDatas.clear();
		insuranceTotalAmount = BigDecimal.ZERO;
		for (int i = 0; i < passengers.size(); i++) {
			TicketDetailData p = passengers.get(i);
			Passenger pa = new Passenger();
			// Only type "2" counts as half fare; a null ticket type throws here.
			pa.setIsHalf(p.getTicketType().equals("2"));
			mPassengers.add(pa);

			if (p.getTicketType().equals("1")) {
				fullPrice = p.getTicketFee();
			} else {
				halfPrice = p.getTicketFee();
			}

			// Each row is inflated with no parent and added to the price list below.
			View v = View.inflate(mThis, R.layout.item_order_detail_passenger, null);
			TextView name = (TextView) v.findViewById(R.id.item_order_detail_name_tv);
			TextView idCard = (TextView) v.findViewById(R.id.item_order_detail_idcard_tv);
			// This local shadows the animation status field for the rest of the loop body, so that
			// field is not touched here.
			TextView status = (TextView) v.findViewById(R.id.item_order_detail_status_tv);
			TextView price = (TextView) v.findViewById(R.id.item_order_detail_price_tv);
			TextView priceType = (TextView) v.findViewById(R.id.item_order_detail_price_type_tv);
			TextView insuranceAmount = (TextView) v.findViewById(R.id.item_order_detail_insurance);
			LinearLayout insuranceLl = (LinearLayout) v.findViewById(R.id.item_order_detail_insurance_ll);
			TextView insuranceId = (TextView) v.findViewById(R.id.item_order_detail_insurance_id_tv);
			TextView insuranceStatus = (TextView) v.findViewById(R.id.item_order_detail_insurance_status_tv);

			ImageView insuranceRule = (ImageView) v.findViewById(R.id.item_order_detail_insurance_rule);

			TextView indexTv = (TextView) v.findViewById(R.id.index_tv);
			// The row index is shown one-based.
			indexTv.setText("" + (i + 1));

			insuranceRule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialogStyle style = new CustomDialogStyle(v.getContext().getResources().getString(R.string.insurance_role_title),
							v.getContext().getResources().getString(R.string.insurance_role)
					);
					style.setConfirmText(v.getContext().getResources().getString(R.string.insurance_role_confirm));
					style.setType(CustomDialogStyle.FULL);
					style.setContentType(CustomDialogStyle.HTMLTEXT);
					// Stored in the field so that the confirm listener can dismiss it.
					dialog = new CustomDialog(v.getContext(), style, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
						}
					}, null);
					dialog.show();
				}
			});

			name.setText(p.getPassenger());
			// The id type label is followed by the number in the form returned by
			// CommonUtils.setSecureIDNumber.
			idCard.setText(p.getIdTypeValue() + " " + CommonUtils.setSecureIDNumber(p.getIdCode()));
			status.setText(p.getTicketStatusValue());
			price.setText("￥" + p.getTicketFee());
			priceType.setText(p.getTicketTypeValue());

			InsuranceData d = p.getInsurance();

			// The insurance block is shown only when the ticket has insurance with a non-null id;
			// otherwise the whole block is hidden.
			if (d != null && d.getInsuranceId() != null) {
				insuranceAmount.setText("￥" + d.getInsuranceAmount());
				if(StringUtils.isStrNotEmpty(d.getInsurancePolicyNo())) {
					// ColorPhrase colors the part inside the braces, here the policy number,
					// purple-blue.
					CharSequence c = ColorPhrase.from("保单号 {" + d.getInsurancePolicyNo() + "}")
							.innerColor(ContextCompat.getColor(mThis, R.color.purple_blue))
							.format();
					insuranceId.setText(c);
				} else {
					insuranceId.setVisibility(View.GONE);
				}

				if(StringUtils.isStrNotEmpty(d.getInsuranceStateValue())) {
					insuranceStatus.setText(d.getInsuranceStateValue());
				} else {
					insuranceStatus.setVisibility(View.GONE);
				}

				// An amount that is not a valid decimal makes new BigDecimal throw
				// NumberFormatException.
				if(StringUtils.isStrNotEmpty(d.getInsuranceAmount())) {
					insuranceTotalAmount = insuranceTotalAmount.add(new BigDecimal(d.getInsuranceAmount()));
				}
				// The insurance is collected even when its amount is empty, so the pay screen
				// still receives it.
				insuranceDatas.add(d);
			} else {
				insuranceLl.setVisibility(View.GONE);
			}
			order_detail_price_ll.addView(v);

			// A 1-pixel full-width divider goes between rows but not after the last, so three
			// passengers give five children.
			if (i < passengers.size() - 1) {
				RelativeLayout lineBreak = new RelativeLayout(mThis);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 1
				);
				lineBreak.setBackgroundColor(ContextCompat.getColor(mThis, R.color.gray_bg));
				order_detail_price_ll.addView(lineBreak, lp);
			}

		}

		// With a used coupon, the total becomes a styled phrase: the braced coupon note is 15sp
		// converted to pixels and white, and the rest is orange.
		if(mOrderDetailData.getHasUsedCouponList() != null && !mOrderDetailData.getHasUsedCouponList().isEmpty()) {
			CharSequence c = ColorPhrase.from(
					"￥" + mOrderDetailData.getBillAmount() + " {(红包抵扣" +mOrderDetailData.getHasUsedCouponList().get(0).getActCouponDetail().getCouponAmount() + "元)}")
					.innerSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, mThis.getResources().getDisplayMetrics()))
					.innerColor(ContextCompat.getColor(mThis, R.color.white_bg))
					.outerColor(ContextCompat.getColor(mThis, R.color.orange_text))
					.format();
			order_detail_total_price_tv.setText(c);
		}

		mOrderData.setHalfPrice(halfPrice);
		mOrderData.setFullPrice(fullPrice);
	}

	/**
	 * Asks for the detail of the order from the list entry; the key set here routes the response
	 * to the order-detail case of success.
	 */
	private void requestBillDetail() {
		JSONObject content = getRequestContent(mOrderListData.getBillNo());

		// The bean class lets the response be parsed into the OrderDetailData that success casts.
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW,
				"/order/billById.htm", content);
		config.setBeanClass(OrderDetailData.class);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL);
		detailViewModel.requestDetail(config);
	}

	/**
	 * Unlike the detail request, the body also carries the user name, and no bean class is set
	 * because success only uses this key.
	 */
	private void requestCancelOrder() {
		JSONObject content = new JSONObject();
		try {
			content.put("billNo", mOrderListData.getBillNo());
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("userName", MainApplication.getInstance().getUserData().getUserName());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS,
				"/order/cancelorder.htm", content);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_CANCEL);
		detailViewModel.requestDetail(config);

	}

	/**
	 * Builds the bill number and user id body; it reads the application's user data without a null
	 * check.
	 */
	private JSONObject getRequestContent(String billNo) {
		JSONObject content = new JSONObject();
		try {
			content.put("billNo", billNo);
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * Sends no request itself: it packs the refund input and opens the refund screen through
	 * InitializeData.
	 */
	private void requestRefundOrder() {
		JSONObject json = new JSONObject();
		JSONArray ticketList = new JSONArray();
		JSONArray passengerList = new JSONArray();
		try {
			json.put("billNo", mOrderDetailData.getBillNo());
			List<TicketDetailData> datas = mOrderDetailData.getTicketLists();
			// ticketList and passengerList are parallel, with one entry per ticket in the same
			// order; ticketType carries the display value rather than the code.
			for (TicketDetailData data : datas) {
				JSONObject ticket = new JSONObject();
				JSONObject passenger = new JSONObject();
				ticket.put("ticketId", data.getTicketId());
				passenger.put("ticketType", data.getTicketTypeValue());
				passenger.put("passenger", data.getPassenger());
				passenger.put("ticketFee", data.getTicketFee());
				ticketList.put(ticket);
				passengerList.put(passenger);
			}
			json.put("ticketList", ticketList);
			json.put("passengerList", passengerList);
			json.put("context", ContextConstant.CONTEXT_TICKET_ORDERDETAIL);
			json.put("billCreateDate", mOrderDetailData.getBillCreateDate());

			// The screen opens inside the try block, so a JSON failure prints the trace and does
			// not navigate.
			Intent intent = new Intent(mThis, RefundsActivity.class);
			new InitializeData(intent, json);
			mThis.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches the passenger price list between shown and hidden at once and flips the arrow icon
	 * to match.
	 */
	private void startAnimation() {
		if(order_detail_price_ll.getVisibility() == View.VISIBLE) {
			order_detail_price_ll.setVisibility(View.GONE);
			order_detail_total_price_iv.setImageResource(R.drawable.icon_order_expand_down);
		} else {
			order_detail_price_ll.setVisibility(View.VISIBLE);
			order_detail_total_price_iv.setImageResource(R.drawable.icon_order_expand_up);
		}
	}

	private void goCallPhone(String phone) {
		// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
		Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mThis.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields filled in the constructor.
		if (v == order_detail_total_price_rl) {
			startAnimation();
		} else if (v == order_detail_call_phone_ib) {
			goCallPhone(mOrderDetailData.getBusInfo().getDepotPhone());
		} else if (v == order_detail_station_address_ib) {
			Intent intent = new Intent(mThis, StationMapActivity.class);
			String longitude = mOrderDetailData.getBusInfo().getLongitude();
			String latitude = mOrderDetailData.getBusInfo().getLatitude();
			// Both coordinates must be non-empty; otherwise an alert reading roughly "failed to
			// get location info" is shown and the map does not open.
			if(StringUtils.isStrNotEmpty(longitude)&&StringUtils.isStrNotEmpty(latitude)
					){
				// Float.valueOf throws NumberFormatException if a coordinate is not numeric.
				intent.putExtra("longitude", Float.valueOf(longitude));
				intent.putExtra("latitude", Float.valueOf(latitude));
			}else{
				AppMessageUtils.showAlert(mThis,"获取定位信息失败");
				return;
			}

			mThis.startActivity(intent);
		} else if (v == order_detail_pay_bt) {
			Intent intent = new Intent(mThis, OrderPayActivity.class);
			intent.putExtra("billNo", mOrderListData.getBillNo());
			// Passes the order object, the half-fare passenger list and the countdown's remaining
			// time, so the pay screen continues the same deadline.
			intent.putExtra("orderData", mOrderData);
			intent.putExtra("passengers", mPassengers);

			intent.putExtra("totalPrice", mOrderDetailData.getBillAmount());
			intent.putExtra("timeRemain",countDownPrepare.getTimeRemain());

			// isUsedCoupon is set only when a coupon was already applied; in that case the used
			// list is sent, and otherwise the list of available coupons.
			if(mOrderDetailData.getHasUsedCouponList() != null && !mOrderDetailData.getHasUsedCouponList().isEmpty()) {
				intent.putExtra("isUsedCoupon", 1);
				intent.putExtra("couponList", mOrderDetailData.getHasUsedCouponList());
			} else {
				intent.putExtra("couponList", mOrderDetailData.getCouponList());
			}

			// The insurance extra is added only when at least one ticket had insurance.
			if(!insuranceDatas.isEmpty()) {
				InsuranceData[] d = new InsuranceData[insuranceDatas.size()];
				intent.putExtra("insurance", insuranceDatas.toArray(d));
			}

			mThis.startActivity(intent);

		} else if (v == order_detail_cancel_bt) {
			// Asks for confirmation first; only the positive button sends the cancel request.
			DialogUtil.simpleTwoButtonDialog(
					mThis,
					"提示", "是否取消订单？", "取消订单",
					new DialogUtil.onPositiveClickListener() {
						@Override
						public void click(DialogInterface dialog, int which) {
							requestCancelOrder();
						}
					});
		} else if (v == order_detail_refund_bt) {
			requestRefundOrder();
		} else if (v == order_detail_customer_service_tv) {
			mThis.startActivity(new Intent(mThis, CustomerServiceCenterActivity.class));
		} else if (v == order_detail_mask_iv
				) {
			// Fades the guide out and records in the application that it was seen, so initData
			// skips it next time.
			order_detail_mask_root_rl.setAnimation(AnimationUtils.loadAnimation(mThis, R.anim.fade_out));
			order_detail_mask_root_rl.setVisibility(View.GONE);
			MainApplication.getInstance().setLoadedOrderDetail();
		} else if (v == ticket_detail_barcode_tv) {
			Intent intent = new Intent(mThis, OrderScanCodeActivity.class);
			// Passes the full ticket list and the bill number to the scan screen.
			intent.putExtra("data", mOrderDetailData.getTicketLists());
			intent.putExtra("billNo", mOrderDetailData.getBillNo());
			mThis.startActivity(intent);
		} else if (v == order_detail_can_cancel_ticket_tv) {

			// Shows the ticket rule as HTML in a dialog; unlike the insurance dialog, it sets
			// neither the full type nor a confirm text.
			CustomDialogStyle style = new CustomDialogStyle(mThis.getResources().getString(R.string.ticket_role_title),
					mThis.getResources().getString(R.string.ticket_role)
			);
			style.setContentType(CustomDialogStyle.HTMLTEXT);
			dialog = new CustomDialog(mThis, style, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			}, null);
			dialog.show();
		}

	}

	/**
	 * Sets up the shared UmengShareUtils instance for the activity; an empty image URL falls back
	 * to the launcher icon.
	 */
	private void initShare(String appActFace, String title, String actDsc, String appActLinkUrl) {

		umengShareUtils = UmengShareUtils.getInstance();
		umengShareUtils.init(mThis);

		if (StringUtils.isStrNotEmpty(appActFace)) {
			umengShareUtils.shareImage(appActFace);
		} else {
			umengShareUtils.shareImage(R.drawable.ic_launcher);
		}

		umengShareUtils.shareTitle(title);
		umengShareUtils.shareContent(actDsc);
		umengShareUtils.shareTargetUrl(appActLinkUrl);
		umengShareUtils.shareAppWebSite(appActLinkUrl);

		umengShareUtils.shareQQ();
		// The Sina text is the description followed directly by the link.
		umengShareUtils.shareSina(actDsc + appActLinkUrl, appActFace, appActLinkUrl, appActLinkUrl, title);

		umengShareUtils.shareWeixin();
		umengShareUtils.shareWXCircle();

		// These four platforms are removed from the share panel.
		umengShareUtils.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE, SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT);

	}

	/**
	 * setFillAfter keeps the view at the animation's end position; the callbacks update
	 * isAnimation and status for the caller.
	 */
	public void DogAnimation_in(View view) {
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.coupon_orderdetail_anim_in);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				status = "is_animation";
				isAnimation = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimation = false;
				status = "in_finished";
				// Taps are accepted again once the image has slid back in.
				order_detail_share_coupon_iv.setClickable(true);
			} // animation finished
		});
		view.startAnimation(animation);
	}

	/**
	 * Mirrors DogAnimation_in with the outgoing animation resource.
	 */
	public void DogAnimation_out(View view) {
		Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.coupon_orderdetail_anim_out);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				status = "is_animation";
				isAnimation =true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimation = false;
				status = "out_finished";
				// A view animation moves only what is drawn and not the tap area, so clicks are
				// turned off to stop taps on the image's old bounds.
				order_detail_share_coupon_iv.setClickable(false);
			} // animation finished
		});
		view.startAnimation(animation);
	}
}
