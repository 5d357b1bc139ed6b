/*
 * String codes for the way a coupon is brought in, "1" or "2".
 */
package com.wellebex.ticket.constant;

public class CouponActivityConstant {

    /**
     * 优惠券带入类型-分享
     */
    public static final String ACT_SHARE = "1";
    /**
     * 优惠券带入类型-抢券
     */
    public static final String ACT_TAKE = "2";


}
