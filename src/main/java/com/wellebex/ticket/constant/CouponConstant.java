/*
 * Coupon status codes as strings "0" through "4", and -1 as the selected index when no coupon is
 * chosen, a value no list position can hold.
 */
package com.wellebex.ticket.constant;

public class CouponConstant {
    /**
     * 未使用
     **/
    public static final String STATUS_UNUSE = "0";
    /**
     * 已锁定
     **/
    public static final String STATUS_BOOKED = "1";
    /**
     * 已使用
     **/
    public static final String STATUS_USEED = "2";
    /**
     * 已取消
     **/
    public static final String STATUS_CANCELED = "3";
    /**
     * 已过期
     **/
    public static final String STATUS_OVERDUE = "4";

    /**
     * 选中的优惠券index-none
     **/
    public static final int COUPON_SELECT_NONE = -1;



}
