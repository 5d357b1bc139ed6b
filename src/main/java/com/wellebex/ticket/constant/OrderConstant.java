/*
 * String order type codes: unpaid "1", paid "2", canceled "4".
 */
package com.wellebex.ticket.constant;

public class OrderConstant {


    //未完成
    public static final String TYPE_UNPAID = "1";
    //已完成
    public static final String TYPE_PAID = "2";
    //被取消
    public static final String TYPE_CANCELED = "4";
}
