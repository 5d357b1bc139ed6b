/*
 * Shows the detail of one order. init collects every injected view into a map keyed by field name,
 * builds the "/order/billById.htm" request for the order's bill number, and passes both to
 * OrderDetailCustom and DetailViewModel, which handle loading and rendering. onRestart sends the
 * same request again each time the screen comes back into view, so changes made on other screens
 * show up. The activity closes itself when EventBus reports a successful bus-ticket payment, and
 * it plays an in or out animation based on the scroll position. onDestroy undoes the EventBus
 * registration and cancels the countdown timer created in init.
 */
package com.wellebex.ticket.activity.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.invoker.InjectInvoker;
import com.android.pc.ioc.invoker.InjectViewInvoker;
import com.android.pc.ioc.util.ContextUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.model.DetailViewModel;
import com.wellebex.ticket.model.custom.OrderDetailCustom;
import com.wellebex.ticket.object.OrderDetailData;
import com.wellebex.ticket.object.OrderListData;
import com.wellebex.ticket.object.OrderStatusChangeMsg;
import com.wellebex.ticket.utils.TimeCountDownUtils;
import com.wellebex.ticket.view.listenedscrollview.ListenedScrollView;
import com.wellebex.ticket.view.listenedscrollview.ScrollViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_order_detail)
public class OrderDetailActivity extends TicketBaseActivity implements ScrollViewListener {

    @InjectView
    TextView order_detail_time_tv;
    @InjectView
    TextView order_detail_bus_id_tv;
    @InjectView
    TextView order_detail_time_alert_tv;
    @InjectView
    LinearLayout ticket_pay_time_alert_root_ll;
    @InjectView
    LinearLayout ticket_pay_time_alert_ll;
    @InjectView
    TextView order_detail_total_price_tv;
    @InjectView
    RelativeLayout order_detail_total_price_rl;
    @InjectView
    TextView order_detail_total_price_title;
    @InjectView
    ImageView order_detail_total_price_iv;
    @InjectView
    LinearLayout order_detail_price_ll;
    @InjectView
    Button order_detail_refund_bt;
    @InjectView
    Button order_detail_cancel_bt;
    @InjectView
    Button order_detail_pay_bt;

    @InjectView
    TextView order_detail_start_city_tv;
    @InjectView
    TextView order_detail_start_station_tv;
    @InjectView
    TextView order_detail_end_city_tv;
    @InjectView
    TextView order_detail_end_station_tv;

    //取票信息
    @InjectView
    RelativeLayout order_detail_mask_root_rl;
    @InjectView
    RelativeLayout order_detail_refunds_info_rl;
    @InjectView
    RelativeLayout ticket_detail_get_ticket_info_rl;
    @InjectView
    ListenedScrollView ticket_detail_scrollview_sv;
    @InjectView
    LinearLayout order_detail_ticketor_ll;
    @InjectView
    RelativeLayout order_detail_mask2_transparent_rl;
    @InjectView
    RelativeLayout order_detail_mask1_transparent_rl;
    @InjectView
    ImageView order_detail_mask_iv;
    @InjectView
    TextView order_detail_refunds_status;
    @InjectView
    TextView order_detail_refunds_detail_btn;
    @InjectView
    TextView ticket_detail_ticket_tip_tv;
    @InjectView
    TextView ticket_detail_bill_no_tv;
    @InjectView
    TextView ticket_detail_ticket_password_tv;
    @InjectView
    TextView ticket_detail_barrier_tv;
    @InjectView
    RelativeLayout ticket_detail_barcode_rl;
    @InjectView
    TextView ticket_detail_barcode_tv;

    @InjectView
    TextView order_detail_bill_no_tv;
    @InjectView
    TextView order_detail_ticketor_name_tv;
    @InjectView
    TextView order_detail_ticketor_mobile_tv;
    @InjectView
    TextView order_detail_ticket_create_time_tv;
    @InjectView
    TextView order_detail_ticket_date_tv;
    @InjectView
    TextView order_detail_ticket_amount_tv;

    @InjectView
    ImageView order_detail_share_coupon_iv;

    //站点信息
    @InjectView
    ImageButton order_detail_station_address_ib;
    @InjectView
    TextView order_detail_station_name_tv;
    @InjectView
    TextView order_detail_station_address_tv;
    @InjectView
    TextView order_detail_station_mobile_tv;
    @InjectView
    ImageButton order_detail_call_phone_ib;

    @InjectView
    TextView order_detail_can_cancel_ticket_tv;
    @InjectView
    TextView order_detail_timeout_alert_tv;
    @InjectView
    TextView order_detail_customer_service_tv;

