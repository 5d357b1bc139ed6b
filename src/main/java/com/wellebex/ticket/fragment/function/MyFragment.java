/*
 * Drives the account tab. It shows the signed-in user's name or an unsigned placeholder, and it
 * routes taps on the avatar, the name and each menu row to other activities, logging an analytics
 * event for each tap. Login state is read from MainApplication's user data on every use, and null
 * means not signed in. updateUserName and notifyPushMessage let other code refresh the name and
 * the unread-message badge.
 */
package com.wellebex.ticket.fragment.function;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.JsonUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.coupon.CouponListActivity;
import com.wellebex.ticket.activity.customer.CustomerServiceCenterActivity;
import com.wellebex.ticket.activity.more.AboutUsActivity;
import com.wellebex.ticket.activity.more.FeedBackActivity;
import com.wellebex.ticket.activity.more.HelpActivity;
import com.wellebex.ticket.activity.more.RecommendAppActivity;
import com.wellebex.ticket.activity.more.SettingActivity;
import com.wellebex.ticket.activity.more.ShareActivity;
import com.wellebex.ticket.activity.order.OrderListActivity;
import com.wellebex.ticket.activity.push.MessageListActivity;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.activity.user.PassengerListActivity;
import com.wellebex.ticket.activity.user.UserDetailActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.TicketBaseSupportFragment;
import com.wellebex.ticket.constant.ContextConstant;
import com.wellebex.ticket.constant.ResultConstant;
import com.wellebex.ticket.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

@InjectLayer(R.layout.fragment_newui_my)
public class MyFragment extends TicketBaseSupportFragment {
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
    ImageView head_img;
    @InjectView
    TextView my_message_red_point;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
    TextView user_name;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
    RelativeLayout my_message_rl,my_order_rl,my_coupon_rl,my_passenger_rl,invite_friend_rl, cooperative_apps_rl, feedback_rl, help_rl,
            customer_service_center_rl, about_us_rl;
    @InjectView(binders = { @InjectBinder(listeners = { OnClick.class }, method = "click") })
    LinearLayout setting_layout;

    /**
     * Sets the name once the views are injected. onResume repeats this so the label changes after
     * the user returns from signing in or out.
     */
    @InjectInit
    private void init() {
        if (MainApplication.getInstance().getUserData() != null) {
            user_name.setText(MainApplication.getInstance().getUserData().getUserName());
        } else
            user_name.setText(getResources().getString(R.string.my_unsign));

    }

    @Override
    public void onResume() {
        super.onResume();
        if (MainApplication.getInstance().getUserData() != null) {
            user_name.setText(MainApplication.getInstance().getUserData().getUserName());
        } else
            user_name.setText(getResources().getString(R.string.my_unsign));

    }

    /**
     * Dispatches on view id. The avatar and the name behave the same: they open user details when
     * signed in and sign-in otherwise, each logging its own event.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.head_img:
                if(MainApplication.getInstance().getUserData() != null){
                    MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_user_detail"));
                    openActivity(UserDetailActivity.class, null);
                }else {
                    MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_user_sigin"));
                    // Sign-in is opened with true here and for orders and passengers, but with
                    // null for coupons.
                    openActivity(UserSignActivity.class, true);
                }
                break;
            case R.id.user_name:
                if(MainApplication.getInstance().getUserData() != null){
                    MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_user_detail"));
                    openActivity(UserDetailActivity.class, null);
                }else {
                    MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_user_sigin"));
                    openActivity(UserSignActivity.class, true);
                }
                break;
            case R.id.setting_layout:
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_setting"));
                openActivity(SettingActivity.class, null);
                break;
            case R.id.my_order_rl:
                // Unlike the avatar, this event is logged before the login check, so it is
                // recorded whether or not the user is signed in.
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_user_order_list"));
                if(MainApplication.getInstance().getUserData() != null){
                    openActivity(OrderListActivity.class, ContextConstant.ORDER_LIST_TYPE_BUS);
                }else {
                    openActivity(UserSignActivity.class, true);
                }
                break;
            case R.id.my_coupon_rl:// 我的优惠券
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_user_coupon_list"));
                // return and break have the same effect here, since nothing follows the switch.
                if(MainApplication.getInstance().getUserData() == null){
                    openActivity(UserSignActivity.class, null);
                    return;
                }
                openActivity(CouponListActivity.class, null);
                break;
            case R.id.my_message_rl:        //消息
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_user_message_list"));
                // Opened for a result with RESULT_READ_MESSAGE and no login check.
                openActivityForResult(ResultConstant.RESULT_READ_MESSAGE, MessageListActivity.class, null);
                break;
            case R.id.my_passenger_rl:      //我的乘车人
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_user_passenger_list"));
                if(MainApplication.getInstance().getUserData() != null) {
                    // The passenger list gets {"isSelectable": false} as its argument.
                    JSONObject jsonObject = new JSONObject();
                    JsonUtils.put(jsonObject, "isSelectable", false);
                    openActivity(PassengerListActivity.class, jsonObject);
                }else {
                    openActivity(UserSignActivity.class, true);
                }
                break;
            case R.id.invite_friend_rl:     //邀请好友
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_friend_list"));
                openActivity(ShareActivity.class, null);
                break;
            case R.id.cooperative_apps_rl:  //常用应用
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_cooperative_apps"));
                openActivity(RecommendAppActivity.class, null);
                break;
            case R.id.feedback_rl:
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_feedback"));
                openActivity(FeedBackActivity.class, null);
                break;
            case R.id.help_rl:
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_help"));
                openActivity(HelpActivity.class, null);
                break;
            case R.id.about_us_rl:
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_about_us"));
                openActivity(AboutUsActivity.class, null);
                break;
            case R.id.customer_service_center_rl://在线客服
                MobclickAgent.onEvent(mParent, ConfigUtils.getConfigValue("MyFragment_customer_online_service"));
                openActivity(CustomerServiceCenterActivity.class, null);
                break;
        }
    }

    /**
     * The null check covers calls made before the views are injected.
     */
    public void updateUserName(String userName) {
        if (user_name != null)
            user_name.setText(userName);
    }

    /**
     * The badge shows the count when it is positive and is hidden for zero or any lower value.
     * isNew is only logged, and the call does nothing if the badge view is not yet injected.
     */
    public void notifyPushMessage(boolean isNew, int noReadCount) {
        Log.i("MY_TAG_PUSH", "MyFragment:notifyPushMessage   isNew=" + isNew + ",noReadCount=" + noReadCount);
        if (my_message_red_point != null) {
            if (noReadCount > 0) {
                my_message_red_point.setVisibility(View.VISIBLE);
                my_message_red_point.setText("" + noReadCount);
            } else {
                my_message_red_point.setVisibility(View.GONE);
            }
        }
    }

}
