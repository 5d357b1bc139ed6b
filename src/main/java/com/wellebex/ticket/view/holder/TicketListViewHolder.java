/*
 * Binds one bus search result row and turns a tap on it into an order-writing request.
 * didDealedItemView caches the row's BusTicketData, the city pair from the adapter tag and the
 * context, fills the text views and colours the reserve button. A tap posts the ticket details to
 * /order/writerorder.htm. The reply arrives in success or failed, which opens sign-in or
 * OrderCreateActivity, shows a dialog, or refreshes the list. The click and reply handlers read
 * the fields of whatever row this holder was bound to last.
 */
package com.wellebex.ticket.view.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.adapter.MultipleLazyAdapter;
import com.android.pc.ioc.adapter.OnAdapterListener;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.activity.order.OrderCreateActivity;
import com.wellebex.ticket.activity.search.BusTicketListActivity;
import com.wellebex.ticket.activity.sign.UserSignActivity;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.constant.CommonConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.object.BusTicketData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.OrderData;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.view.dialog.CustomDialog;
import com.wellebex.ticket.view.dialog.CustomDialogStyle;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 线路搜索结果item holder
 */
@InjectLayer(R.layout.listview_search_ticket_item)
public class TicketListViewHolder implements OnAdapterListener {

    @InjectView
    TextView listitem_search_ticket_reservation_tv;// 预定按钮
    @InjectView
    TextView listitem_search_ticket_bustype_tv;// 班次类型
    @InjectView
    TextView listitem_search_ticket_station_from_tv;// 起始站
    @InjectView
    TextView listitem_search_ticket_station_to_tv;// 终点站
    @InjectView
    TextView listitem_search_ticket_departure_time_tv;// 出发时间
    @InjectView
    TextView listitem_search_ticket_price_tv;// 价格
    @InjectView
    TextView listitem_search_ticket_remain_tv;// 余票
    @InjectView
    TextView listitem_search_route_name_tv;// 线路名称

    /**
     * The binder calls the method named "click" on a tap, so renaming click without changing this
     * string leaves the row without a click handler.
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click"),})
    LinearLayout listitem_search_ticket_layout;// 按钮

    /**
     * Row state, replaced on every bind; click, showUserAlert and the reply handlers all read it.
     */
    private BusTicketData mData;
    /**
     * Begin and end city names; showUserAlert reads index 0 and 1, so the adapter tag must be a
     * String array of at least two entries.
     */
    private String[] mCities;
    private Context context;

    public TicketListViewHolder() {
    }

    @Override
    public boolean willDealItemView(MultipleLazyAdapter adapter, int position) {
        // Nothing is prepared here; all binding happens in didDealedItemView.
        return false;
    }

    @Override
    public Object valueOfItemView(MultipleLazyAdapter adapter, int position, String key) {
        return null;
    }

    @Override
    public void didDealedItemView(MultipleLazyAdapter adapter, int position) {
        mData = (BusTicketData) adapter.getData(position);
        mCities = (String[]) adapter.getTag();
        // context is assigned before setData because setData reads a string resource through it.
        context = adapter.context;
        setData(mData);
        // The button is orange only when the remaining count text is not exactly "0" and the allow
        // flag is one of the two buying values; for example, remain "3" with any other flag stays
        // gray. getRemainCount must not return null.
        if (!mData.getRemainCount().equals("0") &&
                (CommonConstant.TICKET_SEARCH_ALLOW_BUY_WARNING.equals(mData.getAllowTicket()) || CommonConstant.TICKET_SEARCH_ALLOW_BUY.equals(mData.getAllowTicket()))) {
            listitem_search_ticket_reservation_tv.setBackgroundResource(R.drawable.selector_button_orange);
        } else {
            listitem_search_ticket_reservation_tv.setBackgroundResource(R.drawable.new_bg_gray_btn);
        }
    }

    public void click(View v) {
        // Logs an analytics event whose id comes from the config lookup, before any check is made.
        MobclickAgent.onEvent(context, ConfigUtils.getConfigValue("TicketListViewHolder_listitem_search_ticket_reservation"));
        // Only the remaining count is checked here; whether buying is allowed is decided from the
        // server reply in success.
        if (!mData.getRemainCount().equals("0")) {
            requestWriteOrder(mData);
        }
    }

    /**
     * Sends the order request for the bound row when a user is signed in, otherwise opens the
     * sign-in screen.
     */
    private void requestTicket(View v) {
        if (MainApplication.getInstance().getUserData() != null) {
            requestWriteOrder(mData);
        } else {
            Intent intent = new Intent(context, UserSignActivity.class);
            context.startActivity(intent);
        }
    }

