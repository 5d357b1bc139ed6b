/*
 * Shows a payment-confirmation screen for the order passed in at launch, then asks the server
 * whether a promotion follows the payment. init stores the injected order, total price and bill
 * number, fills the summary views, and sends a request tagged with
 * REQUEST_SUCCESS_ACTIVITY_BY_TYPE. The @InjectHttpOk callback matches that key. When the reply
 * carries an activity page URL, it shows a clickable image. For share-type activities the image
 * builds a share panel through initShare and opens it; other types open the URL in a web view. The
 * check-order button opens the order detail screen, keyed only by the bill number.
 */
package com.wellebex.ticket.activity.order;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.coupon.CouponWebViewActivity;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.CouponActivityConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.object.ActShareData;
import com.wellebex.ticket.object.ActivityDetailData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.OrderData;
import com.wellebex.ticket.object.OrderListData;
import com.wellebex.ticket.utils.ConfigUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_order_pay_success)
public class OrderPaySuccessActivity extends TicketBaseActivity {

	/**
	 * Set in init before initData runs, and initData dereferences it without a check, so the
	 * launch must supply a non-null orderData.
	 */
	private OrderData mOrderData;
	private String totalPrice;
	/**
	 * Only the bill number is forwarded to the order detail screen; the rest of the order stays on
	 * this screen.
	 */
	private String billNo;
	
	@InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
	Button order_pay_success_check_order_bt;   //查看订单

	@InjectView
	TextView order_pay_success_create_time_tv;  //支付时间

	@InjectView
	TextView order_pay_success_price_tv;  //支付总价

	@InjectView
	TextView order_pay_success_station_tv;  //车站

	@InjectView
	TextView order_pay_success_start_time_tv;  //发车时间

	@InjectView
	TextView order_pay_success_busid_tv;       //班次编号

	@InjectView
	ImageView order_pay_success_activity_iv;   //支付完成活动图标
	
