// Stands in for the app's Umeng share wrapper (ShareActivity, WebViewDetailActivity, OrderPaySuccessActivity, OrderDetailCustom): records what would be shared, shows nothing.
package com.android.umeng.share;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class UmengShareUtils {

	private static UmengShareUtils instance;

	/** 每次 openShare 记一条: "标题|内容|链接|平台" */
	public static final List<String> shared = Collections.synchronizedList(new ArrayList<String>());

	private String title, content, targetUrl;
	private Set<SHARE_MEDIA> platforms = EnumSet.noneOf(SHARE_MEDIA.class);

	public static synchronized UmengShareUtils getInstance() {
		if (instance == null) {
			instance = new UmengShareUtils();
		}
		return instance;
	}

	public void initSecret(String qqId, String qqKey, String wxId, String wxSecret) {
	}

	/** 开始一次新的分享设置 */
	public void init(Activity activity) {
		title = content = targetUrl = null;
		platforms.clear();
	}

	public void shareContent(String content) {
		this.content = content;
	}

	public void shareTitle(String title) {
		this.title = title;
	}

	public void shareTargetUrl(String url) {
		targetUrl = url;
	}

	/** 网址和图片不记录 */
	public void shareAppWebSite(String url) {
	}

	public void shareImage(int resId) {
	}

	public void shareImage(String url) {
	}

	public void shareQQ() {
		platforms.add(SHARE_MEDIA.QQ);
	}

	/** 空参数沿用通用设置 */
	public void shareQQ(String content, String imageUrl, String targetUrl, String webSite, String title) {
		platforms.add(SHARE_MEDIA.QQ);
	}

	public void shareQZone() {
		platforms.add(SHARE_MEDIA.QZONE);
	}

	public void shareWeixin() {
		platforms.add(SHARE_MEDIA.WEIXIN);
	}

	public void shareWeixin(String content, String imageUrl, String targetUrl, String webSite, String title) {
		platforms.add(SHARE_MEDIA.WEIXIN);
	}

	public void shareWXCircle() {
		platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	public void shareSina() {
		platforms.add(SHARE_MEDIA.SINA);
	}

	public void shareSina(String content, String imageUrl, String targetUrl, String webSite, String title) {
		platforms.add(SHARE_MEDIA.SINA);
	}

	public void shareTencentWb() {
		platforms.add(SHARE_MEDIA.TENCENT);
	}

	public void shareSMS() {
		platforms.add(SHARE_MEDIA.SMS);
	}

	public void shareEmail() {
		platforms.add(SHARE_MEDIA.EMAIL);
	}

	public void removePlatform(SHARE_MEDIA... medias) {
		platforms.removeAll(Arrays.asList(medias));
	}

	/** 只记录, 不显示分享面板 */
	public void openShare() {
		shared.add(title + "|" + content + "|" + targetUrl + "|" + platforms);
	}
}
