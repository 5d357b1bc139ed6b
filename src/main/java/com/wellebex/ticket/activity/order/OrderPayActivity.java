/*
 * Checkout screen for a bus ticket order that shows the price breakdown, insurance and red packet
 * coupon choice, lets the user pick Alipay or WeChat, and starts the payment. init takes the
 * injected order values, calls initData to fill the views and set actualPrice, and starts a
 * countdown that blocks payment when it runs out. Tapping pay sends the payment order request with
 * the chosen bankId, and success() hands the returned pay content to the matching payment helper.
 * A payment success from a helper callback or from an EventBus MsgEvent goes to
 * redirectPaySuccess. EventBus registration and the countdown are set up in init and released in
 * onDestroy.
 */
package com.wellebex.ticket.activity.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.wellebex.ticket.constant.CouponConstant;
import com.wellebex.ticket.constant.EventConstant;
import com.wellebex.ticket.constant.RequestConstant;
import com.wellebex.ticket.entity.RequestConfig;
import com.wellebex.ticket.entity.RequestEntity;
import com.wellebex.ticket.event.MsgEvent;
import com.wellebex.ticket.message.AppMessageUtils;
import com.wellebex.ticket.object.BusTicketInfoData;
import com.wellebex.ticket.object.CouponData;
import com.wellebex.ticket.object.HttpRequestData;
import com.wellebex.ticket.object.InsuranceData;
import com.wellebex.ticket.object.OrderData;
import com.wellebex.ticket.object.OrderStatusChangeMsg;
import com.wellebex.ticket.object.Passenger;
import com.wellebex.ticket.object.SelectedBaseData;
import com.wellebex.ticket.pay.alipay.AliPayResult;
import com.wellebex.ticket.pay.alipay.AliPayUtils;
import com.wellebex.ticket.pay.wxpay.WxPayUtils;
import com.wellebex.ticket.utils.BusTicketInfoWrapperUtils;
import com.wellebex.ticket.utils.ConfigUtils;
import com.wellebex.ticket.utils.DialogUtil;
import com.wellebex.ticket.utils.ListSelectWrapperUtil;
import com.wellebex.ticket.utils.SystemUtils;
import com.wellebex.ticket.utils.TimeCountDownUtils;
import com.wellebex.ticket.view.dialog.BottomListViewDialog;
import com.wellebex.ticket.view.holder.CouponSelectViewHolder;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.activity_ticket_pay)
public class OrderPayActivity extends TicketBaseActivity {

    private static final int REQUEST_CODE_COUPON = 1;

    /**
     * Clicks go to click(). The row is disabled when there are no coupons at all, and after the
     * server accepts a payment order, so the coupon cannot change mid-payment.
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    RelativeLayout ticket_pay_coupon_select_rl;
    @InjectView
    TextView ticket_pay_coupon_info_tv;
    @InjectView
    RelativeLayout ticket_pay_ticket_adult_price_rl;
    @InjectView
    RelativeLayout ticket_pay_ticket_child_price_rl;
    @InjectView
    TextView ticket_pay_ticket_adult_price_tv;
    @InjectView
    TextView ticket_pay_ticket_child_price_tv;
    @InjectView
    RelativeLayout ticket_pay_insurance_rl;
    // 保险列表
    @InjectView
    LinearLayout ticket_pay_insurance_list_ll;

    /**
     * Clicks go to click(). The countdown's finish handler disables this button and gives it the
     * unclickable background.
     */
    @InjectView(binders = {@InjectBinder(listeners = {OnClick.class}, method = "click")})
    Button ticket_pay_pay_bt;
    @InjectView
    TextView ticket_pay_amount_price_tv;

    @InjectView
    LinearLayout payment_alipay_layout;
    @InjectView
    ImageView payment_alipay_img;
    @InjectView
    LinearLayout payment_wechat_layout;
    @InjectView
    ImageView payment_wechat_img;

