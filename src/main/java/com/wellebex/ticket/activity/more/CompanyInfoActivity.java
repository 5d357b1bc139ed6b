/*
 * Loads a company-introduction page from the server into a WebView, showing an animated progress
 * panel while it loads and an error panel with the failure text if it fails. init sets the back
 * button and title, starts the load, applies the WebView settings, starts both loading animations
 * and shows the progress panel. The inner WebViewClient then stops the animations and swaps in
 * either the page or the error panel. showView keeps only one of the three panels visible at a
 * time. Tapping the error panel reloads, and back steps through WebView history before finishing
 * the activity.
 */
package com.wellebex.ticket.activity.more;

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
import com.android.pc.ioc.internet.InternetConfig;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.InternetSaleTicket.R;
import com.wellebex.ticket.base.Navigation;
import com.wellebex.ticket.base.TicketBaseActivity;
import com.wellebex.ticket.constant.HttpConstant;
import com.wellebex.ticket.entity.RequestEntity;

/**
 * Shows the company introduction page in a WebView.
 */
@InjectLayer(R.layout.activity_company_info)
public class CompanyInfoActivity extends TicketBaseActivity {
	@InjectView
	private WebView about_companyInfo_wv;
	
	@InjectView(binders = @InjectBinder(listeners = OnClick.class, method = "click"))
	LinearLayout progressError;
	@InjectView
	TextView progressErrorHint;
	@InjectView
	ImageView progressImg;
	
	@InjectView
	TextView progressText;
	@InjectView
	LinearLayout progress_container;
	private AnimationDrawable animationDrawable;
	private AnimationDrawable animationText;
	/**
	 * Built once, when the activity object is created, from the host of a fresh InternetConfig,
	 * the service version and a fixed path.
	 */
	String url = RequestEntity.getServerHost(new InternetConfig()) + "/" + HttpConstant.SERVICE_VER + "/sys/companyInfo.htm";

	
	@InjectInit
	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		Navigation.setBack(mThis, null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {back();}
		});
		Navigation.setTitle(mThis, "公司介绍");
		// These casts throw ClassCastException if a background is some other drawable type; a null
		// background passes through and is handled by the null checks below.
		animationDrawable = (AnimationDrawable) progressImg.getBackground();
		animationText = (AnimationDrawable) progressText.getBackground();
		requestWeb();
		WebSettings setting = about_companyInfo_wv.getSettings();
		setting.setBuiltInZoomControls(true);
		setting.setJavaScriptEnabled(true);
		setting.setDisplayZoomControls(false);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		if (null != animationDrawable) {
			animationDrawable.start();
		}
		if (null != animationText) {
			animationText.start();
		}
		// The progress panel stays up until the client calls showView with the page or the error
		// panel.
		showView(progress_container);
		
	}
	
	private void requestWeb() {
		about_companyInfo_wv.loadUrl(url);
		about_companyInfo_wv.setWebViewClient(new HelloWebViewClient());
	}
	
	/**
	 * Hides all three panels before revealing v, so a view other than these three ends up visible
	 * with the panels hidden.
	 */
	private void showView(View v) {
		about_companyInfo_wv.setVisibility(View.INVISIBLE);
		progress_container.setVisibility(View.INVISIBLE);
		progressError.setVisibility(View.INVISIBLE);
		
		v.setVisibility(View.VISIBLE);
	}

	private class HelloWebViewClient extends WebViewClient {
		/** Set by an error of the current load, cleared when it finishes; a retry gets a new client. */
		private boolean failed;

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Followed links load in this same WebView, and returning true tells it the host has
			// handled the request.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (null != animationDrawable) {
				animationDrawable.stop();
			}
			if (null != animationText) {
				animationText.stop();
			}
			// A failed load leaves the error panel up.
			showView(failed ? progressError : about_companyInfo_wv);
			// Reset so that a later page load through this client, such as a followed link, shows
			// the page again.
			failed = false;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// onPageFinished reads this flag to decide which panel to show.
			failed = true;
			if (null != animationDrawable) {
				animationDrawable.stop();
			}
			if (null != animationText) {
				animationText.stop();
			}
			showView(progressError);
			// The hint shows the description text that WebView passes for the failure.
			progressErrorHint.setText(description);
		}
	}
	
	/**
	 * Bound to progressError through the InjectView binder, so only that panel triggers a reload;
	 * the error panel stays visible until the new load finishes.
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
	
	private void back() {
		if (about_companyInfo_wv.canGoBack()){
			about_companyInfo_wv.goBack();
		}else {
			finish();
		}
	}
}
