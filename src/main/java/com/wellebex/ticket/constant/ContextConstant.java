/*
 * Context ids built on a private base of 5 (giving 6, 7 and 8), plus order list type strings and
 * contact filter codes.
 */
package com.wellebex.ticket.constant;

public class ContextConstant {

    /**
     * Each context id adds an offset to this base, so changing it moves all three together.
     */
    private static final int CONTEXT_BASE = 5;

    //TicketListFragment
    public static final int CONTEXT_TICKET_LIST_FRAGMENT = CONTEXT_BASE + 1;

    //TicketMyListActivity
    public static final int CONTEXT_TICKET_MY_LIST_ACTIVITY = CONTEXT_BASE + 2;

    public static final int CONTEXT_TICKET_ORDERDETAIL = CONTEXT_BASE + 3;

    //订单类型
    public static final String ORDER_LIST_TYPE_BUS = "bus_ticket";
    public static final String ORDER_LIST_TYPE_TOUR = "tour_ticket";

    //常用联系人分类
    public static final String FRIENTLIST_TYPE_ALL = "";//所有
    public static final String FRIENTLIST_TYPE_TICKET = "T";//汽车票
    public static final String FRIENTLIST_TYPE_TOUR = "Y";//景点票
    public static final String FRIENTLIST_TYPE_BAOCHE = "B";//包车


}