    /**
     * Sent as billNo in the payment request and forwarded to the success screen.
     */
    private String billNo = "";
    /**
     * Holds the app meta-data value of the chosen channel. It is sent as bankNo and parsed with
     * Integer.valueOf as the request's HTTP constant. success() compares the response key with the
     * same meta-data values.
     */
    private String bankId = "";
    private OrderData orderData;
    /**
     * Order total before any coupon, as passed in; every no-coupon path copies it into
     * actualPrice.
     */
    private String totalPrice;
    /**
     * Set by initData and by each coupon choice, and forwarded under the key totalPrice to the
     * success screen.
     */
    private String actualPrice; // 实际支付金额
    private ArrayList<Passenger> passengers;
    /**
     * Replaced in init by the passed list, which may be null. When it is non-empty, initData
     * appends a no-coupon entry at the end.
     */
    private ArrayList<CouponData> mCouponListDatas = new ArrayList<CouponData>();
    // 订单剩余有效时间
    private long mTimeRemain;
    // 优惠券选中对象
    private CouponData selectCouponData;
    /**
     * Countdown handle; onDestroy cancels it.
     */
    private TimeCountDownUtils.TimeCountDownPrepare mCountDownPrepare;
    /**
     * Alipay order string taken from the payContent field of a successful response.
     */
    private String payInfor = "";
    /**
     * Set only when the countdown finishes; backPressed then closes without asking.
     */
    private boolean hasOverdue = false;
    // 优惠券选择dialog
    private BottomListViewDialog couponDialog;
    // 被选中优惠券
    private int couponPosition = 0;
    // 上个界面是否选中过优惠券
    private boolean hasUsedCoupon = false;
    /**
     * Each non-null element is cast to InsuranceData in initData.
     */
    private Parcelable[] insuranceDatas;

