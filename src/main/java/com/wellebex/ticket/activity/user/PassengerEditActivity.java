/*
 * Edits or adds a saved passenger. initForm fills the fields from the given passenger, or leaves
 * them empty to add one, hooks the Save action to save, and requests the ID type dictionary. The
 * dictionary reply fills idTypes and shows the name of the current idType; tapping the type field
 * opens a chooser, or requests the dictionary again if it is still empty. save validates the
 * fields and posts to the add or update path, and a success reply returns the server's passenger
 * under "passenger" with RESULT_OK and finishes.
 */
package com.wellebex.ticket.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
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
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.DictionaryConstant;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.constant.UserConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.DictionaryData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.utils.RegexValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑乘车人；添加乘车人沿用本界面。保存成功后以 "passenger" 返回服务器给出的乘车人
 */
@InjectLayer(R.layout.activity_passenger_edit)
public class PassengerEditActivity extends TicketBaseActivity {

	@InjectView
	EditText passenger_edit_name_et, passenger_edit_idcode_et, passenger_edit_mobile_et;
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView passenger_edit_idtype_tv;

	/**
	 * Passenger being edited; null means add mode, which also picks the title, omits friendId and
	 * selects the add path.
	 */
	private Passenger passenger;
	// 证件类型（字典 ID_TYPE），默认身份证
	private String idType = String.valueOf(UserConstant.CERT_TYPE_IDCARD);
	/**
	 * Filled by the dictionary reply; stays empty until then, which click checks before opening
	 * the chooser.
	 */
	private List<DictionaryData> idTypes = new ArrayList<DictionaryData>();

	@InjectInit
	private void init(@InjectParam("passenger") Passenger passenger) {
		// 子类有各自的初始化
		if (getClass() != PassengerEditActivity.class) {
			return;
		}
		initForm(passenger);
	}

	/**
	 * @param passenger 为空时添加新乘车人
	 */
	protected void initForm(Passenger passenger) {
		this.passenger = passenger;
		Navigation.setBack(mThis);
		// The title follows the mode: add when passenger is null, edit otherwise.
		Navigation.setTitle(mThis, getString(passenger == null ? R.string.screens_title_passenger_add
				: R.string.screens_title_passenger_edit));
		Navigation.registerOther(mThis, "保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		if (passenger != null) {
			passenger_edit_name_et.setText(passenger.getName());
			passenger_edit_idcode_et.setText(passenger.getIdCode());
			passenger_edit_mobile_et.setText(passenger.getMobilePhone());
			// An empty idType on the passenger keeps the ID-card default, so the ID-card check in
			// save still applies.
			if (StringUtils.isStrNotEmpty(passenger.getIdType())) {
				idType = passenger.getIdType();
			}
			passenger_edit_idtype_tv.setText(passenger.getIdTypeValue());
		}
		requestIdTypes();
	}

	// 证件类型选择
	public void click(View view) {
		// No choices yet, as when the first request is still pending or failed: request again
		// instead of showing an empty dialog.
		if (idTypes.isEmpty()) {
			requestIdTypes();
			return;
		}
		String[] names = new String[idTypes.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = idTypes.get(i).getDictName();
		}
		new AlertDialog.Builder(mThis).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stores the dictionary code, not the display name, since save sends idType as is
				// and the dictionary reply matches on code.
				idType = idTypes.get(which).getDictCode();
				passenger_edit_idtype_tv.setText(idTypes.get(which).getDictName());
			}
		}).show();
	}

	private void requestIdTypes() {
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("pCode", DictionaryConstant.DICTIONARY_IDTYPE);
			json.put("content", content);
			json.put("common", new HttpRequestData().toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/sys/dictionaryListByItemCode.htm", json);
		// The dictionary key lets success tell this reply from a save reply, which is sent without
		// a key.
		config.setBeanClass(DictionaryData.class);
		config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DICTIONARY);
		RequestEntity.sendRequest(config);
	}

	private void save() {
		String name = passenger_edit_name_et.getText().toString().trim();
		String idCode = passenger_edit_idcode_et.getText().toString().trim();
		String mobile = passenger_edit_mobile_et.getText().toString().trim();
		// Checks in order: name, ID number, ID-card format only when the type is ID card, then
		// phone, which may be empty but otherwise must be 11 digits; e.g. a 10-digit entry is
		// rejected.
		if (StringUtils.isStrEmpty(name)) {
			AppMessageUtils.showAlert(mThis, "请输入姓名");
		} else if (StringUtils.isStrEmpty(idCode)) {
			AppMessageUtils.showAlert(mThis, "请输入证件号码");
		} else if (String.valueOf(UserConstant.CERT_TYPE_IDCARD).equals(idType) && !RegexValidateUtil.isIdCard(idCode)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的身份证号码");
		} else if (mobile.length() > 0 && (!RegexValidateUtil.isNumeric(mobile) || mobile.length() != 11)) {
			AppMessageUtils.showAlert(mThis, "请输入正确的手机号码");
		} else {
			JSONObject json = new JSONObject();
			JSONObject content = new JSONObject();
			try {
				// Reads the signed-in user without a null check, so a user must be signed in
				// before this screen saves.
				content.put("userId", MainApplication.getInstance().getUserData().getUserId());
				// friendId is sent only when editing; together with the add path, its absence
				// marks a new passenger.
				if (passenger != null) {
					content.put("friendId", passenger.getFriendId());
				}
				content.put("name", name);
				content.put("idType", idType);
				content.put("idCode", idCode);
				content.put("mobilePhone", mobile);
				json.put("content", content);
				json.put("common", new HttpRequestData().toJson());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// No key is set, so the reply falls through to the final branch of success.
			RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS,
					passenger == null ? "/user/addFriend.htm" : "/user/updateFriend.htm", json);
			config.setBeanClass(Passenger.class);
			RequestEntity.sendRequest(config);
		}
	}

	@SuppressWarnings("unchecked")
	@InjectHttpOk
	private void success(ResponseEntity r) {
		if (r == null) {
			AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
		} else if (!r.isSuccessResult()) {
			AppMessageUtils.showAlert(mThis, r.getMessage());
		} else if (r.getKey() == HttpConstant.REQUEST_SUCCESS_DICTIONARY) {
			idTypes = (List<DictionaryData>) r.getObject();
			// Shows the name of the entry whose code matches idType; if none matches, the field
			// keeps its earlier text.
			for (DictionaryData d : idTypes) {
				if (d.getDictCode().equals(idType)) {
					passenger_edit_idtype_tv.setText(d.getDictName());
				}
			}
		} else {
			AppMessageUtils.showInfo(mThis, "保存成功");
			Intent intent = new Intent();
			// Only a Passenger reply goes into the result; otherwise RESULT_OK is still returned
			// with no extra, which callers reading "passenger" must allow for.
			if (r.getObject() instanceof Passenger) {
				intent.putExtra("passenger", (Passenger) r.getObject());
			}
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
	}
}