    /**
     * Order passed in at launch; its bill number keys every detail request, in init and in
     * onRestart.
     */
    private OrderListData mOrderListData;
    private OrderDetailCustom orderDetailCustom;
    private DetailViewModel detailViewModel;
    /**
     * Countdown helper created in init and shared with OrderDetailCustom; this activity owns it
     * and cancels it in onDestroy.
     */
    private TimeCountDownUtils.TimeCountDownPrepare mTimeCountDownPrepare;

    @InjectInit
    private void init(@InjectParam("orderData") OrderListData orderListData) {

        Navigation.setBack(mThis);
        Navigation.setTitle(mThis, "订单详情");

        this.mOrderListData = orderListData;

        // The keys are field names such as "order_detail_pay_bt", so OrderDetailCustom can find
        // each view under the same name it has here. Only InjectViewInvoker entries found by
        // scanning this class up to TicketBaseActivity are added.
        Map<String, View> views = new HashMap<String, View>();
        ArrayList<InjectInvoker> list = ContextUtils.getViewInvokers(
                OrderDetailActivity.class, null, TicketBaseActivity.class);
        for (InjectInvoker ir : list) {
            if (ir instanceof InjectViewInvoker) {
                InjectViewInvoker invoker = (InjectViewInvoker) ir;
                views.put(invoker.getField().getName(), invoker.getInjectView());
            }
        }

        // Needed for onEventMainThread to receive OrderStatusChangeMsg; balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);

        JSONObject reqc = getRequestContent(mOrderListData.getBillNo());
        // The same request is rebuilt in onRestart. Keep the path, the mode, the key and the
        // bean class identical in both places.
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW,
                "/order/billById.htm", reqc);
        config.setBeanClass(OrderDetailData.class);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL);

        // The view model needs the custom object, and the custom object gets the view model
        // afterwards through setViewModel, so these four steps must stay in this order.
        mTimeCountDownPrepare = TimeCountDownUtils.with(OrderDetailActivity.this);
        orderDetailCustom = new OrderDetailCustom(mThis, views, mOrderListData, mTimeCountDownPrepare);
        detailViewModel = new DetailViewModel(mThis, config, orderDetailCustom);
        orderDetailCustom.setViewModel(detailViewModel);

        // Makes this activity receive onScrollChanged, which drives the animation.
        ticket_detail_scrollview_sv.setScrollViewListener(this);
    }

    /**
     * Builds {"billNo": billNo}. If put throws, the error is only logged and the object is
     * returned without the key, so a request is still sent.
     */
    private JSONObject getRequestContent(String billNo) {
        JSONObject reqc = new JSONObject();
        try {
            reqc.put("billNo", billNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reqc;
    }

    /**
     * Runs when the activity returns from the stopped state. It builds a fresh config with the
     * same path, mode, bean class and success constant, and reloads through the existing view
     * model.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        JSONObject reqc = getRequestContent(mOrderListData.getBillNo());
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS_VIEW,
                "/order/billById.htm", reqc);
        config.setBeanClass(OrderDetailData.class);
        config.setHttpConstant(HttpConstant.REQUEST_SUCCESS_ORDER_DETAIL);
        detailViewModel.requestDetail(config);
    }

    /**
     * Other status changes are ignored here; only a bus-ticket payment success closes the detail
     * screen.
     */
    public void onEventMainThread(OrderStatusChangeMsg orderStatusChangeMsg) {
        if (orderStatusChangeMsg.isBusTikcetPaySuccess()) {
            finish();
        }
    }

    /**
     * Unregisters before super so no event reaches a dying activity. Cancelling the countdown
     * keeps it from ticking after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mTimeCountDownPrepare.cancelCountTimer();
        super.onDestroy();
    }

    /**
     * The threshold is 50 px. For example, scrolling to y = 120 starts the "out" animation once.
     * Later callbacks return early while an animation runs or once the status is "out_finished".
     * Going back to y ≤ 50 plays "in" the same way, so a steady stream of scroll callbacks never
     * restarts an animation.
     */
    @Override
    public void onScrollChanged(ListenedScrollView listenedScrollView, int x, int y, int oldx, int oldy) {
        if (y > 50) {
            if (orderDetailCustom.getIsAnimation() || "out_finished".equals(orderDetailCustom.getAnimationStatus())) {
                return;
            }
            orderDetailCustom.setDogAnimation_out();
        } else {
            if (orderDetailCustom.getIsAnimation() || "in_finished".equals(orderDetailCustom.getAnimationStatus())) {
                return;
            }
            orderDetailCustom.setDogAnimation_in();
        }
    }

}