    /**
     * 支付方式按钮点击事件
     */
    private View.OnClickListener paymentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            paymentClick(v);
        }
    };

    /**
     * Runs once when the injector supplies the extras. The fields must be assigned before
     * initData, which reads all of them. Registering with EventBus is what lets onEventMainThread
     * receive WeChat results.
     */
    @InjectInit
    private void init(@InjectParam("billNo") String billNo, @InjectParam("orderData") OrderData orderData, @InjectParam("passengers") ArrayList<Passenger> passengers,
                      @InjectParam("totalPrice") String totalPrice, @InjectParam("timeRemain") long timeRemain, @InjectParam("couponList") ArrayList<CouponData> couponListDatas,
                      @InjectParam("isUsedCoupon") int isUsedCoupon, @InjectParam("insurance") Parcelable[] datas) {

        Navigation.setTitle(mThis, "收银台");

        Navigation.setBack(mThis, null, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backPressed();
            }
        });
        EventBus.getDefault().register(mThis);

        // Alipay is the default channel, so tapping pay without choosing a channel pays with
        // Alipay.
        bankId = SystemUtils.getAppMetaData(mThis, "PAYMENT_ALIPAY");
        this.billNo = billNo;
        this.orderData = orderData;
        this.passengers = passengers;
        this.totalPrice = totalPrice;
        this.mCouponListDatas = couponListDatas;
        // Any positive value counts as used; zero or negative means not used.
        this.hasUsedCoupon = isUsedCoupon > 0;
        this.insuranceDatas = datas;

        initData();

        // A non-positive remaining time falls back to 900000 ms, i.e. 15 minutes.
        mTimeRemain = timeRemain <= 0 ? 900000 : timeRemain;
        mCountDownPrepare = TimeCountDownUtils.with(mThis);
        // On finish, payment is blocked, hasOverdue is set, and confirming the dialog closes the
        // screen.
        mCountDownPrepare.setTimeMillisInFuture(mTimeRemain).setOnTimeCountDownFinishListener(new TimeCountDownUtils.OnTimeCountDownFinishListener() {

            @Override
            public void onFinish() {
                hasOverdue = true;
                ticket_pay_pay_bt.setEnabled(false);
                ticket_pay_pay_bt.setBackgroundResource(R.drawable.bg_ticket_order_pay_unclickable);
                DialogUtil.simpleOkButtonDialog(OrderPayActivity.this, "提示", "订单已过期", "确认", new DialogUtil.onPositiveClickListener() {

                    @Override
                    public void click(DialogInterface dialog, int which) {
                        finish();
                    }
                });
            }
        }).startTimeCount();

        payment_alipay_layout.setOnClickListener(paymentClickListener);
        payment_wechat_layout.setOnClickListener(paymentClickListener);
    }

    /**
     * Fills every price-related view from the fields set in init and chooses the starting coupon,
     * which fixes the first actualPrice.
     */
    private void initData() {
        // Converts orderData to BusTicketInfoData through the given function and lets the wrapper
        // utility display it.
        BusTicketInfoWrapperUtils.with(this).changeData(new BusTicketInfoWrapperUtils.Func<OrderData, BusTicketInfoData>() {

            @Override
            public BusTicketInfoData call(OrderData data) {
                return data.toInfoData();
            }
        }, orderData).invokeData();

        // With null passengers nothing below runs, so the price rows, insurance, coupon text and
        // actualPrice are left as they were.
        if (passengers != null) {
            int adultTickets = 0;
            int childTickets = 0;
            // Half-price passengers count as child tickets. Example: three passengers with one
            // half-price give "￥<full>x2" and "￥<half>x1".
            for (Passenger passenger : passengers) {
                if (passenger.isHalf()) {
                    childTickets++;

                } else {
                    adultTickets++;
                }
            }

            if (adultTickets == 0) {
                ticket_pay_ticket_adult_price_rl.setVisibility(View.GONE);

            } else {
                ticket_pay_ticket_adult_price_tv.setText("￥" + orderData.getFullPrice() + "x" + adultTickets);

            }

            if (childTickets == 0) {
                ticket_pay_ticket_child_price_rl.setVisibility(View.GONE);

            } else {
                ticket_pay_ticket_child_price_tv.setText("￥" + orderData.getHalfPrice() + "x" + childTickets);

            }

            // 保险数据
            if (insuranceDatas == null || insuranceDatas[0] == null) {
                ticket_pay_insurance_rl.setVisibility(View.GONE);

            } else {
                // Tallies passengers per insurance amount string. Amounts of "0" never start an
                // entry. Example: "3", "3", "0", "5" give "￥3 x 2" and "￥5 x 1". HashMap iteration
                // leaves the line order unspecified.
                Map<String, Integer> integerMap = new HashMap<String, Integer>();
                for (Parcelable d : insuranceDatas) {
                    if (d != null) {
                        InsuranceData insuranceData = (InsuranceData) d;
                        if (integerMap.containsKey(insuranceData.getInsuranceAmount())) {
                            int num = integerMap.get(insuranceData.getInsuranceAmount()) + 1;
                            integerMap.put(insuranceData.getInsuranceAmount(), num);
                        } else {
                            if (!insuranceData.getInsuranceAmount().equals("0")) {
                                integerMap.put(insuranceData.getInsuranceAmount(), 1);
                            }
                        }
                    }
                }
                for (Map.Entry<String, Integer> stringIntegerEntry : integerMap.entrySet()) {
                    TextView tv = new TextView(this);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv.setText("￥" + stringIntegerEntry.getKey() + " x " + stringIntegerEntry.getValue());
                    ticket_pay_insurance_list_ll.addView(tv);
                }
            }


            // 优惠券数据
            if (mCouponListDatas == null || mCouponListDatas.isEmpty()) {
                // With no coupons, setNoCouponText shows the no-coupon text and also disables the
                // row.
                couponPosition = CouponConstant.COUPON_SELECT_NONE;
                // 显示暂无可用优惠券，不可点击
                setNoCouponText();
                actualPrice = totalPrice;
                ticket_pay_amount_price_tv.setText("￥" + totalPrice);

            } else {

                // Finds the first coupon whose isUse is "1". If none matches, couponPosition keeps
                // its initial 0.
                for (int i = 0; i < mCouponListDatas.size(); i++) {
                    if ("1".equals(mCouponListDatas.get(i).getIsUse())) {
                        couponPosition = i;
                        break;
                    }
                }
                // 0 means both "first coupon" and "none found", so item 0 is checked again. With
                // no usable coupon and no earlier use, no coupon is chosen. If hasUsedCoupon is
                // set, item 0 is still shown as selected.
                if (couponPosition == 0 && !"1".equals(mCouponListDatas.get(0).getIsUse()) && !hasUsedCoupon) {
                    couponPosition = CouponConstant.COUPON_SELECT_NONE;
                    // 显示暂不用优惠券，可点击
                    setNoCouponText();
                    actualPrice = totalPrice;
                    ticket_pay_amount_price_tv.setText("￥" + totalPrice);

                } else {
                    // 显示selectCouponData优惠券信息，可点击
                    mCouponListDatas.get(couponPosition).setIsSelected(true);
                    selectCouponData = mCouponListDatas.get(couponPosition);
                    ticket_pay_coupon_info_tv.setText("省" + selectCouponData.getActCouponDetail().getCouponAmount() + "元");
                    // A coupon already used earlier is only described; the total is shown
                    // unchanged.
                    if (hasUsedCoupon) {
                        actualPrice = totalPrice;
                        ticket_pay_amount_price_tv.setText("￥" + totalPrice);

                    } else {
                        // Example: total "50" with a coupon amount of 5 gives 45, in the format
                        // DecimalFormatUtils produces.
                        actualPrice = DecimalFormatUtils.decimalFormat(DecimalFormatUtils.decimalDoubleSubtract(totalPrice, String.valueOf(selectCouponData.getActCouponDetail().getCouponAmount())));
                        ticket_pay_amount_price_tv.setText("￥" + actualPrice);

                    }
                }

                // 显示 不使用优惠券 项，需要添加到CouponList里
                CouponData data = new CouponData(0L, "不使用红包", "", "0.0");
                // It is appended last so the indices found above stay valid. onSelected treats an
                // entry with user coupon id 0 as no coupon.
                mCouponListDatas.add(data);
            }
        }
    }


    /**
     * 选中支付类型效果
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
        if (v == ticket_pay_pay_bt) {
            // Logs an analytics event whose id is read from config before sending the payment
            // request.
            MobclickAgent.onEvent(mThis,ConfigUtils.getConfigValue("OrderPayActivity_ticket_pay_pay_bt"));
            requestPayOrder(billNo);

        } else if (v == ticket_pay_coupon_select_rl && !hasUsedCoupon) {
            showCouponList();
        }
    }

    /**
     * Builds a new dialog on every open, with a single-select list over mCouponListDatas,
     * including the appended no-coupon entry.
     */
    private void showCouponList() {
        couponDialog = new BottomListViewDialog(mThis, "选择红包", new BottomListViewDialog.BottomListViewDialogListener() {

            @Override
            public void init(Context context, ListView lv) {
                lv.setSelector(new ColorDrawable(0));
                new ListSelectWrapperUtil(lv, mCouponListDatas, CouponSelectViewHolder.class, ListSelectWrapperUtil.SelectedMode.SINGLE)
                        .setCanCancelable(false).setSingleItemSelectedListener(new ListSelectWrapperUtil.onSingleItemSelectedListener() {
                    @Override
                    public void onSelected(SelectedBaseData selectedData) {
                        selectCouponData = (CouponData) selectedData;
                        // A null choice or user coupon id 0 means no coupon, so the full total is
                        // charged.
                        if (selectCouponData == null || selectCouponData.getUserCouponId() == 0) {
                            setNoCouponText();
                            actualPrice = totalPrice;
                            ticket_pay_amount_price_tv.setText("￥" + totalPrice);

                        } else {
                            // Only coupons with isUse "1" reduce the price, using the same
                            // subtraction as initData. Any other coupon is unmarked and the price
                            // falls back to the total.
                            if ("1".equals(selectCouponData.getIsUse())) {
                                ticket_pay_coupon_info_tv.setText("省" + selectCouponData.getActCouponDetail().getCouponAmount() + "元");
                                actualPrice = DecimalFormatUtils.decimalFormat(DecimalFormatUtils.decimalDoubleSubtract(totalPrice, String.valueOf(selectCouponData.getActCouponDetail().getCouponAmount())));
                                ticket_pay_amount_price_tv.setText("￥" + actualPrice);

                            } else {
                                selectedData.setIsSelected(false);
                                setNoCouponText();
                                actualPrice = totalPrice;
                                ticket_pay_amount_price_tv.setText("￥" + totalPrice);
                            }
                        }

                        // The dialog closes after every choice, usable or not.
                        couponDialog.dismiss();
                    }

                }).wrapper();
            }
        }, null);
        couponDialog.show();
    }

    /**
     * The row is disabled only when the list is empty. Otherwise only the text changes and the row
     * stays clickable. After initData appends its entry, a non-empty list never becomes empty
     * here.
     */
    private void setNoCouponText() {
        if (mCouponListDatas == null || mCouponListDatas.isEmpty()) {
            // 显示暂无可用优惠券，不可点击
            ticket_pay_coupon_info_tv.setText("暂无可用的红包");
            ticket_pay_coupon_select_rl.setEnabled(false);

        } else {
            // 显示暂不用优惠券，可点击
            ticket_pay_coupon_info_tv.setText("暂不用红包");
        }
    }

    private void resetSelect() {
        for (CouponData data : mCouponListDatas) {
            data.setIsSelected(false);
        }
    }

    /**
     * Builds the request as a "content" object plus a "common" object from HttpRequestData. The
     * coupon is sent only when the selected one has isUse "1".
     */
    private void requestPayOrder(String billNo) {
        HttpRequestData requestData = new HttpRequestData();
        JSONObject json = new JSONObject();
        JSONObject content = new JSONObject();
        try {
            content.put("billNo", billNo);
            content.put("bankNo", bankId);
            content.put("userName", MainApplication.getInstance().getUserData().getUserName());
            if (selectCouponData != null && "1".equals(selectCouponData.getIsUse())) {
                content.put("userCouponId", selectCouponData.getUserCouponId());
            }
            content.put("userId", MainApplication.getInstance().getUserData().getUserId());
            json.put("content", content);
            json.put("common", requestData.toJson());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestConfig config = new RequestConfig(mThis, RequestConstant.SECURE_SHOWPROGRESS, "/order/payorder.htm", json);
        // Integer.valueOf throws NumberFormatException if the meta-data value is not numeric.
        config.setHttpConstant(Integer.valueOf(bankId));
        RequestEntity.sendRequest(config);
    }

    @InjectHttpOk
    private void success(ResponseEntity entity) {
        if (entity != null) {
            if (entity.isSuccessResult()) {
                ticket_pay_coupon_select_rl.setEnabled(false);
                int key = entity.getKey();
                if (key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_ALIPAY")) { //支付宝支付
                    payInfor = (String) entity.getObjectFromXpath("payContent");

                    AliPayUtils aliPayUtils = new AliPayUtils();
                    aliPayUtils.pay(mThis, payInfor, new AliPayUtils.PayResultListener() {

                        @Override
                        public void onSuccess(AliPayResult aliPayResult) {
                            redirectPaySuccess();
                        }

                        @Override
                        public void onFailure(AliPayResult aliPayResult) {
                            MessageUtils.showMessage(mThis, aliPayResult.getMemo());
                        }

                        @Override
                        public void onConfirming(AliPayResult aliPayResult) {
                            MessageUtils.showMessage(mThis, aliPayResult.getMemo());
                        }
                    });

                } else if (key == (Integer) SystemUtils.getAppMetaDataObj(mThis, "PAYMENT_WEIXIN")) { // 微信支付
                    // For WeChat, payContent is read as a map of parameters rather than a string.
                    HashMap<String, Object> map = (HashMap<String, Object>) entity.getObjectFromXpath("payContent");
                    WxPayUtils wxPayUtils = new WxPayUtils();
                    wxPayUtils.pay(mThis, map, new WxPayUtils.PayResultListener() {

                        @Override
                        public void onSuccess(BaseResp baseResp) {
                            redirectPaySuccess();
                        }

                        @Override
                        public void onFailure(BaseResp baseResp, String errorInfor) {
                            MessageUtils.showMessage(mThis, errorInfor);
                        }

                        @Override
                        public void onUserCancel(BaseResp baseResp) {
                            MessageUtils.showMessage(mThis, baseResp.errStr);
                        }
                    });
                }

            } else { //失败

                AppMessageUtils.showAlert(mThis, entity.getMessage());

            }
        }
    }

    /**
     * Follows the EventBus onEventMainThread naming, so WeChat result events are handled on the UI
     * thread. Other event types are ignored, and fixed texts stand in for empty messages.
     */
    public void onEventMainThread(MsgEvent msg) {
        if (msg.getEventType() == EventConstant.EVENT_WXPAY_SUCCESS) {
            redirectPaySuccess();

        } else if (msg.getEventType() == EventConstant.EVENT_WXPAY_CANCEL) {
            String alertMsg;
            if (StringUtils.isStrNotEmpty(msg.getMsg())) {
                alertMsg = msg.getMsg();

            } else {
                alertMsg = "用户取消";
            }
            AppMessageUtils.showAlert(mThis, alertMsg);

        } else if (msg.getEventType() == EventConstant.EVENT_WXPAY_FAILURE) {
            String alertMsg;
            if (StringUtils.isStrNotEmpty(msg.getMsg())) {
                alertMsg = msg.getMsg();

            } else {
                alertMsg = "支付异常请重试";
            }
            AppMessageUtils.showAlert(mThis, alertMsg);
        }
    }


    @InjectHttpErr
    private void failed(ResponseEntity entity) {
        AppMessageUtils.showAlert(mThis, getString(R.string.network_connect_error));
    }

    /**
     * Posts an OrderStatusChangeMsg marking payment success and a status change for other
     * subscribers. It then opens the success screen and finishes so back does not return to the
     * cashier.
     */
    private void redirectPaySuccess() {
        // 通知订单状态变化
        EventBus.getDefault().post(new OrderStatusChangeMsg().setBusTikcetPaySuccess(true).setBusTicketStatusChanged(true));

        Intent intent = new Intent(OrderPayActivity.this, OrderPaySuccessActivity.class);
        intent.putExtra("orderData", orderData);
        intent.putExtra("totalPrice", actualPrice);
        intent.putExtra("billNo", billNo);
        startActivity(intent);
        finish();
    }


    /**
     * Cancelling the timer keeps onFinish from running after teardown; unregistering stops event
     * delivery to this instance.
     */
    @Override
    protected void onDestroy() {
        mCountDownPrepare.cancelCountTimer();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The system back key follows the same path as the title bar back button.
     */
    @Override
    public void onBackPressed() {
        backPressed();
    }

    /**
     * After expiry the screen closes at once; otherwise the user must confirm leaving the payment.
     */
    private void backPressed() {
        if (hasOverdue) {
            finish();
        } else {
            DialogUtil.simpleTwoButtonDialog(mThis, "提示", "确认退出支付？(若需继续支付，请在有效时间内到【我的订单】处理。)", "退出支付", new DialogUtil.onPositiveClickListener() {
                @Override
                public void click(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }
}
