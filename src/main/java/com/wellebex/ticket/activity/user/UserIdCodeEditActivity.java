/*
 * Lets the signed-in user edit their name, ID type and ID number, and add a phone number when none
 * is stored. init sends a dictionary request for ID types. Its success branch fills the spinner,
 * preselects the stored type and only then copies the stored name and ID number into the fields.
 * Submitting sends the edited values. On success the same values are written into the global user
 * data and the activity finishes with RESULT_OK. Both responses arrive in success and are told
 * apart by the key set on each request config. certTypesList is shared, so spinner positions index
 * into it.
 */
package com.wellebex.ticket.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.wellebex.ticket.constant.DictionaryConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.DictionaryData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.UserData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户证件信息编辑页面
 *
 */
@InjectLayer(R.layout.activity_user_idcode_edit)
public class UserIdCodeEditActivity extends TicketBaseActivity
{
	/**
	 * These keys go into setHttpConstant and come back through getConfig().getKey() in success, so
	 * the two values must stay distinct.
	 */
	private int REQUEST_DICTIONARY = 1;//证件类型字典查询
	private int REQUEST_EDIT = 2;//修改常旅客请求
	/**
	 * Request code for the phone entry screen, matched again in onActivityResult.
	 */
	private final static int REQUEST_PHONE = 1000;//修改常旅客手机号码
	/**
	 * Filled only from the dictionary response. The adapter is built from it in the same order, so
	 * a spinner position is also an index into this list.
	 */
	private List<DictionaryData> certTypesList = new ArrayList<DictionaryData>();
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	Button user_idcode_edit_commit_bt;// 提交
	@InjectView
	EditText user_idcode_edit_username_et;// 姓名
	@InjectView
	EditText user_idcode_edit_cert_number_et;// 证件号
	@InjectView
	Spinner user_idcode_edit_cert_type_sp;// 证件类型
	@InjectView
	LinearLayout user_idcode_edit_phone_ll;//手机号码输入
	@InjectView
	TextView user_idcode_phone_tip_tv;//手机号码显示提示
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	TextView user_idcode_edit_phone_tv;//手机号码输入
	
	private ArrayAdapter<String> adapter;//证件类型下拉列表
	
	@InjectInit
	private void init() {
		Navigation.setBack(this);
		Navigation.setTitle(this, "用户信息修改");
		// The text fields are filled only inside the dictionary success branch. If this request
		// fails, the fields and spinner stay empty.
		requestCertTypes(DictionaryConstant.DICTIONARY_IDTYPE);
		
		// When a phone number is already stored it is shown and the entry link is hidden.
		// INVISIBLE keeps the link's layout space.
		if(MainApplication.getInstance().getUserData().getMobilePhone()
				.isEmpty() == false)//如果已存在手机号
		{
			this.user_idcode_phone_tip_tv.setText("会员手机号："+MainApplication.getInstance().getUserData().getMobilePhone());
			this.user_idcode_edit_phone_tv.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * 证件类型字典查询
	 * @param pCode
	 */
	private void requestCertTypes(String pCode) {
		HttpRequestData data = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			// The body holds "content" for the call's own parameters and "common" for the shared
			// request data. pCode picks which dictionary the server lists.
			content.put("pCode", pCode);
			json.put("content", content);
			json.put("common", data.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_SHOWPROGRESS,
				"/sys/dictionaryListByItemCode.htm", json);
		// 设定http请求方式的常量标记key
		config.setHttpConstant(REQUEST_DICTIONARY);
		// The response is parsed into DictionaryData objects, and success casts getObject() to a
		// collection of them.
		config.setBeanClass(DictionaryData.class);
		RequestEntity.sendRequest(config);
	}
	
	@InjectHttpOk
	private void success(ResponseEntity r) {
		// A null response is ignored without any message.
		if (r == null) {

		} else if (r.isSuccessResult()) {
			int key = r.getConfig().getKey();
			
			if (REQUEST_DICTIONARY == key) {//字典
				certTypesList.addAll((Collection<? extends DictionaryData>) r.getObject());
				String[] typeNames = new String[certTypesList.size()];
				// The preselection defaults to the first entry. It moves only when the stored
				// type's display name equals an entry's name, and the last match wins. Example:
				// names [A, B, C] with a stored value of B gives selected = 1.
				int selected =0;
				for (int i = 0; i < certTypesList.size(); i++) {
					typeNames[i] = certTypesList.get(i).getDictName();
					
					String idTypeValue = MainApplication.getInstance().getUserData().getIdTypeValue();
					if(StringUtils.isStrNotEmpty(idTypeValue)){//是否需要显示证件类型
						if(idTypeValue.equals(typeNames[i])){//显示
							selected=i;
						}
					}
				}
				adapter = new ArrayAdapter<String>(mThis, R.layout.spinner_dropdown_item, typeNames);
				user_idcode_edit_cert_type_sp.setAdapter(adapter);
				user_idcode_edit_cert_type_sp.setSelection(selected);
				// Called here so the fields are filled once the spinner is ready.
				setdata();
			}
			else if(REQUEST_EDIT==key)//修改常旅客成功
			{
				Toast.makeText(this.mThis, "修改旅客成功", Toast.LENGTH_SHORT).show();//修改旅客成功
				UserData user = MainApplication.getInstance().getUserData();
				// Code and name are read from the spinner's current position. The ID number and
				// name are read from the fields when the response arrives.
				user.setIdType(certTypesList.get(user_idcode_edit_cert_type_sp.getSelectedItemPosition()).getDictCode());
				user.setIdTypeValue(certTypesList.get(user_idcode_edit_cert_type_sp.getSelectedItemPosition()).getDictName());
				user.setIdCode(user_idcode_edit_cert_number_et.getText().toString());
				user.setUserName(user_idcode_edit_username_et.getText().toString());
				MainApplication.getInstance().setUserData(user);
				// RESULT_OK tells the caller that the user data changed.
				setResult(RESULT_OK);
				finish();
			}
		} else {
			// A server-side rejection shows the server's own message.
			AppMessageUtils.showAlert(mThis, r.getMessage());
		}
	}

	@InjectHttpErr
	private void failed(ResponseEntity r) {
		// A transport failure of either request shows the same generic network alert.
		AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));

	}
	
