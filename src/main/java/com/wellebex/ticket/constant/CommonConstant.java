/*
 * App-wide codes for ticket buying, the 60-day date limit, city ids and labels, day offsets, city
 * search types, push message keys and guide page sources.
 */
package com.wellebex.ticket.constant;

public class CommonConstant {

    /**
     * These flags and the city search types are strings, so compare them with equals rather than
     * ==.
     */
    public static final String TICKET_SEARCH_ALLOW_BUY = "1";
    public static final String TICKET_SEARCH_NOTALLOW_BUY = "0";
    public static final String TICKET_SEARCH_ALLOW_BUY_WARNING = "2";
    // 最大日期
    public static final int MAXIMUM_DATE = 60;

    // 定位城市ID
    public static final String ID_LOCATION_CITY = "location";
    // 用户输入城市ID
    public static final String ID_USER_INPUT_CITY = "user_input";
    // 当前位置
    public static final String CITY_LOCATION = "\u2299";
    // 热门
    public static final String CITY_HOT = "热门";

    //日期变化天数
    public static final int CHANGEDAY_TODAY = 0;
    /**
     * Offsets in days from the current date: -1 is one day back, 1 one day forward.
     */
    public static final int CHANGEDAY_PREVIOUS_DAY = -1;
    public static final int CHANGEDAY_NEXT_DAY = 1;

    // 城市查询类型-普通票
    public static final String CITY_SEARCH_TYPE_NORMAL = "0";
    // 城市查询类型-飞机票
    public static final String CITY_SEARCH_TYPE_AIRPORT = "1";
    // 城市查询类型-景点票
    public static final String CITY_SEARCH_TYPE_SCENIC_SPOTS = "2";

    //消息推送中心key
    public static final String PUSH_NOTICE = "PUSH_NOTICE";
    /**
     * Each push key's value is its own name.
     */
    public static final String PUSH_INDEX_NOTICE = "PUSH_INDEX_NOTICE";
    public static final String PUSH_PUBLIC_INFO = "PUSH_PUBLIC_INFO";

    /**
     * 引导页常量-来自主页
     */
    public static final int GUIDEPAGE_FROM_MAIN = 1;
    /**
     * 引导页常量-来自 关于选项卡
     */
    public static final int GUIDEPAGE_FROM_ABOUT = 2;

}
