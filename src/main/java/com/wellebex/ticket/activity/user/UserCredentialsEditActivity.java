/*
 * Lets the user pick an identity document type and enter its number, then saves both in one update
 * request. init() starts a dictionary request for the type list. When that reply reaches
 * success(), certTypesList is filled and the spinner is built from its names in the same order,
 * with the user's current type and number preselected. The commit button sends the update only
 * once that list is non-empty, and reads the chosen entry by spinner position. Both requests
 * report back through success() and failed(), told apart by the HttpConstant key each was
 * configured with; a successful update closes the screen.
 */
package com.wellebex.ticket.activity.user;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.dialog.SweetAlertDialog;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.StringUtils;
import com.android.ui.widget.view.edittext.ClearEditText;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.DictionaryConstant;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.DictionaryData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.UserData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：【个人中心】-证件编辑页面
 */
@InjectLayer(R.layout.activity_user_idcode_edit)
public class UserCredentialsEditActivity extends TicketBaseActivity
{
    /**
     * The number is checked for emptiness; the type comes from the spinner, once its list has loaded.
     */
    @InjectView
    ClearEditText user_idcode_edit_cert_number_et; //输入证件号

    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
    Button user_idcode_edit_commit_bt; //确定按钮

    @InjectView
    Spinner user_idcode_edit_cert_type_sp; //证件类型

    /**
     * Replaced with a new adapter whenever a dictionary list arrives in success().
     */
    private ArrayAdapter<String> adapter; //证件类型列表适配器

    /**
     * Filled only by the dictionary reply in success(), in the same order as the spinner items, so
     * a spinner position maps straight back to a DictionaryData and its code.
     */
    private List<DictionaryData> certTypesList = new ArrayList<DictionaryData>();

    @InjectInit
    public void init()
    {
        //标题
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, "证件");

        //获取证件类型列表
        requestCertTypes();
    }

    /** 单击事件 */
    public void click(View v)
    {
        if (v == user_idcode_edit_commit_bt)//点击【确定】按钮
        {
            // An empty field, or no type list yet (still loading or failed), is rejected;
            // whitespace alone passes and is sent as the number.
            if (user_idcode_edit_cert_number_et.getText().toString().isEmpty() || certTypesList.isEmpty())
            {
                AppMessageUtils.showAlert(this, "证件信息必填");
            }
            else
            {
                requestEditUserIdCode();
            }
        }
    }

    /**
     * 获取证件类型列表
     */
    private void requestCertTypes()
    {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject obj = new JSONObject();
        JSONObject content = new JSONObject();
        try
        {
            content.put("pCode", DictionaryConstant.DICTIONARY_IDTYPE);
            obj.put("content", content);
            obj.put("common", requestData.toJson());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        RequestConfig configRequest = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/sys/dictionaryListByItemCode.htm", obj);
        // This key is what success() matches to fill the spinner; success() casts the response
        // object to a List of DictionaryData.
        configRequest.setHttpConstant(HttpConstant.REQUEST_SUCCESS_DICTIONARY);
        configRequest.setBeanClass(DictionaryData.class);
        RequestEntity.sendRequest(configRequest);
    }

    /**
     * 提交证件类型和证件号码
     */
    private void requestEditUserIdCode()
    {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject obj = new JSONObject();
        JSONObject content = new JSONObject();
        try
        {
            //用户id
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            //证件类型
            DictionaryData selectDictionaryData = certTypesList.get(user_idcode_edit_cert_type_sp.getSelectedItemPosition());
            // The spinner position indexes certTypesList directly because both were built in one
            // loop; click() has already made sure the list is non-empty.
            content.put("idType", selectDictionaryData.getDictCode());
            //证件号码
            content.put("idCode", this.user_idcode_edit_cert_number_et.getText().toString());
            obj.put("content", content);
            obj.put("common", requestData.toJson());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        // The REQUEST_SUCCESS_USER_IDCODE key routes the reply to the finish() branch of
        // success().
        RequestConfig configRequest = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/updateInfoById.htm", obj);
        configRequest.setHttpConstant(HttpConstant.REQUEST_SUCCESS_USER_IDCODE);
        RequestEntity.sendRequest(configRequest);
    }

    @InjectHttpOk
    private void success(ResponseEntity r)
    {
        if (r != null)
        {
            if (r.isSuccessResult())
            {
                int type = r.getConfig().getKey();
                if (type == HttpConstant.REQUEST_SUCCESS_DICTIONARY)
                {
                    // Appends; the list starts empty and this branch is the only place that adds
                    // to it.
                    certTypesList.addAll((List<DictionaryData>) r.getObject());
                    String[] arr = new String[certTypesList.size()];
                    int defaultPosition = 0;
                    for (int i = 0; i < certTypesList.size(); i++)
                    {
                        DictionaryData data = certTypesList.get(i);
                        arr[i] = data.getDictName();
                        // Matching is on the display name, not the code: with names [A, B, C] and
                        // a stored value of B, defaultPosition becomes 1; with no match it stays
                        // 0, the first entry; if two names match, the later one wins.
                        String idTypeValue = MainApplication.getInstance().getUserData().getIdTypeValue();
                        if (StringUtils.isStrNotEmpty(idTypeValue) && idTypeValue.equals(arr[i]))
                            defaultPosition = i;
                    }
                    adapter = new ArrayAdapter<String>(mThis, R.layout.spinner_dropdown_item, arr);
                    user_idcode_edit_cert_type_sp.setAdapter(adapter);
                    user_idcode_edit_cert_type_sp.setSelection(defaultPosition);

                    // The number is filled only here, after the list arrives, so when the type
                    // request fails the field stays empty and commit stays blocked.
                    UserData userData = MainApplication.getInstance().getUserData();
                    if (userData != null)
                    {
                        user_idcode_edit_cert_number_et.setText(userData.getIdCode());
                    }
                }
                else if (type == HttpConstant.REQUEST_SUCCESS_USER_IDCODE)
                {
                    // UserDetailActivity fetches user info again when it resumes, which is how the
                    // new type and number appear there.
                    this.finish();
                }
            }
            else
            {
                // A business failure of either request shows the server's message and keeps the
                // screen open.
                new SweetAlertDialog(this, 1).setTitleText(r.getMessage()).showContentText(false).show();
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity r)
    {
        // Covers both requests alike; after a failed type fetch the list stays empty, so commit
        // keeps being rejected.
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }

}
