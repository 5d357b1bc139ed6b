/*
 * Changes the signed-in user's password and then signs them out. The "保存" navigation button runs
 * check, which validates the three fields and sends the old and new passwords. A successful change
 * sets RESULT_SUCCESS and sends a sign-out request. Any sign-out response, whether success, server
 * rejection or network failure, clears the global user data, calls
 * ResponseUtils.sendResponeSignoutData and PushControlSystem.SSLClientDisconnect, and finishes.
 * The two requests share the success and failed callbacks and are told apart by key: 1 for the
 * password change, HttpConstant.REQUEST_SUCCESS_SIGNOUT for sign-out.
 */
package com.wellebex.ticket.activity.user;

import android.view.View;
import android.widget.EditText;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.constant.ResultConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.TicketListData;
import com.wellebex.ticket.object.UserData;
import com.wellebex.ticket.push.PushControlSystem;
import com.wellebex.ticket.utils.ResponseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
@InjectLayer(R.layout.activity_user_password_change)
public class UserPasswordChangeActivity extends TicketBaseActivity{
	
	/**
	 * Taken from the global user data at init, or a new UserData when none exists, so
	 * requestSavePassword always has an object to read userId from.
	 */
	private UserData mUserData;
	
	// 旧密码
	@InjectView
	EditText user_password_old;
	// 新密码
	@InjectView
	EditText user_password_new;
	// 新密码确认
	@InjectView
	EditText user_password_confirm;

	@InjectInit
	public void init() {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, this.getResources().getString(R.string.title_password_change));
		Navigation.registerOther(mThis, "保存", savePasswordListener);
		if (MainApplication.getInstance().getUserData() != null) {
			mUserData = MainApplication.getInstance().getUserData();
		} else {
			mUserData = new UserData();
		}
	}

	private View.OnClickListener savePasswordListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			check();
		}
	};

	private void check() {
		String oldPassword = user_password_old.getText().toString();
		String newPassword = user_password_new.getText().toString();
		String confirmPassword = user_password_confirm.getText().toString();

		// Checks run in order, and only the first failure is reported. The new and confirmed
		// passwords must match exactly, because String.equals compares them with no trimming or
		// case folding.
		if (!StringUtils.isStrNotEmpty(oldPassword)) {
			AppMessageUtils.showAlert(mThis, "请输入旧密码");
		} else if (!StringUtils.isStrNotEmpty(newPassword)) {
			AppMessageUtils.showAlert(mThis, "请输入新密码");
		} else if (!StringUtils.isStrNotEmpty(confirmPassword)) {
			AppMessageUtils.showAlert(mThis, "请确认密码");
		} else if (!newPassword.equals(confirmPassword)) {
			AppMessageUtils.showAlert(mThis, "两次密码输入不同，请重新确认密码");
		} else {
			// 保存
			requestSavePassword(oldPassword, newPassword);
		}
	}
	
	private void requestSavePassword(String oldPassword, String newPassword) {
		HttpRequestData data = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", mUserData.getUserId());
			content.put("oldPassword", oldPassword);
			content.put("newPassword", newPassword);
			json.put("content", content);
			json.put("common", data.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/updateUserPwd.htm", json);
		config.setBeanClass(TicketListData.class);
		// 设定http请求方式的常量标记key
		config.setHttpConstant(1);
		RequestEntity.sendRequest(config);
	}
	
	/**
	 * 登出请求
	 */
	public void requestSignout()
	{
		HttpRequestData data = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// Reads the user ID straight from the global user data, not from mUserData.
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			json.put("content", content);
			json.put("common", data.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_SHOWPROGRESS,
				"/user/loginOut.htm", json);
		config.setBeanClass(TicketListData.class);
		// 设定http请求方式的常量标记key
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNOUT);
		RequestEntity.sendRequest(config);
	}
	
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (r.isSuccessResult()) {
			int key = r.getConfig().getKey();
			// After a successful change the screen stays open until the sign-out response arrives.
			if (key == 1) {
				AppMessageUtils.showInfo(mThis, "密码修改成功,请重新登录");
				setResult(ResultConstant.RESULT_SUCCESS);//密码修改成功
				requestSignout();
			}
			// A separate if rather than else-if, but the keys differ, so only one branch runs per
			// response.
			if(key==HttpConstant.REQUEST_SUCCESS_SIGNOUT)//登出
			{
				MainApplication.getInstance().clearUserData();
				ResponseUtils.sendResponeSignoutData(mThis, null);
				PushControlSystem.SSLClientDisconnect(mThis);
				finish();
			}
		} 
		else 
		{
			// Even when the server rejects sign-out, local user data is cleared, so the user ends
			// up signed out locally.
			int key = r.getConfig().getKey();
			if(key==HttpConstant.REQUEST_SUCCESS_SIGNOUT)//登出
			{
				MainApplication.getInstance().clearUserData();
				ResponseUtils.sendResponeSignoutData(mThis, null);
				PushControlSystem.SSLClientDisconnect(mThis);
				finish();
			}
			else AppMessageUtils.showAlert(mThis, r.getMessage());
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		
		// For a network failure on sign-out the local sign-out steps still run. A failed password
		// change only shows the generic network alert.
		int key = r.getConfig().getKey();
		if(key==HttpConstant.REQUEST_SUCCESS_SIGNOUT)//登出
		{
			MainApplication.getInstance().clearUserData();
			ResponseUtils.sendResponeSignoutData(mThis, null);
			PushControlSystem.SSLClientDisconnect(mThis);
			finish();
		}
		else
		{
			AppMessageUtils.showAlert(mThis,getString(R.string.network_connect_error));
		}

	}
	
}
