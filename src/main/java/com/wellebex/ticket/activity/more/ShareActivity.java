/*
 * Shows the invite screen. It prepares the share panel once at init, and on every resume it
 * reloads the signed-in user from the application to decide which views show. A signed-in user
 * sees their promo code and, while getIsInvited is not 1, an input for an inviter code; the screen
 * also asks the server for the invite count. Signed-out users see a prompt to sign in instead.
 * Submitting an inviter code posts it with the user id, stores the returned UserData and runs
 * onResume again so the view reflects the new state. Replies are told apart by the HttpConstant
 * key set on each request.
 */
package com.wellebex.ticket.activity.more;

import android.view.View;
import android.widget.EditText;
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
import com.android.pc.utilsplus.JsonUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.android.pc.utilsplus.StringUtils;
import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.UserData;
import com.wellebex.ticket.utils.ConfigUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享界面。
 * 
 */
@InjectLayer(R.layout.activity_share)
public class ShareActivity extends TicketBaseActivity {

	@InjectView
	LinearLayout my_share_number_layout, share_number_input_layout;

	@InjectView
	ImageView my_share_unsign_img;

	@InjectView
	TextView my_share_number_tv, shared_counts_tv;

	@InjectView
	EditText share_number_input_et;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView share_number_confirm_btn, signin_to_get_share_number_tv;

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout btn_share_layout;

	/**
	 * Configured once in initShare and then used by the share button.
	 */
	private UmengShareUtils umengShareUtils;
	
	/**
	 * Refreshed in initView on each resume and null when signed out. requestRecommendNum is called
	 * only when it is non-null, and requestUpdateInviterPromoCode also needs it set.
	 */
	private UserData user;

	@InjectInit
	private void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, "邀请好友");
		initShare();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs initView on every resume, so returning from sign-in or from a promo code update
		// refreshes the screen and asks for the invite count again.
		initView();
	}

	public void click(View v) 
	{
		// Views are matched by reference to the injected fields, not by id.
		if (v == btn_share_layout) {
			umengShareUtils.openShare();
		} else if (v == signin_to_get_share_number_tv) {
			openActivity(UserSignActivity.class, true);
		} else if (v == share_number_confirm_btn) {
			// The text is sent as typed, whether or not it is empty.
			String promoCode = share_number_input_et.getText().toString();
			requestUpdateInviterPromoCode(promoCode);
		}
	}

	// 初始化微信等分享
	private void initShare() {
		String url = ConfigUtils.getShareUrl();
		String title = ConfigUtils.getShareTitle();
		String content = ConfigUtils.getShareContent();
		umengShareUtils = UmengShareUtils.getInstance();
		umengShareUtils.init(mThis);
		// Content, image, title and target URL are set before the per-platform calls. QQ and
		// Weixin are also passed the share_content_third string.
		umengShareUtils.shareContent(content);
		umengShareUtils.shareImage(R.drawable.icon_logo);
		umengShareUtils.shareTitle(title);
		umengShareUtils.shareTargetUrl(url);
		umengShareUtils.shareAppWebSite(url);
		umengShareUtils.shareQQ(
				getResources().getString(R.string.share_content_third), null,
				null, null, null);
		umengShareUtils.shareQZone();
		umengShareUtils.shareSina();
		umengShareUtils.shareWeixin(
				getResources().getString(R.string.share_content_third), null,
				null, null, null);
		umengShareUtils.shareWXCircle();
		umengShareUtils.shareTencentWb();
		umengShareUtils.shareSMS();
		umengShareUtils.shareEmail();
		// Called after all the platform calls, with EMAIL, QZONE, SMS and TENCENT.
		umengShareUtils.removePlatform(SHARE_MEDIA.EMAIL, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SMS, SHARE_MEDIA.TENCENT);
	}

	// 修改推荐码
	private void requestUpdateInviterPromoCode(String promoCode) {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			content.put("userId", user.getUserId());
			content.put("promoCode", promoCode);
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_SHOWPROGRESS,
				"/user/updateInviterPromoCode.htm", json);
		// The reply is parsed as UserData, which success then stores as the application's user.
		config.setBeanClass(UserData.class);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SHARE_PROMOCODE);
		RequestEntity.sendRequest(config);
	}

	// 推荐人数
	private void requestRecommendNum() {
		HttpRequestData requestData = new HttpRequestData();
		JSONObject content = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			content.put("userId", user.getUserId());
			json.put("content", content);
			json.put("common", requestData.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_UNSHOWPROGRESS,
				"/user/getRecommendNum.htm", json);
		// No bean class is set, so success reads recommendNum from the raw content JSON.
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SHARE_COUNTS);
		RequestEntity.sendRequest(config);
	}

	private void initView() {
		user = MainApplication.getInstance().getUserData();
		if (user != null) {
			my_share_number_layout.setVisibility(View.VISIBLE);
			shared_counts_tv.setVisibility(View.VISIBLE);
			my_share_unsign_img.setVisibility(View.INVISIBLE);
			signin_to_get_share_number_tv.setVisibility(View.INVISIBLE);
			// 被邀请过则不能修改
			if (user.getIsInvited() == 1) {
				share_number_input_layout.setVisibility(View.INVISIBLE);
			} else {
				share_number_input_layout.setVisibility(View.VISIBLE);
			}
			// An empty or missing promo code shows a placeholder text instead.
			if (StringUtils.isStrNotEmpty(user.getPromoCode())) {
				my_share_number_tv.setText(user.getPromoCode());
			} else {
				my_share_number_tv.setText("暂无推荐码");
			}
			// 请求人数
			requestRecommendNum();
		} else {
			share_number_input_layout.setVisibility(View.INVISIBLE);
			my_share_number_layout.setVisibility(View.INVISIBLE);
			shared_counts_tv.setVisibility(View.INVISIBLE);
			my_share_unsign_img.setVisibility(View.VISIBLE);
			signin_to_get_share_number_tv.setVisibility(View.VISIBLE);
		}
	}

	@InjectHttpOk
	private void success(ResponseEntity entity) {
		if (entity != null) {
			if (entity.isSuccessResult()) {
				int key = entity.getConfig().getKey();
				if (key == HttpConstant.REQUEST_SUCCESS_SHARE_PROMOCODE) {
					UserData userData = (UserData) entity.getObject();
					MainApplication.getInstance().setUserData(userData);
					MessageUtils.showMessage(mThis, "您已被成功邀请！");
					// Runs onResume again so initView picks up the stored user. For example, if
					// isInvited comes back as 1 the input hides, and the count is requested once
					// more.
					onResume();
				} else if (key == HttpConstant.REQUEST_SUCCESS_SHARE_COUNTS) {
					JSONObject json = JsonUtils.getJson(
							entity.getContentJson(),
							"content");
					// Reads recommendNum under "content" in the reply; a count of 3 shows as
					// "已邀请3人".
					int counts = JsonUtils.getInt(json, "recommendNum");
					shared_counts_tv.setText("已邀请" + counts + "人");
				}
			} else {
				// An unsuccessful result shows the server's message for either request. A null
				// entity is ignored.
				AppMessageUtils.showAlert(mThis, entity.getMessage());
			}
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity entity) {
		// Every failed request, whether the count or the code update, shows the same network error
		// alert.
		AppMessageUtils.showAlert(mThis,
				getString(R.string.network_connect_error));
	}
}
