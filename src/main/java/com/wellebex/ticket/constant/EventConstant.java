/*
 * Int event ids: WeChat pay outcomes 2, 3 and 4 from a base of 1, and app recommendation 3 from a
 * base of 2.
 */
package com.wellebex.ticket.constant;

public class EventConstant {

    private static int EVENT_WXPAY_BASE = 1;
    public static int EVENT_WXPAY_SUCCESS = EVENT_WXPAY_BASE + 1;
    public static int EVENT_WXPAY_CANCEL = EVENT_WXPAY_BASE + 2;
    public static int EVENT_WXPAY_FAILURE = EVENT_WXPAY_BASE + 3;

    private static int EVENT_RECOMMENDAPP_BASE = 2;
    public static int EVENT_RECOMMENDAPP = EVENT_RECOMMENDAPP_BASE + 1;

}