	private UmengShareUtils umengShareUtils;
	/**
	 * success compares the reply's config key with this value to recognise the promotion response.
	 */
	private int REQUEST_SUCCESS_ACTIVITY_BY_TYPE = 1; //支付成功活动请求标志
	
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	
	@InjectInit
	private void init(@InjectParam("orderData") OrderData orderData,
			@InjectParam("totalPrice") String totalPrice, @InjectParam("billNo") String billNo) {
		// initData runs before the request, so the summary is filled whether or not the server
		// answers.
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.title_pay_success));
		mOrderData = orderData;
		this.totalPrice = totalPrice;
		this.billNo = billNo;
		initData();
		requestActivityAfterOrderPay();
	}

	private void initData() {
		// The payment time shown is the device clock when the screen initialises, not a time taken
		// from the order.
		order_pay_success_create_time_tv.setText("支付时间："
				+ format.format(new Date()));
		// The price is shown exactly as passed, with the currency character appended and no number
		// formatting.
		order_pay_success_price_tv.setText(totalPrice + "元");
		order_pay_success_station_tv.setText(mOrderData.getBeginStation() + "-"
				+ mOrderData.getEndStation());
		order_pay_success_start_time_tv.setText(mOrderData.getLeaveDate() + " "
				+ mOrderData.getLeaveTime());
		order_pay_success_busid_tv.setText(mOrderData.getBusId());

	}

	public void click(View v) {
		if (v == order_pay_success_check_order_bt) {
			
			// The analytics event id is read from configuration under this key, not hard-coded.
			MobclickAgent
			.onEvent(
					mThis,
					ConfigUtils
							.getConfigValue("OrderPaySuccessActivity_order_pay_success_check_order_bt"));
			
			// The detail screen receives a fresh OrderListData holding only the bill number.
			OrderListData data =new OrderListData();
			data.setBillNo(billNo);
			Intent intent = new Intent(mThis,OrderDetailActivity.class);
			intent.putExtra("orderData", data);
			startActivity(intent);
		}
	}
	
	/**
	 * 请求购票之后是否有运营活动推荐的请求
	 */
	private void requestActivityAfterOrderPay() {
		// The body is {"content": {}, "common": ...}; content stays empty. A JSONException is only
		// printed, and the request is still sent.
		HttpRequestData requestData = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(this,
				RequestConstant.SECURE_UNSHOWPROGRESS, "/act/activityAfterOrderPay.htm",
				json);
		// The reply is parsed into ActivityDetailData, and the request is bound to this activity,
		// whose @InjectHttpOk method handles it.
		config.setBeanClass(ActivityDetailData.class);
		config.setObject(this);
		config.setHttpConstant(REQUEST_SUCCESS_ACTIVITY_BY_TYPE);
		RequestEntity.sendRequest(config);
	}
	
	/**
	 * 结果响应
	 */
	@InjectHttpOk
	private void success(ResponseEntity ent) {
		if (ent == null) {
			return;
		}
		int key = ent.getConfig().getKey();
		if (key == REQUEST_SUCCESS_ACTIVITY_BY_TYPE) {
			final ActivityDetailData data = (ActivityDetailData) ent
					.getObject();  //活动对象
		// Without an activity index URL nothing is changed, so the image keeps whatever visibility
		// the layout gives it.
		if (data != null && StringUtils.isStrNotEmpty(data.getActIndexUrl())) {   //有活动的页面时
			
			final String type = data.getType();
			final String url = data.getActIndexUrl();
			final String subject = data.getSubject();
			final String actDsc = data.getActDesc();
			final String appActFace = data.getAppActFace();
			final ActShareData shareData = data.getActShare();
			// With no server image, a bundled drawable is picked by type. For any type other than
			// share or take, nothing is loaded, but the view is still made visible and clickable
			// below.
			if (StringUtils.isStrEmpty(appActFace)) {
				// 分享类型
				if (CouponActivityConstant.ACT_SHARE.equals(type)) {
					// resize(500, 300) with centerInside scales the image to fit within 500x300
					// while keeping its aspect ratio.
					Picasso.with(this)
							.load(R.drawable.order_detail_share_red_imgbtn)
							.resize(500, 300).centerInside()
							.into(order_pay_success_activity_iv);
					// 领取
				} else if (CouponActivityConstant.ACT_TAKE.equals(type)) {
					Picasso.with(this)
							.load(R.drawable.order_detail_take_red_imgbtn)
							.resize(500, 300).centerInside()
							.into(order_pay_success_activity_iv);
				}
			} else {
				Picasso.with(this).load(appActFace).resize(500, 300).centerInside()
				.into(order_pay_success_activity_iv);	
			}
			
			order_pay_success_activity_iv.setVisibility(View.VISIBLE);

			order_pay_success_activity_iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Each share field falls back to its activity counterpart. The image falls
					// back to appActFace, the title to subject, and the description to actDsc. For
					// example, an empty share title with a non-empty actShareAfter gives subject
					// as the title and actShareAfter as the image.
					if (CouponActivityConstant.ACT_SHARE.equals(type)) {
						if (shareData != null) {
							String actShareTitle = shareData.getActShareTitle();
							String actShareContentDes = shareData
									.getActShareContentDes();
							String actShareAfter = shareData.getActShareAfter();
							if (StringUtils.isStrEmpty(actShareAfter)) {
								actShareAfter = appActFace;
							}

							if (StringUtils.isStrEmpty(actShareTitle)) {
								actShareTitle = subject;
							}
							if (StringUtils
									.isStrEmpty(actShareContentDes)) {
								actShareContentDes = actDsc;
							}

							initShare(actShareAfter, actShareTitle,
									actShareContentDes, url);
						} else {
							initShare(appActFace, subject, actDsc, url);
						}

					// openShare must follow initShare, because umengShareUtils is first assigned
					// there.
					umengShareUtils.openShare();	
						
					} else if (StringUtils.isStrNotEmpty(url)) {
						Intent intent = new Intent();
						intent.setClass(OrderPaySuccessActivity.this,
								CouponWebViewActivity.class);
						intent.putExtra("data", url);
						startActivity(intent);
					}
				}
			});
			
		}
		}
	}
	/**
	 * 初始化分享组建
	 * 
	 */
	private void initShare(String appActFace, String title, String actDsc,
			String url) {
		// The share helper comes from getInstance and is reconfigured on every click, so the last
		// activity's values win.
		umengShareUtils = UmengShareUtils.getInstance();
		umengShareUtils.init(mThis);
		// With no image URL, the app launcher icon is shared instead.
		if (StringUtils.isStrNotEmpty(appActFace)) {
			umengShareUtils.shareImage(appActFace);
		} else {
			umengShareUtils.shareImage(R.drawable.ic_launcher);
		}
		umengShareUtils.shareTitle(title);
		// 设置微信/朋友圈的内容
		umengShareUtils.shareContent(actDsc);
		// 设置微信/朋友圈的跳转连接
		umengShareUtils.shareTargetUrl(url);
		umengShareUtils.shareAppWebSite(url);
		umengShareUtils.shareQQ();
		// 设置新浪微博的分享内容
		umengShareUtils.shareSina(actDsc + url, appActFace, url, url, title);
		umengShareUtils.shareWeixin();
		umengShareUtils.shareWXCircle();
		// Email, QZone, SMS and Tencent are removed from the share panel.
		umengShareUtils.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT);
	}
}
