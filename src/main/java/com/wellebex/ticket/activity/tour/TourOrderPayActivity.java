/*
 * Cashier screen for one tour ticket order. init takes the order details as injected parameters,
 * shows them, computes the total and starts a countdown that disables the pay button when time
 * runs out. The user picks Alipay or WeChat, which sets bankId, and the pay button posts the order
 * number and bankId to the pay endpoint with bankId as the response key. success uses that key to
 * hand payContent to the matching payment SDK. Every success path, including WeChat results that
 * arrive as MsgEvents over the EventBus, ends in redirectPaySuccess; the activity registers on the
 * bus in init and unregisters in onDestroy.
 */
package com.wellebex.ticket.activity.tour;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.event.EventBus;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.pc.utilsplus.DecimalFormatUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.android.pc.utilsplus.StringUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.application.MainApplication;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.EventConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.event.MsgEvent;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.OrderStatusChangeMsg;
import com.wellebex.ticket.pay.alipay.AliPayResult;
import com.wellebex.ticket.pay.alipay.AliPayUtils;
import com.wellebex.ticket.pay.wxpay.WxPayUtils;
import com.wellebex.ticket.utils.CommonUtils;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.DialogUtil;
import com.wellebex.ticket.utils.SystemUtils;
import com.wellebex.ticket.utils.TimeCountDownUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块名称：tour订单支付
 */
@InjectLayer(R.layout.activity_tour_ticket_pay)
public class TourOrderPayActivity extends TicketBaseActivity {
    /**
     * tour 预览订单编号
     */
    private String tourOrderNo;

    /**
     * 支付方式
     */
    private String bankId = "";
    /**
     * 返回的支付信息
     */
    private String payInfor = "";

    /**
     * 票种名称
     */
    private String productName;
    /**
     * 单张门票价格
     */
    private String price;
    /**
     * 出行日期
     */
    private String tourDate;
    /**
     * 订单支付总价
     */
    private double totalPrice;
    /**
     * 数量
     */
    private int quantity;

    /**
     * 创建日期
     */
    private String createTime;

    /**
     * tour_ticket_pay_ticket_number_tv 订单号
     */
    @InjectView
    TextView tour_ticket_pay_ticket_number_tv;

    /**
     * tour_ticket_pay_ticket_time_tv 创建日期
     */
    @InjectView
    TextView tour_ticket_pay_ticket_time_tv;

    /**
     * tour_ticket_pay_ticket_sight_name_tv 景点名称
     */
    @InjectView
    TextView tour_ticket_pay_ticket_sight_name_tv;
    /**
     * tour_ticket_pay_ticket_ticket_price_tv 单次门票价格＊数量
     */
    @InjectView
    TextView tour_ticket_pay_ticket_ticket_price_tv;
    /**
     * tour_ticket_pay_outing_data_tv 出行日期
     */
    @InjectView
    TextView tour_ticket_pay_outing_data_tv;
    /**
     * tour_ticket_pay_amount_price_tv 合计支付
     */
    @InjectView
    TextView tour_ticket_pay_amount_price_tv;

    /**
     * 支付宝支付布局
     */
    @InjectView
    LinearLayout payment_alipay_layout;
    /**
     * 微信支付布局
     */
    @InjectView
    LinearLayout payment_wechat_layout;
    /**
     * 支付宝图片栏
     */
    @InjectView
    ImageView payment_alipay_img;
    /**
     * 微信支付图片
     */
    @InjectView
    ImageView payment_wechat_img;

    /**
     * tour_ticket_pay_pay_bt 支付按钮
     */
    @InjectView(binders = {@InjectBinder(listeners = OnClick.class, method = "click")}) Button tour_ticket_pay_pay_bt;


    /**
     * Countdown builder from TimeCountDownUtils, created and started at the end of init; its
     * finish callback is the only place that marks the order overdue.
     */
    private TimeCountDownUtils.TimeCountDownPrepare mCountDownPrepare;
    /**
     * Milliseconds left to pay; a timeRemain of zero or less from the caller is replaced by 900000
     * ms, which is 15 minutes.
     */
    private long mTimeRemain;
    /**
     * 是否过期
     */
    private boolean hasOverdue = false;

