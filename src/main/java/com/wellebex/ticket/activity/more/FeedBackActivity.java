/*
 * Collects a feedback title, content and contact, checks them in order and, for a signed-in user,
 * posts them as JSON to the feedback service; without user data it opens the sign-in screen
 * instead. A click on the submit button leads to checkInput, which is the only caller of
 * sendFeedBack. The request names this activity as its callback target, so the reply lands in the
 * methods marked for HTTP success or error. Success shows a message and closes the screen after a
 * second, while a server rejection or a network error shows an alert and leaves the form open.
 */
package com.wellebex.ticket.activity.more;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.utils.RegexValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
@InjectLayer(R.layout.activity_feedback)
public class FeedBackActivity extends TicketBaseActivity {

	@InjectView
	EditText feedback_title;
	@InjectView
	EditText feedback_content;
	@InjectView
	EditText feedback_contact;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	Button feedback_submit_bt;

	@InjectInit
	private void init() {

		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.title_feedback));
	}

	/**
	 * Only the submit button is bound to this handler; each field is trimmed first, so input made
	 * only of spaces counts as empty.
	 */
	public void click(View view) {

		switch (view.getId()) {
		case R.id.feedback_submit_bt:

			String title = feedback_title.getText().toString().trim();
			String content = feedback_content.getText().toString().trim();
			String contact = feedback_contact.getText().toString().trim();

			checkInput(title, content, contact);

			break;

		default:
			break;
		}
	}

	/**
	 * Stops at the first failing rule and shows one alert for it. The contact passes when either
	 * the email check or the numeric check accepts it, and sending happens only when the
	 * application holds user data.
	 */
	private void checkInput(String title, String content, String contact) {

		if (!StringUtils.isStrNotEmpty(title)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的标题！");
		} else if (!StringUtils.isStrNotEmpty(content)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的内容！");
		} else if (!StringUtils.isStrNotEmpty(contact)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的联系方式");
		} else if (!RegexValidateUtil.isEmail(contact)
				&& !RegexValidateUtil.isNumeric(contact)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的邮箱或QQ号码");
		} else if (MainApplication.getInstance().getUserData() != null) {
			sendFeedBack(title, content, contact);
		} else {
			openActivity(UserSignActivity.class, true);
		}
	}

	private void sendFeedBack(String title, String contentText, String contact) {

		HttpRequestData httpdata = new HttpRequestData();

		// 请求参数reqdata
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();

		// 提建议用户的id + name
		int userId = -1;
		if (MainApplication.getInstance().getUserData() != null) {
			userId = MainApplication.getInstance().getUserData().getUserId();
		}

		String userName = "匿名";
		if (MainApplication.getInstance().getUserData() != null) {
			userName = MainApplication.getInstance().getUserData().getUserName();
		}

		// 来自哪个城市
		String comeFrom = MainApplication.getInstance().getLocationCity();

		// The body nests the feedback fields under content and the shared request fields from
		// HttpRequestData under common; if a put throws, the trace is printed and the request is
		// still sent with the fields added so far.
		try {
			content.put("userId", userId);
			content.put("userName", userName);
			content.put("content", contentText);
			content.put("title", title);
			content.put("contact", contact);
			content.put("comeFrom", comeFrom);

			json.put("content", content);
			json.put("common", httpdata.toJson());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestEntity.sendRequest(this, json, HttpConstant.SERVICE_VER
				+ "/user/addFeedback.htm", this);
	}
	
	@InjectHttpOk
	private void success(ResponseEntity res) {
		if(res == null) {
			return;
		}
		
		// On success the activity closes one second later through a Handler on the calling
		// thread's looper; otherwise the server's message is shown.
		if(res.isSuccessResult()) {
			AppMessageUtils.showInfo(mThis, "意见反馈提交成功！");
			
			// 延迟关闭界面
			Runnable finish = new Runnable() {
				
				public void run() {
					finish();
				}
			};
			new Handler().postDelayed(finish, 1000);
		} else {
			AppMessageUtils.showAlert(mThis,res.getMessage());
		}
		
	}
	
	@InjectHttpErr
	private void failed(ResponseEntity resEntity) {
		
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}

}
