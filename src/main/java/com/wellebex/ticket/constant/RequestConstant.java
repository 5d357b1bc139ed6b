/*
 * Request mode codes from a base of 4, each pairing encryption on or off with a progress choice;
 * the values 5 to 10 are each used once, though not in source order.
 */
package com.wellebex.ticket.constant;

public class RequestConstant {

    private static final int REQUEST_BASE = 4;

    //需要加密并显示请求进度
    public static final int SECURE_SHOWPROGRESS = REQUEST_BASE + 1;
    //需要加密并显示请求进度
    public static final int SECURE_SHOWPROGRESS_VIEW = REQUEST_BASE + 2;
    //需要加密并不显示请求进度
    public static final int SECURE_UNSHOWPROGRESS = REQUEST_BASE + 5;
    //不需要加密并显示请求进度
    public static final int UNSECURE_SHOWPROGRESS = REQUEST_BASE + 3;
    //不需要加密并显示请求进度
    public static final int UNSECURE_SHOWPROGRESS_VIEW = REQUEST_BASE + 4;
    //不需要加密并不显示请求进度
    public static final int UNSECURE_UNSHOWPROGRESS = REQUEST_BASE + 6;

}
