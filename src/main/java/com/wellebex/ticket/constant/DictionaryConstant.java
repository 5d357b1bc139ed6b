package com.wellebex.ticket.constant;

/**
 * These fields are not final, so any code can reassign them at runtime. The numeric strings are
 * dictionary type codes.
 */
public class DictionaryConstant {

    //证件类型
    //0：身份证 1：军官证 2：护照 3：香港通行证 4：澳门通行证 5：台胞证
    //6：户口簿 7：学生证 8：教师证 9：其他
    public static String DICTIONARY_IDTYPE = "ID_TYPE";

    //性别
    // 1:男 2：女
    public static String DICTIONARY_GENDER = "GENGER";

    //订单状态
    //10：待支付20：已支付30：已取消 80：出票失败 85：支付失败
    //90：退款中 91：正在退款 92：已退款 95：已关闭
    public static String DICTIONARY_BILLSTATUS = "2500";

    //车票状态
    //0：待出票1：已出票2：出票中3:改签4:已改签5:待退票
    //6:已退票7:退票中8:申退
    public static String DICTIONARY_TICKETSTATUS = "2600";

    //车票类型
    //1:成人票 2：儿童票 3：学生票
    public static String DICTIONARY_TICKETTYPE = "2700";

    //退票类型
    //0：无法退票 1：成功退票 2：无法改签 3：成功改签
    public static String DICTIONARY_CANCELTYPE = "2800";

    //退改原因
    //0：计划有变 1：体检未过 2：证件或照片不符 3：误购车票
    public static String DICTIONARY_CANCELCAUSE = "2900";

    //取票验证码类型
    //0：身份证 1：短信验证码 2：不需要验证码
    public static String DICTIONARY_CHECKCODEFLAG = "3000";

    //银行id
    public static String DICTIONARY_BANKID = "1400";

    //热门城市或景点
    //1:热门 2:城市 3:景点
    public static String DICTIONARY_HOT_CITY_SPOT_LIST = "1";
    /**
     * Same numbering as the CITY_SEARCH_TYPE strings in CommonConstant: 0 ticket, 1 airport, 2
     * tour.
     */
    public static int DICTIONARY_TICKET = 0;
    public static int DICTIONARY_AIRPORT = 1;
    public static int DICTIONARY_TOUR = 2;

}
