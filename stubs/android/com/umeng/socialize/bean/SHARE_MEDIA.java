// Stands in for Umeng share's platform names (removePlatform calls in the share screens).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE, TENCENT, SMS, EMAIL
}
