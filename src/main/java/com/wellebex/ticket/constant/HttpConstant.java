/*
 * Network settings and codes. The weather server URL and service version are read from ConfigUtils
 * when the class is first used, and the RSA public key is loaded from the rsa_public_key.pem
 * asset. The request-success codes tell apart which request finished. Each code is
 * REQUEST_SUCCESS_BASE plus an offset: offsets 0 to 9, 16 to 25, 32 to 41, 48 and 49 are each used
 * once, in an order that does not follow the source, while 10 to 15, 26 to 31 and 42 to 47 are
 * free.
 */
package com.wellebex.ticket.constant;

import android.content.Context;

import com.android.pc.util.RSA;
import com.wellebex.ticket.utils.ConfigUtils;

import java.io.IOException;

public class HttpConstant {

    /**
     * WEATHER_URL is final; SERVICE_VER is not and can be reassigned at run time.
     */
    public static final String WEATHER_URL = ConfigUtils.getConfigValue("weather_server");
    //服务版本
    public static String SERVICE_VER = ConfigUtils.getConfigValue("server_ver");

    private static String RSA_PUBLIC_KEY = "";

    /**
     * The first call opens the asset through the given context and keeps the loaded key in the
     * static field, and after a load later calls return that key without using the context. An
     * IOException from opening the asset passes to the caller, and a null context throws while the
     * key is not yet loaded.
     */
    public static String getRSAPublicKey(Context context) throws IOException{
        if(RSA_PUBLIC_KEY.equals("")){
            RSA_PUBLIC_KEY = RSA.loadPublicKey(context.getAssets().open("rsa_public_key.pem"));
        }
        return RSA_PUBLIC_KEY;
    }

    /**
     * With a base of 1, REQUEST_SUCCESS_SIGNIN is 2 and REQUEST_SUCCESS_ORDER_DETAIL is 41;
     * changing the base shifts every code.
     */
    private static final int REQUEST_SUCCESS_BASE = 1;

    //请求成功--默认
    public static final int REQUEST_SUCCESS_DEFAULT = REQUEST_SUCCESS_BASE;

    //请求成功--登录
    public static final int REQUEST_SUCCESS_SIGNIN = REQUEST_SUCCESS_BASE + 1;

    //请求成功--动态登录
    public static final int REQUEST_SUCCESS_SIGNIN_DYNAMIC = REQUEST_SUCCESS_BASE + 2;

    //请求成功--注册
    public static final int REQUEST_SUCCESS_SIGNUP = REQUEST_SUCCESS_BASE + 3;

    //请求成功--资金密码修改
    public static final int REQUEST_SUCCESS_FUND_PWD = REQUEST_SUCCESS_BASE + 4;

    //请求成功--验证码获取
    public static final int REQUEST_SUCCESS_VERIFY = REQUEST_SUCCESS_BASE + 5;

    //请求成功--验证码校验
    public static final int REQUEST_SUCCESS_CODE_VERIFY = REQUEST_SUCCESS_BASE + 6;
    //请求成功--数据字典
    public static final int REQUEST_SUCCESS_DICTIONARY = REQUEST_SUCCESS_BASE + 7;

    //请求成功--修改用户昵称
    public static final int REQUEST_SUCCESS_USER_NAME = REQUEST_SUCCESS_BASE + 8;
    //请求成功--修改用户性别
    public static final int REQUEST_SUCCESS_USER_GENDER = REQUEST_SUCCESS_BASE + 9;
    //请求成功--修改用户证件名称
    public static final int REQUEST_SUCCESS_USER_IDTYPE = REQUEST_SUCCESS_BASE + 16;
    //请求成功--修改用户证件号码
    public static final int REQUEST_SUCCESS_USER_IDCODE = REQUEST_SUCCESS_BASE + 17;
    //请求成功--修改用户电子邮箱码
    public static final int REQUEST_SUCCESS_USER_EMAIL = REQUEST_SUCCESS_BASE + 18;

    //请求成功-推送相关信息
    //请求成功-推送数据
    public static final int REQUEST_SUCCESS_PUSH_DATA = REQUEST_SUCCESS_BASE + 19;
    //请求成功-推送删除
    public static final int REQUEST_SUCCESS_PUSH_DEL = REQUEST_SUCCESS_BASE + 20;
    //请求成功-推送更新
    public static final int REQUEST_SUCCESS_PUSH_UPDATE = REQUEST_SUCCESS_BASE + 21;


    //请求成功-申退信息相关信息
    //请求成功-申退
    public static final int REQUEST_SUCCESS_REFUNDS = REQUEST_SUCCESS_BASE + 23;
    //请求成功-申退信息
    public static final int REQUEST_SUCCESS_REFUNDS_INFO = REQUEST_SUCCESS_BASE + 22;
    //请求成功-版本升级
    public static final int REQUEST_SUCCESS_UPGRADE = REQUEST_SUCCESS_BASE + 25;
    //请求成功-版本检测
    public static final int REQUEST_SUCCESS_UPGRADE_VERSION_CHECK = REQUEST_SUCCESS_BASE + 24;
    //请求成功-订单详情
    public static final int REQUEST_SUCCESS_ORDER_DETAIL = REQUEST_SUCCESS_BASE + 40;
    //请求成功-订单取消
    public static final int REQUEST_SUCCESS_ORDER_CANCEL = REQUEST_SUCCESS_BASE + 41;
    //  请求成功-分享码
    public static final int REQUEST_SUCCESS_SHARE_PROMOCODE = REQUEST_SUCCESS_BASE + 48;
    //  请求成功-分享数
    public static final int REQUEST_SUCCESS_SHARE_COUNTS = REQUEST_SUCCESS_BASE + 49;

    // 请求成功-获取公告
    public static final int REQUEST_SUCCESS_NOTICE = REQUEST_SUCCESS_BASE + 36;
    // 请求成功-获取首页资源
    public static final int REQUEST_SUCCESS_HOME_RESC = REQUEST_SUCCESS_BASE + 37;
    // 请求成功-获取热线
    public static final int REQUEST_SUCCESS_HOT_LINE = REQUEST_SUCCESS_BASE + 38;

    // 请求成功-发现
    public static final int REQUEST_SUCCESS_DISCOVER = REQUEST_SUCCESS_BASE + 39;

    //请求成功-第三方登录或绑定
    //第三方登录
    public static final int REQUEST_SUCCESS_THIRD_SIGNIN = REQUEST_SUCCESS_BASE + 33;
    //第三方绑定
    public static final int REQUEST_SUCCESS_THIRD_BIND = REQUEST_SUCCESS_BASE + 34;
    //第三方注销
    public static final int REQUEST_SUCCESS_SIGNOUT = REQUEST_SUCCESS_BASE + 32;

    //请求成功-天气
    public static final int REQUEST_SUCCESS_WEATHER = REQUEST_SUCCESS_BASE + 35;

}
