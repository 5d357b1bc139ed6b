/*
 * Changes the account's bound phone in two steps that share one click handler: the code button
 * asks for an SMS code for the typed number, and the submit button sends that number with the
 * entered code. Both steps first require an 11-character number. A code reply starts the resend
 * countdown on the code button; an update reply writes newPhone into the stored user, returns it
 * as "phone" with RESULT_OK and finishes. onDestroy cancels the countdown if one was started.
 */
package com.wellebex.ticket.activity.user;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.constant.UserConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.UserData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改绑定手机号：新手机号 + 短信验证码，成功后以 "phone" 返回新号码
 */
@InjectLayer(R.layout.activity_user_contact_update)
public class UserContactUpdateActivity extends TicketBaseActivity {

	@InjectView
	TextView user_contact_old_phone_tv;
	@InjectView
	EditText user_contact_phone_et, user_contact_code_et;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button user_contact_code_bt, user_contact_submit_bt;

	/**
	 * Number captured at submit time, so edits to the field after submitting do not change what is
	 * saved and returned.
	 */
	private String newPhone;
	/**
	 * Countdown returned by startCodeTimer, kept so onDestroy can cancel it.
	 */
	private CountDownTimer codeTimer;

	@InjectInit
	private void init(@InjectParam("phone") String phone) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_contact_update));
		// The current number is shown only when the caller passed a non-empty "phone" extra.
		if (StringUtils.isStrNotEmpty(phone)) {
			user_contact_old_phone_tv.setText("当前手机号：" + phone);
		}
	}

	public void click(View view) {
		String phone = user_contact_phone_et.getText().toString().trim();
		// Only length is checked here, for both buttons; e.g. 10 characters is rejected before any
		// request is sent.
		if (phone.length() != 11) {
			AppMessageUtils.showAlert(mThis, "请输入正确的手机号");
			return;
		}
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("mobilePhone", phone);
			// Any view other than the code button is handled as submit.
			if (view == user_contact_code_bt) {
				content.put("type", UserConstant.VERIFYCODE_CONTACT_CHANGE);
				send("/user/sendVerifyCode.htm", content, HttpConstant.REQUEST_SUCCESS_VERIFY);
			} else {
				String code = user_contact_code_et.getText().toString().trim();
				if (StringUtils.isStrEmpty(code)) {
					AppMessageUtils.showAlert(mThis, "请输入验证码");
					return;
				}
				// Set before sending so success can store and return exactly the number that was
				// submitted.
				newPhone = phone;
				content.put("verifyCode", code);
				send("/user/updateContact.htm", content, HttpConstant.REQUEST_SUCCESS_CODE_VERIFY);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void send(String path, JSONObject content, int key) {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, path, json);
		// No bean class; success only reads the status and the key.
		config.setHttpConstant(key);
		RequestEntity.sendRequest(config);
	}

	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (!r.isSuccessResult()) {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		} else if (r.getKey() == HttpConstant.REQUEST_SUCCESS_VERIFY) {
			AppMessageUtils.showInfo(mThis, "验证码已发送");
			codeTimer = UserSignActivity.startCodeTimer(user_contact_code_bt);
		} else {
			// Any other success is the update reply: the stored user gets the new phone and is
			// saved back before the result is returned.
			UserData user = MainApplication.getInstance().getUserData();
			user.setMobilePhone(newPhone);
			MainApplication.getInstance().setUserData(user);
			AppMessageUtils.showInfo(mThis, "手机号修改成功");
			Intent intent = new Intent();
			intent.putExtra("phone", newPhone);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}

	@Override
	protected void onDestroy() {
		// Null when no code was ever sent successfully.
		if (codeTimer != null) {
			codeTimer.cancel();
		}
		super.onDestroy();
	}
}