	/**
	 * 设置旧数据
	 */
	private void setdata()
	{
		UserData user=MainApplication.getInstance().getUserData();
		this.user_idcode_edit_username_et.setText(user.getUserName());
		this.user_idcode_edit_cert_number_et.setText(user.getIdCode());
	}
	
	/**
	 * 按钮点击事件监听，统一在此方法里通过传参id来区分
	 * 不同按钮
	 * @param v 被点的view
	 */
	public void click(View v) 
	{
		if(v==this.user_idcode_edit_phone_tv)//输入手机号
		{
			// The phone screen's result comes back through onActivityResult with REQUEST_PHONE.
			openActivityForResult(REQUEST_PHONE, UserContactUpdateActivity.class, null);
		}
		else if (v== this.user_idcode_edit_commit_bt) {// 提交
			// The ID number and a loaded type list are required. The name may be sent empty.
			if(this.user_idcode_edit_cert_number_et.getText().toString().isEmpty() || certTypesList.isEmpty())//验证证件信息
			{
				AppMessageUtils.showAlert(this, "证件信息必填");
				return;
			}
			requestEditUserIdCode();
		}
	}
	
	/**
	 * 修改常旅客网络请求
	 */
	private void requestEditUserIdCode() {
		HttpRequestData data = new HttpRequestData();
		JSONObject json = new JSONObject();
		JSONObject content = new JSONObject();
		try {
			content.put("userId", MainApplication.getInstance().getUserData().getUserId());
			content.put("userName", this.user_idcode_edit_username_et.getText().toString());
			// The dictionary code of the selected entry is sent, not its display name.
			content.put("idType", certTypesList.get(user_idcode_edit_cert_type_sp.getSelectedItemPosition()).getDictCode());
			content.put("idCode", this.user_idcode_edit_cert_number_et.getText().toString());
			json.put("content", content);
			json.put("common", data.toJson());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestConfig config = new RequestConfig(mThis,
				RequestConstant.SECURE_SHOWPROGRESS_VIEW,
				"/user/updateInfoById.htm", json);
		// 设定http请求方式的常量标记key
		config.setHttpConstant(REQUEST_EDIT);
		RequestEntity.sendRequest(config);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result confirmed with RESULT_OK is used. The number is read from the "phone"
		// extra.
		if(REQUEST_PHONE==requestCode&&RESULT_OK==resultCode)//手机号
		{
			String phone = data.getStringExtra("phone");
			if(phone.isEmpty()==false)
			{
				//将手机号实时赋给全局
				UserData user = MainApplication.getInstance().getUserData();
				// The phone is stored in the global user data at once, apart from the submit. It
				// stays even if the user leaves without saving.
				user.setMobilePhone(phone);
				MainApplication.getInstance().setUserData(user);
				
				this.user_idcode_phone_tip_tv.setText("会员手机号："+phone);
				this.user_idcode_edit_phone_tv.setVisibility(View.INVISIBLE);
			}
		}
	}
}
