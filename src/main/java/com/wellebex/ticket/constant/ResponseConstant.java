/*
 * Broadcast action names and response type codes; the types are a base of 2 plus an offset,
 * running from 3 for sign-in to 10 for user timeout.
 */
package com.wellebex.ticket.constant;

public class ResponseConstant {

    public static final String RESPONSE_ACTION = "com.wellebex.InternetSaleTicket.action";

    public static final String RESPONSE_ACTION_SIGN = "com.wellebex.InternetSaleTicket.sign";

    /**
     * Returns the general action, never RESPONSE_ACTION_SIGN.
     */
    public static String getAction() {
        return RESPONSE_ACTION;
    }

    /**
     * Unlike the codes, this key is not final and can be reassigned.
     */
    public static String KEY_RESPONSE_TYPE = "response_type";

    private static final int RESPONSE_BASE = 2;

    //登录注册状态
    public static final int RESPONSE_SIGN_IN = RESPONSE_BASE + 1;
    public static final int RESPONSE_SIGN_OUT = RESPONSE_BASE + 2;

    //用户姓名修改
    public static final int RESPONSE_CHANGE_NAME = RESPONSE_BASE + 3;
    public static final int RESPONSE_PUSH = RESPONSE_BASE + 4;

    public static final int RESPONSE_GOTO_BUY_TICKET = RESPONSE_BASE + 5;

    public static final int RESPONSE_LOCATION_UPDATE = RESPONSE_BASE + 6;

    /**
     * Deprecated but still holding 9.
     */
    @Deprecated
    public static final int RESPONSE_TICKET_LIST_REFRESH = RESPONSE_BASE + 7;


    // 用户超时
    public static final int RESPONSE_USER_TIMEOUT = RESPONSE_BASE + 8;
}
