/*
 * Shows the web page named by the passed RescData in a WebView, with an animated progress panel
 * while it loads and an error panel that reloads when tapped. init sets up the title bar, with a
 * share button when the data allows sharing, then starts the load, configures the WebView, shows
 * the progress panel, prepares sharing, binds the appPlatform bridge and logs an analytics event.
 * DirectWebViewClient stops the animations and picks the page or the error panel when a load ends.
 * Back first steps through the WebView history and only then finishes the activity.
 */
package com.wellebex.ticket.activity.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectParam;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.android.umeng.share.UmengShareUtils;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.javascript.WebViewJavaScriptInterface;
import com.wellebex.ticket.object.RescData;
import com.wellebex.ticket.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

@InjectLayer(R.layout.activity_webview_detail)
public class WebViewDetailActivity extends TicketBaseActivity {

	/**
	 * Taken from progressImg's background in init, and null when the view has none; started in
	 * init and stopped by the client when a load ends or fails.
	 */
	private AnimationDrawable animationDrawable;
	private AnimationDrawable animationText;
	@InjectView
	WebView webview;
	/**
	 * Tapping the error panel calls click, which reloads webUrl.
	 */
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout progressError;
	@InjectView
	LinearLayout progress_container;
	@InjectView
	ImageView progressImg;
	@InjectView
	TextView progressText;
	@InjectView
	TextView progressErrorHint;

	private UmengShareUtils umengShareUtils;
	/**
	 * The address loaded by every requestWeb, and the origin that links are checked against.
	 */
	private String webUrl = "";

	@SuppressLint("SetJavaScriptEnabled")
	@InjectInit
	public void init(@InjectParam("data") RescData data) {
		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, data.getTitle());
		// The share handler uses umengShareUtils, which initShare assigns later in this same init
		// call.
		if (data.isShare())
			Navigation.registerOther(mThis, "分享", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					umengShareUtils.openShare();
				}
			});

		animationDrawable = (AnimationDrawable) progressImg.getBackground();
		animationText = (AnimationDrawable) progressText.getBackground();

		// Must be set before requestWeb, which loads it.
		webUrl = data.getUrl();
		requestWeb();
		WebSettings setting = webview.getSettings();
		setting.setBuiltInZoomControls(true);
		setting.setJavaScriptEnabled(true);
		setting.setDisplayZoomControls(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (animationDrawable != null)
			animationDrawable.start();
		if (animationText != null)
			animationText.start();

		// The progress panel stays up until onPageFinished or onReceivedError replaces it.
		showView(progress_container);

		initShare(data);
		webview.addJavascriptInterface(WebViewJavaScriptInterface.getInstance(mThis), "appPlatform");
		
		HashMap<String,String> map = data.toMap();
		MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("WebViewDetailActivity_detail"),map);
		
	}

	/**
	 * Each call installs a new DirectWebViewClient, so a retry starts with its failed flag
	 * cleared.
	 */
	private void requestWeb() {
		webview.loadUrl(webUrl);
		webview.setWebViewClient(new DirectWebViewClient());
	}

	/**
	 * Hides all three panels and then shows v, so at most one of them is visible at a time.
	 */
	private void showView(View v) {
		webview.setVisibility(View.INVISIBLE);
		progress_container.setVisibility(View.INVISIBLE);
		progressError.setVisibility(View.INVISIBLE);
		v.setVisibility(View.VISIBLE);
	}

	private class DirectWebViewClient extends WebViewClient {

		/** Set by an error of the current load, cleared when it finishes; a retry gets a new client. */
		private boolean failed;

		/**
		 * Only links of webUrl's origin (scheme, host, port) load here, where appPlatform is
		 * bound; any other goes to an outside app, or nowhere when none takes it.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (WebViewJavaScriptInterface.isSameSite(url, webUrl)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
				}
			}
			// Returning true marks the URL as handled here in both branches, so the WebView never
			// loads it on its own.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			if (animationDrawable != null)
				animationDrawable.stop();
			if (animationText != null)
				animationText.stop();
			// A failed load leaves the error panel up.
			showView(failed ? progressError : webview);
			failed = false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Makes the following onPageFinished keep the error panel instead of showing the page.
			failed = true;

			if (animationDrawable != null)
				animationDrawable.stop();
			if (animationText != null)
				animationText.stop();
			showView(progressError);
			// The hint shows the description text the WebView gave for the failure.
			progressErrorHint.setText(description);
		}
	}

	public void click(View v) {
		if (v == progressError)
			requestWeb();
	}

	/**
	 * 
	 * 功能描述: 初始化分享功能
	 * 
	 * @param data
	 * @return void
	 */
	private void initShare(RescData data) {
		String url = data.getUrl();
		String title = data.getTitle();
		String content = data.getContent() + "\n详细地址:" + data.getUrl();

		umengShareUtils = UmengShareUtils.getInstance();
		umengShareUtils.init(mThis);

		// 所有平台分享的内容
		umengShareUtils.shareContent(content);
		umengShareUtils.shareImage(R.drawable.icon_logo);

		// 通用分享选项
		umengShareUtils.shareTitle(title);
		umengShareUtils.shareTargetUrl(url);
		umengShareUtils.shareAppWebSite(url);

		// QQ分享
		umengShareUtils.shareQQ(content, null, null, null, null);
		umengShareUtils.shareQZone();

		// 新浪分享
		umengShareUtils.shareSina();

		// 微信分享 + 微信朋友圈
		umengShareUtils.shareWeixin(content, null, null, null, null);
		umengShareUtils.shareWXCircle();

		// 腾讯微博
		umengShareUtils.shareTencentWb();

		// 短信分享
		umengShareUtils.shareSMS();

		// 邮件分享
		umengShareUtils.shareEmail();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	private void back() {
		// Each back press goes one page back in the WebView history; finish runs only once there
		// is no history left.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}

}
