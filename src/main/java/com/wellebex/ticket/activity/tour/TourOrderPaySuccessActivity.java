/*
 * Confirmation screen shown after a tour order is paid. init receives the order number, product
 * name, total and pay time as extras, stores them and shows them. The check-order button opens
 * TourOrderDetailActivity with a TourOrderListData holding the order number and product name. Both
 * the back click and the check-order click are logged with MobclickAgent, using event ids read
 * from ConfigUtils.
 */
package com.wellebex.ticket.activity.tour;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.object.TourOrderListData;
import com.wellebex.ticket.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 模块名称：支付成功
 */
@InjectLayer(R.layout.activity_tour_ticket_pay_success)
public class TourOrderPaySuccessActivity extends TicketBaseActivity {


    /**
     * 订单号
     */
    private String tourOrderNo;

    /**
     * 票种名称
     */
    private String productName;
    /**
     * 支付时间
     */
    private Date payTime;
    /**
     * 合计支付
     */
    private double totalPrice;

    /**
     * 门票名称
     */
    @InjectView
    private TextView tour_order_pay_success_ticket_name_tv;

    /**
     * 支付时间
     */
    @InjectView
    private TextView tour_order_pay_success_create_time_tv;

    /**
     * 总价
     */
    @InjectView
    private TextView tour_order_pay_success_ticket_totalprice_tv;
    /**
     * 查看订单按钮
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "click")})
    private Button tour_order_pay_success_check_order_bt;


    /**
     * Parameter names match the extras put by TourOrderPayActivity.redirectPaySuccess; the fields
     * must be set before initData reads them.
     */
    @InjectInit
    private void init(@InjectParam("tourOrderNo") String tourOrderNo,
            @InjectParam("productName") String productName,
            @InjectParam("totalPrice") double totalPrice,
            @InjectParam("payTime") Date payTime) {
        //导航栏
        Navigation.setTitle(mThis, "支付成功");
        Navigation.setBack(mThis, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计后退按钮点击量
                MobclickAgent.onEvent(mThis,
                        ConfigUtils.getConfigValue("TourOrderPaySuccessActivity_tour_order_back"));
                finish();
            }
        });
        this.tourOrderNo = tourOrderNo;
        this.productName = productName;
        this.totalPrice = totalPrice;
        this.payTime = payTime;
        initData();
    }


    /**
     * 从上个页面获取value 赋值
     */
    private void initData() {
        tour_order_pay_success_ticket_name_tv.setText(productName);
        // The double is appended as is, so a total of 51.0 shows "￥51.0".
        tour_order_pay_success_ticket_totalprice_tv.setText("￥" + totalPrice);
        // The date digits run together with no separators, followed by 24-hour time, e.g. a
        // payment at 9:05 PM ends in " 21:05".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm");
        String DateString = formatter.format(payTime);
        tour_order_pay_success_create_time_tv.setText("支付时间：" + DateString);
    }


    public void click(View v) {
        if (v == tour_order_pay_success_check_order_bt) {
            //统计门票查看订单点击量
            MobclickAgent.onEvent(mThis,
                    ConfigUtils.getConfigValue("TourOrderPaySuccessActivity_tour_order_redirect"));
            // Only the order number and product name are set; the detail screen gets every other
            // field of the object at its default.
            TourOrderListData data = new TourOrderListData();
            data.setTourOrderNo(tourOrderNo);
            data.setProductName(productName);
            // The data object is passed under the key "orderData" to the order detail screen.
            openActivity(TourOrderDetailActivity.class, "orderData", data);
        }
    }
}
