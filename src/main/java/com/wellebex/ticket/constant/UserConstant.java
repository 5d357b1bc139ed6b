/*
 * String codes for verification purposes and third-party sign-in, and int codes for gender,
 * certificate type and sign-in method.
 */
package com.wellebex.ticket.constant;

public class UserConstant {

    //验证码类型--用户注册
    public static final String VERIFYCODE_USER_SIGNUP = "1";

    //验证码类型--密码重置
    public static final String VERIFYCODE_PWD_RESET = "2";

    //验证码类型--第三方绑定用户
    public static final String VERIFYCODE_USER_BIND = "3";

    //验证码类型--修改账户联系信息
    public static final String VERIFYCODE_CONTACT_CHANGE = "4";

    //验证码类型--用户动态登录
    public static final String VERIFYCODE_USER_SIGNIN_DYNAMIC = "5";

    //第三方登录
    public static final String THIRD_SIGNIN_QQ = "2";
    public static final String THIRD_SIGNIN_WX = "3";
    public static final String THIRD_SIGNIN_ALIPAY = "4";

    //用户性别
    //1：女 2：男 0：保密
    public static final int GENDER_FEMALE = 1;
    public static final int GENDER_MALE = 2;
    /**
     * Being 0, this is also the value of an int field that was never set.
     */
    public static final int GENDER_SECURE = 0;

    //证件类型
    //1：身份证 2：护照 3：港澳通行证 4：台湾通行证
    public static final int CERT_TYPE_IDCARD = 1;
    /**
     * Certificate types run from 1 to 4, so an unset int field matches none of them.
     */
    public static final int CERT_TYPE_PASSPORT = 2;
    public static final int CERT_TYPE_HKM_PASSPORT = 3;
    public static final int CERT_TYPE_TW_PASSPORT = 4;

    //用户登录方式
    public static final int USER_SIGNIN_BYACCOUNT = 0;
    /**
     * Account sign-in is 0, the default of an unset int.
     */
    public static final int USER_SIGNIN_DYNAMIC = 1;
}
