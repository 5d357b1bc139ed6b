/*
 * Shows the signed-in user's profile, routes each row to an editing screen, and handles sign-out.
 * Every resume calls requestUserInfor(), whose reply replaces the cached UserData in
 * MainApplication and refreshes the texts, so changes saved on an edit screen appear on return.
 * The name, gender and email rows open UserDetailEditActivity with an HttpConstant key that picks
 * the field. Both ID rows open UserCredentialsEditActivity, and the phone row passes its shown
 * text to UserContactUpdateActivity. Sign-out asks for confirmation, then sends a logout request;
 * on success, business failure or network error alike, the local session is cleared and the screen
 * closes.
 */
package com.wellebex.ticket.activity.user;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectResume;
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
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.TicketListData;
import com.wellebex.ticket.object.UserData;
import com.wellebex.ticket.push.PushControlSystem;
import com.wellebex.ticket.utils.CommonUtils;
import com.wellebex.ticket.utils.ResponseUtils;
import com.wellebex.ticket.view.dialog.CustomDialog;
import com.wellebex.ticket.view.dialog.CustomDialogStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：【个人中心】-个人信息页面
 */
@InjectLayer(R.layout.activity_user_detail)
public class UserDetailActivity extends TicketBaseActivity
{

    /** 姓名【布局】 */
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
    RelativeLayout user_detail_name_layout;

    /** 姓名 */
    @InjectView
    TextView user_detail_name;

    /** 性别【布局】 */
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
    RelativeLayout user_detail_gender_layout;

    /** 性别 */
    @InjectView
    TextView user_detail_gender;

    /** 证件类型【布局】 */
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
    RelativeLayout user_detail_idType_layout;

    /** 证件类型 */
    @InjectView
    TextView user_detail_idType;

    /** 证件号码【布局】 */
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
    RelativeLayout user_detail_idCode_layout;

    /** 证件号码 */
    @InjectView
    TextView user_detail_idCode;

    /** 手机号码【布局】 */
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
    RelativeLayout user_detail_mobilePhone_layout;

    /** 手机号码 */
    @InjectView
    TextView user_detail_mobilePhone;

    /** 邮箱地址【布局】 */
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
    RelativeLayout user_detail_email_layout;

    /** 邮箱地址 */
    @InjectView
    TextView user_detail_email;

    /** 头像 */
    @InjectView
    ImageView user_detail_head_img;

    /** 注销按钮 */
    @InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
    Button btn_sign_out;

    /**
     * Last profile received from the server; success() also installs it as MainApplication's user
     * data.
     */
    private UserData userData;