    /**
     * Parameter names must match the extras the opening screen puts on its intent; productId is
     * received but never used here.
     */
    @InjectInit
    private void init(@InjectParam("productId") long productId, @InjectParam("productName") String productName,
            @InjectParam("tourOrderNo") String tourOrderNo,
            @InjectParam("price") String price, @InjectParam("tourDate") String tourDate,
            @InjectParam("quantity") int quantity,
            @InjectParam("createTime") String createTime, @InjectParam("timeRemain") long timeRemain) {
        Navigation.setTitle(mThis, "收银台");
        Navigation.setBack(mThis, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        // Without this registration, onEventMainThread would never receive the WeChat success,
        // cancel or failure events, so WeChat payments could not complete this screen.
        EventBus.getDefault().register(mThis);

        //默认支付方式是支付宝
        bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_ALIPAY");
        //数据接收
        this.productName = productName;
        // These fields must be assigned before initView, which reads them to fill the text views
        // and to compute totalPrice.
        this.tourOrderNo = tourOrderNo;
        this.price = price;
        this.tourDate = tourDate;
        this.quantity = quantity;
        this.createTime = createTime;
        initView();
        // For example, a timeRemain of 0 or -5 becomes 900000, while 120000 is kept as two
        // minutes.
        mTimeRemain = timeRemain <= 0 ? 900000 : timeRemain;
        mCountDownPrepare = TimeCountDownUtils.with(mThis);
        mCountDownPrepare.setTimeMillisInFuture(mTimeRemain).setOnTimeCountDownFinishListener(
                new TimeCountDownUtils.OnTimeCountDownFinishListener() {
                    @Override
                    public void onFinish() {
                        // Once overdue, backPressed finishes without asking, and the disabled
                        // button with its unclickable background stops any further pay request for
                        // this order.
                        hasOverdue = true;
                        tour_ticket_pay_pay_bt.setEnabled(false);
                        tour_ticket_pay_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
                    }
                }).startTimeCount();
    }

    /**
     * Fills the order views, attaches the payment selector listener and computes the total; a
     * price string that is not a number makes Double.valueOf in calculateTotalPrice throw
     * NumberFormatException.
     */
    private void initView() {
        tour_ticket_pay_ticket_number_tv.setText("订单号 " + tourOrderNo);
        tour_ticket_pay_ticket_time_tv.setText("" + createTime);
        tour_ticket_pay_ticket_sight_name_tv.setText("" + productName);
        // Shows the unit price and the count, e.g. price "25.5" with quantity 2 reads "￥25.5x2".
        tour_ticket_pay_ticket_ticket_price_tv.setText("￥" + price + "x" + quantity);
        tour_ticket_pay_outing_data_tv.setText(tourDate);
        payment_alipay_layout.setOnClickListener(paymentClickListener);
        payment_wechat_layout.setOnClickListener(paymentClickListener);
        calculateTotalPrice();
    }

    /**
     * 支付方式点击事件
     */
    private View.OnClickListener paymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            paymentClick(v);
        }
    };

    /**
     * Acts as a two-option radio group: it swaps the selected and unselected icons and reloads
     * bankId from the app meta-data; a view that is neither layout changes nothing.
     */
    public void paymentClick(View v) {
        if (v == payment_alipay_layout) {
            payment_alipay_img.setBackgroundResource(R.drawable.new_icon_radio_button_selected);
            payment_wechat_img.setBackgroundResource(R.drawable.new_icon_radio_button_unselected);
            bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_ALIPAY");
        } else if (v == payment_wechat_layout) {
            payment_alipay_img.setBackgroundResource(R.drawable.new_icon_radio_button_unselected);
            payment_wechat_img.setBackgroundResource(R.drawable.new_icon_radio_button_selected);
            bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_WEIXIN");
        }
    }

    public void click(View v) {
        if (v == tour_ticket_pay_pay_bt) {
            //统计立即支付点击量
            MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("TourOrderPayActivity_tour_order_pay"));
            // The request uses whatever bankId is selected at the moment of the click, so
            // switching method before pressing pay changes both the bankNo sent and the response
            // key.
            requestPayOrder(tourOrderNo);  //支付
        }
    }

    /**
     * 调用支付接口
     */
    private void requestPayOrder(String tourOrderNo) {
        //通用请求报文内容
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        // The body is {"content": {tourOrderNo, bankNo, userName}, "common": ...}; if a put fails,
        // the stack trace is printed and the request is still sent with whatever was added.
        try {
            //业务内容
            content.put("tourOrderNo", tourOrderNo);
            content.put("bankNo", bankId);
            content.put("userName", MainApplication.getInstance().getUserData().getUserName());
            json.put("content", content);
            //请求通用报文
            json.put("common", requestData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts to /tourPay/payorder.htm; the response comes back through success or failed via
        // the injection annotations.
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/tourPay/payorder.htm", json);
        //以支付方式作为响应码，用于区分支付宝和微信的返回结果
        config.setHttpConstant(Integer.valueOf(bankId));
        RequestEntity.sendRequest(config);
    }

    /**
     * A null response is ignored, and a non-success result shows the server message in an alert.
     */
    @InjectHttpOk
    private void success(ResponseEntity r) {
        if (r != null) {
            if (r.isSuccessResult()) {
                // The key is the value set with setHttpConstant, so comparing it with each
                // meta-data value routes the payContent to the SDK for the method that was chosen;
                // a key matching neither does nothing.
                int key = r.getKey();
                if (key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_ALIPAY")) {
                    //支付宝支付
                    payInfor = (String) r.getObjectFromXpath("payContent");
                    //进行支付
                    AliPayUtils aliPayUtils = new AliPayUtils();
                    // For Alipay, payContent is a string; only onSuccess leaves the screen, while
                    // the confirming and failure results just show the memo and leave the pay
                    // button usable.
                    aliPayUtils.pay(mThis, payInfor, new AliPayUtils.PayResultListener() {
                        @Override
                        public void onSuccess(AliPayResult result) {
                            redirectPaySuccess();
                        }

                        @Override
                        public void onConfirming(AliPayResult result) {
                            MessageUtils.showMessage(mThis, result.getMemo());
                        }

                        @Override
                        public void onFailure(AliPayResult result) {
                            MessageUtils.showMessage(mThis, result.getMemo());
                        }
                    });
                } else if (key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_WEIXIN")) {
                    //微信支付
                    HashMap<String, Object> map = (HashMap<String, Object>) r.getObjectFromXpath("payContent");

                    WxPayUtils wxPayUtils = new WxPayUtils();
                    // For WeChat, payContent is a map handed to WxPayUtils; a success in this
                    // listener and an EVENT_WXPAY_SUCCESS event each call redirectPaySuccess.
                    wxPayUtils.pay(mThis, map, new WxPayUtils.PayResultListener() {
                        @Override
                        public void onSuccess(BaseResp result) {
                            redirectPaySuccess();
                        }

                        @Override
                        public void onUserCancel(BaseResp result) {
                            MessageUtils.showMessage(mThis, result.errStr);
                        }

                        @Override
                        public void onFailure(BaseResp result,String errorInfo) {
                            MessageUtils.showMessage(mThis, errorInfo);
                        }
                    });
                }
            } else {
                AppMessageUtils.showAlert(mThis, r.getMessage());
            }
        }
    }

    /**
     * Any HTTP error shows the same network alert, and the response itself is not read.
     */
    @InjectHttpErr
    private void failed(ResponseEntity r) {
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }

    /**
     * Posts an OrderStatusChangeMsg with both flags set so any EventBus subscriber can react to
     * the paid order, then opens the success screen and finishes so back does not return to the
     * cashier.
     */
    private void redirectPaySuccess() {
        EventBus.getDefault()
                .post(new OrderStatusChangeMsg().setTourTikcetPaySuccess(true).setTourTicketStatusChanged(true));

        Intent intent = new Intent(this, TourOrderPaySuccessActivity.class);
        // Extra names match the @InjectParam names in TourOrderPaySuccessActivity.init; payTime is
        // the device time at the moment of redirect.
        intent.putExtra("tourOrderNo", tourOrderNo);
        intent.putExtra("productName", productName);
        intent.putExtra("totalPrice", totalPrice);
        intent.putExtra("payTime", new Date());
        startActivity(intent);
        finish();
    }

    /**
     * 监听微信回传入口
     *
     * @param msg
     */
    public void onEventMainThread(MsgEvent msg) {
        // Cancel and failure show the event message when it is non-empty, or a default prompt
        // otherwise; other event types are ignored.
        if (msg.getEventType() == EventConstant.EVENT_WXPAY_SUCCESS) {
            //微信支付成功
            redirectPaySuccess();
        } else if (msg.getEventType() == EventConstant.EVENT_WXPAY_CANCEL) {
            String promptInfo = "用户取消";
            if (StringUtils.isStrNotEmpty(msg.getMsg())) {
                promptInfo = msg.getMsg();
            }
            //用户取消支付
            AppMessageUtils.showAlert(mThis, promptInfo);
        } else if (msg.getEventType() == EventConstant.EVENT_WXPAY_FAILURE) {
            String promptInfo = "支付异常请重试";
            if (StringUtils.isStrNotEmpty(msg.getMsg())) {
                promptInfo = msg.getMsg();
            }
            //支付失败
            AppMessageUtils.showAlert(mThis, promptInfo);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus no longer delivers events to this finished activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 返回键事件
     *
     */
    @Override
    public void onBackPressed() {
        // The hardware back key goes through the same confirmation as the navigation back button.
        backPressed();
    }

    /**
     * 支付返回 提示
     */
    private void backPressed(){
        // While time remains, only the dialog's "退出支付" button finishes the screen; dismissing the
        // dialog any other way keeps the user on the cashier.
        if(hasOverdue){
            finish();
        }else {
            //弹出提示框
            DialogUtil.simpleTwoButtonDialog(
                    mThis,
                    "提示",
                    "确认退出支付？(若需继续支付，请在有效时间内到【我的订单】处理。)",
                    "退出支付",
                    new DialogUtil.onPositiveClickListener() {
                        @Override
                        public void click(DialogInterface dialog, int which) {
                            finish();
                        }
                });
        }
    }
    //计算总价
    private void calculateTotalPrice() {

        // The price string is parsed and multiplied by quantity through DecimalFormatUtils; the
        // resulting totalPrice is also what redirectPaySuccess passes on, while the view shows it
        // through CommonUtils.getRealMoney.
        totalPrice = 0D;
            //总价
            double ticket_price = Double.valueOf(this.price);
            totalPrice = DecimalFormatUtils.decimalDoubleMultiply(ticket_price,this.quantity);
        //实付款
        tour_ticket_pay_amount_price_tv.setText("￥"+CommonUtils.getRealMoney(totalPrice, 1));
    }
}