    private void setData(BusTicketData data) {

        listitem_search_ticket_departure_time_tv.setText(data.getLeaveTime());
        listitem_search_ticket_station_from_tv.setText(data.getBeginStation());
        listitem_search_ticket_station_to_tv.setText(data.getEndStation());
        // Price shows as ￥ followed by the full price, e.g. ￥35, and the remaining count as 余3张.
        listitem_search_ticket_price_tv.setText("￥" + data.getFullPrice());
        listitem_search_ticket_remain_tv.setText("余" + data.getRemainCount() + "张");
        listitem_search_ticket_bustype_tv.setText(data.getBusType());
        listitem_search_route_name_tv.setText(context.getString(R.string.ticket_search_route) + data.getRouteName());
    }

    /**
     * Opens sign-in when no user is signed in; otherwise starts order creation with the bound
     * ticket and the two cities from the adapter tag. success calls it directly and from the
     * warning dialog's confirm button, and it reads mData as it is when the reply is handled.
     */
    private void showUserAlert() {
        if (MainApplication.getInstance().getUserData() == null) {
            // 判断用户是否登录
            Intent intent = new Intent(context,
                    UserSignActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context,
                    OrderCreateActivity.class);
            intent.putExtra("busInfo", mData);
            intent.putExtra("beginCity", mCities[0]);
            intent.putExtra("endCity", mCities[1]);
            context.startActivity(intent);
        }
    }

    /**
     * Builds a body of the form {content: ticket fields, common: requestData.toJson()} and sends
     * it with the SECURE_SHOWPROGRESS setting.
     */
    private void requestWriteOrder(BusTicketData busInfo) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject content = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            // userId is sent as -1 when no user is signed in, so the request goes out either way.
            int userId = -1;
            if (MainApplication.getInstance().getUserData() != null) {
                userId = MainApplication.getInstance().getUserData().getUserId();
            }
            content.put("userId", userId);
            content.put("depotId", busInfo.getDepotId());// 汽站ID
            content.put("sbId", busInfo.getSbId());// 车辆ID
            content.put("stId", busInfo.getStId());// 线路ID
            content.put("busId", busInfo.getBusId());// 班次ID
            content.put("leaveDate", busInfo.getLeaveDate());// 日期
            content.put("beginStationId", busInfo.getBeginStationId());// 起点站ID
            content.put("beginStationName", busInfo.getBeginStation());// 起点站名称
            content.put("endStationId", busInfo.getEndStationId());// 终点站汽站ID
            content.put("endStationName", busInfo.getEndStation());// 终点站名称
            content.put("realLeaveTime", busInfo.getRealLeaveTime());// 汽车离开时间
            content.put("fullPrice", busInfo.getFullPrice());// 成人票价
            json.put("content", content);
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(context, RequestConstant.SECURE_SHOWPROGRESS, "/order/writerorder.htm", json);
        // success casts entity.getObject() to OrderData, so this class and that cast must stay in
        // step.
        config.setBeanClass(OrderData.class);
        // The reply comes back to this holder's annotated success and failed methods.
        config.setObject(this);
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    private void success(final ResponseEntity entity) {
        // A null entity is ignored and no dialog appears.
        if (entity != null) {
            if (entity.isSuccessResult()) {
                OrderData orderData = (OrderData) entity.getObject();
                // getAllowTicket must not be null. The warning value shows the server message, and
                // the 继续购票 confirm button proceeds through showUserAlert.
                if (orderData.getAllowTicket().equals(CommonConstant.TICKET_SEARCH_ALLOW_BUY_WARNING)) {
                    CustomDialogStyle style = new CustomDialogStyle("提示", orderData.getNotAllowTicketsMsg());
                    style.setConfirmText("继续购票");
                    style.setCancelText("取消");
                    CustomDialog dialog = new CustomDialog(context, style, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showUserAlert();
                        }
                    });
                    dialog.show();
                } else if (orderData.getAllowTicket().equals(CommonConstant.TICKET_SEARCH_NOTALLOW_BUY)) {
                    CustomDialogStyle style = new CustomDialogStyle("提示", orderData.getNotAllowTicketsMsg());
                    style.setConfirmText("好的");
                    CustomDialog dialog = new CustomDialog(context, style, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((BusTicketListActivity) context).refreshData();
                        }
                    });
                    dialog.show();
                } else {
                    showUserAlert();
                }
            } else {
                // A non-successful result shows the server message and refreshes on confirm, using
                // the same activity cast.
                CustomDialogStyle style = new CustomDialogStyle("提示", entity.getMessage());
                style.setConfirmText("好的");
                CustomDialog dialog = new CustomDialog(context, style, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((BusTicketListActivity) context).refreshData();
                    }
                });
                dialog.show();
            }
        }
    }

    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        // The @InjectHttpErr handler only shows the message as a short toast; the list is not
        // refreshed.
        Toast.makeText(context, entity.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
