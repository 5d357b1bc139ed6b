/*
 * Shows a customer-service web page, whose URL comes from config, inside a WebView, with a loading
 * panel while it loads and an error panel if it fails. init sets up the navigation bar with back,
 * a title and a phone button that logs an analytics event and dials the service number. It then
 * starts the load, applies the WebView settings and shows the animated progress panel. The inner
 * client keeps every link inside this WebView and, when a load finishes or fails, stops both
 * animations and picks the panel to show through showView. Back steps through the WebView history
 * before closing the screen.
 */
package com.wellebex.ticket.activity.customer;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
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
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.utils.CommonUtils;
import com.wellebex.ticket.utils.ConfigUtils;
import com.umeng.analytics.MobclickAgent;

@InjectLayer(R.layout.activity_customer_service_center)
public class CustomerServiceCenterActivity extends TicketBaseActivity {

	@InjectView
	WebView webview;
	private String webUrl = "";
	@InjectView
	LinearLayout progress_container;
	@InjectView
	ImageView progressImg;
	@InjectView
	TextView progressText;
	@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
	LinearLayout progressError;
	@InjectView
	TextView progressErrorHint;
	private AnimationDrawable animationDrawable;
	private AnimationDrawable animationText;

	@SuppressLint("SetJavaScriptEnabled")
	@InjectInit
	public void init() {

		Navigation.setBack(mThis);
		Navigation.setTitle(mThis, getResources().getString(R.string.title_custom_online_service));
		Navigation.registerOther(mThis, R.drawable.icon_newui_customer_service_phone, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mThis, ConfigUtils.getConfigValue("MyFragment_customer_service"));

				CommonUtils.goCallPhone(mThis, getResources().getString(R.string.customer_service_phone));
			}
		});

		// The backgrounds are cast to AnimationDrawable. If they are null, the null checks below
		// skip starting and stopping them.
		animationDrawable = (AnimationDrawable) progressImg.getBackground();
		animationText = (AnimationDrawable) progressText.getBackground();

		webUrl = ConfigUtils.getConfigValue("custom_online_service");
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

		showView(progress_container);
	}

	private void requestWeb() {

		// Each request installs a fresh client, so its failed flag starts false and an error from
		// an earlier load cannot carry over.
		webview.loadUrl(webUrl);
		webview.setWebViewClient(new DirectWebViewClient());
	}

	/**
	 * Hides all three panels and then shows v, so exactly one is visible as long as v is one of
	 * them.
	 */
	private void showView(View v) {

		webview.setVisibility(View.INVISIBLE);
		progress_container.setVisibility(View.INVISIBLE);
		progressError.setVisibility(View.INVISIBLE);

		v.setVisibility(View.VISIBLE);
	}

	/**
	 * Bound to the error panel through the InjectBinder on progressError, so tapping the error
	 * panel reloads the configured URL.
	 */
	public void click(View v) {
		if (v == progressError) {
			requestWeb();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Each back press pops one page of WebView history, and the activity only finishes once there
	 * is nothing left to go back to.
	 */
	private void back() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			finish();
		}
	}

	private class DirectWebViewClient extends WebViewClient {

		/** Set by an error of the current load, cleared when it finishes; a retry gets a new client. */
		private boolean failed;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// Loading the URL here and returning true keeps every link inside this WebView instead
			// of handing it to another app.
			view.loadUrl(url);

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
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Flagging the failure means an onPageFinished that follows keeps the error panel
			// rather than showing the broken page.
			failed = true;

			if (animationDrawable != null)
				animationDrawable.stop();
			if (animationText != null)
				animationText.stop();

			showView(progressError);

			// Shows the WebView's own error description as the hint text.
			progressErrorHint.setText(description);
		}

	}
}