    @InjectInit
    public void init()
    {
        //标题
        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, "个人信息");
    }

    /** 单击事件 */
    public void click(View v)
    {
        if (v == btn_sign_out)//注销按钮
        {
            // Confirming this dialog is the only route to requestSignout(); cancelling sends
            // nothing.
            CustomDialogStyle style = new CustomDialogStyle("退出", "确定退出登录？");
            style.setConfirmText("确定");
            style.setCancelText("取消");
            style.setGravity(Gravity.CENTER);
            CustomDialog dialog = new CustomDialog(this, style, new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    //请求退出登录接口
                    requestSignout();
                }
            });
            dialog.show();
        }

        // These checks are separate ifs rather than else-if, but each compares against a different
        // view, so one click runs at most one branch.
        if (v == user_detail_name_layout) //点击【姓名】布局
        {
            //跳转到姓名编辑
            this.openActivity(UserDetailEditActivity.class, HttpConstant.REQUEST_SUCCESS_USER_NAME);
        }

        if (v == user_detail_gender_layout) //点击【性别】布局
        {
            //跳转到性别编辑
            this.openActivity(UserDetailEditActivity.class, HttpConstant.REQUEST_SUCCESS_USER_GENDER);
        }

        // Both ID rows open the same screen, which edits type and number together.
        if (v == user_detail_idType_layout) //点击【证件类型】布局
        {
            //跳转到证件类型编辑
            this.openActivity(UserCredentialsEditActivity.class, null);
        }

        if (v == user_detail_idCode_layout)//点击【证件号】布局
        {
            //跳转到证件号编辑
            this.openActivity(UserCredentialsEditActivity.class, null);
        }

        // Passes the text as displayed, which is the CommonUtils.setSecurePhoneNumber output
        // rather than the number held in userData.
        if (v == user_detail_mobilePhone_layout)//点击【手机号】布局
        {
            //跳转到手机号编辑页面
            this.openActivity(UserContactUpdateActivity.class, "phone", user_detail_mobilePhone.getText().toString());
        }

        if (v == user_detail_email_layout)//点击【邮箱地址】布局
        {
            //跳转到邮箱编辑
            this.openActivity(UserDetailEditActivity.class, HttpConstant.REQUEST_SUCCESS_USER_EMAIL);
        }
    }

    /**
     * 获取用户信息接口与客户端交互
     */
    private void requestUserInfor()
    {
        // Reads the cached user id, so MainApplication must hold a UserData whenever this screen
        // resumes.
        int usId = MainApplication.getInstance().getUserData().getUserId();
        HttpRequestData httpData = new HttpRequestData();
        httpData.setUsId("" + usId);
        JSONObject obj = new JSONObject();
        JSONObject content = new JSONObject();

        try
        {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            obj.put("content", content);
            obj.put("common", httpData.toJson());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Key 1 is a literal here, and success() checks the same literal to recognise this reply,
        // so the two must change together.
        RequestConfig conf = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW, "/user/userInfoById.htm", obj);
        conf.setBeanClass(UserData.class);
        conf.setHttpConstant(1);
        RequestEntity.sendRequest(conf);
    }

    /**
     * 退出登录
     */
    public void requestSignout()
    {
        HttpRequestData request = new HttpRequestData();
        JSONObject obj = new JSONObject();
        JSONObject content = new JSONObject();
        try
        {
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            obj.put("content", content);
            obj.put("common", request.toJson());
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // The reply is parsed as TicketListData, but success() never reads the object for this
        // key; only the outcome matters.
        RequestConfig conf = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/user/loginOut.htm", obj);
        conf.setBeanClass(TicketListData.class);
        conf.setHttpConstant(HttpConstant.REQUEST_SUCCESS_SIGNOUT);
        RequestEntity.sendRequest(conf);
    }

    @InjectResume
    private void resume()
    {
        // Runs on every resume, including the first, so the fields are filled only after this
        // reply arrives.
        requestUserInfor();
    }

    @InjectHttpOk
    private void success(ResponseEntity r)
    {
        if (r == null)
        {
            // A null response shows the generic service error, since no key can be read from it.
            AppMessageUtils.showAlert(mThis, getString(R.string.service_error));
        }
        else if (r.isSuccessResult())
        {
            int type = r.getConfig().getKey();
            if (type == 1)
            {
                userData = (UserData) r.getObject();
                // With no cached user the name comparison is skipped, so no name-change message is
                // sent.
                if (MainApplication.getInstance().getUserData() != null)
                {
                    // A name-change message is sent only when at least one of the two names is
                    // non-empty and they differ: a cached empty name and a new name Li sends Li,
                    // while two empty names or two equal names send nothing. The comparison has to
                    // come before setUserData below, or it would compare the new data with itself.
                    if (StringUtils.isStrNotEmpty(userData.getUserName()) || StringUtils.isStrNotEmpty(MainApplication.getInstance().getUserData().getUserName()))
                    {
                        if (!TextUtils.equals(userData.getUserName(), MainApplication.getInstance().getUserData().getUserName()))
                        {
                            ResponseUtils.sendResponeData(mThis, ResponseConstant.RESPONSE_CHANGE_NAME, userData.getUserName());
                        }
                    }
                }
                MainApplication.getInstance().setUserData(userData);
                // An empty name leaves the previous text in place; the other fields are set even
                // when empty.
                if (StringUtils.isStrNotEmpty(userData.getUserName()))
                {
                    user_detail_name.setText(userData.getUserName());
                }
                user_detail_gender.setText(userData.getGenderValue());
                user_detail_idType.setText(userData.getIdTypeValue());
                // ID number and phone are shown through CommonUtils helpers rather than as
                // received.
                user_detail_idCode.setText(CommonUtils.setSecureIDNumber(userData.getIdCode()));
                user_detail_mobilePhone.setText(CommonUtils.setSecurePhoneNumber(userData.getMobilePhone()));
                user_detail_email.setText(userData.getEmail());
            }
            // A separate if after the key-1 branch; a reply matches one or the other by its key.
            if (type == HttpConstant.REQUEST_SUCCESS_SIGNOUT)//注销
            {
                // Drops the cached user, sends the sign-out response, closes the push connection,
                // then leaves the screen.
                MainApplication.getInstance().clearUserData();
                ResponseUtils.sendResponeSignoutData(mThis, null);
                PushControlSystem.SSLClientDisconnect(mThis);
                finish();
            }
        }
        else
        {
            // A server-side refusal of logout still signs out locally, the same as success.
            int type = r.getConfig().getKey();
            if (type == HttpConstant.REQUEST_SUCCESS_SIGNOUT)//注销
            {
                MainApplication.getInstance().clearUserData();
                ResponseUtils.sendResponeSignoutData(mThis, null);
                PushControlSystem.SSLClientDisconnect(mThis);
                finish();
            }
            else
            {
                AppMessageUtils.showAlert(mThis, r.getMessage());
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity r)
    {
        // A network failure on logout also ends the local session; any other request shows the
        // connection error.
        int type = r.getConfig().getKey();
        if (type == HttpConstant.REQUEST_SUCCESS_SIGNOUT)//注销
        {
            MainApplication.getInstance().clearUserData();
            ResponseUtils.sendResponeSignoutData(mThis, null);
            PushControlSystem.SSLClientDisconnect(mThis);
            finish();
        }
        else
        {
            AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
        }
    }
}
