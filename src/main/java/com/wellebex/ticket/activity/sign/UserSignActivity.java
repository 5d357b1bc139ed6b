/*
 * Handles sign-in and sign-up on two switchable panels of one screen. click checks the fields for
 * the pressed button and passes a content object to send, which wraps it with the common block and
 * tags the request with a key. The injected success callback tells the replies apart: the
 * verification key starts a countdown on the code button, and any success that carries UserData
 * stores the user, announces the sign-in and closes the screen. codeTimer keeps the running
 * countdown so onDestroy can cancel it.
 */
package com.wellebex.ticket.activity.sign;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.constant.ResponseConstant;
import com.wellebex.ticket.constant.UserConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.UserData;
import com.wellebex.ticket.push.PushControlSystem;
import com.wellebex.ticket.utils.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录 / 注册
 */
@InjectLayer(R.layout.activity_user_sign)
public class UserSignActivity extends TicketBaseActivity {

	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView user_sign_in_tab_tv, user_sign_up_tab_tv;
	@InjectView
	LinearLayout user_sign_in_ll, user_sign_up_ll;
	// 登录
	@InjectView
	EditText user_sign_account_et, user_sign_password_et;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button user_sign_in_bt;
	// 注册
	@InjectView
	EditText user_sign_up_phone_et, user_sign_up_code_et, user_sign_up_password_et;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button user_sign_up_code_bt, user_sign_up_bt;

	/**
	 * Set only when a code request succeeds; onDestroy cancels it so no ticks reach the button
	 * after the screen is gone.
	 */
	private CountDownTimer codeTimer;

	@InjectInit
	public void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getString(R.string.screens_title_sign));
		// The screen always opens on the sign-in panel.
		showTab(true);
	}

	public void click(View view) {
		if (view == user_sign_in_tab_tv) {
			showTab(true);
		} else if (view == user_sign_up_tab_tv) {
			showTab(false);
		} else if (view == user_sign_in_bt) {
			// The account is trimmed but the password is not, so spaces in a password are sent as
			// typed.
			String account = user_sign_account_et.getText().toString().trim();
			String password = user_sign_password_et.getText().toString();
			// Checks run in order. The first one that fails shows an alert, and nothing is sent.
			if (StringUtils.isStrEmpty(account)) {
				AppMessageUtils.showAlert(mThis, "请输入手机号");
			} else if (StringUtils.isStrEmpty(password)) {
				AppMessageUtils.showAlert(mThis, "请输入密码");
			} else {
				JSONObject content = new JSONObject();
				try {
					content.put("account", account);
					content.put("password", password);
					content.put("signinType", UserConstant.USER_SIGNIN_BYACCOUNT);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				send("/user/login.htm", content, HttpConstant.REQUEST_SUCCESS_SIGNIN);
			}
		} else if (view == user_sign_up_code_bt) {
			String phone = user_sign_up_phone_et.getText().toString().trim();
			// Only the length is checked, so any trimmed text of exactly 11 characters passes.
			if (phone.length() != 11) {
				AppMessageUtils.showAlert(mThis, "请输入正确的手机号");
			} else {
				JSONObject content = new JSONObject();
				try {
					content.put("mobilePhone", phone);
					content.put("type", UserConstant.VERIFYCODE_USER_SIGNUP);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				send("/user/sendVerifyCode.htm", content, HttpConstant.REQUEST_SUCCESS_VERIFY);
			}
		} else if (view == user_sign_up_bt) {
			String phone = user_sign_up_phone_et.getText().toString().trim();
			String code = user_sign_up_code_et.getText().toString().trim();
			String password = user_sign_up_password_et.getText().toString();
			if (phone.length() != 11) {
				AppMessageUtils.showAlert(mThis, "请输入正确的手机号");
			} else if (StringUtils.isStrEmpty(code)) {
				AppMessageUtils.showAlert(mThis, "请输入验证码");
			} else if (password.length() < 6) {
				AppMessageUtils.showAlert(mThis, "密码至少6位");
			} else {
				JSONObject content = new JSONObject();
				try {
					content.put("mobilePhone", phone);
					content.put("verifyCode", code);
					content.put("password", password);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				send("/user/register.htm", content, HttpConstant.REQUEST_SUCCESS_SIGNUP);
			}
		}
	}

	/**
	 * Exactly one panel is visible, and each tab's selected state follows its panel.
	 */
	private void showTab(boolean signIn) {
		user_sign_in_ll.setVisibility(signIn ? View.VISIBLE : View.GONE);
		user_sign_up_ll.setVisibility(signIn ? View.GONE : View.VISIBLE);
		user_sign_in_tab_tv.setSelected(signIn);
		user_sign_up_tab_tv.setSelected(!signIn);
	}

	/**
	 * The key comes back through ResponseEntity.getKey in success. All three requests parse their
	 * reply as UserData.
	 */
	private void send(String path, JSONObject content, int key) {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, path, json);
		config.setBeanClass(UserData.class);
		config.setHttpConstant(key);
		RequestEntity.sendRequest(config);
	}

	/**
	 * 验证码60秒后可重新获取（修改手机号界面同样使用）
	 */
	public static CountDownTimer startCodeTimer(final Button codeButton) {
		// Disabled for the whole countdown, and only onFinish enables it again. Each one-second
		// tick shows whole seconds left by integer division, so 42500 ms shows "42秒". The started
		// timer is returned, and the caller must keep it to cancel it.
		codeButton.setEnabled(false);
		return new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				codeButton.setText(millisUntilFinished / 1000 + "秒");
			}

			@Override
			public void onFinish() {
				codeButton.setEnabled(true);
				codeButton.setText(R.string.screens_get_code);
			}
		}.start();
	}

	@InjectHttpOk
	private void success(ResponseEntity r) {
		// Branch order: null reply, then server error message, then the verification key, then a
		// UserData payload. A successful reply that matches none of these does nothing.
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (!r.isSuccessResult()) {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		} else if (r.getKey() == HttpConstant.REQUEST_SUCCESS_VERIFY) {
			AppMessageUtils.showInfo(mThis, "验证码已发送");
			codeTimer = startCodeTimer(user_sign_up_code_bt);
		} else if (r.getObject() instanceof UserData) {
			// 登录或注册成功：保存用户，通知各界面，推送上线
			MainApplication.getInstance().setUserData((UserData) r.getObject());
			// The sign-in is sent to the other screens before finish closes this one.
			ResponseUtils.sendResponeData(mThis, ResponseConstant.RESPONSE_SIGN_IN, null);
			PushControlSystem.sendOnlineBroadcast(mThis);
			finish();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}

	@Override
	protected void onDestroy() {
		// codeTimer is null if no code request ever succeeded.
		if (codeTimer != null) {
			codeTimer.cancel();
		}
		super.onDestroy();
	}
}
