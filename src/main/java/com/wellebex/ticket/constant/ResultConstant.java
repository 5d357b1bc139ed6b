/*
 * Result codes from a private base of 3, running from 4 for success to 8 for the location city
 * result.
 */
package com.wellebex.ticket.constant;

public class ResultConstant {

    /**
     * Changing the base shifts all five codes.
     */
    private static final int RESULT_BASE = 3;

    //返回--请求成功
    public static final int RESULT_SUCCESS = RESULT_BASE + 1;

    //返回--交易密码修改
    public static final int RESULT_PASSWORD_CHANGE = RESULT_BASE + 2;

    //返回--查看消息
    public static final int RESULT_READ_MESSAGE = RESULT_BASE + 3;

    //返回结果-前往购票页面
    public static final int RESULT_GOTO_BUY_TICKET = RESULT_BASE + 4;

    //返回结果-定位地址信息
    public static final int RESULT_LOCATION_CITY = RESULT_BASE + 5;

}
